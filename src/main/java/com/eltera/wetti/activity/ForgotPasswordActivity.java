/*
 * Lets a user ask for a password reset by user name or email. A submit click validates the field,
 * shows a progress dialog and looks up the active network; a background thread then requests
 * pingAddress and re-pings the Location header on a 301 or 302. A 200 reply leads to doRecover,
 * which calls ServiceManager on another thread, and its callback either opens
 * PasswordRecoveryActivity or shows the error message. Worker threads post ACTION ordinals to
 * mDialogHandler rather than touching views, while mIsNetworkAvailable, isNeedPingAgain and
 * pingAddress are shared between the ping threads.
 */
package com.eltera.wetti.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltera.cloud.Define;
import com.eltera.cloud.ServiceManager;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.utils.ServerResponse;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ForgotPasswordActivity extends GAActivity {
	
	// Debug
	private final String TAG = getClass().getSimpleName();
	
	// UI
	private EditText etEmail;
	private TextView tvTitle;
	private TextView tvMessage;
	/**
	 * Error icon, visible on entry only when the launching intent sets IS_CLICK_SUBMIT to true,
	 * and shown again after a failed reset.
	 */
	private ImageView imvError;
	
	// application
	private WettiApplication mApp;
	
	// parameters
	private String mNameOrMail;
	private Button btnSubmit;
	private ForgotPasswordActivity mActivity;
	/**
	 * Active network captured by getCurrentWifiState; the ping runnable logs its fields once no
	 * redirect is left to follow.
	 */
	private NetworkInfo mNetworkInfo;
	private enum WifiState {
		CLOSE,
		OPEN
	}
	/**
	 * Written by the ping thread and read by the outer runnable only after join returns.
	 */
	private boolean mIsNetworkAvailable = false;
	private boolean isClickSubmit = false;
	/**
	 * Set on a 301 or 302 so the outer runnable queues another ping instead of reporting a result.
	 */
	private boolean isNeedPingAgain = false;
	/**
	 * Falls back to the default URL when the wetti.server system property is unset.
	 */
	private String pingAddress = System.getProperty("wetti.server", "http://www.google.com");//It will change automatically after receiving redirection url
	
	private ProgressDialog mPdialog;
	/**
	 * Messages carry one of these as ordinal() in Message.what and the handler decodes it with
	 * values(), so senders must only use these ordinals.
	 */
	private enum ACTION{
		SHOW_PROGRESS_DIALOG,
		DISMISS_PROGRESS_DIALOG,
		SHOW_ALERT_DIALOG,
		SHOW_ERROR_TITLE,
		START_TO_PING
	}
	// UI Listener
	private OnClickListener mSubmitClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Invalid input has already produced an alert inside isFieldDataValid, so nothing more
			// happens here.
			if(isFieldDataValid()){
				
				View view = getCurrentFocus();
		        if (view != null) {  
		            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
		            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		        }
		        
				mDialogHandler.sendEmptyMessage(ACTION.SHOW_PROGRESS_DIALOG.ordinal());
				// The progress dialog stays up until checkNetworkAvailable or the reset callback
				// posts DISMISS_PROGRESS_DIALOG.
				getCurrentWifiState();
			}
		}
	};
	
	private Handler mDialogHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Any what value outside ACTION's range would make the array lookup throw.
			ACTION state = ACTION.values()[msg.what];
			switch (state) {
			case SHOW_PROGRESS_DIALOG:
				// Reuses a dialog that is still showing, and DISMISS sets it back to null so the
				// next show builds a fresh one.
				if (mPdialog == null) {
					mPdialog = new ProgressDialog(mActivity);
				}
				mPdialog.setText(getResources().getString(R.string.common_please_wait));
				mPdialog.show();
				break;
			case DISMISS_PROGRESS_DIALOG:
				if (mPdialog != null) {
					mPdialog.dismiss();
					mPdialog = null;
				}
				break;
			case SHOW_ALERT_DIALOG:
				// obj must hold the message text as a String, as checkNetworkAvailable sends it.
				String content = (String) msg.obj;
				AlertDialog.Builder ad = new AlertDialog.Builder(mActivity);
				ad.setTitle(mActivity.getResources().getString(R.string.ForgotPasswordActivity_information));
				ad.setMessage(content);
				ad.setPositiveButton(mActivity.getResources().getString(R.string.ForgotPasswordActivity_ok), null);
				ad.show();
				break;
			case SHOW_ERROR_TITLE:
				tvMessage.setText(getString(R.string.ForgotPasswordActivity_message2));
				imvError.setVisibility(View.VISIBLE);
				break;
			case START_TO_PING:
				// The ping runs off the main thread because Android does not allow network calls
				// on it.
				new Thread(runnable).start();
				break;

			default:
				break;
			}
		};
	};
	
	private ServiceManager.ServiceManagerCallback mServiceManagerCallback = new ServiceManager.ServiceManagerCallback() {
		
		@Override
		public void handleUICallback(int status) {
			// Do nothing
		}
		
		@Override
		public void handleAPICallback(int status, ServerResponse response) {
			
			if (status == Define.CallbackState.RESET_PASSWD_SUCCESS.ordinal()) {
				Log.d(TAG, "mServiceManagerCallback(), reset password success");
				
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_PROGRESS_DIALOG.ordinal());
				
				Intent intent = new Intent(ForgotPasswordActivity.this,
						PasswordRecoveryActivity.class);
				Bundle bundle = new Bundle();
				// Passes the lowercased name from doRecover under key mNameOrMail, then finish
				// takes this screen off the back stack.
				bundle.putString("mNameOrMail", mNameOrMail);
				intent.putExtras(bundle);
				startActivity(intent);

				finish();
				
			} else if (status == Define.CallbackState.RESET_PASSWD_FAILURE.ordinal()) {
				Log.d(TAG, "mServiceManagerCallback(), reset password fail");
				Log.d(TAG, "mServiceManagerCallback(), response:" + 
						response.getJsonObj().toString());
				
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_PROGRESS_DIALOG.ordinal());
				// On failure the user stays here; the message text is swapped and the error icon
				// shown.
				mDialogHandler.sendEmptyMessage(ACTION.SHOW_ERROR_TITLE.ordinal());
			}
		}
	};
	
	Runnable runnable = new Runnable() {
		public void run() {
			Log.i(TAG , "start to ping");
			// The HTTP request runs in this inner thread while the outer one waits on join, so the
			// result fields are read only after the request ends or fails.
			Thread thread = new Thread() {
	            public void run() {
	                try
	                {
	                        URL url = new URL(pingAddress);
	                        HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
	                        
	                        // A connect or read timeout of 3000 ms raises an IOException, which
	                        // lands in the last catch and marks the network unavailable.
	                        urlc.setConnectTimeout(3000);
	                        urlc.setReadTimeout(3000);
	                        urlc.connect();
	                        if (urlc.getResponseCode() == 200) {
	                        	Log.i(TAG ,"ping result, true");
	                        	mIsNetworkAvailable = true;
	                        } else if(urlc.getResponseCode() == 301 || urlc.getResponseCode() == 302){
	                        	Log.i(TAG ,"ping result, false " + urlc.getResponseCode());
	                        	pingAddress = urlc.getHeaderField("Location");
	                        	isNeedPingAgain = true;
	                        } else{
	                        	Log.i(TAG ,"ping result, false");
	                        	mIsNetworkAvailable = false;
	                        }
	                                
	                } catch (MalformedURLException e1){
	                	Log.i(TAG ,"ping result, false2");
	                	mIsNetworkAvailable = false;
	                } catch (IOException e){
	                	Log.i(TAG ,"ping result, false3");
	                	mIsNetworkAvailable = false;
	                }
	            }
	        };
	        thread.start();
	        Log.i(TAG , "stop pinging");
	        try {
				thread.join();
			} catch (InterruptedException e1) {
				Log.i(TAG , "===time out===");
			}
			
	        // The flag is cleared before re-posting so the next round starts without it.
	        if(isNeedPingAgain){
	        	isNeedPingAgain = false;
	        	mDialogHandler.sendEmptyMessage(ACTION.START_TO_PING.ordinal());
	        }else{
	        	Log.i(TAG ,"mNetworkInfo.isConnected() = " + mNetworkInfo.isConnected());
	        	Log.i(TAG ,"mNetworkInfo.getTypeName() = " + mNetworkInfo.getTypeName());
	        	Log.i(TAG ,"mNetworkInfo.getState() = " + mNetworkInfo.getState());
	        	Log.i(TAG ,"mNetworkInfo.isAvailable() = " + mNetworkInfo.isAvailable());
	        	Log.i(TAG ,"mNetworkInfo.isConnectedOrConnecting() = " + mNetworkInfo.isConnectedOrConnecting());
	        	Log.i(TAG ,"mNetworkInfo.isFailover() = " + mNetworkInfo.isFailover());
	        	Log.i(TAG ,"mNetworkInfo.isRoaming() = " + mNetworkInfo.isRoaming());
	        	// Starts the reset request when the last ping returned 200, otherwise shows the
	        	// no-internet alert.
	        	checkNetworkAvailable(mIsNetworkAvailable);
	        }
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_forgot_password);
		mActivity = this;
		mApp = (WettiApplication) getApplication();
		
		// Prefills the field from the username extra; with no extras setText gets null and the
		// field stays empty.
		String nameOrMail = getIntent().getExtras() != null ? getIntent().getExtras().getString("username") : null;
		etEmail=(EditText) findViewById(R.id.etEmail);
		etEmail.setText(nameOrMail);
		
		// Must run before the visibility logic below, since it looks up imvError.
		initView();
		
		if(getIntent().getExtras() != null){
			
			// A missing IS_CLICK_SUBMIT extra reads as false, so the icon is hidden.
			isClickSubmit = getIntent().getExtras().getBoolean("IS_CLICK_SUBMIT");
			if(isClickSubmit){
				imvError.setVisibility(View.VISIBLE);
			}else{
				imvError.setVisibility(View.GONE);
			}
		}else{
			imvError.setVisibility(View.GONE);
		}
		
	}
	
	@Override
    public void onPause() {
        super.onPause();
     
        // Hides the soft keyboard whenever the screen loses the foreground.
        View view = getCurrentFocus();
        if (view != null) {  
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
	}

	private void initView() {
		imvError=(ImageView) findViewById(R.id.imvError);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.forgot_actionbar_text_hint);
		
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		
		TextView tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		tvBarLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// The bar's right text and the submit button share one listener, so both run the same
		// validation and flow.
		TextView tvBarRight = (TextView) findViewById(R.id.tvBarRight);
		tvBarRight.setVisibility(View.VISIBLE);
		tvBarRight.setOnClickListener(mSubmitClickListener);
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(mSubmitClickListener);
		
		// Asks for the soft keyboard 100 ms after the views are set up.
		new Handler().postDelayed(new Runnable(){
			public void run() {
			    InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    inputMgr.toggleSoftInput(2, 0);
			}
		}, 100);
		
	}
	
	/**
	 * Reads the field into mNameOrMail, which doRecover later sends, and returns true only when
	 * one of the two validation paths passes.
	 */
	private boolean isFieldDataValid() {
		mNameOrMail = etEmail.getText().toString();
		boolean isValid = false;
		
		if (mNameOrMail.contains("@")) {
			if (UIUtils.isEmailValid(mNameOrMail)) {
				isValid = true;
			} else {
				UIUtils.showAlertDialog(this, R.string.ForgotPasswordActivity_email_is_not_valid);
				etEmail.requestFocus();
				return isValid;
			}
		} else {
			if (UIUtils.isUserNameValid(mNameOrMail)) {
				if (UIUtils.isUserNameLengthValid(mNameOrMail)) {
					isValid = true;
				} else {
					UIUtils.showAlertDialog(this, R.string.ForgotPasswordActivity_email_length_valid_message);
					etEmail.requestFocus();
					return isValid;
				}
			} else {
				UIUtils.showAlertDialog(this, R.string.ForgotPasswordActivity_email_is_not_valid);
				etEmail.requestFocus();
				return isValid;
			}
		}
		return isValid;
	}
	
	/**
	 * Checks the active network of any type; only a null result skips the ping and reports no
	 * connection at once.
	 */
	private void getCurrentWifiState() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			mDialogHandler.sendEmptyMessage(ACTION.START_TO_PING.ordinal());
		} else {
			Log.i(TAG, "mNetworkInfo is null");
			mIsNetworkAvailable = false;
			checkNetworkAvailable(mIsNetworkAvailable);
		}

	}
	
	private void doRecover() {
		Log.i(TAG, "doRecover(), mNameOrMail = "
				+ mNameOrMail);
		
		mNameOrMail = mNameOrMail.toLowerCase();
		Thread thread = new Thread() {
			@Override
			public void run() {
				// A new ServiceManager is built per request and reports back through
				// mServiceManagerCallback.
				ServiceManager sm = new ServiceManager(mApp, mServiceManagerCallback);
				sm.retestPassword(mNameOrMail);
			}
		};
		thread.start();
	}
	
	/**
	 * Acts on the argument, not the field of the same name.
	 */
	private void checkNetworkAvailable(boolean mIsNetworkAvailable) {
		if (mIsNetworkAvailable) {
			doRecover();
		} else {
			
			// The handler processes messages in order, so the progress dialog closes before the
			// alert appears.
			mDialogHandler.sendEmptyMessage(ACTION.DISMISS_PROGRESS_DIALOG.ordinal());
			String content = mActivity.getResources().getString(R.string.ForgotPasswordActivity_no_internet_message);
			Message msg = new Message();
			msg.what = ACTION.SHOW_ALERT_DIALOG.ordinal();
			msg.obj = content;
			mDialogHandler.sendMessage(msg);
		}
	}
}
