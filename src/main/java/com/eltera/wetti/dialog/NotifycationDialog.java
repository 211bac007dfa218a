/*
 * Shows notification bars inside a RelativeLayout that the caller supplies, and turns taps on them
 * into broadcasts. showNotify resolves the message text, inflates a bar and tags it with the
 * message resource id. It records the text in mShowNotifyList so the same text is not shown twice,
 * and stores the caller's parameter string per view in mViewParameters. A tap goes through
 * dispatchClickEvent, which switches on the tag and calls sendMessage to broadcast a type code and
 * a string payload under NOTIFY_BROADCAST_ACTION. Closing or tapping a bar removes the view and
 * its text, so that text can be shown again.
 */
package com.eltera.wetti.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltera.utils.WifiUtility;
import com.eltera.wetti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifycationDialog extends Dialog {
	private final String TAG = "NotifycationDialog";
	/**
	 * The message ids are string resource ids; each one supplies a bar's text and is also stored
	 * as the view tag that dispatchClickEvent switches on.
	 */
	public static final int NOTIFY_NO_NETWORK= R.string.NotifycationDialog_no_network;
	public static final int NOTIFY_WEATHER_FORECAST = R.string.NotifycationDialog_weather_forecast;
	public static final int NOTIFY_WEATHER_FORECAST_48HOURS = R.string.NotifycationDialog_weather_forecast_48hour;
	public static final int NOTIFY_FW_AVAILABLE = R.string.NotifycationDialog_fw_available;
	public static final int NOTIFY_NEW_WETTI = R.string.NotifycationDialog_new_wetti;
	public static String NOTIFY_BROADCAST_ACTION = "com.eltera.wetti.dialog.NotifycationDialog";
	public static final String NOTIFY_TYPE = "NOTIFY_TYPE";
	public static final String NOTIFY_NEW_WETTI_FLOW = "NOTIFY_NEW_WETTI_FLOW";
	public static final String NOTIFY_MSG_OBJ = "NOTIFY_MSG_OBJ";
	public static final String NOTIFY_PRESSED_EVENT = "NOTIFY_PRESSED_EVENT";
	/**
	 * Type codes are put under NOTIFY_TYPE in the broadcast bundle.
	 */
	public static final int NOTIFY_FW_AVAILABLE_PRESSED = 501;
	public static final int NOTIFY_NEW_WETTI_PRESSED = 502;
	public static final int NOTIFY_WEATHER_FORECAST_PRESSED = 503;
	public static final int NOTIFY_WEATHER_FORECAST_48HOURS_PRESSED = 504;
	
	/**
	 * These are sent as the payload of NOTIFY_NEW_WETTI_PRESSED and arrive as the strings "601" or
	 * "602".
	 */
	public static final int NOTIFY_CONNECT_WETTI_PROCCESS = 601;
	public static final int NOTIFY_DISPLAY_USER_GUIDE = 602;
	
	
	private ImageView mImgClose;
	private TextView  mTvMessage ;
	private Context mContext;
	/**
	 * Holds the texts of the bars now shown; showNotify refuses any text already in this list.
	 */
	private List<String> mShowNotifyList = new ArrayList<String>();
	/**
	 * Maps each bar view to the parameter string it was created with, for lookup when the bar is
	 * tapped.
	 */
	private Map<View, String> mViewParameters = new HashMap<View, String>();
	LayoutInflater inflater;

	@SuppressLint("NewApi")
	public NotifycationDialog(Context context) {		
		super(context);
		this.mContext = context;
		// Android requires window features to be requested before setContentView, so this order
		// must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_notifycation);
		inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Clears the duplicate tracking along with the views, so any message can be shown again
	 * afterwards.
	 */
	public void clearNotify(RelativeLayout parentLayout)
	{
		mShowNotifyList.clear();
		parentLayout.removeAllViews();
	}
	
	public View showNotify(RelativeLayout parentLayout, int msg, int alignRule){
		// Delegates with an empty parameter string.
		return showNotify(parentLayout, msg, "", alignRule);
	}
	
	public View showNotify(RelativeLayout parentLayout, int msg, String msgParameters, int alignRule)
	{
		String text = null;
		switch(msg)
		{
			case NOTIFY_FW_AVAILABLE:
				// The firmware version parameter is not put into the text; it is only logged here
				// and sent later from mViewParameters when the bar is tapped.
				String textTemp = (String) mContext.getResources().getText (msg);

				text = textTemp;
				
				Log.d(TAG, "showNotify, msgParameters (new firmware version) = " + msgParameters);
				break;
				
			case NOTIFY_WEATHER_FORECAST_48HOURS:
				
				String text48_Temp = mContext.getText(R.string.NotifycationDialog_weather_forecast_48hour).toString();
				// msgParameters fills the format placeholder of the 48-hour string, so each
				// parameter value gives its own text for the duplicate check.
				text =  String.format(text48_Temp, msgParameters);
				break;
			// For NOTIFY_NEW_WETTI the text stays null, so the duplicate check is skipped and
			// every call adds another bar.
			case NOTIFY_NEW_WETTI:
				break;
			default:
				text = (String) mContext.getResources().getText (msg);
				break;
			
		}
		
		if (text != null)
		{
			// Returns null for a duplicate, so callers must handle a null view.
			if (mShowNotifyList.contains(text))
	    	{
	        	return null;
			}
			
	    	mShowNotifyList.add(text);
		}
		
		View view = inflater.inflate(R.layout.dialog_notifycation, null);
		mTvMessage = (TextView)view.findViewById(R.id.tvMessage);
		mTvMessage.setText(text);

		RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// alignRule is a RelativeLayout rule constant, for example ALIGN_PARENT_BOTTOM, that
		// places the bar in the parent.
		params.addRule(alignRule);
		
		// dispatchClickEvent later casts this tag to Integer, so it must hold the message id.
		view.setTag(msg);
		System.out.println("setTag, tag = " +msg);
		view.setLayoutParams(params);    		
		parentLayout.addView(view);

		mImgClose = (ImageView) view.findViewById(R.id.imgClose);
		// A final copy lets the anonymous listeners reach this bar.
		final View view1 = view;
		mImgClose.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Log.d(TAG, "[Press mImgClose button]");
				mTvMessage = (TextView)view1.findViewById(R.id.tvMessage);
				parentLayout.removeView(view1);
				
				// Removing the text lets the same notification be shown again later.
				mShowNotifyList.remove(mTvMessage.getText().toString());		
			}
		});		

		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				System.out.println("onClick, view.getTag = " + view1.getTag());
				System.out.println("onClick, v.getTag = " + v.getTag());
				inflater.inflate(R.layout.dialog_notifycation, null);
				mTvMessage = (TextView)v.findViewById(R.id.tvMessage);;
				
				System.out.println("text  = " + mTvMessage.getText().toString());
				
				// The event is dispatched before any removal, so the tag and parameter lookup
				// still work.
				dispatchClickEvent(v);
				
				
				// Weather forecast and no-network bars stay on screen after a tap and only the
				// close button removes them; the check compares the shown text with those
				// resources, ignoring case.
				if (mTvMessage.getText().toString().equalsIgnoreCase(mContext.getResources()
						.getString(R.string.NotifycationDialog_weather_forecast)) || 
					mTvMessage.getText().toString().equalsIgnoreCase(mContext.getResources()
						.getString(R.string.NotifycationDialog_no_network)))
				{
					return ;
				}

				parentLayout.removeView(v);
				mShowNotifyList.remove(mTvMessage.getText().toString());
			}
			
		});		
		mViewParameters  .put(view, msgParameters);
    	return view;
	}
	
	private void dispatchClickEvent(View v)
	{
		mTvMessage = (TextView)v.findViewById(R.id.tvMessage);
		Log.d(TAG, "notify message = " + mTvMessage.getText().toString());
		
		// Relies on the Integer tag that showNotify set on the bar.
		switch((Integer)v.getTag())
		{
			case NOTIFY_FW_AVAILABLE: // new firmware version bar
				
				Log.d(TAG, "[Press NOTIFY_FW_AVAILABLE bar]");
				Log.d(TAG, "firmware version = " + mViewParameters.get(v));
				sendMessage(NOTIFY_FW_AVAILABLE_PRESSED, mViewParameters.get(v));
				break;
				
			case NOTIFY_NEW_WETTI: // new Wetti bar
				Log.d(TAG, "[Press NOTIFY_NEW_WETTI bar]");
				String notifySSID ;
				Object extra;
				Log.d(TAG, "WifiUtility.getCurrentSsid() = " + WifiUtility.getCurrentSsid(mContext));
				// Wraps the stored parameter in double quotes behind a fixed prefix; for parameter
				// "A1" the quoted name is the prefix followed by A1.
				notifySSID = "\"BUZZISPR_" + mViewParameters .get(v) + "\"";
				Log.d(TAG, "Current SSID = " + WifiUtility.getCurrentSsid(mContext) + ", notifySSID = " + notifySSID);
				// If the phone is already on that network, the connect process is requested;
				// otherwise the user guide is requested.
				if (WifiUtility.getCurrentSsid(mContext).equalsIgnoreCase(notifySSID))
				{
					extra = NOTIFY_CONNECT_WETTI_PROCCESS;
				}
				else
				{
					extra = NOTIFY_DISPLAY_USER_GUIDE;
				}
				sendMessage(NOTIFY_NEW_WETTI_PRESSED, extra);
				break;
			
			case NOTIFY_NO_NETWORK: // no network bar
				Log.d(TAG, "[Press NOTIFY_NO_NETWORK bar]");
				break;
				
			case NOTIFY_WEATHER_FORECAST: // weather report bar
				Log.d(TAG, "[Press NOTIFY_WEATHER_FORECAST bar]");
				break;
				
			default: 
				break;
		}		
	}
	
	private void sendMessage(int type, Object extras)
	{
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putInt(NOTIFY_TYPE, type);
		// The payload is always sent as a string through String.valueOf, so 601 becomes "601" and
		// a missing parameter becomes "null".
		bundle.putString(NOTIFY_MSG_OBJ, String.valueOf(extras));
		intent.putExtras(bundle);
		intent.setAction(NOTIFY_BROADCAST_ACTION);
		// Receivers pick this up by filtering on NOTIFY_BROADCAST_ACTION, then read NOTIFY_TYPE
		// and NOTIFY_MSG_OBJ.
		mContext.sendBroadcast(intent);
	}
	
}
