/*
 * Logs a newly registered account in once the user taps OK, using the name and password passed in
 * the intent extras. The tap shows a progress dialog and checks for an active network; if there is
 * one, a START_TO_PING message starts a background thread that sends an HTTP request to
 * pingAddress, and on a 301 or 302 it retargets the request and asks again. The request's outcome
 * reaches checkNetworkAvailable, which either starts the application's login or reports failure.
 * The login callback stores the session and posts a LoginEvent, then mLoginHandler opens
 * MainActivity on success or LoginScreenActivity on failure. mIsNetworkAvailable, pingAddress and
 * isNeedPingAgain are written by the ping threads and read by the runnable after the join.
 */
package com.eltera.wetti.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melvetro.callback.LoginCallback;
import com.eltera.cloud.Event.LoginEvent;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.mainscreen.GemUser;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.utils.DataUtility;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class RegisteredCompletelyActivity extends GAActivity {

	
	private String TAG = "RegisteredCompletelyActivity";
	private RegisteredCompletelyActivity mActivity;
	private WettiApplication mApp;
	private ProgressDialog mProgressDialog;
	private NetworkInfo mNetworkInfo;
	private TextView tvOkReg;
	private String mNameField,mPwField;
	/**
	 * Starts from the system property with a fallback, and is overwritten by any redirect
	 * Location, so later pings from this activity go to the last redirect target.
	 */
	private String pingAddress = System.getProperty("wetti.server", "http://www.google.com");
	private boolean mIsNetworkAvailable = false;
	private boolean isNeedPingAgain = false;
	
	/**
	 * Constants travel as Message.what ordinals and are mapped back with values()[what]; a what
	 * outside the enum's range would throw ArrayIndexOutOfBoundsException in the handler.
	 */
	private enum ACTION {
		SHOW_DIALOG, DISMISS_DIALOG, SHOW_ALERT_DIALOG, START_TO_PING
	}
	
	private enum LOGIN_RESU {
		SUCCESS, SUCCESS_FOR_REMO, FAIL, FAIL_FOR_REMO
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered_completely);
		
		mActivity = this;
		mApp = (WettiApplication) getApplication();
		// getExtras() must not be null here; a missing name extra would leave mNameField null
		// until toLowerCase in doLogin.
		Bundle bundle = getIntent().getExtras();
		mNameField = bundle.getString("mNameField");
		mPwField = bundle.getString("mPwField");
		tvOkReg = (TextView) findViewById(R.id.tvOkReg);
		
		tvOkReg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is shown before the network check so that every later failure path
				// has a dialog to dismiss.
				mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
				getCurrentWifiState();
			}
		});
	}
	
	/**
	 * Accepts any active network type; with none, login fails at once without a ping.
	 */
	private void getCurrentWifiState() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if(mNetworkInfo != null) {						
			mDialogHandler.sendEmptyMessage(ACTION.START_TO_PING.ordinal());			
		} else {
			Log.i(TAG, "mNetworkInfo is null");
			mIsNetworkAvailable = false;
			checkNetworkAvailable(mIsNetworkAvailable);
		}
	}

	/**
	 * The parameter shadows the field of the same name, so the decision uses whatever value the
	 * caller passes.
	 */
	private void checkNetworkAvailable(boolean mIsNetworkAvailable) {
		if(mIsNetworkAvailable) {
			doLogin();
		} else {
			mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
			mLoginHandler.sendEmptyMessage(LOGIN_RESU.FAIL.ordinal());
		}
	}
	
	private void doLogin() {
		Log.i(TAG, "doLogin(), mNameField = " + mNameField);
		// The lower-cased name is written back to the field, so a repeated login sends the same
		// value.
		mNameField = mNameField.toLowerCase();
		mApp.doLogin(mNameField, mPwField, mLoginCallback);
	}
	
	/**
	 * The thread these callbacks run on is not known here, so all UI work is posted through the
	 * two handlers.
	 */
	private LoginCallback mLoginCallback = new LoginCallback() {
		@Override
		public void onFailure(String loginId, int errorCode) {
			Log.i(TAG, "mLoginCallback(), login fail, " + "loginId = "
					+ loginId + ", errorCode = " + errorCode);
			mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
			mLoginHandler.sendEmptyMessage(LOGIN_RESU.FAIL.ordinal());
		}

		@Override
		public void onSuccess(String loginId, LoginCallback.LoginResponse response) {
			Log.i(TAG, "mLoginCallback(), login success, " + "loginId = " + loginId);
			response.showInfo();
			mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());

			// Session values are persisted before LoginEvent is posted, so subscribers reading the
			// application state see the new login.
			mApp.setUserId(RegisteredCompletelyActivity.this, response.uid);
			mApp.setLoginId(RegisteredCompletelyActivity.this, loginId);
			mApp.setLoginPW(RegisteredCompletelyActivity.this, mPwField);
			GemUser.getInstance().setLogin(response);
			mApp.setLastLoginState(RegisteredCompletelyActivity.this, true);
			mApp.setLoginExpirationTime(mApp, DataUtility.getTimeStamp(response.expiration));
			EventBus.getDefault().post(new LoginEvent(response));
			mLoginHandler.sendEmptyMessage(LOGIN_RESU.SUCCESS.ordinal());
		}
	};
	
	/**
	 * Created during field initialisation, so it is bound to the main thread's looper and runs
	 * dialog work there.
	 */
	private Handler mDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			ACTION state = ACTION.values()[msg.what];

			switch (state) {
			case SHOW_DIALOG:
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(mActivity);
				}
				mProgressDialog
						.setText(getResources()
								.getString(R.string.common_please_wait));
				mProgressDialog.show();
				break;
			case DISMISS_DIALOG:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					// Clearing the reference makes the next SHOW_DIALOG build a fresh dialog.
					mProgressDialog = null;
				}
				break;
			case SHOW_ALERT_DIALOG:
				// Expects msg.obj to hold the message text as a String.
				String content = (String) msg.obj;
				AlertDialog.Builder ad = new AlertDialog.Builder(mActivity);
				ad.setTitle(mActivity.getResources().getString(
						R.string.LoginScreenActivity_information));
				ad.setMessage(content);
				ad.setPositiveButton(mActivity.getResources().getString(
						R.string.LoginScreenActivity_ok), null);
				ad.show();
				break;
			case START_TO_PING:
				// Each START_TO_PING starts a new thread, including the repeat after a redirect.
				new Thread(runnable).start();
				break;
			default:
				break;
			}
		}
	};

	private Handler mLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			LOGIN_RESU resu = LOGIN_RESU.values()[msg.what];

			switch (resu) {
			// Has no break, so it runs finish() and then falls into SUCCESS, which opens
			// MainActivity as well.
			case SUCCESS_FOR_REMO:
				finish();
			case SUCCESS:
				Intent intent = new Intent(RegisteredCompletelyActivity.this,
						MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and
				// removes the activities above it.
				intent.addFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
				startActivity(intent);
				finish();
				break;
			case FAIL:
				Intent intent2 = new Intent(RegisteredCompletelyActivity.this,
						LoginScreenActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent2);
				finish();
				break;
			// Unlike FAIL, no CLEAR_TOP flag is set, so activities above an existing login screen
			// remain.
			case FAIL_FOR_REMO:
				Intent intent3 = new Intent(RegisteredCompletelyActivity.this,
						LoginScreenActivity.class);
				startActivity(intent3);
				finish();
				break;
			default:
				break;
			}
		}

	};
	
    /**
     * Runs on the thread started for START_TO_PING; it waits on an inner request thread before
     * deciding, so the decision sees that thread's writes.
     */
    Runnable runnable = new Runnable(){
        @Override
        public void run() {
        	Log.i(TAG, "start to ping");
            Thread thread =new Thread(){
        		@Override
        		public void run() {
        			try {
                		URL url=new URL(pingAddress);
                		HttpURLConnection urlc=(HttpURLConnection)url.openConnection();
                		// Connect and read are each limited to 3000 ms; exceeding either throws an
                		// IOException, which counts as no network.
                		urlc.setConnectTimeout(3000);
                		urlc.setReadTimeout(3000);
                		urlc.connect();
                		// Only 200 counts as reachable; a code such as 404 or 500 marks the
                		// network unavailable.
                		if(urlc.getResponseCode()==200){
                			Log.i(TAG, "ping result, true");
                			mIsNetworkAvailable = true;
                		} else if((urlc.getResponseCode()==301) || (urlc.getResponseCode()==302)) {
                			// follow the redirect on the next ping
                			Log.i(TAG, "ping result, false " + urlc.getResponseCode());
                			// For example, a 302 whose Location names another URL sends the next
                			// ping there; mIsNetworkAvailable keeps its previous value.
                			pingAddress = urlc.getHeaderField("Location");
                			isNeedPingAgain = true;
                		} else {
                			Log.i(TAG, "ping result, false");
                			mIsNetworkAvailable = false;
                		}
            		}catch(MalformedURLException e) {
            			Log.i(TAG, "ping result, false2");
            			mIsNetworkAvailable = false;
            		}catch(IOException e) {
            			Log.i(TAG, "ping result, false3");
            			mIsNetworkAvailable = false;
            		}
        		}
        	};
            
        	thread.start();
            Log.i(TAG, "stop pinging");
            try {
            	thread.join();
			} catch (InterruptedException e) {
				// On interruption the result is read without waiting, using whatever flag value is
				// current.
				Log.i(TAG, "===time out===");
			}
            
            if(isNeedPingAgain) {
            	// Reset before reposting so that the repeat ping either sets it again or goes on
            	// to the decision.
            	isNeedPingAgain = false;
            	mDialogHandler.sendEmptyMessage(ACTION.START_TO_PING.ordinal());
            } else {
                // mNetworkInfo is the snapshot taken when the button was tapped; the ping only
                // starts when it was non-null.
                Log.i(TAG, "mNetworkInfo.isConnected() = " + mNetworkInfo.isConnected());
                Log.i(TAG, "mNetworkInfo.getTypeName() = " + mNetworkInfo.getTypeName());
                Log.i(TAG, "mNetworkInfo.getState() = " + mNetworkInfo.getState());
                Log.i(TAG, "mNetworkInfo.isAvailable() = " + mNetworkInfo.isAvailable());
                Log.i(TAG, "mNetworkInfo.isConnectedOrConnecting() = " + mNetworkInfo.isConnectedOrConnecting());
                Log.i(TAG, "mNetworkInfo.isFailover() = " + mNetworkInfo.isFailover());
                Log.i(TAG, "mNetworkInfo.isRoaming() = " + mNetworkInfo.isRoaming());
                // Called on this background thread, so doLogin and mApp.doLogin also run off the
                // main thread.
                checkNetworkAvailable(mIsNetworkAvailable);
            }
        }
    };
}
