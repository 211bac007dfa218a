/*
 * Lets the user pick wireless or wired setup and forwards the DeviceBean it received to the
 * matching setup screen. This screen stays on the back stack, so back from either screen returns
 * here.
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
import com.eltera.wetti.activity.SetUpEthernetActivity;

public class SelectMethodOfNetworkConfigurationActivity extends GAActivity implements View.OnClickListener {

	public static final String SER_KEY = "com.eltera.deprecated.SelectMethodOfNetworkConfigurationActivity";
	private TextView tvBarLeft, tvBarRight, mTvTitle;
	private Button twWirelessButton, twWiredButton;
	private DeviceBean mDeviceBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_method_of_network_configuration);
		tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		tvBarRight = (TextView) findViewById(R.id.tvBarRight);
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		twWirelessButton = (Button) findViewById(R.id.twWirelessButton);
		twWiredButton = (Button) findViewById(R.id.twWiredButton);
		// Read under the sending screen's class name and passed on unchanged, even if the extra is
		// absent.
		mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("com.eltera.deprecated.CheckConnectActivity");
		init();

	}

	private void init() {
		// Hidden because this screen has no forward action on the right bar.
		tvBarRight.setVisibility(View.INVISIBLE);
		mTvTitle.setText(getString(R.string.add_spk));
		twWirelessButton.setOnClickListener(this);
		twWiredButton.setOnClickListener(this);
		tvBarLeft.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		// Both setup paths place the bean under this screen's SER_KEY, which is the key the
		// receiving screen must read.
		switch (v.getId()) {
		case R.id.tvBarLeft:
			onBackPressed();
			break;
		case R.id.twWirelessButton:
			intent = new Intent(SelectMethodOfNetworkConfigurationActivity.this, TheAvailableWifiNetworkActivity.class);
			bundle = new Bundle();
			bundle.putSerializable(SER_KEY, mDeviceBean);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.twWiredButton:
			intent = new Intent(SelectMethodOfNetworkConfigurationActivity.this, SetUpEthernetActivity.class);
			bundle = new Bundle();
			bundle.putSerializable(SER_KEY, mDeviceBean);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}
}
