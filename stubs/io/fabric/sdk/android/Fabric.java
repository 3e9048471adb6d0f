// Stand-in for Fabric (io.fabric.sdk.android), shut down in 2020. with() only logs the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static Fabric instance;

    private Fabric() {
    }

    public static Fabric with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.d("Fabric", "kit " + kit.getClass().getName() + " not started: Fabric is not available");
        }
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
