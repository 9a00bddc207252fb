/*
 * Wraps the OkHttp client from MobileSDK.getOkHttpClient() to send GET requests, form POSTs and
 * multipart log or error uploads, and to download files. The enqueued methods pass their outcome
 * to an HttpCallbackListener through MobileSDK.handler. postError and postErrorWithFile call the
 * listener on a thread of their own, and syncPostActionData blocks its caller with join. Request
 * bodies come from three helpers: generateRequestBody splits a "key=value&key=value" string,
 * generateLogRequestWithFile builds a multipart form, and generateLogRequestWithoutFile builds a
 * single form field. download starts a DownloadTask, an AsyncTask that streams the body to disk,
 * reports a percentage and can be stopped through interrupt().
 */
package com.snail.mobilesdk.core.network;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 联网功能封装
 */
public class HttpUtil {

    public static final String TAG = "HttpUtil";

    /**
     * Receives the outcome of one request. The thread it runs on depends on the caller:
     * MobileSDK.handler for the enqueued helpers, or a thread the helper creates for postError,
     * postErrorWithFile and syncPostActionData.
     */
    public interface HttpCallbackListener{
        void onSuccess(String result);
        void onFailure(String msg, Throwable exception);
    }

    /**
     * Called from DownloadTask's onProgressUpdate and onPostExecute. onProgress gets the
     * percentage of contentLength read so far, onCompleted gets the saved file path, and onFailure
     * gets either the caught exception or a generic RuntimeException.
     */
    public interface HttpDownloadListener{
        void onProgress(int progress);
        void onCompleted(String filePath);
        void onFailure(String msg, Throwable exception);
    }


