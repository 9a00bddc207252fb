package com.snail.mobilesdk.pickicon.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.pelverel.libapplicationkit.R;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The cropper's screen: shows the image under the crop window; the crop button crops it, saves it
 * as JPEG to the output uri and uploads it to the upload url (multipart: "name" = the image name,
 * "file" = the image), then answers with the saved image's uri. A failed load, save or upload
 * answers CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE; back answers RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

    private static final String TAG = "CropImageActivity";
    private static final int MENU_CROP = 1;

    private CropImageView cropImageView;
    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read first because every answer carries it, even a load error.
        outputUri = intent.getParcelableExtra(CropImage.EXTRA_OUTPUT);
        CharSequence title = intent.getCharSequenceExtra(CropImage.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        cropImageView = new CropImageView(this);
        String guidelines = intent.getStringExtra(CropImage.EXTRA_GUIDELINES);
        if (guidelines != null) {
            // Only names written by ActivityBuilder.setGuidelines are expected; valueOf throws for
            // any other.
            cropImageView.setGuidelines(CropImageView.Guidelines.valueOf(guidelines));
        }
        cropImageView.setFixedAspectRatio(intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false));
        // A 1:1 ratio when unset.
        cropImageView.setAspectRatio(intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 1),
                intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 1));
        setContentView(cropImageView);

        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        // decodeStream returns null for data it can't decode. That case becomes an IOException, so
        // one catch handles both a failed open and a failed decode.
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image: " + source);
            }
            cropImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            LogUtil.e(TAG, "load " + source + ": " + e.getMessage(), e);
            // Finishes at once; the view never gets a bitmap.
            answer(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem crop = menu.add(Menu.NONE, MENU_CROP, Menu.NONE, R.string.crop_image_crop);
        int icon = getIntent().getIntExtra(CropImage.EXTRA_CROP_ICON, 0);
        if (icon != 0) {
            crop.setIcon(icon);
        }
        // Kept in the action bar so the crop button is always visible.
        crop.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_CROP) {
            return super.onOptionsItemSelected(item);
        }
        Intent intent = getIntent();
        File file = new File(outputUri.getPath());
        try {
            Bitmap cropped = cropImageView.getCroppedImage(intent.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, 0),
                    intent.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, 0));
            // The mkdirs result is ignored; if the folder can't be made, FileOutputStream throws
            // and that becomes the error answer.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                // The stream is closed before the upload starts, so the uploaded file is complete.
                cropped.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra(CropImage.EXTRA_QUALITY, 90), out);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "save " + outputUri + ": " + e.getMessage(), e);
            answer(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, e);
            return true;
        }
        String uploadUrl = intent.getStringExtra(CropImage.EXTRA_UPLOAD_URL);
        if (TextUtils.isEmpty(uploadUrl)) {
            answer(RESULT_OK, null);
            return true;
        }
        // Both callbacks go through answerOnUiThread, so setResult and finish run on the main
        // thread whatever thread HttpUtil calls back on.
        HttpUtil.postActionData(uploadUrl, "name", intent.getStringExtra(CropImage.EXTRA_IMAGE_NAME), file, null,
                new HttpUtil.HttpCallbackListener() {
                    @Override
                    public void onSuccess(String result) {
                        answerOnUiThread(RESULT_OK, null);
                    }

                    @Override
                    public void onFailure(String msg, Throwable exception) {
                        // The uri is still sent, since the file was already saved.
                        answerOnUiThread(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                                new IOException("upload to " + uploadUrl + " failed: " + msg, exception));
                    }
                });
        return true;
    }

    private void answerOnUiThread(final int resultCode, final Exception error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                answer(resultCode, error);
            }
        });
    }

    /**
     * Every answer carries outputUri, even an error; the error is null on success.
     */
    private void answer(int resultCode, Exception error) {
        setResult(resultCode, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, outputUri)
                .putExtra(CropImage.EXTRA_RESULT_ERROR, error));
        finish();
    }
}
