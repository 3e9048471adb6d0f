package fi.jalriria.otherapps;

import com.google.gson.annotations.SerializedName;

/**
 * App entry read from apps.json by Gson. Opening it launches the app when installed, otherwise
 * its store page. Equal items share a package name, so an app is one key in the pick weights.
 */
public class ApplicationItem implements OfferItem {
    @SerializedName("package")
    private String packageName;

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    @SerializedName("reward")
    private int reward;

    @SerializedName("hide")
    private boolean hide;

    /**
     * YouTube video id shown by the video interstitial; null when the app has no video.
     */
    @SerializedName("youtube")
    private String youtube;

    /**
     * Feature graphic URL; the video interstitial is offered only when it is set.
     */
    @SerializedName("feature")
    private String feature;

    /**
     * No-argument constructor used by Gson; the fields come from the JSON keys.
     */
    public ApplicationItem() {
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public int getReward() {
        return reward;
    }

    @Override
    public boolean isHide() {
        return hide;
    }

    public String getYoutube() {
        return youtube;
    }

    public String getFeature() {
        return feature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ApplicationItem.class != o.getClass()) {
            return false;
        }
        ApplicationItem that = (ApplicationItem) o;
        return packageName != null ? packageName.equals(that.packageName) : that.packageName == null;
    }

    @Override
    public int hashCode() {
        return packageName != null ? packageName.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ApplicationItem{" + packageName + ", " + name + "}";
    }
}
