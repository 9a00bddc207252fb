/*
 * Shows the device's images in a grid, newest first, and sends the tapped one to the CropImage
 * crop screen, then passes the cropped path back to the caller. setupViews reads the crop settings
 * from the launching intent, attaches AlbumGridAdapter over imageList and starts
 * ImageLoaderRunnable on a background thread. That thread refills imageList from MediaStore and
 * calls loadComplete, which shows the grid on the UI thread. onActivityResult forwards the crop's
 * result code with either the path or the error message, then finishes.
 */
package com.snail.mobilesdk.pickicon;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.pickicon.cropper.CropImage;
import com.snail.mobilesdk.pickicon.cropper.CropImageView;
import com.pelverel.libapplicationkit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity {

    private static final String TAG = "AlbumActivity";

    /**
     * Result extra holding the cropped file's path; PickPhotoActivity reads it under this same
     * key.
     */
    public static final String IMAGE_PATH = "image_path";
    /**
     * These four keys differ from the ones PickPhotoActivity uses for the same settings, so
     * callers should set them through actionStartForResult.
     */
    public static final String INTENT_UPLOAD_URL = "upload_url";
    public static final String INTENT_IMAGE_NAME = "image_name";
    public static final String INTENT_CROP_SIZE = "crop_size";
    public static final String INTENT_CROP_QUALITY = "crop_quality";

    public static final int REQUEST_PERMISSION_SETTING = 1;

    private GridView albumGridView;
    private AlbumGridAdapter adapter;

    private ProgressBar progressBar;

    /**
     * Number of grid columns. getImageSize divides the screen width by it once, in setupViews, so
     * a change after that does not resize existing cells.
     */
    public int columnCount = 3;

    private String uploadUrl;
    private String imageName;
    private int cropSize;
    private int cropQuality;

    public List<Uri> imageList = new ArrayList<>();

    public static void actionStartForResult(Activity activity, int requestCode, String uploadUrl, String imageName,
            int cropSize, int cropQuality) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra(INTENT_UPLOAD_URL, uploadUrl);
        intent.putExtra(INTENT_IMAGE_NAME, imageName);
        intent.putExtra(INTENT_CROP_SIZE, cropSize);
        intent.putExtra(INTENT_CROP_QUALITY, cropQuality);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.mobilesdk_activity_album);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(0xFF000000);
        }
        setupViews();
    }

    protected void setupViews() {
        uploadUrl = getIntent().getStringExtra(INTENT_UPLOAD_URL);
        imageName = getIntent().getStringExtra(INTENT_IMAGE_NAME);
        cropSize = getIntent().getIntExtra(INTENT_CROP_SIZE, 100);
        cropQuality = getIntent().getIntExtra(INTENT_CROP_QUALITY, 100);

        ImageView backImageView = findViewById(R.id.ic_back_image);
        albumGridView = findViewById(R.id.album_grid_view);
        progressBar = findViewById(R.id.progress_bar);

        // The adapter wraps imageList while it is still empty; cells appear only after
        // loadComplete notifies it.
        adapter = new AlbumGridAdapter(this, 0, imageList, getImageSize());
        albumGridView.setAdapter(adapter);

        final String title = getString(R.string.crop_image_crop);
        albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(TAG, "on item click " + position);
                // Starts the crop screen on the tapped image with a square ratio of cropSize to
                // cropSize. The result is written to a file named imageName under the app's
                // external cropped folder, the folder PickPhotoActivity cleans.
                CropImage.activity(imageList.get(position))
                        .setOutputUri(Uri
                                .fromFile(new File(getExternalFilesDir("cropped"), imageName)))
                        .setGuidelines(CropImageView.Guidelines.ON).setFixAspectRatio(true)
                        .setAspectRatio(cropSize, cropSize).setActivityTitle(title).setRequestedSize(cropSize, cropSize)
                        .setOutputCompressQuality(cropQuality)
                        .setCropMenuCropButtonIcon(R.drawable.ic_crop).setImageName(imageName).setUploadUrl(uploadUrl)
                        .start(AlbumActivity.this);
            }
        });
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadImages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A cancelled crop returns without finishing, so the user stays on the grid and can
            // pick another image.
            if (resultCode == Activity.RESULT_CANCELED) {
                return;
            }
            Intent intent = new Intent();
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                intent.putExtra(IMAGE_PATH, result.getUri().getPath());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                intent.putExtra("error_message", result.getError().getMessage());
                LogUtil.w(TAG, result.getError());
            }
            // The crop's result code is passed on unchanged, so the caller can tell RESULT_OK from
            // CropImage's error code; any other code arrives with an empty intent.
            setResult(resultCode, intent);
            finish();
        }
    }

    /**
     * 加载全部图片
     */
    public void loadImages() {
        Thread thread = new Thread(new ImageLoaderRunnable());
        thread.start();
    }

    public void loadComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no images both views are hidden, leaving an empty screen rather than a
                // spinner.
                if (imageList.isEmpty()) {
                    albumGridView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Reattaching the adapter before notifyDataSetChanged makes the grid rebuild
                    // its cells from the filled list.
                    albumGridView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    albumGridView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Cell edge in pixels: for example, a 1080-pixel-wide screen with 3 columns gives 1080 / 3 =
     * 360.
     */
    private int getImageSize() {
        int width = CommonUtil.getScreenWidth();
        return width / getColumnCount();
    }


    /**
     * Reads every image row from MediaStore into imageList, then calls loadComplete even when the
     * query failed.
     */
    private class ImageLoaderRunnable implements Runnable {
        @Override
        public void run() {
            Cursor cursor = null;
            try {
                // A null projection returns all columns; rows are sorted ascending by DATE_ADDED.
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        null, null,
                        MediaStore.Images.Media.DATE_ADDED);
                if (cursor != null) {
                    imageList.clear();
                    // Walking from the last row backwards yields the newest images first.
                    if (cursor.moveToLast()) {
                        do {
                            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                            // The bound is 5 * 1024 = 5120 bytes and the test is strict, so an
                            // image of exactly 5120 bytes is also skipped.
                            if (size > 1024 * 5) { //过滤掉5kb以下的图片
                                imageList.add(uri);
                            }
                        } while (cursor.moveToPrevious());
                    }
                }
            } catch (Exception e) {
                // Any failure, including a missing column, is only logged; images collected before
                // it stay in the list.
                LogUtil.e(TAG, e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Placed after the finally block so the spinner is cleared whether the query succeeded
            // or not.
            loadComplete();
        }
    }

    public int getColumnCount() {
        return columnCount;
    }

}
