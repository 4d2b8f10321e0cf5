// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK), which is not available to this build.
package io.fabric.sdk.android;

/**
 * Base class of the kits passed to {@link Fabric#with}.
 */
public abstract class Kit {

    /** Returns a short name for log lines. */
    public String getIdentifier() {
        return getClass().getName();
    }
}
