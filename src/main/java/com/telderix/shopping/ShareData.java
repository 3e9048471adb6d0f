package com.telderix.shopping;

/**
 * What the coin store posts to the user's feed once the page like is verified: a link with its
 * name, caption, description and picture.
 */
public class ShareData {

    private String name;
    private String caption;
    private String description;
    private String link;
    private String picture;

    public ShareData(String name, String caption, String description, String link, String picture) {
        this.name = name;
        this.caption = caption;
        this.description = description;
        this.link = link;
        this.picture = picture;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getPicture() {
        return picture;
    }
}
