/*
 * First step of device setup. The user picks a location through ZipCodeActivity, which opens only
 * once both location permissions are granted, can toggle smart weather, and presses Next to push
 * time and location to the device through the WettiApplication. Each command reports back through
 * a CommandCallback, which posts a Define.CallbackState ordinal to its own handler. That handler
 * either sends the next command or dismisses the progress dialog. A successful set time leads to
 * set zip code, and a successful set zip code opens DeviceSetupStep2Activity. mDeviceBean is
 * shared by every step and carries the TimeBean and LocationBean built from the zip code result.
 */
package com.eltera.deprecated;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eltera.cloud.Define;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.LocationBean;
import com.eltera.cloud.bean.TimeBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.GAActivity;
import com.eltera.wetti.activity.ZipCodeActivity;
import com.eltera.wetti.customview.ProgressDialog;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceSetupStep1Activity extends GAActivity implements View.OnClickListener {
    /**
     * Extra key under which the device bean is handed to DeviceSetupStep2Activity.
     */
    public static final String SER_KEY = "com.eltera.wetti.activity.DeviceSetupStepActivity";
    /**
     * Request code that routes the ZipCodeActivity result in onActivityResult.
     */
    public static final int ZIPCODESETTING = 347;
    /**
     * Extra keys read from the ZipCodeActivity result: zip code, city, UTC offset text such as
     * "-08:00", and daylight saving flag.
     */
    public static final String ZIPCODE = "zipcode";
    public static final String ZIPCODE_CITY = "zipcode_city";
    public static final String ZIPCODE_ZONE = "zipcode_zone";
    public static final String ZIPCODE_DST = "zipcode_dst";
    public static final int DATETIMESETTING = 447;
    /**
     * Static, so the value set by the latest initView is seen by every instance and by any other
     * class reading it; true only for an "ap_mode" connection.
     */
    public static boolean directMode = false;
    private LinearLayout zipCodeSetting;
    private String mZipCode;
    private String mCity;
    private String mTimezone;
    private String mDaylightSavingTime;
    private TextView zipCodeText;
    private Context mContext;
    private ToggleButton aeather_switch;
    private RelativeLayout aeather_button;
    private Button setNextBtn;
    private DeviceBean mDeviceBean;
    private DeviceBean nDeviceBean;
    private LocationBean mLocationBean;
    private TimeBean mTimeBean;
    /**
     * Seconds since the epoch, not milliseconds; filled on Next and sent as the TimeBean
     * timestamp.
     */
    private long mCurrTimeStamp;
    private ProgressDialog mProgressDialog;
    private String mCurDevId;
    private WettiApplication mApp;
    private static final String DateTimeFormat = "yyyy-MM-dd HH:mm aa";
    private DateFormat DF;
    private DeviceSetupStep1Activity mActivity;
    private final String TAG = "DeviceSetupStep1Activity";
    private TextView smart_weather_text;
    private ImageView settingCancel;
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_device_setup_step1 );
        mContext = this;
        initView();
    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult ( requestCode, resultCode, data );

        // A cancelled picker or a result without an Intent leaves the current selection unchanged.
        if ( data == null || resultCode != RESULT_OK ) {
            return;
        }

        switch ( requestCode ) {

        case ZIPCODESETTING:

            mCity = data.getStringExtra ( ZIPCODE_CITY );
            // An empty or missing city shows "None", which blocks Next; the zip code, zone and DST
            // fields keep whatever an earlier result stored.
            if ( mCity == null || mCity.length() < 1 ) {
				zipCodeText.setText ( "None" );
				return;
			}
			mZipCode = data.getStringExtra ( ZIPCODE );
			mTimezone = data.getStringExtra ( ZIPCODE_ZONE );
			mDaylightSavingTime = data.getStringExtra ( ZIPCODE_DST );
			zipCodeText.setText ( mCity );
			// Called only after mTimezone is set from this result, since setZoneTime parses it.
			setZoneTime ( mDaylightSavingTime );
			break;

		default:
			break;
        }

    }

    private void initView() {
        mActivity = this;
        mApp = ( WettiApplication ) mActivity.getApplication();
        // The device bean arrives under the key of whichever screen started this one.
        if ( getIntent().hasExtra ( CheckConnectActivity.SER_KEY ) ) {
            mDeviceBean = ( DeviceBean ) getIntent().getSerializableExtra ( CheckConnectActivity.SER_KEY );
        } else {
            mDeviceBean = ( DeviceBean ) getIntent().getSerializableExtra ( SetupCompleteActivity.SER_KEY );
        }
        // initView needs a DeviceBean under one of the two keys; the bean's id is kept for the
        // disable DID command.
        mCurDevId = mDeviceBean.getDeviceId();
        zipCodeSetting = ( LinearLayout ) findViewById ( R.id.zipCodeSetting );
        zipCodeText = ( TextView ) findViewById ( R.id.zipCodeText );
        aeather_switch = ( ToggleButton ) findViewById ( R.id.aeather_switch );
        aeather_button = ( RelativeLayout ) findViewById ( R.id.aeather_button );
        smart_weather_text = ( TextView ) findViewById ( R.id.smart_weather_text );
        setNextBtn = ( Button ) findViewById ( R.id.setNextBtn );
        settingCancel = ( ImageView ) findViewById ( R.id.settingCancel );

		// The switch mirrors the device's smart weather value ("1" means on) only outside ap_mode;
		// in ap_mode it always starts off.
		if ( !mDeviceBean.getConnectMode().equals ( "ap_mode" ) ) {
			if ( mDeviceBean.getSmartWeather().equalsIgnoreCase ( "1" ) ) {
				aeather_switch.setChecked ( true );

			} else {
				aeather_switch.setChecked ( false );
			}
		} else {
			aeather_switch.setChecked ( false );

		}

		aeather_button.setOnClickListener ( this );
		zipCodeSetting.setOnClickListener ( this );
		setNextBtn.setOnClickListener ( this );
		settingCancel.setOnClickListener ( this );

		if ( mDeviceBean.getConnectMode().equalsIgnoreCase ( "ap_mode" ) )
		{
			directMode = true;
		}
		else
		{
			directMode = false;
		}
		// Formatter built with the default locale for the "yyyy-MM-dd HH:mm aa" pattern.
		DF = new SimpleDateFormat ( DateTimeFormat );
		
	}

    /**
     * Static with a WeakReference, so queued dialog messages do not keep a finished activity
     * reachable. msg.what must be an ACTION ordinal.
     */
    private static class MsgHandler extends Handler {
        private final WeakReference<DeviceSetupStep1Activity> mActivity;

        public MsgHandler ( DeviceSetupStep1Activity activity ) {
            mActivity = new WeakReference<DeviceSetupStep1Activity> ( activity );
        }

        @Override
        public void handleMessage ( Message msg ) {
            DeviceSetupStep1Activity activity = mActivity.get();
            // ACTION.values()[what] turns the ordinal back into the action; 0 is SHOW_DIALOG and 1
            // is DISMISS_DIALOG.
            ACTION state = ACTION.values() [msg.what];

            switch ( state ) {
                case SHOW_DIALOG:
                    // A null text makes showProgressDialog hide the label, so only the spinner
                    // shows.
                    activity.showProgressDialog ( null );
                    break;

                case DISMISS_DIALOG:
                    activity.dismissProgressDialog();
                    break;

                default:
                    break;
            }
        }
    }

    private enum ACTION {
        SHOW_DIALOG,
        DISMISS_DIALOG,
    }

    /**
     * Created in a field initializer on the thread building the activity, so its messages run on
     * that thread's looper. Both the confirm listener and every CommandCallback use it to show or
     * hide the progress dialog.
     */
    private final MsgHandler mDialogHandler = new MsgHandler ( this );
    /**
     * Answer to the "turn off forecast" confirm. Yes sends "0" to the device and keeps the
     * progress dialog up until the callback resolves; No only dismisses the dialog that onClick
     * already showed.
     */
    private DialogInterface.OnClickListener mSmartWateringListener = new DialogInterface.OnClickListener() {
        public void onClick ( DialogInterface dialog, int button ) {
            switch ( button ) {
                case DialogInterface.BUTTON_POSITIVE:
                    mDialogHandler.sendEmptyMessage ( ACTION.SHOW_DIALOG.ordinal() );
                    mApp.setSmartWeather ( "0", mDeviceBean.getDeviceId(), new CommandCallback() );
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    mDialogHandler.sendEmptyMessage ( ACTION.DISMISS_DIALOG.ordinal() );
                    break;
            }
        }
    };


    @SuppressLint ( "LongLogTag" )
    @Override
    public void onClick ( View v ) {
        switch ( v.getId() ) {

        case R.id.zipCodeSetting:
			// The zip code picker opens only through the permission check, either right away or
			// after the permission result.
			checkPermission();
            break;

        case R.id.aeather_button:


			// The progress dialog is shown before either branch. When the switch is on, it stays
			// up behind the confirm dialog until No or a command callback dismisses it.
			mDialogHandler.sendEmptyMessage ( ACTION.SHOW_DIALOG.ordinal() );
			// Checked means on: turning off needs confirmation, while turning on sends "1" at
			// once.
			if ( aeather_switch.isChecked() ) {
				UIUtils
						.showAlertDialog (
								this,
								R.string.info_fragment_turnoff_forecast_message,
								mSmartWateringListener );

			} else {

				mApp.setSmartWeather ( "1", mDeviceBean.getDeviceId(),
						new CommandCallback() );

			}

            break;

        case R.id.setNextBtn:
			// "None" is the text set when no city was chosen, so Next stays blocked until a zip
			// code result with a city has arrived.
			if ( zipCodeText.getText().equals ( "None" ) ) {
				UIUtils.showToast ( mContext, R.string.zip_code_null );
				return;
			}

			mTimeBean = new TimeBean();
			mCurrTimeStamp = System.currentTimeMillis() / 1000;

			Calendar cal = Calendar.getInstance ( Locale.getDefault() );
			SimpleDateFormat sdf = new SimpleDateFormat ( "Z" );
			String timezoneStr = sdf.format ( cal.getTime() );
			if ( !timezoneStr.contains ( ":" ) ) {
				timezoneStr = timezoneStr.substring ( 0, 3 ) + ":"
						+ timezoneStr.substring ( 3, timezoneStr.length() );
			}

			// From here on, mTimezone and mDaylightSavingTime must already hold a zip code result;
			// they go into the TimeBean unchanged.
			Log.i ( TAG, "TimeStamp = " + mCurrTimeStamp + ", TimeZone = "
					+ mTimezone + ", DaylightSaving = " + mDaylightSavingTime );
			mTimeBean.setTimeStamp ( Long.toString ( mCurrTimeStamp ) );
			mTimeBean.setTimeDiff ( mTimezone );
			mTimeBean.setDayLightSaving ( mDaylightSavingTime );
			// Some US offsets map to fixed region names, for example "-08:00" to "Pacific Time"
			// and "+10:00" to "Guam". Any other offset, such as "+09:00", falls back to the chosen
			// city name.
			if ( mTimezone.equals ( "-10:00" ) ) {
				mTimeBean.setCityName ( "Hawaii" );
			} else if ( mTimezone.equals ( "-11:00" ) ) {
				mTimeBean.setCityName ( "Midway Island" );
			} else if ( mTimezone.equals ( "-09:00" ) ) {
				mTimeBean.setCityName ( "Alaska" );
			} else if ( mTimezone.equals ( "-08:00" ) ) {
				mTimeBean.setCityName ( "Pacific Time" );
			} else if ( mTimezone.equals ( "-07:00" ) ) {
				mTimeBean.setCityName ( "Mountain Time" );
			} else if ( mTimezone.equals ( "-06:00" ) ) {
				mTimeBean.setCityName ( "Central Time" );
			} else if ( mTimezone.equals ( "-05:00" ) ) {
				mTimeBean.setCityName ( "Eastern Time" );
			} else if ( mTimezone.equals ( "-04:00" ) ) {
				mTimeBean.setCityName ( "Atlantic Time" );
			} else if ( mTimezone.equals ( "+10:00" ) ) {
				mTimeBean.setCityName ( "Guam" );
			} else {
				mTimeBean.setCityName ( mCity );

			}

			Log.i ( TAG, "ZipCode = " + mZipCode + ", City = " + mCity
					+ ", TimeZone = " + mTimeBean.getCityName() );

			mLocationBean = new LocationBean();
			// The country code is always "us"; only the zip code and city come from the picker.
			mLocationBean.setCountryCode ( "us" );
			mLocationBean.setZipCode ( mZipCode );
			mLocationBean.setCityName ( mCity );

			// Both beans must be attached before the command, because set time and the later set
			// zip code both read them from mDeviceBean.
			mDeviceBean.setTimeBean ( mTimeBean );
			mDeviceBean.setLocationBean ( mLocationBean );
			// The dialog stays up across the whole chain, set time then set zip code, and is
			// dismissed by the first fail state or by zip code success.
			mDialogHandler.sendEmptyMessage ( ACTION.SHOW_DIALOG.ordinal() );

			mApp.setTime ( mDeviceBean, new CommandCallback() );

            break;

        case R.id.settingCancel:
            Intent intent = new Intent ( this, MainActivity.class );
            // CLEAR_TOP with SINGLE_TOP returns to a MainActivity already in the task, closing the
            // setup screens above it instead of stacking a new copy.
            intent.setFlags ( Intent.FLAG_ACTIVITY_CLEAR_TOP
                              | Intent.FLAG_ACTIVITY_SINGLE_TOP );
            startActivity ( intent );
            break;

        default:
            break;
        }
    }

    /**
     * Inner class, so it reads and updates the activity's fields directly. A new instance is made
     * for every command, and each instance owns its own mCallbackHandler.
     */
    class CommandCallback implements SendCommandCallback {

        @SuppressLint ( "LongLogTag" )
        @Override
        public void onError ( String deviceId, GarveRiaCommand command, int errorCode ) {
            Log.i ( TAG, "mSendCommandCallback(), onError(), deviceId = "
                    + deviceId + ", command = " + command.getCmd()
                    + ", errorCode = " + mApp.getDescription ( errorCode ) );
            // set_zipcode, set_time and disable_did errors get their own fail states; an error
            // for any other command, such as smart weather, is turned into the smart weather fail
            // state.
            if ( command.getCmd().equalsIgnoreCase ( "set_zipcode" ) ) {
                // Error cases are sent through the same handler as success states, so the fail
                // branches below dismiss the dialog on the handler's thread.
                Message msg = mCallbackHandler.obtainMessage();
                msg.what = Define.CallbackState.SET_ZIPCODE_FAIL.ordinal();
                UIUtils.showToast ( mContext, "set zipcode time out!" );
                mCallbackHandler.sendMessage ( msg );
            } else if ( command.getCmd().equalsIgnoreCase ( "set_time" ) ) {
                Message msg = mCallbackHandler.obtainMessage();
                msg.what = Define.CallbackState.SET_TIME_FAIL.ordinal();
                UIUtils.showToast ( mContext, "set time time out!" );
                mCallbackHandler.sendMessage ( msg );
            } else if ( command.getCmd().equalsIgnoreCase ( "disable_did" ) ) {
                Message msg = mCallbackHandler.obtainMessage();
                msg.what = Define.CallbackState.DISABLE_DID_FAIL.ordinal();
                UIUtils.showToast ( mContext, "disable did time out!" );
                mCallbackHandler.sendMessage ( msg );
            } else {
                Message msg = mCallbackHandler.obtainMessage();
                msg.what = Define.CallbackState.SET_SMART_WEATHER_FAIL.ordinal();
                mCallbackHandler.sendMessage ( msg );
            }
        }

        @SuppressLint ( "LongLogTag" )
        @Override
        public void onResponse ( String deviceId, GarveRiaCommand command ) {
            Log.i ( TAG, "mSendCommandCallback(), onResponse(), deviceId = "
                    + deviceId + ", command = " + command.getCmd() );
            // The parser turns a device response into a CommandMessage whose what is a
            // CallbackState ordinal. A null result posts nothing, so the progress dialog stays up
            // for that command.
            CommandMessage mCommandMessage = CallbackParser.getCommandObject (
                                                 deviceId, command );
            Message msg = mCallbackHandler.obtainMessage();
            if ( mCommandMessage != null ) {
                msg.what = mCommandMessage.getWhat();
                mCallbackHandler.sendMessage ( msg );
            }
        }

        @SuppressLint ( "LongLogTag" )
        @Override
        public void onSendOut ( String deviceId, GarveRiaCommand command ) {
            // Only logs; whether a command succeeded or failed is decided in onResponse or
            // onError.
            Log.i ( TAG, "mSendCommandCallback(), onSendOut(), deviceId = "
                    + deviceId + ", command = " + command.getCmd() );
        }

        /**
         * A Handler built with no looper argument binds to the thread that creates the
         * CommandCallback. Every shown creation happens in onClick, the dialog listener or this
         * handler, all on the UI thread, so the view updates below run there.
         */
        private Handler mCallbackHandler = new Handler() {
            @SuppressLint ( "LongLogTag" )
            @Override
            public void handleMessage ( Message msg ) {
                // msg.what must be a Define.CallbackState ordinal, as set by onError and by
                // CommandMessage.getWhat().
                Define.CallbackState state = Define.CallbackState.values() [msg.what];
                Bundle bundle = new Bundle();

                switch ( state ) {
                case DISABLE_DID_SUCCESS:
				Log.i (	TAG,
						"callbackHandler(), disable DID success, devID = "
								+ mCurDevId );
				// After a successful disable DID, the same set time chain as the Next button
				// starts, reusing the beans already on mDeviceBean.
				mApp.setTime ( mDeviceBean, new CommandCallback() );
				break;
                case DISABLE_DID_FAIL:
				Log.i ( TAG, "callbackHandler(), disable DID fail" );
				UIUtils.showToast ( mContext, "disable did fail!" );
				mDialogHandler
						.sendEmptyMessage ( ACTION.DISMISS_DIALOG.ordinal() );
				break;

                case SET_TIME_SUCCESS:
				Log.i ( TAG, "callbackHandler(), set time success" );
				// Set time success is the only path that sends set zip code, so the order is
				// always time first, then location.
				mApp.setZipCode ( mDeviceBean, new CommandCallback() );
				break;

                case SET_TIME_FAIL:
				Log.i ( TAG, "callbackHandler(), set time fail" );
				UIUtils.showToast ( mContext, "set time fail!" );
				mDialogHandler
						.sendEmptyMessage ( ACTION.DISMISS_DIALOG.ordinal() );
				break;
                case SET_ZIPCODE_SUCCESS:
				Log.i ( TAG, "callbackHandler(), set zipcode success" );
				mDialogHandler
						.sendEmptyMessage ( ACTION.DISMISS_DIALOG.ordinal() );				
				/* Preparation to jump to step2 page */
				Intent intent = new Intent ( DeviceSetupStep1Activity.this,
						DeviceSetupStep2Activity.class );				
				// Both branches pass the bean under SER_KEY; ap_mode also adds a true "ap_mode"
				// boolean for step 2.
				if ( mDeviceBean.getConnectMode().equalsIgnoreCase (
						"ap_mode" ) ) {
					bundle.putSerializable ( SER_KEY, mDeviceBean );
					bundle.putBoolean ( "ap_mode", true );
					intent.putExtras ( bundle );
				} else {
					bundle.putSerializable ( SER_KEY, mDeviceBean );
					intent.putExtras ( bundle );
				}

				startActivity ( intent );
				break;

                case SET_ZIPCODE_FAIL:
				Log.i ( TAG, "callbackHandler(), set zipcode fail" );
				UIUtils.showToast ( mContext, "set zipcode fail!" );
				mDialogHandler
						.sendEmptyMessage ( ACTION.DISMISS_DIALOG.ordinal() );

				UIUtils.showToast ( mContext, R.string.set_zip_code_fail );
				break;
                case SET_SMART_WEATHER_SUCCESS:
				Log.i ( TAG,
						"callbackHandler(), set smart watering success" );
				// The success flips the stored value instead of reading it back from the device.
				// For example, a bean holding "1" where the user confirmed turning off (so "0" was
				// sent) ends as "0" with the switch unchecked. This assumes the command asked for
				// the opposite of the current value, which both callers in onClick do.
				if ( mDeviceBean.getSmartWeather().equalsIgnoreCase ( "1" ) ) {
					mDeviceBean.setSmartWeather ( "0" );
					aeather_switch.setChecked ( false );
				} else {
					mDeviceBean.setSmartWeather ( "1" );
					aeather_switch.setChecked ( true );
				}
				mDialogHandler
						.sendEmptyMessage ( ACTION.DISMISS_DIALOG.ordinal() );
				break;

                case SET_SMART_WEATHER_FAIL:
				Log.i ( TAG, "callbackHandler(), set smart watering fail" );
				UIUtils.showToast ( mContext, "set smart weather fail!" );
				mDialogHandler
						.sendEmptyMessage ( ACTION.DISMISS_DIALOG.ordinal() );
				break;

                default:
                    break;
                }
            }

        };

    }

    /**
     * Works in whole hours. The local offset is divided by 3600000 using integer division, so
     * -18000000 ms gives -5 and +5:30 (19800000 ms) gives 5.
     */
    private void setZoneTime ( String dst ) {
        TimeZone tz = TimeZone.getDefault();
        // 獲取本地時差
        int localOffset = tz.getOffset ( new Date().getTime() ) / ( 3600 * 1000 );
        // 獲得目標時差
        String zone = mTimezone.split ( ":" ) [0];
        // Only the part before ":" is parsed, so "-08:00" gives -8 and "+10:00" gives 10; minutes
        // are ignored.
        int targetOffset = Integer.parseInt ( zone );

        Calendar targetDate = Calendar.getInstance();

        boolean isDST = tz.inDaylightTime ( targetDate.getTime() );
        int dst_offset = isDST ? 1 : 0;
        Log.i ( TAG, localOffset + "," + targetOffset + "," + isDST + "," + dst_offset );

        // The hour shift is target minus local plus one during local DST. For example, target -8,
        // local -5 and no DST gives -3 hours.
        targetDate.add ( Calendar.HOUR, ( targetOffset - localOffset + dst_offset ) );
    }

    private void showProgressDialog ( String text ) {
        // One dialog is created lazily and reused for every later show and dismiss.
        if ( mProgressDialog == null ) {
            mProgressDialog = new ProgressDialog ( this );
        }

        if ( text != null ) {
            mProgressDialog.setText ( text );
        } else {
            mProgressDialog.hideText();
        }

        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Safe to call before any show, since a dialog that was never created is skipped.
        if ( mProgressDialog != null ) {
            mProgressDialog.dismiss();
        }
    }

    private void startDisableDID() {
        // Sends disable_did for the current device; its success continues into the set time chain
        // through DISABLE_DID_SUCCESS.
        mApp.disableDid ( mCurDevId, new CommandCallback() );
    }

	@TargetApi(Build.VERSION_CODES.M)
	private void checkPermission() {
		// Both fine and coarse location must be granted before the zip code picker opens.
		int permission_gps = ActivityCompat
				.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
		int permission_wifi = ActivityCompat
				.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

		if (permission_gps == PackageManager.PERMISSION_GRANTED &&
				permission_wifi == PackageManager.PERMISSION_GRANTED) {
			startActivityForResult(new Intent(this, ZipCodeActivity.class), ZIPCODESETTING);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// On Android M and above, both permissions are requested with request code 1, and the
			// answer arrives in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION},
					1 );
		}else {
			// Below M, permissions cannot be asked for at runtime, so the user only sees the no
			// permission alert.
			UIUtils.showAlertDialog(this, R.string.no_wifi_permission);
		}

	}
	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults ) {
		// The request code and grantResults are ignored; both permissions are checked again
		// directly, so the outcome is the same whichever request triggered this call.
		int permission_gps = ActivityCompat
				.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
		int permission_phone = ActivityCompat
				.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
		if (permission_gps == PackageManager.PERMISSION_GRANTED && permission_phone == PackageManager.PERMISSION_GRANTED) {
			startActivityForResult(new Intent(this, ZipCodeActivity.class), ZIPCODESETTING);
		} else {
			UIUtils.showAlertDialog(this, R.string.no_wifi_permission);
		}
	}
}
