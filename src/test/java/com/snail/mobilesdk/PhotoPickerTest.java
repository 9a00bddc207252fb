package com.snail.mobilesdk;

import static com.cyrorel.SdkDriver.await;
import static com.cyrorel.SdkDriver.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.pelverel.libapplicationkit.R;
import com.snail.mobilesdk.core.activity.PermissionActivity;
import com.snail.mobilesdk.pickicon.AlbumActivity;
import com.snail.mobilesdk.pickicon.PhotoPicker;
import com.snail.mobilesdk.pickicon.PickPhotoActivity;
import com.snail.mobilesdk.pickicon.PickPhotoListener;
import com.snail.mobilesdk.pickicon.cropper.CropImageActivity;
import com.standin.gameserver.Collect;
import com.standin.gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The photo picker as the game calls it (PhotoPicker.pickIcon): camera or album, crop, upload to the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    private static final String UPLOAD = GameServer.HOST + "/icon/upload";
    /**
     * Listener answers in call order, compared as one string.
     */
    private final List<String> answers = new ArrayList<>();
    private final PickPhotoListener listener = new PickPhotoListener() {
        @Override
        public void onSuccess(String imagePath) {
            answers.add("success " + imagePath);
        }

        @Override
        public void onCanceled() {
            answers.add("canceled");
        }

        @Override
        public void onFailed(Exception e, String message) {
            answers.add("failed " + message);
        }
    };
    private Activity game;

    /** The device's gallery (MediaStore images): one photo of 400x300. */
    public static class Gallery extends ContentProvider {
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DATE_ADDED});
            // Row id 7, with the file's real size so the picker's listing matches the bytes
            // served.
            cursor.addRow(new Object[]{7, photo.length(), 1});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws IOException {
        GameServer.start();
        GameServer.reset();
        // Mounted storage and granted permissions let the picker write the cropped icon to the
        // external files dir without asking.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh 400x300 photo is written before every test.
        Gallery.photo = new File(game.getCacheDir(), "gallery.jpg");
        try (OutputStream out = Files.newOutputStream(Gallery.photo.toPath())) {
            photo(out);
        }
    }

    private static void photo(OutputStream out) throws IOException {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                // A varying pattern, so the JPEG isn't one flat colour. TYPE_INT_RGB ignores the
                // top byte.
                image.setRGB(x, y, x * 0x10101 ^ y * 0x203);
            }
        }
        ImageIO.write(image, "jpg", out);
    }

    /** Opens the screen `from` started for a result, as Android would. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Idle first so the start is recorded, then again so the new screen's posted work runs.
        idle();
        T activity = Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
        idle();
        return activity;
    }

    /** Hands the screen's result back to the activity that started it. */
    private static void back(Activity to, Activity screen) {
        shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private PickPhotoActivity pick(String uploadUrl, String iconName, int source) {
        // The tests expect 128 to give a 128x128 icon.
        PhotoPicker.pickIcon(game, uploadUrl, iconName, 128, 80, listener);
        PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        idle();
        // A source of -1 leaves the chooser open. 0 picks the camera, 1 the album.
        if (source >= 0) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
            idle();
        }
        return pick;
    }

    /** Presses the cropper's crop button and waits for its answer (after the upload). */
    private static CropImageActivity crop(Activity from) {
        CropImageActivity crop = open(from, CropImageActivity.class);
        // Menu item 1 is the crop button.
        assertTrue(shadowOf(crop).clickMenuItem(1));
        // The cropper finishes only after the upload answers.
        await(crop::isFinishing);
        return crop;
    }

    @Test
    public void photoFromTheAlbumIsCroppedUploadedAndReturned() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        PickPhotoActivity pick = pick(UPLOAD, "icon.jpg", 1);
        AlbumActivity album = open(pick, AlbumActivity.class);
        GridView grid = album.findViewById(R.id.album_grid_view);
        await(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // Results go back innermost first: crop to album, then album to the picker.
        back(album, crop(album));
        back(pick, album);

        File icon = new File(game.getExternalFilesDir("cropped"), "icon.jpg");
        assertEquals("[success " + icon.getPath() + "]", answers.toString());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(icon.getPath(), size);
        // The 400x300 photo ends up as a 128x128 icon.
        assertEquals("128x128", size.outWidth + "x" + size.outHeight);
        Collect.Received upload = GameServer.collected("/icon/upload").get(0);
        assertEquals("icon.jpg", upload.params.get("name"));
        assertArrayEquals(Files.readAllBytes(icon.toPath()), upload.files.get("file").getValue());
    }

    @Test
    public void photoFromTheCameraIsCroppedAndAFailedUploadAnswersFailed() throws Exception {
        PickPhotoActivity pick = pick(UPLOAD, "face.jpg", 0);
        // Only peeked, so the same intent is still there to take at the receiveResult below.
        Uri photo = shadowOf(pick).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.pelverel.templateapplication.pickicon.fileprovider", photo.getAuthority());
        // The camera app writes the photo where it was asked to.
        try (OutputStream out = game.getContentResolver().openOutputStream(photo)) {
            photo(out);
        }
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        back(pick, crop(pick));
        assertEquals("[success " + new File(game.getExternalFilesDir("cropped"), "face.jpg").getPath() + "]", answers.toString());
        assertEquals(1, GameServer.collected("/icon/upload").size());

        answers.clear();
        // /icon/none is not served, so the upload fails and the listener gets failed.
        pick = pick(GameServer.HOST + "/icon/none", "face.jpg", 0);
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        back(pick, crop(pick));
        assertTrue(answers.toString(), answers.get(0).startsWith("failed upload to " + GameServer.HOST + "/icon/none failed"));
    }

    @Test
    public void closingTheChooserAnswersCanceledAndARefusedCameraFailed() {
        PickPhotoActivity pick = pick(UPLOAD, "icon.jpg", -1);
        // Cancelling the chooser without picking answers canceled and finishes the picker.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals("[canceled]", answers.toString());
        assertTrue(pick.isFinishing());

        answers.clear();
        // The picker then opens PermissionActivity, and a denial there answers failed.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.CAMERA");
        pick = pick(UPLOAD, "icon.jpg", 0);
        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, shadowOf(pick).getNextStartedActivity()).setup().get();
        ask.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[failed permission denied by user: android.permission.CAMERA]", answers.toString());
        assertTrue(pick.isFinishing());
    }
}
