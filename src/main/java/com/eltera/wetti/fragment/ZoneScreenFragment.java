/*
 * Renders the zone screen for one sprinkler device: a header with weather, city, device name and
 * the zone now watering, then one row per zone with its next scheduled run and a progress gauge.
 * State comes from the DeviceBean that DeviceManager holds for the host intent's Device_Id. initUI
 * reads that bean, drawZoneView works out the running zone and the snooze header, and loadData
 * builds the rows by calling the schedule finders and getWateringLevel, which draws through
 * drawWatering. User actions open dialogs or activities, or send commands through the application
 * object. Replies arrive in CommandCallback, which posts Status codes to handler for view updates,
 * while mDialogHandler shows and hides a single progress dialog.
 */
package com.eltera.wetti.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltera.cloud.Define;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.LocationBean;
import com.eltera.cloud.bean.ManualInfoBean;
import com.eltera.cloud.bean.ScheduleBean;
import com.eltera.cloud.bean.TimeBean;
import com.eltera.cloud.bean.WeatherInfoBean;
import com.eltera.cloud.bean.ZoneBean;
import com.eltera.deprecated.TheAvailableWifiNetworkActivity;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.utils.NotifyService;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.TimeConverter;
import com.eltera.wetti.activity.EasySetupScheduleStep1Activity;
import com.eltera.wetti.activity.SetUpEthernetActivity;
import com.eltera.wetti.activity.WateringDurationActivity;
import com.eltera.wetti.activity.ZipCodeActivity;
import com.eltera.wetti.activity.ZoneScreenMainActivity;
import com.eltera.wetti.activity.ZoneSettingActivity;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.dialog.NotifycationDialog;
import com.eltera.wetti.zipcode.ZipCodeDBHelper;
import com.eltera.wetti.zipcode.ZipCodeTimeZone;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The host activity must implement OnClickNotifyBarListener, which onAttach checks. Many fields
 * below are written by one drawing method and read by another, so the call order inside
 * drawZoneView, loadData and the handler messages matters. Times are compared as minutes since
 * midnight on the device's own clock, derived from the current epoch time and the device's UTC
 * offset string.
 */
public class ZoneScreenFragment  extends GAFragment implements View.OnClickListener{
    private static final String TAG = "ZoneScreenFragment";

    /**
     * Values of isSchedule and of the scheduleNum argument that mean schedule 1 or schedule 2
     * alone. isSchedule 3 has no constant; it means both schedules are in use and switches the
     * rows to the two-schedule layout.
     */
    private final int SCHEDULE_1 = 1;
    private final int SCHEDULE_2 = 2;
    /**
     * These constants are read two ways: as item positions in chooseToSnoozeOrTurnOffDialog and
     * stopManualFrom, and as values compared with mSnoozeType. Item SNOOZE_FOR_TODAY (0) sends
     * snooze value 1, and a stored mSnoozeType of 1 is what equals TURN_OFF_BUZZI_SPRINKLER, so
     * keep both readings in mind when changing either use.
     */
    private final int SNOOZE_FOR_TODAY = 0;
    private final int TURN_OFF_BUZZI_SPRINKLER = 1;
    private final int CHANGE_SCHEDULE = 2;

    /**
     * Holds the snooze menu item while stopManualAlertDialog asks whether to stop manual watering;
     * -1 means no choice is pending, and both buttons of that dialog reset it to -1.
     */
    private int stopManualFrom = -1;
    /**
     * Zero-based index of the zone picked for manual watering or found running it. A row switch
     * tap and getNowWateringZone set it; manualDrawWatering and startWaterAnimation compare it
     * with zone numbers.
     */
    private int whichManual = 0;
    /**
     * One-based zone id that drawWatering last found inside its scheduled window; loadData
     * compares it with the digits of TAG_IV_SWITCH to decide whether the watering-now caption
     * stays visible.
     */
    private int whichNowWatering = 0;

    /**
     * Set true by getNowWateringZone when a manual or scheduled run is found. getNowWateringZone
     * itself does not clear it; setSnoozeView does, when the header title still reads "---" after
     * a scan.
     */
    private boolean nowWatering = false;
    /**
     * Arms one delayed retry in getWeatherInfoFail. The get_weather_info_fail message sets it;
     * starting a retry or drawing weather for the device's zip code clears it.
     */
    private boolean getWeatherAgain = false;

    private ImageView ivWeather;
    private TextView tvTemp;
    private TextView tvCityName;
    private TextView tvTitleNowZoneWhich;
    private TextView tvTitleWateringTimeLeft;
    private TextView tvManualWatering;
    private TextView tvDeviceOff;
    private LinearLayout llLstZone;
    private LinearLayout llNowWateringImg;
    private LinearLayout llNowWateringBlock;

    /**
     * Tag of the row switch that belongs to the manual zone, "switch" plus the zero-based index.
     * While null no switch tag equals it, so no row gets the manual on or off look.
     */
    private String TAG_IV_SWITCH = null;
    /**
     * Tag of the switch last tapped; do_manual_success copies it into TAG_IV_SWITCH.
     */
    private String mSwichWhich = null;
    /**
     * Copy of getStateOfSchedule(): 1 or 2 for one schedule, 3 for both. Other values get the
     * single-schedule row layout with no next-run branch filled and no gauge branch taken.
     */
    private int isSchedule = 0;
    /**
     * Schedule number, 1 or 2, passed as REWRITE to EasySetupScheduleStep1Activity; a negative
     * answer in either overwrite dialog resets it to 0.
     */
    private int reWrite = 0;
    /**
     * Manual run length in minutes and the divisor of the progress ratio in manualDrawWatering; it
     * comes from the manual info bean or from the WateringDurationActivity result.
     */
    private int manualDuration = 0;
    /**
     * Counts weather failures seen by handler, which resets it to 0 once it is positive.
     */
    private int getWeatherCount = 0;

    private String zipCode;

    private LayoutInflater inflater;
    private TextView tvEasySchedule;
    private EditText etSprinklerName;

    /**
     * Zones of the device, indexed from 0. Loops elsewhere address indices 0 to 7 directly and the
     * row background arrays hold eight entries, so the screen expects exactly eight zones.
     */
    private ZoneBean[] mZoneBeanArray;
    private LocationBean mLocationBean;
    private WeatherInfoBean mWeatherInfoBean = null;
    /**
     * Snapshot of mDeviceBean taken at view creation and after each detected change;
     * checkDeviceBean compares the live bean with it to choose between a full initUI and a plain
     * row redraw.
     */
    private DeviceBean mDeviceBeanClone;
    /**
     * The device bean shared through DeviceManager. CommandCallback writes snooze and manual flags
     * into it, and every redraw reads from it.
     */
    private DeviceBean mDeviceBean;
    /**
     * Supplies the device's UTC offset string, such as "-05:00", which is appended to "GMT" for
     * formatting and split on ':' in getDayOfWeek, and a timestamp used for the weather icon's day
     * or night choice.
     */
    private TimeBean mTimeBean = null;
    private String mSprinklerName = null;
    private String mCityName = null;
    private String mCurDevId = null;
    private String mSSID = null;
    /**
     * Weekday label written as a side effect of getTodayWeekDay.
     */
    private String today;

    private Context mContext;

    /**
     * Sunday-first labels. Index n is the getTodayWeekDay value n and schedule slot n+1 for
     * schedule 1 or n+8 for schedule 2; Wednesday, for example, is index 3 and slots 4 and 11.
     */
    private String[] weekDay = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * Slot numbers left behind by the last showSchedule1, showSchedule2, showCMSchedule1 and
     * showCMSchedule2 calls (1..7 for schedule 1, 8..14 for schedule 2). loadData turns them into
     * weekday labels, so each finder must run before its index is read.
     */
    private int index1 = 0;
    private int index2 = 0;
    private int indexCM1 = 0;
    private int indexCM2 = 0;
    /**
     * At most one progress dialog exists: mDialogHandler creates it on SHOW_DIALOG only while the
     * field is null and sets the field back to null after dismissing it.
     */
    private ProgressDialog mProgressDialog = null;
    private ZipCodeDBHelper mZipCodeDBHelper = null;

    /**
     * Numeric form of the device's snooze string: 1 and -1 each disable the row switches and hide
     * the gauges, 0 is normal operation. It is set before each setSnooze command because
     * SET_SNOOZE_SUCCESS writes it back into mDeviceBean.
     */
    private int mSnoozeType = 0;
    /**
     * Static, so the notification container and dialog come from the most recently created view
     * and are shared by every instance of this fragment.
     */
    private static RelativeLayout rltNotifycation;
    private static NotifycationDialog mNotifycationDialog;
    /**
     * A new receiver is made and registered in onResume and unregistered in onPause.
     */
    private NotifyReceiver mReceiver;
    private WettiApplication mApp;
    private TextView tvZoneScreenWifiSetting;
    private TextView tvZoneScreenConnectSsid;
    private TextView tvZoneScreenEthernetSetting;
    /**
     * Extra key whose value is the zero-based zone index, not a bean.
     */
    public static final String ZONE_BEAN_FROM_ZONE_SCREEN = "ZONE_BEAN_FROM_ZONE_SCREEN";
    /**
     * Extra keys for two-element String arrays of weekday label and start time text. An array
     * keeps null entries when loadData does not fill that schedule, and holds "" and "none" when
     * the zone has no active slot of either kind.
     */
    public static final String NEXT_TIME1_FROM_ZONE_SCREEN = "next time1 from zone screen";
    public static final String NEXT_TIME2_FROM_ZONE_SCREEN = "next time2 from zone screen";

    /**
     * For notification dialog send info to the host activity
     */
    public static OnClickNotifyBarListener mCallback;

    /**
     * Interface for notification dialog send own message
     */
    public interface OnClickNotifyBarListener
    {
        public void OnClickNotifyBar(int what, Object arg);
    }

    /**
     * Read both ways: outgoing it carries the zero-based zone index to WateringDurationActivity,
     * incoming it carries the chosen duration, which manualDrawWatering treats as minutes.
     */
    public static final String MANUAL_FROM_ZONE_SCREEN = "MANUAL_FROM_ZONE_SCREEN";
    /**
     * Request codes that onActivityResult tells apart.
     */
    public static final int MANUAL_RESULT = 555;

