/*
 * Lets the user pick which of eight zones to include, mirroring each zone checkbox into the shared
 * zoonSelected array and showing or hiding the matching zone image. Checkbox changes from a tap,
 * from the select-all label or from setup all pass through onCheckedChanged, which then re-syncs
 * the all-zones box. Next needs at least one zone and forwards the device bean and ap_mode flag to
 * step 3, while cancel returns to the main screen.
 */
package com.eltera.deprecated;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.GAActivity;

public class DeviceSetupStep2Activity extends GAActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Zone images in the same order as checkZone; each is VISIBLE while its checkbox is checked
	 * and INVISIBLE otherwise.
	 */
	private ImageView imgZone1, imgZone2, imgZone3, imgZone4, imgZone5, imgZone6, imgZone7, imgZone8;
	/**
	 * Eight zone checkboxes in zone order, so index i maps to zoonSelected[i] and to imgZone(i+1).
	 */
	private CheckBox checkZone[];
	/**
	 * Summary box that is only set from allSelectCheck and has no listener of its own, so it
	 * reflects the zone state rather than driving it.
	 */
	private CheckBox checkAll;
	/**
	 * Shared across instances and read elsewhere by index 0..7, matching checkZone order; a fresh
	 * screen clears old values before zone 1 is checked.
	 */
	public static boolean zoonSelected[] = new boolean[8];
	/**
	 * Taken from the FROM_WHERE extra each time the screen is built, 0 when the extra is absent;
	 * being static, the most recently created screen's value wins.
	 */
	public static int fromWhere = 0;
	/**
	 * Taken from the REWRITE extra in the same way, 0 when absent, and likewise shared across
	 * instances.
	 */
	public static int reWrite = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_setup_step2);
		initView();
	}

	private void initView() {
		Button setBackBtn = (Button) findViewById(R.id.setBackBtn);
		setBackBtn.setOnClickListener(this);
		Button setNextBtn = (Button) findViewById(R.id.setNextBtn);
		setNextBtn.setOnClickListener(this);
		ImageView settingCancel = (ImageView) findViewById(R.id.settingCancel);
		settingCancel.setOnClickListener(this);
		TextView clickZoonAll = (TextView) findViewById(R.id.clickZoonAll);
		clickZoonAll.setOnClickListener(this);
		imgZone1 = (ImageView) findViewById(R.id.imgZone1);
		imgZone2 = (ImageView) findViewById(R.id.imgZone2);
		imgZone3 = (ImageView) findViewById(R.id.imgZone3);
		imgZone4 = (ImageView) findViewById(R.id.imgZone4);
		imgZone5 = (ImageView) findViewById(R.id.imgZone5);
		imgZone6 = (ImageView) findViewById(R.id.imgZone6);
		imgZone7 = (ImageView) findViewById(R.id.imgZone7);
		imgZone8 = (ImageView) findViewById(R.id.imgZone8);
		CheckBox checkZoon1 = (CheckBox) findViewById(R.id.checkZoon1);
		CheckBox checkZoon2 = (CheckBox) findViewById(R.id.checkZoon2);
		CheckBox checkZoon3 = (CheckBox) findViewById(R.id.checkZoon3);
		CheckBox checkZoon4 = (CheckBox) findViewById(R.id.checkZoon4);
		CheckBox checkZoon5 = (CheckBox) findViewById(R.id.checkZoon5);
		CheckBox checkZoon6 = (CheckBox) findViewById(R.id.checkZoon6);
		CheckBox checkZoon7 = (CheckBox) findViewById(R.id.checkZoon7);
		CheckBox checkZoon8 = (CheckBox) findViewById(R.id.checkZoon8);
		checkAll = (CheckBox) findViewById(R.id.checkZoonAll);
		checkZone = new CheckBox[] { checkZoon1, checkZoon2, checkZoon3, checkZoon4, checkZoon5, checkZoon6, checkZoon7, checkZoon8 };
		// Listeners must be attached before the default selection below, or checking zone 1 would
		// not reach zoonSelected or its image.
		for (CheckBox cz : checkZone)
			cz.setOnCheckedChangeListener(this);

		Arrays.fill(zoonSelected, false);
		// Going through setChecked runs onCheckedChanged when the box changes state, so
		// zoonSelected[0] becomes true, imgZone1 shows, and the all box is cleared because seven
		// zones stay unchecked.
		checkZone[0].setChecked(true);
		
		if(getIntent().hasExtra("FROM_WHERE")){
			fromWhere = getIntent().getIntExtra("FROM_WHERE", 0);
		}else{
			fromWhere = 0;
		}
		
		if(getIntent().hasExtra("REWRITE")){
			reWrite = getIntent().getIntExtra("REWRITE", 0);
		}else{
			reWrite = 0;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.setBackBtn:
			onBackPressed();
			break;
		case R.id.setNextBtn:
			// Moving on needs at least one checked zone; with none the user sees a toast and stays
			// on this screen.
			if (checkSelected()) {
				Bundle bundle = new Bundle();
				intent = new Intent(this, DeviceSetupStep3Activity.class);
				// Bean and flag are passed on under the same keys they arrived with; if the
				// incoming intent lacks them, null and false are forwarded.
				DeviceBean mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("com.eltera.wetti.activity.DeviceSetupStepActivity");
				boolean ap_mode = getIntent().getBooleanExtra("ap_mode", false);
				bundle.putSerializable("com.eltera.wetti.activity.DeviceSetupStepActivity", mDeviceBean);
				bundle.putBoolean("ap_mode", ap_mode);
				intent.putExtras(bundle);
				startActivity(intent);
			} else
				Toast.makeText(this, R.string.no_zone_select, Toast.LENGTH_SHORT).show();
			break;
		case R.id.settingCancel:
			intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and finishes
			// the setup screens above it instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.clickZoonAll:
			// Acts as a toggle: with all eight checked it clears every zone, and with any
			// unchecked (say 3 of 8 checked) it checks all of them. Each setChecked goes through
			// onCheckedChanged, keeping array, images and the all box in step.
			if (CheckAllSelect())
				for (CheckBox cz : checkZone)
					cz.setChecked(false);
			else
				for (CheckBox cz : checkZone)
					cz.setChecked(true);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each case writes one zoonSelected slot and one image's visibility, then recomputes the
		// all box, so the three never drift apart.
		switch (buttonView.getId()) {
		case R.id.checkZoon1:
			if (isChecked) {
				zoonSelected[0] = true;
				imgZone1.setVisibility(View.VISIBLE);
			} else {
				zoonSelected[0] = false;
				imgZone1.setVisibility(View.INVISIBLE);
			}
			allSelectCheck();
			break;
		case R.id.checkZoon2:
			if (isChecked) {
				zoonSelected[1] = true;
				imgZone2.setVisibility(View.VISIBLE);
			} else {
				zoonSelected[1] = false;
				imgZone2.setVisibility(View.INVISIBLE);
			}
			allSelectCheck();
			break;
		case R.id.checkZoon3:
			if (isChecked) {
				zoonSelected[2] = true;
				imgZone3.setVisibility(View.VISIBLE);
			} else {
				zoonSelected[2] = false;
				imgZone3.setVisibility(View.INVISIBLE);
			}
			allSelectCheck();
			break;
		case R.id.checkZoon4:
			if (isChecked) {
				zoonSelected[3] = true;
				imgZone4.setVisibility(View.VISIBLE);
			} else {
				zoonSelected[3] = false;
				imgZone4.setVisibility(View.INVISIBLE);
			}
			allSelectCheck();
			break;
		case R.id.checkZoon5:
			if (isChecked) {
				zoonSelected[4] = true;
				imgZone5.setVisibility(View.VISIBLE);
			} else {
				zoonSelected[4] = false;
				imgZone5.setVisibility(View.INVISIBLE);
			}
			allSelectCheck();
			break;
		case R.id.checkZoon6:
			if (isChecked) {
				zoonSelected[5] = true;
				imgZone6.setVisibility(View.VISIBLE);
			} else {
				zoonSelected[5] = false;
				imgZone6.setVisibility(View.INVISIBLE);
			}
			allSelectCheck();
			break;
		case R.id.checkZoon7:
			if (isChecked) {
				zoonSelected[6] = true;
				imgZone7.setVisibility(View.VISIBLE);
			} else {
				zoonSelected[6] = false;
				imgZone7.setVisibility(View.INVISIBLE);
			}
			allSelectCheck();
			break;
		case R.id.checkZoon8:
			if (isChecked) {
				zoonSelected[7] = true;
				imgZone8.setVisibility(View.VISIBLE);
			} else {
				zoonSelected[7] = false;
				imgZone8.setVisibility(View.INVISIBLE);
			}
			allSelectCheck();
			break;
		}
	}

	/**
	 * Stops at the first checked zone; returns false only when none of the eight is checked.
	 */
	private boolean checkSelected() {
		boolean result = false;
		for (CheckBox cz : checkZone) {
			if (cz.isChecked()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns false at the first unchecked box and true only when all eight are checked.
	 */
	private boolean CheckAllSelect() {
		boolean result = false;
		for (CheckBox cz : checkZone)
			if (!cz.isChecked())
				return result;
		result = true;
		return result;
	}

	/**
	 * Called after every zone change so the all box shows checked exactly when every zone is.
	 */
	private void allSelectCheck() {
		if (CheckAllSelect())
			checkAll.setChecked(true);
		else
			checkAll.setChecked(false);
	}
}
