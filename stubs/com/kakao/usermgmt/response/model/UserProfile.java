package com.kakao.usermgmt.response.model;

/**
 * Stand-in for the Kakao SDK's UserProfile (the SDK can't be had here): the app user's profile. The
 * stand-in users have no pictures, so the image paths are null.
 */
public class UserProfile {
    private final long id;
    private final String nickname;
    private final String thumbnailImagePath;
    private final String profileImagePath;

    public UserProfile(long id, String nickname, String thumbnailImagePath, String profileImagePath) {
        this.id = id;
        this.nickname = nickname;
        this.thumbnailImagePath = thumbnailImagePath;
        this.profileImagePath = profileImagePath;
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumbnailImagePath() {
        return thumbnailImagePath;
    }

    public String getProfileImagePath() {
        return profileImagePath;
    }
}
