/*
 * Lets the user pick days of the week on seven day toggles plus an all-days toggle, keeping the
 * shared daySelected array in step with the toggles. Touch events record whether the all toggle
 * was the one touched, so only a direct touch spreads its state to every day, while day changes
 * re-sync the all toggle. Next needs at least one day and forwards the device bean and ap_mode
 * flag to step 4.
 */
package com.eltera.deprecated;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.GAActivity;

public class DeviceSetupStep3Activity extends GAActivity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
	Button setBackBtn;
	Button setNextBtn;
	ImageView settingCancel;
	ToggleButton imgAll;
	ToggleButton imgSun;
	ToggleButton imgMon;
	ToggleButton imgTue;
	ToggleButton imgWed;
	ToggleButton imgThu;
	ToggleButton imgFri;
	ToggleButton imgSat;
	/**
	 * Ordered Sunday first, unlike the lookup order in setDayOfWeek, so daySelected index 0 is
	 * Sunday and 6 is Saturday.
	 */
	ToggleButton[] dayOfWeekChecked;
	/**
	 * Set by onTouch to whether the last touched toggle was the all toggle; read by
	 * onCheckedChanged.
	 */
	boolean selectAll;
	/**
	 * Static and shared across instances; rewritten on every day change and again when Next is
	 * pressed.
	 */
	public static boolean[] daySelected = new boolean[7];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_setup_step3);
		initView();
	}

	private void initView() {
		setBackBtn = (Button) findViewById(R.id.setBackBtn);
		setBackBtn.setOnClickListener(this);
		setNextBtn = (Button) findViewById(R.id.setNextBtn);
		setNextBtn.setOnClickListener(this);
		settingCancel = (ImageView) findViewById(R.id.settingCancel);
		settingCancel.setOnClickListener(this);
		setDayOfWeek();
	}

	private void setDayOfWeek() {
		imgAll = (ToggleButton) findViewById(R.id.imgAll);
		// Every toggle gets a touch listener as well as a check listener, so onTouch runs before
		// the change and can set selectAll.
		imgAll.setOnTouchListener(this);
		imgAll.setOnCheckedChangeListener(this);
		imgMon = (ToggleButton) findViewById(R.id.imgMon);
		imgMon.setOnTouchListener(this);
		imgMon.setOnCheckedChangeListener(this);
		imgTue = (ToggleButton) findViewById(R.id.imgTue);
		imgTue.setOnTouchListener(this);
		imgTue.setOnCheckedChangeListener(this);
		imgWed = (ToggleButton) findViewById(R.id.imgWed);
		imgWed.setOnTouchListener(this);
		imgWed.setOnCheckedChangeListener(this);
		imgThu = (ToggleButton) findViewById(R.id.imgThu);
		imgThu.setOnTouchListener(this);
		imgThu.setOnCheckedChangeListener(this);
		imgFri = (ToggleButton) findViewById(R.id.imgFri);
		imgFri.setOnTouchListener(this);
		imgFri.setOnCheckedChangeListener(this);
		imgSat = (ToggleButton) findViewById(R.id.imgSat);
		imgSat.setOnTouchListener(this);
		imgSat.setOnCheckedChangeListener(this);
		imgSun = (ToggleButton) findViewById(R.id.imgSun);
		imgSun.setOnTouchListener(this);
		imgSun.setOnCheckedChangeListener(this);

		dayOfWeekChecked = new ToggleButton[] { imgSun, imgMon, imgTue, imgWed, imgThu, imgFri, imgSat };

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.setBackBtn:
			onBackPressed();
			break;
		case R.id.setNextBtn:
			// With no day checked the user gets a toast and stays on this screen.
			if (checkSelectIsEmpty()) {
				Toast.makeText(this, "Sorry, you have to choose at least one day.", Toast.LENGTH_SHORT).show();
			} else {
				// Copies the final toggle states before leaving so the next step reads them from
				// daySelected.
				for (int i = 0; i < dayOfWeekChecked.length; i++) {
					daySelected[i] = dayOfWeekChecked[i].isChecked();
				}
				Bundle bundle = new Bundle();
				intent = new Intent(this, DeviceSetupStep4Activity.class);
				// Bean and flag are forwarded under the same keys; missing extras pass on as null
				// and false.
				DeviceBean mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("com.eltera.wetti.activity.DeviceSetupStepActivity");
				boolean ap_mode = getIntent().getBooleanExtra("ap_mode", false);
				bundle.putSerializable("com.eltera.wetti.activity.DeviceSetupStepActivity", mDeviceBean);
				bundle.putBoolean("ap_mode", ap_mode);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.settingCancel:
			intent = new Intent(this, MainActivity.class);
			// Returns to an existing MainActivity, finishing the setup screens above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a touch on the "all" toggle lets its change propagate to every day
		switch (v.getId()) {
		case R.id.imgAll:
			selectAll = true;
			break;
		default:
			selectAll = false;
			break;
		}
		// Returning false leaves the event unconsumed, so the toggle still flips and fires
		// onCheckedChanged.
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.imgAll:
			// When checkAll changes the all toggle after a day tap, selectAll is false because a
			// day was touched last, so that change does not spread to the days.
			if (selectAll) {
				for (ToggleButton days : dayOfWeekChecked) {
					days.setChecked(isChecked);
				}
			}
			break;
		default:
			buttonView.setChecked(isChecked);
			// The array is updated first, then the all toggle is recomputed from the day toggles.
			updateDayList();
			checkAll();
			break;
		}
	}

	/**
	 * True when none of the seven days is checked.
	 */
	private boolean checkSelectIsEmpty() {
		boolean result = true;
		for (ToggleButton days : dayOfWeekChecked) {
			if (days.isChecked()) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * True only when all seven days are checked.
	 */
	private boolean checkSelected() {
		boolean result = true;
		for (ToggleButton days : dayOfWeekChecked) {
			if (!days.isChecked()) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Keeps the all toggle checked exactly when every day is.
	 */
	private void checkAll() {
		if (checkSelected()) {
			imgAll.setChecked(true);
		} else {
			imgAll.setChecked(false);
		}
	}

	private void updateDayList() {
		for (int i = 0; i < dayOfWeekChecked.length; i++) {
			daySelected[i] = dayOfWeekChecked[i].isChecked();
		}
	}

}
