/*
 * Builds a launcher screen that lists demo activities; tapping a row starts the matching activity.
 * Row labels and target classes are kept in two parallel lists that prepareData fills through
 * addScreens, and the inner Adapter reads both by the same position, so the lists must stay equal
 * in length and order. onCreate attaches the adapter before the lists are filled, then calls
 * notifyDataSetChanged so the rows appear.
 */
package com.eltera.wetti.demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltera.deprecated.AddWifiNetworkActivity;
import com.eltera.deprecated.ConnectToWifiScreenActivity;
import com.eltera.deprecated.PassWordInputActivity;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.activity.EasySetupScheduleStep2Activity;
import com.eltera.wetti.activity.SetupDeviceConnectionScreenActivity;
import com.eltera.wetti.activity.WateringDurationActivity;
import com.eltera.wetti.activity.ZoneSettingActivity;

import java.util.ArrayList;

public class MainTestActivity extends Activity {
	/**
	 * Entry i here pairs with entry i in classes; getCount uses this list's size while getItem
	 * reads classes.
	 */
	private ArrayList<String> labels = new ArrayList<String>();
	private ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
	private Adapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView mListview = new ListView(getApplicationContext());
		mListview.setBackgroundColor(getResources().getColor(android.R.color.white));
		setTitle("List of demo screens");
		setContentView(mListview);
		mListview.setAdapter(adapter = new Adapter());
		prepareData();
		// Needed because the rows were added after setAdapter; without it the list could stay
		// empty.
		adapter.notifyDataSetChanged();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// The class at the tapped row's position becomes the explicit target of the
				// intent.
				startActivity(
						new Intent(
						getApplicationContext(), 
						adapter.getItem(index)));
			}
		});
	}
	/**
	 * Converts a dp value to pixels using the horizontal screen density.
	 * @param dp
	 * @return
	 */
	public int dpToPx(int dp){
        DisplayMetrics displayMetrics=getResources().getDisplayMetrics();
        // Scales by the physical horizontal dpi over 160, not the logical density; with xdpi 240,
        // 6 dp gives round(6 * 1.5) = 9 px.
        int px=Math.round(dp*(displayMetrics.xdpi/DisplayMetrics.DENSITY_DEFAULT));
        return px;

    }
	private void prepareData(){
		addScreens("[Alex]Home Screen", MainActivity.class);
		addScreens("[Alex]Easy set up Schedule Step2 Screen", EasySetupScheduleStep2Activity.class);
		addScreens("[Alex]Watering Duration Screen",WateringDurationActivity.class);
		addScreens("[Alex]Zone Setting Screen", ZoneSettingActivity.class);
		addScreens("[Robin]Add Wifi Network Screen", AddWifiNetworkActivity.class);
		addScreens("[Robin]Connect to Wifi Screen", ConnectToWifiScreenActivity.class);
		addScreens("[Robin]Password input Screen", PassWordInputActivity.class);
		addScreens("[Robin]Setup Device Connection Screen", SetupDeviceConnectionScreenActivity.class);
	}
	/**
	 * Appends to both lists together, which keeps each label aligned with its class.
	 */
	private void addScreens(String name, Class<?> cls ){
		labels.add(name);
		classes.add(cls);
	}
	
	private class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return labels.size();
		}

		@Override
		public Class<?> getItem(int position) {
			return classes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built for every row; convertView is not used.
			TextView tv = new TextView(getApplicationContext());
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			// 16 dp goes to the top and bottom padding, 6 dp to the left and right.
			int mVPading = dpToPx(16);
			int mHPading = dpToPx(6);
			tv.setPadding(mHPading, mVPading, mHPading, mVPading);
			tv.setText(labels.get(position));
			return tv;
		}
		
	}

}
