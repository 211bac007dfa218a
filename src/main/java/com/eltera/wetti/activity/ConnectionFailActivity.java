/*
 * Shows the screen reached after a failed connection, where the user either retries or goes back
 * to choosing a network. Each button opens its target screen with clear-top and single-top flags
 * and then finishes this one. The screen also holds a ConnectCallback whose outcomes go through
 * mConnectHandler, a Handler that keeps the single progress dialog in mProgressDialog. On failure
 * the callback toasts and returns to MainActivity; on success it only finishes this screen.
 */
package com.eltera.wetti.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetro.callback.ConnectCallback;
import com.eltera.deprecated.PassWordInputActivity;
import com.eltera.deprecated.TheAvailableWifiNetworkActivity;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;

import java.util.Locale;

public class ConnectionFailActivity extends GAActivity {

    private static String TAG = "ConnectionFailActivity";

    private ProgressDialog mProgressDialog = null;

    private ConnectionFailActivity mActivity;

    private TextView mTvTryAgain;


    private TextView mTvOk;

    /**
     * Static, so it is shared by every instance of this screen and reassigned on each onCreate.
     */
    private static WettiApplication mApp = null;
    /**
     * Stays empty unless the launching intent carries a "mDeviceId" extra.
     */
    private String mDeviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connectionfail);
        mActivity = this;
        mApp = (WettiApplication) getApplication();
        if(getIntent().hasExtra("mDeviceId")){
            Log.d(TAG, "device id = " + getIntent().getStringExtra("mDeviceId"));
            mDeviceId = getIntent().getStringExtra("mDeviceId");
        }

        TextView tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
        tvBarLeft.setVisibility(View.GONE);

        TextView tvBarRight = (TextView) findViewById(R.id.tvBarRight);
        tvBarRight.setVisibility(View.GONE);

        TextView mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvTitle.setText(getString(R.string.add_spk));

        mTvTryAgain = (TextView) findViewById(R.id.tvTryAgain);
        mTvOk = (TextView) findViewById(R.id.tvOk);


        mTvTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConnectionFailActivity.this,
                        PassWordInputActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an instance of the password screen already in the
                // back stack is brought forward, and the screens above it are removed, instead of
                // a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ConnectionFailActivity.this.startActivity(intent);
                // Finishing keeps this failure screen from being reached again with Back.
                ConnectionFailActivity.this.finish();
            }
        });


        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "OK" goes back to the list of available networks rather than retrying with the
                // same network.
                Intent intent = new Intent(ConnectionFailActivity.this,
                        TheAvailableWifiNetworkActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ConnectionFailActivity.this.startActivity(intent);
                ConnectionFailActivity.this.finish();
            }
        });

        // For Spanish the two button labels drop to size 16, using the default sp unit of
        // setTextSize(float).
        if (Locale.getDefault().getLanguage().equals("es")) {
            mTvOk.setTextSize(16);
            mTvTryAgain.setTextSize(16);
        }

    }


    /**
     * Each constant's ordinal is sent as Message.what and mapped back in handleMessage through
     * values(), so reordering the constants changes the message codes.
     */
    private enum ACTION {
        SHOW_DIALOG,
        DISMISS_DIALOG;
    }

    /**
     * Dialog changes are posted to mConnectHandler rather than made here, so they run on the
     * looper thread the handler was bound to.
     */
    private ConnectCallback mConnectCallback = new ConnectCallback() {

        /**
         * Called when the connection fails.
         *
         * @param peerId          the device id that was connected to
         * @param connectionCode
         */
        @Override
        public void onFailure(String peerId, int connectionCode) {
            Log.i(TAG, "connectCallback(), connect fail");

               /* Dismiss dialog */
            mConnectHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());

            /* Toast warning message */
            Toast.makeText(mActivity, "connection fail", Toast.LENGTH_LONG).show();



            // After a failure the user goes back to MainActivity, and the flags clear any screens
            // stacked above an existing instance of it.
            Intent intent = new Intent(ConnectionFailActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }

        /**
         * Called when the connection succeeds.
         *
         * @param peerId the device id that was connected to
         * @param cid    the cid of this connection
         */
        @Override
        public void onSuccess(String peerId, int cid) {
            Log.i(TAG, "connectCallback(), connect success, peerId = " + peerId + ", cid = " + cid);

             /* Dismiss dialog */
            mConnectHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());

            // On success there is no navigation; finishing simply reveals whatever screen lies
            // below.
            finish();

        }
    };



    /**
     * Created by the no-argument Handler constructor as a field initializer, so it is bound to the
     * looper of the thread that constructs the activity.
     */
    private Handler mConnectHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            /* Get msg type */
            ACTION state = ACTION.values()[msg.what];
            switch (state) {
                case SHOW_DIALOG:
                    /* If not exist, create new one */
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(mActivity);
                        mProgressDialog.show();
                    }
                    break;

                case DISMISS_DIALOG:
                    /* If not null, then dismiss dialog */
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        // Clearing the field lets a later SHOW_DIALOG create a fresh dialog, and
                        // makes a repeated DISMISS_DIALOG do nothing.
                        mProgressDialog = null;
                    }
                    break;

            }
        }
    };

}
