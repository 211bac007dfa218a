/*
 * Third step of an easy-setup flow: the user toggles weekdays, then a weekly watering schedule for
 * eight zones is written to the sprinkler, and the flow moves on once the device confirms.
 * onCreate reads the device bean, the per-zone start times and the watering duration from the
 * intent. Day buttons flip entries in isSelected. The Yes button runs setEasySchedule, which picks
 * slots 1–7 or 8–14 from step 1's static fromWhere/reWrite and the device's schedule state;
 * setSchWhich then builds and sends the zone beans. CommandCallback chains a set-schedule success
 * into a get-schedule request, and only get-schedule success opens step 4.
 */
package com.eltera.wetti.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltera.cloud.Define;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.ScheduleBean;
import com.eltera.cloud.bean.ZoneBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasySetupScheduleStep3Activity extends GAActivity implements View.OnClickListener {

    private ImageView mImgNo, mImgYes, mImvMon, mImvTue, mImvWed, mImvThu, mImvFri, mImvSat, mImvSun, mImClose;
    private EasySetupScheduleStep3Activity mActivity;
    private CommandCallback mCommandCallback;
    private WettiApplication mApp;
    private DeviceBean mDeviceBean;
    private String mDeviceId;
    private ProgressDialog mProgressDialog;
    /**
     * Stays 0 when the intent lacks "wateringDuration"; it becomes the duration of every slot
     * written for a selected day.
     */
    private int mWateringDuration;
    /**
     * Applied in setSchWhich only when isSchedule is 0, giving names "Zone1".."Zone8" and
     * plant/soil type "1".
     */
    private static final String defaultZoneName = "Zone", defaultType = "1";
    /**
     * One start time per zone in minutes, read by setSchWhich at indexes 0–7, so it must be
     * non-null with at least eight entries. Values of 1440 (24*60) or more are treated as crossing
     * midnight. Stays null when the intent lacks "startTime".
     */
    private int[] eachZoneStartTime = null;
    /**
     * Index 0 is Sunday through 6 for Saturday, matching the onClick cases. In setSchWhich, index
     * j also picks the schedule slot j + which.
     */
    private boolean[] isSelected = new boolean[7];
    /**
     * Device schedule state copied from the bean: setEasySchedule treats 0 as a new device, 1 and
     * 2 as one schedule in use, and 3 as both, and it updates the value after each write.
     */
    private int isSchedule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_setup_schedule_step3);
        mActivity = this;
        mApp = (WettiApplication) mActivity.getApplication();
        mCommandCallback = new CommandCallback();
        // The bean must be present under SER_KEY; the next line dereferences it.
        mDeviceBean = (DeviceBean) getIntent().getSerializableExtra(MainActivity.SER_KEY);
        mDeviceId = mDeviceBean.getDeviceId();
        isSchedule = mDeviceBean.getStateOfSchedule();

        // Missing extras leave the defaults: a duration of 0 and null start times.
        if (this.getIntent() != null) {
            if (this.getIntent().hasExtra("wateringDuration")) {
                mWateringDuration = this.getIntent().getIntExtra("wateringDuration", 0);
            }
            if (this.getIntent().hasExtra("startTime")) {
                eachZoneStartTime = this.getIntent().getIntArrayExtra("startTime");
            }
        } else {
            Log.d("EASY_SETUP_SCHEDULE_KEY", "EasySetupScheduleStep3Activity: this.getIntent() = null");
        }

        mImgNo = (ImageView) findViewById(R.id.imgNo);
        mImgYes = (ImageView) findViewById(R.id.imgYes);
        mImvMon = (ImageView) findViewById(R.id.imgMon);
        mImvTue = (ImageView) findViewById(R.id.imgTue);
        mImvWed = (ImageView) findViewById(R.id.imgWed);
        mImvThu = (ImageView) findViewById(R.id.imgThu);
        mImvFri = (ImageView) findViewById(R.id.imgFri);
        mImvSat = (ImageView) findViewById(R.id.imgSat);
        mImvSun = (ImageView) findViewById(R.id.imgSun);
        mImClose = (ImageView) findViewById(R.id.imgClose3);

        // Must run after the findViewById calls, since init dereferences every view field.
        init();
    }

    private void init() {
        mImgNo.setOnClickListener(this);
        mImgYes.setOnClickListener(this);
        mImClose.setOnClickListener(this);
        mImvMon.setOnClickListener(this);
        mImvTue.setOnClickListener(this);
        mImvWed.setOnClickListener(this);
        mImvThu.setOnClickListener(this);
        mImvFri.setOnClickListener(this);
        mImvSat.setOnClickListener(this);
        mImvSun.setOnClickListener(this);
    }

    /**
     * 監聽的Dialog確認鍵的連結
     */
    private DialogInterface.OnClickListener mConfirmCloseEasySetupListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only BUTTON_NEGATIVE acts, closing this activity and those below it in the task
            // through finishAffinity; any other button does nothing here.
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    finishAffinity();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each day case flips its isSelected flag and swaps the _p/_n drawable, so the button
        // image always mirrors the flag.
        switch (v.getId()) {
            case R.id.imgSun:
                if (!isSelected[0]) {
                    isSelected[0] = true;
                    mImvSun.setBackgroundResource(R.drawable.btn_week_sun_p);
                } else {
                    isSelected[0] = false;
                    mImvSun.setBackgroundResource(R.drawable.btn_week_sun_n);
                }
                break;
            case R.id.imgMon:
                if (!isSelected[1]) {
                    isSelected[1] = true;
                    mImvMon.setBackgroundResource(R.drawable.btn_week_mon_p);
                } else {
                    isSelected[1] = false;
                    mImvMon.setBackgroundResource(R.drawable.btn_week_mon_n);
                }
                break;
            case R.id.imgTue:
                if (!isSelected[2]) {
                    isSelected[2] = true;
                    mImvTue.setBackgroundResource(R.drawable.btn_week_tue_p);
                } else {
                    isSelected[2] = false;
                    mImvTue.setBackgroundResource(R.drawable.btn_week_tue_n);
                }
                break;
            case R.id.imgWed:
                if (!isSelected[3]) {
                    isSelected[3] = true;
                    mImvWed.setBackgroundResource(R.drawable.btn_week_wed_p);
                } else {
                    isSelected[3] = false;
                    mImvWed.setBackgroundResource(R.drawable.btn_week_wed_n);
                }
                break;
            case R.id.imgThu:
                if (!isSelected[4]) {
                    isSelected[4] = true;
                    mImvThu.setBackgroundResource(R.drawable.btn_week_thu_p);
                } else {
                    isSelected[4] = false;
                    mImvThu.setBackgroundResource(R.drawable.btn_week_thu_n);
                }
                break;
            case R.id.imgFri:
                if (!isSelected[5]) {
                    isSelected[5] = true;
                    mImvFri.setBackgroundResource(R.drawable.btn_week_fri_p);
                } else {
                    isSelected[5] = false;
                    mImvFri.setBackgroundResource(R.drawable.btn_week_fri_n);
                }
                break;
            case R.id.imgSat:
                if (!isSelected[6]) {
                    isSelected[6] = true;
                    mImvSat.setBackgroundResource(R.drawable.btn_week_sat_p);
                } else {
                    isSelected[6] = false;
                    mImvSat.setBackgroundResource(R.drawable.btn_week_sat_n);
                }
                break;
            case R.id.imgYes:
                setEasySchedule();
                break;
            case R.id.imgClose3:
                UIUtils.showAlertDialog(
                        this,
                        this.getResources().getString(R.string.easy_setup_schedule_activity_dialog_confirm_close),
                        R.string.easy_setup_schedule_activity_confirm_continue, R.string.cancel,
                        mConfirmCloseEasySetupListener);
                break;
            case R.id.imgNo:
                // With the field cleared, a later SHOW_DIALOG creates a fresh dialog instead of
                // seeing an existing one.
                mProgressDialog = null;
                onBackPressed();
                break;
        }
    }

    /**
     * Returns false at the first selected day, and true only when all seven flags are false.
     */
    private boolean checkSelectIsEmpty() {
        boolean isEmpty = false;
        for (boolean select : isSelected) {
            if (select) {
                return isEmpty;
            }
        }
        isEmpty = true;
        return isEmpty;
    }

    /**
     * Chooses which half of the 14 slots to write (schedule 1 = slots 1–7, schedule 2 = 8–14) and
     * records the new state. Example: fromWhere 2 with isSchedule 1 writes schedule 2 and sets the
     * state to 3. Combinations not matched below, such as isSchedule 3 with reWrite 0, send no
     * command at all.
     */
    private void setEasySchedule() {
        // Static fields of step 1 read at click time, so they hold whatever step 1 last stored.
        int fromWhere = EasySetupScheduleStep1Activity.fromWhere;
        int reWrite = EasySetupScheduleStep1Activity.reWrite;
        Log.d("EASY_SETUP_SCHEDULE_KEY", "fromWhere: " + fromWhere + ", isSchedule: " + isSchedule);
        Log.d("EASY_SETUP_SCHEDULE_KEY", "isSelect: " + Arrays.toString(isSelected) + "\neachZoneStartTime: "
                + Arrays.toString(eachZoneStartTime));
        Log.d("EASY_SETUP_SCHEDULE_KEY", "Easy Setup Schedule:");

        // With no day chosen, only a toast appears and nothing is sent.
        if (checkSelectIsEmpty()) {
            Toast.makeText(mActivity, "Sorry, you have to choose at least one day.", Toast.LENGTH_SHORT).show();
        } else {
            // A fromWhere of 0 or a device with no schedule always gets schedule 1.
            if (fromWhere == 0 || isSchedule == 0) {//新機
                setSchWhich(1);
                // isSchedule is assigned after setSchWhich returns, so setSchWhich's isSchedule ==
                // 0 check still sees the old value.
                isSchedule = 1;
            } else {//from blue sch / green sch
                if(fromWhere == 1){//from blue sch
                    if(isSchedule == 1){
                        setSchWhich(1);
                        isSchedule = 1;
                    } else if(isSchedule == 2){
                        setSchWhich(2);
                        isSchedule = 2;
                    } else if(isSchedule == 3){
                        // Both schedules exist, so reWrite picks which one is replaced and the
                        // state stays 3; a reWrite other than 1 or 2 sends nothing.
                        if(reWrite != 0){
                            if(reWrite == 1){
                                setSchWhich(1);
                                isSchedule = 3;
                            } else if(reWrite == 2){
                                setSchWhich(2);
                                isSchedule = 3;
                            }
                        }
                    }
                } else if(fromWhere == 2){//from green sch
                    // The green flow writes the half the device does not use yet and marks both in
                    // use (3); an isSchedule of 3 here sends nothing.
                    if(isSchedule == 1){
                        setSchWhich(2);
                        isSchedule = 3;
                    } else if(isSchedule ==2){
                        setSchWhich(1);
                        isSchedule = 3;
                    }
                }
            }
        }
    }

    /**
     * @param whichSch
     *            1時間表 -> schedule 1 ~ 7
     *            2時間表 -> schedule 8 ~ 14
     */
    private void setSchWhich(int whichSch) {
        List<ZoneBean> mZoneBeanArray = new ArrayList<ZoneBean>();
        int which;

        // Base slot: 1 for schedule 1, and 8 for any other whichSch value.
        if (whichSch == 1) {// 1時間表 -> schedule 1 ~ 7
            which = whichSch;
        } else {// 2時間表 -> schedule 8 ~ 14
            which = 8;
        }

        // Zones are 1-based in the bean, hence i + 1 for loop index i.
        for (int i = 0; i < 8; i++) {
            ZoneBean mZoneBean = mDeviceBean.getZoneBean(i + 1);
            boolean isCrossMidnight = false;

            for (int j = 0; j < 7; j++) {
                // Example: a start of 1500 minutes marks every day of this zone as crossing
                // midnight; 1439 does not.
                if (eachZoneStartTime[i] >= 1440) {// 24*60
                    isCrossMidnight = true;
                }
                ScheduleBean cmScheduleBean = new ScheduleBean();
                ScheduleBean scheduleBean = new ScheduleBean();

                // A crossing start goes into the CM slot that follows day j, and the day's own
                // regular slot is written inactive with zero start and duration.
                if (isCrossMidnight) {
                    cmScheduleBean.setActive(isSelected[j]);
                    cmScheduleBean.setStartTime(eachZoneStartTime[i]);
                    cmScheduleBean.setDuration(mWateringDuration);

                    scheduleBean.setActive(false);
                    scheduleBean.setStartTime(0);
                    scheduleBean.setDuration(0);

                    // Reset, so the next day re-evaluates the start time from scratch.
                    isCrossMidnight = false;

                    // Saturday (j = 6) wraps its CM entry to which + 0, Sunday's slot of the same
                    // half. Example with which = 8: Friday writes regular 13 and CM 14, and
                    // Saturday writes regular 14 and CM 8. Across the seven days, every regular
                    // and CM slot in the half is written exactly once.
                    if (j == 6) {
                        mZoneBean.setSchedule(scheduleBean, j + which);
                        mZoneBean.setCMSchedule(cmScheduleBean, which + 0);
                    } else {
                        mZoneBean.setSchedule(scheduleBean, j + which);
                        mZoneBean.setCMSchedule(cmScheduleBean, j + 1 + which);
                    }

                } else {
                    // Normal case: the regular slot carries the start, the duration and the day's
                    // active flag, and the following CM slot is cleared to zeros.
                    cmScheduleBean.setActive(false);
                    cmScheduleBean.setStartTime(0);
                    cmScheduleBean.setDuration(0);

                    scheduleBean.setActive(isSelected[j]);
                    scheduleBean.setStartTime(eachZoneStartTime[i]);
                    scheduleBean.setDuration(mWateringDuration);

                    if (j == 6) {
                        mZoneBean.setSchedule(scheduleBean, j + which);
                        mZoneBean.setCMSchedule(cmScheduleBean, which + 0);
                    } else {
                        mZoneBean.setSchedule(scheduleBean, j + which);
                        mZoneBean.setCMSchedule(cmScheduleBean, j + 1 + which);
                    }
                }
            }

            mZoneBean.setId(i + 1);

            // Any nonzero state re-copies the zone's existing name and plant/soil types from the
            // device bean.
            if (isSchedule == 0) {
                mZoneBean.setName(defaultZoneName + String.valueOf(i + 1));
                mZoneBean.setTypePlant(defaultType);
                mZoneBean.setTypeSoil(defaultType);
            } else {
                mZoneBean.setName(mDeviceBean.getZoneBean(i + 1).getName());
                mZoneBean.setTypePlant(mDeviceBean.getZoneBean(i + 1).getTypePlant());
                mZoneBean.setTypeSoil(mDeviceBean.getZoneBean(i + 1).getTypeSoil());
            }
            mZoneBeanArray.add(mZoneBean);
        }

        String selected = "";
        for (int i = 0; i < isSelected.length; i++) {
            selected += isSelected[i] ? 1 : 0;
        }

        // Logs only; it prints start, duration and active for all 14 slots of each of the 8 zones
        // in mDeviceBean.
        checkEasyScheduleData();

        // mZoneBeanArray is sent to the sprinkler under the progress dialog; the "selected" string
        // built above is not sent.
        mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
        // The dialog is shown first; CommandCallback dismisses it once the chain ends or fails.
        mApp.setSchedule(mZoneBeanArray, mDeviceBean.getRefZoneEnableInfo(), mDeviceId, mCommandCallback);
    }

    /**
     * Logs 8 × 14 = 112 lines, one per zone and slot, 1-based on both.
     */
    private void checkEasyScheduleData() {
        for (int i = 1; i <= 8; i++) {
            for (int j = 1; j <= 14; j++) {
                Log.d("EASY_SETUP_SCHEDULE_KEY", "----------" + mDeviceBean.getZoneBean(i).getName() + ": "
                        + mDeviceBean.getZoneBean(i).getSchedule(j).getStartTime() + ", "
                        + mDeviceBean.getZoneBean(i).getSchedule(j).getDuration() + ", "
                        + mDeviceBean.getZoneBean(i).getSchedule(j).getActive() + "\n");
            }
        }
    }

    /**
     * One instance serves both the set and the follow-up get request, so onResponse tells them
     * apart by message.what.
     */
    private class CommandCallback implements SendCommandCallback {

        @Override
        public void onError(String deviceId, GarveRiaCommand command, int errorCode) {
            Log.i("EASY_SETUP_SCHEDULE_KEY", "mSendCommandCallback(), onError(), deviceId = " + deviceId
                    + ", command = " + command.getCmd() + ", errorCode = " + mApp.getDescription(errorCode) + "..."
                    + errorCode);

            // On error: the dialog is dismissed, a toast shows, and ConnectionFailActivity opens
            // with the device id; this activity is not finished.
            CallbackParser.showErrorCommandMessage(deviceId, command);
            mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
            Toast.makeText(mActivity, "Error---" + mApp.getDescription(errorCode) + ", please try again.",
                    Toast.LENGTH_LONG).show();

            Intent intent = new Intent(EasySetupScheduleStep3Activity.this, ConnectionFailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mDeviceId", mDeviceId);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onResponse(String deviceId, GarveRiaCommand command) {
            Log.i("EASY_SETUP_SCHEDULE_KEY", "mSendCommandCallback(), onResponse(), deviceId = " + deviceId
                    + ", command = " + command.getCmd() + ", code = " + command.getCode());

            CallbackParser.showResponseCommandMessage(deviceId, command);

            CommandMessage message = CallbackParser.getCommandObject(deviceId, command);

            // An unparsed response returns early and leaves the progress dialog showing.
            if (message == null) {
                return;
            }

            if (message.what == Define.CallbackState.SET_SCHEDULE_SUCCESS.ordinal()) {
                Log.i("EASY_SETUP_SCHEDULE_KEY", "callbackHandler(), set schedule success");
                // A successful set triggers a read-back through the same callback; the dialog
                // stays up until the get result arrives.
                mApp.getSchedule(mDeviceId, mCommandCallback);

            } else if (message.what == Define.CallbackState.SET_SCHEDULE_FAIL.ordinal()) {
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());

                Log.i("EASY_SETUP_SCHEDULE_KEY", "callbackHandler(), set schedule fail");
                Toast.makeText(mActivity, "set schedule fail", Toast.LENGTH_LONG).show();

            } else if (message.what == Define.CallbackState.GET_SCHEDULE_SUCCESS.ordinal()) {
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());

                Log.i("EASY_SETUP_SCHEDULE_KEY", "callbackHandler(), get schedule success");
                // Step 4 gets mDeviceBean, and finish() removes this step so Back cannot return to
                // it.
                startActivity(new Intent(EasySetupScheduleStep3Activity.this, EasySetupScheduleStep4Activity.class)
                        .putExtra(MainActivity.SER_KEY, mDeviceBean));
                finish();

            } else if (message.what == Define.CallbackState.GET_SCHEDULE_FAIL.ordinal()) {
                // A failed read-back only dismisses the dialog; the user stays on this step.
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());

                Log.i("EASY_SETUP_SCHEDULE_KEY", "callbackHandler(), get schedule fail");
            }
        }

        @Override
        public void onSendOut(String deviceId, GarveRiaCommand command) {
            CallbackParser.showSendCommandMessage(deviceId, command);
        }
    }

    /**
     * Constants travel as Message.what ordinals, so their order defines the mapping handled in
     * mDialogHandler.
     */
    private enum ACTION {
        SHOW_DIALOG, DISMISS_DIALOG
    };

    public Handler mDialogHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // A what value outside 0–1 throws ArrayIndexOutOfBoundsException here.
            ACTION state = ACTION.values()[msg.what];

            switch (state) {
                case SHOW_DIALOG:
                     // Creates and shows a dialog only when none exists, so repeated SHOW messages
                     // never stack dialogs.
                     if (mProgressDialog == null) {
                         mProgressDialog = new ProgressDialog(EasySetupScheduleStep3Activity.this);
                         mProgressDialog.show();
                     }
                    break;
                case DISMISS_DIALOG:
                    // Dismiss failures are printed and swallowed, and the field is then left
                    // unchanged.
                    try {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
