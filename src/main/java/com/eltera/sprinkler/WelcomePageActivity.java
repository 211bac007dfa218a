/*
 * Splash screen that picks the first real screen and then removes itself. onCreate posts one
 * message to a static handler. The handler sends the user to the app tour, the login screen or the
 * main screen, depending on the application's launch and login state. Pressing back first drops
 * the pending message, so no navigation happens after the user has left.
 */
package com.eltera.sprinkler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.AppTourGuideActivity;
import com.eltera.wetti.activity.GAActivity;
import com.eltera.wetti.activity.LoginScreenActivity;

import java.lang.ref.WeakReference;

public class WelcomePageActivity extends GAActivity {
    private final String TAG = this.getClass().getSimpleName();
    private final MsgHandler mMsgHandler = new MsgHandler(this);
    private WettiApplication mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome_page);
        mApp = (WettiApplication) getApplication();

        // The message is posted with no delay. It runs once onCreate returns and the main looper
        // processes it.
        mMsgHandler.sendEmptyMessage(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Removing message 0 stops handleMessage from starting another activity after this
                // one has finished.
                mMsgHandler.removeMessages(0);
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static, and it holds the activity only through a WeakReference, so a queued message does not
     * keep the activity alive.
     */
    private static class MsgHandler extends Handler {
        private final WeakReference<WelcomePageActivity> mActivity;
        public MsgHandler(WelcomePageActivity activity) {
            mActivity = new WeakReference<WelcomePageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WelcomePageActivity activity = mActivity.get();

            Intent intent;
            // The tour is shown until the application reports a second launch. After that, the
            // saved login state decides between login and home.
            if (!activity.mApp.getSecondTime()) {
                // first launch: app tour
                intent = new Intent(activity, AppTourGuideActivity.class);
            } else {
                if (!activity.mApp.getLastLoginState(activity)) {
                    // login screen
                    intent = new Intent(activity, LoginScreenActivity.class);
                } else {
                    // home screen
                    intent = new Intent(activity, MainActivity.class);
                }
            }

            activity.startActivity(intent);
            // Finishing keeps the splash screen out of the back stack, so back from the next
            // screen does not return here.
            activity.finish();
        }
    }
}
