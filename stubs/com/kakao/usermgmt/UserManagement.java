package com.kakao.usermgmt;

/**
 * Stand-in for the Kakao SDK's UserManagement (the SDK can't be had here). The app only checks that
 * this class exists to switch Kakao sign-in on; its user calls go through the stand-in GameAPI.
 */
public class UserManagement {
}
