/*
 * Confirms which device access point the phone is on and then routes onward. onCreate reads the
 * device bean, SSID and direct-mode flag from the launching intent and shows the SSID. On Next,
 * the bean is forwarded under this class's SER_KEY to either the direct setup step or the
 * network-configuration method chooser.
 */
package com.eltera.deprecated;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.GAActivity;

public class CheckConnectActivity extends GAActivity implements
		View.OnClickListener {

	private DeviceBean mDeviceBean;
	public static final String SER_KEY = "com.eltera.deprecated.CheckConnectActivity";
	private String mSSID = null;
	//if connect type is direct mode
	private boolean directMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_connect);
		
		// The bean is read under ConfigurationScreenActivity's key, which is the key that activity
		// uses when it starts this screen.
		mDeviceBean = (DeviceBean) getIntent().getSerializableExtra(ConfigurationScreenActivity.SER_KEY);		
		mSSID = getIntent().getStringExtra("BUZZI_SSID");
		// Only the direct-management success path sets DIRECT_MODE; the Wi-Fi path leaves it out,
		// so it defaults to false.
		directMode = getIntent().getBooleanExtra("DIRECT_MODE", false);
		initView();
	}

	private void initView() {
		TextView tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		TextView tvBarRight = (TextView) findViewById(R.id.tvBarRight);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);

		tvBarRight.setVisibility(View.GONE);
		tvTitle.setText(getString(R.string.add_spk));

		TextView check_ssid = (TextView) findViewById(R.id.check_ssid);
		TextView check_info= (TextView) findViewById(R.id.check_info);
		Button check_next = (Button) findViewById(R.id.check_next);
		check_ssid.setText(mSSID);
		// The resource text holds the literal placeholder BUZZISPR-XXXXXX, which is replaced with
		// the actual SSID.
		check_info.setText(getString(R.string.check_connect_info).replace("BUZZISPR-XXXXXX", mSSID));

		tvBarLeft.setOnClickListener(this);
		check_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.tvBarLeft:
			onBackPressed();
			break;
		case R.id.check_next:
			intent = new Intent();
			bundle = new Bundle();
			if(!directMode) {
				intent.setClass(CheckConnectActivity.this,SelectMethodOfNetworkConfigurationActivity.class);
			} else {
				intent.setClass(CheckConnectActivity.this, DeviceSetupStep1Activity.class);
			}
			// The bean is re-keyed with this class's SER_KEY, so the next screen must read it
			// under that key.
			bundle.putSerializable(SER_KEY, mDeviceBean);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}
	
}
