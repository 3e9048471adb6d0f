/*
 * Holds billing, ad and package settings given at construction; it has no setters, so the values
 * are only read back through getters.
 */
package com.telderix.iaplibrary;

public class IAPConfig {
    /**
     * Read by GooglePlayIAP.onCreate to build its IabHelper.
     */
    private String base64EncodedPublicKey;
    private String tapjoyKey;
    private String tapjoySecret;
    private String packageId;
    private String secondaryPackageId;
    private String secondaryAppName;
    private String interstialAdId;

    /**
     * Each argument is stored exactly as passed; none is checked for null or emptiness.
     */
    public IAPConfig(String base64EncodedPublicKey,
                     String tapjoyKey,
                     String tapjoySecret,
                     String packageId,
                     String secondaryPackageId,
                     String secondaryAppName,
                     String interstialAdId) {

        this.base64EncodedPublicKey = base64EncodedPublicKey;
        this.tapjoyKey = tapjoyKey;
        this.tapjoySecret = tapjoySecret;
        this.packageId = packageId;
        this.secondaryPackageId = secondaryPackageId;
        this.secondaryAppName = secondaryAppName;
        this.interstialAdId = interstialAdId;
    }

    public String getBase64EncodedPublicKey() {
        return base64EncodedPublicKey;
    }

    public String getTapjoyKey() {
        return tapjoyKey;
    }

    public String getTapjoySecret() {
        return tapjoySecret;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getSecondaryPackageId() {
        return secondaryPackageId;
    }

    public String getSecondaryAppName() {
        return secondaryAppName;
    }

    public String getInterstialAdId() {
        return interstialAdId;
    }
}
