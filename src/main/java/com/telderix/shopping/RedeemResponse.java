/*
 * Holds the outcome of redeeming a code: an error text or a number of coins. It is built directly,
 * by Gson from the server's JSON reply, or from a Parcel so it can travel in a broadcast Intent.
 */
package com.telderix.shopping;

import android.os.Parcel;
import android.os.Parcelable;

public class RedeemResponse implements Parcelable {

    private String error;
    private int coinsRedeemed;

    /**
     * Reads the string and then the int, the same order writeToParcel writes them; changing one
     * side without the other misreads the parcel.
     */
    public RedeemResponse(Parcel parcel) {
        this.error = parcel.readString();
        this.coinsRedeemed = parcel.readInt();
    }

    public RedeemResponse(String error, int coinsRedeemed) {
        this.error = error;
        this.coinsRedeemed = coinsRedeemed;
    }


    /**
     * Failure is signalled only by error text being present; coinsRedeemed is not checked, so a
     * reply with no error and 0 coins still counts as success.
     */
    public boolean isError() {
        return error != null;
    }

    public String getErrorMessage() {
        return error;
    }

    public int getCoinsRedeemed() {
        return coinsRedeemed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error);
        dest.writeInt(coinsRedeemed);
    }

    public static final Creator<RedeemResponse> CREATOR = new Creator<RedeemResponse>() {
        @Override
        public RedeemResponse createFromParcel(Parcel source) {
            return new RedeemResponse(source);
        }

        @Override
        public RedeemResponse[] newArray(int size) {
            return new RedeemResponse[size];
        }
    };
}
