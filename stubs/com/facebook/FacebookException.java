// Stand-in for the old Facebook Android SDK (com.facebook, facebook-share 4.x), which no registry serves: called members only.
package com.facebook;

/**
 * An error reported by the SDK.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
