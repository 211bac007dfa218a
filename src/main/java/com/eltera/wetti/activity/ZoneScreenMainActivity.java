/*
 * Hosts three fragments (time, zone screen and info) for one device, which it looks up in
 * DeviceManager by the "Device_Id" intent extra. All three sit in one container, and the activity
 * switches between them by hiding every one but the chosen one. showFragment is the one place that
 * records the current index, swaps the bottom tab icons and sets the right title-bar button.
 * onClick sends title-bar and tab presses to the fragments, checking the time fragment's modify
 * state before leaving it. The fragment array and mFragmentNow are saved in onSaveInstanceState
 * and read back in onCreate after recreation.
 */
package com.eltera.wetti.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.R;
import com.eltera.wetti.dialog.NotifycationDialog;
import com.eltera.wetti.fragment.InfoFragment;
import com.eltera.wetti.fragment.TimeFragment;
import com.eltera.wetti.fragment.ZoneScreenFragment;

public class ZoneScreenMainActivity extends GAActivity implements
		View.OnClickListener, ZoneScreenFragment.OnClickNotifyBarListener {

	private final String TAG = this.getClass().getSimpleName();
	private ZoneScreenMainActivity mActivity;
	private final static int FRAGMENT_COUNT = 3;
	/**
	 * Indexed by TIME, ZONE_SCREEN and INFO, so FRAGMENT_COUNT must cover all three constants;
	 * onClick and onKeyDown cast each slot to its fixed fragment type.
	 */
	private Fragment[] fragments = new Fragment[FRAGMENT_COUNT];
	public ImageView ivTime, ivZone, ivInfo, imgBarLeft;
	public static final int TIME = 0;
	public static final int ZONE_SCREEN = 1;
	public static final int INFO = 2;
	public static final String SER_KEY = "com.eltera.wetti.activity.ZoneScreenMainActivity";
	private DeviceBean mDeviceBean;
	public static TextView tvTitle;
	/**
	 * Index last passed to showFragment; onClick uses it to decide what the right title-bar button
	 * does, and it is saved as "FragmentIndex".
	 */
	private int mFragmentNow;
	public static ImageView imgBarRight;
	/**
	 * Public static, so it holds across instances; showFragment sets it whenever the zone screen
	 * is shown, and onClick reads it to choose between the snooze dialog and waking the device.
	 */
	public static boolean isSnooze = true;
	private WettiApplication mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zone_screen_main);
		mActivity = this;
		mApp = (WettiApplication) mActivity.getApplication();

		// If the map has no entry for the extra, get returns null and the chained getDeviceBean
		// call throws; the null checks below only cover a null bean.
		mDeviceBean = DeviceManager.getInstance().sprinklerArrayMap.get(getIntent().getStringExtra("Device_Id")).getDeviceBean();
		if (mDeviceBean != null) {
			Log.i(TAG, "onCreate(), device id = " + mDeviceBean.getDeviceId());
		}

		ivTime = (ImageView) findViewById(R.id.ivTime);
		ivZone = (ImageView) findViewById(R.id.ivZone);
		ivInfo = (ImageView) findViewById(R.id.ivInfo);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// Keeps the device name on one line of about eight ems, cut with an ellipsis at the end.
		tvTitle.setMaxEms(8);
		tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		tvTitle.setSingleLine(true);

		imgBarRight = (ImageView) findViewById(R.id.imgBarRight);
		imgBarLeft = (ImageView) findViewById(R.id.imgBarLeft);
		if (mDeviceBean != null) {
			tvTitle.setText(mDeviceBean.getName());
		} else {
			tvTitle.setText(getString(R.string.zone_screen_title_ssc_name));
		}

		imgBarRight.setOnClickListener(this);
		ivInfo.setOnClickListener(this);
		ivZone.setOnClickListener(this);
		ivTime.setOnClickListener(this);
		imgBarLeft.setOnClickListener(this);

		// On recreation the FragmentManager has already re-added the fragments, so they are
		// fetched by the keys written in onSaveInstanceState, hidden, and the saved tab is shown
		// again; any saved index other than 0 or 1 shows INFO.
		if (null != savedInstanceState) {
			Log.d(TAG, "use origin instance");

			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			fragments[ZONE_SCREEN] = fm.getFragment(savedInstanceState, "ZONE_SCREEN");
			fragments[TIME] = fm.getFragment(savedInstanceState, "TIME");
			fragments[INFO] = fm.getFragment(savedInstanceState, "INFO");
			for (int i = 0; i < fragments.length; i++) {
				transaction.hide(fragments[i]);
			}
			transaction.commit();
			final int fragmentIndex = savedInstanceState.getInt("FragmentIndex");
			if (fragmentIndex == 0) {
				showFragment(TIME, false);
			} else if (fragmentIndex == 1) {
				showFragment(ZONE_SCREEN, false);
			} else {
				showFragment(INFO, false);
			}
		} else {
			Log.d(TAG, "initFragment");
			// A fresh start creates the fragments hidden and opens on the zone screen.
			initFragment();
			showFragment(ZONE_SCREEN, false);
		}
		
		// Opened from a notification press: jump to the info tab and remove the extra so a later
		// pass does not repeat the jump.
		if(getIntent().getStringExtra("NOTIFY_PRESSED_EVENT") != null && !getIntent().getStringExtra("NOTIFY_PRESSED_EVENT").equalsIgnoreCase("")){
			showFragment(INFO, false);
			getIntent().removeExtra("NOTIFY_PRESSED_EVENT");
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Same check as in onCreate, but it goes through ivInfo's click so onClick also refreshes
		// the info fragment and honours unsaved time edits.
		if(getIntent().getStringExtra("NOTIFY_PRESSED_EVENT") != null && !getIntent().getStringExtra("NOTIFY_PRESSED_EVENT").equalsIgnoreCase("")){
			ivInfo.performClick();
			getIntent().removeExtra("NOTIFY_PRESSED_EVENT");
		}
	}

	/**
	 * Creates all three fragments together and adds them hidden in one transaction; the caller
	 * must follow with showFragment to make one visible.
	 */
	private void initFragment() {
		final FragmentManager fm = getFragmentManager();
		final FragmentTransaction transaction = fm.beginTransaction();
		fragments[TIME] = new TimeFragment();
		fragments[ZONE_SCREEN] = new ZoneScreenFragment();
		fragments[INFO] = new InfoFragment();

		transaction.add(R.id.fragment_container, fragments[TIME]);
		transaction.add(R.id.fragment_container, fragments[ZONE_SCREEN]);
		transaction.add(R.id.fragment_container, fragments[INFO]);

		for (int i = 0; i < fragments.length; i++) {
			transaction.hide(fragments[i]);
		}
		transaction.commit();
	}
	
	public void checkDeviceBean(){
		ZoneScreenFragment zoneFragment = (ZoneScreenFragment) fragments[ZONE_SCREEN];
		zoneFragment.checkDeviceBean();
	}
	

	/**
	 * show Fragment.
	 * 
	 * @param fragmentIndex
	 *            which Fragment wants to show
	 * @param addToBackStack
	 *            is add to back stack (in button Back to return Fragment)
	 */
	public void showFragment(int fragmentIndex, boolean addToBackStack) {
		// Set before the transaction so onClick sees the new tab at once; the loop shows only the
		// chosen index and hides every other one.
		mFragmentNow = fragmentIndex;
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		for (int i = 0; i < fragments.length; i++) {
			if (i == fragmentIndex) {
				if (i == ZONE_SCREEN) {
					ivTime.setImageResource(R.drawable.btn_times_p);
					ivZone.setImageResource(R.drawable.btn_zone_settings_n);
					ivInfo.setImageResource(R.drawable.btn_info_p);
					imgBarRight.setVisibility(View.VISIBLE);
					imgBarRight
							.setImageResource(R.drawable.btn_snooze_selector);
					// Snooze values "1" and "-1" both count as snoozed; any other value counts as
					// awake. Without a device bean the device counts as awake.
					if (mDeviceBean != null && (mDeviceBean.getSnooze().equals("1") == true || mDeviceBean.getSnooze().equals("-1") == true)) {
						// A snoozed device gets the power_d icon, and a later right-button press
						// wakes it.
						isSnooze = true;
						imgBarRight.setImageResource(R.drawable.btn_power_d);
					} else {
						isSnooze = false;
						imgBarRight.setImageResource(R.drawable.btn_power_n);
					}

				} else if (i == TIME) {
					ivTime.setImageResource(R.drawable.btn_times_n);
					ivZone.setImageResource(R.drawable.btn_zone_settings_p);
					ivInfo.setImageResource(R.drawable.btn_info_p);
					// On the time tab the right button is hidden but given the save icon.
					imgBarRight.setVisibility(View.INVISIBLE);
					imgBarRight.setImageResource(R.drawable.btn_save_selector);
				} else {
					ivTime.setImageResource(R.drawable.btn_times_p);
					ivZone.setImageResource(R.drawable.btn_zone_settings_p);
					ivInfo.setImageResource(R.drawable.btn_info_n);
					imgBarRight.setVisibility(View.INVISIBLE);
				}
				transaction.show(fragments[i]);
			} else {
				transaction.hide(fragments[i]);
			}
		}

		// Every call in this class passes false, so tab switches are not put on the back stack.
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	@Override
	public void onClick(View view) {
		TimeFragment timeFragment = (TimeFragment) fragments[TIME];
		ZoneScreenFragment zoneFragment = (ZoneScreenFragment) fragments[ZONE_SCREEN];
		InfoFragment infoFragment = (InfoFragment) fragments[INFO];
		switch (view.getId()) {

		// Unsaved time edits are rolled back first; otherwise the app returns to MainActivity, and
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance before this activity finishes.
		case R.id.imgBarLeft:
			if (timeFragment.getModifyState() == true) {
				timeFragment.restoreData();
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
			break;
		// What this button does depends on the current tab, and on the info tab it does nothing.
		// On the time tab, if manual watering is active (both flags "1"), a stop-manual dialog is
		// shown instead of saving.
		case R.id.imgBarRight:
			Log.d(TAG, "isSnooze: " + isSnooze);
			if (mFragmentNow == ZONE_SCREEN) {
				if (false == isSnooze) {
					zoneFragment.chooseToSnoozeOrTurnOffDialog().show();
				} else {
					zoneFragment.awakeDevice();
				}
			} else if (mFragmentNow == TIME) {
				if(null != mDeviceBean.getManualInfoBean()) {
					if(mDeviceBean.getManualInfoBean().getIsManualWatering().equalsIgnoreCase("1") && 
							mDeviceBean.getManualInfoBean().getIsWatering().equalsIgnoreCase("1")){
						timeFragment.stopManualAlertDialog("copySchedule").show();
					} else{
						timeFragment.updateData();
					}
				} else{
					timeFragment.updateData();
				}
			}
			break;

		// Switching to the time tab needs no modify check; getData reloads the fragment even when
		// it is already visible.
		case R.id.ivTime:
			ivTime.setImageResource(R.drawable.btn_times_n);
			ivZone.setImageResource(R.drawable.btn_zone_settings_p);
			ivInfo.setImageResource(R.drawable.btn_info_p);
			if (timeFragment.isVisible() != true) {
				showFragment(ZoneScreenMainActivity.TIME, false);
			}
			timeFragment.getData();
			break;

		// With unsaved time edits a save dialog is shown and given the target tab; otherwise the
		// zone fragment re-checks its device bean before it is shown.
		case R.id.ivZone:
			if (timeFragment.getModifyState() == true) {
				timeFragment.showSaveDialog(TimeFragment.ACTION.CHANGE_FRAGMENT_ZONE);
			} else {
				zoneFragment.checkDeviceBean();
				ivTime.setImageResource(R.drawable.btn_times_p);
				ivZone.setImageResource(R.drawable.btn_zone_settings_n);
				ivInfo.setImageResource(R.drawable.btn_info_p);
				showFragment(ZoneScreenMainActivity.ZONE_SCREEN, false);
			}
			break;

		// Same guard as for the zone tab, with the info fragment refreshing its device bean before
		// it is shown.
		case R.id.ivInfo:
			if (timeFragment.getModifyState() == true) {
				timeFragment.showSaveDialog(TimeFragment.ACTION.CHANGE_FRAGMENT_INFO);
			} else {
				infoFragment.updateDeviceBean();
				ivTime.setImageResource(R.drawable.btn_times_p);
				ivZone.setImageResource(R.drawable.btn_zone_settings_p);
				ivInfo.setImageResource(R.drawable.btn_info_n);
				showFragment(ZoneScreenMainActivity.INFO, false);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void OnClickNotifyBar(int event, Object eventParameter) {
		Log.d(TAG, "event = " + event);
		switch (event) {
		// Only the firmware-available press is recognised, and it is just logged.
		case NotifycationDialog.NOTIFY_FW_AVAILABLE_PRESSED:
			Log.d(TAG, "event = NOTIFY_FW_AVAILABLE_PRESSED");
			break;
		default:

			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState");
		FragmentManager fm = this.getFragmentManager();
		// All three fragments are created together, so a non-null zone slot means all three exist;
		// the tab index is saved either way.
		if (fragments[ZONE_SCREEN] != null) {
			fm.putFragment(outState, "ZONE_SCREEN", fragments[ZONE_SCREEN]);
			fm.putFragment(outState, "TIME", fragments[TIME]);
			fm.putFragment(outState, "INFO", fragments[INFO]);
		}
		outState.putInt("FragmentIndex", mFragmentNow);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean success = false;
		TimeFragment timeFragment = (TimeFragment) fragments[TIME];
		// Back always returns to MainActivity, without the modify-state check that the left
		// title-bar button makes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			success = true;
			
		}
		else {
			success = super.onKeyDown(keyCode, event);
		}
		return success;
	}

}
