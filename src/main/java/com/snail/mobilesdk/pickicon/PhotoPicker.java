/*
 * Public entry point for picking an icon. pickIcon stores the listener and starts
 * PickPhotoActivity, which later reports the outcome through the package-private notify methods.
 */
package com.snail.mobilesdk.pickicon;

import android.app.Activity;

public class PhotoPicker {


    /**
     * One static slot shared by all pickIcon calls; each call replaces the previous listener, and
     * it stays referenced after the outcome is delivered.
     */
    private static PickPhotoListener pickPhotoListener;

    /**
     * 拍照或从相册选择头像
     *
     * @param activity    当前的activity
     * @param uploadUrl   上传ICON地址
     * @param iconName    ICON名称
     * @param iconSize    ICON尺寸
     * @param iconQuality ICON图像质量0~100越大质量越高
     * @param listener    PickPhotoListener 回调监听
     */
    public static void pickIcon(Activity activity, String uploadUrl, String iconName, int iconSize, int iconQuality,
            PickPhotoListener listener) {
        pickPhotoListener = listener;
        PickPhotoActivity.actionStart(activity, uploadUrl, iconName, iconSize, iconQuality);
    }

    /**
     * Same as the full overload with quality 100.
     */
    public static void pickIcon(Activity activity, String uploadUrl, String iconName, int iconSize,
            PickPhotoListener listener) {
        pickIcon(activity, uploadUrl, iconName, iconSize, 100, listener);
    }

    static void notifyPickPhotoSuccess(String imagePath) {
        // Each notify method does nothing when no listener is set.
        if (pickPhotoListener != null) {
            pickPhotoListener.onSuccess(imagePath);
        }
    }

    static void notifyPickPhotoFailed(Exception e, String message) {
        if (pickPhotoListener != null) {
            pickPhotoListener.onFailed(e, message);
        }
    }

    static void notifyPickPhotoCanceled() {
        if (pickPhotoListener != null) {
            pickPhotoListener.onCanceled();
        }
    }

}
