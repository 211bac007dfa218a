// Stand-in for the support library (support-compat, android.support.v4.app): replaces the support-v4 r7 ActivityCompat, which lacks the permission calls.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    /**
     * Asks the system; the answer comes to the activity's onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Needs API 23. The library also handles older versions.
        activity.requestPermissions(permissions, requestCode);
    }
}
