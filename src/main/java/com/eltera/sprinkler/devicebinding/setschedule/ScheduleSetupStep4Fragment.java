/*
 * Fourth step of the schedule setup flow. It shows three schedule summaries bound to the shared
 * bindingDevice and lets the user edit each one in SetupScheduleActivity. On Next it sends the
 * device one batched multi-command. Edits come back through onActivityResult, which writes
 * durations, start times and watering days into the matching ScheduleTime so the bound views
 * refresh. completeSetting builds the command list with getSetCmd and getSchedule.
 * MultiCommandCallback receives the reply, copies the local choices and the queried device state
 * into the DeviceBean held by DeviceManager via parseMulCmd, then moves to the completion step,
 * while back returns to step 2.
 */
package com.eltera.sprinkler.devicebinding.setschedule;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.FWUpdateBean;
import com.eltera.cloud.bean.ManualInfoBean;
import com.eltera.cloud.bean.ScheduleBean;
import com.eltera.cloud.bean.TimeBean;
import com.eltera.cloud.bean.WeatherInfoBean;
import com.eltera.cloud.bean.ZoneBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicebinding.BindingDevice;
import com.eltera.sprinkler.devicebinding.DeviceBindingFragment;
import com.eltera.sprinkler.devicebinding.data.ScheduleTime;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.SetupScheduleActivity;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.databinding.FragmentDeviceSetupStep4Binding;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleSetupStep4Fragment extends DeviceBindingFragment {

    /**
     * Created in onCreateView and shown by completeSetting while the batched command is in flight;
     * it is dismissed on both a response and an error.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three slots bind to the ScheduleTime objects themselves, so the observable fields
        // written in onActivityResult reach the layout without extra view code.
        FragmentDeviceSetupStep4Binding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_device_setup_step4, container, false);
        mProgressDialog = new ProgressDialog(getActivity());
        binding.setSchedule1(bindingDevice.scheduleTime1);
        binding.setSchedule2(bindingDevice.scheduleTime2);
        binding.setSchedule3(bindingDevice.scheduleTime3);
        View view = binding.getRoot();
        view.findViewById(R.id.setBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackKeyPressed();
            }
        });
        view.findViewById(R.id.settingCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.exit();
            }
        });

        view.findViewById(R.id.schedule1Layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSchedule(1);
            }
        });
        view.findViewById(R.id.schedule2Layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSchedule(2);
            }
        });
        view.findViewById(R.id.schedule3Layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSchedule(3);
            }
        });
        view.findViewById(R.id.setNextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                completeSetting();
            }
        });
        return view;
    }

    /**
     * Hands the whole bindingDevice and the 1-based slot number to SetupScheduleActivity; count is
     * expected to be 1 to 3, because onActivityResult handles only the matching request codes.
     */
    private void setSchedule(int count){
        Bundle bundle = new Bundle();
        Intent setIntent = new Intent(getActivity(), SetupScheduleActivity.class);
        bundle.putSerializable("binding_device",bindingDevice);
        bundle.putInt("ScheduleCount",count);
        setIntent.putExtras(bundle);
        // request codes 851..853 correspond to schedules 1..3
        startActivityForResult(setIntent, 850 + count);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data leaves the schedule unchanged. Each case replaces
        // the duration and start-time arrays with the returned ones. It copies day flags into the
        // existing observables rather than replacing the list, so the views bound to those objects
        // see the change.
        if(resultCode == Activity.RESULT_OK && data != null){
            switch (requestCode){
                case 851 :
                    bindingDevice.scheduleTime1.scheduleDuration = data.getIntArrayExtra("wateringDuration");
                    bindingDevice.scheduleTime1.scheduleStartTime = data.getIntArrayExtra("startTime");
                    setWaterDay(bindingDevice.scheduleTime1.waterday, data.getBooleanArrayExtra("wateringDay"));
                    // The summary text comes from the first start-time entry, for example 810
                    // becomes 01:30 PM.
                    bindingDevice.scheduleTime1.timeString.set(getScheduleBeginTime(bindingDevice.scheduleTime1.scheduleStartTime[0]));
                    break;
                case 852 :
                    bindingDevice.scheduleTime2.scheduleDuration = data.getIntArrayExtra("wateringDuration");
                    bindingDevice.scheduleTime2.scheduleStartTime = data.getIntArrayExtra("startTime");
                    setWaterDay(bindingDevice.scheduleTime2.waterday,data.getBooleanArrayExtra("wateringDay"));
                    bindingDevice.scheduleTime2.timeString.set(getScheduleBeginTime(bindingDevice.scheduleTime2.scheduleStartTime[0]));
                    break;
                case 853 :
                    bindingDevice.scheduleTime3.scheduleDuration = data.getIntArrayExtra("wateringDuration");
                    bindingDevice.scheduleTime3.scheduleStartTime = data.getIntArrayExtra("startTime");
                    setWaterDay(bindingDevice.scheduleTime3.waterday,data.getBooleanArrayExtra("wateringDay"));
                    bindingDevice.scheduleTime3.timeString.set(getScheduleBeginTime(bindingDevice.scheduleTime3.scheduleStartTime[0]));
                    break;
            }
        }
    }

    /**
     * Copies flags by position into the existing observables; data must hold at least list.size()
     * entries, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private void setWaterDay(List<ObservableBoolean> list,boolean[] data){
        for (int i = 0; i < list.size(); i++)
            list.get(i).set(data[i]);
    }

    /**
     * Converts minutes after midnight to a 12-hour label. For example, 810 gives hour 13 and
     * minute 30, printed as 01:30 PM. 720 gives 12:00 PM, and values under 720 keep their hour, so
     * 0 prints as 00:00 AM.
     */
    private String getScheduleBeginTime(int time){
        int hour, minute;
        String ft = "";
        hour = time / 60;
        minute = time % 60;
        if (hour < 12)
            ft = String.format("%02d:%02d AM", hour, minute);
        else if (hour == 12)
            ft = String.format("%02d:%02d PM", hour, minute);
        else
            ft = String.format("%02d:%02d PM", hour-12, minute);
        return ft;
    }

    /**
     * The dialog is shown before dispatch and closed only inside MultiCommandCallback, so it stays
     * up until the device answers or reports an error.
     */
    private void completeSetting() {

        mProgressDialog.show();

        WettiApplication mApp = (WettiApplication) getActivity().getApplication();
        mApp.doMultiCmd(getSetCmd(bindingDevice), bindingDevice.getDeviceId(), new MultiCommandCallback());
    }

    /**
     * Builds the local copy of all eight zones that parseMulCmd stores into the DeviceBean after a
     * reply. Ids run 1 to 8 and names Zone1 to Zone8. Each schedule whose start-time array is
     * non-null and non-empty fills seven day slots numbered k*7+j+1, so slots run 1 to 21. For
     * example, schedule 2 (k=1) with day index 3 lands in slot 11.
     */
    private ZoneBean[] getUIZoneBeanArray() {
        ZoneBean[] array = new ZoneBean[8];
        for (int i = 0; i < 8; i++) {
            ZoneBean zoneBean = new ZoneBean();
            zoneBean.setId(i + 1);
            zoneBean.setName("Zone" + String.valueOf(i + 1));
            zoneBean.setTypePlant("1");
            zoneBean.setTypeSoil("1");
            array[i] = zoneBean;
            for (int k = 0; k < 3; k++) {
                ScheduleTime scheduleTime = getWhichSchedule(k + 1);
                if (scheduleTime.scheduleStartTime != null && scheduleTime.scheduleStartTime.length > 0) {
                    for (int j = 0; j < 7; j++) {
                        ScheduleBean bean = new ScheduleBean();
                        // A slot is active only when both this zone and this day are selected.
                        // Duration and start time are read by zone index i, so those arrays need
                        // at least eight entries. Inactive beans are stored without a duration or
                        // start time being set.
                        bean.setActive(bindingDevice.zoneSelected.get(i).get() && scheduleTime.waterday.get(j).get());
                        if (bean.getActive()) {
                            bean.setDuration(scheduleTime.scheduleDuration[i]);
                            bean.setStartTime(scheduleTime.scheduleStartTime[i]);
                        }
                        // The same bean object is handed to both setSchedule and setCMSchedule.
                        zoneBean.setSchedule(bean, k * 7 + j + 1);
                        zoneBean.setCMSchedule(bean, k * 7 + j + 1);
                    }
                }
            }
        }
        return array;
    }

    /**
     * Maps 1 to 3 onto the three bound slots; any other number yields a fresh ScheduleTime that is
     * not linked to bindingDevice.
     */
    private ScheduleTime getWhichSchedule(int i) {
        return i == 1 ? bindingDevice.scheduleTime1 :
                i == 2 ? bindingDevice.scheduleTime2 :
                        i == 3 ? bindingDevice.scheduleTime3 :
                                new ScheduleTime("");
    }

    /**
     * The list order is: apply the smart-weather flag, apply the schedule, then five queries whose
     * answers parseMulCmd reads back by key. Entries are added only after every put has succeeded,
     * so a JSONException returns an empty list rather than a partial one.
     */
    private List<Object> getSetCmd(BindingDevice device) {
        List<Object> mCmdList = new ArrayList<>();

        try {
            JSONObject cmd = new JSONObject();
            JSONObject jObject = new JSONObject();
            // Sent as the string 1 or 0, the same encoding parseMulCmd writes into the bean.
            jObject.put("isSmartWeather", device.isWeatherAssistant.get() ? "1" : "0");
            cmd.put("set_smart_weather", jObject);
            // set schedule
            JSONObject cmd2 = new JSONObject();
            cmd2.put("set_schedule", getSchedule());
            // get_weather_info
            JSONObject cmd3 = new JSONObject();
            cmd3.put("get_weather_info", "");
            // get_dev_info
            JSONObject cmd4 = new JSONObject();
            cmd4.put("get_dev_info", "");
            // get_manual_watering_info
            JSONObject cmd5 = new JSONObject();
            cmd5.put("get_manual_watering_info", "");
            // check_fw_update
            JSONObject cmd6 = new JSONObject();
            cmd6.put("check_fw_update", "");
            // get_time
            JSONObject cmd7 = new JSONObject();
            cmd7.put("get_time", "");

            mCmdList.add(cmd);
            mCmdList.add(cmd2);
            mCmdList.add(cmd3);
            mCmdList.add(cmd4);
            mCmdList.add(cmd5);
            mCmdList.add(cmd6);
            mCmdList.add(cmd7);
            return mCmdList;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mCmdList;
    }

    /**
     * Concatenates the zone entries of every schedule whose start-time array is non-empty into one
     * zoneList. Each schedule has its own try block, so a JSONException while copying one schedule
     * keeps the entries already appended and still processes the others.
     */
    private Object getSchedule() {
        JSONObject jObject = new JSONObject();
        JSONArray jArray = new JSONArray();
        try {
            if(bindingDevice.scheduleTime1.scheduleStartTime.length > 0) {
                JSONArray array = bindingDevice.scheduleTime1.getSchedule(bindingDevice.scheduleTime1.waterday,bindingDevice.zoneSelected);
                for (int i = 0; i < array.length(); i++) {
                    jArray.put(array.get(i));
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        try {
            if(bindingDevice.scheduleTime2.scheduleStartTime.length > 0) {
                JSONArray array = bindingDevice.scheduleTime2.getSchedule(bindingDevice.scheduleTime2.waterday,bindingDevice.zoneSelected);
                for (int i = 0; i < array.length(); i++) {
                    jArray.put(array.get(i));
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        try {
            if(bindingDevice.scheduleTime3.scheduleStartTime.length > 0) {
                JSONArray array = bindingDevice.scheduleTime3.getSchedule(bindingDevice.scheduleTime3.waterday,bindingDevice.zoneSelected);
                for (int i = 0; i < array.length(); i++) {
                    jArray.put(array.get(i));
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        try {
            // zoneEnableInfo is the eight-character flag string, for example zones 1 and 3
            // selected give 10100000.
            jObject.put("zoneEnableInfo", getZoneEnableString(bindingDevice.zoneSelected));
            jObject.put("idSprinkler", bindingDevice.getDeviceId());
            jObject.put("zoneList", jArray);
            jObject.put("disable", "000");
        }catch(JSONException e){
            e.printStackTrace();
        }
        return jObject;
    }

    /**
     * Reply handler for the batched command sent by completeSetting; it runs the parse and the
     * step change after the device answers.
     */
    private class MultiCommandCallback implements SendCommandCallback {

        @Override
        public void onSendOut(String id, GarveRiaCommand cmd) {
            cmd.showInfo();
        }

        @Override
        public void onResponse(String id, GarveRiaCommand cmd) {

            mProgressDialog.dismiss();

            // Only a do_multi_cmd reply advances; any other reply just closes the dialog and
            // leaves the user on this step. The step change follows parseMulCmd even when parsing
            // failed, since that method catches its own errors.
            if (cmd.getCmd().equals("do_multi_cmd")) {
                parseMulCmd(cmd.getVal());
                mListener.setCurrentFragment(new ScheduleSetupStepCompleteFragment());
            }
        }

        @Override
        public void onError(String id, GarveRiaCommand cmd, int err) {
            // Errors close the dialog without navigating, so Next can be pressed again to resend
            // the whole batch.
            mProgressDialog.dismiss();
            cmd.showInfo();
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // Back always replaces this screen with step 2 and reports the key as handled by returning
        // true.
        mListener.setCurrentFragment(new ScheduleSetupStep2Fragment());
        return true;
    }

    /**
     * Fills the DeviceBean that DeviceManager keeps for this device. The chosen smart-weather
     * flag, zone array and enable flags are written before the reply is parsed, so they are stored
     * even if the JSON is malformed. Each reply section is optional, but within a section
     * getString throws on a missing key. The shared catch then skips every later section, leaving
     * earlier sections applied.
     */
    private void parseMulCmd(String jstr) {

        Log.d("test", "get:" +jstr);

        JSONObject do_mul_cmd;
        try {
            DeviceBean bean;
            bean = DeviceManager.getInstance()
                    .getDevice(bindingDevice.getDeviceId()).getDeviceBean();

            bean.setSmartWeather(bindingDevice.isWeatherAssistant.get() ? "1" : "0");
            bean.setZoneBeanArray(getUIZoneBeanArray());
            bean.setRefZoneEnableInfo(getZoneEnableArray(bindingDevice.zoneSelected));
            do_mul_cmd = new JSONObject(jstr);

            if (do_mul_cmd.has("get_weather_info")) {
                JSONObject para;
                WeatherInfoBean weatherInfoBean = new WeatherInfoBean();
                para = do_mul_cmd.getJSONObject("get_weather_info");
                // Weather data is copied only when result equals finish; otherwise an empty
                // WeatherInfoBean still replaces the stored one.
                if (para.get("result").equals("finish"))
                    weatherInfoBean.update(para);
                bean.setWeatherInfoBean(weatherInfoBean);
            }


            if (do_mul_cmd.has("check_fw_update")) {
                JSONObject para;
                FWUpdateBean fWUpdateBean = new FWUpdateBean();
                para = do_mul_cmd.getJSONObject("check_fw_update");
                fWUpdateBean.setCurrVersion(para.getString("currVersion"));
                fWUpdateBean.setNewVersion(para.getString("newVersion"));
                bean.setFWUpdateBean(fWUpdateBean);
            }

            if (do_mul_cmd.has("get_manual_watering_info")) {
                JSONObject para;
                ManualInfoBean manualInfoBean = new ManualInfoBean();
                para = do_mul_cmd.getJSONObject("get_manual_watering_info");
                manualInfoBean.setWhichZone(para.getString("whichZone"));
                manualInfoBean.setIsManualWatering(para.getString("isManualWatering"));
                manualInfoBean.setIsWatering(para.getString("NowWateringOn"));
                manualInfoBean.setStartTime(para.getString("startTime"));
                manualInfoBean.setIsWateringStartTime(para.getString("NowWateringOnStartTime"));
                manualInfoBean.setTimeDiff(para.getString("timeDiff"));
                manualInfoBean.setDuration(para.getString("timeWateringDuration"));
                bean.setManualInfoBean(manualInfoBean);
            }


            if (do_mul_cmd.has("get_dev_info")) {
                JSONObject para;
                para = do_mul_cmd.getJSONObject("get_dev_info");

                bean.setDeviceId(para.getString("idSprinkler"));
                bean.setResult(para.getString("result"));
                bean.setName(para.getString("nameSprinkler"));
                bean.setSnooze(para.getString("isSnooze"));
                bean.setSnoozeExpiredTime(para.getString("SnoozeExpiredTime"));
                bean.setInternetConnected(para.getString("isInternetConnected"));
                bean.setCloudConnected(para.getString("isCloudConnected"));
                bean.setWiFiSignalStrength(para.getString("mWiFiSignalStrength"));
                bean.setProvision(para.getString("isProvision"));
                bean.setOwnerId(para.getString("ownerID"));
                bean.setOwnerName(para.getString("ownerName"));
                bean.setZipCode(para.getString("zipCode"));
                bean.setConnectMode(para.getString("connectMode"));
                bean.setMacAddr(para.getString("macAddress"));
                bean.setRa0SSID(para.getString("ra0SSID"));
            }

            if (do_mul_cmd.has("get_time")) {
                JSONObject para;
                TimeBean timeBean = new TimeBean();
                para = do_mul_cmd.getJSONObject("get_time");
                timeBean.setCityName(para.getString("cityName"));
                timeBean.setTimeDiff(para.getString("timeDiff"));
                timeBean.setTimeStamp(para.getString("timeStamp"));
                timeBean.setDayLightSaving(para.getString("daylightSaving"));
                bean.setTimeBean(timeBean);
            }

        } catch (JSONException | NotExistException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sized for exactly eight zones: more entries throw ArrayIndexOutOfBoundsException, and fewer
     * leave the trailing elements false.
     */
    private boolean[] getZoneEnableArray(ArrayList<ObservableBoolean> zoneSelected) {
        boolean[] array = new boolean[8];
        int i = 0;
        for (ObservableBoolean b : zoneSelected) {
            array[i++] = b.get();
        }
        return array;
    }

    /**
     * Encodes the selection as 1 or 0 characters in zone order; with fewer than eight entries the
     * trailing characters stay NUL, and more than eight throw.
     */
    private String getZoneEnableString(ArrayList<ObservableBoolean> zoneSelected) {
        char[] array = new char[8];
        int i = 0;
        for (ObservableBoolean b : zoneSelected) {
            array[i++] = b.get() ? '1' : '0';
        }
        return new String(array);
    }
}
