/*
 * Runs a screen where the user types a four-digit PIN on an on-screen keypad and returns it to the
 * caller. Key presses edit the text of txtPass, a watcher on txtPass copies each character into
 * the four digit buttons, and save reads those buttons back. The result goes back as the "newPW"
 * extra with RESULT_OK, but only when all four digit buttons hold a character. Views must be
 * looked up before any listener is attached.
 */
package com.eltera.wetti.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eltera.wetti.R;

public class ResetPincodeActivity extends GAActivity {
	
	private static String TAG = ResetPincodeActivity.class.getSimpleName();
	/**
	 * Each button shows one character of the PIN: the character at index 0 through 3 of txtPass.
	 */
	private Button pass1, pass2, pass3, pass4;
	private TextView txtPass;
	/**
	 * Optional starting PIN taken from the "originalPW" intent extra; it stays null when the extra
	 * is absent.
	 */
	private String mOriPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_pincode);
		
		// get the original password
		mOriPassword = getIntent().getStringExtra("originalPW");
		
		init();

		// Must follow init, because it attaches the watcher to txtPass and fails while txtPass is
		// still null.
		initKey();

		topHeader();
		
		// initialize the buttons
		if (mOriPassword != null) {
			Log.i(TAG, "init(), mOriPassword is set");
			// Runs after initKey, so the watcher is already attached and fills the digit buttons
			// from the starting PIN.
			txtPass.setText(mOriPassword);
		}
	}

	public void init() {
		pass1 = (Button) findViewById(R.id.btnPass1RemotePass);
		pass2 = (Button) findViewById(R.id.btnPass2RemotePass);
		pass3 = (Button) findViewById(R.id.btnPass3RemotePass);
		pass4 = (Button) findViewById(R.id.btnPass4RemotePass);
		txtPass = (TextView) findViewById(R.id.tvPass1RemotePass);
	}
	
	public void topHeader(){
		TextView tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		TextView tvBarRight = (TextView) findViewById(R.id.tvBarRight);
		TextView txtTitle = (TextView) findViewById(R.id.tvTitle);
		
		txtTitle.setText(getResources().getString(R.string.ResetPincodeActivity_remote_password));
		
		tvBarLeft.setVisibility(View.VISIBLE);
		tvBarRight.setVisibility(View.VISIBLE);
		tvBarRight.setText(R.string.zone_screen_dialog_modify_name_save);
		tvBarLeft.setText(R.string.cancel);
		
		tvBarLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Save validates the entered PIN and finishes the screen only when all four digits are
		// present.
		tvBarRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toResetPassword();
			}
		});
	}

	public void initKey() {
		Button key1 = (Button) findViewById(R.id.bKeyRemotePass1);
		Button key2 = (Button) findViewById(R.id.bKeyRemotePass2);
		Button key3 = (Button) findViewById(R.id.bKeyRemotePass3);
		Button key4 = (Button) findViewById(R.id.bKeyRemotePass4);
		Button key5 = (Button) findViewById(R.id.bKeyRemotePass5);
		Button key6 = (Button) findViewById(R.id.bKeyRemotePass6);
		Button key7 = (Button) findViewById(R.id.bKeyRemotePass7);
		Button key8 = (Button) findViewById(R.id.bKeyRemotePass8);
		Button key9 = (Button) findViewById(R.id.bKeyRemotePass9);
		Button key0 = (Button) findViewById(R.id.bKeyRemotePass0);
		Button keyDelete = (Button) findViewById(R.id.bKeyRemotePass_delete);

		key0.setOnClickListener(clickKey(0));
		key1.setOnClickListener(clickKey(1));
		key2.setOnClickListener(clickKey(2));
		key3.setOnClickListener(clickKey(3));
		key4.setOnClickListener(clickKey(4));
		key5.setOnClickListener(clickKey(5));
		key6.setOnClickListener(clickKey(6));
		key7.setOnClickListener(clickKey(7));
		key8.setOnClickListener(clickKey(8));
		key9.setOnClickListener(clickKey(9));
		keyDelete.setOnClickListener(clickKeyDelete());

		// Only this watcher keeps the digit buttons in step with txtPass, so every key or delete
		// press updates them through it.
		txtPass.addTextChangedListener(textWatcherPass());
	}

	public TextWatcher textWatcherPass() {
		TextWatcher textWather = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The text is split into characters, and its length picks which buttons are filled
				// and which are blanked. A length above four matches no branch and leaves the
				// buttons unchanged.
				char[] st = (s + "").toCharArray();
				int count1 = st.length;
				Log.w("s", count1 + "");
				if (count1 == 0) {
					pass1.setText("");
					pass2.setText("");
					pass3.setText("");
					pass4.setText("");
				} else if (count1 == 1) {
					pass1.setText(st[0] + "");
					pass2.setText("");
					pass3.setText("");
					pass4.setText("");
				} else if (count1 == 2) {
					pass1.setText(st[0] + "");
					pass2.setText(st[1] + "");
					pass3.setText("");
					pass4.setText("");
				} else if (count1 == 3) {
					pass1.setText(st[0] + "");
					pass2.setText(st[1] + "");
					pass3.setText(st[2] + "");
					pass4.setText("");
				} else if (count1 == 4) {
					pass1.setText(st[0] + "");
					pass2.setText(st[1] + "");
					pass3.setText(st[2] + "");
					pass4.setText(st[3] + "");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		return textWather;
	};

	public OnClickListener clickKeyDelete() {
		OnClickListener click = new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String temp = txtPass.getText().toString();
					// Pressing delete on empty text does nothing; for example, "127" becomes "12".
					if (!temp.equals("")) {
						temp = temp.substring(0, temp.length() - 1);
						txtPass.setText(temp);
					}
				} catch (Exception e) {
					// If anything in the edit throws, the PIN is cleared rather than left
					// half-edited.
					txtPass.setText("");
				}
			}
		};

		return click;
	}

	public OnClickListener clickKey(final int key) {

		OnClickListener clickKey = new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String temp = txtPass.getText().toString();
					// A digit is appended only while fewer than four are present, so a fifth press
					// is ignored; for example, "12" plus key 7 gives "127".
					if (temp.equals("")) {
						temp += key;
						txtPass.setText(temp);
					} else if (temp.length() < 4) {
						temp += key;
						txtPass.setText(temp);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		return clickKey;
	}
	
	/**
	 * Builds the PIN from the button texts rather than from txtPass, so empty buttons add nothing;
	 * two filled buttons give a two-character result.
	 */
	public String getPassword(){
		
		String pas1 = pass1.getText().toString();
		String pas2 = pass2.getText().toString();
		String pas3 = pass3.getText().toString();
		String pas4 = pass4.getText().toString();
		
		return pas1 + pas2 + pas3 + pas4;
	}
	
	private void toResetPassword() {
		
		String newPassword = getPassword();

		// check the length of password
		if (newPassword.length() != 4) {
			Log.i(TAG, "toResetPassword(), length of password is illegal");
			Toast.makeText(ResetPincodeActivity.this, R.string.ResetPincodeActivity_not_valid_pin_length, Toast.LENGTH_LONG).show();
		} else {
			Log.i(TAG, "toResetPassword(), password accepted");
			
			// pass the new password back to the caller
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The caller reads the new PIN under the "newPW" key from the result intent.
			bundle.putString("newPW", newPassword);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
