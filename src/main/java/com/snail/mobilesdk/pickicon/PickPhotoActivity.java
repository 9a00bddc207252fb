/*
 * Drives the icon pick without a layout of its own. onCreate reads the settings and shows a dialog
 * offering the camera or the album, asking for the needed permission first. The camera path writes
 * a photo to a temporary file, then crops it with CropImage; the album path hands off to
 * AlbumActivity, which crops on its own and returns the path. onActivityResult maps each outcome
 * to PhotoPicker's success, failure or cancel callback, clears temporary files on success and
 * finishes. photoUri and the four settings fields carry state between the dialog, the camera and
 * the crop step.
 */
package com.snail.mobilesdk.pickicon;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.pickicon.cropper.CropImage;
import com.snail.mobilesdk.pickicon.cropper.CropImageView;
import com.pelverel.libapplicationkit.R;

import java.io.File;
import java.io.IOException;

public class PickPhotoActivity extends FragmentActivity {

    private static final String TAG = "PickPhotoActivity";

    /**
     * Extras filled by actionStart; onCreate reads them, defaulting size and quality to 100.
     */
    public static final String INTENT_UPLOAD_URL = "INTENT_UPLOAD_URL";
    public static final String INTENT_ICON_NAME = "INTENT_ICON_NAME";
    public static final String INTENT_ICON_SIZE = "INTENT_ICON_SIZE";
    public static final String INTENT_ICON_QUALITY = "INTENT_ICON_QUALITY";
    /**
     * Name of the camera output file in the external cache folder; takePhoto recreates it and
     * cleanCacheFiles deletes it.
     */
    public static final String TEMP_PHOTO = "taken_photo.jpg";

    public static final int TAKE_PHOTO = 1000;
    public static final int CHOOSE_FROM_ALBUM = 1001;

    private String mIconName;
    private String mUploadUrl;
    private int mIconSize;
    private int mIconQuality;

    /**
     * Set by takePhoto and read when the camera returns, to hand the saved photo to cropPhoto.
     */
    private Uri photoUri;

