/*
 * Binds one sprinkler device to a home-list row, picking the status text from firmware, snooze,
 * smart-weather and schedule data in the device's DeviceBean. The constructor first runs
 * getSchedule, which fills the per-slot start times and zone durations. It then runs checkSchedule
 * against the device-local clock from getDeviceTime, which sets nowSchedule. The row's views are
 * set from that state. Clicking the row or arrow either opens the device status screen or, when a
 * firmware version is pending, asks to start the update. The update request's callback and the
 * Handler show and dismiss a progress dialog around that request.
 */
package com.eltera.deprecated.viewholder;

import android.annotation.SuppressLint;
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
import com.eltera.cloud.bean.ManualInfoBean;
import com.eltera.cloud.bean.ZoneBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.mainscreen.MainActivity;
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

public class NormalDeviceViewHolder extends ViewHolder {
	private static String TAG = NormalDeviceViewHolder.class.getSimpleName();
	private Context mContext;
	private ProgressDialog mProgressDialog;
	private WettiApplication mApp;
	/**
	 * Slot that is running now, as set by checkSchedule: 0 for none, or 1 to 3 for watering slots
	 * 1 to 3.
	 */
	private int nowSchedule = 0;
	
	/**
	 * Earliest start of each of the three slots in minutes after midnight, or -1 when the slot has
	 * no active normal schedule on any weekday.
	 */
	private int[] mStartTime = new int[3];
	/**
	 * Minutes of watering for each of the eight zones in slot 1; mZoneDur2 and mZoneDur3 hold the
	 * same for slots 2 and 3.
	 */
	private int[] mZoneDur1 = new int[8];
	private int[] mZoneDur2 = new int[8];
	private int[] mZoneDur3 = new int[8];

	/**
	 * Messages travel to mHandler by ordinal, so this order must match between sender and
	 * handleMessage; only SHOW_DIALOG and DISMISS_DIALOG are acted on.
	 */
	private enum REQUEST {
		UPDATE_DEVICEBEAN, ADD_DEVICEBEAN, REMOVE_DEVICEBEAN,
		SET_FIRMWAREBEAN, SET_DOWNLOAD_PROGRESS, REMOVE_ALL_DEVICEBEAN,
		UPDATE_INFO, SHOW_DIALOG, DISMISS_DIALOG,
	};
	
