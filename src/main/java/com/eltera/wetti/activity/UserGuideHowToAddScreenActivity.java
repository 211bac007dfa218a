/*
 * Shows a two-page swipe guide for adding a sprinkler. Page one's LED animation and reset hints
 * depend on the "ConnectType" intent extra. Its reset link opens UserGuideResetActivity, and page
 * two's button opens the system Wi-Fi picker. One click listener serves the close, reset-link and
 * Wi-Fi buttons.
 */
package com.eltera.wetti.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltera.wetti.R;
import com.eltera.wetti.adapter.AddSprinklerGuideAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserGuideHowToAddScreenActivity extends GAActivity implements
		View.OnClickListener {
	/**
	 * Compared against the "ConnectType" extra to choose page one's content.
	 */
	private final int CLOUD_SERVICE = 0;
	private final int MANAGE_DIRECT = 1;
	
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_user_guide_how_to_add_screen);
		initView();
	}

	private void initView() {
		
		Intent intent = getIntent();
		// -1 is returned when the extra is missing. It matches neither case, so page one keeps the
		// views and background from its layout.
		int status = intent.getIntExtra("ConnectType", -1);
		
		TextView tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		TextView tvBarRight = (TextView) findViewById(R.id.tvBarRight);
		TextView mTvTitle = (TextView) findViewById(R.id.tvTitle);

		mTvTitle.setText(R.string.add_spk);
		tvBarRight.setVisibility(View.INVISIBLE);
		tvBarLeft.setText("Close");
		tvBarLeft.setOnClickListener(this);
		ViewPager viewPager = (ViewPager) findViewById(R.id.addSprinklerTourGuide);
		LayoutInflater lf = getLayoutInflater();
		lf = LayoutInflater.from(this);
		// Inflated with no parent for the pager adapter; their order in viewList sets the page
		// order.
		View step1View = lf.inflate(R.layout.item_hot_to_add_step1, null);
		View step2View = lf.inflate(R.layout.item_hot_to_add_step2, null);

		List<View> viewList = new ArrayList<View>();
		viewList.add(step1View);
		viewList.add(step2View);

		AddSprinklerGuideAdapter pagerAdapter = new AddSprinklerGuideAdapter(viewList);

		
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);

		TextView reset_link =(TextView)step1View.findViewById(R.id.reset_guide_link);
		ImageView colorLight =(ImageView)step1View.findViewById(R.id.colorLight);
		LinearLayout reset_switch =(LinearLayout)step1View.findViewById(R.id.reset_switch_view);

		
		// Cloud service shows a blue LED and the reset link. Direct management shows a red LED and
		// the reset switch, and makes the link invisible while it still takes its space.
		switch(status){
		case CLOUD_SERVICE:
			colorLight.setBackgroundResource(R.drawable.anim_led_blue);
			reset_switch.setVisibility(View.GONE);
			reset_link.setVisibility(View.VISIBLE);
			break;
		case MANAGE_DIRECT:
			colorLight.setBackgroundResource(R.drawable.anim_led_red);
			reset_switch.setVisibility(View.VISIBLE);
			reset_link.setVisibility(View.INVISIBLE);
			break;
		}
		
		
		// The cast requires the background, from the chosen drawable or the layout default, to be
		// an AnimationDrawable.
		AnimationDrawable anim = (AnimationDrawable)colorLight.getBackground();
        anim.start();
		
		Button wifi_setting =(Button)step2View.findViewById(R.id.system_wifi_setting);
		
		reset_link.setOnClickListener(this);
		wifi_setting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBarLeft:
			onBackPressed();
			break;
		case R.id.reset_guide_link:
			startActivity(new Intent(this, UserGuideResetActivity.class));
			break;
		case R.id.system_wifi_setting:
			// Launches the platform's Wi-Fi picker action. startActivity throws
			// ActivityNotFoundException if nothing on the device handles it.
			startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
			break;

		}
	}

}
