// Stand-in for the Play billing v3 helper (the sample "util" package, normally copied into an app), which no
// registry serves: called members only. There is no Play Store here, so billing is unavailable and nothing is paid.
package com.telderix.iaplibrary;

/**
 * Thrown by Base64.decode for text that is not Base64.
 */
public class Base64DecoderException extends Exception {
    public Base64DecoderException(String message) {
        super(message);
    }
}