    public static final int ZIPCODE_RESULT = 666;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            mCallback = (OnClickNotifyBarListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnClickNotifyBarListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The device must already be in DeviceManager's sprinklerArrayMap under the host intent's
        // Device_Id extra; mTimeBean and all later drawing depend on the bean found here.
        mDeviceBean = DeviceManager.getInstance().sprinklerArrayMap.get(getActivity().getIntent().getStringExtra("Device_Id")).getDeviceBean();
        mTimeBean = mDeviceBean.getTimeBean();
        View view = inflater.inflate(R.layout.activity_zone_screen, container, false);

        mContext = getActivity();
        mApp = (WettiApplication)mContext.getApplicationContext();
        // Replaces the static dialog so broadcast notices are shown in this view's container.
        mNotifycationDialog = new NotifycationDialog(getActivity());

        // Static and replaced by each new view; the mApp commands in this class pass it so their
        // replies reach the fragment that created it.
        mCommandCallback = new CommandCallback();
        mZipCodeDBHelper = new ZipCodeDBHelper(mContext);

        tvZoneScreenWifiSetting = (TextView) view.findViewById(R.id.tvZoneScreenWifiSetting);
        tvZoneScreenConnectSsid = (TextView) view.findViewById(R.id.tvZoneScreenConnectSsid);
        tvZoneScreenEthernetSetting = (TextView) view.findViewById(R.id.tvZoneScreenEthernetSetting);
        tvDeviceOff = (TextView) view.findViewById(R.id.tvDeviceOff);
        llNowWateringBlock = (LinearLayout) view.findViewById(R.id.llNowWateringBlock);
        llNowWateringImg = (LinearLayout) view.findViewById(R.id.llNowWateringImg);
        tvTitleWateringTimeLeft = (TextView) view.findViewById(R.id.tvTitleWateringTimeLeft);
        tvTemp = (TextView) view.findViewById(R.id.tvTemp);
        tvTitleNowZoneWhich = (TextView) view.findViewById(R.id.tvTitleNowZoneWhich);
        tvManualWatering = (TextView) view.findViewById(R.id.tvManualWatering);
        etSprinklerName = (EditText)view.findViewById(R.id.editSprinklerName);
        tvCityName = (TextView)view.findViewById(R.id.cityName);
        tvEasySchedule = (TextView)view.findViewById(R.id.tvEasySchedule);
        ivWeather = (ImageView)view.findViewById(R.id.ivWeather);
        llLstZone = (LinearLayout)view.findViewById(R.id.llLstZone);

        rltNotifycation = (RelativeLayout) view.findViewById(R.id.notifycation);

        etSprinklerName.setBackgroundResource(R.drawable.device_bar_white);
        // Drops any colour filter on the plain white background so the name bar is drawn untinted.
        etSprinklerName.getBackground().setColorFilter(null);
        etSprinklerName.setOnClickListener(this);
        tvZoneScreenWifiSetting.setOnClickListener(this);
        ivWeather.setOnClickListener(this);
        tvCityName.setOnClickListener(this);
        tvTemp.setOnClickListener(this);
        tvEasySchedule.setOnClickListener(this);
        tvZoneScreenEthernetSetting.setOnClickListener(this);

        // Placeholder until getWeatherInfoDrawView writes the maximum and minimum temperatures.
        tvTemp.setText("--/--");
        tvManualWatering.setVisibility(View.GONE);

        // Long zone names in the header are cut to one line of about six ems with an ellipsis.
        tvTitleNowZoneWhich.setMaxEms(6);
        tvTitleNowZoneWhich.setEllipsize(TextUtils.TruncateAt.END);
        tvTitleNowZoneWhich.setSingleLine(true);

        // Read before initUI so that suggestWatering, used while drawing the rows, sees the stored
        // weather state.
        mWeatherInfoBean = mDeviceBean.getWeatherInfoBean();
        try {
            // The clone is the baseline that checkDeviceBean compares with on every resume.
            mDeviceBeanClone = (DeviceBean)mDeviceBean.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        if (Locale.getDefault().getLanguage().equals("es")) {
            // Smaller text size for Spanish
            tvEasySchedule.setTextSize(16f);
            tvZoneScreenWifiSetting.setTextSize(16f);
            tvZoneScreenEthernetSetting.setTextSize(16f);
        }

        // initUI must run first: it sets isSchedule, mZoneBeanArray and the labels the rows need.
        // getWeatherInfoDrawView then uses mTimeBean and mWeatherInfoBean read above.
        initUI();
        getWeatherInfoDrawView();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        mReceiver = new NotifyReceiver();
        // Listens only for NotifycationDialog.NOTIFY_BROADCAST_ACTION; NotifyReceiver checks the
        // action again before reading extras.
        IntentFilter filter = new IntentFilter(NotifycationDialog.NOTIFY_BROADCAST_ACTION);
        getActivity().registerReceiver(mReceiver, filter);

        Intent intent = new Intent(getActivity(), NotifyService.class);
        getActivity().startService(intent);

        checkDeviceBean();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        getActivity().unregisterReceiver(mReceiver);

        Intent intent = new Intent(getActivity(), NotifyService.class);
        getActivity().stopService(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.ivWeather:
                Intent ivWeatherIntent = new Intent(getActivity(), ZipCodeActivity.class);
                startActivityForResult(ivWeatherIntent, ZIPCODE_RESULT);
                break;
            case R.id.tvTemp:
                Intent tvTempIntent = new Intent(getActivity(), ZipCodeActivity.class);
                startActivityForResult(tvTempIntent, ZIPCODE_RESULT);
                break;
            case R.id.cityName:
                Intent tvCityNameIntent = new Intent(getActivity(), ZipCodeActivity.class);
                startActivityForResult(tvCityNameIntent, ZIPCODE_RESULT);
                break;
            case R.id.editSprinklerName:
                // Rename dialog; see editDialog for how Save validates before closing.
                editDialog().show();
                break;
            case R.id.tvEasySchedule:
                // With one schedule in use the overwrite target is that schedule; with both (3)
                // the user first picks which one. When manual watering runs, the confirmation text
                // is prefixed with the stop-manual message so the user knows it will end.
                if (isSchedule == SCHEDULE_1) {
                    reWrite = 1;
                    if (isManualNow()) {
                        UIUtils.showAlertDialog(getActivity(), getResources().getString(R.string.zone_screen_stop_manual_dialog_message) +
                                "\n----------\n" + getResources().getString(R.string.zone_screen_easy_setup_schedule_dialog_confirm_overwrite), R.string.yes, R.string.cancel, mOverwriteOneScheduleListener);
                    }
                    else {
                        UIUtils.showAlertDialog(getActivity(), getResources().getString(R.string.zone_screen_easy_setup_schedule_dialog_confirm_overwrite), R.string.yes, R.string.cancel, mOverwriteOneScheduleListener);
                    }
                }
                else if (isSchedule == SCHEDULE_2) {
                    reWrite = 2;
                    if (isManualNow()) {
                        UIUtils.showAlertDialog(getActivity(), getResources().getString(R.string.zone_screen_stop_manual_dialog_message) +
                                "\n----------\n" + getResources().getString(R.string.zone_screen_easy_setup_schedule_dialog_confirm_overwrite), R.string.yes, R.string.cancel, mOverwriteOneScheduleListener);
                    }
                    else {
                        UIUtils.showAlertDialog(getActivity(), getResources().getString(R.string.zone_screen_easy_setup_schedule_dialog_confirm_overwrite), R.string.yes, R.string.cancel, mOverwriteOneScheduleListener);
                    }
                }
                else if (isSchedule == 3) {
                    chooseScheduleToOverwriteDialog().show();
                }
                break;
            case R.id.tvZoneScreenWifiSetting:
                // Both network screens receive the whole device bean as a serializable extra.
                Intent intentWifi = new Intent(getActivity(), TheAvailableWifiNetworkActivity.class);
                Bundle bundleWifi = new Bundle();
                bundleWifi.putSerializable("com.eltera.deprecated.SelectMethodOfNetworkConfigurationActivity", mDeviceBean);//key需一致
                intentWifi.putExtras(bundleWifi);
                startActivity(intentWifi);

                break;
            case R.id.tvZoneScreenEthernetSetting:
                Intent intentEthernet = new Intent(getActivity(), SetUpEthernetActivity.class);
                Bundle bundleEthernet = new Bundle();
                bundleEthernet.putSerializable("com.eltera.deprecated.SelectMethodOfNetworkConfigurationActivity", mDeviceBean);//key需一致
                intentEthernet.putExtras(bundleEthernet);
                startActivity(intentEthernet);

                break;
        }
    }

    /**
     * Reads schedule mode, zones and zip code from the bean, fills the city, name and network
     * labels, then draws the rows. The city comes from the stored location when present; otherwise
     * a zip code of exactly five characters is looked up in the local database and the result
     * saved back into the bean.
     */
    private void initUI() {
        Log.d(TAG, "initUI");
        isSchedule = mDeviceBean.getStateOfSchedule();
        mZoneBeanArray = mDeviceBean.getZoneBeanArray();
        zipCode = mDeviceBean.getZipCode();
        Log.d(TAG, "isSchedule == "+isSchedule+", zipCode: "+zipCode);
        if (mDeviceBean.getLocationBean() != null) {
            mLocationBean = mDeviceBean.getLocationBean();
            Log.d(TAG, "mDeviceBean.getLocationBean() != null, city: "+mLocationBean.getCityName());
            mCityName = mLocationBean.getCityName();
            tvCityName.setText(mCityName);
        } else {
            Log.d(TAG, "mDeviceBean.getLocationBean() == null");
            // A fresh LocationBean gives getCityNameFromZipCode an object to fill even when the
            // lookup is skipped.
            mLocationBean = new LocationBean();
            if (zipCode != null) {
                if (zipCode.length() == 5) {
                    getCityNameFromZipCode();
                }
            }
        }

        if (mDeviceBean.getSnooze() != null) {
            // Integer.valueOf parses the snooze string, so "-1" gives -1; a non-numeric string
            // throws NumberFormatException.
            mSnoozeType = Integer.valueOf(mDeviceBean.getSnooze());
        }

        mCurDevId = mDeviceBean.getDeviceId();
        mSprinklerName = mDeviceBean.getName();
        if (mSprinklerName != null) {
            etSprinklerName.setText(mSprinklerName);
        }

        // The SSID line is shown only when a Wi-Fi bean exists with a non-empty SSID; otherwise
        // the setting link reads as a set-up prompt and the SSID line is hidden.
        if (mDeviceBean.getWifiBean() != null && !mDeviceBean.getWifiBean().getSsid().equalsIgnoreCase("")) {
            mSSID = mDeviceBean.getWifiBean().getSsid();
            tvZoneScreenConnectSsid.setText(String.format(getResources().getString(R.string.zone_screen_title_connect_to), mSSID));
        } else {
            tvZoneScreenWifiSetting.setText(getResources().getString(R.string.zone_screen_title_set_wifi_connection));
            tvZoneScreenConnectSsid.setVisibility(View.GONE);
        }

        // Draws the header state and rows from the values just read.
        drawZoneView();
    }

    /**
     * Order matters: getNowWateringZone sets nowWatering, TAG_IV_SWITCH and the "---" title, which
     * setSnoozeView reads, and both must finish before loadData builds rows that read
     * TAG_IV_SWITCH and mSnoozeType.
     */
    private void drawZoneView() {
        // Old rows are removed first because loadData only appends.
        llLstZone.removeAllViews();
        llLstZone.invalidate();

        getNowWateringZone();
        setSnoozeView();

        inflater = LayoutInflater.from(getActivity());
        loadData();
    }

    @SuppressLint("NewApi")
    private void loadData(){
        // Epoch seconds; getDeviceTimeMin turns them into minutes since the device's midnight, so
        // 10:30 device time gives 630.
        String timeStamp = Long.toString(System.currentTimeMillis()/1000);
        int nowTimeinMin = getDeviceTimeMin(timeStamp, mTimeBean.getTimeDiff());
        // 10000 marks that no active CM slot was found; the tests below also check != 10000 so the
        // marker is never treated as a finish time.
        int mBeforeFinishTime = 10000;
        int mBeforeFinishTime2 = 10000;

        if (isSchedule == 1) {
            // Walks zones 7 down to 0 and stops at the first active one, so the finish belongs to
            // the highest-index zone; a start of 1400 plus 60 minutes gives 1460, which exceeds a
            // current minute of 30 and later sets temp to -1.
            for(int j=7; j>=0; j--){
                if(mZoneBeanArray[j].getCMSchedule(getTodayWeekDay()+1).getActive()){
                    mBeforeFinishTime = mZoneBeanArray[j].getCMSchedule(getTodayWeekDay()+1).getStartTime()+mZoneBeanArray[j].getCMSchedule(getTodayWeekDay()+1).getDuration();
                    break;
                }
            }
        } else if (isSchedule == 2){
            for(int j=7; j>=0; j--){
                if(mZoneBeanArray[j].getCMSchedule(getTodayWeekDay()+8).getActive()){
                    mBeforeFinishTime2 = mZoneBeanArray[j].getCMSchedule(getTodayWeekDay()+8).getStartTime()+mZoneBeanArray[j].getCMSchedule(getTodayWeekDay()+8).getDuration();
                    break;
                }
            }
        } else {
            // Mode 3 (and any other value) needs both finish markers.
            for(int j=7; j>=0; j--){
                if(mZoneBeanArray[j].getCMSchedule(getTodayWeekDay()+1).getActive()){
                    mBeforeFinishTime = mZoneBeanArray[j].getCMSchedule(getTodayWeekDay()+1).getStartTime()+mZoneBeanArray[j].getCMSchedule(getTodayWeekDay()+1).getDuration();
                    break;
                }
            }
            for(int j=7; j>=0; j--){
                if(mZoneBeanArray[j].getCMSchedule(getTodayWeekDay()+8).getActive()){
                    mBeforeFinishTime2 = mZoneBeanArray[j].getCMSchedule(getTodayWeekDay()+8).getStartTime()+mZoneBeanArray[j].getCMSchedule(getTodayWeekDay()+8).getDuration();
                    break;
                }
            }
        }

        Log.i(TAG, "mBeforeFinishTime = " + mBeforeFinishTime + ", mBeforeFinishTime2 = " + mBeforeFinishTime2 + ", nowTime = " + nowTimeinMin);

        // Everything below is per zone; the anonymous listeners capture index and the two next-run
        // arrays, so each row keeps its own values.
        for (int i=0; i<mZoneBeanArray.length; i++) {
            View vZone;
            final int index = i;
            final String[] nextRuntimeSch1 = new String[2];
            final String[] nextRuntimeSch2 = new String[2];

            // Two-schedule mode uses a layout with a second time, duration, done icon and snooze
            // marker.
            if (isSchedule == 3) {
                vZone = inflater.inflate(R.layout.item_zone_screen_two_schedule, null);
            } else {
                vZone = inflater.inflate(R.layout.item_zone_screen, null);
            }

            TimeConverter mTimeConverter = new TimeConverter();
            TextView tvName = (TextView)vZone.findViewById(R.id.tvName);
            TextView tvWateringTime = (TextView) vZone.findViewById(R.id.tvWateringTime);

            ImageView ivWateringDone = (ImageView)vZone.findViewById(R.id.ivWateringDone);
            ImageView ivWateringDoneSch2 = (ImageView)vZone.findViewById(R.id.ivWateringDoneSch2);

            ImageView ivStatus0 = (ImageView)vZone.findViewById(R.id.ivStatus0);
            ImageView ivStatus25 = (ImageView)vZone.findViewById(R.id.ivStatus25);
            ImageView ivStatus50 = (ImageView)vZone.findViewById(R.id.ivStatus50);
            ImageView ivStatus75 = (ImageView)vZone.findViewById(R.id.ivStatus75);
            Button btStatusFill = (Button)vZone.findViewById(R.id.btStatusFill);

            final ImageView ivSch1 = (ImageView)vZone.findViewById(R.id.ivSch1);
            // Single-schedule rows show which schedule they follow; two-schedule rows keep the
            // icons from their layout.
            if (isSchedule == SCHEDULE_1) {
                ivSch1.setBackgroundResource(R.drawable.ico_schedule_1);
            }
            else if (isSchedule == SCHEDULE_2) {
                ivSch1.setBackgroundResource(R.drawable.ico_schedule_2);
            }

            RelativeLayout rlClickRight = (RelativeLayout) vZone.findViewById(R.id.rlClickRight);
            final ImageView imgSnooze = (ImageView)vZone.findViewById(R.id.imgSnooze);
            final ImageView ivSwitch = (ImageView)vZone.findViewById(R.id.ivSwitch);
            final TextView tvTime = (TextView)vZone.findViewById(R.id.tvTime);
            final TextView tvSwitchOn = (TextView)vZone.findViewById(R.id.tvSwitchOn);

            // The tag identifies the row's switch, "switch2" for the third zone, and is compared
            // with TAG_IV_SWITCH further down.
            ivSwitch.setTag("switch"+i);
            ivSwitch.setImageResource(R.drawable.btn_manual_off_selector);
            tvSwitchOn.setVisibility(View.GONE);

            RelativeLayout rlZoneScreenIndex = (RelativeLayout) vZone.findViewById(R.id.rlZoneScreenIndex);
            // Backgrounds are indexed by i, so at most eight rows fit. Two-schedule rows pass
            // their second done icon to getWateringLevel; single rows pass null, and drawWatering
            // then uses ivWateringDone for schedule 2.
            if (isSchedule == 3) {
                int[] bg = new int[] {R.drawable.bg2_zone1, R.drawable.bg2_zone2, R.drawable.bg2_zone3, R.drawable.bg2_zone4,
                        R.drawable.bg2_zone5, R.drawable.bg2_zone6, R.drawable.bg2_zone7, R.drawable.bg2_zone8};
                rlZoneScreenIndex.setBackgroundResource(bg[i]);
                getWateringLevel(i+1, tvSwitchOn, ivWateringDone, ivWateringDoneSch2, ivStatus0, ivStatus25, ivStatus50, ivStatus75, btStatusFill);
            } else {
                int[] bg = new int[] {R.drawable.bg_zone1, R.drawable.bg_zone2, R.drawable.bg_zone3, R.drawable.bg_zone4,
                        R.drawable.bg_zone5, R.drawable.bg_zone6, R.drawable.bg_zone7, R.drawable.bg_zone8};
                rlZoneScreenIndex.setBackgroundResource(bg[i]);
                getWateringLevel(i+1, tvSwitchOn, ivWateringDone, null, ivStatus0, ivStatus25, ivStatus50, ivStatus75, btStatusFill);
            }

            // Opens zone settings with the device id, the zero-based zone index and this row's
            // next-run arrays. The arrays are captured by reference and filled further down in
            // this iteration, before a tap can happen.
            rlClickRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), ZoneSettingActivity.class);
                    mIntent.putExtra("Device_Id", mDeviceBean.getDeviceId());
                    mIntent.putExtra(ZONE_BEAN_FROM_ZONE_SCREEN, index);
                    mIntent.putExtra(NEXT_TIME1_FROM_ZONE_SCREEN, nextRuntimeSch1);
                    mIntent.putExtra(NEXT_TIME2_FROM_ZONE_SCREEN, nextRuntimeSch2);
                    startActivity(mIntent);
                }
            });

            // If manual watering runs on this very zone (whichzone is one-based, hence index+1),
            // the tap asks to disable it. Otherwise it records the zone and asks to start manual
            // watering, showing the 48hour confirmation first when the weather suggestion is "2".
            ivSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (isManualNow() && mDeviceBean.getManualInfoBean().getWhichzone().equals(String.valueOf(index+1))) {
                        mSwichWhich = (String)ivSwitch.getTag();
                        whichManual = index;
                        UIUtils.showAlertDialog(getActivity(), getResources().getString(R.string.zone_screen_dialog_disable_manual), R.string.ok, R.string.cancel,
                                mConfirmDisableManualWateringListener);
                    }
                    else {
                        mSwichWhich = (String)ivSwitch.getTag();
                        whichManual = index;
                        if (mWeatherInfoBean.getSuggestWatering().equals("2")) {
                            UIUtils.showAlertDialog(getActivity(), getResources().getString(R.string.zone_screen_dialog_do_manual_48hour_confirm), R.string.yes, R.string.no, mConfirm48hoursManualWateringListener);
                        }
                        else {
                            UIUtils.showAlertDialog(getActivity(), getResources().getString(R.string.zone_screen_dialog_do_manual_confirm), R.string.ok, R.string.cancel,
                                    mConfirmDoManualWateringListener);
                        }
                    }
                }
            });

            // Zone names are cut to one line of about five ems with an ellipsis.
            String zoneName = mZoneBeanArray[i].getName();
            tvName.setText(zoneName);
            tvName.setMaxEms(5);
            tvName.setEllipsize(TextUtils.TruncateAt.END);
            tvName.setSingleLine(true);

            String mStartTime;
            String mCMStartTime;
            int mDuration;
            int mCMDuration;

            String sch1;
            String cmSch1;
            String sch2;
            String cmSch2;

            int day;

            // 0 means the finders start from today's slot, -1 that the previous day's run is still
            // finishing; the Sunday wrap for -1 happens inside the finders.
            int temp = 0;
            int temp2 = 0;
            if (isSchedule == 1) {
                // A finish of 1460 with a current minute of 30 gives temp -1, so schedule 1 is
                // looked up from yesterday's slot.
                if (mBeforeFinishTime > nowTimeinMin && mBeforeFinishTime != 10000) {
                    temp = -1;
                }
                // Each finder call also stores its slot number in index1 or indexCM1, read just
                // below. Start minutes pass through TimeConverter.intToStr and then
                // getStartTimeFrom24hrsToAMPM. The finders are called again for the durations,
                // which recomputes the same slots.
                mStartTime = getStartTimeFrom24hrsToAMPM(mTimeConverter.intToStr(showSchedule1(i+1, temp).getStartTime()));
                mCMStartTime = getStartTimeFrom24hrsToAMPM(mTimeConverter.intToStr(showCMSchedule1(i+1, temp).getStartTime()));

                mDuration = showSchedule1(i+1, temp).getDuration();
                mCMDuration = showCMSchedule1(i+1, temp).getDuration();

                Log.d(TAG, "isSchedule == 1 >>>>>" + "zoneName: " + zoneName + ", mStartTime: " + mStartTime + ", mDuration: " + mDuration + ", temp:" + temp);
                Log.d(TAG, "isSchedule == 1 >>>>>" + "zoneName: " + zoneName + ", mCMStartTime: " + mCMStartTime + ", mDuration: " + mCMDuration + ", temp:" + temp);

                // index1 and indexCM1 lie in 1..7, so subtracting 1 picks the weekday label; slot
                // 5 gives "Thu".
                sch1 = weekDay[index1-1];
                cmSch1 = weekDay[indexCM1-1];

                // Four cases: no active slot of either kind shows "none"; only CM slots show the
                // CM run; both kinds walk forward from today and the first day matching either
                // slot wins, with the regular slot checked first on the same day; only regular
                // slots show the regular run.
                if (thisZoneSch1IsDisable(i)) {
                    if (thisZoneCMSch1IsDisable(i)) {
                        tvTime.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch1), "", "none"));
                        tvWateringTime.setText(String.valueOf(mDuration));
                        nextRuntimeSch1[0] = "";
                        nextRuntimeSch1[1] = "none";
                    } else {
                        tvTime.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch1), cmSch1, mCMStartTime));
                        tvWateringTime.setText(String.valueOf(mCMDuration));
                        nextRuntimeSch1[0] = cmSch1;
                        nextRuntimeSch1[1] = mCMStartTime;
                    }
                } else {
                    if (!thisZoneCMSch1IsDisable(i)) {
                        day = getTodayWeekDay();
                        // Both indices lie in 1..7, so this seven-step walk through the weekdays
                        // meets one of them. With today Wednesday (3), index1 5 and indexCM1 4,
                        // day 3 equals indexCM1-1, so the CM run is shown.
                        for (int a = 0; a < 7; a++) {
                            if (day == index1 - 1) {
                                tvTime.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch1), sch1, mStartTime));
                                tvWateringTime.setText(String.valueOf(mDuration));
                                nextRuntimeSch1[0] = sch1;
                                nextRuntimeSch1[1] = mStartTime;
                                break;
                            } else if (day == indexCM1 - 1) {
                                tvTime.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch1), cmSch1, mCMStartTime));
                                tvWateringTime.setText(String.valueOf(mCMDuration));
                                nextRuntimeSch1[0] = cmSch1;
                                nextRuntimeSch1[1] = mCMStartTime;
                                break;
                            } else {
                                // Saturday (6) wraps to Sunday (0).
                                if (day != 6) {
                                    day++;
                                } else {
                                    day = 0;
                                }
                            }
                        }
                    } else {
                        tvTime.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch1), sch1, mStartTime));
                        tvWateringTime.setText(String.valueOf(mDuration));
                        nextRuntimeSch1[0] = sch1;
                        nextRuntimeSch1[1] = mStartTime;
                    }
                }

            } else if (isSchedule == 2) {
                // Same previous-day test as schedule 1, against the schedule 2 marker.
                if (mBeforeFinishTime2 > nowTimeinMin && mBeforeFinishTime2 != 10000) {
                    temp2 = -1;
                }
                mStartTime = getStartTimeFrom24hrsToAMPM(mTimeConverter.intToStr(showSchedule2(i+1, temp2).getStartTime()));
                mCMStartTime = getStartTimeFrom24hrsToAMPM(mTimeConverter.intToStr(showCMSchedule2(i+1, temp2).getStartTime()));

                mDuration = showSchedule2(i+1, temp2).getDuration();
                mCMDuration = showCMSchedule2(i+1, temp2).getDuration();

                Log.d(TAG, "isSchedule == 2 >>>>>" + "zoneName: " + zoneName + ", mStartTime: " + mStartTime + ", mDuration: " + mDuration + ", temp2: " + temp2);
                Log.d(TAG, "isSchedule == 2 >>>>>" + "zoneName: " + zoneName + ", mCMStartTime: " + mCMStartTime + ", mCMDuration: " + mCMDuration + ", temp2: " + temp2);

                // Schedule 2 slots run 8..14, so subtracting 8 gives the weekday index; slot 11
                // gives "Wed".
                sch2 = weekDay[index2-8];
                cmSch2 = weekDay[indexCM2-8];

                // Default before the branches below overwrite it. nextRuntimeSch1 is not written
                // in this mode and keeps null entries.
                nextRuntimeSch2[0] = sch2;
                nextRuntimeSch2[1] = mStartTime;

                if (thisZoneSch2IsDisable(i)) {
                    if (thisZoneCMSch2IsDisable(i)) {
                        tvWateringTime.setText(String.valueOf(mDuration));
                        tvTime.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch2), "", "none"));
                        nextRuntimeSch2[0] = "";
                        nextRuntimeSch2[1] = "none";
                    } else {
                        tvWateringTime.setText(String.valueOf(mCMDuration));
                        tvTime.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch2), cmSch2, mCMStartTime));
                        nextRuntimeSch2[0] = cmSch2;
                        nextRuntimeSch2[1] = mCMStartTime;
                    }
                } else {
                    // Same forward walk as schedule 1, using index2-8 and indexCM2-8.
                    if (!thisZoneCMSch2IsDisable(i)) {
                        day = getTodayWeekDay();
                        for (int a = 0; a < 7; a++) {
                            if (day == index2 - 8) {
                                tvWateringTime.setText(String.valueOf(mDuration));
                                tvTime.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch2), sch2, mStartTime));
                                nextRuntimeSch2[0] = sch2;
                                nextRuntimeSch2[1] = mStartTime;
                                break;
                            } else if (day == indexCM2 - 8) {
                                tvWateringTime.setText(String.valueOf(mCMDuration));
                                tvTime.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch2), cmSch2, mCMStartTime));
                                nextRuntimeSch2[0] = cmSch2;
                                nextRuntimeSch2[1] = mCMStartTime;
                                break;
                            } else {
                                if (day != 6) {
                                    day++;
                                } else {
                                    day = 0;
                                }
                            }
                        }
                    } else {
                        tvWateringTime.setText(String.valueOf(mDuration));
                        tvTime.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch2), sch2, mStartTime));
                        nextRuntimeSch2[0] = sch2;
                        nextRuntimeSch2[1] = mStartTime;
                    }
                }
            }
            else if (isSchedule == 3) {
                // Each schedule has its own temp, as either may have a run carrying over from the
                // previous day.
                if (mBeforeFinishTime > nowTimeinMin && mBeforeFinishTime != 10000) {
                    temp = -1;
                }
                if (mBeforeFinishTime2 > nowTimeinMin && mBeforeFinishTime2 != 10000) {
                    temp2 = -1;
                }
                // These views exist only in the two-schedule layout.
                final TextView tvWateringTimeSch2 = (TextView) vZone.findViewById(R.id.tvWateringTimeSch2);
                final TextView tvTime2 = (TextView) vZone.findViewById(R.id.tvTimeSch2);
                final ImageView imgSnooze2 = (ImageView)vZone.findViewById(R.id.imgSnooze2);

                // Schedule 1 uses temp and schedule 2 uses temp2, so one can look back a day while
                // the other looks from today.
                mStartTime = getStartTimeFrom24hrsToAMPM(mTimeConverter.intToStr(showSchedule1(i+1, temp).getStartTime()));
                mCMStartTime = getStartTimeFrom24hrsToAMPM(mTimeConverter.intToStr(showCMSchedule1(i+1, temp).getStartTime()));
                String mStartTime2 = getStartTimeFrom24hrsToAMPM(mTimeConverter.intToStr(showSchedule2(i+1, temp2).getStartTime()));
                String mCMStartTime2 = getStartTimeFrom24hrsToAMPM(mTimeConverter.intToStr(showCMSchedule2(i+1, temp2).getStartTime()));

                mDuration = showSchedule1(i + 1, temp).getDuration();
                mCMDuration = showCMSchedule1(i+1, temp).getDuration();
                int mDuration2 = showSchedule2(i + 1, temp2).getDuration();
                int mCMDuration2 = showCMSchedule2(i+1, temp2).getDuration();

                Log.d(TAG, "isSchedule == 3 >>>>>" + "zoneName: " + zoneName + ", mStartTime1: " + mStartTime + ", mDuration1: " + mDuration);
                Log.d(TAG, "isSchedule == 3 >>>>>" + "zoneName: " + zoneName + ", mCMStartTime1: " + mCMStartTime + ", mDuration: " + mCMDuration);
                Log.d(TAG, "isSchedule == 3 >>>>>" + "zoneName: " + zoneName + ", mStartTime2: " + mStartTime2 + ", mDuration2: " + mDuration2);
                Log.d(TAG, "isSchedule == 3 >>>>>" + "zoneName: " + zoneName + ", mCMStartTime2: " + mCMStartTime2 + ", mCMDuration2: " + mCMDuration2);

                sch1 = weekDay[index1-1];
                cmSch1 = weekDay[indexCM1-1];
                sch2 = weekDay[index2-8];
                cmSch2 = weekDay[indexCM2-8];

                // Schedule 1 next run, chosen with the same four cases as in single-schedule mode.
                if (thisZoneSch1IsDisable(i)) {
                    if (thisZoneCMSch1IsDisable(i)) {
                        tvWateringTime.setText(String.valueOf(mDuration));
                        tvTime.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch1), "", "none"));
                        nextRuntimeSch1[0] = "";
                        nextRuntimeSch1[1] = "none";
                    } else {
                        tvWateringTime.setText(String.valueOf(mCMDuration));
                        tvTime.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch1), cmSch1, mCMStartTime));
                        nextRuntimeSch1[0] = cmSch1;
                        nextRuntimeSch1[1] = mCMStartTime;
                    }
                } else {
                    if (!thisZoneCMSch1IsDisable(i)) {
                        day = getTodayWeekDay();
                        for (int a = 0; a < 7; a++) {
                            if (day == index1 - 1) {
                                tvTime.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch1), sch1, mStartTime));
                                tvWateringTime.setText(String.valueOf(mDuration));
                                nextRuntimeSch1[0] = sch1;
                                nextRuntimeSch1[1] = mStartTime;
                                break;
                            } else if (day == indexCM1 - 1) {
                                tvTime.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch1), cmSch1, mCMStartTime));
                                tvWateringTime.setText(String.valueOf(mCMDuration));
                                nextRuntimeSch1[0] = cmSch1;
                                nextRuntimeSch1[1] = mCMStartTime;
                                break;
                            } else {
                                if (day != 6) {
                                    day++;
                                } else {
                                    day = 0;
                                }
                            }
                        }
                    } else {
                        tvTime.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch1), sch1, mStartTime));
                        tvWateringTime.setText(String.valueOf(mDuration));
                        nextRuntimeSch1[0] = sch1;
                        nextRuntimeSch1[1] = mStartTime;
                    }
                }
                // Schedule 2 next run, written to the second set of views.
                if (thisZoneSch2IsDisable(i)) {
                    if (thisZoneCMSch2IsDisable(i)) {
                        tvWateringTimeSch2.setText(String.valueOf(mDuration2));
                        tvTime2.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch2), "", "none"));
                        nextRuntimeSch2[0] = "";
                        nextRuntimeSch2[1] = "none";
                    } else {
                        tvWateringTimeSch2.setText(String.valueOf(mCMDuration2));
                        tvTime2.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch2), cmSch2, mCMStartTime2));
                        nextRuntimeSch2[0] = cmSch2;
                        nextRuntimeSch2[1] = mCMStartTime2;
                    }
                } else {
                    if (!thisZoneCMSch2IsDisable(i)) {
                        day = getTodayWeekDay();
                        for (int a = 0; a < 7; a++) {
                            if (day == index2 - 8) {
                                tvWateringTimeSch2.setText(String.valueOf(mDuration2));
                                tvTime2.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch2), sch2, mStartTime2));
                                nextRuntimeSch2[0] = sch2;
                                nextRuntimeSch2[1] = mStartTime2;
                                break;
                            } else if (day == indexCM2 - 8) {
                                tvWateringTimeSch2.setText(String.valueOf(mCMDuration2));
                                tvTime2.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch2), cmSch2, mCMStartTime2));
                                nextRuntimeSch2[0] = cmSch2;
                                nextRuntimeSch2[1] = mCMStartTime2;
                                break;
                            } else {
                                if (day != 6) {
                                    day++;
                                } else {
                                    day = 0;
                                }
                            }
                        }
                    } else {
                        tvWateringTimeSch2.setText(String.valueOf(mDuration2));
                        tvTime2.setText(String.format(getResources().getString(R.string.item_zone_screen_title_next_run_sch2), sch2, mStartTime2));
                        nextRuntimeSch2[0] = sch2;
                        nextRuntimeSch2[1] = mStartTime2;
                    }
                }

                // While snoozed for today (mSnoozeType 1) or off (-1) the switch cannot be tapped
                // and shows the off image; only state 1 shows the snooze markers. Otherwise the
                // manual zone's switch shows on or off depending on isManualNow.
                if (mSnoozeType == TURN_OFF_BUZZI_SPRINKLER) {
                    ivSwitch.setClickable(false);
                    ivSwitch.setImageResource(R.drawable.btn_switch_off_n);
                    imgSnooze.setVisibility(View.VISIBLE);
                    imgSnooze2.setVisibility(View.VISIBLE);
                }
                else if (mSnoozeType == -1) {
                    ivSwitch.setClickable(false);
                    ivSwitch.setImageResource(R.drawable.btn_switch_off_n);
                    imgSnooze.setVisibility(View.GONE);
                    imgSnooze2.setVisibility(View.GONE);
                }
                else {
                    imgSnooze.setVisibility(View.GONE);
                    imgSnooze2.setVisibility(View.GONE);
                    if(ivSwitch.getTag().equals(TAG_IV_SWITCH) && isManualNow()){
                        ivSwitch.setImageResource(R.drawable.btn_manual_on_selector);
                        tvSwitchOn.setVisibility(View.VISIBLE);
                        tvSwitchOn.setText(getResources().getString(R.string.item_zone_screen_title_manual_watering));
                    }
                    else if(ivSwitch.getTag().equals(TAG_IV_SWITCH) && !isManualNow()){
                        ivSwitch.setImageResource(R.drawable.btn_manual_off_selector);
                        tvSwitchOn.setVisibility(View.GONE);
                    }
                }
            }

            if (isSchedule == 3) {
                if (mSnoozeType == TURN_OFF_BUZZI_SPRINKLER) {

                } else if (mSnoozeType == -1) {

                }
            }
            else {
                // Single-schedule rows follow the same snooze rules as two-schedule rows; state 1
                // additionally hides the on caption.
                if (mSnoozeType == TURN_OFF_BUZZI_SPRINKLER) {
                    ivSwitch.setClickable(false);
                    ivSwitch.setImageResource(R.drawable.btn_switch_off_n);
                    imgSnooze.setVisibility(View.VISIBLE);
                    tvSwitchOn.setVisibility(View.GONE);
                } else if (mSnoozeType == -1) {
                    ivSwitch.setClickable(false);
                    ivSwitch.setImageResource(R.drawable.btn_switch_off_n);
                    imgSnooze.setVisibility(View.GONE);
                } else {
                    imgSnooze.setVisibility(View.GONE);
                    if(ivSwitch.getTag().equals(TAG_IV_SWITCH) && isManualNow()){
                        ivSwitch.setImageResource(R.drawable.btn_manual_on_selector);
                        tvSwitchOn.setVisibility(View.VISIBLE);
                        tvSwitchOn.setText(getResources().getString(R.string.item_zone_screen_title_manual_watering));
                    }
                    else if(ivSwitch.getTag().equals(TAG_IV_SWITCH) && !isManualNow()){
                        // Digits are taken from the tag, so "switch3" gives 3 and zone id 4. The
                        // watering-now caption is hidden unless drawWatering found that same zone
                        // running.
                        if (whichNowWatering != Integer.valueOf(TAG_IV_SWITCH.replaceAll("[^(0-9)]", "")) + 1) {
                            tvSwitchOn.setVisibility(View.GONE);
                        }
                        ivSwitch.setImageResource(R.drawable.btn_manual_off_selector);
                        tvSwitchOn.setText(getResources().getString(R.string.item_zone_screen_title_watering_now));
                    }
                }
            }

            // During a manual run, scheduled-run animations are stopped; the manual zone's image
            // is kept out of the stop list by startWaterAnimation.
            if (isManualNow()){
                stopWaterAnimation();
            }

            // When the weather suppresses watering (suggestWatering false) the gauge is hidden and
            // the header states why: snoozed, off, a 48-hour hold with hours left, or a forecast
            // note when today has a schedule; otherwise the text is cleared.
            if (!isManualNow()) {
                if (!suggestWatering()) {
                    ivStatus0.setVisibility(View.GONE);
                    ivStatus25.setVisibility(View.GONE);
                    ivStatus50.setVisibility(View.GONE);
                    ivStatus75.setVisibility(View.GONE);
                    btStatusFill.setVisibility(View.GONE);

                    tvSwitchOn.setText("");
                    tvManualWatering.setVisibility(View.GONE);
                    tvTitleWateringTimeLeft.setVisibility(View.GONE);

                    tvTitleNowZoneWhich.setVisibility(View.INVISIBLE);
                    llNowWateringImg.setVisibility(View.INVISIBLE);
                    tvDeviceOff.setVisibility(View.VISIBLE);
                    ivWateringDone.setVisibility(View.GONE);
                    if (ivWateringDoneSch2 != null) {
                        ivWateringDoneSch2.setVisibility(View.GONE);
                    }

                    if (mDeviceBean.getSnooze().equals("1")) {
                        tvDeviceOff.setText(getResources().getString(R.string.zone_screen_snooze_for_today));
                    } else if (mDeviceBean.getSnooze().equals("-1")) {
                        tvDeviceOff.setText(getResources().getString(R.string.zone_screen_title_wetti_off));
                    }
                    else if (mWeatherInfoBean.getSuggestWatering().equals("2")) {
                        // Whole hours until the weather bean's recovery time; 0 means under an
                        // hour and is shown as "<1".
                        String banWateringLeftTime = "" + getBanWateringLeftTime(timeStamp, mTimeBean.getTimeDiff());
                        if (banWateringLeftTime.equalsIgnoreCase("0")) {
                            banWateringLeftTime = "<1";
                        }
                        String message = String.format(mContext.getText(R.string.NotifycationDialog_weather_forecast_48hour).toString(),
                                banWateringLeftTime);
                        tvDeviceOff.setText(message);
                    }
                    else if (isTodayHasSchedule()) {
                        tvDeviceOff.setText(getResources().getString(R.string.NotifycationDialog_weather_forecast));
                    } else {
                        tvDeviceOff.setText("");
                    }
                }
            }
            else {
                // During manual watering under suppressed weather only the manual zone keeps its
                // gauge, and done icons are hidden on every row.
                if (!suggestWatering()) {
                    if (Integer.parseInt(mDeviceBean.getManualInfoBean().getWhichzone()) - 1 != i) {
                        ivStatus0.setVisibility(View.GONE);
                        ivStatus25.setVisibility(View.GONE);
                        ivStatus50.setVisibility(View.GONE);
                        ivStatus75.setVisibility(View.GONE);
                        btStatusFill.setVisibility(View.GONE);
                    }
                    ivWateringDone.setVisibility(View.GONE);
                    if (ivWateringDoneSch2 != null) {
                        ivWateringDoneSch2.setVisibility(View.GONE);
                    }
                }
            }
            llLstZone.addView(vZone);
        }
    }

    /**
     * True, meaning water as scheduled, unless smart weather is "1" and the weather suggestion is
     * "0" or "2"; a missing weather bean counts as true. With smart weather "1", suggestion "1"
     * gives true and suggestion "2" gives false.
     */
    private boolean suggestWatering() {
        return mWeatherInfoBean == null ||
                !mDeviceBean.getSmartWeather().equals("1") ||
                (!mWeatherInfoBean.getSuggestWatering().equals("0") &&
                !mWeatherInfoBean.getSuggestWatering().equals("2"));
    }

    /**
     * True when none of the zone's schedule 1 slots 1..7 is active.
     */
    private boolean thisZoneSch1IsDisable(int index) {
        boolean[] scheActive = new boolean[7];
        for (int i=1; i<=7; i++) {
            scheActive[i-1] = mZoneBeanArray[index].getSchedule(i).getActive();
        }
        boolean allFalse = true;
        for(boolean boolVal : scheActive){
            if (boolVal) {
                allFalse = false;
                break;
            }
        }
        return allFalse;
    }

    /**
     * Checks CM slots 2..7 and then 1, which covers the same seven slots as 1..7; true when none
     * is active.
     */
    private boolean thisZoneCMSch1IsDisable(int index) {
        boolean[] cmScheActive = new boolean[7];
        for (int i=1; i<=7; i++) {
            if (i != 7) {
                cmScheActive[i - 1] = mZoneBeanArray[index].getCMSchedule(i + 1).getActive();
            }
            else {
                cmScheActive[i - 1] = mZoneBeanArray[index].getCMSchedule(1).getActive();
            }
        }
        boolean allFalse = true;
        for(boolean boolVal : cmScheActive){
            if(boolVal) {
                allFalse = false;
                break;
            }
        }
        return allFalse;
    }

    /**
     * True when none of the zone's schedule 2 slots 8..14 is active.
     */
    private boolean thisZoneSch2IsDisable(int index) {
        boolean[] scheActive = new boolean[7];
        for (int i=8; i<=14; i++) {
            scheActive[i-8] = mZoneBeanArray[index].getSchedule(i).getActive();
        }
        boolean allFalse = true;
        for(boolean boolVal : scheActive){
            if (boolVal) {
                allFalse = false;
                break;
            }
        }
        return allFalse;
    }

    /**
     * Checks CM slots 9..14 and then 8, the same seven slots as 8..14; true when none is active.
     */
    private boolean thisZoneCMSch2IsDisable(int index) {
        boolean[] cmScheActive = new boolean[7];
        for (int i=8; i<=14; i++) {
            if (i != 14) {
                cmScheActive[i - 8] = mZoneBeanArray[index].getCMSchedule(i + 1).getActive();
            }
            else {
                cmScheActive[i - 8] = mZoneBeanArray[index].getCMSchedule(8).getActive();
            }
        }
        boolean allFalse = true;
        for(boolean boolVal : cmScheActive){
            if(boolVal) {
                allFalse = false;
                break;
            }
        }
        return allFalse;
    }

    /**
     * Compares the live bean with the snapshot through DeviceBean.equals. On a difference it takes
     * a new snapshot and reruns initUI, which redraws; otherwise only header and rows are redrawn
     * so time-based progress stays current.
     */
    public void checkDeviceBean() {
        Log.d(TAG, "checkDeviceBean()");
        if (!mDeviceBeanClone.equals(mDeviceBean)) {
            Log.d(TAG, "mDeviceBeanClone not equals mDeviceBean");
            try {
                mDeviceBeanClone = (DeviceBean) mDeviceBean.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            initUI();
        } else {
            drawZoneView();
        }
    }

    /**
     * Looks the zip code up in the local database. When several rows match, each is written in
     * turn, so the last row's city ends up in mCityName, the location bean and the device bean;
     * with no match the label and bean are left unchanged.
     */
    private void getCityNameFromZipCode() {
        ArrayList<ZipCodeTimeZone> locationList = mZipCodeDBHelper.getZipData(mContext, zipCode);
        Log.d(TAG, "getCityNameFromZipCode()");
        if (locationList != null && !locationList.isEmpty()) {
            for (final ZipCodeTimeZone zip : locationList) {
                mCityName = zip.getCity();
                Log.d(TAG, "Zip Code: " + zip.getZipCode() + "\n" + "City: " + mCityName);
                if (mLocationBean != null) {
                    mLocationBean.setZipCode(zipCode);
                    mLocationBean.setCityName(mCityName);
                    mDeviceBean.setLocationBean(mLocationBean);
                }
            }
            tvCityName.setText(mCityName);
        }
    }

    /**
     * True when the manual info bean has both manual and watering flags at "1" and some time
     * remains: ceil(left seconds / 60) > 0, so 30 s left gives 1 and counts, while 0 or negative
     * does not. Each call also shows or hides tvManualWatering, so using it as a test changes the
     * screen.
     */
    private boolean isManualNow(){
        boolean isManual = false;
        if (mDeviceBean.getManualInfoBean() != null) {
            if (mDeviceBean.getManualInfoBean().getIsManualWatering().equals("1") && mDeviceBean.getManualInfoBean().getIsWatering().equals("1") &&
                    (int) Math.ceil(getManualLeftTime()/60)>0) {
                tvManualWatering.setVisibility(View.VISIBLE);
                isManual = true;
            } else {
                tvManualWatering.setVisibility(View.GONE);
            }
        } else {
            tvManualWatering.setVisibility(View.GONE);
        }
        return isManual;
    }

    /**
     * Milliseconds left are start (epoch seconds x 1000) plus duration (minutes x 60000) minus
     * now, divided by 1000 in long arithmetic before becoming a float, so fractions of a second
     * are dropped. A 10-minute run started 240 s ago gives 360; the value turns negative once the
     * run is over.
     */
    private float getManualLeftTime() {
        long nowTimeStamp = System.currentTimeMillis();
        long manualStartTimeStamp = Long.parseLong(mDeviceBean.getManualInfoBean().getStartTime()) * 1000;
        Log.d(TAG, "---Now Timestamp: " + nowTimeStamp + ", Manual Start Timestamp: " + manualStartTimeStamp);
        long manualDurationinMillis = Integer.parseInt(mDeviceBean.getManualInfoBean().getDuration()) * 60 * 1000;
        float manualLeftTimeInSec = (manualStartTimeStamp + manualDurationinMillis - nowTimeStamp) / 1000;
        Log.d(TAG, "---Manual Duration in Millis: " + manualDurationinMillis + ", Manual Left Time In Sec: " + manualLeftTimeInSec);
        Log.d(TAG, "getManualLeftTime() in Minute: " + (int) Math.floor(manualLeftTimeInSec/60));
        return manualLeftTimeInSec;
    }

    /**
     * Seconds since midnight in the device's zone: the epoch time is formatted with "GMT" plus the
     * offset and the fixed-width HH, mm and ss fields are read back. 15:30:20 UTC with "-05:00"
     * gives 10:30:20, which is 37820.
     */
    private int getDeviceTime(String timeStamp, String timeDiff) {
        long timeStampInMillis = Long.parseLong(timeStamp)*1000;
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        // TimeZone.getTimeZone falls back to GMT when it does not understand the id, so a
        // malformed offset gives UTC time.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT" + timeDiff));
        String time = formatter.format(new Date(timeStampInMillis));

        int hour = Integer.parseInt(time.substring(0,2));
        int minute = Integer.parseInt(time.substring(3,5));
        int second = Integer.parseInt(time.substring(6,8));
        int deviceTime = (hour*60+minute);
        int deviceTimeinSec = (hour*60*60+minute*60+second);
        return deviceTimeinSec;
    }

    /**
     * Same conversion as getDeviceTime but returns minutes since midnight; 10:30:20 device time
     * gives 630.
     */
    private int getDeviceTimeMin(String timeStamp, String timeDiff) {
        long timeStampInMillis = Long.parseLong(timeStamp)*1000;
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT" + timeDiff));
        String time = formatter.format(new Date(timeStampInMillis));

        int hour = Integer.parseInt(time.substring(0,2));
        int minute = Integer.parseInt(time.substring(3,5));
        int second = Integer.parseInt(time.substring(6,8));
        int deviceTime = (hour*60+minute);
        int deviceTimeinSec = (hour*60*60+minute*60+second);
        return deviceTime;
    }

    /**
     * Recovery time and current time are both epoch seconds; the difference is cut to whole hours,
     * so 9000 s gives 2 and anything under 3600 gives 0.
     */
    private int getBanWateringLeftTime(String timeStamp, String timeDiff) {
        long recoveryTime = Long.parseLong(mDeviceBean.getWeatherInfoBean().getRecoveryTime());
        long currentTime = Long.parseLong(timeStamp);
        int leftTime = (int)(recoveryTime-currentTime)/3600;

        return leftTime;
    }

    /**
     * Resolves a drawable by name at run time; Resources.getIdentifier returns 0 when the package
     * has no drawable of that name.
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    /**
     * Rebuilds the rows only; the caller runs setSnoozeView first for the header.
     */
    private void checkSnooze() {
        llLstZone.removeAllViews();
        llLstZone.invalidate();
        loadData();
    }

    /**
     * Public so the host can wake the device. mSnoozeType goes to 0 before the command because
     * SET_SNOOZE_SUCCESS copies it into the bean; the progress dialog stays up until a reply
     * dismisses it.
     */
    public void awakeDevice() {
        mSnoozeType = SNOOZE_FOR_TODAY;
        mApp.setSnooze(SNOOZE_FOR_TODAY, mDeviceBean.getDeviceId(), mCommandCallback);
        mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
    }

    /**
     * Chooses the header from the snooze string and nowWatering and keeps mSnoozeType in step. "1"
     * and "-1" show their off texts. "0" with a run found shows zone and time left, but if
     * getNowWateringZone left the title at "---" it clears nowWatering. With nothing running, the
     * header block shows only when weather suppresses watering.
     */
    private void setSnoozeView() {
        Log.d(TAG, "---setSnoozeView()---nowWatering: " + nowWatering + ", mDeviceBean.getSnooze(): " + mDeviceBean.getSnooze());
        if(mDeviceBean.getSnooze().equals("1")) {
            Log.d(TAG, "mDeviceBean.getSnooze() == 1");
            mSnoozeType = 1;

            llNowWateringBlock.setVisibility(View.VISIBLE);
            tvManualWatering.setVisibility(View.GONE);
            tvTitleWateringTimeLeft.setVisibility(View.GONE);
            tvTitleNowZoneWhich.setVisibility(View.INVISIBLE);
            llNowWateringImg.setVisibility(View.INVISIBLE);
            tvDeviceOff.setVisibility(View.VISIBLE);
            tvDeviceOff.setText(getResources().getString(R.string.zone_screen_snooze_for_today));
        }
        else if (mDeviceBean.getSnooze().equals("-1")) {
            Log.d(TAG, "mDeviceBean.getSnooze() == -1");
            mSnoozeType = -1;

            llNowWateringBlock.setVisibility(View.VISIBLE);
            tvManualWatering.setVisibility(View.GONE);
            tvTitleWateringTimeLeft.setVisibility(View.GONE);
            tvTitleNowZoneWhich.setVisibility(View.INVISIBLE);
            llNowWateringImg.setVisibility(View.INVISIBLE);
            tvDeviceOff.setVisibility(View.VISIBLE);
            tvDeviceOff.setText(getResources().getString(R.string.zone_screen_title_wetti_off));
        }
        else if (nowWatering && mDeviceBean.getSnooze().equals("0")) {
            Log.d(TAG, "mDeviceBean.getSnooze() == 0");
            mSnoozeType = SNOOZE_FOR_TODAY;

            tvTitleNowZoneWhich.setVisibility(View.VISIBLE);
            llNowWateringImg.setVisibility(View.VISIBLE);
            tvDeviceOff.setVisibility(View.GONE);

            tvTitleWateringTimeLeft.setVisibility(View.VISIBLE);
            if (tvTitleNowZoneWhich.getText().toString().equalsIgnoreCase("---")) {
                nowWatering = false;
                if (!suggestWatering()) {
                    llNowWateringBlock.setVisibility(View.VISIBLE);
                } else {
                    llNowWateringBlock.setVisibility(View.INVISIBLE);
                }
            } else {
                llNowWateringBlock.setVisibility(View.VISIBLE);
            }
        }
        else if (!nowWatering) {
            if (!suggestWatering()) {
                llNowWateringBlock.setVisibility(View.VISIBLE);
            } else {
                llNowWateringBlock.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Yes opens WateringDurationActivity for the zone in whichManual; its answer returns through
     * onActivityResult as MANUAL_RESULT.
     */
    private DialogInterface.OnClickListener mConfirmDoManualWateringListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    final Intent intent = new Intent(getActivity(), WateringDurationActivity.class);
                    intent.putExtra("Device_Id", mDeviceBean.getDeviceId());
                    intent.putExtra(MANUAL_FROM_ZONE_SCREEN, whichManual);
                    startActivityForResult(intent, MANUAL_RESULT);

                    break;
                }
            }
        }
    };

    private DialogInterface.OnClickListener mConfirmDisableManualWateringListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    /**
     * Yes only chains to the ordinary manual confirmation, so a 48-hour hold needs two
     * confirmations before the duration screen opens.
     */
    private DialogInterface.OnClickListener mConfirm48hoursManualWateringListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    UIUtils.showAlertDialog(getActivity(), getResources().getString(R.string
                            .zone_screen_dialog_do_manual_confirm), R.string.ok, R.string.cancel, mConfirmDoManualWateringListener);

                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == MANUAL_RESULT && resultCode == Activity.RESULT_OK){
            manualDuration = data.getIntExtra(MANUAL_FROM_ZONE_SCREEN, 0);
        } else if (requestCode == ZIPCODE_RESULT && resultCode == Activity.RESULT_OK) {
            mCityName = mDeviceBean.getLocationBean().getCityName();
            mWeatherInfoBean = mDeviceBean.getWeatherInfoBean();
            Log.d(TAG, "mCityName: "+mCityName);
            tvCityName.setText(mCityName);
            ivWeather.setImageResource(R.drawable.dummy_weather);
            tvTemp.setText("--/--");
            Log.d(TAG, "onActivityResult: ZIPCODE_RESULT");
            getWeatherInfoDrawView();
        }
    }

    private void doGetWeatherInfo() {

    }

    /**
     * Draws icon and temperatures only when the weather bean's zip code equals the device's;
     * otherwise it just logs. The first weather code is matched against six code groups, and a
     * group's position in weatherIcon picks the drawable: a code listed in weatherFog selects
     * "weather_icon_fog_d". The progress dialog is dismissed at the end in either case.
     */
    private void getWeatherInfoDrawView() {
        String[] weatherIcon = {"clear", "cloudy", "fog", "shower", "rain", "snow"};
        String weatherClearSunny = "113";
        String[] weatherCloudy = {"116", "119", "122"};
        String[] weatherFog = {"143", "248", "260"};
        String[] weatherShower = {"353", "362", "365"};
        String[] weatherRain = {"176", "185", "200", "230", "263", "266", "281", "284", "293", "296", "299", "302", "305", "308",
                "311", "314", "356", "359", "386", "389"};
        String[] weatherSnow = {"179", "182" ,"227", "317", "320", "323", "326", "329", "332", "335", "338", "350", "368", "371",
                "374", "377", "392", "395"};
        // Uses the time bean's stored timestamp, not the current clock. For the clear-sky code the
        // day icon shows from 18000 to 61200 seconds, 05:00 to 17:00 device time inclusive, and
        // the night icon otherwise; other groups have only a day icon.
        int deviceTime = getDeviceTime(mTimeBean.getTimeStamp(), mTimeBean.getTimeDiff());
        String mWeatherZipCode = mWeatherInfoBean.getWeatherZipCode();

        String[] imgNameDay = new String[6];
        for (int i=0; i<weatherIcon.length; i++) {
            imgNameDay[i] = "weather_icon_" + weatherIcon[i] + "_d";
        }
        String imgNameNight;
        imgNameNight = "weather_icon_" + weatherIcon[0] +"_n";

        if (mWeatherZipCode.equals(mDeviceBean.getZipCode())) {
            Log.d(TAG, "mWeatherZipCode equals mDeviceBean.getZipCode()");
            getWeatherAgain = false;
            String weatherCode = mWeatherInfoBean.getWeatherCode()[0];
            Log.d(TAG, "weatherCode: "+weatherCode);
            // isAdded guards the view and resource calls because this method also runs from
            // handler messages, which can arrive after the fragment is detached.
            if (isAdded()) {
                if (weatherCode.equals(weatherClearSunny)){
                    if (deviceTime <= 61200 && deviceTime >= 18000) {
                        ivWeather.setImageResource(getImageId(getActivity(), imgNameDay[0]));
                    }
                    else {
                        ivWeather.setImageResource(getImageId(getActivity(), imgNameNight));
                    }
                }
                else if (Arrays.asList(weatherCloudy).contains(weatherCode)){
                    Log.d(TAG, "Arrays.asList(weatherCloudy).contains(weatherCode): "+Arrays.asList(weatherCloudy).contains(weatherCode));
                    ivWeather.setImageResource(getImageId(getActivity(), imgNameDay[1]));
                }
                else if (Arrays.asList(weatherFog).contains(weatherCode)){
                    Log.d(TAG, "Arrays.asList(weatherFog).contains(weatherCode): "+Arrays.asList(weatherCloudy).contains(weatherCode));
                    ivWeather.setImageResource(getImageId(getActivity(), imgNameDay[2]));
                }
                else if (Arrays.asList(weatherShower).contains(weatherCode)){
                    Log.d(TAG, "Arrays.asList(weatherShower).contains(weatherCode): "+Arrays.asList(weatherCloudy).contains(weatherCode));
                    ivWeather.setImageResource(getImageId(getActivity(), imgNameDay[3]));
                }
                else if (Arrays.asList(weatherRain).contains(weatherCode)){
                    Log.d(TAG, "Arrays.asList(weatherRain).contains(weatherCode): "+Arrays.asList(weatherCloudy).contains(weatherCode));
                    ivWeather.setImageResource(getImageId(getActivity(), imgNameDay[4]));
                }
                else if (Arrays.asList(weatherSnow).contains(weatherCode)){
                    Log.d(TAG, "Arrays.asList(weatherSnow).contains(weatherCode): "+Arrays.asList(weatherCloudy).contains(weatherCode));
                    ivWeather.setImageResource(getImageId(getActivity(), imgNameDay[5]));
                }
            }

            if (isAdded()) {
                // Uses the first maximum and minimum Fahrenheit values of the weather bean.
                tvTemp.setText(String.format(getResources().getString(R.string.zone_screen_title_temperature),
                        mWeatherInfoBean.getTempMaxF()[0], mWeatherInfoBean.getTempMinF()[0]));
            }
        }
        else {
            Log.d(TAG, "Get weather fail");
        }
        mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
    }

    /**
     * Runs only while getWeatherAgain is set and clears it first, so one failure arms at most one
     * retry; the retry waits 3 s on a new thread before calling doGetWeatherInfo.
     */
    private void getWeatherInfoFail() {
        Log.d(TAG, "getWeatherInfoFail()");
        if (getWeatherAgain) {
            getWeatherAgain = false;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    doGetWeatherInfo();
                }
            }.start();
        }
    }

    /**
     * Parses "HH:mm" and prints "hh:mm aa", so "14:05" becomes "02:05 PM", with the marker text
     * following the default locale; returns null when parsing fails.
     */
    private String getStartTimeFrom24hrsToAMPM(String inTime){
        SimpleDateFormat in = new SimpleDateFormat("HH:mm");
        SimpleDateFormat out = new SimpleDateFormat("hh:mm aa");

        String timeAMPM = null;
        try {
            timeAMPM = out.format(in.parse(inTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeAMPM;
    }

    /**
     * Calendar weekday (Sunday 1 to Saturday 7) at the device's location. It takes the phone's
     * weekday and hour, subtracts the hour difference between phone and device offsets, and moves
     * a day forward when the result reaches 24, or back when it is below 0 or is 0 with a negative
     * minute difference. Phone UTC+8 at 02:00 Tuesday with device "-05:00" gives 2-(8-(-5)) = -11,
     * so Monday.
     */
    private int getDayOfWeek(DeviceBean deviceBean) {
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        int hours = new Time(System.currentTimeMillis()).getHours();
        int minute = new Time(System.currentTimeMillis()).getMinutes();

        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // Pattern "Z" gives the phone offset as "+0800"; the first three characters are the signed
        // hours, with '+' removed, and the rest are minutes.
        String nowTimeDiff = new SimpleDateFormat("Z").format(cal.getTime());
        String[] phoneTimeDiff = {nowTimeDiff.substring(0, 3).replace("+", ""), nowTimeDiff.substring(3, nowTimeDiff.length())};
        // The device offset "-05:30" splits into "-05" and "30"; '+' is removed so
        // Integer.parseInt reads the hours alike for both signs.
        String[] deviceTimeDiff = deviceBean.getTimeBean().getTimeDiff().split(":");
        deviceTimeDiff[0] = deviceTimeDiff[0].replace("+", "");

        if (hours-(Integer.parseInt(phoneTimeDiff[0])-Integer.parseInt(deviceTimeDiff[0])) >= 24) {
            if (++dayOfWeek == 8) {
                dayOfWeek = 1;
            }
        } else if (hours-(Integer.parseInt(phoneTimeDiff[0])-Integer.parseInt(deviceTimeDiff[0])) <= 0
                || hours-(Integer.parseInt(phoneTimeDiff[0])-Integer.parseInt(deviceTimeDiff[0])) >= 24) {
            // A shifted hour of exactly 0 is still today unless the minute difference pushes it
            // below zero.
            if (hours-(Integer.parseInt(phoneTimeDiff[0])-Integer.parseInt(deviceTimeDiff[0])) == 0) {
                if (minute-(Integer.parseInt(phoneTimeDiff[1])-Integer.parseInt(deviceTimeDiff[1])) < 0) {
                    if (--dayOfWeek == 0) {
                        dayOfWeek = 7;
                    }
                }
            } else {
                if (--dayOfWeek == 0) {
                    dayOfWeek = 7;
                }
            }
        }
        return dayOfWeek;
    }

    /**
     * Maps getDayOfWeek to 0 (Sunday) through 6 (Saturday) and stores the label in today. Callers
     * invoke it many times per draw, and each call reads the clock again.
     */
    private int getTodayWeekDay() {
        Calendar calendar = Calendar.getInstance();
        int day = getDayOfWeek(mDeviceBean);
        int dayIs = 0;
        switch(day) {
            case Calendar.SUNDAY:
                dayIs = 0;
                today = weekDay[0];
                break;
            case Calendar.MONDAY:
                dayIs = 1;
                today = weekDay[1];
                break;
            case Calendar.TUESDAY:
                dayIs = 2;
                today = weekDay[2];
                break;
            case Calendar.WEDNESDAY:
                dayIs = 3;
                today = weekDay[3];
                break;
            case Calendar.THURSDAY:
                dayIs = 4;
                today = weekDay[4];
                break;
            case Calendar.FRIDAY:
                dayIs = 5;
                today = weekDay[5];
                break;
            case Calendar.SATURDAY:
                dayIs = 6;
                today = weekDay[6];
                break;
        }
        return dayIs;
    }

    /**
     * Finds what is watering now for the header. A manual run wins and fills zone name and minutes
     * left. Otherwise all eight zones and both schedules are scanned, using the regular slot for
     * the relevant day or, when it is inactive, the CM slot; a zone whose window contains the
     * current minute sets title and time left, so the last match in scan order wins.
     */
    private void getNowWateringZone() {
        Log.d(TAG, "getNowWateringZone()");
        if (isManualNow()) {
            nowWatering = true;
            Log.d(TAG, "isManual && isWatering == 1");
            // whichzone is one-based: "3" gives whichManual 2 and tag "switch2".
            whichManual = Integer.parseInt(mDeviceBean.getManualInfoBean().getWhichzone())-1;
            manualDuration = Integer.parseInt(mDeviceBean.getManualInfoBean().getDuration());
            mSwichWhich = "switch"+(whichManual);
            TAG_IV_SWITCH = mSwichWhich;
            tvTitleNowZoneWhich.setText(mDeviceBean.getZoneBean(whichManual+1).getName());

            // Floored minutes, so 90 s left shows 1 and 45 s shows "< 1".
            int manualLeftTimeInMin = (int)Math.floor(getManualLeftTime()/60);
            if (manualLeftTimeInMin<1) {
                tvTitleWateringTimeLeft.setText(String.format(getResources().getString(R.string.zone_screen_title_min_left), "< 1"));
            } else {
                tvTitleWateringTimeLeft.setText(String.format(getResources().getString(R.string.zone_screen_title_min_left),
                        manualLeftTimeInMin));
            }
        }
        else {
            Calendar calendar = Calendar.getInstance();
            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int sec = calendar.get(Calendar.SECOND);

            String timeStamp = Long.toString(System.currentTimeMillis()/1000);
            int nowTimeinMin = getDeviceTimeMin(timeStamp, mTimeBean.getTimeDiff());
            int nowTimeinSec = getDeviceTime(timeStamp, mTimeBean.getTimeDiff());

            // Reset before the scan; if it stays "---", nothing is running and setSnoozeView
            // clears nowWatering.
            tvTitleNowZoneWhich.setText("---");

            int mBeforeFinishTime = 10000;
            int mBeforeFinishTime2 = 10000;

            if (isSchedule == 1) {
                for (int j = 7; j >= 0; j--) {
                    if (mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 1).getActive()) {
                        mBeforeFinishTime = mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 1).getStartTime() + mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 1).getDuration();
                        break;
                    }
                }
            } else if (isSchedule == 2) {
                for (int j = 7; j >= 0; j--) {
                    if (mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 8).getActive()) {
                        mBeforeFinishTime2 = mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 8).getStartTime() + mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 8).getDuration();
                        break;
                    }
                }
            } else {
                for (int j = 7; j >= 0; j--) {
                    if (mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 1).getActive()) {
                        mBeforeFinishTime = mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 1).getStartTime() + mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 1).getDuration();
                        break;
                    }
                }
                for (int j = 7; j >= 0; j--) {
                    if (mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 8).getActive()) {
                        mBeforeFinishTime2 = mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 8).getStartTime() + mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 8).getDuration();
                        break;
                    }
                }
            }

            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 2; j++) {
                    int index = 0;
                    // Today's schedule 1 slot number (1..7), used by the CM slot formula below.
                    int day = getTodayWeekDay() + 1;
                    int temp = 0;

                    if (j==0) {
                        index = 1;
                        // When the previous day's run is still finishing, the scan looks one day
                        // back: temp -1, or +6 on Sunday so slot 7 or 14 (Saturday) is used
                        // instead of 0 or 7.
                        if (mBeforeFinishTime > nowTimeinMin && mBeforeFinishTime != 10000) {
                            temp = -1;
                            if (getTodayWeekDay() == 0) {
                                temp = 6;
                            }
                        }
                    }
                    else {
                        index = 8;
                        if (mBeforeFinishTime2 > nowTimeinMin && mBeforeFinishTime2 != 10000) {
                            temp = -1;
                            if (getTodayWeekDay() == 0) {
                                temp = 6;
                            }
                        }
                    }

                    if (mZoneBeanArray[i].getSchedule(getTodayWeekDay() + index + temp).getActive()) {
                        ScheduleBean mScheduleBean = mZoneBeanArray[i].getSchedule(getTodayWeekDay() + index + temp);
                        // True when start plus duration lies more than 1440 minutes after the
                        // current minute. With start 1430, duration 60 and now 20: 1460 < 1490, so
                        // now becomes 1460, which lies in [1430, 1490); seconds move by 86400 too,
                        // leaving 89400 - 87600 = 1800 s, 30 minutes.
                        boolean nextRunWillNotScheduleCrossMidnight = (nowTimeinMin + 1440) < (mScheduleBean.getStartTime() + mScheduleBean.getDuration());
                        if (nextRunWillNotScheduleCrossMidnight) { //next run will cross midnight
                            nowTimeinMin += 1440;
                            if ((nowTimeinMin >= mScheduleBean.getStartTime()) && (nowTimeinMin < mScheduleBean.getStartTime() + mScheduleBean.getDuration())) {
                                // Both shifts are undone right after use so later zones in the
                                // scan see the real clock.
                                nowTimeinMin -= 1440;
                                nowTimeinSec += 86400;

                                nowWatering = true;
                                tvTitleNowZoneWhich.setText(mZoneBeanArray[i].getName());
                                // Seconds left are end of run minus now; start 360, duration 20
                                // and now 21930 s give 870 s, shown as 14 minutes.
                                float wateringLeftTimeInSec = mScheduleBean.getStartTime() * 60 + mScheduleBean.getDuration() * 60 - nowTimeinSec;
                                Log.d(TAG, "wateringLeftTimeInSec: " + wateringLeftTimeInSec);
                                int wateringLeftTimeInMin = (int) Math.floor(wateringLeftTimeInSec / 60);

                                if (wateringLeftTimeInMin < 1) {
                                    tvTitleWateringTimeLeft.setText(String.format(getResources().getString(R.string.zone_screen_title_min_left), "< 1"));
                                } else {
                                    tvTitleWateringTimeLeft.setText(String.format(getResources().getString(R.string.zone_screen_title_min_left),
                                            wateringLeftTimeInMin));
                                }

                                // Restores the seconds clock shifted above.
                                nowTimeinSec -= 86400;
                            } else {
                                nowTimeinMin -= 1440;
                            }
                        } else {
                            if ((nowTimeinMin >= mScheduleBean.getStartTime()) && (nowTimeinMin < mScheduleBean.getStartTime() + mScheduleBean.getDuration())) {

                                nowWatering = true;
                                tvTitleNowZoneWhich.setText(mZoneBeanArray[i].getName());
                                float wateringLeftTimeInSec = mScheduleBean.getStartTime() * 60 + mScheduleBean.getDuration() * 60 - nowTimeinSec;
                                Log.d(TAG, "wateringLeftTimeInSec: " + wateringLeftTimeInSec);
                                int wateringLeftTimeInMin = (int) Math.floor(wateringLeftTimeInSec / 60);

                                if (wateringLeftTimeInMin < 1) {
                                    tvTitleWateringTimeLeft.setText(String.format(getResources().getString(R.string.zone_screen_title_min_left), "< 1"));
                                } else {
                                    tvTitleWateringTimeLeft.setText(String.format(getResources().getString(R.string.zone_screen_title_min_left),
                                            wateringLeftTimeInMin));
                                }
                            }
                        }
                    } else if (mZoneBeanArray[i].getCMSchedule((day + temp) % 7 + index).getActive()){

                        ScheduleBean mScheduleBean = mZoneBeanArray[i].getCMSchedule((day + temp) % 7 + index);
                        boolean nextRunWillCMScheduleCrossMidnight = (nowTimeinMin + 1440) < (mScheduleBean.getStartTime() + mScheduleBean.getDuration());
                        if (nextRunWillCMScheduleCrossMidnight) { //next run will cross midnight
                            nowTimeinMin += 1440;
                            if ((nowTimeinMin >= mScheduleBean.getStartTime()) && (nowTimeinMin < mScheduleBean.getStartTime() + mScheduleBean.getDuration())) {
                                nowTimeinMin -= 1440;
                                nowTimeinSec += 86400;

                                nowWatering = true;
                                tvTitleNowZoneWhich.setText(mZoneBeanArray[i].getName());
                                float wateringLeftTimeInSec = mScheduleBean.getStartTime() * 60 + mScheduleBean.getDuration() * 60 - nowTimeinSec;
                                Log.d(TAG, "wateringLeftTimeInSec: " + wateringLeftTimeInSec);
                                int wateringLeftTimeInMin = (int) Math.floor(wateringLeftTimeInSec / 60);

                                if (wateringLeftTimeInMin < 1) {
                                    tvTitleWateringTimeLeft.setText(String.format(getResources().getString(R.string.zone_screen_title_min_left), "< 1"));
                                } else {
                                    tvTitleWateringTimeLeft.setText(String.format(getResources().getString(R.string.zone_screen_title_min_left),
                                            wateringLeftTimeInMin));
                                }

                                nowTimeinSec -= 86400;
                            } else {
                                nowTimeinMin -= 1440;
                            }
                        } else {
                            if ((nowTimeinMin >= mScheduleBean.getStartTime()) && (nowTimeinMin < mScheduleBean.getStartTime() + mScheduleBean.getDuration())) {

                                nowWatering = true;
                                tvTitleNowZoneWhich.setText(mZoneBeanArray[i].getName());
                                float wateringLeftTimeInSec = mScheduleBean.getStartTime() * 60 + mScheduleBean.getDuration() * 60 - nowTimeinSec;
                                Log.d(TAG, "wateringLeftTimeInSec: " + wateringLeftTimeInSec);
                                int wateringLeftTimeInMin = (int) Math.floor(wateringLeftTimeInSec / 60);

                                if (wateringLeftTimeInMin < 1) {
                                    tvTitleWateringTimeLeft.setText(String.format(getResources().getString(R.string.zone_screen_title_min_left), "< 1"));
                                } else {
                                    tvTitleWateringTimeLeft.setText(String.format(getResources().getString(R.string.zone_screen_title_min_left),
                                            wateringLeftTimeInMin));
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Returns the zone's next schedule 1 slot and stores its number in index1. The slot for
     * today+1+temp is taken when active and starting later than now (temp not -1) or later than
     * now+1440 (temp -1); otherwise the next seven slots are tried with wrap-around. With no
     * active slot the walk ends at i=7, which wraps back to the starting slot, and that inactive
     * slot is returned.
     */
    private ScheduleBean showSchedule1(int zoneId, int temp) {

        Calendar calendar = Calendar.getInstance();

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        String timeStamp = Long.toString(System.currentTimeMillis()/1000);
        int nowTimeinMin = getDeviceTimeMin(timeStamp, mTimeBean.getTimeDiff());

        // Only Sunday with temp -1 reaches 0; temp 6 then points at slot 7, Saturday.
        if (getTodayWeekDay()+1+temp == 0) {
            temp=6;
        }

        if (mZoneBeanArray[(zoneId - 1)].getSchedule(getTodayWeekDay() + 1 + temp).getActive() &&
                temp != -1 && mZoneBeanArray[(zoneId - 1)].getSchedule(getTodayWeekDay() + 1 + temp).getStartTime() > nowTimeinMin) {
            index1 = getTodayWeekDay() + 1 + temp;
            return mZoneBeanArray[(zoneId - 1)].getSchedule(getTodayWeekDay() + 1 + temp);
        }

        // With temp -1, yesterday's slot counts only if it starts after now+1440, that is later
        // than the current minute measured on yesterday's clock.
        if (mZoneBeanArray[(zoneId - 1)].getSchedule(getTodayWeekDay() + 1 + temp).getActive() &&
                temp == -1 && mZoneBeanArray[(zoneId - 1)].getSchedule(getTodayWeekDay() + 1 + temp).getStartTime() > (nowTimeinMin + 1440)) {
            index1 = getTodayWeekDay() + 1 + temp;
            return mZoneBeanArray[(zoneId - 1)].getSchedule(getTodayWeekDay() + 1 + temp);
        }
        else {
            // Wednesday, temp 0 and an active slot 4 starting at 360 when now is 600: the walk
            // tries 5, 6, 7, then 8-7=1, 2, 3 and finally 11-7=4.
            for (int i=1; i<8; i++) {
                index1 = getTodayWeekDay() + 1 + i + temp;
                if (index1 > 7) {
                    index1 -= 7;
                }
                if (mZoneBeanArray[(zoneId - 1)].getSchedule(index1).getActive()) {
                    return mZoneBeanArray[(zoneId - 1)].getSchedule(index1);
                }
            }

            return mZoneBeanArray[(zoneId - 1)].getSchedule(index1);
        }
    }

    /**
     * Like showSchedule1 for CM slots, storing the slot in indexCM1. The base day is today+temp
     * moved one day ahead with Saturday wrapping to Sunday: Wednesday with temp 0 gives slot 5,
     * and Sunday with temp -1 becomes 6, then 0, slot 1.
     */
    private ScheduleBean showCMSchedule1(int zoneId, int temp) {
        Calendar calendar = Calendar.getInstance();

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        String timeStamp = Long.toString(System.currentTimeMillis()/1000);
        int nowTimeinMin = getDeviceTimeMin(timeStamp, mTimeBean.getTimeDiff());

        int day = getTodayWeekDay()+temp;
        if (day == -1) { //today is Sunday
            day = 6;
        }
        if (day == 6) { //cross midnight
            day = 0;
        }else {
            day += 1;
        }

        // With temp not -1, an active base slot qualifies for a start of 0 or more, since
        // start+1440 exceeds every minute of the day; with temp -1 it must start after now.
        if (mZoneBeanArray[zoneId - 1].getCMSchedule(day + 1).getActive() &&
                temp != -1 && (mZoneBeanArray[zoneId - 1].getCMSchedule(day + 1).getStartTime() +1440) > nowTimeinMin) {
            indexCM1 = day + 1;
            return mZoneBeanArray[zoneId - 1].getCMSchedule(day + 1);
        } else if (mZoneBeanArray[zoneId - 1].getCMSchedule(day + 1).getActive() &&
                temp == -1 && mZoneBeanArray[zoneId - 1].getCMSchedule(day + 1).getStartTime() > nowTimeinMin) {
            indexCM1 = day + 1;
            return mZoneBeanArray[zoneId - 1].getCMSchedule(day + 1);
        }
        else {
            for (int i=1; i<8; i++) {
                indexCM1 = day + 1 + i;
                if (indexCM1 > 7) {
                    indexCM1 -= 7;
                }
                if (mZoneBeanArray[zoneId - 1].getCMSchedule(indexCM1).getActive()) {
                    return mZoneBeanArray[zoneId - 1].getCMSchedule(indexCM1);
                }
            }

            return mZoneBeanArray[zoneId - 1].getCMSchedule(indexCM1);
        }
    }

    /**
     * Schedule 2 twin of showSchedule1 using slots 8..14 and index2; the walk subtracts 7 above
     * 14, so Friday (5) with i=3 gives 16, wrapped to 9 (Monday).
     */
    private ScheduleBean showSchedule2(int zoneId, int temp) {

        Calendar calendar = Calendar.getInstance();

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        String timeStamp = Long.toString(System.currentTimeMillis()/1000);
        int nowTimeinMin = getDeviceTimeMin(timeStamp, mTimeBean.getTimeDiff());

        // Same Sunday test as schedule 1; temp 6 then selects slot 14.
        if (getTodayWeekDay()+1+temp == 0) {
            temp=6;
        }

        if (mZoneBeanArray[(zoneId - 1)].getSchedule(getTodayWeekDay() + 8 + temp).getActive() &&
                temp != -1 && mZoneBeanArray[(zoneId - 1)].getSchedule(getTodayWeekDay() + 8 + temp).getStartTime() > nowTimeinMin) {
            index2 = getTodayWeekDay() + 8 + temp;
            return mZoneBeanArray[(zoneId - 1)].getSchedule(getTodayWeekDay() + 8 + temp);
        } else if (mZoneBeanArray[(zoneId - 1)].getSchedule(getTodayWeekDay() + 8 + temp).getActive() &&
                temp == -1 && mZoneBeanArray[(zoneId - 1)].getSchedule(getTodayWeekDay() + 8 + temp).getStartTime() > (nowTimeinMin + 1440)) {
            index2 = getTodayWeekDay() + 8 + temp;
            return mZoneBeanArray[(zoneId - 1)].getSchedule(getTodayWeekDay() + 8 + temp);
        }
        else {
            for (int i=1; i<8; i++) {
                index2 = getTodayWeekDay() + 8 + i + temp;
                if (index2 > 14) {
                    index2 -= 7;
                }
                if (mZoneBeanArray[(zoneId - 1)].getSchedule(index2).getActive()) {
                    return mZoneBeanArray[(zoneId - 1)].getSchedule(index2);
                }
            }

            return mZoneBeanArray[(zoneId - 1)].getSchedule(index2);
        }
    }

    /**
     * Schedule 2 twin of showCMSchedule1 using slots 8..14 and indexCM2; Wednesday with temp 0
     * gives slot 12.
     */
    private ScheduleBean showCMSchedule2(int zoneId, int temp) {
        Calendar calendar = Calendar.getInstance();

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        String timeStamp = Long.toString(System.currentTimeMillis()/1000);
        int nowTimeinMin = getDeviceTimeMin(timeStamp, mTimeBean.getTimeDiff());

        int day = getTodayWeekDay()+temp;
        if (day == -1) { //today is Sunday
            day = 6;
        }
        if (day == 6) { //cross midnight
            day = 0;
        }else {
            day += 1;
        }

        if (mZoneBeanArray[zoneId - 1].getCMSchedule(day + 8).getActive() &&
                temp != -1 && (mZoneBeanArray[zoneId - 1].getCMSchedule(day + 8).getStartTime() +1440) > nowTimeinMin) {
            indexCM2 = day + 8;
            return mZoneBeanArray[zoneId - 1].getCMSchedule(day + 8);
        } else if (mZoneBeanArray[zoneId - 1].getCMSchedule(day + 8).getActive() &&
                temp == -1 && mZoneBeanArray[zoneId - 1].getCMSchedule(day + 8).getStartTime() > nowTimeinMin) {
            indexCM2 = day + 8;
            return mZoneBeanArray[zoneId - 1].getCMSchedule(day + 8);
        }
        else {
            for (int i=1; i<8; i++) {
                indexCM2 = day + 8 + i;
                if (indexCM2 > 14) {
                    indexCM2 -= 7;
                }
                if (mZoneBeanArray[zoneId - 1].getCMSchedule(indexCM2).getActive()) {
                    return mZoneBeanArray[zoneId - 1].getCMSchedule(indexCM2);
                }
            }

            return mZoneBeanArray[zoneId - 1].getCMSchedule(indexCM2);
        }
    }

    /**
     * Sets one row's gauge, done icons and on caption. It recomputes the previous-day finish
     * markers, hides everything while snoozed or off, and otherwise picks the zone's regular slot
     * for the relevant day, or its CM slot when the regular one is inactive, and hands it to
     * drawWatering; manualDrawWatering then overrides the gauge for the manual zone. Two-schedule
     * mode compares both windows to choose which to draw.
     */
    private void getWateringLevel(int zoneId, TextView tvSwitchOn, ImageView ivWateringDone, ImageView ivWateringDoneSch2, ImageView ivStatus0, ImageView ivStatus25,
                                  ImageView ivStatus50, ImageView ivStatus75, Button btStatusFill) {
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);


        String timeStamp = Long.toString(System.currentTimeMillis()/1000);
        int nowTimeinMin = getDeviceTimeMin(timeStamp, mTimeBean.getTimeDiff());
        int temp = 0;
        int cmTemp = 0;
        int temp2 = 0;
        int cmTemp2 = 0;
        // Kept once for the slot arithmetic; the finish-marker loops still call getTodayWeekDay
        // directly.
        int todayIs = getTodayWeekDay();
        boolean isPreviousSchedule = false;
        boolean isPreviousSchedule2 = false;

        int mBeforeFinishTime = 10000;
        int mBeforeFinishTime2 = 10000;

        if (isSchedule == 1) {
            for (int j = 7; j >= 0; j--) {
                if (mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 1).getActive()) {
                    mBeforeFinishTime = mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 1).getStartTime() + mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 1).getDuration();
                    break;
                }
            }
        } else if (isSchedule == 2) {
            for (int j = 7; j >= 0; j--) {
                if (mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 8).getActive()) {
                    mBeforeFinishTime2 = mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 8).getStartTime() + mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 8).getDuration();
                    break;
                }
            }
        } else {
            for (int j = 7; j >= 0; j--) {
                if (mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 1).getActive()) {
                    mBeforeFinishTime = mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 1).getStartTime() + mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 1).getDuration();
                    break;
                }
            }
            for (int j = 7; j >= 0; j--) {
                if (mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 8).getActive()) {
                    mBeforeFinishTime2 = mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 8).getStartTime() + mZoneBeanArray[j].getCMSchedule(getTodayWeekDay() + 8).getDuration();
                    break;
                }
            }
        }

        Log.i(TAG, "drawWatering, mBeforeFinishTime = " + mBeforeFinishTime + ", mBeforeFinishTime2 = " + mBeforeFinishTime2 + ", nowTime = " + nowTimeinMin);

        // Both snooze states hide the whole gauge. The null check is needed because
        // single-schedule rows pass no second done icon.
        if (mSnoozeType == TURN_OFF_BUZZI_SPRINKLER || mSnoozeType == -1) {
            tvSwitchOn.setVisibility(View.GONE);
            ivWateringDone.setVisibility(View.GONE);
            if (ivWateringDoneSch2 != null) {
                ivWateringDoneSch2.setVisibility(View.GONE);
            }
            ivStatus0.setVisibility(View.GONE);
            ivStatus25.setVisibility(View.GONE);
            ivStatus50.setVisibility(View.GONE);
            ivStatus75.setVisibility(View.GONE);
            btStatusFill.setVisibility(View.GONE);
        }
        else {
            if (isSchedule == 1) {

                if (mBeforeFinishTime > nowTimeinMin && mBeforeFinishTime != 10000) {
                    temp = -1;
                    isPreviousSchedule = true;
                    if (todayIs == 0) { //today is Sunday
                        temp = 6;
                    }
                }

                // Regular slot for today, or for yesterday when temp is -1 (slot 7 on Sunday
                // through temp 6).
                boolean shcedule1ZoneActive = mZoneBeanArray[(zoneId - 1)].getSchedule(todayIs + 1 + temp).getActive();

                // CM slots are looked up one slot ahead of the regular ones. Wednesday gives slot
                // 5, or 4 with cmTemp -1; on Saturday cmTodayIs 7 is reset to 0 so the slot is 1,
                // or 7 when the previous day is used (cmTemp 6).
                int cmTodayIs = todayIs + 1;
                if (mBeforeFinishTime > nowTimeinMin && mBeforeFinishTime != 10000) {
                    cmTemp = -1;
                    if (cmTodayIs == 7) { //today is Saturday
                        cmTemp = 6;
                    }
                }

                boolean cmschedule1ZoneActive;
                if (cmTodayIs != 7) {
                    cmschedule1ZoneActive = mZoneBeanArray[(zoneId - 1)].getCMSchedule(cmTodayIs + 1 + cmTemp).getActive();
                }
                else {
                    cmTodayIs = 0;
                    cmschedule1ZoneActive = mZoneBeanArray[(zoneId - 1)].getCMSchedule(cmTemp + 1).getActive();
                }

                // The regular slot takes priority. The CM slot is drawn only when the regular one
                // is inactive, with isCrossMidnight true so drawWatering adds 1440 to its times.
                if (!shcedule1ZoneActive) {
                    if (!cmschedule1ZoneActive) {
                        tvSwitchOn.setVisibility(View.GONE);
                        ivWateringDone.setVisibility(View.GONE);
                        ivStatus0.setVisibility(View.GONE);
                        ivStatus25.setVisibility(View.GONE);
                        ivStatus50.setVisibility(View.GONE);
                        ivStatus75.setVisibility(View.GONE);
                        btStatusFill.setVisibility(View.GONE);
                    } else {
                        drawWatering(SCHEDULE_1, cmTodayIs + 1 + cmTemp, nowTimeinMin, zoneId, tvSwitchOn, ivWateringDone,
                                ivWateringDoneSch2, ivStatus0, ivStatus25, ivStatus50, ivStatus75, btStatusFill, true, isPreviousSchedule);
                    }
                } else {
                    drawWatering(SCHEDULE_1, todayIs + 1 + temp, nowTimeinMin, zoneId, tvSwitchOn, ivWateringDone,
                            ivWateringDoneSch2, ivStatus0, ivStatus25, ivStatus50, ivStatus75, btStatusFill, false, isPreviousSchedule);
                }

                // Runs after drawWatering so a manual run on this zone overrides the scheduled
                // gauge.
                manualDrawWatering(SCHEDULE_1, zoneId, ivWateringDone, ivWateringDoneSch2, ivStatus0, ivStatus25, ivStatus50, ivStatus75, btStatusFill);
            } else if (isSchedule == 2) {

                if (mBeforeFinishTime2 > nowTimeinMin && mBeforeFinishTime2 != 10000) {
                    temp2 = -1;
                    isPreviousSchedule2 = true;
                    if (todayIs == 0) { //today is Sunday
                        temp2 = 6;
                    }
                }

                boolean shcedule2ZoneActive = mZoneBeanArray[(zoneId - 1)].getSchedule(todayIs + 8 + temp2).getActive();

                // Same one-slot-ahead rule for schedule 2: Saturday resets to 0 so the CM slot is
                // 8, or 14 with cmTemp2 6.
                int cmTodayIs = todayIs + 1;
                if (mBeforeFinishTime2 > nowTimeinMin && mBeforeFinishTime2 != 10000) {
                    cmTemp2 = -1;
                    if (cmTodayIs == 7) { //today is Saturday
                        cmTemp2 = 6;
                    }
                }

                boolean cmschedule2ZoneActive;
                if (cmTodayIs != 7) {
                    cmschedule2ZoneActive = mZoneBeanArray[(zoneId - 1)].getCMSchedule(cmTodayIs + 8 + cmTemp2).getActive();
                }
                else {
                    cmTodayIs = 0;
                    cmschedule2ZoneActive = mZoneBeanArray[(zoneId - 1)].getCMSchedule(cmTemp2 + 8).getActive();
                }

                if (!shcedule2ZoneActive) {
                    if (!cmschedule2ZoneActive) {
                        tvSwitchOn.setVisibility(View.GONE);
                        ivWateringDone.setVisibility(View.GONE);
                        ivStatus0.setVisibility(View.GONE);
                        ivStatus25.setVisibility(View.GONE);
                        ivStatus50.setVisibility(View.GONE);
                        ivStatus75.setVisibility(View.GONE);
                        btStatusFill.setVisibility(View.GONE);
                    } else {
                        drawWatering(SCHEDULE_2, cmTodayIs + 8 + cmTemp2, nowTimeinMin, zoneId, tvSwitchOn, ivWateringDone,
                                ivWateringDoneSch2, ivStatus0, ivStatus25, ivStatus50, ivStatus75, btStatusFill, true, isPreviousSchedule2);
                    }
                } else {
                    drawWatering(SCHEDULE_2, todayIs + 8 + temp2, nowTimeinMin, zoneId, tvSwitchOn, ivWateringDone,
                            ivWateringDoneSch2, ivStatus0, ivStatus25, ivStatus50, ivStatus75, btStatusFill, false, isPreviousSchedule2);
                }

                manualDrawWatering(SCHEDULE_2, zoneId, ivWateringDone, ivWateringDoneSch2, ivStatus0, ivStatus25, ivStatus50, ivStatus75, btStatusFill);
            }
            else if (isSchedule == 3) {
                // Each schedule gets its own clock: when its previous-day run is still finishing,
                // its minute is moved up by 1440 so it compares with yesterday's start times.
                int nowTimeinMin1 = nowTimeinMin;
                int nowTimeinMin2 = nowTimeinMin;
                if (mBeforeFinishTime > nowTimeinMin && mBeforeFinishTime != 10000) {
                    temp = -1;
                    isPreviousSchedule = true;
                    nowTimeinMin1 += 24*60;
                    if (todayIs == 0) { //today is Sunday
                        temp = 6;
                    }
                }
                if (mBeforeFinishTime2 > nowTimeinMin && mBeforeFinishTime2 != 10000) {
                    temp2 = -1;
                    isPreviousSchedule2 = true;
                    nowTimeinMin2 += 24*60;
                    if (todayIs == 0) { //today is Sunday
                        temp2 = 6;
                    }
                }

                boolean shcedule1ZoneActive = mZoneBeanArray[(zoneId - 1)].getSchedule(todayIs + 1 + temp).getActive();
                int cmTodayIs = todayIs + 1;
                if (mBeforeFinishTime > nowTimeinMin && mBeforeFinishTime != 10000) {
                    cmTemp = -1;
                    if (cmTodayIs == 7) { //today is Saturday
                        cmTemp = 6;
                    }
                }
                boolean cmschedule1ZoneActive;
                if (cmTodayIs != 7) {
                    cmschedule1ZoneActive = mZoneBeanArray[(zoneId - 1)].getCMSchedule(cmTodayIs + 1 + cmTemp).getActive();
                }
                else {
                    cmTodayIs = 0;
                    cmschedule1ZoneActive = mZoneBeanArray[(zoneId - 1)].getCMSchedule(cmTemp + 1).getActive();
                }

                boolean shcedule2ZoneActive = mZoneBeanArray[(zoneId - 1)].getSchedule(todayIs + 8 + temp2).getActive();
                int cmTodayIs2 = todayIs + 1;
                if (mBeforeFinishTime2 > nowTimeinMin && mBeforeFinishTime2 != 10000) {
                    cmTemp2 = -1;
                    if (cmTodayIs2 == 7) { //today is Saturday
                        cmTemp2 = 6;
                    }
                }
                boolean cmschedule2ZoneActive;
                if (cmTodayIs2 != 7) {
                    cmschedule2ZoneActive = mZoneBeanArray[(zoneId - 1)].getCMSchedule(cmTodayIs2 + 8 + cmTemp2).getActive();
                }
                else {
                    cmTodayIs2 = 0;
                    cmschedule2ZoneActive = mZoneBeanArray[(zoneId - 1)].getCMSchedule(cmTodayIs2 + 8 + cmTemp2).getActive();
                }

                // Zone windows in minutes, where 0 means no active slot. The CrossMidnight markers
                // record the source: 1 regular slot, 2 CM slot with times moved up by 1440, 0
                // none.
                int schedule1ZoneStartTime = 0;
                int schedule1ZoneFinishTime = 0;

                int schedule2ZoneStartTime = 0;
                int schedule2ZoneFinishTime = 0;

                int sch1IsCrossMidnight = 0;
                int sch2IsCrossMidnight = 0;

                // First non-zero start among all zones in that slot, used to tell when a schedule
                // has begun but this zone's turn has not.
                int schedule1StartTime = getScheduleStartTime(todayIs + 1 + temp);
                int schedule2StartTime = getScheduleStartTime(todayIs + 8 + temp2);

                if (shcedule1ZoneActive) {
                    sch1IsCrossMidnight = 1;
                    schedule1ZoneStartTime = mZoneBeanArray[(zoneId - 1)].getSchedule(todayIs + 1 + temp).getStartTime();
                    schedule1ZoneFinishTime = mZoneBeanArray[(zoneId - 1)].getSchedule(todayIs + 1 + temp).getStartTime() +
                            mZoneBeanArray[(zoneId - 1)].getSchedule(todayIs + 1 + temp).getDuration();
                }
                else if (cmschedule1ZoneActive) {
                    sch1IsCrossMidnight = 2;
                    schedule1ZoneStartTime = mZoneBeanArray[(zoneId - 1)].getCMSchedule(cmTodayIs + 1 + cmTemp).getStartTime();
                    schedule1ZoneFinishTime = mZoneBeanArray[(zoneId - 1)].getCMSchedule(cmTodayIs + 1 + cmTemp).getStartTime() +
                            mZoneBeanArray[(zoneId - 1)].getCMSchedule(cmTodayIs + 1 + cmTemp).getDuration();
                    schedule1ZoneStartTime += 1440;
                    schedule1ZoneFinishTime += 1440;
                }

                if (shcedule2ZoneActive) {
                    sch2IsCrossMidnight = 1;
                    schedule2ZoneStartTime = mZoneBeanArray[(zoneId - 1)].getSchedule(todayIs + 8 + temp2).getStartTime();
                    schedule2ZoneFinishTime = mZoneBeanArray[(zoneId - 1)].getSchedule(todayIs + 8 + temp2).getStartTime() +
                            mZoneBeanArray[(zoneId-1)].getSchedule(todayIs + 8 + temp2).getDuration();
                }
                else if (cmschedule2ZoneActive) {
                    sch2IsCrossMidnight = 2;
                    schedule2ZoneStartTime = mZoneBeanArray[(zoneId-1)].getCMSchedule(cmTodayIs2 + 8 + cmTemp2).getStartTime();
                    schedule2ZoneFinishTime = mZoneBeanArray[(zoneId-1)].getCMSchedule(cmTodayIs2 + 8 + cmTemp2).getStartTime() +
                            mZoneBeanArray[(zoneId-1)].getCMSchedule(cmTodayIs2 + 8 + cmTemp2).getDuration();
                    schedule2ZoneStartTime += 1440;
                    schedule2ZoneFinishTime += 1440;
                }

                // True when either schedule has an active window for this zone and that schedule's
                // clock has reached the zone's start.
                boolean toDrawWatering = ((nowTimeinMin1 >= schedule1ZoneStartTime) && (schedule1ZoneStartTime != 0 || shcedule1ZoneActive || cmschedule1ZoneActive))
                        || ((nowTimeinMin2 >= schedule2ZoneStartTime) && (schedule2ZoneStartTime != 0 || shcedule2ZoneActive || cmschedule2ZoneActive));
                if (toDrawWatering) {

                        // With a schedule 1 window of 360 to 390 and none on schedule 2: at 375
                        // this branch draws schedule 1 progress; at 400 no branch matches and the
                        // check after the block shows ivWateringDone. drawWatering gets the
                        // unshifted minute because it applies the previous-day shift itself.
                        if (schedule1ZoneStartTime <= nowTimeinMin1 && nowTimeinMin1 <= schedule1ZoneFinishTime) {
                            if (sch1IsCrossMidnight == 1) {
                                drawWatering(SCHEDULE_1, todayIs + 1 + temp, nowTimeinMin, zoneId, tvSwitchOn, ivWateringDone,
                                        ivWateringDoneSch2, ivStatus0, ivStatus25, ivStatus50, ivStatus75, btStatusFill, false, isPreviousSchedule);
                            } else if (sch1IsCrossMidnight == 2) {
                                drawWatering(SCHEDULE_1, cmTodayIs + 1 + cmTemp, nowTimeinMin, zoneId, tvSwitchOn, ivWateringDone,
                                        ivWateringDoneSch2, ivStatus0, ivStatus25, ivStatus50, ivStatus75, btStatusFill, true, isPreviousSchedule);
                            }

                            manualDrawWatering(SCHEDULE_1, zoneId, ivWateringDone, ivWateringDoneSch2, ivStatus0, ivStatus25, ivStatus50, ivStatus75, btStatusFill);
                        } else if (schedule2ZoneStartTime <= nowTimeinMin2 && nowTimeinMin2 <= schedule2ZoneFinishTime) {
                            if (sch2IsCrossMidnight == 1) {
                                drawWatering(SCHEDULE_2, todayIs + 8 + temp2, nowTimeinMin, zoneId, tvSwitchOn, ivWateringDone,
                                        ivWateringDoneSch2, ivStatus0, ivStatus25, ivStatus50, ivStatus75, btStatusFill, false, isPreviousSchedule2);
                            } else if (sch2IsCrossMidnight == 2) {
                                drawWatering(SCHEDULE_2, cmTodayIs2 + 8 + cmTemp2, nowTimeinMin, zoneId, tvSwitchOn, ivWateringDone,
                                        ivWateringDoneSch2, ivStatus0, ivStatus25, ivStatus50, ivStatus75, btStatusFill, true, isPreviousSchedule2);
                            }

                            manualDrawWatering(SCHEDULE_2, zoneId, ivWateringDone, ivWateringDoneSch2, ivStatus0, ivStatus25, ivStatus50, ivStatus75, btStatusFill);

                        } else if (schedule1ZoneStartTime == 0 && schedule2ZoneStartTime == 0) {
                            tvSwitchOn.setVisibility(View.GONE);
                            ivWateringDone.setVisibility(View.GONE);
                            ivWateringDoneSch2.setVisibility(View.GONE);
                            ivStatus0.setVisibility(View.GONE);
                            ivStatus25.setVisibility(View.GONE);
                            ivStatus50.setVisibility(View.GONE);
                            ivStatus75.setVisibility(View.GONE);
                            btStatusFill.setVisibility(View.GONE);
                        } else if (schedule1ZoneStartTime == 0 && nowTimeinMin1 >= schedule1StartTime && (schedule1StartTime > schedule2StartTime)) {
                            tvSwitchOn.setVisibility(View.GONE);
                            ivWateringDone.setVisibility(View.GONE);
                            ivStatus0.setVisibility(View.GONE);
                            ivStatus25.setVisibility(View.GONE);
                            ivStatus50.setVisibility(View.GONE);
                            ivStatus75.setVisibility(View.GONE);
                            btStatusFill.setVisibility(View.GONE);
                        } else if (schedule2ZoneStartTime == 0 && nowTimeinMin2 >= schedule2StartTime && (schedule1StartTime < schedule2StartTime)) {
                            tvSwitchOn.setVisibility(View.GONE);
                            ivWateringDoneSch2.setVisibility(View.GONE);
                            ivStatus0.setVisibility(View.GONE);
                            ivStatus25.setVisibility(View.GONE);
                            ivStatus50.setVisibility(View.GONE);
                            ivStatus75.setVisibility(View.GONE);
                            btStatusFill.setVisibility(View.GONE);
                        } else if (nowTimeinMin1 >= schedule1StartTime && nowTimeinMin1 <= schedule1ZoneStartTime) {
                            tvSwitchOn.setVisibility(View.GONE);
                            ivWateringDone.setVisibility(View.GONE);
                            ivStatus0.setVisibility(View.GONE);
                            ivStatus25.setVisibility(View.GONE);
                            ivStatus50.setVisibility(View.GONE);
                            ivStatus75.setVisibility(View.GONE);
                            btStatusFill.setVisibility(View.GONE);
                        } else if (nowTimeinMin2 >= schedule2StartTime && nowTimeinMin2 <= schedule2ZoneStartTime) {
                            tvSwitchOn.setVisibility(View.GONE);
                            ivWateringDoneSch2.setVisibility(View.GONE);
                            ivStatus0.setVisibility(View.GONE);
                            ivStatus25.setVisibility(View.GONE);
                            ivStatus50.setVisibility(View.GONE);
                            ivStatus75.setVisibility(View.GONE);
                            btStatusFill.setVisibility(View.GONE);
                        }
                    }
                    else {
                        tvSwitchOn.setVisibility(View.GONE);
                        ivWateringDone.setVisibility(View.GONE);
                        ivWateringDoneSch2.setVisibility(View.GONE);

                        ivStatus0.setVisibility(View.GONE);
                        ivStatus25.setVisibility(View.GONE);
                        ivStatus50.setVisibility(View.GONE);
                        ivStatus75.setVisibility(View.GONE);
                        btStatusFill.setVisibility(View.GONE);
                    }

                // Done icons are set after the branches so a finished window shows as done even
                // when no branch drew it.
                if (schedule1ZoneFinishTime != 0 && nowTimeinMin1 >= schedule1ZoneFinishTime) {
                    ivWateringDone.setVisibility(View.VISIBLE);
                }

                if (schedule2ZoneFinishTime != 0 && nowTimeinMin2 >= schedule2ZoneFinishTime) {
                    ivWateringDoneSch2.setVisibility(View.VISIBLE);
                }

                // Manual progress is drawn as SCHEDULE_1, so its done state uses the first done
                // icon.
                manualDrawWatering(SCHEDULE_1, zoneId, ivWateringDone, ivWateringDoneSch2, ivStatus0, ivStatus25, ivStatus50, ivStatus75, btStatusFill);
            }
        }
    }

    /**
     * Draws progress for one slot; todayIs is the slot number itself. isCrossMidnight picks the CM
     * slot and adds 1440 to its start and finish; isPreviousSchedule adds 1440 to now so
     * yesterday's run compares on the same scale. At or past the finish it shows the done icon
     * with a full fill, inside the window it animates the quarter reached, before the start it
     * hides everything.
     */
    private void drawWatering(int scheduleNum, int todayIs, int nowTimeinMin, int zoneId, TextView tvSwitchOn, ImageView ivWateringDone, ImageView ivWateringDoneSch2, ImageView ivStatus0, ImageView ivStatus25,
                              ImageView ivStatus50, ImageView ivStatus75, Button btStatusFill, boolean isCrossMidnight, boolean isPreviousSchedule) {

        int schedule1finishTime;
        if (isPreviousSchedule) {
            nowTimeinMin += 1440;
        }
        if (!isCrossMidnight) {
            schedule1finishTime = mZoneBeanArray[(zoneId-1)].getSchedule(todayIs).getStartTime() + mZoneBeanArray[(zoneId-1)].getSchedule(todayIs).getDuration();
        }
        else {
            schedule1finishTime = mZoneBeanArray[(zoneId-1)].getCMSchedule(todayIs).getStartTime() + mZoneBeanArray[(zoneId-1)].getCMSchedule(todayIs).getDuration();
            schedule1finishTime += 1440;
        }

        if (nowTimeinMin > schedule1finishTime){
            if (scheduleNum == SCHEDULE_1) {
                ivWateringDone.setVisibility(View.VISIBLE);
            }
            else {
                if (ivWateringDoneSch2 != null) {
                    ivWateringDoneSch2.setVisibility(View.VISIBLE);
                }
                else {
                    ivWateringDone.setVisibility(View.VISIBLE);
                }
            }

            ivStatus0.setVisibility(View.GONE);
            ivStatus25.setVisibility(View.GONE);
            ivStatus50.setVisibility(View.GONE);
            ivStatus75.setVisibility(View.GONE);
            btStatusFill.setVisibility(View.VISIBLE);

        } else {
            double mStartTime;
            double mDuration;
            if (!isCrossMidnight) {
                mDuration = mZoneBeanArray[(zoneId-1)].getSchedule(todayIs).getDuration();
                mStartTime = mZoneBeanArray[(zoneId-1)].getSchedule(todayIs).getStartTime();
            }
            else {
                mDuration = mZoneBeanArray[(zoneId-1)].getCMSchedule(todayIs).getDuration();
                mStartTime = (mZoneBeanArray[(zoneId-1)].getCMSchedule(todayIs).getStartTime() + 1440);
            }
            // Share of the run elapsed: start 360, duration 20 and now 372 give 0.6.
            double wateringHowLong = nowTimeinMin - mStartTime;
            double gap = wateringHowLong / mDuration;

            Log.d(TAG, "nowTimeinMin = " + nowTimeinMin);
            Log.d(TAG, "mStartTime = " + mStartTime);
            Log.d(TAG, "mDuration = " + mDuration);

            if(nowTimeinMin >= mStartTime && nowTimeinMin < mStartTime + mDuration){
                // Records the running zone (one-based) for the caption test in loadData; the on
                // caption is left alone during manual watering.
                whichNowWatering = zoneId;
                if (!isManualNow()) {
                    tvSwitchOn.setVisibility(View.VISIBLE);
                }
                if (gap >= 0 ) {
                    ivStatus0.setVisibility(View.GONE);
                    ivStatus25.setVisibility(View.GONE);
                    ivStatus50.setVisibility(View.GONE);
                    ivStatus75.setVisibility(View.GONE);
                    if (scheduleNum == SCHEDULE_1) {
                        ivWateringDone.setVisibility(View.GONE);
                    }
                    else {
                        if (ivWateringDoneSch2 != null) {
                            ivWateringDoneSch2.setVisibility(View.GONE);
                        }
                        else {
                            ivWateringDone.setVisibility(View.GONE);
                        }
                    }

                    // Quarter thresholds: below 0.25 animates ivStatus0, then ivStatus25,
                    // ivStatus50 and ivStatus75; btStatusFill is made visible at every level, and
                    // 0.6 animates ivStatus50.
                    if (gap >= 0.25) {
                        btStatusFill.setVisibility(View.VISIBLE);
                        if (gap >= 0.5) {
                            if (gap >= 0.75) {
                                if (gap >= 1) {
                                    if (scheduleNum == SCHEDULE_1) {
                                        ivWateringDone.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        if (ivWateringDoneSch2 != null) {
                                            ivWateringDoneSch2.setVisibility(View.VISIBLE);
                                        }
                                        else {
                                            ivWateringDone.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    startWaterAnimation(zoneId-1, ivStatus75);
                                }
                            } else {
                                startWaterAnimation(zoneId-1, ivStatus50);
                            }
                        } else {
                            startWaterAnimation(zoneId-1, ivStatus25);
                        }
                    } else {
                        btStatusFill.setVisibility(View.VISIBLE);
                        startWaterAnimation(zoneId-1, ivStatus0);
                    }
                }
            }
            else {
                tvSwitchOn.setVisibility(View.GONE);

                // After the window the done icon for the given schedule is shown, falling back to
                // ivWateringDone when the row has no second icon; before the window everything is
                // hidden.
                if (nowTimeinMin >= mStartTime + mDuration) {
                    if (scheduleNum == SCHEDULE_1) {
                        ivWateringDone.setVisibility(View.VISIBLE);
                    }
                    else {
                        if (ivWateringDoneSch2 != null) {
                            ivWateringDoneSch2.setVisibility(View.VISIBLE);
                        }
                        else {
                            ivWateringDone.setVisibility(View.VISIBLE);
                        }
                    }

                    ivStatus0.setVisibility(View.GONE);
                    ivStatus25.setVisibility(View.GONE);
                    ivStatus50.setVisibility(View.GONE);
                    ivStatus75.setVisibility(View.GONE);
                    btStatusFill.setVisibility(View.VISIBLE);
                }
                else {
                    if (scheduleNum == SCHEDULE_1) {
                        ivWateringDone.setVisibility(View.GONE);
                    }
                    else {
                        if (ivWateringDoneSch2 != null) {
                            ivWateringDoneSch2.setVisibility(View.GONE);
                        }
                        else {
                            ivWateringDone.setVisibility(View.GONE);
                        }
                    }

                    ivStatus0.setVisibility(View.GONE);
                    ivStatus25.setVisibility(View.GONE);
                    ivStatus50.setVisibility(View.GONE);
                    ivStatus75.setVisibility(View.GONE);
                    btStatusFill.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Acts only for the zone under manual watering (whichManual is zero-based, zoneId one-based).
     * Progress is 1 minus minutes left over manualDuration: 4 minutes left of 10 gives 0.6 and
     * animates ivStatus50. Thresholds match drawWatering.
     */
    private void manualDrawWatering(int scheduleNum, int zoneId, ImageView ivWateringDone, ImageView ivWateringDoneSch2, ImageView ivStatus0, ImageView ivStatus25,
                                    ImageView ivStatus50, ImageView ivStatus75, Button btStatusFill) {
        if (isManualNow() && whichManual+1== zoneId) {
            float gap = 1 - (getManualLeftTime()/60/manualDuration);
            if (gap >= 0 ) {
                ivStatus0.setVisibility(View.GONE);
                ivStatus25.setVisibility(View.GONE);
                ivStatus50.setVisibility(View.GONE);
                ivStatus75.setVisibility(View.GONE);
                if (gap >= 0.25) {
                    btStatusFill.setVisibility(View.VISIBLE);
                    if (gap >= 0.5) {
                        if (gap >= 0.75) {
                            if (gap >= 1) {
                                if(scheduleNum == SCHEDULE_1) {
                                    ivWateringDone.setVisibility(View.VISIBLE);
                                }else {
                                    if (ivWateringDoneSch2 != null) {
                                        ivWateringDoneSch2.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        ivWateringDone.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                startWaterAnimation(zoneId-1, ivStatus75);
                            }
                        } else {
                            startWaterAnimation(zoneId-1, ivStatus50);
                        }
                    } else {
                        startWaterAnimation(zoneId-1, ivStatus25);
                    }
                } else {
                    btStatusFill.setVisibility(View.VISIBLE);
                    startWaterAnimation(zoneId-1, ivStatus0);
                }
            }
        }
    }

    /**
     * Scans zones 0..7 in that slot and returns the first non-zero start minute, or 0 when none
     * has one; a start of exactly 0 counts as unset.
     */
    private int getScheduleStartTime(int todayIs) {
        int startTime;

        for (int i=0; i<8; i++) {
            if (mZoneBeanArray[i].getSchedule(todayIs).getStartTime() != 0) {
                startTime = mZoneBeanArray[i].getSchedule(todayIs).getStartTime();
                return startTime;
            }
        }

        return 0;
    }

    /**
     * True when a zone has today's regular or CM slot active in either schedule (slots today+1 and
     * today+8); false for an empty zone array.
     */
    private boolean isTodayHasSchedule() {
        boolean isTodayHasSchedule = false;

        for (int i=0; i<mZoneBeanArray.length; i++) {
            if (mZoneBeanArray[i].getSchedule(getTodayWeekDay()+1).getActive() ||
                    mZoneBeanArray[i].getCMSchedule(getTodayWeekDay()+1).getActive() ||
                    mZoneBeanArray[i].getSchedule(getTodayWeekDay()+8).getActive() ||
                    mZoneBeanArray[i].getCMSchedule(getTodayWeekDay()+8).getActive()) {
                isTodayHasSchedule = true;
                break;
            }
            else {
                isTodayHasSchedule = false;
            }
        }

        return isTodayHasSchedule;
    }

    /**
     * Images whose animation stopWaterAnimation will stop.
     */
    private List<ImageView> mAnimationList = new ArrayList<ImageView>();

    /**
     * zoneId here is zero-based, since callers pass zoneId-1. The manual zone's images are not
     * added to mAnimationList, so stopWaterAnimation leaves the manual animation running. The cast
     * works because anim_watering is set just before and is read back as an AnimationDrawable.
     */
    private void startWaterAnimation(int zoneId, ImageView img) {
        Log.d(TAG, "startWaterAnimation()");
        if (whichManual != zoneId) {
            mAnimationList.add(img);
        }

        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.anim_watering);
        ((AnimationDrawable)img.getDrawable()).start();
    }

    /**
     * Stops each listed drawable; the images stay visible and stay in the list.
     */
    private void stopWaterAnimation() {
        Log.d(TAG, "stopWaterAnimation()");
        for (int i=0; i<mAnimationList.size(); i++) {
            ((AnimationDrawable)mAnimationList.get(i).getDrawable()).stop();
        }
    }

    /**
     * Builds a rename dialog with a one-line field capped at 20 characters, prefilled with the
     * current name, that asks for the soft keyboard when focused. Save is wired in onShow rather
     * than through the builder because a builder button closes the dialog on any click, while this
     * way invalid input keeps it open.
     */
    private Dialog editDialog() {
        final EditText editText = new EditText(getActivity());
        editText.setText(etSprinklerName.getText());
        editText.setSingleLine(true);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(20);
        editText.setFilters(filterArray);
        editText.setMaxLines(1);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Posted so the keyboard request runs after the focus change has been handled.
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });

            }
        });
        editText.requestFocus();
        final AlertDialog editDialog = new AlertDialog.Builder(getActivity()).setView(editText)
                .setTitle(getResources().getString(R.string.zone_screen_dialog_modify_name_title))
                .setPositiveButton(getResources().getString(R.string.zone_screen_dialog_modify_name_save), null)
                .setNegativeButton(getResources().getString(R.string.cancel), null).create();

        editDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnSave = editDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnSave.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String edit = editText.getText().toString();

                        // Empty text shows the empty-name alert; text failing
                        // UIUtils.isDeviceNameValid shows the name warning; otherwise the change
                        // is sent and the dialog closes.
                        if (edit.length() != 0 && !edit.isEmpty()) {
                            if (UIUtils.isDeviceNameValid(edit) == false)
                            {
                                tooShortSprinklerName();
                            }
                            else
                            {
                                editSprinklerName(edit);
                                editDialog.dismiss();
                            }
                        }
                        else {
                            emptySprinklerName();
                        }
                    }
                });
            }
        });
        return editDialog;
    }

    /**
     * Keeps letters, digits, space characters, '.', '-' and '_', so "a#b.c" becomes "ab.c". A
     * SpannableStringBuilder source is edited in place from the end so deletions do not shift
     * indexes still to be visited; any other source is copied into a new String.
     */
    InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            if (source instanceof SpannableStringBuilder) {
                SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder)source;
                for (int i = end - 1; i >= start; i--) {
                    char currentChar = source.charAt(i);
                    if (!Character.isLetterOrDigit(currentChar) && !Character.isSpaceChar(currentChar) &&
                            !String.valueOf(currentChar).equalsIgnoreCase(".") && !String.valueOf(currentChar).equalsIgnoreCase("-") &&
                            !String.valueOf(currentChar).equalsIgnoreCase("_") ) {
                        sourceAsSpannableBuilder.delete(i, i+1);
                    }
                }
                return source;
            } else {
                StringBuilder filteredStringBuilder = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);
                    if (Character.isLetterOrDigit(currentChar) || Character.isSpaceChar(currentChar) ||
                            String.valueOf(currentChar).equalsIgnoreCase(".") || String.valueOf(currentChar).equalsIgnoreCase("-") ||
                            String.valueOf(currentChar).equalsIgnoreCase("_")) {
                        filteredStringBuilder.append(currentChar);
                    }
                }
                return filteredStringBuilder.toString();
            }
        }
    };

    /**
     * Returns the text field's name when it passes both UIUtils checks, otherwise the last saved
     * mSprinklerName.
     */
    public String getDeviceName() {
        String sprinklerName = etSprinklerName.getText().toString();

        if ((UIUtils.isDeviceNameValid(sprinklerName) && UIUtils.isDeviceNameFormatValid(sprinklerName)) == false) {
            sprinklerName = mSprinklerName;
        }

        return sprinklerName;
    }

    private void editSprinklerName(String editText) {
        Log.d(TAG, "editSprinklerName()");
        String sprinklerName = editText;

        // Only a name that differs from mSprinklerName is sent to the device.
        if (!sprinklerName.equals(mSprinklerName)) {
            Log.d(TAG, "not equals");

            confirmEditSprinklerName(sprinklerName);
        }
        else {
            Log.d(TAG, "equals");
        }
    }

    /**
     * mSprinklerName takes the new name before the reply arrives, and handler writes it into the
     * field and the host title on edit_success. A failed format check gets a long toast instead;
     * the progress dialog stays until CommandCallback dismisses it.
     */
    private void confirmEditSprinklerName(String sprinklerName) {
        Log.d(TAG, "confirmEditSprinklerName()");
        if (UIUtils.isDeviceNameValid(sprinklerName) && UIUtils.isDeviceNameFormatValid(sprinklerName))
        {
            try {
                mSprinklerName = sprinklerName;
                mApp.setDevName(sprinklerName, mDeviceBean.getDeviceId(), mCommandCallback);
                mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
            } catch (Exception e) {
                UIUtils.showToast(mContext, "editSprinklerNameTask() catch");
            }
        }
        else if (UIUtils.isDeviceNameFormatValid(sprinklerName) == false)
        {
            UIUtils.showToastLong(mContext, getResources().getString(R.string.zone_screen_wetti_name_warning_format));
        }
    }

    private void emptySprinklerName() {
        UIUtils.showAlertDialog(mContext, R.string.zone_screen_dialog_wetti_name_empty);
    }

    private void tooShortSprinklerName()
    {
        UIUtils.showAlertDialog(mContext, R.string.zone_screen_wetti_name_warning);
    }

    /**
     * Item 0 targets schedule 1 and item 1 schedule 2 through reWrite. During manual watering the
     * stop-manual text is prefixed and mOverwriteOneScheduleListener takes the answer, otherwise
     * mOverwriteTwoScheduleListener; both open the easy setup the same way.
     */
    public Dialog chooseScheduleToOverwriteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(R.array.zone_screen_easy_btn_rewrite_sch_dialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        reWrite = 1;
                        if (isManualNow()) {
                            UIUtils.showAlertDialog(mContext, getResources().getString(R.string.zone_screen_stop_manual_dialog_message) + "\n----------\n" +
                                    String.format(getResources().getString(R.string.zone_screen_easy_setup_schedule_btn_confirm_overwrite), getResources().getString(R.string.zone_screen_schedule1)), R.string.yes, R.string.cancel, mOverwriteOneScheduleListener);
                        }
                        else {
                            UIUtils.showAlertDialog(mContext, String.format(getResources().getString(R.string.zone_screen_easy_setup_schedule_btn_confirm_overwrite), getResources().getString(R.string.zone_screen_schedule1)), R.string.yes, R.string.cancel, mOverwriteTwoScheduleListener);
                        }
                        break;
                    case 1:
                        reWrite = 2;
                        if (isManualNow()) {
                            UIUtils.showAlertDialog(mContext, getResources().getString(R.string.zone_screen_stop_manual_dialog_message) + "\n----------\n" +
                                    String.format(getResources().getString(R.string.zone_screen_easy_setup_schedule_btn_confirm_overwrite), getResources().getString(R.string.zone_screen_schedule2)), R.string.yes, R.string.cancel, mOverwriteOneScheduleListener);
                        }
                        else {
                            UIUtils.showAlertDialog(mContext, String.format(getResources().getString(R.string.zone_screen_easy_setup_schedule_btn_confirm_overwrite), getResources().getString(R.string.zone_screen_schedule2)), R.string.yes, R.string.cancel, mOverwriteTwoScheduleListener);
                        }
                        break;
                }
            }
        });
        return builder.create();
    }

    /**
     * Yes opens EasySetupScheduleStep1Activity with FROM_WHERE 1, the chosen reWrite and the whole
     * device bean; No resets reWrite to 0.
     */
    private DialogInterface.OnClickListener mOverwriteOneScheduleListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    Intent intent = new Intent(getActivity(), EasySetupScheduleStep1Activity.class);
                    intent.putExtra("FROM_WHERE", 1);
                    intent.putExtra("REWRITE", reWrite);
                    intent.putExtra(MainActivity.SER_KEY, mDeviceBean);
                    startActivity(intent);

                    break;
                }
                case DialogInterface.BUTTON_NEGATIVE: {
                    reWrite=0;
                    break;
                }
            }
        }
    };

    /**
     * Same handling as mOverwriteOneScheduleListener.
     */
    private DialogInterface.OnClickListener mOverwriteTwoScheduleListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    Intent intent = new Intent(getActivity(), EasySetupScheduleStep1Activity.class);
                    intent.putExtra("FROM_WHERE", 1);
                    intent.putExtra("REWRITE", reWrite);
                    intent.putExtra(MainActivity.SER_KEY, mDeviceBean);
                    startActivity(intent);

                    break;
                }
                case DialogInterface.BUTTON_NEGATIVE: {
                    reWrite=0;
                    break;
                }
            }
        }
    };

    /**
     * Item 0 snoozes for today (value 1) and item 1 turns the device off (value -1). During manual
     * watering the choice is parked in stopManualFrom and stopManualAlertDialog asks first;
     * otherwise mSnoozeType is set, the command sent and the progress dialog shown.
     */
    public Dialog chooseToSnoozeOrTurnOffDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(R.array.zone_screen_power_btn_dialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case SNOOZE_FOR_TODAY:
                        if (isManualNow()) {
                            stopManualFrom = SNOOZE_FOR_TODAY;
                            stopManualAlertDialog().show();
                        }
                        else {
                            mSnoozeType = 1;
                            mApp.setSnooze(1, mDeviceBean.getDeviceId(), mCommandCallback);
                            mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
                        }
                        break;
                    case TURN_OFF_BUZZI_SPRINKLER:
                        if (isManualNow()) {
                            stopManualFrom = TURN_OFF_BUZZI_SPRINKLER;
                            stopManualAlertDialog().show();
                        }
                        else {
                            mSnoozeType = -1;
                            mApp.setSnooze(-1, mDeviceBean.getDeviceId(), mCommandCallback);
                            mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
                        }
                        break;
                }
            }
        });
        return builder.create();
    }

    /**
     * Yes sends the parked snooze value exactly as the direct path does and clears stopManualFrom;
     * No only clears it. The manual flags in the bean are cleared later, when SET_SNOOZE_SUCCESS
     * arrives.
     */
    public Dialog stopManualAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.zone_screen_stop_manual_dialog_message);
        builder.setPositiveButton(R.string.zone_screen_dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (stopManualFrom == SNOOZE_FOR_TODAY) {
                    stopManualFrom = -1;
                    mSnoozeType = 1;
                    mApp.setSnooze(1, mDeviceBean.getDeviceId(), mCommandCallback);
                    mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
                }
                else if (stopManualFrom == TURN_OFF_BUZZI_SPRINKLER) {
                    stopManualFrom = -1;
                    mSnoozeType = -1;
                    mApp.setSnooze(-1, mDeviceBean.getDeviceId(), mCommandCallback);
                    mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
                }
            }
        });
        builder.setNegativeButton(R.string.zone_screen_dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopManualFrom = -1;
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    /*
     * For Handling Notifications
     */
    public class NotifyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if(NotifycationDialog.NOTIFY_BROADCAST_ACTION.equals(action))
            {
                // get the message from service
                Bundle bundle = intent.getExtras();
                int notifyType = bundle.getInt("NOTIFY_TYPE");
                String notifyObj = bundle.getString("NOTIFY_MSG_OBJ");

                switch (notifyType)
                {
                    case R.string.NotifycationDialog_fw_available:
                        if (rltNotifycation != null && mDeviceBean != null &&  String.valueOf(notifyObj).
                                equalsIgnoreCase(mDeviceBean.getDeviceId()))
                        {
                            mNotifycationDialog.showNotify(rltNotifycation, R.string.NotifycationDialog_fw_available, String.valueOf(notifyObj), 10);
                        }
                        break;
                    case R.string.NotifycationDialog_new_wetti:
                        if (rltNotifycation != null)
                        {
                        }
                        break;
                    case R.string.NotifycationDialog_no_network:
                        if (rltNotifycation != null)
                        {
                            mNotifycationDialog.showNotify(rltNotifycation, R.string.NotifycationDialog_no_network, 10);
                        }
                        break;
                    case R.string.NotifycationDialog_weather_forecast:
                        if (rltNotifycation != null && mDeviceBean != null &&  String.valueOf(notifyObj).
                                equalsIgnoreCase(mDeviceBean.getDeviceId()) && isTodayHasSchedule())
                        {
                            mNotifycationDialog.showNotify(rltNotifycation, R.string.NotifycationDialog_weather_forecast, 10);
                        }
                        break;
                    case R.string.NotifycationDialog_weather_forecast_48hour:
                        if (rltNotifycation != null && mDeviceBean != null &&  String.valueOf(notifyObj).
                                equalsIgnoreCase(mDeviceBean.getDeviceId()))
                        {
                            String timeStamp = Long.toString(System.currentTimeMillis()/1000);
                            String banWateringLeftTime = "" + getBanWateringLeftTime(timeStamp, mTimeBean.getTimeDiff());
                            if (banWateringLeftTime.equalsIgnoreCase("0")) {
                                banWateringLeftTime = "<1";
                            }
                            mNotifycationDialog.showNotify(rltNotifycation, R.string.NotifycationDialog_weather_forecast_48hour, banWateringLeftTime, 10);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Static; onCreateView replaces it with a callback bound to the newest fragment instance.
     */
    public static CommandCallback mCommandCallback;

    /**
     * Receives replies to the commands this fragment sends through mApp. Each reply is decoded by
     * CallbackParser.getCommandObject and its what code mapped to a Status message for handler,
     * which does the view work; most branches also dismiss the progress dialog here.
     */
    public class CommandCallback implements SendCommandCallback{
        @Override
        public void onError(String devId, GarveRiaCommand command, int errorCode) {
            // Errors close the progress dialog and show the description of the error code in a
            // toast.
            mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
            Log.i(TAG, "mSendCommandCallback(), onError(), deviceId = " + devId + ", command = " + command.getCmd() + ", errorCode = " + mApp.getDescription(errorCode));
            CallbackParser.showErrorCommandMessage(devId, command);
            UIUtils.showToast(mContext, "Error: " + mApp.getDescription(errorCode));
        }

        @Override
        public void onResponse(String devId, GarveRiaCommand command) {
            Log.i(TAG, "mSendCommandCallback(), onResponse(), deviceId = " + devId + ", command = " + command.getCmd());
            CallbackParser.showResponseCommandMessage(devId, command);

            CommandMessage message = CallbackParser.getCommandObject(devId, command);
            if (message.what == Define.CallbackState.SET_DEV_NAME_SUCCESS.ordinal()) {
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                Log.i(TAG, "onResponse(), set device name success");
                handler.sendMessage(handler.obtainMessage(Status.edit_success.ordinal()));
            } else if (message.what == Define.CallbackState.SET_DEV_NAME_FAIL.ordinal()) {
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                Log.i(TAG, "onResponse(), set device name fail");
                handler.sendMessage(handler.obtainMessage(Status.edit_fail.ordinal()));
            } else if (message.what == Define.CallbackState.SET_SNOOZE_SUCCESS.ordinal()) {
                Log.i(TAG, "onResponse(), set snooze success");

                // A snooze change ends manual watering in the bean: both flags become "0", and a
                // ManualInfoBean is created when there is none. The bean's snooze string then
                // takes mSnoozeType, which is why each sender sets mSnoozeType first; the progress
                // dialog is dismissed by handler after the redraw.
                if (mDeviceBean.getManualInfoBean() != null) {
                    mDeviceBean.getManualInfoBean().setIsManualWatering("0");
                    mDeviceBean.getManualInfoBean().setIsWatering("0");
                }
                else {
                    ManualInfoBean mManualInfoBean = new ManualInfoBean();
                    mManualInfoBean.setIsManualWatering("0");
                    mManualInfoBean.setIsWatering("0");
                    mDeviceBean.setManualInfoBean(mManualInfoBean);
                }

                mDeviceBean.setSnooze(String.valueOf(mSnoozeType));

                handler.sendMessage(handler.obtainMessage(Status.set_snooze_success.ordinal()));
            } else if (message.what == Define.CallbackState.SET_SNOOZE_FAIL.ordinal()) {
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                Log.i(TAG, "onResponse(), set snooze fail");
                handler.sendMessage(handler.obtainMessage(Status.set_snooze_fail.ordinal()));
            } else if (message.what == Define.CallbackState.DO_MANUAL_WATERING_SUCCESS.ordinal()) {
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                Log.i(TAG, "onResponse(), do manual watering success");
                handler.sendMessage(handler.obtainMessage(Status.do_manual_success.ordinal()));
            } else if (message.what == Define.CallbackState.DO_MANUAL_WATERING_FAIL.ordinal()) {
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                Log.i(TAG, "onResponse(), do manual watering fail");
                handler.sendMessage(handler.obtainMessage(Status.do_manual_fail.ordinal()));
            } else if (message.what == Define.CallbackState.GET_WEATHER_INFO_SUCCESS.ordinal()) {
                Log.i(TAG, "onResponse(), get weather info success");
                // Weather success only stores the new bean; drawing happens on the time reply,
                // which posts get_weather_info_success.
                mWeatherInfoBean = (WeatherInfoBean) message.getObject();
            } else if (message.what == Define.CallbackState.GET_WEATHER_INFO_FAIL.ordinal()) {
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                Log.i(TAG, "onResponse(), get weather info fail");
                handler.sendMessage(handler.obtainMessage(Status.get_weather_info_fail.ordinal()));
            } else if (message.what == Define.CallbackState.GET_TIME_SUCCESS.ordinal()) {
                Log.i(TAG, "onResponse(), get time success");
                // The new time bean feeds the next getWeatherInfoDrawView call.
                mTimeBean = (TimeBean) message.getObject();
                handler.sendMessage(handler.obtainMessage(Status.get_weather_info_success.ordinal()));
            } else if (message.what == Define.CallbackState.GET_TIME_FAIL.ordinal()) {
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                Log.i(TAG, "onResponse(), get time fail");
                handler.sendMessage(handler.obtainMessage(Status.get_weather_info_fail.ordinal()));
            }
        }

        @Override
        public void onSendOut(String deviceId, GarveRiaCommand command) {
            CallbackParser.showSendCommandMessage(deviceId, command);
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == Status.edit_success.ordinal()) {
                // Writes the name stored by confirmEditSprinklerName into the field and the host's
                // static title.
                etSprinklerName.setText(mSprinklerName);
                ZoneScreenMainActivity.tvTitle.setText(mSprinklerName);
                UIUtils.showToast(mContext, getResources().getString(R.string.zone_screen_save_success));
            } else if (msg.what == Status.edit_fail.ordinal()) {
                UIUtils.showToast(mContext, getResources().getString(R.string.zone_screen_save_fail));
            } else if (msg.what == Status.set_snooze_success.ordinal()) {
                // Toast and power icon follow the snooze string just written by CommandCallback,
                // and snooze "0" also rescans for a running zone. setSnoozeView precedes
                // checkSnooze because the rows read mSnoozeType and the header state;
                // ZoneScreenMainActivity.isSnooze is flipped on each success.
                if (mDeviceBean.getSnooze().equals("0")) {
                    getNowWateringZone();
                    ZoneScreenMainActivity.imgBarRight.setImageResource(R.drawable.btn_power_n);
                    UIUtils.showToast(mContext, getResources().getString(R.string.zone_screen_toast_enable_device_success));
                }
                else if (mDeviceBean.getSnooze().equals("1")) {
                    ZoneScreenMainActivity.imgBarRight.setImageResource(R.drawable.btn_power_d);
                    UIUtils.showToast(mContext, getResources().getString(R.string.zone_screen_toast_set_snooze_success));
                }
                else if (mDeviceBean.getSnooze().equals("-1")) {
                    ZoneScreenMainActivity.imgBarRight.setImageResource(R.drawable.btn_power_d);
                    UIUtils.showToast(mContext, getResources().getString(R.string.zone_screen_toast_disable_device_success));
                }

                Log.d(TAG, "SET_SNOOZE_SUCCESS::: mSnoozeType = " +String.valueOf(mSnoozeType));
                setSnoozeView();
                checkSnooze();
                ZoneScreenMainActivity.isSnooze = !ZoneScreenMainActivity.isSnooze;
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());

            } else if (msg.what == Status.set_snooze_fail.ordinal()) {
                UIUtils.showToast(mContext, "set snooze fail");
            } else if (msg.what == Status.do_manual_success.ordinal()) {
                // Clears the manual flag in the bean, makes the tapped switch the manual one, and
                // rebuilds header and rows in the same order as drawZoneView.
                mDeviceBean.getManualInfoBean().setIsManualWatering("0");
                Log.d(TAG, "mSwichWhich: " + mSwichWhich + ", whichManual: " + whichManual);
                TAG_IV_SWITCH = mSwichWhich;
                llLstZone.removeAllViews();
                llLstZone.invalidate();
                getNowWateringZone();
                setSnoozeView();
                loadData();
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                UIUtils.showToast(mContext, getResources().getString(R.string.zone_screen_toast_disable_manual_watering_success));
            } else if (msg.what == Status.do_manual_fail.ordinal()) {
                UIUtils.showToast(mContext, getResources().getString(R.string.zone_screen_toast_disable_manual_watering_fail));
            } else if (msg.what == Status.get_weather_info_success.ordinal()) {
                getWeatherInfoDrawView();
            } else if (msg.what == Status.get_weather_info_fail.ordinal()) {
                // Shows weather placeholders and arms getWeatherAgain; the counter is incremented
                // and, once positive, reset to 0.
                Log.d(TAG, "Get weather info fail, get weather again.");
                getWeatherCount ++;
                Log.d(TAG, "getWeatherCount: "+getWeatherCount);
                getWeatherAgain = true;
                ivWeather.setImageResource(R.drawable.dummy_weather);
                tvTemp.setText("--/--");
                if (getWeatherCount>0) {
                    getWeatherCount=0;
                }
                else {
                    getWeatherInfoFail();
                }
            }
        }
    };

    /**
     * Message what is an ACTION ordinal. SHOW_DIALOG creates a dialog only when none exists, so
     * repeated requests do not stack; DISMISS_DIALOG needs a live, non-finishing activity and
     * clears the field so the next SHOW_DIALOG can create a new one.
     */
    public Handler mDialogHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            ACTION state = ACTION.values()[msg.what];
            switch (state) {
                case SHOW_DIALOG:
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(getActivity());
                        mProgressDialog.show();
                        Log.d(TAG, "--------------show tag: " + mProgressDialog.toString());
                    }
                    break;
                case DISMISS_DIALOG:
                    if (getActivity() != null && !getActivity().isFinishing() && mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        Log.d(TAG, "--------------dismiss tag: " + mProgressDialog.toString());
                        mProgressDialog = null;
                    }
                    break;
            }
        }
    };

    /**
     * Ordinals are handler message codes; sender and receiver are both in this class, so the order
     * only has to agree within it.
     */
    private enum Status {
        edit_success,
        edit_fail,
        set_snooze_success,
        set_snooze_fail,
        do_manual_success,
        do_manual_fail,
        get_snooze_success,
        get_snooze_fail,
        get_weather_info_success,
        get_weather_info_fail
    }

    /**
     * Ordinals are the message codes mDialogHandler reads back through values().
     */
    private enum ACTION {
        SHOW_DIALOG,
        DISMISS_DIALOG
    }

}
