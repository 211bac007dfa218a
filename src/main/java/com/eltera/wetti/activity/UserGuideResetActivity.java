/*
 * Shows static reset instructions with both bar buttons hidden, leaving the on-page button and the
 * system Back key as the ways to leave.
 */
package com.eltera.wetti.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltera.wetti.R;

public class UserGuideResetActivity extends GAActivity{
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_user_guide_reset);
		TextView tvBarLeft = (TextView)findViewById(R.id.tvBarLeft);
		TextView tvBarRight = (TextView)findViewById(R.id.tvBarRight);		
		TextView mTvTitle = (TextView)findViewById(R.id.tvTitle);

		mTvTitle.setText(R.string.add_spk);
		tvBarRight.setVisibility(View.INVISIBLE);
		tvBarLeft.setVisibility(View.INVISIBLE);

		
		// The page's own button calls onBackPressed and returns to the screen that opened this
		// one.
		Button reset_back = (Button)findViewById(R.id.reset_back);
				
		reset_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
			
		});
	}
}
