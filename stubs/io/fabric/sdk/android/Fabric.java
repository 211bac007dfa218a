// Stand-in for the Fabric SDK (io.fabric.sdk.android): keeps the kits it is given and starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private final Kit[] mKits;

    private Fabric(Kit[] kits) {
        mKits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric(kits);
    }
}
