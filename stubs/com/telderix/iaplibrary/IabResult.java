// Stand-in for the Play billing v3 helper (the sample "util" package, normally copied into an app), which no
// registry serves: called members only. There is no Play Store here, so billing is unavailable and nothing is paid.
package com.telderix.iaplibrary;

/**
 * The outcome of a billing operation: a response code (0 = OK) and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + getMessage();
    }
}
