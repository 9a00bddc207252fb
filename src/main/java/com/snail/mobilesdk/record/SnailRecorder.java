package com.snail.mobilesdk.record;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.net.Uri;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.activity.MediaProjectionActivity;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.helper.SnailUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Static facade over one shared recorder: at most one ScreenRecorder is held at a time, and the
 * album list is kept between calls so index-based play and delete refer to the last listing.
 */
public class SnailRecorder {
    private static final String TAG = "SnailRecorder";
    private static ScreenRecorder mRecorder;
    private static String selectedAlbumPath;
    private static List<String> albumVideos;

    /**
     * is support screen record
     * @return  true if device enable supports screen record.
     *          return false on device without android 5.0 or higher.
     */
    public static boolean isSupportScreenRecord(){
        return AndroidVersion.hasLollipop();
    }

    /**
     * start screen record job.
     * @param activity      a context.
     * @param recordConfig  record config.
     * @param listener      callback listener.
     */
    public static void startRecord(final Activity activity, final RecordConfig recordConfig, final RecordStartListener listener){
        // Listener must be non-null here; it is called without a check on every failure path.
        if (!AndroidVersion.hasLollipop()) {
            listener.onFailed("Only support Android SDK version 21 or higher.");
            return;
        }
        // Storage permission is checked before asking for screen capture, so the capture prompt
        // only appears once writing the output is allowed.
        if (SnailUtil.checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            requestMediaProjection(activity, recordConfig, listener);
        }else {
            SnailUtil.requestPermissionNew(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionListener() {
                @Override
                public void onGranted(String permission) {
                    requestMediaProjection(activity, recordConfig, listener);
                }

                @Override
                public void onDenied(String permission) {
                    listener.onFailed("User denied permission " + permission + " which is required");
                }
            });
        }
    }

    /**
     * stop screen record manually.
     * @param listener callback listener.
     */
    public static void stopRecord(RecordStopListener listener){
        try {
            // Quitting clears mRecorder even when no recording is active, so calling stop twice
            // still reports onStop.
            stopRecorder();
            if (listener != null)
                listener.onStop();
        }catch (Exception e){
            e.printStackTrace();
            if (listener != null)
                listener.onFailed(e.getMessage());
        }
    }

    /**
     * record best moment job.
     * @param bestMomentDir     the target path of your best moment video file.
     * @param recordedSeconds   the seconds of current recorded video file need to cutted.
     * @return                  true if trigger job fired successful.
     */
    public static boolean triggerBestMoment(String bestMomentDir, int recordedSeconds){
        // Returns false when no recording is in progress; a true result only means the job was
        // handed to the recorder.
        if (mRecorder != null) {
            mRecorder.triggerBestMoment(bestMomentDir, recordedSeconds);
            return true;
        }
        return false;
    }

    /**
     * stop best moment job.
     * @param listener  callback listener
     */
    public static void stopBestMoment(BestMomentListener listener){
        if (mRecorder != null) {
            mRecorder.stopBestMoment(listener);
        }else {
            if (listener != null)
                listener.onFailed("record not started.");
        }
    }

    /**
     * save video path to album.
     * @param videoPath   current video file path.
     * @param albumPaht   the target path you want save to.
     */
    public static void saveVideoToDirectory(final String videoPath, final String albumPaht){
        // Copy runs off the calling thread because it is plain blocking file I/O; failures are
        // only logged, so the caller gets no signal of success or failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File videoFile = new File(videoPath);
                    // write to album path
                    final File targetFile = new File(albumPaht, videoFile.getName());
                    // create file
                    File parentFile = targetFile.getParentFile();
                    // Creates any missing album directories; the file name is kept from the
                    // source, so saving the same video twice overwrites the earlier copy.
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }

                    // write to target file
                    // close stream, also when the copy fails
                    try (InputStream inputStream = new FileInputStream(videoPath);
                         OutputStream outputStream = new FileOutputStream(targetFile.getPath())) {
                        byte[] bytes = new byte[2048];
                        int len;
                        // Copies in 2048-byte chunks until read returns -1 at end of file.
                        while ((len = inputStream.read(bytes)) != -1){
                            outputStream.write(bytes, 0, len);
                        }
                    }

