/*
 * Lets the user pick a time zone for one device from a fixed list and push it to the device. The
 * DeviceBean comes in through the launching intent. init() preselects the row whose label contains
 * the device's current city name, and tapping a different row shows the save button. Saving stores
 * a new TimeBean on the DeviceBean and posts SHOW_DIALOG, which opens a progress dialog and sends
 * setTime. CommandCallback turns command results into CallbackState messages: a successful set
 * triggers getTime, whose success returns the updated DeviceBean as the activity result and
 * finishes, while either failure closes the dialog and opens ConnectionFailActivity.
 */
package com.eltera.wetti.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltera.cloud.Define;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.TimeBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.adapter.TimeZoneAdapter;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.util.TimeZoneObject;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.util.ArrayList;
import java.util.List;

public class TimeZoneActivity extends GAActivity {
	private static final String TAG = "TimeZoneActivity";
	private WettiApplication mApp;
	private TimeZoneActivity mActivity;
	private TimeZoneAdapter adapter;
	private ListView lsvTimeZone;
	private TextView txtTimeCheck;
	private String[] time;
	private TextView tvTitle, tvBarLeft, tvBarRight;
	private DeviceBean mDeviceBean;
	private TimeBean mTimeBean;
	/**
	 * Index of the row matched in init(); item clicks compare against it to decide whether the
	 * save button shows. It stays at its default 0 when no row matched.
	 */
	private int initTimeZonePosition;
	/**
	 * Holds the text inside the brackets of the last clicked label, e.g. "A (B)" gives "B". It is
	 * set only by item clicks, not by init().
	 */
	private String mTimeDiff;
	private String mCityName;
	private long mCurrTimeStamp;
	private ProgressDialog mProgressDialog;
	private String mCurDevId = null;
	public static final String SER_KEY = "com.eltera.wetti.activity.TimeZoneActivity";
	private List<TimeZoneObject> arr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_zone);
		this.mActivity = this;
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.time_zone);

		tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		tvBarLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tvBarRight = (TextView) findViewById(R.id.tvBarRight);
		tvBarRight.setVisibility(View.GONE);
		tvBarRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Unix timestamp is taken from the phone clock, city and offset come from the
				// last selection, and daylight saving is copied unchanged from the device's
				// current TimeBean.
				mTimeBean = new TimeBean();
				// Milliseconds become whole seconds by integer division, e.g. 12345 ms becomes 12.
				mCurrTimeStamp = System.currentTimeMillis() / 1000;
				Log.i(TAG, "TimeStamp = " + mCurrTimeStamp + ", TimeDiff = " + mTimeDiff + ", CityName = " + mCityName);
				mTimeBean.setTimeStamp(Long.toString(mCurrTimeStamp));
				mTimeBean.setTimeDiff(mTimeDiff);

				mTimeBean.setDayLightSaving(mDeviceBean.getTimeBean().getDayLightSaving());

				mTimeBean.setCityName(mCityName);
				// The bean must be on mDeviceBean before the dialog message, because startSetTime
				// sends mDeviceBean as it stands.
				mDeviceBean.setTimeBean(mTimeBean);

				mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
			}
		});
		mApp = (WettiApplication) this.getApplication();
		mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("mDeviceBean");
		// Kept separately because getTime and the failure screen need only the id.
		mCurDevId = mDeviceBean.getDeviceId();
		lsvTimeZone = (ListView) findViewById(R.id.lsvTimeZone_common);
		txtTimeCheck = (TextView) findViewById(R.id.txtTimeCheck);

		init();
	}

	private void init() {

		checkModify(false);

		int timeZoneRes = 0;
		List<Object> commonTimeZone = getCommonTimeZone();
		if (mDeviceBean != null) {
			// These locals shadow the fields, so the mTimeDiff field stays unset here. Only the
			// city name takes part in matching.
			String mTimeDiff = mDeviceBean.getTimeBean().getTimeDiff();
			String mTimeCountry = mDeviceBean.getTimeBean().getCityName();
			Log.i(TAG, "timeDiff = " + mTimeDiff);
			for (int i = 0; i < commonTimeZone.size(); i++) {
				Object obj = commonTimeZone.get(i);
				if (obj instanceof TimeZoneObject) {
					TimeZoneObject timeObj = ((TimeZoneObject) obj);
					String timeZone = getResources().getString(timeObj.getTimeZone());
					// Substring match on the resolved label, and the first matching row wins.
					if (timeZone.contains(mTimeCountry)) {
						adapter = new TimeZoneAdapter(TimeZoneActivity.this, commonTimeZone, i);
						timeZoneRes = ((TimeZoneObject) commonTimeZone.get(i)).getTimeZone();
						initTimeZonePosition = i;
						break;
					}
				}
			}
		}
		// Android resource ids are never 0, so 0 means no row matched, and the second entry (index
		// 1) becomes the default.
		if (timeZoneRes == 0) {
			adapter = new TimeZoneAdapter(TimeZoneActivity.this, commonTimeZone, 1);
			timeZoneRes = ((TimeZoneObject) commonTimeZone.get(1)).getTimeZone();
		}
		// Splitting on "(" keeps everything before the first bracket, so "A (B)" gives "A " with
		// its trailing space. The click handler's pattern gives "A" instead.
		time = getResources().getString(timeZoneRes).split("\\(");
		txtTimeCheck.setText(time[0]);
		mCityName = time[0];

		lsvTimeZone.setAdapter(adapter);
		lsvTimeZone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Object object = commonTimeZone.get(position);
				int timeZoneRes = ((TimeZoneObject) object).getTimeZone();
				// separates the city name from the bracketed time difference
				time = getResources().getString(timeZoneRes).split("(\\s\\()|(\\))");
				txtTimeCheck.setText(time[0]);
				adapter.setFlagClick(position);
				// Tapping back to the startup row hides the save button again.
				if (initTimeZonePosition != position) {
					checkModify(true);
				} else {
					checkModify(false);
				}
				mCityName = time[0];
				mTimeDiff = time[1];
				// Redraws the rows after the adapter has been given the clicked position.
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Save is shown with a Cancel label on the left, or hidden with a Back label. The left button
	 * always calls onBackPressed, so Cancel leaves without sending anything.
	 */
	private void checkModify(boolean isModify) {
		if (isModify) {
			tvBarRight.setVisibility(View.VISIBLE);
			tvBarRight.setText(R.string.zone_screen_dialog_modify_name_save);
			tvBarLeft.setText(R.string.cancel);
		} else {
			tvBarRight.setVisibility(View.GONE);
			tvBarLeft.setText(R.string.back);
		}
	}

	/**
	 * Builds nine fixed entries. Positions from item clicks and the fallback index 1 in init()
	 * refer to this order, so inserting or reordering entries shifts them.
	 */
	private ArrayList<Object> getCommonTimeZone() {
		ArrayList<Object> timeZoneList = new ArrayList<Object>();
		timeZoneList
				.add(new TimeZoneObject(R.string.midway, R.string.united_states, R.drawable.ico_checkbox));
		timeZoneList
				.add(new TimeZoneObject(R.string.hawaii, R.string.united_states, R.drawable.ico_checkbox));
		timeZoneList
				.add(new TimeZoneObject(R.string.alaska, R.string.united_states, R.drawable.ico_checkbox));
		timeZoneList.add(new TimeZoneObject(R.string.pacific_time, R.string.united_states,
				R.drawable.ico_checkbox));
		timeZoneList.add(new TimeZoneObject(R.string.mountain_time, R.string.united_states,
				R.drawable.ico_checkbox));
		timeZoneList.add(new TimeZoneObject(R.string.central_time, R.string.united_states,
				R.drawable.ico_checkbox));
		timeZoneList.add(new TimeZoneObject(R.string.eastern_time, R.string.united_states,
				R.drawable.ico_checkbox));
		timeZoneList.add(new TimeZoneObject(R.string.atlantic_time, R.string.united_states,
				R.drawable.ico_checkbox));
		timeZoneList.add(new TimeZoneObject(R.string.guam, R.string.united_states, R.drawable.ico_checkbox));
		return timeZoneList;
	}

	/**
	 * Ordinals travel as Message.what and are turned back with values()[what].
	 */
	private enum ACTION {
		SHOW_DIALOG, DISMISS_DIALOG
	}

	/**
	 * SHOW_DIALOG creates a dialog only if none is open, but calls startSetTime every time.
	 * DISMISS_DIALOG clears the reference so the next save builds a new dialog.
	 */
	private final Handler mDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ACTION event = ACTION.values()[msg.what];

			switch (event) {
			case SHOW_DIALOG:
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(mActivity);
					mProgressDialog.show();
				}
				startSetTime();
				break;
			case DISMISS_DIALOG:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			}
		}
	};

	private void startSetTime() {
		mApp.setTime(mDeviceBean, new CommandCallback());
	}

	class CommandCallback implements SendCommandCallback {

		/**
		 * Commands other than set_time and get_time post nothing, so their errors leave the
		 * progress dialog open.
		 */
		@Override
		public void onError(String deviceId, GarveRiaCommand command, int errorCode) {
			Log.i(TAG, "mSendCommandCallback(), onError(), deviceId = " + deviceId + ", command = "
					+ command.getCmd() + ", errorCode = " + mApp.getDescription(errorCode));
			// set_time and get_time errors are both reported so the dialog is closed.
			if (command.getCmd().equalsIgnoreCase("set_time")) {
				Message msg = mCallbackHandler.obtainMessage();
				msg.what = Define.CallbackState.SET_TIME_FAIL.ordinal();
				mCallbackHandler.sendMessage(msg);
			} else if (command.getCmd().equalsIgnoreCase("get_time")) {
				Message msg = mCallbackHandler.obtainMessage();
				msg.what = Define.CallbackState.GET_TIME_FAIL.ordinal();
				mCallbackHandler.sendMessage(msg);
			}
		}

		@Override
		public void onResponse(String deviceId, GarveRiaCommand command) {
			Log.i(TAG, "mSendCommandCallback(), onResponse(), deviceId = " + deviceId + ", command = "
					+ command.getCmd());
			Message msg;
			// The parser's what value must be a CallbackState ordinal, since mCallbackHandler
			// indexes CallbackState.values() with it.
			CommandMessage mCommandMessage = CallbackParser.getCommandObject(deviceId, command);
			msg = mCallbackHandler.obtainMessage();
			msg.what = mCommandMessage.getWhat();
			msg.obj = mCommandMessage.getObject();
			mCallbackHandler.sendMessage(msg);
		}

		@Override
		public void onSendOut(String deviceId, GarveRiaCommand command) {
			Log.i(TAG, "mSendCommandCallback(), onSendOut(), deviceId = " + deviceId + ", command = "
					+ command.getCmd());
			CallbackParser.showSendCommandMessage(deviceId, command);
		}

		/**
		 * Each CommandCallback owns its own handler. The success of set_time chains getTime with a
		 * fresh callback, so the device's stored time is read back before the result is returned.
		 * CallbackState values not listed here are ignored.
		 */
		private Handler mCallbackHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Define.CallbackState state = Define.CallbackState.values()[msg.what];
				switch (state) {
				case SET_TIME_FAIL:
					Log.i(TAG, "callbackHandler(), set time fail");
					mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
					// This activity is not finished here, so leaving the failure screen returns to
					// this list.
					Intent intent = new Intent(TimeZoneActivity.this, ConnectionFailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("mDeviceId", mCurDevId);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case SET_TIME_SUCCESS:
					Log.i(TAG, "callbackHandler(), set time success");
					mApp.getTime(mCurDevId, new CommandCallback());
					break;
				case GET_TIME_FAIL:
					Log.i(TAG, "callbackHandler(), get time fail");
					mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
					Intent intent_ = new Intent(TimeZoneActivity.this, ConnectionFailActivity.class);
					Bundle bundle_ = new Bundle();
					bundle_.putString("mDeviceId", mCurDevId);
					intent_.putExtras(bundle_);
					startActivity(intent_);
					break;
				case GET_TIME_SUCCESS:
					Log.i(TAG, "callbackHandler(), get time success");
					mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
					Intent intentRet = new Intent();
					Bundle bundleRet = new Bundle();
					// The TimeBean read back from the device replaces the one that was sent. It is
					// returned under the same "mDeviceBean" key that onCreate reads.
					mTimeBean = (TimeBean) msg.obj;
					mDeviceBean.setTimeBean(mTimeBean);
					bundleRet.putSerializable("mDeviceBean", mDeviceBean);
					intentRet.putExtras(bundleRet);
					setResult(RESULT_OK, intentRet);
					finish();
					break;
				}
			}
		};
	}
}
