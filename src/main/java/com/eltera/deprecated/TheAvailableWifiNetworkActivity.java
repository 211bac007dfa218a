/*
 * Lets the user choose the Wi-Fi network a device should join, either from the device's scan list
 * or by typing a name. A rescan connects to the device, then scans, then fetches the scan list.
 * Each reply goes through Callback into mCallbackHandler, which rebuilds the rows or opens the
 * next screen. Rows are the scanned networks sorted by signal, plus a last entry that opens a
 * manual form. An open network is sent at once to connectWifi or changeWifi under a non-cancelable
 * progress dialog owned by mHandler; a secured one opens PassWordInputActivity with the device
 * bean.
 */
package com.eltera.deprecated;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetro.callback.ConnectCallback;
import com.eltera.cloud.Define;
import com.eltera.cloud.WLANPoint;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.HostWifiBean;
import com.eltera.cloud.bean.WifiBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.ConnectionFailActivity;
import com.eltera.wetti.activity.GAActivity;
import com.eltera.wetti.adapter.SelectWifiAdapter;
import com.eltera.wetti.adapter.WifiAdapter;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.entity.Wifi;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.util.ArrayList;
import java.util.List;

public class TheAvailableWifiNetworkActivity extends GAActivity {
	private SelectWifiAdapter mSelectWifiAdapter;
	private ListView mLvWifi;
	private List<WLANPoint> mWifiSource;
	private String[] mArrWifiName;
	private Integer[] mArrSignalImage;
	private Integer[] mArrLockImage;
	private Button btnRescan;
	private View viewDetailWifi;
	private EditText etNetworkName;
	private LinearLayout lSecurity;
	private Button bStatusSecurity;
	private TextView tvBarLeft, tvBarRight;
	private TextView mTvTitle, tvHint;
	/**
	 * Device id from the intent's device bean; every scan, list and connect call targets it, and
	 * the connect paths write it back into the bean.
	 */
	String mCurDevId = null;

	/**
	 * Reserved extender settings, passed on to PassWordInputActivity; when mReserveExtName is
	 * non-empty its name, security and password replace the chosen open network's values, and on
	 * the list path its channel does too.
	 */
	private String mReserveExtName = "";
	private String mReserveSecurity = "";
	private String mReservePassword = "";
	private String mReserveChannel = "";
	private String mReserveIsManual = "";

	private String mNetworkName = "";
	/**
	 * Security choices for the manual form; getPosition searches here, and index 0 ("NONE") is
	 * both the default and the value that skips the password screen.
	 */
	private String[] mStrSecurity = new String[] { "NONE", "WEP", "WPAPSK/AES",
			"WPAPSK/TKIP", "WPA2PSK/AES", "WPA2PSK/TKIP" };
	private String mChoiceSecurity = mStrSecurity[0];

	private DeviceBean mDeviceBean;
	static WettiApplication mApp;
	private static String TAG = "TheAvailableWifiNetworkActivity";
	private ArrayList<Wifi> mArrWifi;
	public static final String SER_KEY = "com.eltera.deprecated.TheAvailableWifiNetworkActivity";
	private WifiAdapter mWifiAdapter;
	/**
	 * Latest created instance; the handlers and the security dialog reach the activity through it,
	 * so they act on the newest one.
	 */
	static TheAvailableWifiNetworkActivity mActivity;
	/**
	 * Created only by SHOW_DIALOG while null and set back to null by DISMISS_DIALOG, so at most
	 * one progress dialog is open.
	 */
	ProgressDialog mProgressDialog;
	/**
	 * Set from the "changeWifi" extra on each create; being static, it holds the value from the
	 * most recently created instance.
	 */
	public static boolean change_wifi = false;
	/**
	 * SSID the device already had: empty routes a connect to connectWifi, anything else to
	 * changeWifi.
	 */
	private String wifiSSID = "";

