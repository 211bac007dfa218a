// Stand-in for the support library (support-compat, android.support.v4.content): PermissionChecker, missing from support-v4 r7.
package android.support.v4.content;

import android.content.pm.PackageManager;

public final class PermissionChecker {
    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;
}
