/*
 * Reports game lifecycle, login and device events to two collection endpoints. Most lifecycle
 * methods first post a form-encoded record to sUrl through sendActionLog. Several then also post a
 * JSON record to collectionAddress plus /api/comm/ through sendActionToServer or
 * sendActionToServerWithFile, attaching a zipped game directory when login or resource loading
 * failed. Server, account and role details live in static fields that login and createRole set and
 * launch clears, and later records read them. init must run first; until then collectionAddress is
 * empty, so only the sUrl records go out, with game id 0.
 */
package com.snail.mobilesdk.collect.action;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.network.HttpUtil.HttpCallbackListener;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.core.util.LogPoster;

import java.io.File;

import org.json.JSONObject;

/******************************************************************************* 
 * Description ：数据采集事件
 * 
 *******************************************************************************/
public class ActionLog {
    public static final String TAG = "ActionLog";
    /**
     * Separator for the pipe-delimited extend_data field built by getExtendData.
     */
    private static final String LINE_SEPARATOR = "|";

    // 平台类型
    private static final int TYPE_ANDROID = 19;

    /**
     * Path segment between collectionAddress and each endpoint name, such as "activate" or
     * "login".
     */
    private static final String DIRECTORY_APPEND = "/api/comm/";
    // 事件ID
    public static final int ACTION_ON_START = 10; // 启动游戏 onstart
    public static final int ACTION_ON_STOP = 20; // 暂停游戏 onstop
    public static final int ACTION_LOGIN = 2; // 登陆
    public static final int ACTION_CREATE_ROLE = 3; // 创建角色
    public static final int ACTION_ACTIVATE = 30; // 激活
    public static final int ACTION_LOAD_RESOURCE = 31; // 检查游戏资源
    public static final int ACTION_LAUNCH = 32; // 运行游戏
    public static final int ACTION_EXIT = 33; // 退出游戏
    /**
     * These four ids are sent only through sendActionLog, always with act_result 1.
     */
    public static final int ACTION_INIT_CHANNEL_SDK = 41;
    public static final int ACTION_ENGINE_START = 42;
    public static final int ACTION_UPDATE_RES_SUCCESS = 43;
    public static final int ACTION_ENTER_GAME = 44;

    // 请求地址
    public static String sUrl = "http://stats.example/actionimp.json";

    /**
     * Form field name under which HttpUtil.postActionData posts every JSON payload.
     */
    private static final String PARAMS = "params";

    // 游戏id、服务器id及服务器地址等
    private static int sGameId;
    /**
     * Empty strings rather than null, because appending a null String to the form body would write
     * the text "null".
     */
    private static String sServerIp = "";
    private static String sChannelId = "";
    private static String sResolution = "";
    /**
     * Wall-clock start of the current foreground session in milliseconds. onStart sets it and
     * onStop resets it to 0.
     */
    private static long actTime;
    private static int sServerId;
    private static String sAccount = "";
    private static String sRoleName = "";
    /**
     * Base address for the JSON endpoints, copied once in init; while it is empty, every JSON post
     * is skipped.
     */
    private static String collectionAddress = "";

    /**
     * Must run before any report. sResolution becomes width*height, for example "1080*1920".
     * DataCollect.baseAddress is read only here, so a later change to it is not seen.
     */
    public static void init(int gameId, String channelId) {
        sGameId = gameId;
        sChannelId = channelId;
        sResolution = CommonUtil.getScreenWidth() + "*" + CommonUtil.getScreenHeight();
        collectionAddress = DataCollect.baseAddress;
    }

    public static void onStop() {
        // Session length in whole seconds, truncated: 90,500 ms since onStart gives 90. It relies
        // on onStart having set actTime.
        long pauseTime = System.currentTimeMillis() - actTime;
        int putTime = (int) (pauseTime / 1000);
        LogUtil.d(TAG, "putTime is " + putTime);
        // hasExtend true appends the scene id and these seconds to extend_data.
        sendActionLog(ActionLog.ACTION_ON_STOP, 0, 0, true, putTime);
        // Zero marks that no session is open until the next onStart.
        actTime = 0;
    }