    /**
     * The url is not checked here, unlike in post. A null listener only produces a log line and no
     * request is sent.
     */
    public static void get(String url, HttpCallbackListener listener){
        if(listener == null){
            LogUtil.d(TAG, "get HttpCallbackListener is null");
            return;
        }


        Request request = new Request.Builder()
                .url(url)
                .build();

        // The request runs on an OkHttp worker thread; every answer is posted to MobileSDK.handler
        // before the listener is called.
        MobileSDK.getOkHttpClient().newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call,final IOException e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                        MobileSDK.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(e.getMessage(), e);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call,Response response) throws IOException {
                        // isSuccessful covers status codes 200 to 299. The whole body is read into
                        // memory as a String and then closed, so only the String crosses to the
                        // handler.
                        if(response != null && response.isSuccessful()){
                            final String result = response.body().string();
                            response.body().close();
                            MobileSDK.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(result);
                                }
                            });
                        }else{
                            if(response != null){
                                LogUtil.d(TAG, "onResponse response code is " + response.code());
                                // The response is closed before the Runnable runs, but code()
                                // still works afterwards because the status is kept on the
                                // Response object and not in the body. For example, a 404 reaches
                                // the listener as "response code is 404".
                                response.close();
                                MobileSDK.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onFailure("response code is " + response.code(), new Throwable("response code is " + response.code()));
                                    }
                                });
                            }else{
                                LogUtil.d(TAG, "onResponse result is: null");
                                listener.onFailure("response is null", new Throwable(""));
                            }
                        }
                    }
                });
    }

    /**
     * An empty url or a null listener returns after a log line, with no request and no listener
     * call. params uses the "a=1&b=2" form that generateRequestBody expects.
     */
    public static void post(String url, String params, HttpCallbackListener listener){
        if(TextUtils.isEmpty(url)){
            LogUtil.d(TAG, "post url is empty");
            return;
        }

        if(listener == null){
            LogUtil.d(TAG, "post HttpCallbackListener is null");
            return;
        }

        Request request = new Request.Builder()
                .url(url)
                .post(generateRequestBody(params))
                .build();

        MobileSDK.getOkHttpClient().newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                        MobileSDK.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(e.getMessage(), e);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(response != null && response.isSuccessful()){
                            final String result = response.body().string();
                            LogUtil.d(TAG, "onResponse result is: " + result);
                            response.body().close();
                            MobileSDK.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(result);
                                }
                            });
                        }else{
                            // Unlike get, every non-2xx status reaches the listener as "response
                            // is null", so the status code is only visible in the log.
                            LogUtil.d(TAG, "onResponse result is: null");
                            if(response != null) response.close();
                            MobileSDK.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailure("response is null", new Throwable(""));
                                }
                            });
                        }
                    }
                });
    }

    /**
     * post请求传递数据
     */
    public static void postActionData(final String url, final String paramName, final String paramValue, final File file1, final File file2, final HttpCallbackListener listener){
        if(TextUtils.isEmpty(url)){
            LogUtil.d(TAG, "postActionData url is empty");
            return;
        }

        if(listener == null){
            LogUtil.d(TAG, "postActionData HttpCallbackListener is null");
            return;
        }

        // When file1 exists, the body is multipart: file1 goes under "file" and file2 goes under
        // "file1" if it also exists. Otherwise the body is a single form field
        // paramName=paramValue, and the files are ignored.
        RequestBody requestBody = null;
        if(file1!=null && file1.exists()){
            requestBody = generateLogRequestWithFile(paramName, paramValue, file1, file2);
        }else{
            requestBody = generateLogRequestWithoutFile(paramName, paramValue);
        }

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        MobileSDK.getOkHttpClient().newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        // Any file whose name contains ".zip" anywhere is deleted, so "log.zip"
                        // and "log.zip.bak" are both removed. This happens on a network failure
                        // and also on every response, so a retry has to produce the archive again.
                        if(file1!=null && file1.getName().contains(".zip")){
                            boolean isDelete = file1.delete();
                            LogUtil.d(TAG, "------method postActionData onFailure------ zip file1 delete flag is:"+isDelete);
                        }

                        if(file2!=null && file2.getName().contains(".zip")){
                            boolean isDelete = file2.delete();
                            LogUtil.d(TAG, "------method postActionData onFailure------ zip file2 delete flag is:"+isDelete);
                        }

                        LogUtil.e(TAG, e.getMessage(), e);
                        MobileSDK.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(e.getMessage(), e);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The deletion runs before the status check, so the zip is gone even when
                        // the server answers 500.
                        if(file1!=null && file1.getName().contains(".zip")){
                            boolean isDelete = file1.delete();
                            LogUtil.d(TAG, "------method postActionData onResponse------ zip file1 delete flag is:"+isDelete);
                        }

                        if(file2!=null && file2.getName().contains(".zip")){
                            boolean isDelete = file2.delete();
                            LogUtil.d(TAG, "------method postActionData onResponse------ zip file2 delete flag is:"+isDelete);
                        }

                        if(response != null && response.isSuccessful()){
                            final String result = response.body().string();

                            response.body().close();

                            LogUtil.d(TAG, "------method postActionData onResponse------ result is:" + result);

                            MobileSDK.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(result);
                                }
                            });
                        }else{
                            LogUtil.d(TAG, "onResponse result is: null");
                            if(response != null) response.close();
                            MobileSDK.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailure("response is null", new Throwable(""));
                                }
                            });
                        }
                    }
                });
    }

    /**
     * post请求传递数据(同步请求)
     */
    public static void syncPostActionData(final String url, final String paramName, final String paramValue, final File file1, final File file2, final HttpCallbackListener listener){
        // The outer try catches failures while building the request and an InterruptedException
        // from join. Those failures reach the listener on the caller's own thread, while every
        // other outcome reaches it on httpThread.
        try{
            if(TextUtils.isEmpty(url)){
                LogUtil.d(TAG, "postActionData url is empty");
                return;
            }

            if(listener == null){
                LogUtil.d(TAG, "syncPostActionData HttpCallbackListener is null");
                return;
            }

            RequestBody requestBody = null;
            if(file1!=null && file1.exists()){
                requestBody = generateLogRequestWithFile(paramName, paramValue, file1, file2);
            }else{
                requestBody = generateLogRequestWithoutFile(paramName, paramValue);
            }

            final Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            // The request runs on its own thread and the caller waits on join(), so this method
            // does not return until the listener has been called.
            final Thread httpThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Call call = MobileSDK.getOkHttpClient().newCall(request);
                        // execute blocks only httpThread. Any exception from the call or from
                        // reading the body is caught below and passed to the listener on that
                        // thread.
                        final Response response = call.execute();
                        LogUtil.d(TAG, "======= response code is "+response.code());
                        // The same ".zip" deletion rule as in postActionData applies, and it runs
                        // after any response but before the status is examined.
                        if(file1!=null && file1.getName().contains(".zip")){
                            boolean isDelete = file1.delete();
                            LogUtil.d(TAG, "------method postActionData onResponse------ zip file1 delete flag is:"+isDelete);
                        }

                        if(file2!=null && file2.getName().contains(".zip")){
                            boolean isDelete = file2.delete();
                            LogUtil.d(TAG, "------method postActionData onResponse------ zip file2 delete flag is:"+isDelete);
                        }

                        if(response != null && response.isSuccessful()){
                            final String result = response.body().string();

                            response.body().close();

                            LogUtil.d(TAG, "------method postActionData onResponse------ result is:" + result);

                            //同步请求直接返回
                            listener.onSuccess(result);
                        }else{
                            LogUtil.d(TAG, "onResponse result is: null");
                            if(response != null) response.close();

                            // Unlike the asynchronous version, this reports non-2xx statuses with
                            // its own message text.
                            listener.onFailure("------method postActionData response is null", new Throwable(""));
                        }
                    }catch (Exception e){
                        LogUtil.e(TAG, e.getMessage(), e);
                        listener.onFailure(e.getMessage(), e);
                    }
                }
            });

            httpThread.start();
            LogUtil.d(TAG, "======= httpThread start");
            httpThread.join();
            LogUtil.d(TAG, "======= httpThread finish");

        }catch (Exception e){
            LogUtil.d(TAG, e.getMessage(), e);
            listener.onFailure(e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * The request runs on a new thread, and the listener is called on that thread, not through
     * MobileSDK.handler. Any HTTP status, 500 included, reaches onSuccess with the body text. Only
     * exceptions from execute or from reading the body go to onFailure.
     */
    public static void postError(final String url, final String params, final HttpCallbackListener listener){
        if(TextUtils.isEmpty(url)){
            LogUtil.d(TAG, "postError url is empty");
            return;
        }

        if(listener == null){
            LogUtil.d(TAG, "postError HttpCallbackListener is null");
            return;
        }

        Thread uploadErrorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .url(url)
                        .post(generateRequestBody(params))
                        .build();

                try{
                    Call call = MobileSDK.getOkHttpClient().newCall(request);
                    Response response = call.execute();
                    String result = response.body().string();

                    response.body().close();

                    LogUtil.d(TAG, "------method postError------ result is:" + result);

                    // The method returns as soon as the thread starts, so the caller cannot tell
                    // when this runs.
                    listener.onSuccess(result);
                }catch (Exception e){
                    LogUtil.e(TAG, e.getMessage(), e);
                    listener.onFailure(e.getMessage(), e);
                }
            }
        });

        uploadErrorThread.start();
    }

    /**
     * errorInfo becomes the name of the form field and userExperienceContent its value.
     * contentFile is sent as the part "file", and rarFile as "file1" when it exists. The listener
     * runs on uploadErrorThread.
     */
    public static void postErrorWithFile(final String url, final String errorInfo, final String userExperienceContent, final File contentFile, final File rarFile, final HttpCallbackListener listener){
        if(TextUtils.isEmpty(url)){
            LogUtil.d(TAG, "postErrorWithFile url is empty");
            return;
        }

        if(listener == null){
            LogUtil.d(TAG, "postErrorWithFile HttpCallbackListener is null");
            return;
        }

        Thread uploadErrorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                try{
                    // If building the body fails, this returns null and building the request
                    // throws, which reaches onFailure.
                    RequestBody requestBody = generateLogRequestWithFile(errorInfo, userExperienceContent, contentFile, rarFile);
                    Request request = new Request.Builder()
                            .url(url)
                            .post(requestBody)
                            .build();
                    Call call = MobileSDK.getOkHttpClient().newCall(request);
                    response = call.execute();

                    if(response != null){
                        String result = response.body().string();

                        response.body().close();

                        LogUtil.d(TAG, "------method postErrorWithFile------ result is:" + result);

                        // rarFile is deleted after any response, whatever its name or the status.
                        // This differs from postActionData, which deletes only names containing
                        // ".zip".
                        if(rarFile !=null){
                            boolean isDelete = rarFile.delete();
                            LogUtil.d(TAG, "------method postErrorWithFile onResponse------ zip file2 delete flag is:"+isDelete);
                        }

                        // The body text goes to onSuccess for every status code, just as in
                        // postError.
                        listener.onSuccess(result);
                    }
                }catch (Exception e){
                    LogUtil.e(TAG, e.getMessage(), e);
                    listener.onFailure(e.getMessage(), e);
                }
            }
        });

        uploadErrorThread.start();
    }


    /**
     * Returns the task so the caller can call interrupt() on it. Returns null without starting
     * anything when the listener is null, and when the SD card is not mounted, in which case
     * onFailure is called first. The file is written to savePath + "/" + fileName.
     */
    public static DownloadTask download(String url, String savePath, String fileName, HttpDownloadListener listener){
        LogUtil.i(TAG, "start download: " + url);
        if(listener == null){
            LogUtil.d(TAG, "download HttpDownloadListener is null");
            return null;
        }

        if(!CommonUtil.isMountedSDCard()){
            listener.onFailure("SD card is not mounted", new RuntimeException("SD card is not mounted"));
            return null;
        }
        // An AsyncTask instance can be executed only once, so each download gets a fresh task. The
        // three arguments arrive as params[0..2] in doInBackground, in this order.
        DownloadTask downloadTask = new DownloadTask(listener);
        downloadTask.execute(url, savePath, fileName);

        return downloadTask;
    }


    /**
     * doInBackground writes exception, and onPostExecute reads it. AsyncTask orders the two, so
     * the field needs no extra synchronisation. A null result is the only signal that the download
     * failed.
     */
    public static class DownloadTask extends AsyncTask<String, Integer, String>{

        /**
         * Each read takes at most 2 KiB, which is also how often the interrupt flag is checked and
         * progress is published.
         */
        int bufferSize = 2 * 1024;

        Exception exception;
        HttpDownloadListener listener;
        /**
         * The flag is volatile because interrupt() is called from another thread while the
         * download loop reads it.
         */
        volatile boolean interrupt = false;

        public DownloadTask(HttpDownloadListener listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {
            BufferedSource source = null;
            BufferedSink sink = null;

            try{
                String url = params[0];
                String savePath = params[1];
                String fileName = params[2];

                Request request = new Request.Builder()
                        .url(url)
                        .build();

                Call call = MobileSDK.getOkHttpClient().newCall(request);
                Response response = call.execute();

                // A non-2xx status returns null while exception is still null, so onPostExecute
                // reports the generic "Interrupted by user or server response failed." message.
                if(response == null || !response.isSuccessful()){
                    if(response != null) response.close();
                    return null;
                }

                File downloadFile = new File(savePath + "/" + fileName);

                // A file left by an earlier download under the same name is removed before the new
                // bytes are written.
                if(downloadFile.exists()){
                    downloadFile.delete();
                }

                sink = Okio.buffer(Okio.sink(downloadFile));
                source = response.body().source();

                long contentLength = response.body().contentLength();

                byte[] buffer = new byte[bufferSize];
                int count;
                int totalRead = 0;
                while((count = source.read(buffer)) != -1){
                    // The flag is checked only after a read has returned, so a stop takes effect
                    // within one more chunk. The partial file is deleted, and the result is null
                    // with no exception set.
                    if(interrupt){
                        downloadFile.delete();
                        response.body().close();
                        return null;
                    }

                    sink.write(buffer, 0, count);
                    // Flushing after every chunk keeps the file on disk in step with totalRead, at
                    // the cost of one write per 2 KiB.
                    sink.flush();

                    totalRead += count;
                    // Percent is bytes read divided by contentLength. For example, 512000 of
                    // 2048000 bytes gives 0.25 * 100 = 25.
                    publishProgress((int)(totalRead * 1.0 / contentLength * 100));

                    LogUtil.d(TAG, "download percent is " + (int)(totalRead * 1.0 / contentLength * 100));
                }

                response.body().close();

                return downloadFile.getPath();

            }catch(Exception e){
                exception = e;
                LogUtil.e(TAG, e.getMessage(), e);
            }finally {
                try{
                    if(sink != null) sink.close();
                    if(source != null) source.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }

            // This line is reached only when the catch block ran.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
            if(listener != null){
                listener.onProgress(progress);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // This runs on the main thread after doInBackground. A non-null path means success.
            // Otherwise a stored exception is passed on if there is one, and a generic
            // RuntimeException is used if there is not.
            if(result != null){
                if(listener != null){
                    listener.onCompleted(result);
                }
            }else{
                if(listener != null){
                    if(exception != null){
                        listener.onFailure(exception.getMessage(), exception);
                    }else{
                        RuntimeException e = new RuntimeException("Interrupted by user or server response failed.");
                        listener.onFailure(e.getMessage(), e);
                    }
                }
            }
        }

        /**
         * Only sets the flag. Neither the AsyncTask nor the OkHttp call is cancelled, so a blocked
         * read still has to return before the loop notices.
         */
        public void interrupt() {
            interrupt = true;
        }

        private static String getFullPath(String savePath, String url, String fileSuffix){
            String fullPath = Environment.getExternalStorageDirectory().getPath() + "/" + savePath + "/" + getFileName(url, fileSuffix);
            fullPath = fullPath.replace("//", "/");
            return fullPath;
        }

        private static String getFileName(String url, String fileSuffix){
            if(!TextUtils.isEmpty(url)){
                int left = url.lastIndexOf("/");
                int right = url.lastIndexOf(".");
                if(left != -1 && right != -1){
                    url = url.substring(left + 1, right) + "-" + fileSuffix + url.substring(right);
                    return url;
                }

            }

            return null;
        }

    }

    /**
     * Splits params on "&" and then each item on "=". "a=1&b=2" gives fields a=1 and b=2. "flag"
     * gives flag with an empty value. "k=x=y" splits into three pieces, so k gets an empty value.
     * A null or empty string gives a form body with no fields. Keys and values are taken as they
     * are and are not decoded.
     */
    private static RequestBody generateRequestBody(String params) {
        FormBody.Builder builder = new FormBody.Builder();

        if(!TextUtils.isEmpty(params)){
            /**
             * request post方式的请求参数,这样可以包括其他任何方式的参数
             * */
            String paramArray[] = params.split("&");

            for(String item : paramArray){
                String array[] = item.split("=");
                String key = array.length > 0 ? array[0] : "";
                String value = array.length == 2 ? array[1] : "";
                builder.add(key, value);
            }
        }

        return builder.build();
    }

    /**
     * This type is used for every file part, including zip archives, whatever their real content.
     */
    private static final MediaType MEDIA_TEXT_TYPE = MediaType.parse("text/plain; charset=utf-8");

    /**
     * 生成请求对象，根据压缩包是否存在作出不同的生成策略
     */
    private static RequestBody generateLogRequestWithFile(String eventName, String logContent, File eventLogListFile, File zipFile){
        LogUtil.d(TAG, "method generateLogRequestWithFile key is: "+eventName+" value is: "+logContent);

        RequestBody requestBody = null;
        try{
            // The "file" part is always added, and the "file1" part only when zipFile exists. A
            // null eventLogListFile makes getName throw. The catch block then logs the exception
            // and the method returns null, which the callers then pass to Request.Builder.post.
            boolean zipIsExist = (zipFile!=null && zipFile.exists());
            if(zipIsExist){
                requestBody = new  MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart(eventName, logContent)
                        .addFormDataPart("file", eventLogListFile.getName(), RequestBody.create(MEDIA_TEXT_TYPE, eventLogListFile))
                        .addFormDataPart("file1", zipFile.getName(), RequestBody.create(MEDIA_TEXT_TYPE, zipFile))
                        .build();
            }else{
                requestBody = new  MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart(eventName, logContent)
                        .addFormDataPart("file", eventLogListFile.getName(), RequestBody.create(MEDIA_TEXT_TYPE, eventLogListFile))
                        .build();
            }
        }catch (Exception e){
            LogUtil.e(TAG, e.getMessage(), e);
        }

        return requestBody;
    }

    /**
     * 生成请求对象
     */
    private static RequestBody generateLogRequestWithoutFile(String eventName, String logContent){
        // Produces a single form field, eventName=logContent. It is used when there is no log file
        // to attach.
        LogUtil.d(TAG, "method generateLogRequestWithoutFile key is: "+eventName+" value is: "+logContent);

        return new FormBody.Builder()
                .add(eventName, logContent)
                .build();
    }

    /**
     * 全局数据采集post请求
     */
    public static void postForAdsCollection(final String url, final String params, final HttpCallbackListener listener){
        // Only the listener is checked. The url goes straight to Request.Builder, unlike in post.
        if(listener == null){
            LogUtil.d(TAG, "postForAdsCollection HttpCallbackListener is null");
            return;
        }

        Request request = new Request.Builder()
                .url(url)
                .post(generateRequestBody(params))
                .build();

        MobileSDK.getOkHttpClient().newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                        MobileSDK.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(e.getMessage(), e);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(response != null){
                            // Only the status code matters here, so the body is closed without
                            // being read.
                            final int responseCode = response.code();
                            response.body().close();
                            MobileSDK.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Both 200 and 405 count as sent. Any other code, for example
                                    // 201 or 404, reaches onFailure as "send failed".
                                    if(responseCode == 200){
                                        listener.onSuccess("send successful");
                                    }else if(responseCode == 405){
                                        listener.onSuccess("send successful");
                                    }else{
                                        listener.onFailure("send failed", new Exception("send failed"));
                                    }
                                }
                            });
                        }else{
                            LogUtil.d(TAG, "onResponse result is: null");
                            listener.onFailure("response is null", new Throwable(""));
                        }
                    }
                });
    }

}