	/**
	 * Builds the row once from the device's current bean; the status shown is not refreshed later
	 * by this holder.
	 */
	public NormalDeviceViewHolder(ViewHolder viewHolder, Device device, Context context) {
		super(viewHolder);
		mContext = context;
		mApp = ((WettiApplication) mContext.getApplicationContext());
		
		final DeviceBean deviceBean = device.getDeviceBean();
		
		// mutate() keeps the filter change off other drawables loaded from the same resource
		// before the background is replaced by the selector.
		this.relItem.getBackground().mutate().setColorFilter(null);
		this.relItem.setBackgroundResource(R.drawable.btn_homeitem_selector);
		
		this.ivThum.setImageResource(R.drawable.pict_machine_01);
		this.tvName.setText(deviceBean.getName());
		this.ivOffLine.setVisibility(View.GONE);
        
    	// A non-empty new firmware version takes priority over every snooze or weather status and
    	// swaps the arrow for the update button.
    	if (!deviceBean.getFWUpdateBean().getNewVersion().equalsIgnoreCase("")) {
			ivThum.setImageResource(R.drawable.pict_machine_01);
			tvNull.setVisibility(View.GONE);
			tvZone.setVisibility(View.GONE);
			tvTime.setVisibility(View.GONE);
			ivArrow.setImageResource(R.drawable.btn_fwupdate_selector);
			
			// haveNewFWDeviceList is static and shared, so the contains check keeps each device ID
			// in it at most once.
			if(!MainActivity.haveNewFWDeviceList.contains(deviceBean.getDeviceId())) {
				MainActivity.haveNewFWDeviceList.add(deviceBean.getDeviceId());
			}
			
		} else {			
			this.ivArrow.setImageResource(R.drawable.home_arrow_n);
			
			// A snooze value of "-1" means the sprinkler is switched off.
			if (deviceBean.getSnooze().equalsIgnoreCase("-1")) {
				// Turn Off
				Log.i(TAG,"Sprinkler is Off");
				tvNull.setVisibility(View.VISIBLE);
				tvZone.setVisibility(View.VISIBLE);
				tvZone.setText(R.string.zone_screen_title_wetti_off);
				tvTime.setVisibility(View.GONE);
			} else if (deviceBean.getSnooze().matches("1|2|3|4|5|6|7")) {
				// Snooze for Today
				Log.i(TAG,"Sprinkler Snooze Today");
				ivThum.setImageResource(R.drawable.pict_machine_01);
				tvNull.setVisibility(View.VISIBLE);
				tvZone.setVisibility(View.VISIBLE);
				tvZone.setText(R.string.zone_screen_snooze_for_today);
				tvTime.setVisibility(View.GONE);
			} else  if(deviceBean.getWeatherInfoBean() != null && deviceBean.getSmartWeather().equals("1")) {						
                ivThum.setImageResource(R.drawable.pict_machine_01);
                tvTime.setVisibility(View.GONE);
                
                // Only the first entry of the suggest-watering array is read: "0" shows the
                // forecast notice when today has a schedule, "2" shows a countdown, and any other
                // value hides the status.
                if (deviceBean.getWeatherInfoBean().getSuggestWatering()[0].equals("0")) {
                	Log.i(TAG, "Suggest Watering = 0");
                	if(isTodayHasSchedule(deviceBean) ) {
	                	tvNull.setVisibility(View.VISIBLE);
	                	tvZone.setVisibility(View.VISIBLE);
	                	tvZone.setText(mContext.getResources().getString(R.string.NotifycationDialog_weather_forecast));
                	} else {
                		tvNull.setVisibility(View.GONE);
                		tvZone.setVisibility(View.GONE);
                	}
				} else if(deviceBean.getWeatherInfoBean().getSuggestWatering()[0].equals("2")) {
					Log.i(TAG,"Suggest Watering = 2");
					String CurrentTimeStamp = Long.toString(System.currentTimeMillis() / 1000);
					// Whole hours until the weather recovery time, for example 9000 seconds ahead
					// gives 2.
					String Days = "" + getBanWateringLeftTime(deviceBean, CurrentTimeStamp, deviceBean.getTimeBean().getTimeDiff());
					
					// Less than a full hour truncates to 0, which is shown as "<1" rather than
					// zero.
					if(Days.equalsIgnoreCase("0")) {
						Days = "<1";
					} 
					
					String txtTime = String.format(mContext.getText(R.string.NotifycationDialog_weather_forecast_48hour).toString(), Days);
					tvNull.setVisibility(View.VISIBLE);
					tvZone.setVisibility(View.VISIBLE);
					tvZone.setText(txtTime);					
				} else {
					Log.i(TAG,"Suggest Watering = 1");
					tvNull.setVisibility(View.GONE);
					tvZone.setVisibility(View.GONE);
				}
			} else {
				ivThum.setImageResource(R.drawable.pict_machine_01);
				tvNull.setVisibility(View.GONE);
				tvZone.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
                ivArrow.setImageResource(R.drawable.home_arrow_n);
			}	
		}
    	
    	String CurrentTimeStamp = Long.toString(System.currentTimeMillis() / 1000);
    	// getSchedule must run before checkSchedule, because checkSchedule reads the start times
    	// and durations it fills.
    	getSchedule(deviceBean);
		int nowTimeinSec = getDeviceTime(CurrentTimeStamp, deviceBean.getTimeBean().getTimeDiff());
		int sumDur=0, EndTime = 0;
		checkSchedule(nowTimeinSec);
		
		// The per-zone countdown is shown only when watering is suggested, the device is not
		// snoozed and today has an active schedule; otherwise the weather text set above stays.
		if(deviceBean.getWeatherInfoBean() != null 
				&& deviceBean.getWeatherInfoBean().getSuggestWatering()[0].equals("1") 
				&& deviceBean.getSnooze().equals("0") 
				&& isTodayHasSchedule(deviceBean)) {
			
			// Walks the zones of the running slot, adding up their durations, to find the first
			// zone whose cumulative end is past the elapsed time. For example, with 10 and 5
			// minutes and 700 s elapsed, zone 1 ends at 600 and is passed, and zone 2 ends at 900,
			// so it shows with 200 s left.
			for(int z = 0; z < 8; z++) {
				if(nowSchedule != 0) {
					if(nowSchedule == 1) {
						sumDur += (mZoneDur1[z] * 60);
					} else if(nowSchedule == 2) {
						sumDur += (mZoneDur2[z] * 60);
		    		} else if(nowSchedule == 3) {
		    			sumDur += (mZoneDur3[z] * 60);
		    		}
    				
    				// Seconds elapsed since the running slot started. A day is added when the
    				// slot wrapped past midnight and nowTimeinSec is early in the day.
    				EndTime = nowTimeinSec - (mStartTime[nowSchedule - 1] * 60);
    				if(EndTime < 0) {
    					EndTime += 86400;
    				}
    				
    				// A zone with 0 minutes adds nothing to sumDur, so it can never be picked over
    				// the zone that follows it.
    				if(sumDur > EndTime) {
    					Log.i(TAG, "Schedule " + nowSchedule + ", Zone " + (z + 1)+" is watering");
    					tvNull.setVisibility(View.VISIBLE);
            			tvZone.setVisibility(View.VISIBLE);
            			tvTime.setVisibility(View.VISIBLE);
        				tvZone.setText("Zone" + (z + 1));
        				int LeftSec = sumDur - EndTime;
        				// Minutes left are truncated, so 200 s shows as 3 minutes.
        				int LeftMin = LeftSec / 60;
        				
    					if(LeftSec < 60) {
    						tvTime.setText(String.format(mContext.getResources().getString(R.string.zone_screen_title_min_left), "< 1"));
    					} else {
    						tvTime.setText(String.format(mContext.getResources().getString(R.string.zone_screen_title_min_left), LeftMin));
    					}
    					break;	            				
    				} else {		            					
    					// Each zone already finished hides the views; if no zone is still running,
    					// the row ends with its status hidden.
    					tvNull.setVisibility(View.GONE);
            			tvZone.setVisibility(View.GONE);
            			tvTime.setVisibility(View.GONE);
    				}
    			} else {
    				tvNull.setVisibility(View.GONE);
        			tvZone.setVisibility(View.GONE);
        			tvTime.setVisibility(View.GONE);
    			}
    		}
		}
    	
    	// The arrow and the whole row share the same behaviour: update prompt when firmware is
    	// pending, otherwise the device status screen.
    	this.ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Log.i(TAG, "Item onClick");
            	if (!deviceBean.getFWUpdateBean().getNewVersion().equals("")) {
            		showUpdateDialog(deviceBean);
	            } else {
	            	if (deviceBean != null) {
	            		Bundle bundle = new Bundle();
	    				// DeviceStatusActivity receives the bean as a Serializable extra keyed by
	    				// MainActivity's canonical class name.
	    				bundle.putSerializable(MainActivity.class.getCanonicalName(),deviceBean);
	    				Intent intent = new Intent(mContext, DeviceStatusActivity.class);
	    				intent.putExtras(bundle);
	    				mContext.startActivity(intent);
	            	}	            	
	            }
            }
        });
    	
    	this.relItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Log.i(TAG, "Item onClick");
            	if (!deviceBean.getFWUpdateBean().getNewVersion().equals("")) {
            		showUpdateDialog(deviceBean);
	            } else {
	            	if (deviceBean != null) {
	            		Bundle bundle = new Bundle();
	    				bundle.putSerializable(MainActivity.class.getCanonicalName(),deviceBean);
	    				Intent intent = new Intent(mContext, DeviceStatusActivity.class);
	    				intent.putExtras(bundle);
	    				mContext.startActivity(intent);
	            	}	            	
	            }
            }
        });
	}
	
	/**
	 * Casts the seconds between now and the recovery time to int before dividing, so the result is
	 * whole hours truncated toward zero.
	 */
	private int getBanWateringLeftTime(DeviceBean deviceBean, String CurrentTimeStamp, String TimeDiff) {						
		long RecoveryTime = Long.parseLong(deviceBean.getWeatherInfoBean().getRecoveryTime());						
		long CurrentTime = Long.parseLong(CurrentTimeStamp);
		int LeftTime =  (int) (RecoveryTime - CurrentTime) / 3600;
		return LeftTime;		
	}
	
	/**
	 * Today's three slots sit at schedule indices weekday+1, +8 and +15 (weekday 0 to 6); it
	 * returns true as soon as any zone has any of them active, as a normal or CM schedule.
	 */
	private boolean isTodayHasSchedule(DeviceBean deviceBean) {
		ZoneBean[] zoneBeanArray = deviceBean.getZoneBeanArray();
		
		for(int i = 0; i < zoneBeanArray.length; i++) {
			if(zoneBeanArray[i].getSchedule(getTodayWeekDay(deviceBean) + 1).getActive() 
					|| zoneBeanArray[i].getCMSchedule(getTodayWeekDay(deviceBean) + 1).getActive() 
					|| zoneBeanArray[i].getSchedule(getTodayWeekDay(deviceBean) + 8).getActive() 
					|| zoneBeanArray[i].getCMSchedule(getTodayWeekDay(deviceBean) + 8).getActive() 
					|| zoneBeanArray[i].getSchedule(getTodayWeekDay(deviceBean) + 15).getActive() 
					|| zoneBeanArray[i].getCMSchedule(getTodayWeekDay(deviceBean) + 15).getActive()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Converts the Calendar day (1 to 7) to a 0-based weekday for the schedule index offsets.
	 */
	private int getTodayWeekDay(DeviceBean deviceBean) {		
		int day = getDayOfWeek(deviceBean);
		return (day - 1);
	}

	/**
	 * Returns the Calendar day of week as seen in the device's time zone. It shifts the phone's
	 * local hour by the difference between the phone and device UTC offsets.
	 */
	private int getDayOfWeek(DeviceBean deviceBean) {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		int hour = new Time(System.currentTimeMillis()).getHours();
		int Min = new Time(System.currentTimeMillis()).getMinutes();
		
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		// The "Z" pattern gives an offset such as "+0800": the first three characters, with "+"
		// removed, are the hours and the rest are the minutes; "-0500" yields hours "-05".
		String nowTimeDiff = new SimpleDateFormat("Z", Locale.US).format(cal.getTime());
		//get phone TimeDiff
		String[]  phoneTimeDiff = new String[]{	nowTimeDiff.substring(0,3).replace("+", ""), 
												nowTimeDiff.substring(3,nowTimeDiff.length())};
		//get device TimeDiff
		String[] deviceTimeDiff = deviceBean.getTimeBean().getTimeDiff().split(":");		
		deviceTimeDiff[0] = deviceTimeDiff[0].replace("+", "");
		
		// If any offset part fails to parse, the exception is swallowed and the phone's own day of
		// week is returned.
		try
		{
			// Example: phone at +08, device at +09, phone hour 23 gives 23 - (8 - 9) = 24, so the
			// device is already in the next day; Saturday (7) wraps to Sunday (1).
			if((hour - (Integer.parseInt(phoneTimeDiff[0]) - Integer.parseInt(deviceTimeDiff[0]))) >= 24)
			{
				//Phone is fast than Device, day+1
				day ++;
				if(day == 8) {
					day = 1;
				} 
			}
			else if((hour - (Integer.parseInt(phoneTimeDiff[0]) - Integer.parseInt(deviceTimeDiff[0]))) > 0 && (hour - (Integer.parseInt(phoneTimeDiff[0]) - Integer.parseInt(deviceTimeDiff[0]))) < 24) {
				//Same day on phone and device
			} else {
				// A shifted hour of exactly 0 is decided by the minute offsets; a negative shifted
				// hour means the device is still on the previous day, and Sunday (1) wraps back to
				// Saturday (7).
				if((hour - (Integer.parseInt(phoneTimeDiff[0]) - Integer.parseInt(deviceTimeDiff[0])))==0) {
					if( (Min - (Integer.parseInt(phoneTimeDiff[1]) - Integer.parseInt(deviceTimeDiff[1]))) < 0 ) {
						//Phone is 1Min slow than Device, but same Hour
						day --;
						if(day == 0) {
							day = 7;
						}
					}
				} else {
					//Phone is slow than Device, day-1
					day --;
					if(day == 0) {
						day = 7;
					}
				}
			}
		} catch (Exception ex) {
			
		}
		return day;
	}
	
	/**
	 * Returns seconds since midnight at the device; for example TimeDiff "+08:00" formats in zone
	 * GMT+08:00, and 13:05:20 there gives 47120.
	 */
	private int getDeviceTime(String CurrentTimeStamp, String TimeDiff) {
		long miliSecondsSinceEpoch = Long.parseLong(CurrentTimeStamp) * 1000;
		// Get time in the device's time zone.
		final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT" + TimeDiff));
		final String time = formatter.format(new Date(miliSecondsSinceEpoch));
		
		int hour = Integer.parseInt(time.substring(0, 2));
		int Min = Integer.parseInt(time.substring(3, 5));
		int Sec = Integer.parseInt(time.substring(6, 8));
		
		int nowTimeinMin = (hour * 60) + Min;
		int nowTimeinSec = (hour * 60 * 60) + (Min * 60) + Sec;
		
		return nowTimeinSec;
	}
	
	/**
	 * Fills the three slot duration arrays and start times from all seven weekdays, so a later
	 * weekday's positive duration overwrites an earlier one for the same zone and slot.
	 */
	private void getSchedule(DeviceBean mDeviceBean) {
		ZoneBean mZoneBean;
		int dur;
		//reset start times and durations
		initSchedule();
		
		for(int d = 0; d < 7; d++) {
			for(int z = 0; z < 8; z++) {
				mZoneBean = mDeviceBean.getZoneBean(z+1);
				// An active CM schedule supplies only the duration and blocks the normal schedule
				// for that slot and day; only the normal schedule feeds the start time.
				if(mZoneBean.getCMSchedule(d + 1).getActive()) {
					dur = mZoneBean.getCMSchedule(d + 1).getDuration();
					if(dur > 0) {
						mZoneDur1[z] = dur;
					}
				} else {
					if(mZoneBean.getSchedule(d + 1).getActive()) {
						//schedule 1
						dur = mZoneBean.getSchedule(d + 1).getDuration();
						if(dur > 0) {
							mZoneDur1[z] = dur;
						}
						getStartTime(0, mZoneBean.getSchedule(d + 1).getStartTime());
					}
				}
				
				if(mZoneBean.getCMSchedule(d + 8).getActive()) {
					dur = mZoneBean.getCMSchedule(d + 8).getDuration();
					if(dur > 0) {
						mZoneDur2[z] = dur;
					}
				} else {
					if(mZoneBean.getSchedule(d + 8).getActive()) {
						//schedule 2
						dur = mZoneBean.getSchedule(d + 8).getDuration();
						if(dur > 0) {
							mZoneDur2[z] = dur;
						}
						getStartTime(1, mZoneBean.getSchedule(d + 8).getStartTime());
					}
				}
				
				
				if(mZoneBean.getCMSchedule(d + 15).getActive()) {
					dur = mZoneBean.getCMSchedule(d + 15).getDuration();
					if(dur > 0) {
						mZoneDur3[z] = dur;
					}
				} else {
					if(mZoneBean.getSchedule(d + 15).getActive()) {
						//schedule 3
						dur = mZoneBean.getSchedule(d + 15).getDuration();
						if(dur > 0) {
							mZoneDur3[z] = dur;
						}
						getStartTime(2, mZoneBean.getSchedule(d + 15).getStartTime());
					}
				}
			}
		}
	}
	
	/**
	 * Must run before each fill: start times go back to -1 so getStartTime can take the first
	 * value it sees, and durations go back to 0.
	 */
	private void initSchedule() {
		this.mStartTime = new int[]{-1, -1, -1};
		for (int z = 0; z < 8; z++) {
			mZoneDur1[z] = 0;
			mZoneDur2[z] = 0;
			mZoneDur3[z] = 0;
		}
	}
	
	/**
	 * Keeps the earliest start per slot across all days; for example 360 and then 300 leaves 300.
	 */
	private void getStartTime(int s, int time) {
		if(mStartTime[s] == -1) {
			this.mStartTime[s] = time;
		} else {
			if(mStartTime[s] > time) {
				this.mStartTime[s] = time;
			}
		}
	}
	
	/**
	 * Slots are tested in order and each match overwrites nowSchedule, so when windows overlap the
	 * highest-numbered slot wins. The bounds are strict, so the exact start second does not count
	 * as running.
	 */
	private void checkSchedule(int nowTime) {
		//check startTime 1
		if(mStartTime[0] != -1) {
			int startTime1 = mStartTime[0] * 60;
			int stopTime1 = stopTime( startTime1, mZoneDur1);
			
			// A window that runs past midnight is tested against the next day. For example, start
			// 23:30 (84600 s) with 60 minutes of total duration gives stop 88200; at 00:10 (600
			// s), 600 < 1800, and at 23:40 (85200 s), 84600 < 85200, so the slot counts as running.
			if(stopTime1 > 86400) {
				if((startTime1 < nowTime) || (nowTime < (stopTime1 - 86400))) {
					nowSchedule = 1;
				}
			} else {
				if(startTime1 < nowTime && nowTime < stopTime1) {
					nowSchedule = 1;
				}
			}
			
		}
		
		//check startTime 2
		if(mStartTime[1] != -1) {
			int startTime2 = mStartTime[1] * 60;
			int stopTime2 = stopTime( startTime2, mZoneDur2);
			
			if(stopTime2 > 86400) {
				if((startTime2 < nowTime) || (nowTime < (stopTime2 - 86400))) {
					nowSchedule = 2;
				}
			} else {
				if(startTime2 < nowTime && nowTime < stopTime2) {
					nowSchedule = 2;
				}
			}
			
		}
		
		//check startTime 3
		if(mStartTime[2] != -1) {
			int startTime3 = mStartTime[2] * 60;
			int stopTime3 = stopTime( startTime3, mZoneDur3);
			
			if(stopTime3 > 86400) {
				if((startTime3 < nowTime) || (nowTime < (stopTime3 - 86400))) {
					nowSchedule = 3;
				}
			} else {
				if(startTime3 < nowTime && nowTime < stopTime3) {
					nowSchedule = 3;
				}
			}
			
		}
	}
	
	/**
	 * Adds every zone's minutes, as seconds, to the start; for example start 21600 (06:00) with 10
	 * and 20 minutes gives 23400.
	 */
	private int stopTime(int startTime, int[] zoneDur) {
		int sum = startTime;
		
		for(int d : zoneDur) {
			sum += (d * 60);
		}
		
		return sum;
	}

	/**
	 * Confirming sends SHOW_DIALOG before the update request starts, and mSendCommandCallback
	 * later sends DISMISS_DIALOG; declining does nothing beyond logging.
	 */
	public void showUpdateDialog(final DeviceBean deviceBean) {
		Log.i(TAG, "showUpdateDialog(), start");
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.info_fragment_update_confirm));
        builder.setPositiveButton(mContext.getResources().getString(R.string.info_fragment_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i(TAG, "showUpdateDialog(), yes");
				mHandler.sendEmptyMessage(REQUEST.SHOW_DIALOG.ordinal());
				mApp.doFWUpdate(deviceBean.getDeviceId(), mSendCommandCallback);
			}
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.info_fragment_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i(TAG, "showUpdateDialog(), no");
			}
        });
        AlertDialog alert = builder.create();
        alert.show();
	}

	SendCommandCallback mSendCommandCallback = new SendCommandCallback() {

		@Override
		public void onSendOut(String srNum, GarveRiaCommand cmd) {
			CallbackParser.showSendCommandMessage(srNum, cmd);
		}

		@Override
		public void onResponse(String srNum, GarveRiaCommand cmd) {
			CallbackParser.showResponseCommandMessage(srNum, cmd);
			CommandMessage commandMessage = CallbackParser
					.getCommandObject(srNum, cmd);
			if (commandMessage != null) {
				mHandler.sendEmptyMessage(REQUEST.DISMISS_DIALOG.ordinal());
				if (commandMessage.what == Define.CallbackState.DO_FW_UPDATE_SUCCESS
						.ordinal()) {
					Log.i(TAG, "onResponse(), do fw update success");
					Intent intent = new Intent(mContext, UpgradingScreenActivity.class);
					mContext.startActivity(intent);
				} else if (commandMessage.what == Define.CallbackState.DO_FW_UPDATE_FAIL
						.ordinal()) {
					Log.i(TAG, "onResponse(), do fw update fail");
					
					UIUtils.showToast(mContext, R.string.update_firmware_fail);
				} else if (commandMessage.what == Define.CallbackState.GET_MANUAL_WATERING_INFO_SUCCESS
						.ordinal()) {
					Log.i(TAG, "onResponse(), get manual watering info success");
					ManualInfoBean manualInfoBean = (ManualInfoBean) commandMessage
							.getObject();
				}
			}

		}

		@Override
		public void onError(String srNum, GarveRiaCommand cmd, int errorCode) {
			// Any error dismisses the progress dialog; the firmware-failed toast is chosen when
			// the command text contains "do_fw_upgrade", and a loading-timeout toast otherwise.
			CallbackParser.showErrorCommandMessage(srNum, cmd);
			mHandler.sendEmptyMessage(REQUEST.DISMISS_DIALOG.ordinal());
			if(cmd.getCmd().contains("do_fw_upgrade")){
		        UIUtils.showToast(mContext, R.string.update_firmware_fail);
		    } else {
		    	UIUtils.showToast(mContext, R.string.info_fragment_loading_timeout);
		    }
			
		}

	};

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			synchronized (NormalDeviceViewHolder.this) {
				// msg.what is read back as a REQUEST ordinal, matching the ordinal that
				// sendEmptyMessage was given.
				REQUEST whichOne = REQUEST.values()[msg.what];
				switch (whichOne) {
				case SHOW_DIALOG:
					// A dialog is created only when none is showing, so repeated SHOW_DIALOG
					// messages do not stack dialogs; DISMISS_DIALOG clears the reference so the
					// next show creates a new one.
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(mContext);
						mProgressDialog.show();
					}
					break;

				case DISMISS_DIALOG:
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					break;

				default:
					break;
				}
			}
		}
	};
}
