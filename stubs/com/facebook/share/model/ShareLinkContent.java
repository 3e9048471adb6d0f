// Stand-in for the old Facebook Android SDK (com.facebook, facebook-share 4.x), which no registry serves: called members only.
package com.facebook.share.model;

import android.net.Uri;

/**
 * A link to share, with an optional quote.
 */
public class ShareLinkContent {
    private final String quote;
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        this.quote = builder.quote;
        this.contentUrl = builder.contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        private String quote;
        private Uri contentUrl;

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
