// Stand-in for the support library (support-compat, android.support.v4.content): ContextCompat, missing from support-v4 r7.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static Drawable getDrawable(Context context, int id) {
        // Needs API 21. The library also serves older versions.
        return context.getDrawable(id);
    }
}
