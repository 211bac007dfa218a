/*
 * Base activity that reports Google Analytics screen views and events through the application's
 * default tracker. onStart fetches the tracker and onResume sends a screen view for the concrete
 * class, so subclasses get tracking without extra code.
 */
package com.eltera.wetti.activity;

import android.app.Activity;
import android.util.Log;

import com.eltera.sprinkler.WettiApplication;
import com.eltera.utils.ScreenName;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GAActivity extends Activity {

	/** Debug **/
	private final String TAG = getClass().getSimpleName();

	/** Variable **/
	private WettiApplication mApp;
	private Tracker mTracker;
	private String mScreenName;
	
	@Override
	protected void onStart() {
		super.onStart();

		mApp = (WettiApplication) getApplication();
		mTracker = mApp.getDefaultTracker();
	}

	@Override
	protected void onResume() {
		super.onResume();

		mScreenName = getClass().getSimpleName();
		Log.d(TAG, "onResume() activity = " + mScreenName);
		// The class's simple name is mapped through ScreenName, and classes with no entry send no
		// screen view.
		if (ScreenName.getName(mScreenName) != null) {
			Log.d(TAG, "setScreen = " + ScreenName.getName(mScreenName));
			setScreen(ScreenName.getName(mScreenName));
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
		Log.i(TAG, "setScreen() name = " + name);
		
		// A screen view is dropped when the tracker is not yet set.
		if (mTracker != null) {
			mTracker.setScreenName(name);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	/**
	 * The shorter overloads default the label to null and the value to 0.
	 */
	public void sendEvent(String category, String action) {
		sendEvent(category, action, null, 0l);
	}

	public void sendEvent(String category, String action, String label) {
		sendEvent(category, action, label, 0l);
	}

	public void sendEvent(String category, String action, String label,
			Long value) {

        // mApp is assigned in onStart, so events can be sent only after it has run.
        Tracker t = mApp.getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
            .setCategory(category)
            .setAction(action)
            .setLabel(label)
            .setValue(value)
            .build());
	}
}
