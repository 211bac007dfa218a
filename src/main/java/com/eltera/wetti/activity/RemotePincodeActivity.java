/*
 * Collects a four-digit PIN on an on-screen keypad and hands it back to the calling activity.
 * Digit keys append to the hidden tvPass text up to four characters, and a text watcher copies
 * each character into one of the four display buttons. Save rebuilds the PIN from those buttons
 * and returns it in the "PW" extra with RESULT_OK only when it has exactly four characters. An
 * optional "showToast" extra makes the screen announce an incorrect PIN on open, and
 * "nameOfOwener" fills the user name label.
 */
package com.eltera.wetti.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eltera.sprinkler.WettiApplication;
import com.eltera.wetti.R;

public class RemotePincodeActivity extends GAActivity {

	private static String TAG = "RemotePincodeActivity";
	private Button pass1, pass2, pass3, pass4;
	private TextView tvPass,tvUserEmail,tvUserName;
	private WettiApplication mApp;
	/**
	 * Defaults to an empty string when extras exist but lack the key, and stays null when there
	 * are no extras at all.
	 */
	private String mNameOfOwener;
	private String mPincode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_input_pincode);
		
		mApp = (WettiApplication) getApplication();
		
		boolean showToast = false;
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			showToast = bundle.getBoolean("showToast", false);
			mNameOfOwener = bundle.getString("nameOfOwener", "");
		}
		// init must run before initKey, because initKey attaches the watcher to tvPass, which init
		// looks up.
		init();
		initKey();
		topHeader();
		
		if(showToast) {
			Toast.makeText(this, R.string.RemotePincodeActivity_incorrect_pincode, Toast.LENGTH_SHORT).show();
		}
	}

	public void init() {
		pass1 = (Button) findViewById(R.id.btnPass1RemotePass);
		pass2 = (Button) findViewById(R.id.btnPass2RemotePass);
		pass3 = (Button) findViewById(R.id.btnPass3RemotePass);
		pass4 = (Button) findViewById(R.id.btnPass4RemotePass);
		tvPass = (TextView) findViewById(R.id.tvPass1RemotePass);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvUserName.setText(mNameOfOwener);
	}

	public void topHeader() {
		TextView tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		TextView tvBarRight = (TextView) findViewById(R.id.tvBarRight);
		TextView txtTitle = (TextView) findViewById(R.id.tvTitle);
		
		txtTitle.setText(getResources().getString(R.string.ResetPincodeActivity_remote_password));
		
		tvBarLeft.setVisibility(View.VISIBLE);
		tvBarRight.setVisibility(View.VISIBLE);
		
		tvBarRight.setText(R.string.zone_screen_dialog_modify_name_save);
		tvBarLeft.setText(R.string.cancel);
		
		tvBarLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "imgLeft, onClick()");
				// Nothing here calls setResult, so backing out gives the caller the default
				// RESULT_CANCELED with no data.
				onBackPressed();
			}
		});
		
		tvBarRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "imgRight, onClick()");
				sendResu();
			}
		});
	}

	public void initKey() {
		Button keypad1, keypad2, keypad3, keypad4, keypad5, keypad6, keypad7, keypad8, keypad9, keypad0,keypadDelete;
		 keypad1 = (Button) findViewById(R.id.bKeyRemotePass1);
		 keypad2 = (Button) findViewById(R.id.bKeyRemotePass2);
		 keypad3 = (Button) findViewById(R.id.bKeyRemotePass3);
		 keypad4 = (Button) findViewById(R.id.bKeyRemotePass4);
		 keypad5 = (Button) findViewById(R.id.bKeyRemotePass5);
		 keypad6 = (Button) findViewById(R.id.bKeyRemotePass6);
		 keypad7 = (Button) findViewById(R.id.bKeyRemotePass7);
		 keypad8 = (Button) findViewById(R.id.bKeyRemotePass8);
		 keypad9 = (Button) findViewById(R.id.bKeyRemotePass9);
		 keypad0 = (Button) findViewById(R.id.bKeyRemotePass0);
		 keypadDelete = (Button) findViewById(R.id.bKeyRemotePass_delete);

		keypad0.setOnClickListener(clickKey(0));
		keypad1.setOnClickListener(clickKey(1));
		keypad2.setOnClickListener(clickKey(2));
		keypad3.setOnClickListener(clickKey(3));
		keypad4.setOnClickListener(clickKey(4));
		keypad5.setOnClickListener(clickKey(5));
		keypad6.setOnClickListener(clickKey(6));
		keypad7.setOnClickListener(clickKey(7));
		keypad8.setOnClickListener(clickKey(8));
		keypad9.setOnClickListener(clickKey(9));
		keypadDelete.setOnClickListener(clickKeyDelete());
		tvPass.addTextChangedListener(textWatcherPass());
	}

	/**
	 * The four buttons always show the first characters of tvPass and blank the rest; for example
	 * "37" shows 3 and 7 with the last two cleared. Lengths above four leave the buttons
	 * unchanged, though clickKey never lets tvPass grow past four.
	 */
	public TextWatcher textWatcherPass() {
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Appending an empty string turns the CharSequence into a String, including the
				// text "null" for a null input.
				char[] ch = ((s + "").toCharArray());
				int count1 = ch.length;
				Log.w("s", "length = " + count1);
				if (count1 == 0) {
					pass1.setText("");
					pass2.setText("");
					pass3.setText("");
					pass4.setText("");
				} else if (count1 == 1) {
					pass1.setText("" + ch[0]);
					pass2.setText("");
					pass3.setText("");
					pass4.setText("");
				} else if (count1 == 2) {
					pass1.setText("" + ch[0]);
					pass2.setText("" + ch[1]);
					pass3.setText("");
					pass4.setText("");
				} else if (count1 == 3) {
					pass1.setText("" + ch[0]);
					pass2.setText("" + ch[1]);
					pass3.setText("" + ch[2]);
					pass4.setText("");
				} else if (count1 == 4) {
					pass1.setText("" + ch[0]);
					pass2.setText("" + ch[1]);
					pass3.setText("" + ch[2]);
					pass4.setText("" + ch[3]);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		return textWatcher;
	}

	/**
	 * Removes the last character, so "123" becomes "12"; on empty text the press does nothing, and
	 * any exception resets the entry to empty.
	 */
	public View.OnClickListener clickKeyDelete() {
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {
					String pass = tvPass.getText().toString();
					if(!(pass.equals(""))) {
						pass = pass.substring(0, pass.length() - 1);
						tvPass.setText(pass);						
					}
				} catch (Exception e) {
					tvPass.setText("");
				}

			}
		};
		return click;
	}

	/**
	 * Each listener keeps its own digit; for example pressing 7 after "123" gives "1237", and a
	 * fifth press is ignored because the length is already four. The empty-text branch appends
	 * just as the under-four branch does.
	 */
	public View.OnClickListener clickKey(final int key) {
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					
					String pass = tvPass.getText().toString();
					if(pass.equals("")) {
						pass = pass + key;
						tvPass.setText(pass);						
					} else {
						if(pass.length()<4) {
							pass = pass + key;
							tvPass.setText(pass);
						}
					}

				} catch (Exception e) {
					
				}
			}
		};

		return clickListener;
	}

	/**
	 * Reads the display buttons rather than tvPass, so the result depends on the watcher having
	 * mirrored the text.
	 */
	public String getPassword() {
		String pas1 = pass1.getText().toString();
		String pas2 = pass2.getText().toString();
		String pas3 = pass3.getText().toString();
		String pas4 = pass4.getText().toString();
		return pas1 + pas2 + pas3 + pas4;
	}
	
	/**
	 * A PIN of any length other than four shows a toast and keeps the screen open; four characters
	 * end the activity and return the PIN to the caller.
	 */
	private void sendResu() {
		String password = getPassword();
		if(password.length() != 4) {
			Log.i(TAG, "sendResu(), length of password is illegal");
			Toast.makeText(this, R.string.RemotePincodeActivity_not_valid_pin_length, Toast.LENGTH_SHORT).show();
		} else {
			Log.i(TAG, "sendResu()");
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("PW", password);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
