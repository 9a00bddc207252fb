package com.snail.mobilesdk.pickicon.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the cropper (CropImageActivity) for an image and reads its answer: RESULT_OK with the
 * cropped file's uri, CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error, or RESULT_CANCELED.
 */
public final class CropImage {

    /**
     * The request code used by start(). Match it in onActivityResult before calling
     * getActivityResult.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /**
     * Must differ from RESULT_OK and RESULT_CANCELED.
     */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /**
     * CropImageActivity reads these same keys, so renaming one on either side breaks the exchange.
     */
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_OUTPUT = "CROP_IMAGE_EXTRA_OUTPUT";
    static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO";
    static final String EXTRA_ASPECT_RATIO_X = "CROP_IMAGE_EXTRA_ASPECT_RATIO_X";
    static final String EXTRA_ASPECT_RATIO_Y = "CROP_IMAGE_EXTRA_ASPECT_RATIO_Y";
    static final String EXTRA_TITLE = "CROP_IMAGE_EXTRA_TITLE";
    static final String EXTRA_REQUESTED_WIDTH = "CROP_IMAGE_EXTRA_REQUESTED_WIDTH";
    static final String EXTRA_REQUESTED_HEIGHT = "CROP_IMAGE_EXTRA_REQUESTED_HEIGHT";
    static final String EXTRA_QUALITY = "CROP_IMAGE_EXTRA_QUALITY";
    static final String EXTRA_CROP_ICON = "CROP_IMAGE_EXTRA_CROP_ICON";
    static final String EXTRA_IMAGE_NAME = "CROP_IMAGE_EXTRA_IMAGE_NAME";
    static final String EXTRA_UPLOAD_URL = "CROP_IMAGE_EXTRA_UPLOAD_URL";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The cropper's answer in the data of onActivityResult; null when there is no data. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        // Back sets no result, so the data is null and this returns null. On RESULT_OK the error
        // is null.
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    /** The options of one crop, kept as the extras of the intent that starts CropImageActivity. */
    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        private ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        /** Where the cropped image is saved (a file uri). */
        public ActivityBuilder setOutputUri(Uri outputUri) {
            // Must be set, and must be a file uri: the cropper writes to its path and returns this
            // uri in every answer.
            intent.putExtra(EXTRA_OUTPUT, outputUri);
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            // Sent as the enum name, and the cropper reads it back with valueOf. Renaming a
            // constant therefore breaks the extra.
            intent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            intent.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            return this;
        }

        /**
         * Used only with setFixAspectRatio(true). Both values must be above 0, since getCropRect
         * divides by them. Each defaults to 1.
         */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            intent.putExtra(EXTRA_ASPECT_RATIO_X, aspectRatioX);
            intent.putExtra(EXTRA_ASPECT_RATIO_Y, aspectRatioY);
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            intent.putExtra(EXTRA_TITLE, title);
            return this;
        }

        /** The cropped image is scaled down to fit inside this size when it is larger. */
        public ActivityBuilder setRequestedSize(int width, int height) {
            // If either value is 0 or below, or the size is unset, the crop keeps its full size.
            intent.putExtra(EXTRA_REQUESTED_WIDTH, width);
            intent.putExtra(EXTRA_REQUESTED_HEIGHT, height);
            return this;
        }

        /** JPEG quality, 0 to 100. */
        public ActivityBuilder setOutputCompressQuality(int quality) {
            // The cropper uses 90 when this is unset.
            intent.putExtra(EXTRA_QUALITY, quality);
            return this;
        }

        /**
         * When this is 0 or unset, the menu item shows only the text crop_image_crop.
         */
        public ActivityBuilder setCropMenuCropButtonIcon(int drawableRes) {
            intent.putExtra(EXTRA_CROP_ICON, drawableRes);
            return this;
        }

        /** The name the image is uploaded under. */
        public ActivityBuilder setImageName(String imageName) {
            intent.putExtra(EXTRA_IMAGE_NAME, imageName);
            return this;
        }

        /** Where the cropped image is uploaded before the cropper answers. */
        public ActivityBuilder setUploadUrl(String uploadUrl) {
            // When this is empty or unset, nothing is uploaded and the cropper answers right after
            // saving.
            intent.putExtra(EXTRA_UPLOAD_URL, uploadUrl);
            return this;
        }

        public void start(Activity activity) {
            // A copy of the builder's intent is started, so later changes to the builder don't
            // reach a crop already started.
            activity.startActivityForResult(new Intent(intent).setClass(activity, CropImageActivity.class),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The cropped image's uri (also on an upload error), and the error, if any. */
    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
