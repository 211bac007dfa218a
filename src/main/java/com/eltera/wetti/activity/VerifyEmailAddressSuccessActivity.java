/*
 * Confirmation screen opened after a successful email validation request. It fills the bar title
 * and messages from string resources, hides both bar buttons, and makes OK return result code
 * FINISH before closing. The caller, VerifyEmailAddressActivity, finishes whenever this screen
 * returns under its FINISH request code.
 */
package com.eltera.wetti.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltera.wetti.R;

import java.util.Locale;

public class VerifyEmailAddressSuccessActivity extends Activity{

	/**
	 * Returned as the result code; its value matches the caller's request code.
	 */
	public final static int FINISH = 300;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_email_address_success);

		final TextView msg_1 = (TextView) findViewById(R.id.txt_msg_1);
		final TextView msg_2 = (TextView) findViewById(R.id.txt_msg_2);
		final Button btn = (Button) findViewById(R.id.btn_ok);

		final TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.verify_email_title);

		String deviceleanguage =Locale.getDefault().getLanguage();
		// Spanish-language devices get a smaller title size of 15.
		if(deviceleanguage.equals("es")){
			tvTitle.setTextSize(15);
	    }
		
		final TextView tvBarLeft = (TextView) this.findViewById(R.id.tvBarLeft);
		tvBarLeft.setVisibility(View.GONE);

		final TextView tvBarRight = (TextView) this.findViewById(R.id.tvBarRight);
		tvBarRight.setVisibility(View.GONE);
		
		msg_1.setText(R.string.verify_email_resent_email_sent);
		msg_2.setText(R.string.verify_email_resent_verify_msg);
		btn.setText(R.string.ok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(FINISH);
				finish();
			}
		});
	}
}
