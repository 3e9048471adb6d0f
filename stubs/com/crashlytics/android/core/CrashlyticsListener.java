// Stand-in for Fabric Crashlytics' CrashlyticsListener (service shut down).
package com.crashlytics.android.core;

public interface CrashlyticsListener {
    void crashlyticsDidDetectCrashDuringPreviousExecution();
}