                    // callback to scan the saved file
                    MobileSDK.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Broadcast is posted to the main handler after the copy finishes, so
                            // the media scanner sees the complete file.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(targetFile);
                            intent.setData(uri);
                            MobileSDK.getContext().sendBroadcast(intent);
                        }
                    });
                }catch (Exception e){
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
        }).start();
    }

    /**
     * clean recorded videos in cache path.
     */
    public static void cleanAllCacheVideos(){
        File videoDir = MobileSDK.getContext().getExternalFilesDir("record");
        if (videoDir != null && videoDir.exists()) {
            // Deletes contents first, because File.delete fails on a non-empty directory.
            recurseDelete(videoDir);
            videoDir.delete();
        }
    }

    /**
     * play a video file.
     * @param activity  a context.
     * @param path      current video file path.
     */
    public static void playVideoByPath(Activity activity, String path){
        PlayVideoActivity.actionStart(activity, path);
    }

    /**
     * get all album videos count.
     * @param path the album path.
     * @return  the videos count.
     */
    public static int getAlbumVideos(String path) {
        // listFiles returns null for a missing path or non-directory; that and an empty directory
        // both yield 0 and leave the previous list untouched.
        File[] files = new File(path).listFiles();
        if (files != null && files.length > 0) {
            albumVideos = new ArrayList<>();
            for (File file: files){
                albumVideos.add(file.getPath());
            }
            return albumVideos.size();
        }
        return 0;
    }

    /**
     * play album video by index.
     *
     * @param activity  a context.
     * @param index     the album video index.
     */
    public static void playAlbumVideoByIndex(Activity activity, int index){
        if (albumVideos != null && !albumVideos.isEmpty()) {
            // Index must be within the last getAlbumVideos listing, otherwise get throws
            // IndexOutOfBoundsException.
            String videoFilePath = albumVideos.get(index);
            PlayVideoActivity.actionStart(activity, videoFilePath);
        }
    }

    /**
     * delete album video by index.
     *
     * @param index     the album video index.
     */
    public static void deleteAlbumVideoByIndex(int index){
        if (albumVideos != null && !albumVideos.isEmpty()) {
            // After one deletion the whole list is dropped, so getAlbumVideos must be called again
            // before another index-based call; until then play and delete do nothing.
            String videoFilePath = albumVideos.remove(index);
            File file = new File(videoFilePath);
            file.delete();
            albumVideos.clear();
            albumVideos = null;
        }
    }

    /**
     * create a new screen recorder by MediaProjection.
     * @param mediaProjection   MediaProjection.
     * @param video             video encode related config.
     * @param audio             audio encode related config.
     * @param output            record output file.
     * @param interval          recorded time to split a new one.
     * @return                  ScreenRecorder object.
     */
    private static ScreenRecorder newRecorder(MediaProjection mediaProjection,
                                              VideoEncodeConfig video,
                                              AudioEncodeConfig audio,
                                              final File output,
                                              int interval) {
        // Any stop with an error removes the partial output file; a clean stop keeps it.
        final ScreenRecorder r = new ScreenRecorder(video, audio, 1,
                mediaProjection, output.getAbsolutePath(), interval);
        r.setCallback(new ScreenRecorder.Callback() {
            @Override
            public void onStop(Throwable error) {
                if (error != null) {
                    error.printStackTrace();
                    output.delete();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onRecording(long presentationTimeUs) {
            }
        });
        return r;
    }

    /**
     * stop screen recorder.
     */
    private static void stopRecorder() {
        if (mRecorder != null) {
            mRecorder.quit();
        }
        // Reset outside the check so a later triggerBestMoment or stopBestMoment reports that no
        // recording is active.
        mRecorder = null;
    }

    /**
     * start screen recorder.
     */
    private static void startRecorder() {
        if (mRecorder == null) return;
        mRecorder.start();
    }

    /**
     * delete all screen recorded videos.
     * @param file file path.
     */
    private static void recurseDelete(File file){
        File[] files = file.listFiles();
        if (files != null && files.length > 0){
            for (File f : files){
                if (f.isDirectory()){
                    // Depth-first: a subdirectory is emptied before it is deleted.
                    recurseDelete(f);
                    f.delete();
                }else {
                    f.delete();
                }
            }
        }
    }

    /**
     * request MediaProjection
     * @param activity      a context.
     * @param recordConfig  screen record related config.
     * @param listener      callback.
     */
    private static void requestMediaProjection(final Activity activity,
                                               final RecordConfig recordConfig,
                                               final RecordStartListener listener) {
        MediaProjectionActivity.request(activity, new MediaProjectionActivity.MediaProjectionListener() {
            @Override
            public void onGranted(final MediaProjection mediaProjection) {
                // Audio permission is asked only after the projection is granted; if it is then
                // denied, the projection is stopped so capture does not keep running unused.
                if (SnailUtil.checkPermissionGranted(Manifest.permission.RECORD_AUDIO)){
                    record(mediaProjection, recordConfig, listener);
                }else {
                    SnailUtil.requestPermissionNew(activity, Manifest.permission.RECORD_AUDIO, new PermissionListener() {
                        @Override
                        public void onGranted(String permission) {
                            record(mediaProjection, recordConfig, listener);
                        }

                        @Override
                        public void onDenied(String permission) {
                            listener.onFailed("User denied to record audio.");
                            if (mediaProjection != null) {
                                mediaProjection.stop();
                            }
                        }
                    });
                }
            }

            @Override
            public void onDenied() {
                listener.onFailed("User denied to record screen.");
            }
        });
    }

    /**
     * record job started.
     * @param mediaProjection   MediaProjection.
     * @param recordConfig      screen record related config.
     * @param listener          callback.
     */
    private static void record(MediaProjection mediaProjection, RecordConfig recordConfig, RecordStartListener listener) {
        try {
            // A null config falls back to RecordConfig defaults.
            if (recordConfig == null)
                recordConfig = new RecordConfig();

            VideoEncodeConfig videoConfig = new VideoEncodeConfig(
                    recordConfig.width, recordConfig.height, recordConfig.kbps, recordConfig.fps,
                    1, "OMX.qcom.video.encoder.avc", "video/avc", null);
            AudioEncodeConfig audioConfig = new AudioEncodeConfig(
                    "OMX.google.aac.encoder", "audio/mp4a-latm", recordConfig.kbps, 44100, 1, 1);
            File fileVideo = new File(recordConfig.outputPath);
            // A second start while recording quits the earlier recorder before replacing it.
            stopRecorder();
            mRecorder = SnailRecorder.newRecorder(mediaProjection, videoConfig, audioConfig, fileVideo, recordConfig.interval);
            startRecorder();

            // onStart is called once start() returns, not when the first frame is recorded;
            // exceptions thrown by start are reported through onFailed.
            listener.onStart();
        }catch (Exception e){
            e.printStackTrace();
            listener.onFailed(e.getMessage());
        }
    }

}