    /**
     * Started with startActivity rather than for a result, so the outcome reaches the caller only
     * through the listener held by PhotoPicker.
     */
    public static void actionStart(Context context, String uploadUrl, String iconName, int iconSize, int iconQuality) {
        Intent intent = new Intent(context, PickPhotoActivity.class);
        intent.putExtra(INTENT_UPLOAD_URL, uploadUrl);
        intent.putExtra(INTENT_ICON_NAME, iconName);
        intent.putExtra(INTENT_ICON_SIZE, iconSize);
        intent.putExtra(INTENT_ICON_QUALITY, iconQuality);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, hence this call precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // No content view is set; the fullscreen window only hosts the source dialog.
        this.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        mUploadUrl = intent.getStringExtra(INTENT_UPLOAD_URL);
        mIconName = intent.getStringExtra(INTENT_ICON_NAME);
        mIconSize = intent.getIntExtra(INTENT_ICON_SIZE, 100);
        mIconQuality = intent.getIntExtra(INTENT_ICON_QUALITY, 100);

        showTakePictureDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void showTakePictureDialog() {
        String takePhoto = getString(R.string.crop_image_activity_take_photo);
        String selectFromAlbum = getString(R.string.crop_image_activity_from_album);
        String pickPhoto = getString(R.string.crop_image_activity_dialog_title);
        // The order of items sets the indexes the click handler switches on: 0 is the camera, 1 is
        // the album.
        final CharSequence[] items = {takePhoto, selectFromAlbum};
        // 创建选择来源Dialog
        AlertDialog.Builder dialog = new AlertDialog.Builder(PickPhotoActivity.this);
        dialog.setTitle(pickPhoto);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The camera opens at once when the permission is already held, otherwise
                        // after the user grants it.
                        if (CommonUtil.checkPermissionGranted(Manifest.permission.CAMERA)) {
                            takePhoto();
                        } else {
                            CommonUtil
                                    .requestPermission(PickPhotoActivity.this, Manifest.permission.CAMERA,
                                            new PermissionListener() {
                                                @Override
                                                public void onGranted(String permission) {
                                                    takePhoto();
                                                }

                                                @Override
                                                public void onDenied(String permission) {
                                                    // A refusal is reported as a failure and the
                                                    // activity closes without showing the dialog again.
                                                    String message = "permission denied by user: " + permission;
                                                    PhotoPicker.notifyPickPhotoFailed(new RuntimeException(message), message);
                                                    finish();
                                                }
                                            });
                        }
                        break;
                    case 1:
                        if (CommonUtil.checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            chooseFromAlbum();
                        } else {
                            CommonUtil.requestPermission(PickPhotoActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    new PermissionListener() {
                                        @Override
                                        public void onGranted(String permission) {
                                            chooseFromAlbum();
                                        }

                                        @Override
                                        public void onDenied(String permission) {
                                            String message = "permission denied by user: " + permission;
                                            PhotoPicker.notifyPickPhotoFailed(new RuntimeException(message), message);
                                            finish();
                                        }
                                    });
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Fires when the dialog is dismissed by back or an outside tap; picking an item does not
        // call it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PhotoPicker.notifyPickPhotoCanceled();
                finish();
            }
        });
        dialog.show();
    }

    private void takePhoto() {
        String state = Environment.getExternalStorageState();
        // The photo goes to external storage, so an unmounted state fails at once with a toast and
        // a failure callback.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File photo = new File(getExternalCacheDir(), TEMP_PHOTO);
            try {
                // Any old photo is deleted and an empty file is created in its place; an
                // IOException here is only logged and the capture still goes ahead.
                if (photo.exists()) {
                    photo.delete();
                }
                photo.createNewFile();
            } catch (IOException e) {
                LogUtil.w(TAG, e);
            }
            // From Nougat on, a content Uri from FileProvider is used. The authority is the app
            // package plus .pickicon.fileprovider, so for com.example.app it is
            // com.example.app.pickicon.fileprovider. FileProvider can build the Uri only when a
            // provider with that authority is declared.
            if (AndroidVersion.hasNougat()) {
                String packageName = CommonUtil.getAppPackage();
                photoUri = FileProvider.getUriForFile(this, packageName + ".pickicon.fileprovider", photo);
            } else {
                photoUri = Uri.fromFile(photo);
            }
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera saves the full image at photoUri, which is why the
                // TAKE_PHOTO branch uses photoUri rather than the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, TAKE_PHOTO);
            } catch (ActivityNotFoundException e) {
                // Thrown when no app handles ACTION_IMAGE_CAPTURE; reported as a failure.
                PhotoPicker.notifyPickPhotoFailed(e, "No Camera");
                finish();
            }
        } else {
            Toast.makeText(this, "SD card is not mounted", Toast.LENGTH_SHORT).show();
            PhotoPicker.notifyPickPhotoFailed(new IOException("SD card is not mounted"), "SD card is not mounted");
            finish();
        }
    }

    private void chooseFromAlbum() {
        // AlbumActivity receives the same crop settings and does the cropping itself, so its
        // result carries the final path.
        AlbumActivity.actionStartForResult(this, CHOOSE_FROM_ALBUM, mUploadUrl, mIconName, mIconSize, mIconQuality);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // A request code not listed here is ignored and the activity stays open.
        switch (requestCode) {
            case CHOOSE_FROM_ALBUM:
                if (resultCode == RESULT_OK) {
                    notifyPickPhotoSuccess(data.getStringExtra(AlbumActivity.IMAGE_PATH));
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    String message = "crop image with error: " + data.getStringExtra("error_message");
                    PhotoPicker.notifyPickPhotoFailed(new RuntimeException(message), message);
                } else {
                    PhotoPicker.notifyPickPhotoCanceled();
                }
                finish();
                break;
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The activity stays open after a successful capture; it finishes once the
                    // crop result arrives.
                    cropPhoto(photoUri);
                } else {
                    PhotoPicker.notifyPickPhotoCanceled();
                    finish();
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    notifyPickPhotoSuccess(result.getUri().getPath());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    LogUtil.w(TAG, result.getError());
                    Exception error = result.getError();
                    PhotoPicker
                            .notifyPickPhotoFailed(error, error != null ? error.getMessage() : null);
                } else {
                    PhotoPicker.notifyPickPhotoCanceled();
                }
                finish();
                break;
        }
    }

    /**
     * Temporary files are cleared before the listener is told, so it is called when the cropped
     * file is the only one left in the cropped folder.
     */
    private void notifyPickPhotoSuccess(String imagePath) {
        //清缓存
        cleanCacheFiles();
        PhotoPicker.notifyPickPhotoSuccess(imagePath);
    }

    /**
     * 截取照片
     *
     * @param uri Uri 原始图片路径
     */
    private void cropPhoto(Uri uri) {
        // Crops to a square of mIconSize by mIconSize and writes to cropped/mIconName, the same
        // target AlbumActivity uses. The title here is a literal, whereas AlbumActivity uses a
        // string resource.
        CropImage.activity(uri)
                .setOutputUri(Uri.fromFile(new File(getExternalFilesDir("cropped"), mIconName)
                )).setGuidelines(CropImageView.Guidelines.ON).setFixAspectRatio(true)
                .setAspectRatio(mIconSize, mIconSize).setActivityTitle("裁剪").setRequestedSize(mIconSize, mIconSize)
                .setOutputCompressQuality(mIconQuality)
                .setCropMenuCropButtonIcon(R.drawable.ic_crop).setImageName(mIconName).setUploadUrl(mUploadUrl)
                .start(this);
    }

    /**
     * Deletes the camera temp file and every file in the cropped folder except the one named
     * mIconName. For example, with icon.png as the name and icon.png and old.png present, only
     * old.png is removed.
     */
    private void cleanCacheFiles() {
        File camera = new File(getExternalCacheDir(), TEMP_PHOTO);
        if (camera.exists()) {
            camera.delete();
        }
        File croppedFolder = getExternalFilesDir("cropped");
        // getExternalFilesDir can return null when external storage is unavailable, hence the
        // check.
        if (croppedFolder != null && croppedFolder.exists()) {
            File[] files = croppedFolder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!mIconName.equals(file.getName())) {
                        file.delete();
                    }
                }
            }
        }
    }
}
