/*
 * Final easy-setup screen, whose Start button ends the flow while the back key is swallowed. For
 * fromWhere 1 or 2, read from step 1's static field, it resets the device bean's manual-watering
 * flags and closes the activity stack. Any other value sets the app's clear-notify flag and
 * restarts MainActivity in a fresh task.
 */
package com.eltera.wetti.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.ManualInfoBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.R;

public class EasySetupScheduleStep4Activity extends GAActivity {
	private WettiApplication mApp;
	private DeviceBean mDeviceBean;
	private Button mBtnStart;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easy_setup_schedule_step4);

		mBtnStart=(Button) findViewById(R.id.btnStart);
		mApp = (WettiApplication) this.getApplication();
		
		mDeviceBean = (DeviceBean) getIntent().getSerializableExtra(MainActivity.SER_KEY);
		System.out.println("My Schedule:" + mDeviceBean.getStateOfSchedule());
		init();
	}
	
	private void init(){

		mBtnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int fromWhere = EasySetupScheduleStep1Activity.fromWhere;
				
				// An existing ManualInfoBean gets both flags set to "0"; otherwise a new one is
				// created with the same flags and attached.
				if(fromWhere == 1 || fromWhere == 2){//from blue sch / green sch
					if(mDeviceBean.getManualInfoBean() != null){
						mDeviceBean.getManualInfoBean().setIsManualWatering("0");
						mDeviceBean.getManualInfoBean().setIsWatering("0");
					}else{
						ManualInfoBean mManualInfoBean = new ManualInfoBean();
						mManualInfoBean.setIsManualWatering("0");
						mManualInfoBean.setIsWatering("0");
						mDeviceBean.setManualInfoBean(mManualInfoBean);
					}
					
					finishAffinity();
				} else {
					Intent intent = new Intent(EasySetupScheduleStep4Activity.this, MainActivity.class);  
					mApp.setClearNotify(true);
					// NEW_TASK | CLEAR_TASK drops every activity in the task, leaving MainActivity
					// as its only one.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			        startActivity(intent);
			        finish();
				}		
			}
		});
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming KEYCODE_BACK keeps the user from stepping back into the finished setup steps.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