    public static void onStart() {
        actTime = System.currentTimeMillis();
        sendActionLog(ActionLog.ACTION_ON_START, 1, 0, false, 0);
    }

    /**
     * url = collectionAddress + "/v2/api/client/action";
     * 
     * @param actionType
     * @param serverId
     * @param serverIp
     * @param userAccount
     * @param roleName
     * @param actTime
     * @param actResult
     * @param extra
     */
    public static void event(int actionType, String serverId, String serverIp, String userAccount,
            String roleName, int actTime, int actResult, String extra) {
        // Posts only JSON, to a fixed /v2/api/client/action path. Server, account and role come
        // from the arguments, not from the static fields, and no sUrl record is sent.
        String url = collectionAddress + "/v2/api/client/action";
        String eventJson = getEventJson(actionType, serverId, serverIp, userAccount, roleName,
                actTime, actResult, extra);
        LogUtil.d(TAG, "event url is " + url);
        LogPoster.getInstance().postLog("event url is:" + url + "," + "\n"
                + "event json is " + eventJson);
        HttpUtil.postActionData(url, PARAMS, eventJson, null, null, new HttpCallbackListener() {

            @Override
            public void onSuccess(String response) {
                LogUtil.d(TAG, "sendActionToServer onSuccess " + response);
                LogPoster.getInstance().postLog("sendActionToServer onSuccess " + response);
            }

            @Override
            public void onFailure(String error, Throwable t) {
                LogUtil.e(TAG, "sendActionToServer onFailure " + error, t);
                LogPoster.getInstance().postLog("sendActionToServer onFailure:" + error);
            }
        });


    }

    /**
     * 首次打开APP时上报激活事件。
     */
    public static void activate() {
        // Both records are sent only when CommonUtil.isFirstLaunch reports a first launch.
        if (CommonUtil.isFirstLaunch()) {
            sendActionLog(ActionLog.ACTION_ACTIVATE, 0, 0, false, 0);
            // The sUrl record has already gone out, so this check skips only the JSON post; the
            // methods below follow the same order.
            if (TextUtils.isEmpty(collectionAddress)) {
                Log.d(TAG, "actionAddress is empty!");
                return;
            }
            sendActionToServer(collectionAddress + DIRECTORY_APPEND + "activate", 0, 0, 0);
        }
    }

