// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK), which is not available to this build:
// the base type of the kits passed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
