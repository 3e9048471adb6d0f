package fi.jalriria.skinuploader;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Contains mojang access and client tokens and player uuid.
 */

public class AccessData {
    private String accessToken;
    private String clientToken;
    private String uuid;

    /**
     * Create new access data container
     * @param accessToken Mojang access token
     * @param clientToken Mojang client token
     * @param uuid Player uuid
     */
    public AccessData(String accessToken, String clientToken, String uuid) {
        this.accessToken = accessToken;
        this.clientToken = clientToken;
        this.uuid = uuid;
    }

    /**
     * Get Mojang access token
     * @return Mojang access token
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Get Mojang client token
     * @return Mojang client token
     */
    public String getClientToken() {
        return clientToken;
    }

    /**
     * Get player uuid
     * @return player uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Check if access data contains access token
     * @return True, if access token exists
     */
    public boolean hasAccessToken() {
        return accessToken != null;
    }

    /**
     * Invalidate access data
     */
    public void invalidate() {
        accessToken = null;
        uuid = null;
    }

    /**
     * Access data as string
     * @return Access data as string
     */
    @Override
    public String toString() {
        return "AccessData{" +
                "accessToken='" + accessToken + '\'' +
                ", clientToken='" + clientToken + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    /**
     * Set access token
     * @param accessToken New access token
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Set player uuid
     * @param uuid New uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Load access data from shared preferences. Generates client token if it cannot be found
     * @param preferences Shared preferences
     * @return Access data instance
     */
    public static AccessData load(SharedPreferences preferences) {
        String accessToken = preferences.getString("accessToken", null);
        String clientToken = preferences.contains("clientToken") ? preferences.getString("clientToken", null) : UUID.randomUUID().toString();
        String uuid = preferences.getString("uuid", null);


        return new AccessData(accessToken, clientToken, uuid);
    }

    /**
     * Save access data to shared preferences
     * @param preferences Shared preferences
     * @param accessData Access data
     */
    public static void save(SharedPreferences preferences, AccessData accessData) {
        preferences.edit()
                .putString("accessToken", accessData.getAccessToken())
                .putString("clientToken", accessData.getClientToken())
                .putString("uuid", accessData.getUuid())
                .apply();
    }
}
