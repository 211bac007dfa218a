/*
 * Shows a toggle icon that flips between an open and a closed drawable on each tap and reports the
 * new value to a registered GetStateInterface. The flag is static, so every instance and setState
 * share one value, and setState alone does not redraw any icon.
 */
package com.eltera.wetti.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eltera.wetti.R;

public class IconCustomView extends FrameLayout{

	private ImageView img;
	public static boolean state=true;
	public GetStateInterface getStateInterface;
	public IconCustomView(Context context) {
		super(context);
	}
	
	public IconCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		img=new ImageView(getContext());
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Draws the icon for the current shared state before any tap.
		getState(state);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Flip first, then redraw and notify, so the image and the listener both see the
				// new value: true becomes false and shows btn_close.
				state=!state;
				getState(state);
				// The handler calls the registered listener, so setGetStateInterface must be
				// called before the first tap.
				getStateInterface.getState(state);
				Log.d("state", ""+getStateValue());
			}
		});
		addView(img, params);
		
	}
	
	public boolean getStateValue(){
		return state;
		
	}
	
	public static void setState(boolean sta)
	{
		state = sta;
	}
	
	/**
	 * Only picks the drawable from the argument, not the static field: true shows btn_open, false
	 * shows btn_close.
	 */
	public void getState(boolean state) {
		if(state){
			img.setImageResource(R.drawable.btn_open);
		}else{
			img.setImageResource(R.drawable.btn_close);
		}
	}
	
	public interface GetStateInterface{
		public void getState(boolean state);
	}
	
	public GetStateInterface getGetStateInterface() {
		return getStateInterface;
	}

	public void setGetStateInterface(GetStateInterface getStateInterface) {
		this.getStateInterface = getStateInterface;
	}
}
