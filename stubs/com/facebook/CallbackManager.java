// Stand-in for the old Facebook Android SDK (com.facebook, facebook-share 4.x), which no registry serves: called members only.
package com.facebook;

import android.content.Intent;

/**
 * Routes activity results to the SDK dialogs. The stand-in's dialogs never start an activity, so
 * no result belongs to them and onActivityResult always answers false.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
