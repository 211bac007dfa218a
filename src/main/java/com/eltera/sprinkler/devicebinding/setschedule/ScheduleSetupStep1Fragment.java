/*
 * First step of the schedule setup wizard: shows the bound device's time zone and
 * weather-assistant state through data binding, lets the user pick a location in ZipCodeActivity,
 * and moves to step 2 only once a city is known. The picked location comes back through
 * onActivityResult. It reads the device record from DeviceManager and writes city, zip code, time
 * difference and daylight saving into the shared bindingDevice zone-time observables. The layout
 * is bound to those observables, and the next button checks the city among them.
 */
package com.eltera.sprinkler.devicebinding.setschedule;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.sprinkler.devicebinding.DeviceBindingFragment;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.ZipCodeActivity;
import com.eltera.wetti.databinding.FragmentDeviceSetupStep1Binding;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleSetupStep1Fragment extends DeviceBindingFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentDeviceSetupStep1Binding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_device_setup_step1, container, false);

        binding.setTimezone(bindingDevice.getZoneTime());
        binding.setAssistant(bindingDevice.isWeatherAssistant);

        View view = binding.getRoot();

        // Picking a location needs both location permissions; without them the first tap only
        // triggers the request, and the user must tap again after granting.
        view.findViewById(R.id.zipCodeSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission()) {
                    Intent intent = new Intent(getActivity(), ZipCodeActivity.class);
                    intent.putExtra("Device_ID", bindingDevice.getDeviceId());
                    // Request code 347 is matched in onActivityResult to read the chosen location
                    // back.
                    startActivityForResult(intent, 347);
                }
            }
        });
        view.findViewById(R.id.setNextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The city comes from the shared zone-time object, which onActivityResult either
                // fills or sets to "None".
                String city = (bindingDevice.getZoneTime()).city.get();

                // "None" is the marker onActivityResult writes when the device has no city, so it
                // counts as unset just like null or empty.
                if (city == null || city.equals("None") || city.isEmpty()) {
                    UIUtils.showToast(getActivity(), R.string.zip_code_null);
                } else {
                    mListener.setCurrentFragment(new ScheduleSetupStep2Fragment());
                }
            }
        });
        view.findViewById(R.id.settingCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel on this first step calls complete(), whereas cancel on step 2 calls
                // exit().
                mListener.complete();
            }
        });
        view.findViewById(R.id.aeather_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle has already flipped when onClick runs, so isChecked() reports the new
                // state and the alert appears when it becomes checked.
                ToggleButton btn = (ToggleButton) view;
                if (btn.isChecked()) {
                    UIUtils.showAlertDialog(getActivity(),R.string.info_fragment_turnoff_forecast_message);
                }
            }
        });

        // Devices whose connect mode is ap_mode (ignoring case) get no weather assistant section;
        // both its layout and its text are hidden.
        if (bindingDevice.getConnetMode().equalsIgnoreCase("ap_mode")) {
            view.findViewById(R.id.weather_assistant_layout).setVisibility(View.GONE);
            view.findViewById(R.id.weather_assistant_text).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or data-less results leave the zone-time fields untouched.
        if (data != null && resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 347:
                    try {
                        // The location is re-read from the device record in DeviceManager rather
                        // than from the returned intent; if the device is not found,
                        // NotExistException is printed and nothing changes.
                        DeviceBean Bean = DeviceManager.getInstance()
                                                       .getDevice(bindingDevice.getDeviceId())
                                                       .getDeviceBean();
                        // A missing location bean is treated like an empty city name.
                        String getCity = Bean.getLocationBean() == null ? null : Bean.getLocationBean().getCityName();
                        if (getCity == null || getCity.isEmpty()) {
                            // Only the city is reset to "None"; zip code, time difference and
                            // daylight saving keep their previous values.
                            bindingDevice.getZoneTime().city.set("None");
                        } else {
                            bindingDevice.getZoneTime().city.set(getCity);
                            bindingDevice.getZoneTime().zipcode.set(Bean.getLocationBean().getZipCode());
                            bindingDevice.getZoneTime().timezone.set(Bean.getTimeBean().getTimeDiff());
                            bindingDevice.getZoneTime().daylightsaving.set(Bean.getTimeBean().getDayLightSaving());
                            setZoneTime(bindingDevice.getZoneTime().timezone.get());
                        }
                    } catch (NotExistException e) {
                        e.printStackTrace();
                    }

                    break;
                default:

                    break;
            }
        }
    }

    private void setZoneTime(String timezone) {

        TimeZone tz = TimeZone.getDefault();
        // getOffset returns milliseconds, so integer division by 3600000 gives whole hours: UTC+8
        // gives 28800000 / 3600000 = 8, and UTC+5:30 truncates to 5.
        int localOffset = tz.getOffset(new Date().getTime()) / 3600000;//本地時差(小時)
        // Only the text before the first colon is parsed, so "-5:00" gives -5 and minutes are
        // ignored; a value without an integer hour part throws NumberFormatException.
        int targetOffset = Integer.parseInt(timezone.split(":")[0]);
        Calendar targetDate = Calendar.getInstance();
        boolean useDaylight = tz.inDaylightTime(targetDate.getTime());//是否使用日光節約時間(true:false)
        int daylightValue = 0;
        if (useDaylight) {
            daylightValue = 1;//有使用日光節約時間
        }
        Log.i(TAG, localOffset + "," + targetOffset + "," + useDaylight + ","
                + daylightValue);
        // Shifts the current time by the target offset minus the local offset, plus one hour if
        // local daylight saving is in effect: local 8, target -5 and no daylight saving give -13
        // hours.
        targetDate.add(Calendar.HOUR, targetOffset - localOffset + daylightValue);//依時差調整日期時間
    }

    @Override
    public boolean onBackKeyPressed() {
        // Returns true without navigating, unlike step 2, which replaces itself with this step.
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission() {
        boolean bResult = true;
        int nPermissionR = android.support.v4.content.PermissionChecker.PERMISSION_GRANTED;
        int nPermissionGPS =
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int nPermissionWifi =
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);

        // Both fine and coarse location must be granted; if either is missing, the request is made
        // and false is returned so the caller does not open the zip code screen.
        if ((nPermissionGPS != nPermissionR) || (nPermissionWifi != nPermissionR)) {
            // A toast is shown when a rationale is due for both permissions, and the system
            // dialog is always requested.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                    && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Toast.makeText(getActivity(), "Request Location Permission", Toast.LENGTH_SHORT).show();
            }
            // The request goes through the activity with request code 1, so the result arrives in
            // the activity's permission callback rather than this fragment's.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            return false;
        }
        return bResult;
    }
}