    /**
     * 上报游戏启动，并清空服务器、账号和角色信息。
     */
    public static void launch() {
        // Cleared before sending, so this record and every one until the next login carry server 0
        // and an empty account and role.
        sServerId = 0;
        sServerIp = "";
        sAccount = "";
        sRoleName = "";
        sendActionLog(ActionLog.ACTION_LAUNCH, 0, 0, false, 0);
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }
        sendActionToServer(collectionAddress + DIRECTORY_APPEND + "appStart", 0, 0, 0);
    }

    public static void initChannelSDK() {
        sendActionLog(ActionLog.ACTION_INIT_CHANNEL_SDK, 1, 0, false, 0);
    }

    public static void engineStart() {
        sendActionLog(ActionLog.ACTION_ENGINE_START, 1, 0, false, 0);
    }

    public static void updateResSuccess() {
        sendActionLog(ActionLog.ACTION_UPDATE_RES_SUCCESS, 1, 0, false, 0);
    }

    /**
     * 
     * @param isSuccess 资源是否正常加载，失败时附带打包的游戏文件
     * @param loadTime 上报的actTime
     */
    public static void loadResource(boolean isSuccess, int loadTime) {
        // A failed load is reported as act_result 0. loadTime appears only in the JSON record; the
        // form record sends act_time 0.
        sendActionLog(ActionLog.ACTION_LOAD_RESOURCE, isSuccess ? 1 : 0, 0, false, 0);
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }
        File file = null;
        // The zip is built only for failures. It can still be null, and the null is passed on just
        // as the other senders pass null.
        if (!isSuccess) {
            file = zipFile();
        }

        // Action id 3 makes getActionJson add actTime (loadTime) and actResult, but no server
        // fields.
        sendActionToServerWithFile(collectionAddress + DIRECTORY_APPEND + "loadSrc", file,
                3, loadTime, isSuccess ? 1 : 0);
    }

    @Deprecated
    public static void loadResource(boolean isSuccess) {
        loadResource(isSuccess, 0);
    }

    /**
     * 
     * @param userAccount 用户账号
     * @param roleName 游戏玩家角色名称
     * @param serverId 服务器ID
     * @param serverIp 服务器地址
     * @param loginSuccess 是否登录成功，失败时附带打包的游戏文件
     * @param tokenCreatedTime token创建的时间
     */
    public static void login(String userAccount, String roleName, int serverId, String serverIp,
            boolean loginSuccess, int tokenCreatedTime) {
        // Stored before sending, so this record and all later ones carry the new account, role and
        // server until launch clears them.
        sAccount = userAccount;
        sRoleName = roleName;
        sServerId = serverId;
        sServerIp = serverIp;
        // tokenCreatedTime goes into act_time here and into actTime of the JSON record.
        sendActionLog(ActionLog.ACTION_LOGIN, loginSuccess ? 1 : 0, tokenCreatedTime, false, 0);
        File file = null;
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }
        // Zipping happens after the address check, so nothing is zipped when the JSON post is
        // skipped.
        if (!loginSuccess) {
            file = zipFile();
        }
        // Action id 4 adds serverId, serverIp, actTime and actResult to the JSON.
        sendActionToServerWithFile(collectionAddress + DIRECTORY_APPEND + "login", file,
                4, tokenCreatedTime, loginSuccess ? 1 : 0);
    }

    /**
     * 
     * @param roleName
     * @param creationTime
     * @param roleCreatedSuccess
     */
    public static void createRole(String roleName, int creationTime, boolean roleCreatedSuccess) {
        sRoleName = roleName;
        // The form record always sends act_result 0; roleCreatedSuccess reaches only the JSON
        // actResult.
        sendActionLog(ActionLog.ACTION_CREATE_ROLE, 0, 0, false, 0);
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }
        // Action id 5 adds the server fields plus actTime (creationTime) and actResult.
        sendActionToServer(collectionAddress + DIRECTORY_APPEND + "createRole",
                5, creationTime, roleCreatedSuccess ? 1 : 0);
    }

    @Deprecated
    public static void createRole(String roleName) {
        // This overload reports a successful creation with time 0.
        createRole(roleName, 0, true);
    }

    public static void enterGame() {
        sendActionLog(ActionLog.ACTION_ENTER_GAME, 1, 0, false, 0);
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }
        // Action id 7 adds only serverId and serverIp.
        sendActionToServer(collectionAddress + DIRECTORY_APPEND + "intoGame",
                7, 0, 0);
    }

    public static void exit(int exitTime) {
        // exitTime lands in extend_data as sceneId:exitTime. The JSON record uses the same id 7 as
        // enterGame and differs only by the logoutGame endpoint.
        sendActionLog(ActionLog.ACTION_EXIT, 0, 0, true, exitTime);
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }
        sendActionToServer(collectionAddress + DIRECTORY_APPEND + "logoutGame",
                7, 0, 0);
    }

    /**
     * Builds the form-encoded body for sUrl. Values are appended as they are, and server, account
     * and role are read from the static fields at call time.
     */
    private static void sendActionLog(final int actId, int actResult, int actTime,
            boolean hasExtend, int extendData) {

        // An empty sUrl turns off only these form records; JSON posts to collectionAddress are
        // unaffected.
        if (TextUtils.isEmpty(sUrl)) {
            Log.d(TAG, "sendActionLog url is empty");
            return;
        }
        String clientIp = CommonUtil.getIPAddress();
        String macAddress = CommonUtil.getMacAddress();
        StringBuilder params = new StringBuilder();
        params.append("game_id=").append(sGameId).append("&");
        params.append("server_id=").append(sServerId).append("&");
        params.append("act_id=").append(actId).append("&");
        params.append("act_result=").append(actResult).append("&");
        params.append("act_time=").append(actTime).append("&");
        params.append("acount=").append(sAccount).append("&");
        params.append("role_name=").append(sRoleName).append("&");
        params.append("c_ip=").append(clientIp).append("&");
        params.append("c_type=").append(ActionLog.TYPE_ANDROID).append("&");
        params.append("server_ip=").append(sServerIp).append("&");
        params.append("mac_addr=").append(macAddress).append("&");
        // Uses the same CommonUtil.getLifeCycleId value that the JSON records send as lifespan.
        params.append("start_id=").append(CommonUtil.getLifeCycleId()).append("&");
        params.append("extend_data=").append(getExtendData(hasExtend, extendData));

        LogUtil.v(TAG, params.toString());

        LogPoster.getInstance().postLog("正在发送数据：" + params.toString());

        // Asynchronous through HttpUtil's callback; a failure is only logged and posted to
        // LogPoster, with no retry.
        HttpUtil.post(sUrl, params.toString(), new HttpCallbackListener() {

            @Override
            public void onSuccess(String data) {
                LogUtil.d(TAG, "send action " + actId + " result is " + data);
                LogPoster.getInstance().postLog("事件" + actId + "发送成功！");
            }

            @Override
            public void onFailure(String error, Throwable t) {
                LogUtil.e(TAG, "send action log failed: " + error, t);
                LogPoster.getInstance().postLog("事件" + actId + "发送失败！" + "错误信息:" + error);
            }
        });
    }

    /**
     * Pipe-delimited device profile that starts and ends with "|", for example
     * "|arm64-v8a||build|||device|Android 13|...|channel|". With hasExtend true it appends
     * "sceneId:value|", such as "12:90|". The value is the onStop seconds or the exit time.
     */
    private static String getExtendData(boolean hasExtend, int exitTime) {
        StringBuilder extendData = new StringBuilder();
        extendData.append(LINE_SEPARATOR);
        extendData.append(Build.CPU_ABI);
        extendData.append(LINE_SEPARATOR);
        // Empty slots keep later fields at fixed positions; removing one shifts every field after
        // it.
        extendData.append("");
        extendData.append(LINE_SEPARATOR);
        extendData.append(Build.DISPLAY);
        extendData.append(LINE_SEPARATOR);
        extendData.append("");
        extendData.append(LINE_SEPARATOR);
        extendData.append("");
        extendData.append(LINE_SEPARATOR);
        extendData.append(CommonUtil.getDeviceName());
        extendData.append(LINE_SEPARATOR);
        extendData.append("Android ").append(Build.VERSION.RELEASE);
        extendData.append(LINE_SEPARATOR);
        // CommonUtil.isRoot is appended as its text form, true or false, unlike the JSON records,
        // which send 1 or 0.
        extendData.append(CommonUtil.isRoot());
        extendData.append(LINE_SEPARATOR);
        extendData.append(CommonUtil.getDeviceID());
        extendData.append(LINE_SEPARATOR);
        extendData.append(CommonUtil.getProviderName());
        extendData.append(LINE_SEPARATOR);
        extendData.append(CommonUtil.getNetworkType());
        extendData.append(LINE_SEPARATOR);
        extendData.append(sResolution);
        extendData.append(LINE_SEPARATOR);
        extendData.append(CommonUtil.getAppVersion());
        extendData.append(LINE_SEPARATOR);
        extendData.append(sChannelId);
        extendData.append(LINE_SEPARATOR);

        if (hasExtend) {
            extendData.append(GameScene.getSceneId());
            extendData.append(":");
            extendData.append(exitTime);
            extendData.append(LINE_SEPARATOR);
        }

        return extendData.toString();
    }

    private static void sendActionToServer(final String collectionAddress, final int actionId,
            int submitTime, int submitSuccess) {
        // The JSON is built once, so the logged text is exactly what is posted.
        final String actionJson = getActionJson(actionId, submitTime, submitSuccess);
        LogUtil.d(TAG, "sendActionToServer json is " + actionJson);
        LogPoster.getInstance().postLog(
                "url is:" + collectionAddress + "," + "\n" + "sendActionToServer json is "
                        + actionJson);
        // No attachment is sent; sendActionToServerWithFile differs only by passing its file here.
        HttpUtil.postActionData(collectionAddress, PARAMS, actionJson, null, null,
                new HttpCallbackListener() {

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.d(TAG, "sendActionToServer onSuccess " + response);
                        LogPoster.getInstance()
                                .postLog("sendActionToServer onSuccess " + response);
                    }

                    @Override
                    public void onFailure(String error, Throwable t) {
                        LogUtil.e(TAG, "sendActionToServer onFailure " + error, t);
                        LogPoster.getInstance().postLog("sendActionToServer onFailure:" + error);
                    }
                });
    }

    private static void sendActionToServerWithFile(final String collectionAddress,
            File attachment, final int actionId, int submitTime, int submitSuccess) {
        final String actionJson = getActionJson(actionId, submitTime, submitSuccess);
        LogUtil.d(TAG, "sendActionToServerWithFile json is " + actionJson);
        LogPoster.getInstance().postLog(
                "sendActionToServerWithFile url is " + collectionAddress + ","
                        + "\n" + " json is " + actionJson);
        HttpUtil.postActionData(collectionAddress, PARAMS, actionJson, attachment, null,
                new HttpCallbackListener() {

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.d(TAG, "sendActionToServerWithFile onSuccess " + response);
                        LogPoster.getInstance().postLog(
                                "sendActionToServerWithFile onSuccess " + response);
                    }

                    @Override
                    public void onFailure(String error, Throwable t) {
                        LogUtil.e(TAG, "sendActionToServerWithFile onFailure " + error, t);
                        LogPoster.getInstance().postLog(
                                "sendActionToServerWithFile onFailure:" + error);
                    }
                });
    }


    /**
     * send device info
     * */
    public static void sendDeviceFrame(int frame) {
        // Nothing is sent to sUrl for frames, so without collectionAddress the frame is dropped
        // entirely.
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "sendDeviceFrame actionAddress is empty!");
            return;
        }
        // The try covers building the JSON and issuing the post, so a runtime exception is logged
        // instead of reaching the caller.
        try {
            String deviceJson = getFrameJson(frame);
            final String url = collectionAddress + DIRECTORY_APPEND + "frame";
            LogPoster.getInstance().postLog("method sendDeviceFrame address is:" + url);
            HttpUtil.postActionData(url, PARAMS, deviceJson, null, null, new HttpCallbackListener() {

                @Override
                public void onSuccess(String response) {
                    LogUtil.d(TAG, "sendDeviceFrame onSuccess " + response);
                    LogPoster.getInstance().postLog("sendDeviceFrame onSuccess " + response);
                }

                @Override
                public void onFailure(String error, Throwable t) {
                    LogUtil.e(TAG, "sendDeviceFrame onFailure " + error, t);
                    LogPoster.getInstance().postLog("sendDeviceFrame onFailure " + error);
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }

    }

    private static String getFrameJson(int frame) {
        JSONObject json = new JSONObject();
        try {
            json.put("ctype", TYPE_ANDROID);
            json.put("gameId", sGameId);
            json.put("arch", CommonUtil.getCpuFramework());
            // costRam is divided by 1024 once and restRam twice. If getAvailableMemorySize
            // returned 2147483648, restRam would be "2048".
            json.put("costRam", String.valueOf(CommonUtil.getCostMemorySize() / 1024));
            json.put("restRam", String.valueOf(CommonUtil.getAvailableMemorySize() / 1024 / 1024));
            json.put("device", CommonUtil.getDeviceName());
            json.put("adId", CommonUtil.getAdId());
            json.put("osver", CommonUtil.getOSVersion());
            json.put("networkState", CommonUtil.getNetworkType());
            json.put("channelId", sChannelId);
            json.put("lifespan", CommonUtil.getLifeCycleId());
            json.put("frame", frame);
        } catch (Exception e) {
            // A failed put ends filling early, but the fields added so far are still returned as
            // JSON.
            Log.e(TAG, "method getFrameJson " + e.getMessage(), e);
        }

        return json.toString();
    }

    private static String getActionJson(int actionId, int submitTime, int submitSuccess) {
        JSONObject actionJson = new JSONObject();
        try {

            actionJson.put("gameId", sGameId);
            actionJson.put("ctype", TYPE_ANDROID);
            actionJson.put("arch", CommonUtil.getCpuFramework());
            actionJson.put("fmemory",
                    String.valueOf(CommonUtil.getAvailableMemorySize() / 1024 / 1024));
            actionJson.put("device", CommonUtil.getDeviceName());
            actionJson.put("adId", CommonUtil.getAdId());
            actionJson.put("osver", CommonUtil.getOSVersion());
            actionJson.put("isRoot", CommonUtil.isRoot() ? 1 : 0);
            actionJson.put("guid", CommonUtil.getDeviceID());
            actionJson.put("networkState", CommonUtil.getNetworkType());
            actionJson.put("dpi", sResolution);
            actionJson.put("version", CommonUtil.getAppVersion());
            actionJson.put("channelId", sChannelId);
            actionJson.put("lifespan", CommonUtil.getLifeCycleId());

            // The extra fields depend on the numeric id the callers pass, which is separate from
            // the ACTION_ constants. Callers pass 3 from loadResource, 4 from login, 5 from
            // createRole and 7 from enterGame and exit. The 0 passed by activate and launch gets
            // only the common fields.
            switch (actionId) {
                case 6:
                case 7:
                    actionJson.put("serverId", sServerId);
                    actionJson.put("serverIp", sServerIp);
                    break;
                case 4:
                case 5:

                    actionJson.put("serverId", sServerId);
                    actionJson.put("serverIp", sServerIp);
                    actionJson.put("actTime", submitTime);
                    actionJson.put("actResult", submitSuccess);
                    break;
                // Case 3 falls into default, which only breaks, so it adds no server fields.
                case 3:
                    actionJson.put("actTime", submitTime);
                    actionJson.put("actResult", submitSuccess);
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }

        return actionJson.toString();
    }

    /**
     * Unlike getActionJson, this takes server, account and role from the arguments and always
     * includes actTime, actResult and extra, whatever the action type.
     */
    private static String getEventJson(int actionId, String serverId, String serverIp,
            String userAccount, String roleName, int actTime, int actResult, String extra) {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("actionType", actionId);
            eventJson.put("gameId", sGameId);
            eventJson.put("platform", TYPE_ANDROID);
            eventJson.put("channelId", sChannelId);
            eventJson.put("gameVersion", CommonUtil.getAppVersion());
            eventJson.put("sdkVersion", "2.1.22");
            eventJson.put("lifespan", CommonUtil.getLifeCycleId());

            eventJson.put("device", CommonUtil.getDeviceName());
            eventJson.put("osver", CommonUtil.getOSVersion());
            eventJson.put("guid", CommonUtil.getDeviceID());
            eventJson.put("adId", CommonUtil.getAdId());
            eventJson.put("serverId", serverId);
            eventJson.put("serverIp", serverIp);
            eventJson.put("arch", CommonUtil.getCpuFramework());
            eventJson.put("fmemory",
                    String.valueOf(CommonUtil.getAvailableMemorySize() / 1024 / 1024));
            eventJson.put("root", CommonUtil.isRoot() ? 1 : 0);
            eventJson.put("networkState", CommonUtil.getNetworkType());
            eventJson.put("dpi", sResolution);

            eventJson.put("userAccount", userAccount);
            eventJson.put("roleName", roleName);
            eventJson.put("actTime", actTime);
            eventJson.put("actResult", actResult);
            eventJson.put("extra", extra);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }

        return eventJson.toString();
    }

    /**
     * Returns null when no game file path is recorded, when zipping returns no name, or when it
     * throws. Callers pass that null on to the upload.
     */
    private static File zipFile() {
        File file = null;
        // The directory to zip is whatever path CatcherInfo currently holds; an empty path skips
        // zipping.
        String scriptFiles = CatcherInfo.getInstance().getGameFilePath();
        if (!TextUtils.isEmpty(scriptFiles)) {
            try {
                String fileName = FileUtil.zipFile(scriptFiles, 500);
                if (!TextUtils.isEmpty(fileName)) {
                    file = new File(fileName);
                }
            } catch (Exception e) {
                Log.e(TAG, "method zipFile " + e.getMessage(), e);
            }
        }

        return file;
    }
}
