/*
 * Shows the final setup message and deletes stored zone pictures when the device's provision value
 * is "0". On OK, it returns to the existing main screen when
 * TheAvailableWifiNetworkActivity.change_wifi is set; otherwise it opens DeviceSetupStep1Activity
 * with the bean and finishes. The back key is swallowed.
 */
package com.eltera.deprecated;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.GAActivity;
import com.eltera.wetti.customview.FontTextView;

public class SetupCompleteActivity extends GAActivity {

	public static final String SER_KEY = "com.eltera.deprecated.SetupCompleteActivity";
	private String TAG = SetupCompleteActivity.class.getSimpleName();
	private static WettiApplication mApp;
	private String mCurDevId = "";
	private DeviceBean mDeviceBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_complete);
		mApp = (WettiApplication) getApplication();
		init();
	}
	
	private void init() {
		// Both extras are optional; without "mDeviceId" the id stays "", and the provision check
		// below requires "mDeviceBean" to be present.
		if (getIntent().hasExtra("mDeviceId"))
			mCurDevId = getIntent().getStringExtra("mDeviceId");
		if (getIntent().hasExtra("mDeviceBean"))
			mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("mDeviceBean");
		if (mDeviceBean.getProvision().equals("0"))
			mApp.deleteDeviceZonePic(mCurDevId);
		TextView mTvOk = (TextView) findViewById(R.id.tvOk);
		mTvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// A static flag set on another screen decides between returning to the main screen
				// and continuing device setup.
				if (TheAvailableWifiNetworkActivity.change_wifi == true){
					
					intent = new Intent(SetupCompleteActivity.this, MainActivity.class);

			        // Return to the existing main screen, clearing the screens above it
			        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			        startActivity(intent);
				}
				else {
					// The screen finishes after starting the next step, so back from there does
					// not return here.
					intent = new Intent(SetupCompleteActivity.this, DeviceSetupStep1Activity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(SER_KEY, mDeviceBean);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			}
		});
		FontTextView tvHint = (FontTextView)findViewById(R.id.tvHint);
		// "mWired" defaults to false, so without it the wireless message is shown, with the SSID
		// from the bean's WifiBean inserted into it.
		if (getIntent().getBooleanExtra("mWired", false)){
			tvHint.setText(R.string.wired_setup_successful);
		}
		else {
			tvHint.setText(String.format(getResources().getString(R.string.connect_setup_successful), mDeviceBean.getWifiBean().getSsid()));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		switch (keyCode)
		{
		// Returning true consumes back, so this screen can only be left with OK; other keys go to
		// the default handling.
		case KeyEvent.KEYCODE_BACK:
			Log.i(TAG, "onKeyDown(), back");
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
}
