/*
 * Lets the user choose a ZIP code for one device and then pushes it to that device. Rows come from
 * a local ZIP database, either by typed search or by turning the phone's location into a ZIP code.
 * The location path runs from a tap through checkPermission, checkGoogleGPSService, an optional
 * settings dialog returning through onActivityResult, and getCurrentCoordinates, whose worker
 * thread geocodes and calls getCurrentZip before updating the list on the UI thread. Picking a row
 * sends a time setting and then a ZIP setting, chained through CommandCallback. mZipList,
 * mCoordinates and mProgressDialog are shared between these paths.
 */
package com.eltera.wetti.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltera.cloud.Define;
import com.eltera.cloud.TLVCommand;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.LocationBean;
import com.eltera.cloud.bean.TimeBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.utils.CustomAutoCompleteView;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.adapter.ListZipResultAdapter;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.zipcode.CustomAutoCompleteTextChangedListener;
import com.eltera.wetti.zipcode.ZipCode;
import com.eltera.wetti.zipcode.ZipCodeDBHelper;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

/**
 * The activity registers itself as the click, list-item, location and Play services connection
 * listener. The location status callbacks and the connection callbacks have empty bodies, so only
 * the other interfaces drive behaviour.
 */
public class ZipCodeActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Request code passed to requestPermissions in checkPermission and matched again in
     * onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION = 8888;

    /**
     * mActivity and mcontext are both set to this in onCreate, so anonymous runnables, threads and
     * callbacks can reach the activity.
     */
    private ZipCodeActivity mActivity;
    private WettiApplication mApp;
    private Context mcontext;
    CustomAutoCompleteView autoCompleteView;
    ZipCodeDBHelper mZipCodeDBHelper;
    public ListZipResultAdapter mAdapter;
    /**
     * Holds the rows last read by getItemsFromDb. onItemClick indexes it by list position, so it
     * must be the same list the adapter shows.
     */
    private List<ZipCode> mZipList;
    private TextView tvUseCurrentLocation;
    private LocationManager mLocationManager;
    /**
     * Latitude and longitude as strings, in that order. It stays null until a fix arrives. It is
     * written by onLocationChanged and by the location worker thread, and read by getCurrentZip.
     */
    private String[] mCoordinates = null;
    /**
     * Device that receives the time and ZIP settings. It is null when the id from the intent is
     * not known to DeviceManager.
     */
    private DeviceBean mDeviceBean;
    /**
     * One progress dialog shared by mDialogHandler and the showProgressDialog and
     * dismissProgressDialog helpers.
     */
    private ProgressDialog mProgressDialog;
    private DeviceBean nDeviceBean;
    private String mCurDevId;
    /**
     * The constants' ordinals travel as Message.what values to mDialogHandler. Senders use
     * ordinal() and the handler uses values(), so both sides stay in step even if the constants
     * are reordered.
     */
    private enum ACTION {
        SHOW_DIALOG,
        DISMISS_DIALOG
    }

    /**
     * The handler is built during activity construction, so it belongs to that thread's looper.
     * Command callbacks post here instead of touching the dialog directly.
     */
    public Handler mDialogHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A what value outside the enum's range would throw here. Only ordinals of ACTION are
            // ever sent.
            ACTION state = ACTION.values()[msg.what];

            switch (state) {
                case SHOW_DIALOG:
                    // A dialog is created only when none exists, so repeated SHOW messages never
                    // stack a second dialog.
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(mcontext);
                        mProgressDialog.show();
                        Log.d(TAG, "--------------show tag: " + mProgressDialog.toString());
                    }
                    break;
                case DISMISS_DIALOG:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        Log.d(TAG, "--------------dismiss tag: " + mProgressDialog.toString());
                        // Clearing the field means the next SHOW_DIALOG builds a fresh dialog
                        // instead of reusing the dismissed one.
                        mProgressDialog = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zip_code);

        mActivity = this;
        mcontext = this;
        mApp = (WettiApplication) mActivity.getApplication();
        ListView lvResult = (ListView) findViewById(R.id.lvResult);
        tvUseCurrentLocation = (TextView) findViewById(R.id.tvUseCurrentLocation);

        // Single choice mode lets one row appear checked, matching the adapter's updateCheckState.
        lvResult.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        autoCompleteView = (CustomAutoCompleteView) findViewById(R.id.autoCompleteView);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open so the user can type a ZIP code right away.
        imm.showSoftInput(autoCompleteView, InputMethodManager.SHOW_FORCED);

        findViewById(R.id.tvCancel).setOnClickListener(this);
        tvUseCurrentLocation.setOnClickListener(this);

        // Lifting every StrictMode thread restriction lets the database reads run on the main
        // thread without being rejected; the Geocoder lookup and the XPath network fetch in
        // getCurrentZip run on a worker thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        try {
            mZipCodeDBHelper = new ZipCodeDBHelper(this);

            autoCompleteView.addTextChangedListener(new CustomAutoCompleteTextChangedListener(this));
            autoCompleteView.setOnClickListener(this);

            // When a sun forecast is already stored, the list is prefilled with the database rows
            // matching its ZIP code, and row 0 is marked as the current choice.
            if (TLVCommand.getInstance(mApp).getSunForecastBean() != null) {
                List<ZipCode> result = getItemsFromDb(TLVCommand.getInstance(mApp).getSunForecastBean().getZipCode());

                mAdapter = new ListZipResultAdapter(this, result);
                mAdapter.updateCheckState(0);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter = new ListZipResultAdapter(this, new ArrayList<ZipCode>());
            }

            lvResult.setAdapter(mAdapter);
            lvResult.setOnItemClickListener(this);

            // Gives the autocomplete field an empty suggestion adapter. The visible results are
            // shown in lvResult through mAdapter.
            autoCompleteView.setAdapter(new ArrayAdapter<>(this, R.layout.cell_of_zip_result_list, new String[]{}));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception: " + e.toString());
        }

        // Extra set by the caller. If DeviceManager does not know the id, mDeviceBean becomes null
        // and sendZipCodeSetting later shows a failure toast instead of sending.
        mCurDevId = getIntent().getStringExtra("Device_ID");
        try {
            mDeviceBean = DeviceManager.getInstance().getDevice(mCurDevId).getDeviceBean();
        } catch (NotExistException e) {
            mDeviceBean = null;
            mCurDevId = "";
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // mLocationManager is only set once getCurrentCoordinates has run. Removing updates here
        // stops both the GPS and the network listener registered there.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        super.onDestroy();
    }


    /**
     * Returns the same list object it stores in mZipList, so an adapter fed with the result has
     * positions that match mZipList indexes.
     */
    public List<ZipCode> getItemsFromDb(String searchTerm) {
        // read matching zip codes from the database and keep them as the current list
        mZipList = mZipCodeDBHelper.read(searchTerm);
        return mZipList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Log.d(TAG, "onItemClick: pos = " + position);

        // The row's work runs on the UI thread: hiding the keyboard, moving the check mark,
        // requesting a forecast for the chosen city, ZIP and time zone, then sending the setting.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Position comes straight from the ListView, so mZipList must still be the list
                // the adapter was last given.
                mAdapter.updateCheckState(position);
                mAdapter.notifyDataSetChanged();
                TLVCommand.getInstance(mApp).getSunForecastByZip(
                        mZipList.get(position).getCity(),
                        mZipList.get(position).getZipCode(),
                        mZipList.get(position).getTimeZone());

                //send new zip code setting to device
                sendZipCodeSetting(mZipList.get(position).getZipCode(), mZipList.get(position).getTimeZone(), mZipList.get(position).getCity(), mZipList.get(position).getDst());
            }
        });
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick()");
        switch (v.getId()) {
            case R.id.autoCompleteView:
                // The database is searched only after three or more characters. For example, "941"
                // runs a query while "94" clears the list.
                if ( autoCompleteView.getText().length() > 2 ) {
                    mAdapter.updateData(getItemsFromDb(autoCompleteView.getText().toString()));
                } else {
                    mAdapter.updateData(new ArrayList<ZipCode>());
                }

                mAdapter.notifyDataSetChanged();
                break;
            case R.id.tvCancel:
                // Cancel returns "None" under the "zipcode" extra together with RESULT_CANCELED.
                Intent intent = new Intent();
                intent.putExtra("zipcode", "None");
                setResult(RESULT_CANCELED, intent);
                finish();
                break;

            case R.id.tvUseCurrentLocation:
                // Disabled so repeated taps cannot start parallel lookups. It is enabled again
                // when a lookup finishes, when getCurrentCoordinates fails, or when the permission
                // or settings request is declined.
                tvUseCurrentLocation.setEnabled(false);

                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Starts the location chain. Permissions come first, then the device location
                // settings, then the coordinates.
                checkPermission();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            // 1000 is the request code checkGoogleGPSService passes to startResolutionForResult
            // for the location settings dialog.
            case 1000:
                if(resultCode == RESULT_OK){
                    showProgressDialog();

                    // After the user turns location on, the dialog is shown and the coordinates
                    // are read 3000 ms later, giving the newly enabled providers time before
                    // getLastKnownLocation is queried.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getCurrentCoordinates();
                        }
                    }, 3000);
                } else {
                    // User declined the settings change, so the button is made usable again.
                    tvUseCurrentLocation.setEnabled(true);
                }
            break;
        }
    }

    private void checkPermission() {
        Log.d(TAG, "checkPermission()");

        ArrayList<String> permissionList = new ArrayList<>();

        // Below Android M, location permissions come from the manifest at install time, so the
        // runtime check is skipped and the settings check follows directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            // Any missing permissions are requested together in one system dialog. The answer
            // arrives in onRequestPermissionsResult under LOCATION_PERMISSION.
            if (permissionList.size() != 0) {
                Log.d(TAG, "permissionList.size() != 0");
                // Dismisses any progress dialog so it does not sit over the system permission
                // prompt.
                dismissProgressDialog();
                requestPermissions(permissionList.toArray(new String[permissionList.size()]),
                        LOCATION_PERMISSION);
            } else {
                checkGoogleGPSService();
            }
        } else {
            checkGoogleGPSService();
        }
    }

    private void getCurrentCoordinates() {
        Log.d(TAG, "getCurrentCoordinates()");

        try {
            if (mLocationManager == null) {
                mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            }

            // Bails out only when both permissions are denied. Either fine or coarse access is
            // enough to continue.
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Permission denied.");
                tvUseCurrentLocation.setEnabled(true);
            } else {
                // Registering for updates lets onLocationChanged refresh mCoordinates, but the
                // coordinates used below come from getLastKnownLocation; the listener is
                // removed in onDestroy.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 6000, 10, this);
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 6000, 10, this);
                // Only enabled providers are listed, so disabled ones are never asked for a last
                // known location.
                List<String> providers = mLocationManager.getProviders(true);

                Location bestLocation = null;
                for (String provider : providers) {
                    Location l = mLocationManager.getLastKnownLocation(provider);
                    if (l == null) {
                        continue;
                    }

                    // Accuracy is a radius in metres, so the smaller value wins. For example, a
                    // GPS fix at 8 m replaces a network fix at 40 m.
                    if (bestLocation == null
                            || l.getAccuracy() < bestLocation.getAccuracy()) {
                        bestLocation = l;
                    }
                }

                // No enabled provider had a cached fix, so the lookup ends with a toast and the
                // button is restored.
                if (bestLocation == null) {
                    Log.d(TAG, "bestLocation == null");
                    dismissProgressDialog();
                    tvUseCurrentLocation.setEnabled(true);
                    Toast.makeText(this, getResources().getString(R.string.cannot_get_location_msg), Toast.LENGTH_LONG).show();
                } else {
                    // The geocoder and the ZIP fetch wait on the network, so they run on a worker
                    // thread, and the screen is updated back on the UI thread.
                    final Location fix = bestLocation;
                    new Thread() {
                        @Override
                        public void run() {
                            Geocoder gcd = new Geocoder(mActivity, Locale.getDefault());
                            List<Address> addresses;

                            try {
                                // Asks for at most one address and uses only its country code.
                                addresses = gcd.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                                // An empty address list does not stop the lookup. It goes straight
                                // on to the ZIP fetch below.
                                if (addresses.size() > 0) {
                                    String countryCode = addresses.get(0).getCountryCode();
                                    Log.d(TAG, "countryCode = " + countryCode);

                                    // Any country other than US ends the lookup silently: the
                                    // dialog closes and the list is left as it was. A null country
                                    // code throws here and is handled by the catch below.
                                    if (!countryCode.equals("US")) {
                                        Log.d(TAG, "!countryCode.equals(\"US\")");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgressDialog();
                                                tvUseCurrentLocation.setEnabled(true);
                                            }
                                        });
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d(TAG, "List Address exception: " + e.toString());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        tvUseCurrentLocation.setEnabled(true);
                                        Toast.makeText(mActivity, getResources().getString(R.string.cannot_get_location_msg), Toast.LENGTH_LONG).show();
                                    }
                                });
                                return;
                            }

                            // Overwrites mCoordinates with the chosen fix so getCurrentZip, which
                            // reads only the field, uses this location rather than an older
                            // update.
                            mCoordinates = new String[]{String.valueOf(fix.getLatitude()), String.valueOf(fix.getLongitude())};
                            // A blocking network read, which is why it stays on this worker
                            // thread.
                            final String zip = getCurrentZip();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null ZIP means getCurrentZip failed. An empty database
                                    // result is treated the same way, and both leave the list
                                    // empty.
                                    if (zip != null) {
                                        List<ZipCode> zipList = getItemsFromDb(zip);

                                        if (zipList != null && zipList.size() > 0) {
                                            mAdapter.updateData(zipList);
                                        } else {
                                            mAdapter.updateData(new ArrayList<ZipCode>());
                                        }
                                    } else {
                                        Log.d(TAG, "ZIP is null");
                                        mAdapter.updateData(new ArrayList<ZipCode>());
                                    }

                                    // The dialog is dismissed and the button re-enabled only after
                                    // the adapter has its new data.
                                    dismissProgressDialog();
                                    tvUseCurrentLocation.setEnabled(true);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getCurrentCoordinates() exception: " + e.toString());
            dismissProgressDialog();
            tvUseCurrentLocation.setEnabled(true);
        }
    }

    /**
     * Builds a reverse-geocoding XML request from mCoordinates, for example {"40.0","-75.0"} gives
     * "...latlng=40.0,-75.0&sensor=true". The base comes from the "wetti.server" system property,
     * with the default shown. The XPath engine fetches and parses the response itself, and STRING
     * returns the long_name of the first address component typed postal_code. Null is returned
     * only when coordinates are missing or evaluation throws.
     */
    private String getCurrentZip() {
        String zipcode = null;

        if (mCoordinates != null) {
            Log.d(TAG, "getCurrentZip() mCoordinates = " + Arrays.deepToString(mCoordinates));
            XPath xpath = XPathFactory.newInstance().newXPath();
            String expression = "//GeocodeResponse/result/address_component[type=\"postal_code\"]/long_name/text()";
            InputSource inputSource = new InputSource(System.getProperty("wetti.server", "https://maps.googleapis.com") + "/maps/api/geocode/xml?latlng=" +
                    mCoordinates[0] + "," + mCoordinates[1] + "&sensor=true");

            try {
                zipcode = (String) xpath.evaluate(expression, inputSource, XPathConstants.STRING);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "exception: " + e.toString());
            }
        } else {
            Log.d(TAG, "coordinate is null");
        }

        Log.d(TAG, "zipcode = " + zipcode);
        return zipcode;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION: {
                // Only the first result decides, whether that was fine or coarse access, depending
                // on which permissions were missing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "Location PERMISSION_GRANTED");
                    checkGoogleGPSService();
                } else {
                    Log.d(TAG, "Location PERMISSION_DENIED");
                    Toast.makeText(this, "Permission denied.", Toast.LENGTH_SHORT).show();
                    tvUseCurrentLocation.setEnabled(true);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        String longitude = ", Longitude: " + location.getLongitude();
        String latitude = "Latitude: " + location.getLatitude();
        Log.d(TAG, latitude + longitude);

        mCoordinates = new String[]{String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())};
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Reuses an existing dialog instance instead of creating another.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }

        mProgressDialog.show();
    }

    /**
     * Unlike the handler's DISMISS_DIALOG branch, this keeps the instance in mProgressDialog,
     * where showProgressDialog can reuse it.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Asks the Play services settings API whether a low-power request (30 s interval, 5 s fastest)
     * can be met. setAlwaysShow requests the settings dialog when a change is needed. SUCCESS with
     * Play services present and location usable reads the coordinates. RESOLUTION_REQUIRED opens
     * the system dialog, whose answer arrives in onActivityResult with code 1000.
     * SETTINGS_CHANGE_UNAVAILABLE only logs.
     */
    private void checkGoogleGPSService() {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        locationRequest.setInterval(30000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                LocationSettingsStates state = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.d(TAG, "LocationSettingsStatusCodes.SUCCESS");
                        // Both checks must pass. Otherwise nothing further happens in this branch,
                        // and the button stays disabled.
                        if (isGooglePlayServicesAvailable()) {
                            if (state.isLocationUsable()) {
                                Log.d(TAG, "state.isLocationUsable()");
                                getCurrentCoordinates();
                            }
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.d(TAG, "LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.d(TAG, "LocationSettingsStatusCodes.RESOLUTION_REQUIRED");
                        try {
                            // If the resolution intent cannot be sent, the exception is swallowed
                            // and no result comes back through onActivityResult.
                            status.startResolutionForResult(ZipCodeActivity.this, 1000);
                        } catch (IntentSender.SendIntentException e) {
                        }
                    break;
                }
            }
        });
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other status also shows Play services'
     * own error dialog, using request code 0.
     */
    protected boolean isGooglePlayServicesAvailable() {
        boolean isAvailable = false;
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (status == ConnectionResult.SUCCESS) {
            Log.d(TAG,"isGooglePlayServicesAvailable");
            isAvailable = true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            Log.d(TAG,"!!!!isGooglePlayServicesAvailable");
        }

        return isAvailable;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Builds a TimeBean and a LocationBean, stores both on mDeviceBean, and sends the time first.
     * CommandCallback sends the ZIP code only after the time succeeds. For example, timezone
     * "-06:00" labels the time as "Central Time", while an offset not in the table, such as
     * "+05:30", uses the city name.
     */
    private void sendZipCodeSetting(String zipCode, String timezone, String city, String dst) {
        // set time to device
        TimeBean mTimeBean = new TimeBean();
        // Epoch seconds, since integer division drops the milliseconds. For example, 1500 ms
        // becomes 1.
        long mCurrTimeStamp = System.currentTimeMillis()/1000;
        mTimeBean.setTimeStamp(Long.toString(mCurrTimeStamp));
        mTimeBean.setTimeDiff(timezone);
        mTimeBean.setDayLightSaving(dst);

        if (timezone.equals("-10:00")) {
            mTimeBean.setCityName("Hawaii");
        } else if (timezone.equals("-11:00")) {
            mTimeBean.setCityName("Midway Island");
        }else if (timezone.equals("-09:00")) {
            mTimeBean.setCityName("Alaska");
        }else if (timezone.equals("-08:00")) {
            mTimeBean.setCityName("Pacific Time");
        }else if (timezone.equals("-07:00")) {
            mTimeBean.setCityName("Mountain Time");
        }else if (timezone.equals("-06:00")) {
            mTimeBean.setCityName("Central Time");
        }else if (timezone.equals("-05:00")) {
            mTimeBean.setCityName("Eastern Time");
        }else if (timezone.equals("-04:00")) {
            mTimeBean.setCityName("Atlantic Time");
        }else if (timezone.equals("+10:00")) {
            mTimeBean.setCityName("Guam");
        }else {
            mTimeBean.setCityName(city);
        }

        LocationBean mLocationBean = new LocationBean();
        mLocationBean.setCountryCode("us");

        mLocationBean.setZipCode(zipCode);
        // A null city falls back to the time-zone label chosen above.
        mLocationBean.setCityName(city == null ? mTimeBean.getCityName() : city);

        // mDeviceBean is null when the device id was not found in onCreate, so nothing is sent
        // in that case.
        if (mDeviceBean == null) {
            UIUtils.showToast(mcontext, R.string.set_zip_code_fail);
            return;
        }
        mDeviceBean.setZipCode(zipCode);
        mDeviceBean.setTimeBean(mTimeBean);
        mDeviceBean.setLocationBean(mLocationBean);

        // Time must be set before the ZIP code. The same callback class carries the chain forward
        // from SET_TIME_SUCCESS.
        mApp.setTime(mDeviceBean, new CommandCallback());
        // The dialog stays up across both commands and is dismissed by CommandCallback on any
        // final success, failure or error.
        mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
    }

    /**
     * Handles both the time and the ZIP commands. A new instance is passed for each send.
     */
    public class CommandCallback implements SendCommandCallback {

        @Override
        public void onError(String deviceId, GarveRiaCommand command, int errorCode) {
            Log.i(TAG, "mSendCommandCallback(), onError(), deviceId = "
                    + deviceId + ", command = " + command.getCmd()
                    + ", errorCode = " + mApp.getDescription(errorCode));
            CallbackParser.showErrorCommandMessage(deviceId, command);
            mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());

            // A failed ZIP command gets a timeout message. Other commands show the error
            // description instead.
            if(command.getCmd().contains("set_zipcode")) {
                UIUtils.showToast(mcontext, R.string.info_fragment_loading_timeout);
            } else {
                UIUtils.showToast(mcontext, "Error: " + mApp.getDescription(errorCode));
            }
        }

        @Override
        public void onResponse(String deviceId, GarveRiaCommand command) {
            Log.i(TAG, "mSendCommandCallback(), onResponse(), deviceId = "
                    + deviceId + ", command = " + command.getCmd());
            CallbackParser.showResponseCommandMessage(deviceId, command);
            CommandMessage message = CallbackParser.getCommandObject(deviceId, command);//Parse the response

            // A successful time setting triggers the ZIP setting with a fresh callback, and the
            // progress dialog stays visible meanwhile.
            if(message.what == Define.CallbackState.SET_TIME_SUCCESS.ordinal()) {
                Log.i(TAG, "onResponse(), set time success");
                mApp.setZipCode(mDeviceBean, new CommandCallback());
            } else if(message.what == Define.CallbackState.SET_TIME_FAIL.ordinal()) {
                Log.i(TAG, "onResponse(), set time fail");
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                UIUtils.showToast(mcontext, "Set Time Fail");
            } else if(message.what == Define.CallbackState.SET_ZIPCODE_SUCCESS.ordinal()) {
                // Final success returns RESULT_OK to the caller and closes the activity.
                Log.i(TAG, "onResponse(), set zipcode success");
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else if(message.what == Define.CallbackState.SET_ZIPCODE_FAIL.ordinal()) {
                Log.i(TAG, "onResponse(), set zipcode fail");
                mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
                UIUtils.showToast(mcontext, R.string.set_zip_code_fail);
            }
        }

        @Override
        public void onSendOut(String deviceId, GarveRiaCommand command) {
            CallbackParser.showSendCommandMessage(deviceId, command);
        }
    }
}
