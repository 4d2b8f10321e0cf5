// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK), which is not available to this build.
// It remembers the kits it was given and does nothing else.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds the kits passed to {@link #with}; no data is collected or sent.
 */
public class Fabric {

    private static final String TAG = "Fabric";

    private static Fabric singleton;

    private final List<Kit> kits = new ArrayList<>();

    private Fabric() {
    }

    /** Records the kits and returns the shared instance. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        if (kits != null) {
            for (Kit kit : kits) {
                if (kit != null && !singleton.kits.contains(kit)) {
                    singleton.kits.add(kit);
                    Log.i(TAG, "Kit registered (stand-in, no reporting): " + kit.getIdentifier());
                }
            }
        }
        return singleton;
    }

    /** Returns the kits recorded so far. */
    public List<Kit> getKits() {
        return Collections.unmodifiableList(kits);
    }

    /** Returns true once {@link #with} has been called. */
    public static synchronized boolean isInitialized() {
        return singleton != null;
    }
}
