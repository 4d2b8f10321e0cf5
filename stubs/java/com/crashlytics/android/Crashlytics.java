// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics crash reporting kit), which is
// not available to this build. It reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Crash reporting kit; an empty kit here.
 */
public class Crashlytics extends Kit {
}
