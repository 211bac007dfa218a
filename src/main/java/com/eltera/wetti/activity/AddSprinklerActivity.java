/*
 * Lets the user type a five-digit zip code on an on-screen keypad, looks it up in a local zip
 * database, and then pushes time and location settings to the sprinkler before moving on to
 * schedule setup. Digit keys fill five text boxes in order; the fifth digit triggers checkZipCode,
 * which shows the city and reveals the Next button. Next fills a TimeBean and LocationBean into
 * mDeviceBean and posts SHOW_DIALOG to MsgHandler, which starts a command chain on the application
 * object: disableDid, then setTime, then setZipCode. Each step's CommandCallback turns the device
 * reply into a Define.CallbackState message and starts the next step, so the steps run strictly in
 * that order. Any failure dismisses the dialog and opens ConnectionFailActivity.
 */
package com.eltera.wetti.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.eltera.cloud.Define;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.LocationBean;
import com.eltera.cloud.bean.TimeBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.base.BaseActionBarActivity;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.zipcode.ZipCodeDBHelper;
import com.eltera.wetti.zipcode.ZipCodeTimeZone;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AddSprinklerActivity extends BaseActionBarActivity implements View.OnClickListener {
    private final String TAG = AddSprinklerActivity.class.getSimpleName();
    public static final String SER_KEY = "com.eltera.wetti.activity.AddSprinklerActivity";

    /**
     * Zip code of the last successful lookup; it is read only when isRecorded is true, so it is
     * never null at that point.
     */
    private String mCurrentTyping = null;

    private String mCurDevId = null;
    private String mZipCode;
    private String mCity;
    private String mState;
    private String mTimezone;
    private String mDaylightSavingTime;

    /**
     * Millisecond gap between this lookup and the last recorded one; it is compared only against
     * mFourHours, which is 14,400,000 ms.
     */
    private long mTimeGap;
    private long mCurrTimeStamp;
    private long mLastTimeStamp;
    private long mFourHours = 4*60*60*1000;

    /**
     * Becomes true on the first successful lookup and stays true; it guards the mCurrentTyping
     * comparison in checkZipCode.
     */
    private boolean isRecorded = false;

    private AddSprinklerActivity mActivity;
    private WettiApplication mApp;
    private DeviceBean mDeviceBean;
    private DeviceBean nDeviceBean;
    private ProgressDialog mProgressDialog;
    private LocationBean mLocationBean;
    private TimeBean mTimeBean;
    private TextView tvCityName;
    private ZipCodeDBHelper mZipCodeDBHelper = null;

    /**
     * Used from the main thread to show or dismiss the progress dialog and to start the command
     * chain.
     */
    private final MsgHandler mDialogHandler = new MsgHandler(this);

    private enum ACTION {
        SHOW_DIALOG, DISMISS_DIALOG,
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_zipcode);
        super.initUI();
        // The starting intent must carry a DeviceBean under one of these two keys, because
        // mCurDevId is read from it right away.
        if(getIntent().hasExtra("com.eltera.deprecated.SetupCompleteActivity")){
            mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("com.eltera.deprecated.SetupCompleteActivity");
        } else{
            mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("com.eltera.deprecated.CheckConnectActivity");
        }
        mCurDevId = mDeviceBean.getDeviceId();
        mActivity = this;
        mApp = ((WettiApplication) mActivity.getApplication());

        mTvTitle.setText(getString(R.string.add_spk));
        tvBarLeft.setText(R.string.back);
        tvBarLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drops the dialog reference so that a later showProgressDialog builds a fresh
                // dialog.
                mProgressDialog = null;
                onBackPressed();
            }
        });

        tvBarRight.setText(R.string.next);
        tvBarRight.setVisibility(View.GONE);
        tvBarRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (mDeviceBean != null){

                    mTimeBean = new TimeBean();
                    // Seconds since the epoch, unlike checkZipCode, which stores milliseconds in
                    // the same field.
                    mCurrTimeStamp = System.currentTimeMillis()/1000;

                    Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
                    SimpleDateFormat sdfDateFormat = new SimpleDateFormat("Z");
                    String strTimeZone = sdfDateFormat.format(currentCalendar.getTime());

                    if (!strTimeZone.contains(":")){
                        strTimeZone = strTimeZone.substring(0,3) + ":" + strTimeZone.substring(3,strTimeZone.length());
                    }

                    Log.i(TAG, "TimeStamp = " + mCurrTimeStamp + ", TimeZone = " + mTimezone + ", DaylightSaving = " + mDaylightSavingTime);

                    mTimeBean.setTimeStamp(Long.toString(mCurrTimeStamp));
                    mTimeBean.setTimeDiff(mTimezone);
                    mTimeBean.setDayLightSaving(mDaylightSavingTime);
                    // Known offsets map to fixed zone labels, for example "-08:00" gives "Pacific
                    // Time"; any other offset uses the looked-up city name. This relies on
                    // checkZipCode having stored mTimezone in the "±HH:00" form.
                    if(mTimezone.equals("-10:00")){
                        mTimeBean.setCityName("Hawaii");
                    }
                    else if(mTimezone.equals("-11:00")){
                        mTimeBean.setCityName("Midway Island");
                    }
                    else if(mTimezone.equals("-09:00")){
                        mTimeBean.setCityName("Alaska");
                    }
                    else if(mTimezone.equals("-08:00")){
                        mTimeBean.setCityName("Pacific Time");
                    }
                    else if(mTimezone.equals("-07:00")){
                        mTimeBean.setCityName("Mountain Time");
                    }
                    else if(mTimezone.equals("-06:00")){
                        mTimeBean.setCityName("Central Time");
                    }
                    else if(mTimezone.equals("-05:00")){
                        mTimeBean.setCityName("Eastern Time");
                    }
                    else if(mTimezone.equals("-04:00")){
                        mTimeBean.setCityName("Atlantic Time");
                    }
                    else if(mTimezone.equals("+10:00")){
                        mTimeBean.setCityName("Guam");
                    }
                    else{
                        mTimeBean.setCityName(mCity);
                    }

                    Log.i(TAG, "ZipCode = " + mZipCode + ", City = " + mCity + ", TimeZone = " + mTimeBean.getCityName());

                    mLocationBean = new LocationBean();
                    // The country code is always "us", matching the five-digit zip format.
                    mLocationBean.setCountryCode("us");
                    mLocationBean.setZipCode(mZipCode);
                    mLocationBean.setCityName(mCity);

                    mDeviceBean.setTimeBean(mTimeBean);
                    mDeviceBean.setLocationBean(mLocationBean);
                    // The dialog and the whole device command chain start from MsgHandler, not
                    // from this click handler.
                    mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
                }
            }
        });

        mImgKey1.setOnClickListener(this);
        mImgKey2.setOnClickListener(this);
        mImgKey3.setOnClickListener(this);
        mImgKey4.setOnClickListener(this);
        mImgKey5.setOnClickListener(this);
        mImgKey6.setOnClickListener(this);
        mImgKey7.setOnClickListener(this);
        mImgKey8.setOnClickListener(this);
        mImgKey9.setOnClickListener(this);
        mImgKey0.setOnClickListener(this);

        // Clears the rightmost filled box, so boxes holding "1","2","3" become "1","2". The city
        // label and Next are reset first because the zip is no longer complete. If all boxes are
        // empty, no branch matches and nothing else changes.
        mImgKeyDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                tvCityName.setText("");
                tvBarRight.setVisibility(View.GONE);

                String textN1 = mTvNum1.getText().toString();
                String textN2 = mTvNum2.getText().toString();
                String textN3 = mTvNum3.getText().toString();
                String textN4 = mTvNum4.getText().toString();
                String textN5 = mTvNum5.getText().toString();

                if (!textN1.isEmpty() && !textN2.isEmpty() && !textN3.isEmpty() && !textN4.isEmpty() && !textN5.isEmpty()) {
                    mTvNum5.setText("");
                }
                else if (!textN1.isEmpty() && !textN2.isEmpty() && !textN3.isEmpty() && !textN4.isEmpty() && textN5.isEmpty()) {
                    mTvNum4.setText("");
                }
                else if (!textN1.isEmpty() && !textN2.isEmpty() && !textN3.isEmpty() && textN4.isEmpty() && textN5.isEmpty()) {
                    mTvNum3.setText("");
                }
                else if (!textN1.isEmpty() && !textN2.isEmpty() && textN3.isEmpty() && textN4.isEmpty() && textN5.isEmpty()) {
                    mTvNum2.setText("");
                }
                else if (!textN1.isEmpty() && textN2.isEmpty() && textN3.isEmpty() && textN4.isEmpty() && textN5.isEmpty()) {
                    mTvNum1.setText("");
                }
            }
        });

        tvCityName = (TextView) findViewById(R.id.tvCityName);
        mZipCodeDBHelper = new ZipCodeDBHelper(this);
    }



    /**
     * Maps each keypad view ID to its digit; any other view ID is ignored.
     */
    @Override
    public void onClick(View v) {
        int key = v.getId();
        switch (key) {
            case R.id.imgKey1:
                setTextNum("1");
                break;
            case R.id.imgKey2:
                setTextNum("2");
                break;
            case R.id.imgKey3:
                setTextNum("3");
                break;
            case R.id.imgKey4:
                setTextNum("4");
                break;
            case R.id.imgKey5:
                setTextNum("5");
                break;
            case R.id.imgKey6:
                setTextNum("6");
                break;
            case R.id.imgKey7:
                setTextNum("7");
                break;
            case R.id.imgKey8:
                setTextNum("8");
                break;
            case R.id.imgKey9:
                setTextNum("9");
                break;
            case R.id.imgKey0:
                setTextNum("0");
                break;
            default:
                break;
        }
    }

    /**
     * Puts the digit into the first empty box, scanning from box 1 to box 5. Only filling box 5
     * builds the zip code and runs the lookup. When all five boxes are full, no branch matches and
     * further digits are ignored until Delete frees a box.
     */
    private void setTextNum(String num) {
        String textN1 = mTvNum1.getText().toString();
        String textN2 = mTvNum2.getText().toString();
        String textN3 = mTvNum3.getText().toString();
        String textN4 = mTvNum4.getText().toString();
        String textN5 = mTvNum5.getText().toString();

        if (textN1.isEmpty()) {
            mTvNum1.setText(num);

        } else if (textN2.isEmpty() && !textN1.isEmpty()) {
            mTvNum2.setText(num);

        } else if (textN3.isEmpty() && !textN1.isEmpty() && !textN2.isEmpty()) {
            mTvNum3.setText(num);

        } else if (textN4.isEmpty() & !textN3.isEmpty() && !textN1.isEmpty() && !textN2.isEmpty()) {
            mTvNum4.setText(num);

        } else if (textN5.isEmpty() & !textN4.isEmpty() & !textN3.isEmpty() && !textN1.isEmpty() && !textN2.isEmpty()) {
            mTvNum5.setText(num);

            // Concatenates the five boxes, for example "9","0","2","1","0" gives "90210".
            mZipCode = mTvNum1.getText().toString() + mTvNum2.getText().toString() + mTvNum3.getText().toString()
                    + mTvNum4.getText().toString() + mTvNum5.getText().toString();

            checkZipCode(mZipCode);

        }
    }

    /**
     * Looks up the zip in the local database and fills mCity, mState, mTimezone and
     * mDaylightSavingTime, then shows "city, state" and reveals Next. An empty or null result
     * shows the no-such-zip message and leaves Next hidden, since Delete already hid it.
     */
    private void checkZipCode(String mZipCode){
        Log.d(TAG, "mZipCode=" + mZipCode + ", mCurrentTyping=" + mCurrentTyping);

        ArrayList<ZipCodeTimeZone> locationList = mZipCodeDBHelper.getZipData(this, mZipCode);
        Log.d(TAG, "getZipCodeData()");
        if (locationList != null && !locationList.isEmpty()) {
            // Milliseconds here, to match mFourHours.
            mCurrTimeStamp = System.currentTimeMillis();
            mTimeGap = mCurrTimeStamp - mLastTimeStamp;
            Log.d(TAG, ">>>>>mTimeGap=" + mTimeGap);

            // Short-circuit evaluation keeps mCurrentTyping from being read before the first
            // lookup has set it. When the same zip is typed again, the stored fields are reused
            // and mLastTimeStamp is not updated.
            if (isRecorded && mCurrentTyping.equalsIgnoreCase(mZipCode)) {
                // Same zip code already looked up; keep the stored location
                if (isRecorded && mCurrentTyping.equalsIgnoreCase(mZipCode) && mTimeGap <= mFourHours) {
                    Log.d(TAG, "---equals---mTimeGap=" + mTimeGap);
                    Log.d(TAG, "City: " + mCity + "\nState: " + mState + "\nTime Zone: " + mTimezone);
                }
            }
            else {
                mCurrentTyping = mZipCode;
                isRecorded = true;
                mLastTimeStamp = mCurrTimeStamp;
                Log.d(TAG, "---mCurrentType=" + mCurrentTyping + ", mLastTimeStamp=" + mLastTimeStamp);

                // When several rows match, each one overwrites the fields, so the last row wins.
                for (ZipCodeTimeZone zip : locationList) {
                    zip.getZipCode();
                    mState = zip.getState();
                    mCity = zip.getCity();
                    mTimezone = zip.getTimeZone();
                    mDaylightSavingTime = zip.getDst();

                    Log.d(TAG, "Zip Code: " + zip.getZipCode() + "\nState: "
                            + zip.getState()
                            + "\nCity: " + zip.getCity()
                            + "\nTime Zone: " + zip.getTimeZone()
                            + "\nDaylight Saving Time: " + zip.getDst());
                }

                // Normalizes the offset to "±HH:00", for example "-8" gives showTimezone "8" and
                // becomes "-08:00", and "-10" becomes "-10:00". Values of three or more characters
                // after the sign are left as they are. The database value must have at least one
                // character.
                String showTimezone = mTimezone.substring(1);
                if(showTimezone.length() == 1){
                    mTimezone = mTimezone.substring(0,1) + "0" + showTimezone + ":00";
                }
                else if(showTimezone.length() == 2){
                    mTimezone = mTimezone.substring(0,1) + showTimezone + ":00";
                }
            }

            tvBarRight.setVisibility(View.VISIBLE);
            tvCityName.setText(mCity + ", " + mState);
        } else {
            tvCityName.setText(getResources().getString(R.string.AddSprinklerActivity_no_such_zip_code));
        }
    }

    /**
     * Reuses one dialog instance; a null message hides its text line.
     */
    private void showProgressDialog(String strMsg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }

        if (strMsg != null) {
            mProgressDialog.setText(strMsg);
        } else {
            mProgressDialog.hideText();
        }

        mProgressDialog.show();
    }

    /**
     * Safe to call before any dialog exists; it does nothing then.
     */
    private void dismissProgressDialog() {

        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    /**
     * First step of the chain; its success triggers setTime in CommandCallback.
     */
    private void startDisableDID(){
        mApp.disableDid(mCurDevId, new CommandCallback());
    }

    /**
     * Each command in the chain gets a new instance. Every instance is built on the main thread,
     * inside a click-driven MsgHandler or inside this handler, so the no-argument Handler runs
     * replies on the main thread.
     */
    class CommandCallback implements SendCommandCallback {

        private Handler mCallbackHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.what must be an ordinal of Define.CallbackState; onError and onResponse both
                // post such ordinals.
                Define.CallbackState state = Define.CallbackState.values()[msg.what];

                Bundle bundle = new Bundle();
                switch (state) {
                    case DISABLE_DID_SUCCESS:
                        Log.i(TAG,"callbackHandler(), disable DID success" + ", devID = " + mCurDevId);
                        // The same mDeviceBean, which Next already filled with the TimeBean, is
                        // passed along for each later step.
                        mApp.setTime(mDeviceBean, new CommandCallback());
                        break;

                    case DISABLE_DID_FAIL:{
                        Log.i(TAG,"callbackHandler(), disable DID fail");
                        // Each failure case dismisses the dialog and passes only the device ID on
                        // to the failure screen.
                        mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                        Intent intent = new Intent(AddSprinklerActivity.this, ConnectionFailActivity.class);
                        bundle.putString("mDeviceId", mCurDevId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }

                    case SET_TIME_SUCCESS:
                        Log.i(TAG,"callbackHandler(), set time success");
                        mApp.setZipCode(mDeviceBean, new CommandCallback());
                        break;

                    case SET_TIME_FAIL:{
                        Log.i(TAG,"callbackHandler(), set time fail");
                        mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                        Intent intent = new Intent(AddSprinklerActivity.this, ConnectionFailActivity.class);
                        bundle.putString("mDeviceId", mCurDevId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }

                    case SET_ZIPCODE_SUCCESS:{
                        Log.i(TAG,"callbackHandler(), set zipcode success");
                        mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                        // This sends mDeviceBean, which holds the configured time and location.
                        bundle.putSerializable("com.eltera.sprinkler.mainscreen.MainActivity", mDeviceBean);
                        Intent intent = new Intent(AddSprinklerActivity.this, EasySetupScheduleStep1Activity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }

                    case SET_ZIPCODE_FAIL:{
                        Log.i(TAG,"callbackHandler(), set zipcode fail");
                        mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                        Intent intent = new Intent(AddSprinklerActivity.this, ConnectionFailActivity.class);
                        bundle.putString("mDeviceId", mCurDevId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }

                    default:
                        break;
                }
            }
        };

        @Override
        public void onError(String deviceId, GarveRiaCommand command, int reason) {
            Log.i(TAG,"mSendCommandCallback(), onError(), deviceId = " + deviceId
                    + ", command = " + command.getCmd() + ", errorCode = " + mApp.getDescription(reason));

            // Only set_zipcode, set_time and disable_did errors are turned into FAIL states;
            // errors from other commands are only logged.
            if(command.getCmd().equalsIgnoreCase("set_zipcode")){
                Message msg = mCallbackHandler.obtainMessage();
                msg.what = Define.CallbackState.SET_ZIPCODE_FAIL.ordinal();
                mCallbackHandler.sendMessage(msg);
            }
            else if(command.getCmd().equalsIgnoreCase("set_time")){
                Message msg = mCallbackHandler.obtainMessage();
                msg.what = Define.CallbackState.SET_TIME_FAIL.ordinal();
                mCallbackHandler.sendMessage(msg);
            }
            else if(command.getCmd().equalsIgnoreCase("disable_did")){
                Message msg = mCallbackHandler.obtainMessage();
                msg.what = Define.CallbackState.DISABLE_DID_FAIL.ordinal();
                mCallbackHandler.sendMessage(msg);
            }
        }

        @Override
        public void onResponse(String deviceId, GarveRiaCommand command) {
            Log.i(TAG,"mSendCommandCallback(), onResponse(), deviceId = " + deviceId
                    + ", command = " + command.getCmd());

            // The parser supplies the CallbackState ordinal for a reply; a null result means no
            // message is posted and the chain stops without dismissing the dialog.
            CommandMessage mCommandMessage = CallbackParser.getCommandObject(deviceId, command);
            Message msg = mCallbackHandler.obtainMessage();
            if (mCommandMessage != null) {
                msg.what = mCommandMessage.getWhat();
                mCallbackHandler.sendMessage(msg);
            }
        }

        @Override
        public void onSendOut(String deviceId, GarveRiaCommand command) {
            Log.i(TAG,"mSendCommandCallback(), onSendOut(), deviceId = " + deviceId + ", command = " + command.getCmd());
        }

    }

    /**
     * Static, holding the activity only through a WeakReference, so queued messages do not keep
     * the activity alive. msg.what must be an ACTION ordinal.
     */
    private static class MsgHandler extends Handler {
        private final WeakReference<AddSprinklerActivity> mActivity;
        public MsgHandler(AddSprinklerActivity activity) {

            mActivity = new WeakReference<AddSprinklerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AddSprinklerActivity activity = mActivity.get();
            ACTION state = ACTION.values()[msg.what];
            switch (state) {
                case SHOW_DIALOG:
                    // Shows the dialog with no text before the first device command is sent.
                    activity.showProgressDialog(null);
                    activity.startDisableDID();
                    break;
                case DISMISS_DIALOG:
                    activity.dismissProgressDialog();
                    break;
            }
        }
    }
}