	/**
	 * Codes for mHandler, sent by ordinal and mapped back with values(), so senders and the
	 * handler depend on this order.
	 */
	enum ACTION {
		SHOW_DIALOG, DISMISS_DIALOG, START_SCAN,
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_the_availbale_wifi_network);
		mActivity = this;
		mApp = (WettiApplication) getApplication();
		// The device bean must be in the intent under this key, or getDeviceId below throws.
		mDeviceBean = (DeviceBean) getIntent().getSerializableExtra(
				SelectMethodOfNetworkConfigurationActivity.class.getName());
		change_wifi = getIntent().getBooleanExtra("changeWifi", false);
		mCurDevId = mDeviceBean.getDeviceId();
		// When the bean carries no wifi bean the NullPointerException is caught and wifiSSID stays
		// empty, which later sends a choice to connectWifi.
		try{
			wifiSSID = mDeviceBean.getWifiBean().getSsid();
			Log.d(TAG, "last wifi SSID = " + wifiSSID);
		}catch(NullPointerException e){
			Log.d(TAG, "last wifi SSID = null");
			e.printStackTrace();
		}
		init();
		// Only raises the progress dialog; START_SCAN takes no action in mHandler, so rows appear
		// only once a scan-list result reaches mCallbackHandler.
		getDevWifiInfo();
	}

	/**
	 * Rebinds the list to a new adapter over the three parallel arrays, which share one length
	 * with the add-network row last; the click listener gets the signal array so it can spot that
	 * row.
	 */
	private void createScanList() {
		Log.i(TAG, "createScanList()");
		mLvWifi = (ListView) findViewById(R.id.lvWifi);
		mSelectWifiAdapter = new SelectWifiAdapter(getApplicationContext(),
				mArrWifiName, mArrLockImage, mArrSignalImage);
		mLvWifi.setAdapter(mSelectWifiAdapter);
		mLvWifi.setOnItemClickListener(clickItemListWifi(mArrSignalImage));
		mLvWifi.setVisibility(View.VISIBLE);
		btnRescan.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts in list mode: the manual form is hidden and the right bar button invisible until the
	 * add-network row is tapped.
	 */
	private void init() {
		Log.i(TAG, "init()");
		viewDetailWifi = findViewById(R.id.viewDetailWifi);
		viewDetailWifi.setVisibility(View.GONE);

		etNetworkName = (EditText) findViewById(R.id.etNetworkName);
		lSecurity = (LinearLayout) findViewById(R.id.lSecurity);
		lSecurity.setOnClickListener(myClick);
		bStatusSecurity = (Button) findViewById(R.id.bStatusSecurity);
		bStatusSecurity.setOnClickListener(myClick);

		btnRescan = (Button) findViewById(R.id.btnRescan);
		btnRescan.setOnClickListener(myClick);

		tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		tvBarLeft.setOnClickListener(myClick);
		tvBarRight = (TextView) findViewById(R.id.tvBarRight);
		tvBarRight.setOnClickListener(myClick);
		mTvTitle = (TextView) findViewById(R.id.tvTitle);

		tvHint = (TextView) findViewById(R.id.tvHint);

		tvBarRight.setVisibility(View.INVISIBLE);

		mTvTitle.setText(getString(R.string.add_spk));
	}

	private AdapterView.OnItemClickListener clickItemListWifi(
			final Integer[] array) {
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				// The last row switches to the manual form, e.g. index 3 of 4 rows; in the one-row
				// empty state index 0 is this row, so mWifiSource is never read then.
				if (array.length == i + 1) {
					mLvWifi.setVisibility(View.GONE);
					btnRescan.setVisibility(View.GONE);
					viewDetailWifi.setVisibility(View.VISIBLE);
					tvBarRight.setVisibility(View.VISIBLE);
					tvHint.setText(getResources().getString(
							R.string.TheAvailableWifiNetworkActivity_message2));
				} else {
					// Other rows index mWifiSource directly, since initViewForAdapter built rows
					// in that list's order.
					mApp.setSsidOfHomeWifi(mWifiSource.get(i).mSSID);
					mApp.setSecurityOfHomeWifi(mWifiSource.get(i).mSecurity);
					mApp.setChannelOfHomeWifi(mWifiSource.get(i).mChannel);
					mApp.setIsManualOfHomeWifi("0");
					Log.i(TAG, "onItemClick(), ssid = " + mWifiSource.get(i).mSSID + ", security = " + mWifiSource.get(i).mSecurity + ", Singal = " + mWifiSource.get(i).mSignal + ", Channel = " + mWifiSource.get(i).mChannel + ", IsManual = 0");
					// "NONE" in any case connects at once with an empty password; any other
					// security goes to the password screen.
					if (mWifiSource.get(i).mSecurity.equalsIgnoreCase("NONE")) {
						HostWifiBean hostWifiBean = new HostWifiBean();
						hostWifiBean.setEnable(true);
						hostWifiBean.setSSID(mWifiSource.get(i).mSSID);
						hostWifiBean.setSecurity(mWifiSource.get(i).mSecurity);
						hostWifiBean.setPassword("");
						hostWifiBean.setChannel(mWifiSource.get(i).mChannel);

						String name = mWifiSource.get(i).mSSID;
						if (name.length() > 32) {
							name = name.substring(0, 32);
						}

						String encrypt = "";
						String security = mWifiSource.get(i).mSecurity;
						String channel = mWifiSource.get(i).mChannel;

						// A reserved extender name overrides the chosen network's name, security,
						// password and channel.
						if (!mReserveExtName.equalsIgnoreCase("")) {
							name = mReserveExtName;
							security = mReserveSecurity;
							encrypt = mReservePassword;

							channel = mReserveChannel;
						}

						Log.i(TAG, "onItemClick(), name for EXT mode = " + name);

						WifiBean wifiBean = new WifiBean();
						mDeviceBean.setDeviceId(mCurDevId);
						wifiBean.setSsid(name);
						wifiBean.setSecurity(security);
						wifiBean.setPassword(encrypt);
						wifiBean.setIsManual("0");
						wifiBean.setChannel(channel);
						mDeviceBean.setWifiBean(wifiBean);

						// An empty previous SSID means a first setup through connectWifi with
						// getUserId; otherwise the device's network is changed.
						if(wifiSSID.equalsIgnoreCase("")){
							mApp.connectWifi(mDeviceBean,
								mApp.getUserId(mActivity), new Callback(wifiBean));
						}else{
							mApp.changeWifi(mDeviceBean, new Callback(wifiBean));
						}
						
						// The dialog stays up until a connect or change result posts
						// DISMISS_DIALOG.
						mHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());

					} else {
						// Marks this as a list choice; the password screen receives the reserve
						// values and the device bean.
						mReserveIsManual = "0";

						Intent intent = new Intent(
								TheAvailableWifiNetworkActivity.this,
								PassWordInputActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("mReserveExtName", mReserveExtName);
						bundle.putString("mReserveSecurity", mReserveSecurity);
						bundle.putString("mReservePassword", mReservePassword);
						bundle.putString("mReserveChannel", mReserveChannel);
						bundle.putString("mReserveIsManual", mReserveIsManual);
						bundle.putSerializable(SER_KEY, mDeviceBean);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		};

		return listener;
	}

	/**
	 * Linear search ignoring case; count moves with i, so it reaches the array length only when
	 * nothing matched. E.g. "wep" gives 1 and an unknown name gives -1, which leaves the
	 * single-choice dialog with no item checked.
	 */
	private int getPosition(String strCmp) {
		int count = 0;

		for (int i = 0; i < mStrSecurity.length; i++, count++) {
			if (mStrSecurity[i].equalsIgnoreCase(strCmp))
				break;
		}

		if (count != mStrSecurity.length) {
			return count;
		} else {
			return -1;
		}
	}

	private void getDevWifiInfo() {
		// add progress
		mHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
		Log.i(TAG, "getDevWifiInfo(), do scan wifi");
		mHandler.sendEmptyMessage(ACTION.START_SCAN.ordinal());
	}

	/**
	 * One listener for the security picker, both bar buttons and rescan, chosen by which view was
	 * clicked.
	 */
	private View.OnClickListener myClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.equals(lSecurity) || v.equals(bStatusSecurity)) {
				int posi = getPosition(mChoiceSecurity);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						mActivity);
				alertDialog.setSingleChoiceItems(mStrSecurity, posi,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int position) {
								mChoiceSecurity = mStrSecurity[position];
								bStatusSecurity.setText(mChoiceSecurity);
								dialog.dismiss();
							}
						});
				alertDialog.show();
			} else if (v.equals(tvBarLeft)) {
				if (viewDetailWifi.getVisibility() == View.VISIBLE) {
					etNetworkName.setText("");
					bStatusSecurity.setText(mStrSecurity[0]);
					mChoiceSecurity = mStrSecurity[0];
					viewDetailWifi.setVisibility(View.GONE);
					tvBarRight.setVisibility(View.GONE);
					tvHint.setText(getResources().getString(
							R.string.TheAvailableWifiNetworkActivity_message1));

					mLvWifi.setVisibility(View.VISIBLE);
					btnRescan.setVisibility(View.VISIBLE);
				} else {
					mProgressDialog = null;
					onBackPressed();
				}
			} else if (v.equals(tvBarRight)) {
				mNetworkName = etNetworkName.getText().toString();

				// An empty name only shows a toast; nothing is stored or sent.
				if (mNetworkName.equalsIgnoreCase("")) {
					Toast.makeText(
							mActivity,
							mActivity
									.getResources()
									.getString(
											R.string.TheAvailableWifiNetworkActivity_name_null_message),
							Toast.LENGTH_SHORT).show();
				} else {
					Log.i(TAG, "onClick(), mNetworkName = " + mNetworkName
							+ ", mChoiceSecurity = " + mChoiceSecurity
							+ ", mIsManual = 1");

					// Manual entries have no known channel, so "0" is stored, with IsManual "1"
					// instead of the list path's "0".
					mApp.setSsidOfHomeWifi(mNetworkName);
					mApp.setSecurityOfHomeWifi(mChoiceSecurity);
					mApp.setChannelOfHomeWifi("0");
					mApp.setIsManualOfHomeWifi("1");

					if (mChoiceSecurity.equalsIgnoreCase("NONE")) {
						HostWifiBean hostWifiBean = new HostWifiBean();
						hostWifiBean.setEnable(true);
						hostWifiBean.setSSID(mNetworkName);
						hostWifiBean.setSecurity(mChoiceSecurity);
						hostWifiBean.setPassword("");
						hostWifiBean.setChannel("0");
						// Unlike the list path, this path stores the host wifi bean on the device
						// bean.
						mDeviceBean.setHostWifiBean(hostWifiBean);

						String name = mNetworkName;
						if (name.length() > 32) {
							name = name.substring(0, 32);
						}

						String encrypt = "";

						// The reserve security is written into mChoiceSecurity itself, so it stays
						// in that field after this call.
						if (!mReserveExtName.equalsIgnoreCase("")) {
							name = mReserveExtName;
							mChoiceSecurity = mReserveSecurity;
							encrypt = mReservePassword;
						}

						Log.i(TAG, "onClick(), name for EXT mode = " + name);

						WifiBean wifiBean = new WifiBean();
						mDeviceBean.setDeviceId(mCurDevId);
						wifiBean.setSsid(name);
						wifiBean.setSecurity(mChoiceSecurity);
						wifiBean.setPassword(encrypt);
						wifiBean.setChannel("0");
						wifiBean.setIsManual("1");
						mDeviceBean.setWifiBean(wifiBean);

						// This connectWifi call passes getLoginId, while the list path passes
						// getUserId.
						if(wifiSSID.equalsIgnoreCase("")){
							mApp.connectWifi(mDeviceBean,
								mApp.getLoginId(mActivity), new Callback(wifiBean));
						}else{
							mApp.changeWifi(mDeviceBean, new Callback(wifiBean));
						}
						mHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
					} else {
						mReserveIsManual = "1";

						Intent intent = new Intent(
								TheAvailableWifiNetworkActivity.this,
								PassWordInputActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("mReserveExtName", mReserveExtName);
						bundle.putString("mReserveSecurity", mReserveSecurity);
						bundle.putString("mReservePassword", mReservePassword);
						bundle.putString("mReserveChannel", mReserveChannel);
						bundle.putString("mReserveIsManual", mReserveIsManual);
						bundle.putSerializable(SER_KEY, mDeviceBean);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			} else if (v.equals(btnRescan)) {
				Log.i(TAG, "onClick(), do rescan wifi");
				mHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
				mApp.connect(mCurDevId, mConnectCallback);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what must be an ACTION ordinal; any other value throws on the array lookup.
			ACTION action = ACTION.values()[msg.what];
			switch (action) {
			case SHOW_DIALOG:
				if (mProgressDialog == null) {
					mProgressDialog = ProgressDialog.show(mActivity,
							getResources().getString(R.string.updating));
					mProgressDialog.setCanceledOnTouchOutside(false);
					// The dialog cannot be cancelled by the user, so it closes only through
					// DISMISS_DIALOG or another dismissal.
					mProgressDialog.setCancelable(false);
					// A dismissal from elsewhere finishes this activity. DISMISS_DIALOG removes
					// this listener first, so a scan list or a connect result keeps it open.
					mProgressDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									finish();
								}
							});
				}
				break;
			case DISMISS_DIALOG:
				// A second DISMISS_DIALOG finds the reference null and does nothing, as when
				// onError sends one just before GET_SCANLIST_FAIL sends another.
				if (mProgressDialog != null) {
					mProgressDialog.setOnDismissListener(null);
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			case START_SCAN:
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles command results on the thread that created the activity; msg.what is a
	 * Define.CallbackState ordinal set by Callback.
	 */
	private Handler mCallbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Define.CallbackState state = Define.CallbackState.values()[msg.what];
			switch (state) {
			// Both scan outcomes fetch the list, so a failed scan still shows whatever list the
			// device returns.
			case SCAN_WIFI_SUCCESS:
				Log.i(TAG, "callbackHandler(), scan wifi success");
				mApp.getScanList(mCurDevId, TheAvailableWifiNetworkActivity.this.new Callback(null));
				break;
			case SCAN_WIFI_FAIL:
				Log.i(TAG, "callbackHandler(), scan wifi fail");
				mApp.getScanList(mCurDevId, TheAvailableWifiNetworkActivity.this.new Callback(null));
				break;
			case GET_SCANLIST_SUCCESS:
				Log.i(TAG, "callbackHandler(), get scan list success");
				mHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				// A null list shows the empty state with only the add-network row; a non-null but
				// empty list just closes the dialog and keeps the current rows.
				if (msg.obj != null) {
					Log.i(TAG, "callbackHandler(), scan list success, 1");
					if (((List) msg.obj).size() > 0) {
						Log.i(TAG, "callbackHandler(), scan list success, 2");
						// Entries with an empty SSID are dropped before sorting, so they never
						// become rows.
						List<WLANPoint> listTest = mActivity.listFilter((List<WLANPoint>) msg.obj);
						mActivity.initViewForAdapter(sortWifiList(listTest));
					}
				} else {
					Log.i(TAG, "callbackHandler(), msg == null");
					Toast.makeText(
							mActivity,
							mActivity
									.getResources()
									.getString(
											R.string.TheAvailableWifiNetworkActivity_not_find_message),
							Toast.LENGTH_LONG).show();
					mActivity.initViewForNullApapter();
				}
				break;
			case GET_SCANLIST_FAIL:
				Log.i(TAG, "callbackHandler(), get scan list fail");
				mHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				Toast.makeText(
						mActivity,
						mActivity
								.getResources()
								.getString(
										R.string.TheAvailableWifiNetworkActivity_not_find_message),
						Toast.LENGTH_LONG).show();
				mActivity.initViewForNullApapter();
				break;
			// Connect and change successes both open ConnectToWifiScreenActivity with the updated
			// device bean.
			case CONNECT_WIFI_SUCCESS:
				Log.i(TAG, "callbackHandler(), connect wifi success");
				mHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				Intent intent = new Intent(TheAvailableWifiNetworkActivity.this, ConnectToWifiScreenActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(SER_KEY, mDeviceBean);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			// Connect and change failures both open ConnectionFailActivity with only the device
			// id.
			case CONNECT_WIFI_FAIL:
				Log.i(TAG, "callbackHandler(), connect wifi fail");
				mHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				Intent intent1 = new Intent(TheAvailableWifiNetworkActivity.this, ConnectionFailActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("mDeviceId", mCurDevId);
		        intent1.putExtras(bundle1);
				startActivity(intent1);
				break;
			case CHANGE_WIFI_SUCCESS:
				Log.i(TAG, "callbackHandler(), change wifi success");
				mHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				Intent intent2 = new Intent(TheAvailableWifiNetworkActivity.this, ConnectToWifiScreenActivity.class);
		        Bundle bundle2 = new Bundle();
		        bundle2.putSerializable(SER_KEY, mDeviceBean);
		        intent2.putExtras(bundle2);
		        startActivity(intent2);
				break;
			case CHANGE_WIFI_FAIL:
				Log.i(TAG, "callbackHandler(), change wifi fail");
				mHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				Intent intent3 = new Intent(TheAvailableWifiNetworkActivity.this, ConnectionFailActivity.class);
				Bundle bundle3 = new Bundle();
				bundle3.putString("mDeviceId", mCurDevId);
				intent3.putExtras(bundle3);
				startActivity(intent3);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Turns command replies into mCallbackHandler messages; mWifiBean is the network being
	 * applied, or null for scan and list requests.
	 */
	class Callback implements SendCommandCallback {
		private WifiBean mWifiBean;

		public Callback(WifiBean wifiBean) {
			mWifiBean = wifiBean;
		}

		@Override
		public void onResponse(String peerId, GarveRiaCommand command) {
			Log.i(TAG, "mSendCommandCallback(), onResponse(), peerId = "
					+ peerId + ", command = " + command.getCmd());
			CommandMessage mCommandMessage = CallbackParser.getCommandObject(
					peerId, command);
			Message msg = mCallbackHandler.obtainMessage();
			msg.what = mCommandMessage.getWhat();

			// Scan and list replies carry the parser's payload, i.e. the scan list; other replies
			// carry the wifi bean this callback was made with.
			if (command.getCmd().equalsIgnoreCase("get_scan_list")
					|| command.getCmd().equalsIgnoreCase("scan_wifi")) {
				msg.obj = mCommandMessage.getObject();
			} else {
				msg.obj = mWifiBean;
			}

			mCallbackHandler.sendMessage(msg);
		}

		/**
		 * Failures are mapped per command: connect_wifi and change_wifi post their fail states,
		 * scan_wifi still asks for the scan list, and get_scan_list closes the dialog and posts
		 * GET_SCANLIST_FAIL; other commands are only logged.
		 */
		@Override
		public void onError(String peerId, GarveRiaCommand command,
				int errorCode) {
			Log.i(TAG,
					"mSendCommandCallback(), onError(), peerId = " + peerId
							+ ", command = " + command.getCmd()
							+ ", errorCode = "
							+ mApp.getDescription(errorCode));
			if (command.getCmd().equalsIgnoreCase("connect_wifi"))
				mCallbackHandler.sendEmptyMessage(Define.CallbackState.CONNECT_WIFI_FAIL.ordinal());
			else if (command.getCmd().equalsIgnoreCase("scan_wifi"))
				mApp.getScanList(mCurDevId, new Callback(null));

			if (command.getCmd().equalsIgnoreCase("get_scan_list")) {
				mHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				mCallbackHandler.sendEmptyMessage(Define.CallbackState.GET_SCANLIST_FAIL.ordinal());
			}
			
			if(command.getCmd().equalsIgnoreCase("change_wifi")){
				mCallbackHandler.sendEmptyMessage(Define.CallbackState.CHANGE_WIFI_FAIL.ordinal());
			}
		}

		@Override
		public void onSendOut(String peerId, GarveRiaCommand command) {
			Log.i(TAG, "mSendCommandCallback(), onSendOut(), peerId = "
					+ peerId + ", command = " + command.getCmd());
		}
	}

	/**
	 * Returns a new list, in the same order, of entries with a non-empty SSID; an entry whose
	 * mSSID is null would throw here.
	 */
	private List<WLANPoint> listFilter(List<WLANPoint> list) {
		Log.i(TAG, "listFilter()");
		List<WLANPoint> listTmp = new ArrayList<WLANPoint>();

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).mSSID.equals("")) {
				Log.i(TAG, "listFilter(), ssid is null");
			} else
				listTmp.add(list.get(i));
		}

		return listTmp;
	}

	/**
	 * Empty state: a single add-network row with no lock icon; mWifiSource keeps its old value but
	 * is not read for this row.
	 */
	private void initViewForNullApapter() {
		mArrLockImage = new Integer[1];
		mArrSignalImage = new Integer[1];
		mArrWifiName = new String[1];

		mArrSignalImage[0] = R.drawable.btn_arrow_right_2_n;
		mArrWifiName[0] = getResources()
				.getString(
						R.string.TheAvailableWifiNetworkActivity_add_wifi_network);

		createScanList();
	}

	/**
	 * Keeps the list as mWifiSource so row i maps back to entry i, and builds n+1 rows with
	 * add-network last.
	 */
	private void initViewForAdapter(List<WLANPoint> list) {
		Log.i(TAG, "initViewForAdapter(), size = " + String.valueOf(list.size()));
		mWifiSource = list;
		mArrLockImage = new Integer[list.size() + 1];
		mArrSignalImage = new Integer[list.size() + 1];
		mArrWifiName = new String[list.size() + 1];

		for (int i = 0; i < list.size(); i++) {
			mArrWifiName[i] = list.get(i).mSSID;
			// Here the check is case-sensitive, so any security other than exactly "NONE" gets the
			// lock icon.
			if (!list.get(i).mSecurity.equals("NONE"))
				mArrLockImage[i] = R.drawable.ico_lock;
			else
				mArrLockImage[i] = null;

			String singalLevel = list.get(i).mSignal;
			// an empty signal level is shown as the weakest
			if (singalLevel.equals(""))
				singalLevel = "-99";
			// Buckets of 20: e.g. "75" gives ico_wifi04 and the empty-level default -99 gives
			// ico_wifi01; a non-numeric level throws NumberFormatException.
			if (Integer.valueOf(singalLevel) >= 80) {
				mArrSignalImage[i] = R.drawable.ico_wifi05;
			} else if (Integer.valueOf(singalLevel) >= 60) {
				mArrSignalImage[i] = R.drawable.ico_wifi04;
			} else if (Integer.valueOf(singalLevel) >= 40) {
				mArrSignalImage[i] = R.drawable.ico_wifi03;
			} else if (Integer.valueOf(singalLevel) >= 20) {
				mArrSignalImage[i] = R.drawable.ico_wifi02;
			} else {
				mArrSignalImage[i] = R.drawable.ico_wifi01;
			}
		}

		mArrSignalImage[list.size()] = R.drawable.btn_arrow_right_2_n;
		mArrWifiName[list.size()] = getResources()
				.getString(
						R.string.TheAvailableWifiNetworkActivity_add_wifi_network);

		createScanList();
	}

	// an empty signal level counts as the weakest, as in initViewForAdapter
	private int signalOf(WLANPoint point) {
		// Like initViewForAdapter, a non-numeric level throws here.
		return point.mSignal.equals("") ? -99 : Integer.valueOf(point.mSignal);
	}

	// Sort the WiFi List //
	private List<WLANPoint> sortWifiList(List<WLANPoint> list) {
		List<WLANPoint> listWifiAP = list;
		Log.i(TAG, "sortWifiList(), size = "
				+ String.valueOf(listWifiAP.size()));

		// a single entry is already sorted; the passes below would drop it
		if (list.size() < 2) {
			return listWifiAP;
		}

		// Each of the n passes carries the weaker of each pair rightward, giving descending signal
		// order. E.g. signals 20, 50, 80 become 50, 80, 20 after one pass and 80, 50, 20 after
		// two.
		for (int i = 0; i < list.size(); i++) {
			List<WLANPoint> newSI = new ArrayList<WLANPoint>();
			for (int j = 0; j < list.size() - 1; j++) {
				// When j+1 is stronger it is emitted first and j is written into slot j+1, so j is
				// compared again against the next entry.
				if (signalOf(listWifiAP.get(j)) < signalOf(listWifiAP.get(j + 1))) {
					List<WLANPoint> list2 = new ArrayList<WLANPoint>();
					list2.add(listWifiAP.get(j));
					newSI.add(listWifiAP.get(j + 1));

					// At the last pair both entries are emitted, so every pass keeps all n
					// entries.
					if (j == list.size() - 2) {
						newSI.add(listWifiAP.get(j));
					} else {
						// On the first pass listWifiAP is the caller's list, so this write changes
						// that list.
						listWifiAP.set(j + 1, list2.get(0));
					}
				} else {
					newSI.add(listWifiAP.get(j));
					if (j == list.size() - 2) {
						newSI.add(listWifiAP.get(j + 1));
					}
				}
			}
			listWifiAP = newSI;
		}

		return listWifiAP;
	}
	
	/**
	 * Both connect outcomes start a scan; its reply then goes through mCallbackHandler's scan
	 * cases to the list fetch.
	 */
	private ConnectCallback mConnectCallback = new ConnectCallback() {
		@Override
		public void onFailure(String peerId, int connectionCode) {
			Log.i(TAG, "connectCallback(), connect fail");
			mApp.scanWifi(mCurDevId, new Callback(null));
		}
		
		@Override
		public void onSuccess(String peerId, int cid) {
			Log.i(TAG, "connectCallback(), connect success, peerId = " + peerId + ", cid = " + cid);
			mApp.scanWifi(mCurDevId, new Callback(null));
		}
	};
}
