/*
 * Renders a list row for a device shown as offline and lets the user remove that device from the
 * cloud account. The constructor fills the shared row views from a Device and uses
 * MainActivity.CONNECT_TIME to choose between a loading animation and an offline icon. It wires
 * the same delete flow to both the arrow and the whole row. On confirm, a progress dialog is
 * requested through mHandler, and the MAC without colons plus the user token go to
 * OkhttpServiceManager.removeDeviceListFromCloud. Either callback posts a dismiss message; success
 * also clears the device's cache entry in the application object, while failure shows a toast on
 * the Activity's UI thread.
 */
package com.eltera.deprecated.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.eltera.cloud.Device;
import com.eltera.cloud.OkhttpServiceManager;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.mainscreen.GemUser;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;

public class OfflineDeviceViewHolder extends ViewHolder {
    /**
     * Kept for the handler, which builds the ProgressDialog from it after the constructor has
     * returned.
     */
    Context mContext;
    private static  String TAG = OfflineDeviceViewHolder.class.getSimpleName();
    public OfflineDeviceViewHolder(ViewHolder viewHolder, final Device device
    , final Context context) {
        super(viewHolder);
        // Read later from the network callbacks to drop the removed device from the cache; field
        // initialisers such as mHandler have already run before this line.
        mApp= (WettiApplication) context.getApplicationContext();
        relItem.getBackground().mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        relItem.setBackgroundResource(R.drawable.btn_homeitem_selector);
        ivThum.setImageResource(R.drawable.pict_machine_01);
        // Only the thumbnail, name, arrow and offline icon stay in use on this row.
        tvNull.setVisibility(View.GONE);
        tvZone.setVisibility(View.GONE);
        tvTime.setVisibility(View.GONE);
        ivArrow.setImageResource(R.drawable.home_arrow_n);
        // Falls back to the MAC address when the device has no name.
        tvName.setText(device.getName() != null
                ? device.getName() : device.getMac());
        mContext=context;
        // A positive CONNECT_TIME hides the offline icon and starts an animated loading arrow; the
        // cast to AnimationDrawable holds only while loading_processing is an animation resource.
        if (MainActivity.CONNECT_TIME > 0) {
            ivOffLine.setVisibility(View.GONE);
            ivArrow.setImageResource(R.drawable.loading_processing);
            ((AnimationDrawable) ivArrow.getDrawable()).start();

        } else {
            ivOffLine.setVisibility(View.VISIBLE);
            ivArrow.setImageResource(R.drawable.home_arrow_n);
        }

        // Arrow taps and row taps below run identical logic, so a change to one listener must be
        // copied to the other.
        ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While detection is in progress the delete flow is blocked and only a toast is
                // shown.
                if (MainActivity.CONNECT_TIME > 0) {
                    UIUtils.showToast(context, R.string.device_detecting);
                } else {
                    UIUtils.showAlertDialog(context,
                            context.getResources().getString(R.string.delete_device_msg),
                            R.string.delete, R.string.back, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button starts the removal; the negative
                                    // button just lets the dialog close.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // The dialog is requested through mHandler rather than
                                            // shown directly, so this show and the later dismiss
                                            // from the network callback both run on the handler's
                                            // thread.
                                            mHandler.sendEmptyMessage(REQUEST.SHOW_DIALOG.ordinal());

                                            // The cloud call takes the MAC without separators,
                                            // e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF";
                                            // getMac() must not be null here.
                                            String mac_address=device.getMac().replaceAll(":","");
                                            String token = GemUser.getInstance().getToken();
                                            OkhttpServiceManager
                                                    .getInstance()
                                                    .removeDeviceListFromCloud(context, token,
                                                            mac_address, new OkhttpServiceManager.OnResponseListener() {
                                                        @Override
                                                        public void onSuccess() {
                                                            Log.d(TAG, "removeDeviceListFromCloud Success");
                                                            // The application's cached entry for this device id
                                                            // is cleared before the dialog is dismissed; no
                                                            // toast is shown on this path.
                                                            mApp.clearSingleCache(device.getDeviceBean().getDeviceId());
                                                            mHandler.sendEmptyMessage(REQUEST.DISMISS_DIALOG.ordinal());
                                                        }

                                                        @Override
                                                        public void onFailure() {
                                                            Log.d(TAG, "removeDeviceListFromCloud Failure");
                                                            // The dismiss goes through mHandler while the toast
                                                            // is posted with runOnUiThread; the cast requires
                                                            // context to be an Activity, otherwise it throws
                                                            // ClassCastException.
                                                            mHandler.sendEmptyMessage(REQUEST.DISMISS_DIALOG.ordinal());
                                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    UIUtils.showToast(context, R.string.info_fragment_disable_remote_access_fail);
                                                                }
                                                            });
                                                        }
                                                    });

                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            });
                }
            }
        });

        // Same confirm-and-remove flow as the arrow listener above.
        relItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.CONNECT_TIME > 0) {
                    UIUtils.showToast(context, R.string.device_detecting);
                } else {
                    UIUtils.showAlertDialog(context,
                            context.getResources().getString(R.string.delete_device_msg),
                            R.string.delete, R.string.back, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            mHandler.sendEmptyMessage(REQUEST.SHOW_DIALOG.ordinal());
                                            String mac_address=device.getMac().replaceAll(":","");
                                            String token = GemUser.getInstance().getToken();
                                            OkhttpServiceManager
                                                    .getInstance()
                                                    .removeDeviceListFromCloud(context, token,
                                                            mac_address, new OkhttpServiceManager.OnResponseListener() {
                                                        @Override
                                                        public void onSuccess() {
                                                            Log.d(TAG, "removeDeviceListFromCloud Success");
                                                            mApp.clearSingleCache(device.getDeviceBean().getDeviceId());
                                                            mHandler.sendEmptyMessage(REQUEST.DISMISS_DIALOG.ordinal());
                                                        }

                                                        @Override
                                                        public void onFailure() {
                                                            Log.d(TAG, "removeDeviceListFromCloud Failure");
                                                            mHandler.sendEmptyMessage(REQUEST.DISMISS_DIALOG.ordinal());
                                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    UIUtils.showToast(context, R.string.info_fragment_disable_remote_access_fail);
                                                                }
                                                            });
                                                        }
                                                    });

                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            });
                }
            }
        });

    }

    /**
     * The one progress dialog shown during a removal; null means none is showing.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Built with the no-argument constructor, so messages are handled on the Looper of the thread
     * that creates this holder, which is how the network callbacks get dialog work onto that
     * thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void
        handleMessage(Message msg) {
            // Runs under the holder's monitor, so it excludes any other block synchronized on this
            // holder while mProgressDialog is read and changed.
            synchronized (OfflineDeviceViewHolder.this) {
                // msg.what is the ordinal sent by sendEmptyMessage, e.g. SHOW_DIALOG sends 7 and
                // values()[7] maps back to SHOW_DIALOG; a what outside 0 to 8 throws
                // ArrayIndexOutOfBoundsException.
                REQUEST mREQ = REQUEST.values()[msg.what];
                switch (mREQ) {
                    case SHOW_DIALOG:
                        // A repeated show request while a dialog is up is ignored, so at most one
                        // dialog exists per holder.
                        if (mProgressDialog == null) {
                            mProgressDialog = new ProgressDialog(mContext);
                            mProgressDialog.show();
                        }
                        break;
                    case DISMISS_DIALOG:
                        // Clearing the field lets the next removal create a fresh dialog; a
                        // dismiss with no dialog does nothing.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        break;
                }
            }
        }
    };

    /**
     * Message codes for mHandler, passed by ordinal; only SHOW_DIALOG and DISMISS_DIALOG are
     * handled and the rest fall through the switch with no effect.
     */
    private enum REQUEST {
        UPDATE_DEVICEBEAN,
        ADD_DEVICEBEAN,
        REMOVE_DEVICEBEAN,
        SET_FIRMWAREBEAN,
        SET_DOWNLOAD_PROGRESS,
        REMOVE_ALL_DEVICEBEAN,
        UPDATE_INFO,
        SHOW_DIALOG,
        DISMISS_DIALOG
    }

    private WettiApplication mApp;
}
