/*
 * Base fragment that reports a screen view to Google Analytics each time a subclass resumes, and
 * lets subclasses send analytics events. onStart fetches the application's default tracker, and
 * onResume looks up the subclass's simple class name in ScreenName and sends a view only when a
 * mapping exists.
 */
package com.eltera.wetti.fragment;

import android.app.Fragment;
import android.util.Log;

import com.eltera.sprinkler.WettiApplication;
import com.eltera.utils.ScreenName;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GAFragment extends Fragment {
	private final String TAG = getClass().getSimpleName();

	private Tracker mTracker;

	private WettiApplication mApp;

	private String mScreenName;

	public GAFragment() {
		super();
	}

	@Override
	public void onStart() {
		super.onStart();

		// sendEvent reads mApp, so it can only be called after onStart has run.
		mApp = (WettiApplication) getActivity().getApplication();
		mTracker = mApp.getDefaultTracker();
	}

	@Override
	public void onResume() {
		super.onResume();
		// getClass() yields the concrete subclass, so each subclass is looked up under its own
		// name.
		mScreenName = getClass().getSimpleName();
		Log.d(TAG, "onResume() activity = " + mScreenName);
		if (ScreenName.getName(mScreenName) != null) {
			Log.d(TAG, "setScreen = " + ScreenName.getName(mScreenName));
			setScreen(ScreenName.getName(mScreenName));
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void setScreen(String name) {
		Log.i(TAG, "setScreen() name = " + name);
		if (mTracker != null) {
			mTracker.setScreenName(name);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

	}

	public void sendEvent(String category, String action) {
		// The shorter overloads pass a null label and a value of 0.
		sendEvent(category, action, null, 0L);
	}
	
	public void sendEvent(String category, String action, String label) {
		sendEvent(category, action, label, 0L);
	}	

	public void sendEvent(String category, String action, String label,
			Long value) {
		Tracker t = mApp.getDefaultTracker();
		t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
				.setLabel(label).setValue(value).build());
	}

}
