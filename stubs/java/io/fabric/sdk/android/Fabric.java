// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK), which is not available to this build.
// It starts no reporting: it only logs the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "stand-in, no reporting: " + kit.getClass().getName());
        }
        return new Fabric();
    }
}
