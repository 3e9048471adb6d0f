// Stand-in for Fabric Crashlytics' CrashlyticsCore (service shut down). It keeps the listener and the
// disabled flag; nothing is reported anywhere, so the listener is never told of a previous crash.
package com.crashlytics.android.core;

public class CrashlyticsCore {
    private final CrashlyticsListener listener;
    private final boolean disabled;

    CrashlyticsCore(CrashlyticsListener listener, boolean disabled) {
        this.listener = listener;
        this.disabled = disabled;
    }

    public CrashlyticsListener getListener() {
        return listener;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public static class Builder {
        private CrashlyticsListener listener;
        private boolean disabled;

        public Builder listener(CrashlyticsListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(listener, disabled);
        }
    }
}
