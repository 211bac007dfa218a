/*
 * Shows the address passed in the "Email" extra and, when the button is tapped, requests email
 * validation for that address through a ServiceManager on a background thread. The ServiceManager
 * reports back through one callback: UI states show or hide the waiting dialog, and API results
 * cancel a 30-second timeout before opening the success screen or an alert. Opening the success
 * screen with request code FINISH lets onActivityResult close this screen as soon as that one
 * returns.
 */
package com.eltera.wetti.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltera.cloud.Define;
import com.eltera.cloud.ServiceManager;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.utils.ServerResponse;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.util.CountDownTimerUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyEmailAddressActivity extends Activity{

	private final static String TAG = "VerifyEmailAddressActivity";
	private WettiApplication mApp;
	private ProgressDialog mProgressDialog;
	private ServiceManager mServiceManager;
	/**
	 * Replaced on every tap by loginTimeoutTimer; both API results cancel it, so its timeout alert
	 * only appears if no reply comes within 30 seconds.
	 */
	CountDownTimerUtil timeoutTimer;
	/**
	 * Request code for the success screen; onActivityResult finishes this activity when it comes
	 * back with this code.
	 */
	public final static int FINISH = 300;
	
	private String mEmailAddress;
	
	/**
	 * The request runs on a plain Thread, so these callbacks may arrive off the UI thread, which
	 * is why the dialog and alert work is posted with runOnUiThread.
	 */
	private ServiceManager.ServiceManagerCallback mServiceManagerCallback = new ServiceManager.ServiceManagerCallback() {
		
		@Override
		public void handleUICallback(int state) {
			// States arrive as ints and are matched against the ordinals of Define.UIState.
			if (state == Define.UIState.SHOW_WAITING_DIALOG.ordinal()) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Log.d(TAG, "Define.UIState.SHOW_WAITING_DIALOG");
						showProgressDialog();
					}
				});
			}

			else if (state == Define.UIState.DISMISS_WAITING_DIALOG.ordinal()) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Log.d(TAG, "Define.UIState.DISMISS_WAITING_DIALOG");
						dismissProgressDialog();
					}
				});
			}
		}
		
		@Override
		public void handleAPICallback(int state, ServerResponse data) {
			if (state == Define.CallbackState.EMAIL_VALIDATION_SUCCESS.ordinal()) {
				Log.d(TAG, "Define.CallbackState.EMAIL_VALIDATION_SUCCESS");
				if(timeoutTimer != null)
					timeoutTimer.cancel();
				
				dismissProgressDialog();

				// go to the verification success screen
				Intent mIntent = new Intent(getApplicationContext(), VerifyEmailAddressSuccessActivity.class);
				VerifyEmailAddressActivity.this.startActivityForResult(mIntent, FINISH);
				
			}else if(state == Define.CallbackState.EMAIL_VALIDATION_FAILURE.ordinal()){
				Log.d(TAG, "Define.CallbackState.EMAIL_VALIDATION_FAILURE");
				if(timeoutTimer != null)
					timeoutTimer.cancel();
				dismissProgressDialog();
				
				// The failure body's "desc" is read only when the key exists; otherwise desc stays
				// empty and the generic failure text is used.
				JSONObject obj = (JSONObject) data.getJsonObj();
				String desc= "";
				if (obj.has("desc")) {
					try {
						desc = obj.getString("desc");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final String errorDesc = desc;
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						String msg = "";
						// Only an exact, case-insensitive match selects the already-validated
						// message. For example, "email is already validated" matches, while any
						// other text or an empty desc shows verify_email_fail.
						if(errorDesc.equalsIgnoreCase("Email is already validated")){
							msg = getResources().getString(R.string.verify_email_already_validated);
						}else{
							msg = getResources().getString(R.string.verify_email_fail);
						}
						UIUtils.showAlertDialog(VerifyEmailAddressActivity.this, msg, mResendEmailFailDialogListener);
					}
				});
			}
		}
	};
	
	/**
	 * Shared by the server-failure and timeout alerts; it only dismisses the dialog on the
	 * positive button and leaves the user on this screen to retry.
	 */
	private DialogInterface.OnClickListener mResendEmailFailDialogListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				dialog.dismiss();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_email_address);

		// Must run before the address is shown and the click handler can use it, because
		// mEmailAddress is only set here.
		getBundle();
		
		mApp = (WettiApplication) getApplication();
		final TextView msg_2 = (TextView) findViewById(R.id.txt_msg_2);
		final Button btn = (Button) findViewById(R.id.btn_ok);


		final TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.verify_email_title);

		// On a Spanish-language device the title is drawn at size 15 instead of the layout size.
		String deviceleanguage =Locale.getDefault().getLanguage();
		if(deviceleanguage.equals("es")){
			tvTitle.setTextSize(15);
	    }
		
		final TextView tvBarLeft = (TextView) this.findViewById(R.id.tvBarLeft);
		tvBarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		final TextView tvBarRight = (TextView) this.findViewById(R.id.tvBarRight);
		tvBarRight.setVisibility(View.GONE);
		
		msg_2.setText(mEmailAddress);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog and timer start before the thread, so the timer is already set when a
				// fast reply tries to cancel it.
				showProgressDialog();				
				loginTimeoutTimer();
				Thread thread = new Thread() {
					public void run() {
						mServiceManager.requestEmailValidation(mEmailAddress.toLowerCase());
					};
				};
				thread.start();
			}
		});
		
		// Created at the end of onCreate, which is still before any click can run the handler that
		// uses it.
		if (mServiceManager == null)
			mServiceManager = new ServiceManager(mApp, mServiceManagerCallback);
	}
	
	private void getBundle(){
		mEmailAddress = getIntent().getStringExtra("Email");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void loginTimeoutTimer() {

		// Fires onFinish once after 30000 ms; the 1000 ms ticks do nothing.
		timeoutTimer = new CountDownTimerUtil(30000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				Log.d(TAG, "login timeoutTimer onFinish()");
				// On timeout the user sees the same generic failure alert as a server-side
				// failure.
				if (timeoutTimer != null)
					timeoutTimer.cancel();
				dismissProgressDialog();
				
				Log.d(TAG, ">>>Define.CallbackState.LOGIN_FAILURE");
				String msg = getResources().getString(R.string.verify_email_fail);
				UIUtils.showAlertDialog(VerifyEmailAddressActivity.this, msg, mResendEmailFailDialogListener);
			}
		}.start();

	}

	/**
	 * A single dialog instance is created lazily and reused for every show and dismiss.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.show();
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any return from the success screen under FINISH
		// closes this screen; other request codes are ignored.
		switch (requestCode) {
		case FINISH:
			finish();
			break;
		default:
			break;
		}
	}
}
