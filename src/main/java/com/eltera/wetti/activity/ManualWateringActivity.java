/*
 * Lets the user set a watering duration for each enabled zone of one device, start a manual run
 * for a single zone or for every zone with a non-zero duration, and follow that run in a
 * full-screen countdown popup. Planned durations live in wateringZoneArray. A run copies the
 * chosen zones into manualWateringArray and sends the command through the application object, with
 * CommandCallback receiving the result. Responses become Status messages for handler, which starts
 * the countdown; startCountdown then consumes manualWateringArray one zone at a time until it is
 * empty and the finish alert appears. Closing the popup by any route runs its dismiss listener,
 * which sends the off command and rebuilds the list, while mDialogHandler shows or hides the
 * progress dialog around each request.
 */
package com.eltera.wetti.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltera.cloud.Define;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.ManualInfoBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.util.CountDownTimerUtil;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements View.OnClickListener so the back button, the run button and the popup's skip and stop
 * buttons share one onClick switch on view id.
 */
public class ManualWateringActivity extends Activity implements
		View.OnClickListener
{
	/** Log tag */
	private static final String TAG = "ManualWateringActivity";
	/** Command callback */
	private CommandCallback mCommandCallback;
	private TextView[] zoneTimes= new TextView[8];
	private ImageView[] dropIcon= new ImageView[8];
	/**
	 * Maps the zero-based zone index to planned minutes, and holds only zones the device reports
	 * enabled. SparseArray keeps its keys in ascending order, so every loop over it walks the
	 * zones in number order.
	 */
	private SparseArray<Integer> wateringZoneArray =new SparseArray<Integer>();
	/**
	 * Zones queued for the current run, also zero-based. startCountdown removes the head entry
	 * each time, so the queue shrinks as zones finish; it is cleared whenever a run starts or the
	 * popup closes.
	 */
	private SparseArray<Integer> manualWateringArray =new SparseArray<Integer>();
	/**
	 * Time-slot label of each listed zone, keyed like wateringZoneArray so updateZoneList can pair
	 * the two by position.
	 */
	private SparseArray<TextView> zoneTimeArray =new SparseArray<TextView>();
	/** 浇水列表 */
	private LinearLayout zoneList;
	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * Timer of the zone now counting down; it is cancelled and replaced for each zone, and
	 * cancelled again in onDestroy and cleanCountingView.
	 */
	private CountDownTimerUtil countDownTimer;
	/** counter 的时候手动浇水的zone */
	private TextView countingZone;
	private TextView countingTime;
	private Button counting_skip,counting_stop;
	private RelativeLayout counting_space;
	//浇水的设备信息
	private DeviceBean mDeviceBean;	
	/** Back button */
	private TextView tvBarLeft;
	/** Run to schedule button */
	private Button run_schedule;
	/** Wetti application */
	private WettiApplication mApp;
	/** Context */
	private Context mContext;
	/** Activity */
	private ManualWateringActivity mActivity;
	private String manualWateringZone, manualWateringDur, nextStartTime;
	private int wateringZone=0,manualWateringOn=0,selectSchedule,startTime;
	/** Intent extra key of the device bean */
	public static final String DEVICEBEAN = "Device_Bean";
	/**
	 * Passed as the on/off flag of doManualWatering and, as the strings "1" and "0", compared with
	 * the watering fields of ManualInfoBean.
	 */
	private static final int MANUAL_WATERING_ON = 1;
	private static final int MANUAL_WATERING_OFF = 0;	
	
	/**
	 * The ordinals of these values are the what codes that CommandCallback posts to handler.
	 */
	private enum Status
	{
		do_manual_watering_success, 
		do_manual_watering_fail,
		do_skip_watering_success,
		do_skip_watering_fail
	}
	
	private int skipCount;
	/** Dialog handler */
	private enum ACTION
	{
		/**
		 * The ordinals are the what codes for mDialogHandler, which maps them back through
		 * ACTION.values().
		 */
		SHOW_DIALOG, 
		DISMISS_DIALOG,		
	}
	
	/** Progress dialog */
	private ProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_watering);		
		mActivity = this;
		mContext = this;
		
		mApp = (WettiApplication) getApplication();
		// The extra must hold a DeviceBean; onDestroy, onBackPressed and the dismiss listener all
		// read its device id without a null check.
		mDeviceBean = (DeviceBean) getIntent().getSerializableExtra(
				DEVICEBEAN);	
		mCommandCallback = new CommandCallback();

		initView();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(countDownTimer!=null)
		{
			countDownTimer.cancel();
		}
		// Sends the off command, with an empty zone and duration, on every destroy, whether or not
		// a run is active.
		mApp.doManualWatering(mDeviceBean.getDeviceId(), "",
				MANUAL_WATERING_OFF, "", mCommandCallback);
		
		
	}
	/**
	 * 初始化View
	 */
	private void initView()
	{		

		// Set Action bar title
		TextView actionBarTitle = (TextView) this
				.findViewById(R.id.tvTitle);
		actionBarTitle.setText(R.string.item_zone_screen_title_manual_watering);
		// Update the left button
		tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		tvBarLeft.setOnClickListener(this);
		TextView tvBarRight = (TextView) findViewById(R.id.tvBarRight);
		tvBarRight.setVisibility(View.GONE);
		
		zoneList=(LinearLayout) findViewById(R.id.zoneList);
		run_schedule=(Button) findViewById(R.id.run_schedule);
		run_schedule.setOnClickListener(this);
		
		//初始化倒计时PopupView
        setCountdownPopupview();
		//初始化ZonePlan
		initZoneView();
		
		
	}
	private void initZoneView()
	{
		// Minutes since local midnight for the current time, e.g. 13:30 gives 810.
		startTime=getDeviceTime(Long.toString(System.currentTimeMillis()/(long)1000));
		// Element i of the ZoneDuration extra is the preset number of minutes for zone i+1.
		int[] zoneCount=getIntent().getIntArrayExtra("ZoneDuration");
		selectSchedule=getIntent().getIntExtra("SelectSchedule", 0);
		//初始化列表
		createZoneListMap(zoneCount,mDeviceBean);
		initZoneListView();
		
	}
	/**
	 * 初始化倒计时动画
	 */
	private void setCountdownPopupview()
	{
		popupView = getLayoutInflater().inflate(
				R.layout.countdown_popup, null);
		// The true argument makes the popup focusable, so it takes input over the whole screen.
		popupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		
		// Every dismissal ends here, whether it comes from the stop button, cleanCountingView or
		// the finish alert: the queue is emptied, the device gets the off command and the rows are
		// rebuilt with a fresh start time.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				manualWateringArray.clear();
				mApp.doManualWatering(mDeviceBean.getDeviceId(), "", MANUAL_WATERING_OFF, "",  mCommandCallback);
				initZoneListView();
			}
		});
		
        countingZone=(TextView) popupView.findViewById(R.id.counting_zone);//zone区域
        countingTime=(TextView) popupView.findViewById(R.id.counting_time);//剩余时间
        counting_space=(RelativeLayout) popupView.findViewById(R.id.counting_space);
        //创建圆环动画
        ImageView counting_image = (ImageView) popupView.findViewById(R.id.counting_image);//动画
        counting_image.setBackgroundResource(R.drawable.anim_sprinkler_count);
        // The background is set from the animation resource first, because this cast needs it to
        // be an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) counting_image
				.getBackground();
		animationDrawable.start();
		
        //跳过zone
        counting_skip=(Button) popupView.findViewById(R.id.counting_skip);
        counting_skip.setOnClickListener(this);
        //取消浇水
        counting_stop=(Button) popupView.findViewById(R.id.counting_stop);
        counting_stop.setOnClickListener(this);
	}
	/**
	 * 保存已开启zone的预设浇水时间
	 * 
	 * @param zoneCountTime
	 * @param bean
	 */
	private void createZoneListMap(int[] zoneCountTime, DeviceBean bean)
	{
		// Only as many zones as the extra supplies are checked. isRefZoneEnable takes the
		// one-based zone number, while the map key stays zero-based.
		for (int i = 0; i < zoneCountTime.length; i++)
		{
			if (bean.isRefZoneEnable(i + 1))//如果zone已开启
			{

				wateringZoneArray.put(i, zoneCountTime[i]);

			}

		}
	}
	
	/**
	 * 填充数据到列表中
	 */
	private void initZoneListView()
	{
		// Each rebuild uses the clock at that moment, so the slots move forward as time passes.
		startTime=getDeviceTime(Long.toString(System.currentTimeMillis()/(long)1000));
		
	     zoneList.removeAllViews();
	     int sum=0;
	     for(int i=0;i<wateringZoneArray.size();i++)
	     {
	    	 final int zone=wateringZoneArray.keyAt(i);	    	
	    	 final int duration=wateringZoneArray.get(zone,0);
	    	final RelativeLayout zone_row = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_watering_zone, null);
	    	final ImageView zoonIcon = (ImageView) zone_row.findViewById(R.id.zoonIcon);	 	 
	     	final TextView zoon_name = (TextView) zone_row.findViewById(R.id.zoonName);
	     	zoon_name.setText("Zone"+(zone+1));

	     	//zone时间段
	     	final TextView zoon_time = (TextView) zone_row.findViewById(R.id.zoonTime);
	     	// The slots follow each other from now. With a start of 600 and durations of 5 and 10,
	     	// the rows read 10:00 AM - 10:05 AM and 10:05 AM - 10:15 AM; a zero-minute zone gets
	     	// an empty slot such as 10:05 AM - 10:05 AM.
	     	zoon_time.setText(getWateringTime(startTime,sum ,sum+duration));
	     	zoneTimeArray.put(zone, zoon_time);
	     	sum+=duration;
	     	//浇水时间
	     	final TextView zoon_count = (TextView) zone_row.findViewById(R.id.zoonCountText);
	     	zoon_count.setText(duration+"m");
	     	
	     	zoneList.addView(zone_row);
	     	
	     	final ImageView zoon_plus = (ImageView) zone_row.findViewById(R.id.zoonCountPlus);
	     	zoon_plus.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					// Durations stay between 0 and 30 minutes. Each change refreshes every slot,
					// because the zones after this one shift.
					if(wateringZoneArray.get(zone)<30)
					{
						wateringZoneArray.put(zone, wateringZoneArray.get(zone)+1);
						zoon_count.setText(String.valueOf(wateringZoneArray.get(zone))+"m");
						updateZoneList();
					}
					
		
				}});
	     	final ImageView zoon_less = (ImageView) zone_row.findViewById(R.id.zoonCountLess);
	     	zoon_less.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					if(wateringZoneArray.get(zone)>0)
					{
						wateringZoneArray.put(zone, wateringZoneArray.get(zone)-1);
						zoon_count.setText(String.valueOf(wateringZoneArray.get(zone))+"m");
						updateZoneList();
					}
				}});
	     	//手动浇水
	     	zoonIcon.setClickable(true);
		     zoonIcon.setOnClickListener(new View.OnClickListener()
		     {
		    	@Override
				public void onClick(View v)
				{
					// Tapping a zone icon runs only that zone, and only when its duration is above
					// zero. The command takes the one-based zone number and the minutes as
					// strings, e.g. zone key 2 with 7 minutes sends "3" and "7".
					if(wateringZoneArray.get(zone)>0)
					{
						mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
						manualWateringArray.clear();
						manualWateringArray.put(zone, wateringZoneArray.get(zone));
						mApp.doManualWatering(mDeviceBean.getDeviceId(), String.valueOf(zone+1), MANUAL_WATERING_ON, String.valueOf(wateringZoneArray.get(zone)),  mCommandCallback);	
					}					
				}
			});
	   }
	}
 	/**
	 * 按钮点击处理
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tvBarLeft:
			{	
				onBackPressed();
				break;
			}			
			case R.id.run_schedule:
			{					
				mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
				manualWateringArray.clear();
				StringBuilder manualWateringZone=new StringBuilder();
				StringBuilder manualWateringDur=new StringBuilder();
				for(int i=0;i<wateringZoneArray.size();i++)
				{
					
					
					// Only zones with a positive duration are queued. For example, keys 0, 2 and 3
					// with 5, 0 and 10 minutes give the zones "1,4" and the durations "5,10", in
					// matching order.
					if(wateringZoneArray.valueAt(i)>0)
					{
						if(manualWateringZone.length()>0)
						{
							manualWateringZone.append(",");
							manualWateringDur.append(",");
						}
						manualWateringArray.put(wateringZoneArray.keyAt(i), wateringZoneArray.valueAt(i));
						manualWateringZone.append(wateringZoneArray.keyAt(i)+1);
						manualWateringDur.append(wateringZoneArray.valueAt(i));
					}	
				}
				// The progress dialog is already shown at this point, so the empty-selection
				// branch dismisses it before the toast.
				if(manualWateringArray.size()>0)
				{
					mApp.doManualWatering(mDeviceBean.getDeviceId(), manualWateringZone.toString(), MANUAL_WATERING_ON, manualWateringDur.toString(),  mCommandCallback);
				         
				}
				else 
				{
					 mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
					 UIUtils.showToast(this, "Please set at least one zone to water");
				}         
			    break;
			}
			case R.id.counting_skip:
			{
				// Both popup buttons stay disabled until the skip result arrives; handler or
				// onError enables them again.
				counting_skip.setClickable(false);
				counting_stop.setClickable(false);
				mApp.doSkipWatering(mDeviceBean.getDeviceId(), mCommandCallback); 
				break;
			}
			case R.id.counting_stop:
				counting_skip.setClickable(false);
				counting_stop.setClickable(false);
				// Stop only dismisses the popup; the dismiss listener then sends the off command.
				popupWindow.dismiss();
				break;
		}
	}
	
	
	/**
	 * Closes the popup, which runs the dismiss listener and its off command, and then stops the
	 * timer.
	 */
	private void cleanCountingView()
	{
		
		
		if (popupWindow.isShowing()) 
		{
			popupWindow.dismiss();
		}
		if(countDownTimer!=null)
		{
			countDownTimer.cancel();
		}
	}	
	/** 手动浇水--返回值保存mDeviceBean */
	private void setManualBean(ManualInfoBean mManualInfoBean)
	{
		Log.d("ManualWateringActivity",
				"setManualBean()");
		// When the response carries no manual info, an all-off
		// bean is stored instead, so later calls to getManualInfoBean() do not return null.
		if (mManualInfoBean != null)
		{
			Log.d("ManualWateringActivity",
					"mDeviceBean.getManualInfoBean() != null");
			mDeviceBean.setManualInfoBean(mManualInfoBean);
		}
		else
		{
			Log.d("ManualWateringActivity",
					"mDeviceBean.getManualInfoBean() is null");
			mManualInfoBean = new ManualInfoBean();
			mManualInfoBean.setWhichZone("");
			mManualInfoBean.setDuration("");
			mManualInfoBean.setIsWatering("0");
			mManualInfoBean.setIsManualWatering("0");
			mDeviceBean.setManualInfoBean(mManualInfoBean);
		}
	}
	
	/**
	 * finish watering progress and show alert
	 */
	private void fisnishWatering()
	{
		// Marks the stored info as not watering, so that onBackPressed finishes the activity
		// instead of sending the off command.
		mDeviceBean.getManualInfoBean().setIsManualWatering("0");
		mDeviceBean.getManualInfoBean().setIsWatering("0");
		initZoneListView();
       // The alert's positive button dismisses the popup, which sends the off command through the
       // dismiss listener.
       UIUtils.showAlertDialog(this,
				R.string.manual_watering_finish, mFinishListener);
	}
	/** Alert click listener */	
	private DialogInterface.OnClickListener mFinishListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			switch (which)
			{
				case DialogInterface.BUTTON_POSITIVE:
					if (popupWindow.isShowing())
					{
						popupWindow.dismiss();
					}
					
					break;

				default:
					break;
			}
		}
	};
	
	/**
	 * 依次为数组中的zone显示倒计时
	 * @param array
	 */
	private void startCountdown(final SparseArray<Integer> array)
	{
		// An empty queue returns at once and leaves the popup and any running timer as they are.
		if(array.size()<1)
		{
			return;
		}
		
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		}	
		
		counting_skip.setClickable(true);
		counting_stop.setClickable(true);
		// When the queue holds one zone before that zone is taken, it is the last zone, so the
		// skip button and its spacer are hidden.
		if(array.size()==1)
		{
			counting_skip.setVisibility(View.GONE);
			counting_space.setVisibility(View.GONE);
		}
		else 
		{
			counting_skip.setVisibility(View.VISIBLE);
			counting_space.setVisibility(View.VISIBLE);
		}
		
		// The head of the queue is the lowest zone index, because SparseArray keeps its keys in
		// order. Removing it here is what lets onFinish and a successful skip move on to the next
		// zone.
		final int zone=array.keyAt(0);
		final int dur=array.valueAt(0);
		array.removeAt(0);
		countingZone.setText("Zone "+String.valueOf(zone+1));
		countingTime.setText(String.valueOf(dur));
		// Minutes become milliseconds, e.g. 7 minutes gives 420000; the timer ticks once a second.
		int count_time=dur*60*1000;
    	if(countDownTimer!=null)
    	{
			countDownTimer.cancel(); 
		}
    	countDownTimer=new CountDownTimerUtil(count_time, 1000){

			@Override
			public void onTick(long millisUntilFinished)
			{
				String time_left;		
				
				// The remaining time is shown in whole minutes, rounded up: 125000 ms reads 3, and
				// exactly 120000 ms reads 2.
				if (millisUntilFinished % (60 * 1000) ==0)
				{
					time_left=String.valueOf(millisUntilFinished / (60 * 1000));
				}
				else
				{
					time_left=String.valueOf(millisUntilFinished / (60 * 1000)+1);
				}
				
				countingTime.setText(time_left);
				
			}

			@Override
			public void onFinish()
			{
				// An empty queue means the last zone has finished. Otherwise the next zone starts
				// by calling this method again on the same shared array.
				if(array.size()==0)
				{
					fisnishWatering();
			
				}
				else 
				{
					startCountdown(array);
				}
	        }
    	}.start();
		
	}

	/** Command callback */
	private class CommandCallback implements SendCommandCallback
	{
		@Override
		public void onError(String deviceId, GarveRiaCommand command,
				int errorCode)
		{
			Log.i("EASY_SETUP_SCHEDULE_KEY",
					"mSendCommandCallback(), onError(), deviceId = " + deviceId
							+ ", command = " + command.getCmd()
							+ ", errorCode = "
							+ mApp.getDescription(errorCode) + "..."
							+ errorCode);	
			CallbackParser.showErrorCommandMessage(deviceId, command);
			
			mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
			// After the progress dialog is dismissed and the error is shown, the popup buttons are
			// enabled again so a failed skip can be retried.
			Toast toast = Toast.makeText(mActivity, "Error---" + mApp.getDescription(errorCode) + ", please try again.", Toast.LENGTH_LONG);
			toast.show();	
			counting_skip.setClickable(true);
			counting_stop.setClickable(true);
		}

		@Override
		public void onResponse(String deviceId, GarveRiaCommand command)
		{
			Log.i("EASY_SETUP_SCHEDULE_KEY",
					"mSendCommandCallback(), onResponse(), deviceId = "
							+ deviceId + ", command = " + command.getCmd()
							+ ", code = " + command.getCode());

			// CallbackParser turns the raw command into a message whose what is a
			// Define.CallbackState ordinal. A null message or any other state is ignored.
			CommandMessage message = CallbackParser.getCommandObject(deviceId,
					command);
			if (message != null)
			{

				if (message.what == Define.CallbackState.DO_MANUAL_WATERING_SUCCESS
						.ordinal())
				{ //手动浇水
					mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
					ManualInfoBean mManualInfoBean = (ManualInfoBean) message.getObject();
					Log.i("ManualWateringActivity",
							"onResponse(), do manual watering success, doWatering = "
									+ (message.getObject()));	
					// The returned info is stored before posting, because handler reads
					// getIsWatering from mDeviceBean to decide between starting the countdown and
					// clearing it.
					setManualBean(mManualInfoBean);
					handler.sendMessage(handler
							.obtainMessage(Status.do_manual_watering_success
									.ordinal()));
				}
				else if (message.what == Define.CallbackState.DO_MANUAL_WATERING_FAIL
						.ordinal())
				{
					Log.i("ManualWateringActivity",
							"onResponse(), do manual watering fail");
					mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
					handler.sendMessage(handler
							.obtainMessage(Status.do_manual_watering_fail
									.ordinal()));
				}
				else if (message.what == Define.CallbackState.DO_SKIP_WATERING_SUCCESS
						.ordinal())
				{ //跳过浇水
					Log.i("ManualWateringActivity",
							"onResponse(), do skip watering success");
					handler.sendMessage(handler
							.obtainMessage(Status.do_skip_watering_success
									.ordinal()));
				}
				else if (message.what == Define.CallbackState.DO_SKIP_WATERING_FAIL
						.ordinal())
				{
					Log.i("ManualWateringActivity",
							"onResponse(), do skip watering fail");
					handler.sendMessage(handler
							.obtainMessage(Status.do_skip_watering_fail
									.ordinal()));
				}
			}
		}

		@Override
		public void onSendOut(String deviceId, GarveRiaCommand command)
		{
			CallbackParser.showSendCommandMessage(deviceId, command);
		}

	}
	
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == Status.do_manual_watering_success.ordinal())
			{

				// When the stored info reports watering, the countdown runs over
				// manualWateringArray. Otherwise the popup and timer are cleared and the list is
				// rebuilt.
				if (mDeviceBean.getManualInfoBean().getIsWatering()
						.equals(String.valueOf(MANUAL_WATERING_ON)))
				{
					startCountdown(manualWateringArray);
				}
				else
				{
					cleanCountingView();
					initZoneListView();
				}
			}
			else if (msg.what == Status.do_manual_watering_fail.ordinal())
			{
				UIUtils.showToast(mContext, getResources().getString(
						R.string.watering_duration_toast_do_manual_fail));
			}
			else if (msg.what == Status.do_skip_watering_success.ordinal())
			{
				Log.d("test","msg.what == Status.do_skip_watering_success.ordinal()");
				// The next queued zone is taken here, and its new timer replaces the timer of the
				// skipped zone inside startCountdown.
				startCountdown(manualWateringArray);

				counting_skip.setClickable(true);
				counting_stop.setClickable(true);
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
			
			}
			else if (msg.what == Status.do_skip_watering_fail.ordinal())
			{
				UIUtils.showToast(mContext, getResources().getString(
						R.string.watering_duration_toast_do_skip_fail));
				counting_skip.setClickable(true);
				counting_stop.setClickable(true);
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
			
			}
			
		}
	};
	
	/** Dialog handler */
	public Handler mDialogHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// msg.what must be an ACTION ordinal; any other value is out of range for the values()
			// array.
			ACTION state = ACTION.values()[msg.what];
			switch (state)
			{
				case SHOW_DIALOG:
					// A show request is skipped while a dialog already exists, so repeated
					// requests keep a single dialog. Dismissing sets the field to null, so the
					// next request creates a new dialog.
					if (mProgressDialog == null)
					{
						mProgressDialog = new ProgressDialog(
								ManualWateringActivity.this);
						mProgressDialog.show();
					}
					break;
				case DISMISS_DIALOG:
					if (mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					break;
				default:
					break;
			}
		};
	};
	/**
	 * zone时长有改动时刷新各zone的时间段
	 */
	private void updateZoneList()
	{
		 startTime=getDeviceTime(Long.toString(System.currentTimeMillis()/(long)1000));
		
	     int sum=0;
	     for(int i=0;i<zoneTimeArray.size();i++)
	     {		    	
	    	// zoneTimeArray and wateringZoneArray hold the same keys in the same sorted order, so
	    	// index i refers to the same zone in both.
	    	final int zonetime=wateringZoneArray.valueAt(i);	    
	    	 
	     	//zone时间段
	     	zoneTimeArray.valueAt(i).setText(getWateringTime(startTime,sum ,sum+zonetime));
	     	sum+=zonetime;
	   }
	}
		
	/**
	 * 将时间戳(秒)转成当天的分钟数
	 * 
	 * @param timestamp
	 * @return
	 */
	private int getDeviceTime(String timestamp)
	{
		Locale locale = Locale.US;
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", locale);
		// Appending "000" to the seconds string turns it into milliseconds for Date; the hour and
		// minute are then read in the default time zone.
		Date date = new Date(Long.parseLong(timestamp
				+ "000"));

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		String s = formatter.format(cal.getTime());
		// For example, "13:30" gives 13*60+30 = 810; the result always lies between 0 and 1439.
		int timer=Integer.parseInt(s.split(":")[0])*60+Integer.parseInt(s.split(":")[1]);
		return timer;

	}
	private String getWateringTime(int start_time,int offset1,int offset2)
	{
		// Both offsets are minutes after start_time, so the slot runs from start_time+offset1 to
		// start_time+offset2.
		int start=start_time+offset1;
		int end_time=start_time+offset2;
		String StartTime=minToHour(start);
		String EndTime=minToHour(end_time);		
		return StartTime+" - "+EndTime;
		
	}
	
	 private String minToHour(int time)
	 {
		int minutes = time%60;
		String ft;
		// time/60 is an integer division, so the hour is already whole. Hours 0 to 11 are AM and
		// 12 shows as 12 PM. Hours 13 to 23 have 12 taken off, so 810 gives "01:30 PM". Hours of
		// 24 or more have 24 taken off and show as the next morning, so 1470 gives "00:30 AM".
		if(Math.floor(time/60)<12)
		{
			ft = String.format("%02d:%02d AM",(int)Math.floor(time/60), minutes);
		}
		else if (Math.floor(time/60) == 12)
		{
			ft = String.format("%02d:%02d PM",(int)Math.floor(time/60), minutes);
		}
		else if (Math.floor(time/60) >= 24)
		{
			ft = String.format("%02d:%02d AM", (int)(Math.floor(time/60)-24), minutes);
		}
		else 
		{
			ft = String.format("%02d:%02d PM",(int)(Math.floor(time/60)-12), minutes );
		}					
		
		return ft;	 
	 }
	
	
	@Override
	public void onBackPressed()
	{
		// While the stored info says a manual run is on, back only sends the off command and keeps
		// the screen open; otherwise the activity finishes. The null check covers a bean that has
		// not yet received any manual info.
		if(mDeviceBean.getManualInfoBean() != null
				&& mDeviceBean.getManualInfoBean().getIsManualWatering().equals(String.valueOf(MANUAL_WATERING_ON)))
		{
			mApp.doManualWatering(mDeviceBean.getDeviceId(), "",
					MANUAL_WATERING_OFF, "", mCommandCallback);
		}
		else
		{
			this.finish();
		}
	}
}
