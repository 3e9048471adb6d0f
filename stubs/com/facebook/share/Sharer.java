// Stand-in for the old Facebook Android SDK (com.facebook, facebook-share 4.x), which no registry serves: called members only.
package com.facebook.share;

/**
 * A share dialog; its Result is what a successful share reports.
 */
public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
