/*
 * Collects a user name, e-mail and password, checks them locally, confirms that the internet is
 * reachable, then creates the account through ServiceManager and opens the completion screen on
 * success. Either register control runs isFieldDataValid, shows a progress dialog and calls
 * getCurrentWifiState, which fails straight to an alert or posts START_TO_PING. The ping runnable
 * blocks on a worker thread, follows a 301/302 by posting another round, and finally hands its
 * result to checkNetworkAvailable, which starts doRegister or shows an alert. Worker threads make
 * every dialog change and every new ping through mDialogHandler, and the server result comes back
 * through mServiceManagerCallback.
 */
package com.eltera.wetti.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import com.eltera.wetti.customview.FontTextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterScreenActivity extends GAActivity {

	private final String TAG = getClass().getSimpleName();

	private FontTextView tvTerm, tvPoicy;
	/**
	 * Ping target, read from the "wetti.server" system property with a fallback; it is replaced by
	 * the Location header after a redirect, so later rounds and later register taps use the
	 * redirected address.
	 */
	private String pingAddress = System.getProperty("wetti.server", "http://www.google.com");
	/**
	 * Set by the request thread when a redirect was seen; the runnable clears it and schedules
	 * another round instead of reporting a result.
	 */
	private boolean isNeedPingAgain = false;

	/**
	 * True only while both password fields are non-empty and equal; kept by mTextWatcher and
	 * required by isFieldDataValid.
	 */
	private boolean mCheckPW = false;
	private Button btnRegister;
	private WettiApplication mApp;
	private String mUserName, mEmail, mPassword;
	private EditText etNewUserName, etEmailAdress, etNewPass, etConfirmPass;

	private ProgressDialog mProgressdialog;
	private RegisterScreenActivity mActivity;
	private NetworkInfo mNetworkInfo;
	private ImageView ivTruePass;
	/**
	 * Written on the request thread and read by the ping runnable after join, which makes the
	 * write visible to it.
	 */
	private boolean mIsNetworkAvailable = false;
	/**
	 * Set by mFocusChangeListener; the e-mail is checked only after the name passed, and the
	 * password only after both passed.
	 */
	private boolean mUserNameIsValid, mEmailIsValid, mPassWordIsValid;

	/**
	 * Codes for mDialogHandler, sent as ordinals in Message.what and mapped back through values().
	 */
	private enum ACTION {
		SHOW_PROGRESS_DIALOG, DISMISS_PROGRESS_DIALOG, SHOW_ALERT_DIALOG, START_TO_PING
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registeration_screen);
		mActivity = this;
		mApp = (WettiApplication) getApplication();
		initView();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard from whichever view holds focus, since initView forces it open.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.tvTitle))
				.setText(R.string.RegisterScreenActivity_register_title_text);
		etNewUserName = (EditText) findViewById(R.id.etNewUserName);
		etEmailAdress = (EditText) findViewById(R.id.etEmailAdress);
		etNewPass = (EditText) findViewById(R.id.etNewPass);
		etConfirmPass = (EditText) findViewById(R.id.etConfirmPass);

		etNewUserName.requestFocus();
		ivTruePass = (ImageView) findViewById(R.id.ivTruePass);
		
		mUserNameIsValid = false;
		mEmailIsValid = false;
		mPassWordIsValid = false;
		// Only the two password fields are watched; whether they match drives mCheckPW and the
		// check-mark icon.
		etNewPass.addTextChangedListener(mTextWatcher);
		etConfirmPass.addTextChangedListener(mTextWatcher);
		
		TextView tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		tvBarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView tvBarRight = (TextView) findViewById(R.id.tvBarRight);
		tvBarRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFieldDataValid()) {

					// This title-bar action hides the keyboard before starting; the lower button
					// runs the same flow without that step.
					View view = getCurrentFocus();
					if (view != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					// The progress dialog goes up first and stays until a failure alert or the
					// server callback dismisses it.
					mDialogHandler
							.sendEmptyMessage(ACTION.SHOW_PROGRESS_DIALOG
									.ordinal());
					getCurrentWifiState();
				}

			}

		});

		tvTerm = (FontTextView) findViewById(R.id.tvTermService);
		tvTerm.setText(Html
				.fromHtml("<U>"
						+ getString(R.string.RegisterScreenActivity_register_tems_ofsevice_text)
						+ "</U>"));
		tvTerm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://www.company.example/terms-of-service/"));
				startActivity(intent);
			}
		});

		tvPoicy = (FontTextView) findViewById(R.id.tvPrivacyPolicy);
		tvPoicy.setText(Html.fromHtml("<U>"
				+ getString(R.string.RegisterScreenActivity_register_privacy_policy_agree_text) + "</U>"));
		tvPoicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://www.company.example/privacy-policy/"));
				startActivity(intent);
			}
		});

		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isFieldDataValid()) {

					mDialogHandler
							.sendEmptyMessage(ACTION.SHOW_PROGRESS_DIALOG
									.ordinal());
					getCurrentWifiState();
				}

			}
		});

		
		// Forces the keyboard open 100 ms later rather than at once, so the focused user-name
		// field gets typing.
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
		        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		    }
		}, 100);

	}


	private TextWatcher mTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence c, int start, int before,
				int count) {
			
		}

		public void beforeTextChanged(CharSequence c, int start, int count,
				int after) {

		}

		// Runs after every edit to either password field. Example: "abc" and "abc" show the check
		// mark and set mCheckPW; "abc" and "ab", or any empty field, hide it and clear the flag.
		public void afterTextChanged(Editable c) {

			if (etNewPass.length() != 0 && etConfirmPass.length() != 0) {
				if (etNewPass.getText().toString()
						.equals(etConfirmPass.getText().toString())) {
					ivTruePass.setVisibility(View.VISIBLE);
					mCheckPW = true;
				} else {
					ivTruePass.setVisibility(View.INVISIBLE);
					mCheckPW = false;
				}
			} else {
				ivTruePass.setVisibility(View.INVISIBLE);
				mCheckPW = false;
			}

		}

	};

	/**
	 * Run on a fresh thread for each START_TO_PING; it starts the HTTP request on another thread
	 * and joins it, so this thread blocks for up to about the 3 s connect plus 3 s read timeouts.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Log.i(TAG, "start to ping");
 			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						URL url = new URL(pingAddress);

						HttpURLConnection urlc = (HttpURLConnection) url
								.openConnection();
						urlc.setConnectTimeout(3000);
						urlc.setReadTimeout(3000);
						urlc.connect();

						if (urlc.getResponseCode() == 200) {
							Log.i(TAG, "ping result, true");
							mIsNetworkAvailable = true;
						} else if (urlc.getResponseCode() == 301
								|| urlc.getResponseCode() == 302) {
							// redirected: ping the new location on the next round
							Log.i(TAG, "ping result, false " + urlc.getResponseCode());
							// A redirect leaves mIsNetworkAvailable as it was; only the address
							// changes, and the next round decides availability.
							pingAddress = urlc.getHeaderField("Location");
							isNeedPingAgain = true;
						} else {
							Log.i(TAG, "ping result, false");
							mIsNetworkAvailable = false;
						}
					} catch (MalformedURLException e) {
						Log.i(TAG, "ping result, false2");
						mIsNetworkAvailable = false;
					} catch (IOException e1) {
						Log.i(TAG, "ping result, false3");
						mIsNetworkAvailable = false;
					}

				}
			};

			thread.start();
			Log.i(TAG, "stop pinging");
			try {
				// Waits for the request thread; if interrupted, it goes on with whatever
				// mIsNetworkAvailable holds at that moment.
				thread.join();
			} catch (InterruptedException e) {
				Log.i(TAG, "===time out===");
			}

			// After a redirect, another round is posted instead of reporting. Example: a 301 then
			// a 200 gives two rounds and one doRegister call.
			if (isNeedPingAgain) {
				isNeedPingAgain = false;
				mDialogHandler.sendEmptyMessage(ACTION.START_TO_PING.ordinal());
			} else {
				// mNetworkInfo was set by getCurrentWifiState before the first round was posted.
				Log.i(TAG, "mNetworkInfo.isConnected() = "
						+ mNetworkInfo.isConnected());
				Log.i(TAG, "mNetworkInfo.getTypeName() = "
						+ mNetworkInfo.getTypeName());
				Log.i(TAG,
						"mNetworkInfo.getState() = " + mNetworkInfo.getState());
				Log.i(TAG, "mNetworkInfo.isAvailable() = "
						+ mNetworkInfo.isAvailable());
				Log.i(TAG, "mNetworkInfo.isConnectedOrConnecting() = "
						+ mNetworkInfo.isConnectedOrConnecting());
				Log.i(TAG, "mNetworkInfo.isFailover() = "
						+ mNetworkInfo.isFailover());
				Log.i(TAG, "mNetworkInfo.isRoaming() = "
						+ mNetworkInfo.isRoaming());

				// Called on the ping runnable's thread, not the UI thread; doRegister starts its
				// own thread, and the failure path reaches the UI only through the handler.
				checkNetworkAvailable(mIsNetworkAvailable);
			}

		}

	};

	/**
	 * On success the progress dialog stays up until the server callback; otherwise it is dismissed
	 * and an alert with the no-internet text is queued after it.
	 */
	private void checkNetworkAvailable(boolean isNetworkAvailable) {
		if (isNetworkAvailable) {
			doRegister();
		} else {
			mDialogHandler.sendEmptyMessage(ACTION.DISMISS_PROGRESS_DIALOG
					.ordinal());
			String content = mActivity.getResources()
					.getString(
							R.string.RegisterScreenActivity_no_internet_message1);
			Message msg = new Message();
			msg.what = ACTION.SHOW_ALERT_DIALOG.ordinal();
			msg.obj = content;
			mDialogHandler.sendMessage(msg);
		}
	}

	/**
	 * Created while the activity is constructed, so it runs on that thread's looper; it is the
	 * single place where dialogs are shown or closed and where new ping rounds start.
	 */
	private Handler mDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only ACTION ordinals are sent, and what indexes straight into values().
			ACTION state = ACTION.values()[msg.what];
			switch (state) {
			case SHOW_PROGRESS_DIALOG:
				String message = mActivity.getResources().getString(
						R.string.RegisterScreenActivity_registering);
				// Each show builds a new dialog and keeps only the latest reference, which
				// DISMISS_PROGRESS_DIALOG closes and clears.
				mProgressdialog = new ProgressDialog(mActivity);
				mProgressdialog.setCanceledOnTouchOutside(false);
				mProgressdialog.setMessage("          " + message
						+ "          ");
				mProgressdialog.show();
				break;

			case START_TO_PING:
				// The ping runs on a new thread so its blocking join stays off this looper.
				new Thread(runnable).start();
				break;
			case DISMISS_PROGRESS_DIALOG:
				if (mProgressdialog != null) {
					mProgressdialog.dismiss();
					mProgressdialog = null;
				}
				break;

			case SHOW_ALERT_DIALOG:
				String content = (String) msg.obj;
				AlertDialog.Builder ad = new AlertDialog.Builder(mActivity);
				ad.setTitle(mActivity.getResources().getString(
						R.string.RegisterScreenActivity_information));
				ad.setMessage(content);
				ad.setPositiveButton(mActivity.getResources().getString(
						R.string.RegisterScreenActivity_ok), null);
				ad.show();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Checks a field as it loses focus and, on failure, re-requests its focus through post so the
	 * request runs after the current focus change has finished.
	 */
	private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.equals(etNewUserName)){
			if (!hasFocus){
			mUserName = etNewUserName.getText().toString();
				if (!UIUtils.isUserNameValid(mUserName)) {
					UIUtils.showAlertDialog(RegisterScreenActivity.this,
							R.string.RegisterScreenActivity_user_name_isnot_valid);
					mUserNameIsValid = false;
					etNewUserName.post(new Runnable() {

						@Override
						public void run() {
							etNewUserName.requestFocus();
						}
					});

				} else if (!UIUtils.isUserNameLengthValid(mUserName)) {
					UIUtils.showAlertDialog(
							RegisterScreenActivity.this,
							R.string.RegisterScreenActivity_user_name_length_valid_message);
					mUserNameIsValid = false;
					etNewUserName.post(new Runnable() {

						@Override
						public void run() {
							etNewUserName.requestFocus();
						}
					});

				} else {
					mUserNameIsValid = true;
				}
			}
		} else if (v.equals(etEmailAdress)) {
			// The e-mail is not checked until the user name has passed.
			if (!mUserNameIsValid) {
				return;
			}
			
			if (!hasFocus){
			mEmail = etEmailAdress.getText().toString();
				if (!UIUtils.isEmailValid(mEmail)) {
					UIUtils.showAlertDialog(
							RegisterScreenActivity.this,
							R.string.RegisterScreenActivity_email_is_not_valid);
					mEmailIsValid = false;
					etEmailAdress.post(new Runnable() {
						@Override
						public void run() {
							etEmailAdress.requestFocus();
						}
					});
				} else  {
					mEmailIsValid = true;
				}
			}
		} else if (v.equals(etNewPass)) {
			// The password is checked only after both earlier fields passed.
			if (!mUserNameIsValid || !mEmailIsValid) {
				return;
			}
			
			if (!hasFocus){
			mPassword = etNewPass.getText().toString();
				if (!UIUtils.isPasswordValid(mPassword)) {
					UIUtils.showAlertDialog(
							RegisterScreenActivity.this,
							R.string.RegisterScreenActivity_password_is_not_valid);
					mPassWordIsValid = false;
					etNewPass.post(new Runnable() {
						@Override
						public void run() {
							etNewPass.requestFocus();
						}
					});
				} else if (!UIUtils.isPasswordLengthValid(mPassword)) {
					UIUtils.showAlertDialog(
							RegisterScreenActivity.this,
							R.string.RegisterScreenActivity_password_length_valid_message);
					mPassWordIsValid = false;
					etNewPass.post(new Runnable() {
						@Override
						public void run() {
							etNewPass.requestFocus();
						}
					});
				}  else {
					mPassWordIsValid = true;
				}
			}
		}
	}
	};
	
	/**
	 * Final check before registering: copies the three fields into mUserName, mEmail and
	 * mPassword, then tests name format, name length, e-mail, password format, password length and
	 * the match, stopping at the first failure with its alert. Example: a valid name with a bad
	 * e-mail shows the e-mail alert, focuses that field and returns false without reaching the
	 * password checks.
	 */
	private boolean isFieldDataValid() {
		boolean isValid = false;
		
		mUserName = etNewUserName.getText().toString();
		mEmail = etEmailAdress.getText().toString();
		mPassword = etNewPass.getText().toString();
		
		if (!UIUtils.isUserNameValid(mUserName)) {
			UIUtils.showAlertDialog(RegisterScreenActivity.this,
					R.string.RegisterScreenActivity_user_name_isnot_valid);
			etNewUserName.requestFocus();

		} else if (!UIUtils.isUserNameLengthValid(mUserName)) {
			UIUtils.showAlertDialog(
					RegisterScreenActivity.this,
					R.string.RegisterScreenActivity_user_name_length_valid_message);
			etNewUserName.requestFocus();

		} else  if (!UIUtils.isEmailValid(mEmail)) {
			UIUtils.showAlertDialog(
					RegisterScreenActivity.this,
					R.string.RegisterScreenActivity_email_is_not_valid);
			etEmailAdress.requestFocus();
		} else if (!UIUtils.isPasswordValid(mPassword)) {
			UIUtils.showAlertDialog(
					RegisterScreenActivity.this,
					R.string.RegisterScreenActivity_password_is_not_valid);
			etNewPass.requestFocus();
		} else if (!UIUtils.isPasswordLengthValid(mPassword)) {
			UIUtils.showAlertDialog(
					RegisterScreenActivity.this,
					R.string.RegisterScreenActivity_password_length_valid_message);
			etNewPass.requestFocus();
		} else if(!mCheckPW){
			UIUtils.showAlertDialog(RegisterScreenActivity.this,
					R.string.RegisterScreenActivity_password_not_match_message);
		} else {
			isValid = true;
		}
		
		return isValid;
	}

	/**
	 * With no active network, availability is reported false at once without pinging; otherwise a
	 * ping round is posted and its result arrives later through the runnable.
	 */
	private void getCurrentWifiState() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			mDialogHandler.sendEmptyMessage(ACTION.START_TO_PING.ordinal());
		} else {
			Log.i(TAG, "mNetworkInfo is null");
			mIsNetworkAvailable = false;
			checkNetworkAvailable(mIsNetworkAvailable);
		}

	}

	private void doRegister() {

		Log.i(TAG, "doRegister(), mUserName = " + mUserName + ", mEmail = "
				+ mEmail);

		// Lowercased after logging; the lowercased name and e-mail go both to the server and, on
		// success, into the next screen's extras.
		mUserName = mUserName.toLowerCase();
		mEmail = mEmail.toLowerCase();

		// The request runs on its own thread; ServiceManager answers through
		// mServiceManagerCallback.
		Thread thread = new Thread() {
			@Override
			public void run() {
				ServiceManager sm = new ServiceManager(mApp,
						mServiceManagerCallback);
				sm.registerAccount(mPassword, mEmail, mUserName);
			}
		};
		thread.start();

	}

	/**
	 * Only REGISTER_SUCCESS and REGISTER_FAILURE are acted on; other statuses and UI callbacks do
	 * nothing here.
	 */
	private ServiceManager.ServiceManagerCallback mServiceManagerCallback = new ServiceManager.ServiceManagerCallback() {

		@Override
		public void handleUICallback(int status) {
		}

		@Override
		public void handleAPICallback(int status, ServerResponse response) {
			if (status == Define.CallbackState.REGISTER_SUCCESS.ordinal()) {
				Log.d(TAG, "mServiceManagerCallback(), register success");
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_PROGRESS_DIALOG
						.ordinal());
				// Passes the lowercased name and the password to RegisteredCompletelyActivity and
				// finishes this screen, so back does not return to it.
				Intent intent = new Intent(RegisterScreenActivity.this,
						RegisteredCompletelyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mNameField", mUserName);
				bundle.putString("mPwField", mPassword);
				intent.putExtras(bundle);

				startActivity(intent);

				RegisterScreenActivity.this.finish();
			} else if (status == Define.CallbackState.REGISTER_FAILURE
					.ordinal()) {
				Log.d(TAG, "mServiceManagerCallback(), register fail");
				Log.d(TAG, "mServiceManagerCallback(), response:"
						+ (response.getJsonObj()).toString());
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_PROGRESS_DIALOG
						.ordinal());
				// The error code is read as a string under status.code and parsed; the three known
				// codes pick specific messages and any other code gets the generic server-error
				// text.
				JSONObject jsonObj = (JSONObject) (response.getJsonObj());
				try {
					String content;

					int errCode = Integer.parseInt(jsonObj
							.getJSONObject("status")
							.getString("code"));
					Log.d(TAG, "mServiceManagerCallback(), errCode = "
							+ errCode);
					// server error codes: 1217 e-mail taken, 1218 user name taken, 1429 e-mail domain unresolvable
					if (errCode == 1217) {

						content = mActivity
								.getResources()
								.getString(
										R.string.RegisterScreenActivity_user_email_exist_message);
					} else if (errCode == 1218) {

						content = mActivity
								.getResources()
								.getString(
										R.string.RegisterScreenActivity_user_name_exist_message);
					} else if(errCode == 1429) {

						content = mActivity
								.getResources()
								.getString(
										R.string.RegisterScreenActivity_email_domain_cant_resolved);
					} else {

						content = mActivity
								.getResources()
								.getString(
										R.string.RegisterScreenActivity_cloud_server_error_message);
					}

					Message msg = new Message();
					msg.what = ACTION.SHOW_ALERT_DIALOG.ordinal();
					msg.obj = content;
					mDialogHandler.sendMessage(msg);

				} catch (JSONException e) {
					// On a JSON error only the stack trace is printed; the progress dialog was
					// already dismissed, so no alert follows.
					e.printStackTrace();
				}
			}
		}

	};
}
