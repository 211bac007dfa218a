/*
 * FragmentActivity counterpart of GAActivity that sends Google Analytics screen views and events
 * through the application's default tracker. onStart records the class's simple name and fetches
 * the tracker; onResume sends that raw name as the screen view, with no ScreenName lookup.
 * Subclasses can also report any screen name through sendScreen and events with one to four
 * arguments, and the public constants give fixed event names, one per button or action.
 */
package com.eltera.wetti.activity;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.eltera.sprinkler.WettiApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GAFActivity extends FragmentActivity {

	private String TAG="GAFActivity";
	private WettiApplication mApp;
	private Tracker mTracker;
	private String mScreenName;
	
	/**
	 * Each constant holds a camel-case name with a btn prefix, for example SIGN_IN holds
	 * btnSignIn; they are instance fields, so they are reached through an instance.
	 */
	public final String BUY_DEVICES="btnBuyDevices";
	public final String USER_MANUAL="btnUserManual";
	public final String TOUR_GUIDE="btnTourGuide";
	public final String CONTACT_US="btnContactUS";
	public final String ABOUT="btnAboutEltera";
	public final String SIGN_IN="btnSignIn";
	public final String SIGN_OUT="btnSignOut";
	public final String LEGAL_AND_PRVACY_POLICY="btnLegalAndPrvacyPolicy";
	public final String ZIP_CODE="btnZipCode";
	public final String MANAGE_DIRECTLY="btnManageDirectly";
	public final String SCHEDULE="btnSchedule";
	public final String START_TIME="btnStartTime";
	public final String DURATION="btnDuration";
	public final String WEEKDAY="btnWeekday";
	public final String RESET_PASSWORD="btnResetPassword";
	public final String LOGIN="btnLogin";
	public final String TERMS_OF_SERVICE="btnTermsOfService";
	public final String PRIVACY_POLICY="btnPrivacyPolicy";
	public final String REGISTER="btnRegister";
	public final String CONNECT_ETHERNET="btnConnectEthernet";
	public final String CONNECT_WIFI="btnConnectWifi";
	public final String SCAN_WIFI="btnScanWifi";
	public final String GET_SCAN_LIST="btnGetScanList";
	public final String DO_MANUAL_WATERING="btnDoManualWatering";
	public final String SET_SCHEDULE="btnSetSchedule";
	public final String SET_ZIP_CODE="btnSetZipCode";
	public final String SET_SNOOZE="btnSetSnooze";
	public final String GET_SNOOZE="btnGetSnooze";
	public final String GET_WEATHER_INFO="btnGetWeatherInfo";
	public final String SET_DEV_NAME="btnSetDevName";
	public final String GET_TIME="btnGetTime";
	public final String SET_SMART_WEATHER="btnSetSmartWeather";
	public final String DO_FW_UPDATE="btnDoFWUpdate";
	public final String UNBIND="btnUnbind";
	public final String SET_PIN="btnSetPin";
	public final String GET_PIN="btnGetPin";
	public final String GET_REMOTE_DEVICE="btnGetRemoteDevice";
	public final String PAIRING="btnPairing";
	public final String AUTHENTICATION="btnAuthentication";
	
	private String mLoadTimingEvent;
	private long mLoadTiming;
	
	@Override
	protected void onStart() {
	    super.onStart();
	    
	    // Set here and again in onResume, and only the onResume value is sent as the screen name.
	    mScreenName=getClass().getSimpleName();
	    Log.d(TAG, ">>Current Screen="+mScreenName);
	    
	    mApp = (WettiApplication) getApplication();
	    mTracker = mApp.getDefaultTracker();
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    mScreenName = getClass().getSimpleName();
	    Log.d(TAG, "onResume: activity="+mScreenName);
	    if (mScreenName!=null) {
	    	setScreen(mScreenName);
	    }
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	}
	@Override
	protected void onStop() {
	    super.onStop();
	}
	private void setScreen(String name) {
		Log.i(TAG, ">>Setting screen name="+name);
		// When the tracker has not been fetched yet, the screen view is dropped without error.
		if(mTracker!=null){
	        mTracker.setScreenName(name);
	        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
	
    /**
     * Sends the given name instead of the class name, using the same tracker check as onResume.
     */
    public void sendScreen(String name){
    	setScreen(name);
    }

    /**
     * Uses the category as the action too, so sendEvent(LOGIN) sends category and action btnLogin
     * with no label and value 0.
     */
    public void sendEvent(String category) {
        sendEvent(category, category, null, 0l);
    }
    
	public void sendEvent(String category, String action) {
		sendEvent(category, action, null, 0l);
	}

	public void sendEvent(String category, String action, String label) {
		sendEvent(category, action, label, 0l);
	}

	public void sendEvent(String category, String action, String label,
			Long value) {

        // Unlike setScreen there is no tracker check, and mApp is set in onStart, so this must be
        // called after onStart.
        Tracker t = mApp.getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
            .setCategory(category)
            .setAction(action)
            .setLabel(label)
            .setValue(value)
            .build());
	}
	
	
}
