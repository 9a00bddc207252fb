package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer (the SDK can't be had here): the result of a share.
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
