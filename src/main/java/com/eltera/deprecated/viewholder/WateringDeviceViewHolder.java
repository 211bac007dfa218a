/*
 * Builds the home-list row for a watering controller. The constructor fills in the name and icons,
 * then rebuilds per-zone run lengths and earliest start times for three weekly schedule groups
 * from the device's zone beans. It then works out which group is running now, and which zone is
 * watering with how many minutes are left. getSchedule must run before checkSchedule, which reads
 * the start times and duration arrays it fills; the nowSchedule value it sets then picks the array
 * summed in the zone walk. Tapping the row or the arrow opens the device status screen, or, when a
 * newer firmware version is reported, asks to start an update whose progress dialog mHandler shows
 * and hides.
 */
package com.eltera.deprecated.viewholder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.eltera.cloud.Define;
import com.eltera.cloud.Device;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.ZoneBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.DeviceStatusActivity;
import com.eltera.wetti.activity.UpgradingScreenActivity;
import com.eltera.wetti.customview.ProgressDialog;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WateringDeviceViewHolder extends ViewHolder{

	private static String TAG = "WateringDeviceViewHolder";

	private Context mContext;
	private WettiApplication mApp;
	private ProgressDialog mProgressDialog;
	/**
	 * Schedule group found running by checkSchedule: 0 for none, otherwise 1 to 3; it is only
	 * assigned inside checkSchedule.
	 */
	private int nowSchedule = 0;
	/**
	 * Earliest start of each schedule group in minutes of the day, or -1 when no active normal
	 * schedule supplied one; initSchedule replaces this array.
	 */
	private int[] mStartTime = new int[3];
	/**
	 * Run length in minutes of zones 1 to 8 for schedule group 1 (slots 1-7); mZoneDur2 and
	 * mZoneDur3 hold groups 2 (slots 8-14) and 3 (slots 15-21).
	 */
	private int[] mZoneDur1 = new int[8];
	private int[] mZoneDur2 = new int[8];
	private int[] mZoneDur3 = new int[8];

	
	public WateringDeviceViewHolder(ViewHolder viewHolder,
			Device device,Context context) {
		super(viewHolder);
		mContext = context;
		mApp = (WettiApplication) mContext.getApplicationContext();
		
		final DeviceBean deviceBean = device.getDeviceBean();
		// Clears any color filter left on this row's background before the normal selector is set
		// and the offline marker is hidden.
		relItem.getBackground().mutate().setColorFilter(null);
		relItem.setBackgroundResource(R.drawable.btn_homeitem_selector);
		ivOffLine.setVisibility(View.GONE);
		ivThum.setImageResource(R.drawable.pict_machine_01);
		ivArrow.setImageResource(R.drawable.home_arrow_n);
		
		tvName.setText(deviceBean.getName());
		
		// Has to run before checkSchedule below, which reads the start times and durations filled
		// here.
		getSchedule(deviceBean);
		// Current time in whole seconds as a decimal string, the same form getDeviceTime parses
		// for the stored watering start.
		String timeStamp = Long.toString(System.currentTimeMillis()/1000);
		String wateringZone = deviceBean.getManualInfoBean().getIsWatering();
		String wateringstart = deviceBean.getManualInfoBean().getIsWateringStartTime();
		
		// Both times are reduced to seconds since midnight in the device's own zone, so a
		// negative elapsed time means watering started on the previous device day.
		int startTimeinSec = getDeviceTime(wateringstart,deviceBean.getTimeBean().getTimeDiff());
		int nowTimeinSec = getDeviceTime(timeStamp, deviceBean.getTimeBean().getTimeDiff());
		// The zone number reported as watering becomes a 0-based index; a non-numeric value throws
		// here and stops the constructor.
		int offsetZone = Integer.parseInt(wateringZone)-1;
		int durTime = nowTimeinSec - startTimeinSec, sumDur = 0;
		// Wraps across midnight: a start at 86000 s and a current time of 400 s give -85600, and
		// adding 86400 gives 800 s elapsed.
		if(durTime < 0) durTime += 86400;
		Log.i(TAG,""+ offsetZone);
		checkSchedule(nowTimeinSec);
		if(isTodayHasSchedule(deviceBean)){
		// Zones before the watering one are skipped. From it on, each zone's minutes in the
		// running group are added until the running total passes the elapsed time, and the zone
		// where that happens is the one watering now. Example: watering zone 2, zones 2 and 3 run
		// 10 and 5 minutes, 700 s elapsed. After zone 2 the sum is 600, and after zone 3 it is 900
		// > 700, giving Zone3 with 200 s left, shown as 3 minutes.
		for(int z=0; z<8; z++){	
			if(z>=offsetZone && nowSchedule!=0){
				if(nowSchedule == 1)sumDur += mZoneDur1[z]*60;
				else if(nowSchedule == 2)sumDur += mZoneDur2[z]*60;
				else if(nowSchedule == 3)sumDur += mZoneDur3[z]*60;
				Log.i(TAG,sumDur+","+durTime);	
				if(sumDur>durTime){	
					Log.i(TAG, "Schedule " + nowSchedule + ", Zone " + (z+1) + " is watering");
					tvNull.setVisibility(View.VISIBLE);
					tvZone.setVisibility(View.VISIBLE);
					tvTime.setVisibility(View.VISIBLE);
					tvZone.setText("Zone"+(z+1));
					int leftSec = sumDur - durTime;
					int leftMin = leftSec/60;
					// Less than a minute would truncate to 0, so a fixed "< 1" is shown instead.
					if(leftSec<60){
						tvTime.setText(String.format(mContext.getResources().getString(R.string.zone_screen_title_min_left),"< 1"));
					}else{
						tvTime.setText(String.format(mContext.getResources().getString(R.string.zone_screen_title_min_left),leftMin));
					}
					break;
					
				}else {
					// Hidden while the running sum is still short; a later zone may show them
					// again before the break.
					tvNull.setVisibility(View.GONE);
					tvZone.setVisibility(View.GONE);
					tvTime.setVisibility(View.GONE);
				}
			}else {
				tvNull.setVisibility(View.GONE);
				tvZone.setVisibility(View.GONE);
				tvTime.setVisibility(View.GONE);
			}
		}
		}
		ivArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "Item onClick");
				
				// A non-empty new firmware version sends the tap to the update prompt instead of
				// the status screen.
				if(!deviceBean.getFWUpdateBean().getNewVersion().equals("")){
					showUpdateDialog(deviceBean);
				}else{
					if(deviceBean != null){
						Bundle bundle = new Bundle();
						// The status screen receives the bean under this key.
						bundle.putSerializable("com.eltera.sprinkler.mainscreen.MainActivity", deviceBean);
						Intent intent = new Intent(mContext, DeviceStatusActivity.class);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
				
			}
			
		});
		
		// Same behaviour as the arrow tap, so either target leads to the update prompt or the
		// status screen.
		relItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "Item onClick");
				
				if(!deviceBean.getFWUpdateBean().getNewVersion().equals("")){
					showUpdateDialog(deviceBean);
				}else{
					if(deviceBean != null){
						Bundle bundle = new Bundle();
						bundle.putSerializable("com.eltera.sprinkler.mainscreen.MainActivity", deviceBean);
						Intent intent = new Intent(mContext, DeviceStatusActivity.class);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
				
			}
			
		});
	}
	
	/**
	 * Reports whether any zone has an active normal or CM schedule for today in any of the three
	 * groups. It checks slots day+1, day+8 and day+15, where day is 0 for Sunday, and the first
	 * hit stops the scan.
	 */
	private boolean isTodayHasSchedule(DeviceBean dBean){
		boolean hasSchedule = false;
		
		ZoneBean[] mZoneArrayBeans = dBean.getZoneBeanArray();
		
		
		for(int zoneId =0;zoneId<mZoneArrayBeans.length ;zoneId++){
			if(mZoneArrayBeans[zoneId].getSchedule(getTodayWeekDay(dBean)+1).getActive()||
					mZoneArrayBeans[zoneId].getCMSchedule(getTodayWeekDay(dBean)+1).getActive()||
					mZoneArrayBeans[zoneId].getSchedule(getTodayWeekDay(dBean)+8).getActive()||
					mZoneArrayBeans[zoneId].getCMSchedule(getTodayWeekDay(dBean)+8).getActive()||
					mZoneArrayBeans[zoneId].getSchedule(getTodayWeekDay(dBean)+15).getActive()||
					mZoneArrayBeans[zoneId].getCMSchedule(getTodayWeekDay(dBean)+15).getActive()){
					hasSchedule = true;	
					break;
			}
		}
		
		return hasSchedule;
	}
	
	//For Watering
	private int getTodayWeekDay(DeviceBean mDeviceBean){
		// Calendar weekdays run 1 to 7 with Sunday as 1; subtracting one gives 0 to 6 for the slot
		// arithmetic.
		int day = getDayOfWeek(mDeviceBean);
		return day - 1;
	}
	
	/**
	 * Shifts the phone's weekday to the device's by estimating the device's hour from the phone's
	 * local hour and the difference between the two whole-hour UTC offsets.
	 */
	private int getDayOfWeek(DeviceBean mDeviceBean){
		final Calendar calendar = Calendar.getInstance();
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		// Hour and minute here come from the phone's default time zone; the code below converts
		// them to device time.
		int deviceHour = new Time(System.currentTimeMillis()).getHours();
		int deviceMin = new Time(System.currentTimeMillis()).getMinutes();
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		// Pattern Z gives the phone offset, such as +0800, which is split into hour "08" (a
		// leading "+" is stripped, a "-" kept) and minute "00".
		SimpleDateFormat sdf = new SimpleDateFormat("Z", Locale.US);
		String nowTimeDiff = sdf.format(cal.getTime());
		String[] phoneTimeDiff = {nowTimeDiff.substring(0, 3).replace("+", ""),
				nowTimeDiff.substring(3,nowTimeDiff.length())};
		// The device offset is split on ':' into hour and minute, e.g. "-05:00" becomes "-05" and
		// "00".
		String[] deviceTimeDiff = mDeviceBean.getTimeBean().getTimeDiff().split(":");
		deviceTimeDiff[0] =  deviceTimeDiff[0].replace("+", "");
		try {
		// Example: a phone at 03:xx on +08 and a device on -05 give 3 - (8 - (-5)) = -10, which is
		// below 0, so the device is still on the previous weekday.
		if(deviceHour - (Integer.parseInt(phoneTimeDiff[0])- Integer.parseInt(deviceTimeDiff[0]))>24){
			dayOfWeek++;
			// Wraps Saturday (7) forward to Sunday (1); the decrements below wrap 0 back to 7.
			if(dayOfWeek ==8){
				dayOfWeek = 1;
			}
		}else if(deviceHour - (Integer.parseInt(phoneTimeDiff[0])- Integer.parseInt(deviceTimeDiff[0]))<0){
			dayOfWeek--;
			if(dayOfWeek ==0){
				dayOfWeek = 7;
			}
		}else if(deviceHour - (Integer.parseInt(phoneTimeDiff[0])- Integer.parseInt(deviceTimeDiff[0])) < 24 &&
				deviceHour - (Integer.parseInt(phoneTimeDiff[0])- Integer.parseInt(deviceTimeDiff[0])) > 0){
		}
		else if(deviceHour - (Integer.parseInt(phoneTimeDiff[0])- Integer.parseInt(deviceTimeDiff[0])) == 0){
			// At exactly hour 0, the minute offsets decide whether device time has already passed
			// midnight.
			if(deviceMin - (Integer.parseInt(phoneTimeDiff[1])- Integer.parseInt(deviceTimeDiff[1])) < 0){
				dayOfWeek--;
				if(dayOfWeek ==0){
					dayOfWeek = 7;
			}
			}
		}else{
			dayOfWeek--;
		if(dayOfWeek ==0){
			dayOfWeek = 7;
		}
		}
		}
		catch(java.lang.Exception e){
		
		}
		// A parse failure in the offsets is caught before any shift is applied, so the phone's own
		// weekday is returned.
		return dayOfWeek;
	}
	
	/**
	 * Converts a Unix-seconds string to seconds since midnight in the zone "GMT" plus the offset;
	 * e.g. 3600 with "+02:00" gives 03:00:00, which is 10800. Long.parseLong throws on a
	 * non-numeric stamp, and TimeZone falls back to GMT for an ID it does not recognise.
	 */
	private int getDeviceTime(String timeStamp,String timeDiff){
		
		long time = Long.parseLong(timeStamp);
		time = time *1000;
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss",Locale.US); 
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"+timeDiff));
		String dateTime = formatter.format(new Date(time));  
		int h = Integer.parseInt(dateTime.substring(0, 2));
		int m = Integer.parseInt(dateTime.substring(3, 5));
		int s = Integer.parseInt(dateTime.substring(6, 8));
		return h*60*60+m*60+s;
	}
	
	  /**
	   * Resets all fields, then for each weekday and each of zones 1-8 reads the three slot
	   * groups. An active CM slot supplies only a duration; otherwise an active normal slot
	   * supplies a duration and a start-time candidate. A positive duration from a later weekday
	   * overwrites an earlier one, while each group keeps the earliest start seen.
	   */
	  private void getSchedule(DeviceBean mDeviceBean){
		    initSchedule();
		    ZoneBean mZoneBean;
		    for(int d=0; d<7; d++){
		      for(int z=0; z<8; z++){
		        mZoneBean = mDeviceBean.getZoneBean(z+1);
		        //Schedule 1-7
		        if(mZoneBean.getCMSchedule(d+1).getActive()){
		          int dur = mZoneBean.getCMSchedule(d+1).getDuration();
		          if(dur>0) mZoneDur1[z] = dur;
		        }else if(mZoneBean.getSchedule(d+1).getActive()){
		          int dur = mZoneBean.getSchedule(d+1).getDuration();
		          if(dur>0) mZoneDur1[z] = dur;
		          getStartTime(0, mZoneBean.getSchedule(d+1).getStartTime());
		        }
		        //Schedule 8-14
		        if(mZoneBean.getCMSchedule(d+8).getActive()){
		          int dur = mZoneBean.getCMSchedule(d+8).getDuration();
		          if( dur > 0) mZoneDur2[z] = dur;
		        }else if(mZoneBean.getSchedule(d+8).getActive()){
		          int dur = mZoneBean.getSchedule(d+8).getDuration();
		          if(dur>0) mZoneDur2[z] = dur;
		          getStartTime(1, mZoneBean.getSchedule(d+8).getStartTime());
		        }
		        //Schedule 15-21
		        if(mZoneBean.getCMSchedule(d+15).getActive()){
		          int dur = mZoneBean.getCMSchedule(d+15).getDuration();
		          if( dur > 0) mZoneDur3[z] = dur;
		        }else if(mZoneBean.getSchedule(d+15).getActive()){
		          int dur = mZoneBean.getSchedule(d+15).getDuration();
		          if(dur>0) mZoneDur3[z] = dur;
		          getStartTime(2, mZoneBean.getSchedule(d+15).getStartTime());
		        }
		      }
		    }
		    
		  }
		  
		  private void initSchedule(){
		    // -1 marks "no start time yet", which getStartTime and checkSchedule both test.
		    mStartTime = new int[]{-1,-1,-1};
		    for(int z=0; z<8; z++){
		      mZoneDur1[z] = 0;
		      mZoneDur2[z] = 0;
		      mZoneDur3[z] = 0;
		    }
		  }
		  
		  private void getStartTime(int s, int time){
		    // Keeps the smaller of the stored and offered start for group s; the first offer
		    // replaces -1.
		    if( mStartTime[s] == -1)  mStartTime[s] = time;
		    else if( mStartTime[s] > time) mStartTime[s] = time;
		  }
		  
		  /**
		   * Tests groups 1, 2 and 3 in order, so a later matching group overwrites nowSchedule set
		   * by an earlier one. The bounds are strict, so the exact start or stop second matches no
		   * group.
		   */
		  private void checkSchedule(int nowTime){
		    int startTime = 0, stopTime = 0;
		    if( mStartTime[0] != -1 ){
		      startTime = mStartTime[0]*60;
		      stopTime = stopTime(startTime, mZoneDur1);
		      // A run past midnight is tested on the next day's clock. For example, a start of
		      // 82800 s (23:00) plus 7200 s of zones ends at 90000. A time of 1800 s then matches
		      // because 1800 < 3600, and a time of 84000 s matches because 82800 < 84000.
		      if(stopTime>86400){
		        if( startTime<nowTime || nowTime<stopTime-86400 ) 
		          nowSchedule = 1;
		      }else{
		        if( startTime<nowTime && nowTime<stopTime )     
		          nowSchedule = 1;
		      }
		    }
		    if( mStartTime[1] != -1 ){
		      startTime = mStartTime[1]*60;
		      stopTime = stopTime(startTime, mZoneDur2);
		      if(stopTime>86400){       
		        if( startTime<nowTime || nowTime<stopTime-86400 ) 
		          nowSchedule = 2;
		      }else{
		        if( startTime<nowTime && nowTime<stopTime )     
		          nowSchedule = 2;
		      }
		    }
		    if( mStartTime[2] != -1 ){
		      startTime = mStartTime[2]*60;
		      stopTime = stopTime(startTime, mZoneDur3);
		      if(stopTime>86400){       
		        if( startTime<nowTime || nowTime<stopTime-86400 ) 
		          nowSchedule = 3;
		      }else{
		        if( startTime<nowTime && nowTime<stopTime )     
		          nowSchedule = 3;
		      }
		    }
		  }
		
		  /**
		   * End of a group's run in seconds of the day: the start plus all eight zone durations
		   * times 60. This can pass 86400 for runs that cross midnight.
		   */
		  private int stopTime(int startTime, int[] zoneDur){
		    int sum = startTime;
		    for(int zone: zoneDur){
		      sum += zone*60;
		    }
		    return sum;
		  }
	  
	    /**
	     * Receives the firmware-update command result; each parsed response and each error sends
	     * DISMISS_DIALOG through mHandler to close the progress dialog opened by SHOW_DIALOG.
	     */
	    SendCommandCallback mSendCommandCallback = new SendCommandCallback() {
	      @Override
	      public void onSendOut(String udid, GarveRiaCommand scmd) {
	        CallbackParser.showSendCommandMessage(udid, scmd);
	      }
	      
	      @Override
	      public void onResponse(String udid, GarveRiaCommand scmd) {
	        CallbackParser.showResponseCommandMessage(udid, scmd);
	        CommandMessage cmdMessage = CallbackParser.getCommandObject(udid, scmd);
	        // A null command object leaves the progress dialog open and shows no message.
	        if(cmdMessage != null){
	          mHandler.sendEmptyMessage(REQUEST.DISMISS_DIALOG.ordinal());
	          if(cmdMessage.what == Define.CallbackState.DO_FW_UPDATE_SUCCESS.ordinal()){
	            Log.i(TAG, "onResponse(), do fw update success");
	            
	            Intent intent = new Intent(mContext, UpgradingScreenActivity.class);
	            mContext.startActivity(intent);
	            
	          }else if(cmdMessage.what == Define.CallbackState.DO_FW_UPDATE_FAIL.ordinal()){
	            Log.i(TAG, "onResponse(), do fw update fail");
	            UIUtils.showToast(mContext, R.string.update_firmware_fail);
	          }
	        }
	        
	      }
	      
	      @Override
	      public void onError(String udid, GarveRiaCommand scmd, int errorCode) {
	        CallbackParser.showErrorCommandMessage(udid, scmd);
	        
	        mHandler.sendEmptyMessage(REQUEST.DISMISS_DIALOG.ordinal());
	        
	        // An error on the upgrade command shows the firmware failure toast; any other
	        // command's error shows the loading-timeout toast.
	        if(scmd.getCmd().contains("do_fw_upgrade")){
	          UIUtils.showToast(mContext, R.string.update_firmware_fail);
	        }else{
	          UIUtils.showToast(mContext, R.string.info_fragment_loading_timeout);
	        }
	      }
	    };
	    
	    /**
	     * Asks the user to confirm. Yes queues SHOW_DIALOG and then requests the update with
	     * mSendCommandCallback, which later dismisses the dialog; No only logs.
	     */
	    public void showUpdateDialog(final DeviceBean dBean){
	      Log.i(TAG, "showUpdateDialog(), start");
	      AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	      builder.setMessage(mContext.getResources().getString(R.string.info_fragment_update_confirm));
	      builder.setPositiveButton(mContext.getResources().getString(R.string.info_fragment_yes), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	               Log.i(TAG, "showUpdateDialog(), yes");
	               // Queued before the request, so the show message is ahead of any DISMISS_DIALOG
	               // the callback posts to the same handler.
	               mHandler.sendEmptyMessage(REQUEST.SHOW_DIALOG.ordinal());
	               mApp.doFWUpdate(dBean.getDeviceId(), mSendCommandCallback);
	           }
	       });
	      builder.setNegativeButton(mContext.getResources().getString(R.string.info_fragment_no), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	               // User cancelled the dialog
	               Log.i(TAG, "showUpdateDialog(), no");
	           }
	       });
	      
	      // Create the AlertDialog
	      AlertDialog alert = builder.create();
	      alert.show();
	    }
	    
	  /**
	   * Message codes travel as ordinals in Message.what and are decoded with values(). Only
	   * SHOW_DIALOG and DISMISS_DIALOG are acted on here, and reordering the constants changes
	   * their codes.
	   */
	  private enum REQUEST{
	        UPDATE_DEVICEBEAN,
	        ADD_DEVICEBEAN,
	        REMOVE_DEVICEBEAN,
	        SET_FIRMWAREBEAN,
	        SET_DOWNLOAD_PROGRESS,
	        REMOVE_ALL_DEVICEBEAN,
	        UPDATE_INFO,
	        SHOW_DIALOG,
	        DISMISS_DIALOG,
	      }
	      
	      /**
	       * The no-argument Handler binds to the Looper of the thread that built this holder, so
	       * dialog changes run on that thread.
	       */
	      private final Handler mHandler = new Handler() {

	          @Override
	          public void handleMessage(Message msg) {
	              synchronized (WateringDeviceViewHolder.this) {
	                  // A what value outside the enum's range throws
	                  // ArrayIndexOutOfBoundsException here.
	                  final REQUEST what = REQUEST.values()[msg.what];

	                  switch (what) {
	                      
	                      case SHOW_DIALOG:
	                        // Only one progress dialog exists at a time; a repeated SHOW_DIALOG is
	                        // ignored while one is showing.
	                        if(mProgressDialog == null){
	                          mProgressDialog = new ProgressDialog(mContext);
	                          mProgressDialog.show();
	                        }
	                        break;
	                        
	                      case DISMISS_DIALOG:
	                        if(mProgressDialog != null){
	                          mProgressDialog.dismiss();
	                          // Cleared so the next SHOW_DIALOG builds a fresh dialog and a second
	                          // DISMISS_DIALOG does nothing.
	                          mProgressDialog = null;  
	                        }
	                        break;
	                        
	                      default:
	                          break;
	                  }
	                  
	              }
	          }};

}
