/*
 * Shows an animated upgrading screen that closes when Hide or Back is pressed, or by itself after
 * a fixed delay.
 */
package com.eltera.wetti.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.eltera.wetti.R;
import com.eltera.wetti.customview.FontizeTextView;

public class UpgradingScreenActivity extends GAActivity{
	private ImageView imvUpgrading;
	private FontizeTextView btnHide;
	/**
	 * 20 * 1000 ms gives the 20-second delay before finishHandler closes the screen.
	 */
	private final int mWaitTime = 20*1000;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrading_screen);
		
		imvUpgrading = (ImageView) this.findViewById(R.id.imvUpgrading);	
		// The cast requires the ImageView's drawable in the layout to be an AnimationDrawable.
		AnimationDrawable anim =(AnimationDrawable)imvUpgrading.getDrawable();
		anim.start();
		
		btnHide = (FontizeTextView) findViewById(R.id.btnHide);
		btnHide.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		
		// The message's what value of 0 is never inspected; any message finishes the activity.
		finishHandler.sendEmptyMessageDelayed(0, mWaitTime);
	}
	
	Handler finishHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			UpgradingScreenActivity.this.finish();
		}
	};
	
	/**
	 * Back finishes the screen and returns true to consume the key; every other key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				ret = true;
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}
}
