// Stand-in for the support library (support-compat, android.support.v4.content): replaces the support-v4 r7 IntentCompat, which lacks makeRestartActivityTask.
package android.support.v4.content;

import android.content.ComponentName;
import android.content.Intent;

public class IntentCompat {

    public static Intent makeRestartActivityTask(ComponentName mainActivity) {
        return Intent.makeRestartActivityTask(mainActivity);
    }
}
