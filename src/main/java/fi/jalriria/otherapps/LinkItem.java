/*
 * Gson-mapped offer pointing at a web URL; the JSON keys url, name, icon and reward fill its
 * fields, and the offer is never hidden.
 */
package fi.jalriria.otherapps;

import com.google.gson.annotations.SerializedName;

class LinkItem implements OfferItem {
    @SerializedName("url")
    private String url;

    @SerializedName("name")
    private String linkTitle;

    @SerializedName("icon")
    private String linkIcon;

    @SerializedName("reward")
    private int rewardAmount;

    /**
     * Gson can create instances through this no-argument constructor and then set the fields from
     * the JSON.
     */
    public LinkItem() {
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getIcon() {
        return linkIcon;
    }

    @Override
    public String getName() {
        return linkTitle;
    }

    @Override
    public int getReward() {
        return rewardAmount;
    }

    @Override
    public boolean isHide() {
        return false;
    }
}
