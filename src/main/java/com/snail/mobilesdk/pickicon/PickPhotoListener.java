/*
 * Receives a pick's outcome: the cropped image path, a cancel, or a failure with its cause and
 * message.
 */
package com.snail.mobilesdk.pickicon;

public interface PickPhotoListener {
    void onSuccess(String imagePath);

    void onCanceled();

    void onFailed(Exception e, String message);
}
