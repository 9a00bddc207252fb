/*
 * Static bridge between a game layer and platform services. The game calls these methods, which
 * forward to update, crash, analytics, push, notification, device-info and UI helpers, and results
 * come back through sendMessageToPlatform. init picks the caller kind and the Activity, so it must
 * run before any callback is sent. Under Unity, callbacks go through UnityPlayer.UnitySendMessage
 * to the object named in GAM_OBJECT; otherwise they go through AndroidJavaBridge. Most void
 * methods post their work to a main-looper Handler and return at once, while most getters run on
 * the caller's thread and swap any exception for a fixed fallback value. The state they share is
 * the Activity, the callback target name, the last web-page dialog and the clipboard hand-off
 * fields.
 */
package com.snail.mobilesdk.platform;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.collect.action.ActionLog;
import com.snail.mobilesdk.collect.ads.AdsLog;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.collect.crash.CrashLog;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.helper.AppInfo;
import com.snail.mobilesdk.helper.DeviceInfo;
import com.snail.mobilesdk.helper.SnailUtil;
import com.snail.mobilesdk.helper.VolumeUtil;
import com.snail.mobilesdk.helper.selectlanguage.SelectResultCallback;
import com.snail.mobilesdk.push.local.TimerNotification;
import com.snail.mobilesdk.push.remote.SnailPush;
import com.snail.mobilesdk.upgrade.CheckUpdateListener;
import com.snail.mobilesdk.upgrade.CheckUpgradeListener;
import com.snail.mobilesdk.upgrade.DownloadStatusListener;
import com.snail.mobilesdk.upgrade.UpgradeInfo;
import com.snail.mobilesdk.upgrade.UpgradeUtil;
import com.snail.mobilesdk.upgrade.VersionUtil;
import com.pelverel.googlebreakpad.GoogleBreakpad;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;

/**
 * All members are static, so the state set by init, setActivity and setGamObject is shared by
 * every caller in the process.
 */
public class MobileSDKUtil {
	public static final String TAG = "PlatformCenter";
	/**
	 * Bound to the main looper, so runnables posted here run on the UI thread in the order they
	 * were posted. Each one runs only after the posting method has returned and logged its "after"
	 * line.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Name of the Unity object that receives callbacks. init replaces it with any non-null name,
	 * including an empty one. setGamObject replaces it only with a non-empty name.
	 */
	public static String GAM_OBJECT = "MessageName";
	/**
	 * Activity used by every helper that needs a window or context. It stays null until init or
	 * setActivity sets it, and getPackageCodePath dereferences it directly.
	 */
	public static Activity mainActivity = null;
	/**
	 * Last dialog returned by showWebPage. Each new page overwrites it, so dismissWebPage can only
	 * reach the most recent one.
	 */
	private static Dialog dialog;

	/**
	 * Selects the callback route in sendMessageToPlatform: osUnity uses UnitySendMessage and
	 * osNative uses AndroidJavaBridge.
	 */
	private enum OsType {
		osUnity,
		osNative
	}
	/**
	 * Null until init receives opsystem 1 or 2. sendMessageToPlatform switches on it, so callbacks
	 * need init to have run with one of those values first.
	 */
	private static OsType   osType;
	/**
	 * Sets the callback target, optional debug logging, the caller kind and the Activity. With
	 * opsystem 2 the given object is cast to Activity, and a non-Activity argument throws
	 * ClassCastException out of init. With 1 the argument is ignored and
	 * UnityPlayer.currentActivity is used instead. Any other value leaves osType and mainActivity
	 * as they were.
	 */
	public static void init(String sdkListenerName, int opsystem, boolean isDebug, Object activity) {
		if(sdkListenerName != null){
			GAM_OBJECT = sdkListenerName;
		}
		// init only ever raises the log level. Passing false does not undo an earlier call that
		// passed true.
		if (isDebug) {
			SnailUtil.setDebugLogLevel();
		}
		switch (opsystem){
			case 2:
				osType = OsType.osNative;
				mainActivity = (Activity)activity;
				break;
			case 1:
				osType = OsType.osUnity;
				mainActivity = UnityPlayer.currentActivity;
				// The breakpad flag is cleared only on the Unity path; the native path leaves it
				// as it is.
				GoogleBreakpad.enable = false ;
				LogUtil.d(TAG,"=========================== Unity init enable===========================" + GoogleBreakpad.enable);
				break;
		}
		LogUtil.d(TAG,"=========================== after init ===========================" + isDebug);
	}

	/**
	 * Replaces the Activity without touching osType or GAM_OBJECT. Posted runnables read
	 * mainActivity when they run, not when they are posted, so a change here also reaches work
	 * already queued.
	 */
	public static void setActivity(Activity activity) {
		mainActivity = activity;
	}

	/**
	 * Unlike init, this rejects empty strings as well as null and keeps the previous target name.
	 */
	public static void setGamObject(String gam_object) {
		if(gam_object != null && !gam_object.isEmpty()){
			GAM_OBJECT = gam_object;
		}
	}
	/**
	 * Delivers a named callback to the game; the method name is always "On" + fun + "Callback", so
	 * fun "CheckNewVersion" targets OnCheckNewVersionCallback. Under Unity the args are flattened
	 * into one comma-joined string in the data field of a JSON object. Natively the args array
	 * goes to AndroidJavaBridge. The method runs on whatever thread calls it, and that thread
	 * differs between the callers here.
	 */
	public static void sendMessageToPlatform(String fun, Object... args) {
		switch (osType){
			case osUnity:
				try {
					JSONObject result = new JSONObject();
					// args is null only when a caller passes an explicit null array. In that case
					// data becomes the text null instead of a joined list.
					if (args != null) {
						// Each arg is appended in its String.valueOf form followed by a comma, so
						// a null element becomes the text null. A value that itself contains a
						// comma cannot be told apart from two values on the receiving side.
						StringBuilder builder = new StringBuilder();
						for (Object s : args) {
							builder.append(s);
							builder.append(",");
						}
						// Drops the final comma, so args (true, "1.2") give data "true,1.2". An
						// empty varargs array, as from sendMessageToPlatform("X"), leaves the
						// builder empty, and data is then the empty builder text.
						result.put("data",builder.length() > 0 ? builder.toString().substring(0,builder.length() - 1) : builder.toString());
					}
					else
						result.put("data","null");
					// UnitySendMessage takes an object name, a method name and one string. Here
					// the string is the serialized JSON, for example {"data":"true,1.2"}.
					UnityPlayer.UnitySendMessage(GAM_OBJECT, "On"+fun+"Callback", result.toString());

				} catch (Throwable throwable) {
					LogUtil.e(TAG,"SdkListener error ", throwable);
				}
				break;
			case osNative:
				// The native route skips the JSON step and passes the args array itself instead of
				// a joined string.
				AndroidJavaBridge.getInstance().invoke("On"+fun+"Callback", args);
				break;
		}

	}

	/**
	 * Posts the version check to the main thread. When VersionUtil reports back, the game receives
	 * OnCheckNewVersionCallback with data "true,<message>"; the first field is true whatever the
	 * message says.
	 */
	public static void checkNewVersion(final String url) {
		LogUtil.d(TAG,"=========================== before checkNewVersion ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					VersionUtil.checkNewVersion(mainActivity, url, new CheckUpdateListener() {
						@Override
						public void onCheckFinished(final String s) {
							LogUtil.d(TAG,"====================CheckNewVersion msg is "+s);
							sendMessageToPlatform("CheckNewVersion",true, s);

						}
					});
				} catch (Exception e) {
					LogUtil.e(TAG,"checkNewVersion error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after checkNewVersion ===========================");
	}

	/**
	 * Same check as checkNewVersion but without a listener, so the game receives no callback. Any
	 * result handling stays inside VersionUtil.
	 */
	public static void checkNewVersionNoCallback(final String url) {
		LogUtil.d(TAG,"=========================== before checkNewVersionNoCallback ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					VersionUtil.checkNewVersion(mainActivity, url);
				} catch (Exception e) {
					LogUtil.e(TAG,"checkNewVersion error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after checkNewVersionNoCallback ===========================");
	}

	/**
	 * Uses UpgradeUtil instead of VersionUtil, and the check itself takes no Activity. The
	 * callback passes the boolean and the UpgradeInfo object. Under Unity the object becomes text
	 * through String.valueOf, which is its toString, while the native route receives the object.
	 */
	public static void checkNewVersionUpdate(final String url) {
		LogUtil.d(TAG,"=========================== before checkNewVersionUpdate ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					UpgradeUtil.checkNewVersion(url, new CheckUpgradeListener() {
						@Override
						public void onCheckFinished(final boolean hasNewVersion, final UpgradeInfo upgradeInfo) {
							LogUtil.d(TAG,"====================checkNewVersionUpdate hasNewVersion "+hasNewVersion);
							sendMessageToPlatform("CheckNewVersionUpdate",hasNewVersion,upgradeInfo);


						}
					});
				} catch (Exception e) {
					LogUtil.e(TAG,"checkNewVersionUpdate error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after checkNewVersionUpdate ===========================");
	}

	/**
	 * Starts the APK download for an UpgradeInfo, such as the one reported by
	 * checkNewVersionUpdate. Each onDownloadStop message is forwarded as
	 * OnStartDownloadAPKCallback carrying only that message, with no leading true.
	 */
	public static void startDownloadAPK(final UpgradeInfo upgradeInfo) {
		LogUtil.d(TAG,"=========================== before startDownloadAPK ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					UpgradeUtil.startDownloadAPK(mainActivity, upgradeInfo, new DownloadStatusListener() {
						@Override
						public void onDownloadStop(final String msg) {
							LogUtil.d(TAG,"====================startDownloadAPK msg "+msg);
							sendMessageToPlatform("StartDownloadAPK",msg);

						}
					});
				} catch (Exception e) {
					LogUtil.e(TAG,"startDownloadAPK error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after startDownloadAPK ===========================");
	}

	/**
	 * The ads and action methods below share one pattern: capture the arguments as finals, post a
	 * single AdsLog or ActionLog call to the main thread, and log any exception there. Because the
	 * Handler runs posts in order, these calls reach the loggers in the order they were made.
	 */
	public static void adsOnStart(final String mediaId, final String account, final int gameId) {
		LogUtil.d(TAG,"=========================== before onStart ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					AdsLog.onStart(mediaId, account, gameId);
				} catch (Exception e) {
					LogUtil.e(TAG,"adsOnStart error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after onStart ===========================");
	}


	/**
	 * Takes the same three identifiers as adsOnStart and forwards them in the same order to
	 * AdsLog.onStop.
	 */
	public static void adsOnStop(final String mediaId, final String account, final int gameId) {
		LogUtil.d(TAG,"=========================== before onStop ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					AdsLog.onStop(mediaId, account, gameId);
				} catch (Exception e) {
					LogUtil.e(TAG,"adsOnStop error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after onStop ===========================");
	}

	/**
	 * The parameter order changes: this method takes eventId first, but AdsLog.event receives
	 * mediaId first and eventId second.
	 */
	public static void adsEvent(final String eventId, final String mediaId, final String account, final int gameId) {
		LogUtil.d(TAG,"=========================== before event ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					AdsLog.event(mediaId, eventId, account, gameId);
				} catch (Exception e) {
					LogUtil.e(TAG,"adsEvent error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after event ===========================");
	}

	/**
	 * Because it is posted like the others, any action call made after this one still runs after
	 * ActionLog.init on the main thread.
	 */
	public static void actionInit(final int gameId, final String channelId) {
		LogUtil.d(TAG,"=========================== before actionInit ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					ActionLog.init(gameId, channelId);
				} catch (Exception e) {
					LogUtil.e(TAG,"actionInit error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after actionInit ===========================");
	}

	/**
	 * Forwards all six login fields unchanged and in the same order. The isSuccess flag lets one
	 * method record both successful and failed logins.
	 */
	public static void actionLogin(final String account, final String roleName,
								   final int serverId, final String serverIp,
								   final boolean isSuccess, final int actTime) {
		LogUtil.d(TAG,"=========================== before actionLogin ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					ActionLog.login(account, roleName, serverId, serverIp, isSuccess, actTime);
				} catch (Exception e) {
					LogUtil.e(TAG,"actionLogin error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after actionLogin ===========================");
	}

	/**
	 * The argument order here is roleName, actTime, isSuccess, unlike actionLogin, where the flag
	 * comes before the time.
	 */
	public static void actionCreateRole(final String roleName, final int actTime, final boolean isSuccess) {
		LogUtil.d(TAG,"=========================== before actionCreateRole ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					ActionLog.createRole(roleName, actTime, isSuccess);
				} catch (Exception e) {
					LogUtil.e(TAG,"actionCreateRole error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after actionCreateRole ===========================");
	}

	/**
	 * Posted with no arguments. Like every posted call, it runs after any ActionLog call queued
	 * before it.
	 */
	public static void actionOnStop() {
		LogUtil.d(TAG,"=========================== before actionOnStop ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					ActionLog.onStop();
				} catch (Exception e) {
					LogUtil.e(TAG,"actionOnStop error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after actionOnStop ===========================");
	}

	/**
	 * Generic action record. serverId is a String here, whereas actionLogin takes it as an int, so
	 * callers pass the same server in two forms. extra passes through untouched.
	 */
	public static void actionEvent(final int actionType, final String serverId,
								   final String serverIp, final String userAccount, final String roleName,
								   final int actTime, final int actResult, final String extra) {
		LogUtil.d(TAG,"=========================== before actionEvent ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					ActionLog.event(actionType, serverId, serverIp, userAccount, roleName, actTime, actResult, extra);
				} catch (Exception e) {
					LogUtil.e(TAG,"actionEvent error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after actionEvent ===========================");
	}

	/**
	 * Counterpart of actionOnStop, also posted with no arguments and kept in call order with the
	 * other action methods.
	 */
	public static void actionOnStart() {
		LogUtil.d(TAG,"=========================== before actionOnStart ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					ActionLog.onStart();
				} catch (Exception e) {
					LogUtil.e(TAG,"actionOnStart error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after actionOnStart ===========================");
	}

	public static void actionActivate() {
		LogUtil.d(TAG,"=========================== before actionActivate ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					ActionLog.activate();
				} catch (Exception e) {
					LogUtil.e(TAG,"actionActivate error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after actionActivate ===========================");
	}

	/**
	 * Forwards the result flag and the time, in that order, to ActionLog.loadResource.
	 */
	public static void actionLoadResource(final boolean res, final int time) {
		LogUtil.d(TAG,"=========================== before actionLoadResource ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					ActionLog.loadResource(res, time);
				} catch (Exception e) {
					LogUtil.e(TAG,"actionLoadResource error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after actionLoadResource ===========================");
	}

	public static void actionLaunch() {
		LogUtil.d(TAG,"=========================== before actionLaunch ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					ActionLog.launch();
				} catch (Exception e) {
					LogUtil.e(TAG,"actionLaunch error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after actionLaunch ===========================");
	}

	/**
	 * The single time value is forwarded unchanged to ActionLog.exit.
	 */
	public static void actionExit(final int time) {
		LogUtil.d(TAG,"=========================== before actionExit ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					ActionLog.exit(time);
				} catch (Exception e) {
					LogUtil.e(TAG,"actionExit error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after actionExit ===========================");
	}

	/**
	 * Records through ActionLog like the action methods, even though its name lacks the action
	 * prefix.
	 */
	public static void enterGame() {
		LogUtil.d(TAG,"=========================== before enterGame ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					ActionLog.enterGame();
				} catch (Exception e) {
					LogUtil.e(TAG,"enterGame error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after enterGame ===========================");
	}

	/**
	 * The frame rate is an int here, so a fractional rate must be rounded by the caller before it
	 * is passed.
	 */
	public static void sendDeviceFrame(final int fps) {
		LogUtil.d(TAG,"=========================== before sendDeviceFrame ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					ActionLog.sendDeviceFrame(fps);
				} catch (Exception e) {
					LogUtil.e(TAG,"sendDeviceFrame error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after sendDeviceFrame ===========================");
	}

	/**
	 * Registers one memory listener with MobileSDK. Each componentCallbacks(type) call then
	 * reaches the game as OnUnityTrimMemoryListenerCallback with data "true,<type>". The callback
	 * goes through sendMessageToPlatform, so it also works on the native route despite the name.
	 */
	public static void unityTrimMemoryListener() {
		LogUtil.d(TAG,"=========================== before unityTrimMemoryListener ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					MobileSDK.setCallListener(new MobileSDK.OnMemoryCallbacks() {

						@Override
						public void componentCallbacks(int type) {
							sendMessageToPlatform("UnityTrimMemoryListener",true,type);

						}
					});
				} catch (Exception e) {
					LogUtil.e(TAG,"unityTrimMemoryListener error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after unityTrimMemoryListener ===========================");
	}


	/**
	 * Fills the shared CatcherInfo singleton and starts crash catching, all inside a posted
	 * runnable. The catcher is therefore not set up until the main thread runs that runnable.
	 * crashInitExceptionCatcherNew does the same work synchronously.
	 */
	public static void crashInitExceptionCatcher(final String gameId, final String channelName, final String channelID, final boolean enableSubmitPhoneNumber, final String gameFilePath) {
		LogUtil.d(TAG,"=========================== before crashInitExceptionCatcher ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// The singleton is changed in place, so values from an earlier call remain
					// unless overwritten. enableSubmitPhoneNumber goes to CrashLog rather than
					// being stored on CatcherInfo.
					CatcherInfo catcherInfo = CatcherInfo.getInstance();
					catcherInfo.setGameId(gameId);
					catcherInfo.setChannelName(channelName);
					catcherInfo.setChannelID(channelID);
					catcherInfo.setGameFilePath(gameFilePath);
					CrashLog.initExceptionCatcher(mainActivity, catcherInfo, enableSubmitPhoneNumber);
				} catch (Exception e) {
					LogUtil.e(TAG,"crashInitExceptionCatcher error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after crashInitExceptionCatcher ===========================");
	}

	/**
	 * Synchronous variant that runs on the caller's thread, so the catcher is configured by the
	 * time this returns. Both variants write the same singleton fields, so whichever runs last
	 * wins.
	 */
	public static void crashInitExceptionCatcherNew(final String gameId, final String channelName, final String channelID, final boolean enableSubmitPhoneNumber, final String gameFilePath) {
		LogUtil.d(TAG,"=========================== before crashInitExceptionCatcherNew ===========================");

		try {
			CatcherInfo catcherInfo = CatcherInfo.getInstance();
			catcherInfo.setGameId(gameId);
			catcherInfo.setChannelName(channelName);
			catcherInfo.setChannelID(channelID);
			catcherInfo.setGameFilePath(gameFilePath);
			CrashLog.initExceptionCatcher(mainActivity, catcherInfo, enableSubmitPhoneNumber);
		} catch (Exception e) {
			LogUtil.e(TAG,"crashInitExceptionCatcherNew error ", e);
		}
		LogUtil.d(TAG,"=========================== after crashInitExceptionCatcherNew ===========================");
	}

	/**
	 * Writes the role name directly on the CatcherInfo singleton, so it can be called before or
	 * after the init methods. Because it is posted, the value appears only once the main thread
	 * gets to it.
	 */
	public static void crashSetRoleName(final String roleName) {
		LogUtil.d(TAG,"=========================== before crashSetRoleName ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					CatcherInfo.getInstance().setRoleName(roleName);
				} catch (Exception e) {
					LogUtil.e(TAG,"crashSetRoleName error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after crashSetRoleName ===========================");
	}

	/**
	 * Same posted write as crashSetRoleName, but for the account field of the CatcherInfo
	 * singleton.
	 */
	public static void crashSetAccount(final String account) {
		LogUtil.d(TAG,"=========================== before crashSetAccount ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					CatcherInfo.getInstance().setAccount(account);
				} catch (Exception e) {
					LogUtil.e(TAG,"crashSetAccount error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after crashSetAccount ===========================");
	}

	/**
	 * Despite the crash prefix, the id goes to GameScene, not to CatcherInfo.
	 */
	public static void crashSetSceneId(final String id) {
		LogUtil.d(TAG,"=========================== before crashSetSceneId ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					GameScene.setSceneId(id);
				} catch (Exception e) {
					LogUtil.e(TAG,"crashSetSceneId error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after crashSetSceneId ===========================");
	}

	/**
	 * The posted runnable has no try, so its RuntimeException escapes the main looper and goes to
	 * the thread's uncaught-exception handling. It is not logged here like every other posted
	 * task.
	 */
	public static void crashTestJava() {
		LogUtil.d(TAG,"=========================== before crashTestJava ===========================");
		handler.post(new Runnable() {
			public void run() {
				throw new RuntimeException("测试 java 崩溃上传");
			}
		});
		LogUtil.d(TAG,"=========================== after crashTestJava ===========================");
	}

	/**
	 * Calls GoogleBreakpad.testCrash on the main thread. Like the Java test it is posted, so this
	 * method returns before testCrash runs.
	 */
	public static void crashTestNative() {
		LogUtil.d(TAG,"=========================== before crashTestNative ===========================");
		handler.post(new Runnable() {
			public void run() {
				GoogleBreakpad.testCrash();
			}
		});
		LogUtil.d(TAG,"=========================== after crashTestNative ===========================");
	}


	/**
	 * Sends update info at most once per life-cycle id, comparing the id saved in ShareUtil with
	 * the current one while ignoring case. It runs on the caller's thread. The HTTP callbacks call
	 * sendMessageToPlatform directly, on whichever thread invokes them.
	 */
	public static void sendUpdateInfo(final String url) {
		LogUtil.d(TAG,"=========================== before sendUpdateInfo ===========================");
		try {
			String updateInfoLifeId = ShareUtil.read("update_info_life_id", "");
			// only upload once per app life cycle
			if (updateInfoLifeId.equalsIgnoreCase(CommonUtil.getLifeCycleId())) {
				LogUtil.d(TAG,"uploaded this sendUpdateInfo before. ignore this time.");
				// The early return sends no callback, so a game waiting for
				// OnSendUpdateInfoCallback hears nothing on a repeat call.
				return;
			}
			CrashLog.sendUpdateInfo(url, new HttpUtil.HttpCallbackListener() {
				@Override
				public void onSuccess(final String result) {
					LogUtil.d(TAG,"====================SendUpdateInfoOnSuccess result is "+result);
					sendMessageToPlatform("SendUpdateInfo",true, result);
					// The id is saved only on success, after the callback has been sent. A failure
					// leaves it unsaved, so the next call in the same life cycle tries again.
					ShareUtil.save("update_info_life_id", CommonUtil.getLifeCycleId());
				}

				@Override
				public void onFailure(final String s, final Throwable throwable) {
					LogUtil.d(TAG,"====================SendUpdateInfoOnFailure error is "+s);
					sendMessageToPlatform("SendUpdateInfo",false, s);
				}
			});
		} catch (Exception e) {
			LogUtil.e(TAG,"sendUpdateInfo error ", e);
		}
		LogUtil.d(TAG,"=========================== after sendUpdateInfo ===========================");
	}

	/**
	 * Forwards the url to CrashLog.sendkartunToServer. Success and failure both come back as
	 * OnSendkartunToServerCallback, carrying true plus the result or false plus the error.
	 */
	public static void sendkartunToServer(final String url, final String s) {
		LogUtil.d(TAG,"=========================== before sendkartunToServer ===========================");
		try {
			CrashLog.sendkartunToServer(url, new HttpUtil.HttpCallbackListener() {
				@Override
				public void onSuccess(final String result) {
					LogUtil.d(TAG,"====================SendkartunToServerOnSuccess result is "+result);
					sendMessageToPlatform("SendkartunToServer",true, result);

				}

				@Override
				public void onFailure(final String error, final Throwable throwable) {
					LogUtil.d(TAG,"====================SendkartunToServerOnFailure error is "+error);
					sendMessageToPlatform("SendkartunToServer",false, error);
				}
			});
		} catch (Exception e) {
			LogUtil.e(TAG,"sendkartunToServer error ", e);
		}

		LogUtil.d(TAG,"=========================== after sendkartunToServer ===========================");
	}

	/**
	 * Starts an upload through CrashLog on the caller's thread. type is not handed to CrashLog and
	 * only comes back in the callback, for example data "true,<result>,3" for type 3, which lets
	 * the game match each reply to its request.
	 */
	public static void uploadLogFile(final String url, final String filePath, final String tmpDir, final int type) {
		LogUtil.d(TAG,"=========================== before uploadLogFile ===========================");
		try {
			CrashLog.uploadLogFile(url, filePath, tmpDir,new HttpUtil.HttpCallbackListener() {
				@Override
				public void onSuccess(final String result) {
					// Re-posting makes both the success and failure callbacks arrive on the main
					// thread, whichever thread CrashLog reports from.
					handler.post(new Runnable() {
						public void run() {
							LogUtil.d(TAG,"====================uploadLogFile onSuccess result is "+result +" type is "+type);
							sendMessageToPlatform("UploadLogFile",true, result,type);
						}
					});
				}

				@Override
				public void onFailure(final String errorMsg, final Throwable e) {
					handler.post(new Runnable() {
						public void run() {
							LogUtil.d(TAG,"====================uploadLogFile onFailure errorMsg is "+errorMsg +" type is "+type);
							sendMessageToPlatform("UploadLogFile",false, errorMsg,type);

						}
					});

				}
			});
		} catch (Exception e) {
			LogUtil.e(TAG,"uploadLogFile error ", e);
		}
		LogUtil.d(TAG,"=========================== after uploadLogFile ===========================");
	}

	/**
	 * Zip variant: dirName, fileName and version go to CrashLog, and type again goes only to the
	 * callback. Replies are re-posted to the main thread as in uploadLogFile.
	 */
	public static void uploadLogFileByZip(final String strUrl, final String dirName, final String fileName, final int version, final int type) {
		LogUtil.d(TAG,"=========================== before uploadLogFileByZip ===========================");
		try {
			CrashLog.uploadLogFileByZip(strUrl, dirName, fileName,version,new HttpUtil.HttpCallbackListener() {
				@Override
				public void onSuccess(final String result) {
					handler.post(new Runnable() {
						public void run() {
							LogUtil.d(TAG,"====================uploadLogFileByZip onSuccess result is "+result +" type is "+type);
							sendMessageToPlatform("UploadLogFileByZip",true, result,type);
						}
					});
				}

				@Override
				public void onFailure(final String errorMsg, final Throwable e) {
					handler.post(new Runnable() {
						public void run() {
							LogUtil.d(TAG,"====================uploadLogFileByZip onFailure errorMsg is "+errorMsg +" type is "+type);
							sendMessageToPlatform("UploadLogFileByZip",false, errorMsg,type);

						}
					});

				}
			});
		} catch (Exception e) {
			LogUtil.e(TAG,"uploadLogFileByZip error ", e);
		}
		LogUtil.d(TAG,"=========================== after uploadLogFileByZip ===========================");
	}

	/**
	 * Takes the same arguments as uploadLogFileByZip, but the listener calls sendMessageToPlatform
	 * directly without the main-thread hop. The callback therefore arrives on whichever thread
	 * CrashLog invokes it from.
	 */
	public static void syncUploadLogFileByZip(final String strUrl, final String dirName, final String fileName, final int version, final int type) {
		LogUtil.d(TAG,"=========================== before syncUploadLogFileByZip ===========================");
		try {
			CrashLog.syncUploadLogFileByZip(strUrl, dirName, fileName,version,new HttpUtil.HttpCallbackListener() {
				@Override
				public void onSuccess(final String result) {
					LogUtil.d(TAG,"====================syncUploadLogFileByZip onSuccess result is "+result +" type is "+type);
					sendMessageToPlatform("SyncUploadLogFileByZip",true, result,type);
				}

				@Override
				public void onFailure(final String errorMsg, final Throwable e) {
					LogUtil.d(TAG,"====================syncUploadLogFileByZip onFailure errorMsg is "+errorMsg +" type is "+type);
					sendMessageToPlatform("SyncUploadLogFileByZip",false, errorMsg,type);

				}
			});
		} catch (Exception e) {
			LogUtil.e(TAG,"syncUploadLogFileByZip error ", e);
		}
		LogUtil.d(TAG,"=========================== after syncUploadLogFileByZip ===========================");
	}


	public static void setUploadTraceLogCallback(final int passwordFlag) {
		LogUtil.d(TAG,"=========================== is empit function ===========================");
	}

	/**
	 * Shortcut to the TimerNotification singleton, used by every local-notification method below.
	 */
	private static TimerNotification getInstance(){
		return TimerNotification.getInstance();
	}

	/**
	 * Because the Handler runs posts in order, this is applied before any notifyAt-style call made
	 * after it.
	 */
	public static void setNotification(final String title, final String message) {
		LogUtil.d(TAG,"=========================== before setNotification ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					getInstance().setNotification(title, message);
				} catch (Exception e) {
					LogUtil.e(TAG,"setNotification error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after setNotification ===========================");
	}

	/**
	 * hour and minute are passed unchecked to TimerNotification, for example notifyAt(21, 30).
	 */
	public static void notifyAt(final int hour, final int minute){
		LogUtil.d(TAG,"=========================== before notifyAt ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					getInstance().notifyAt(hour,minute);
					LogUtil.d(TAG,"=========== 定时推送 " + hour+":"+minute);
				} catch (Exception e) {
					LogUtil.e(TAG,"notifyAt error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after notifyAt ===========================");
	}

	/**
	 * Takes the same arguments as notifyAt; the daily repeat is handled inside TimerNotification.
	 */
	public static void notifyEverydayAt(final int hour, final int minute){
		LogUtil.d(TAG,"=========================== before notifyEverydayAt ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					getInstance().notifyEverydayAt(hour,minute);
					LogUtil.d(TAG,"=========== 每天在固定的时间推送 " + hour+":"+minute);
				} catch (Exception e) {
					LogUtil.e(TAG,"notifyEverydayAt error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after notifyEverydayAt ===========================");
	}

	/**
	 * day comes first and is passed as given; its numbering is whatever TimerNotification defines.
	 */
	public static void notifyWeeklyAt(final int day, final int hour, final int minute){
		LogUtil.d(TAG,"=========================== before notifyWeeklyAt ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					getInstance().notifyWeeklyAt(day,hour,minute);
					LogUtil.d(TAG,"=========== 每天在周的时间推送 " + "周"+day+" "+hour+":"+minute);
				} catch (Exception e) {
					LogUtil.e(TAG,"notifyWeeklyAt error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after notifyWeeklyAt ===========================");
	}

	/**
	 * The delay counts from when the main thread runs this post, not from when this method was
	 * called.
	 */
	public static void notifyAfterMinutes(final int minutes){
		LogUtil.d(TAG,"=========================== before notifyAfterMinutes ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					getInstance().notifyAfterMinutes(minutes);
					LogUtil.d(TAG,"=========== 延迟推送 " + minutes);
				} catch (Exception e) {
					LogUtil.e(TAG,"notifyAfterMinutes error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after notifyAfterMinutes ===========================");
	}

	/**
	 * Runs after any schedule calls that were posted earlier, since the Handler keeps post order.
	 */
	public static void cancelAllNotifications(){
		LogUtil.d(TAG,"=========================== before cancelAllNotifications ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					getInstance().cancelAllNotifications();
				} catch (Exception e) {
					LogUtil.e(TAG,"cancelAllNotifications error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after cancelAllNotifications ===========================");
	}

	/**
	 * host and port are both strings and go unchanged to SnailPush; nothing here checks the port.
	 */
	public static void startPushService(final String apiKey, final String host, final String port) {
		LogUtil.d(TAG,"=========================== before startPushService ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailPush.startPushService(apiKey, host, port);

				} catch (Exception e) {
					LogUtil.e(TAG,"startPushService error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after startPushService ===========================");
	}

	public static void stopPushService() {
		LogUtil.d(TAG,"=========================== before stopPushService ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailPush.stopPushService();
				} catch (Exception e) {
					LogUtil.e(TAG,"stopPushService error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after stopPushService ===========================");
	}

	/**
	 * Most getters from here on run on the caller's thread and replace any exception with a fixed
	 * fallback value given per method, such as null, -1, 0, 1, false or an empty string.
	 */
	public static String getAppPackage() {
		try {
			LogUtil.d(TAG,"=========================== getAppPackage ===========================");
			return AppInfo.getAppPackage();
		} catch (Exception e) {
			LogUtil.e(TAG,"getAppPackage error ", e);
		}
		return null;
	}

	public static String getAppVersion() {
		try {
			LogUtil.d(TAG,"=========================== getAppVersion ===========================");
			return AppInfo.getAppVersion();
		} catch (Exception e) {
			LogUtil.e(TAG,"getAppVersion error ", e);
		}
		return null;
	}

	/**
	 * Returns 0 on failure, so a failure cannot be told apart from a real version code of 0.
	 */
	public static int getAppVersionCode() {
		try {
			LogUtil.d(TAG,"=========================== getAppVersionCode ===========================");
			return AppInfo.getAppVersionCode();
		} catch (Exception e) {
			LogUtil.e(TAG,"getAppVersionCode error ", e);
		}
		return 0;
	}

	/**
	 * Reads the id through AppInfo, whereas sendUpdateInfo compares against
	 * CommonUtil.getLifeCycleId.
	 */
	public static String getLifeCycleId() {
		try {
			LogUtil.d(TAG,"=========================== getLifeCycleId ===========================");
			return AppInfo.getLifeCycleId();
		} catch (Exception e) {
			LogUtil.e(TAG,"getLifeCycleId error ", e);
		}
		return null;
	}
	/**
	 * Both fingerprint getters return AppInfo's string unchanged, so its format is whatever
	 * AppInfo produces; each returns null if AppInfo throws.
	 */
	public static String getMD5FingerPrint() {
		try {
			LogUtil.d(TAG,"=========================== getMD5FingerPrint ===========================");
			return AppInfo.getMD5FingerPrint();
		} catch (Exception e) {
			LogUtil.e(TAG,"getMD5FingerPrint error ", e);
		}
		return null;
	}
	public static String getSHA1FingerPrint() {
		try {
			LogUtil.d(TAG,"=========================== getSHA1FingerPrint ===========================");
			return AppInfo.getSHA1FingerPrint();
		} catch (Exception e) {
			LogUtil.e(TAG,"getSHA1FingerPrint error ", e);
		}
		return null;
	}

	public static String getIPAddress(){
		try {
			LogUtil.d(TAG,"=========================== getIPAddress ===========================");
			return DeviceInfo.getIPAddress();
		} catch (Exception e) {
			LogUtil.e(TAG,"getIPAddress error ", e);
		}
		return null;
	}

	public static String getSerial() {
		try {
			LogUtil.d(TAG,"=========================== getSerial ===========================");
			return DeviceInfo.getSerial();
		} catch (Exception e) {
			LogUtil.e(TAG,"getSerial error ", e);
		}
		return null;
	}
	public static String getDeviceID() {
		try {
			LogUtil.d(TAG,"=========================== getDeviceID ===========================");
			return DeviceInfo.getDeviceID();
		} catch (Exception e) {
			LogUtil.e(TAG,"getDeviceID error ", e);
		}
		return null;
	}

	public static String getUUID() {
		try {
			LogUtil.d(TAG,"=========================== getUUID ===========================");
			return DeviceInfo.getUUID();
		} catch (Exception e) {
			LogUtil.e(TAG,"getUUID error ", e);
		}
		return null;
	}

	public static String getProviderName() {
		try {
			LogUtil.d(TAG,"=========================== getProviderName ===========================");
			return DeviceInfo.getProviderName();
		} catch (Exception e) {
			LogUtil.e(TAG,"getProviderName error ", e);
		}
		return null;
	}

	/**
	 * Divides the long by 1024 twice with truncation, then casts to int: 3,221,225,472 becomes
	 * 3072 and 1,048,575 becomes 0. Since -1 is the failure value, 0 is a real result, not an
	 * error.
	 */
	public static int getAvailableMemorySize() {
		try {
			 LogUtil.d(TAG,"=========================== getAvailableMemorySize ===========================");
			long size =  DeviceInfo.getAvailableMemorySize();
			LogUtil.d(TAG,"===========getAvailableMemorySize  " + size);
			return (int)(size / 1024 / 1024);
		} catch (Exception e) {
			LogUtil.e(TAG,"getAvailableMemorySize error ", e);
		}
		return -1;
	}

	/**
	 * Same conversion as getAvailableMemorySize. The int cast stays exact while the quotient is at
	 * most Integer.MAX_VALUE.
	 */
	public static int getTotalMemorySize() {
		try {
			long size =  DeviceInfo.getTotalMemorySize();
			LogUtil.d(TAG,"===========TotalMemorySize  " + size);
			return (int)(size / 1024 / 1024);
		} catch (Exception e) {
			LogUtil.e(TAG,"getTotalMemorySize error ", e);
			 LogUtil.d(TAG,"=========================== getTotalMemorySize ===========================");
		}
		return -1;
	}

	/**
	 * The failure value -1 is returned as a float, so a caller cannot separate it from a real
	 * reading of -1.
	 */
	public static float getBatteryTemp() {
		try {
			LogUtil.d(TAG,"=========================== getBatteryTemp ===========================");
			return DeviceInfo.getBatteryTemp();
		} catch (Exception e) {
			LogUtil.e(TAG,"getBatteryTemp error ", e);
		}
		return -1;
	}

	public static int getBatteryLevel() {
		try {
			LogUtil.d(TAG,"=========================== getBatteryLevel ===========================");
			return DeviceInfo.getBatteryLevel();
		} catch (Exception e) {
			LogUtil.e(TAG,"getBatteryLevel error ", e);
		}
		return -1;
	}

	public static boolean isCharging() {
		try {
			LogUtil.d(TAG,"=========================== isCharging ===========================");
			return DeviceInfo.isCharging();
		} catch (Exception e) {
			LogUtil.e(TAG,"isCharging error ", e);
		}
		return false;
	}

	/**
	 * isCharging already catches its own exceptions, so this yields 1 when charging and 0
	 * otherwise, and 0 also covers a failed read.
	 */
	public static int getChargeState(){
		try {
			LogUtil.d(TAG,"=========================== chargState ===========================");
			return isCharging() ? 1 : 0;
		} catch (Exception e) {
			LogUtil.e(TAG,"isCharging error ", e);
		}
		return 0;
	}

	/**
	 * Same divide-by-1024-twice conversion as the memory getters; for example, 536,870,912 gives
	 * 512.
	 */
	public static int getRestSDCardSpace() {
		try {
			 LogUtil.d(TAG,"=========================== getRestSDCardSpace ===========================");
			long size =  DeviceInfo.getRestSDCardSpace();
			LogUtil.d(TAG,"===========getRestSDCardSpace  " + size);
			return (int)(size / 1024 / 1024);
		} catch (Exception e) {
			LogUtil.e(TAG,"getRestSDCardSpace error ", e);
		}
		return -1;
	}

	/**
	 * Uses the same conversion as getRestSDCardSpace and the same -1 failure value.
	 */
	public static int getTotalSDCardSpace() {
		try {
			 LogUtil.d(TAG,"=========================== getTotalSDCardSpace ===========================");
			long size =  DeviceInfo.getTotalSDCardSpace();
			LogUtil.d(TAG,"===========getTotalSDCardSpace  " + size);
			return (int)(size / 1024 / 1024);
		} catch (Exception e) {
			LogUtil.e(TAG,"getTotalSDCardSpace error ", e);
		}
		return -1;
	}

	/**
	 * The screen getters return -1 on failure, which no real width or height can equal.
	 */
	public static int getScreenWidth(){
		try {
			LogUtil.d(TAG,"=========================== getScreenWidth ===========================");
			return DeviceInfo.getScreenWidth();
		} catch (Exception e) {
			LogUtil.e(TAG,"getScreenWidth error ", e);
		}
		return -1;
	}

	public static int getScreenHeight() {
		try {
			LogUtil.d(TAG,"=========================== getScreenHeight ===========================");
			return DeviceInfo.getScreenHeight();
		} catch (Exception e) {
			LogUtil.e(TAG,"getScreenHeight error ", e);
		}
		return -1;
	}

	/**
	 * Copies the list into a new array in list order. A null or empty list leaves apps null, so
	 * callers get null rather than an empty array, both when there are no apps and when DeviceInfo
	 * throws.
	 */
	public static String[] getAllApps() {
		String[] apps = null;
		try {
			List<String> all = DeviceInfo.getAllApps();
			if(all != null && all.size() > 0){
				apps = new String[all.size()];
				for (int i = 0; i <all.size(); i++) {
					apps[i] = all.get(i);
				}
			}
			 LogUtil.d(TAG,"=========================== getAllApps ===========================" + all.size());
		} catch (Exception e) {
			LogUtil.e(TAG,"getAllApps error ", e);
		}
		return apps;
	}

	public static boolean isRoot() {
		try {
			LogUtil.d(TAG,"=========================== isRoot ===========================");
			return DeviceInfo.isRoot();
		} catch (Exception e) {
			LogUtil.e(TAG,"isRoot error ", e);
		}
		return false;
	}

	public static String getNetworkType() {
		try {
			LogUtil.d(TAG,"=========================== getNetworkType ===========================");
			return DeviceInfo.getNetworkType();
		} catch (Exception e) {
			LogUtil.e(TAG,"getNetworkType error ", e);
		}
		return null;
	}

	/**
	 * Reads the network type on a new thread and returns at once. The result arrives as
	 * OnGetNetworkTypeAsyncCallback from that background thread, not from the main thread. The try
	 * here covers only starting the thread, so an exception inside run is not caught by it.
	 */
	public static void getNetworkTypeAsync() {
		try {
			LogUtil.d(TAG,"=========================== getNetworkTypeSync ===========================");
			new Thread(new Runnable() {
				@Override
				public void run() {
					sendMessageToPlatform("GetNetworkTypeAsync",DeviceInfo.getNetworkType());
				}
			}).start();
		} catch (Exception e) {
			LogUtil.e(TAG,"getNetworkType error ", e);
		}
	}

	public static String getOSName() {
		try {
			LogUtil.d(TAG,"=========================== getOSName ===========================");
			return DeviceInfo.getOSName();
		} catch (Exception e) {
			LogUtil.e(TAG,"getOSName error ", e);
		}
		return null;
	}

	public static String getOSVersion() {
		try {
			LogUtil.d(TAG,"=========================== getOSVersion ===========================");
			return DeviceInfo.getOSVersion();
		} catch (Exception e) {
			LogUtil.e(TAG,"getOSVersion error ", e);
		}
		return null;
	}

	public static String getDeviceName() {
		try {
			LogUtil.d(TAG,"=========================== getDeviceName ===========================");
			return DeviceInfo.getDeviceName();
		} catch (Exception e) {
			LogUtil.e(TAG,"getDeviceName error ", e);
		}
		return null;
	}

	public static boolean isMountedSDCard() {
		try {
			LogUtil.d(TAG,"=========================== isMountedSDCard ===========================");
			return DeviceInfo.isMountedSDCard();
		} catch (Exception e) {
			LogUtil.e(TAG,"isMountedSDCard error ", e);
		}
		return false;
	}

	public static boolean isNetworkAvailable() {
		try {
			LogUtil.d(TAG,"=========================== isNetworkAvailable ===========================");
			return DeviceInfo.isNetworkAvailable();
		} catch (Exception e) {
			LogUtil.e(TAG,"isNetworkAvailable error ", e);
		}
		return false;
	}

	/**
	 * Checks by package name only, while isInstalledSecond adds an activity name. Both call
	 * overloads of DeviceInfo.isInstalled and return false on failure.
	 */
	public static boolean isInstalledFirst(final String packageName) {
		try {
			LogUtil.d(TAG,"=========================== IsInstalledFirst ===========================");
			return DeviceInfo.isInstalled(packageName);
		} catch (Exception e) {
			LogUtil.e(TAG,"isInstalledFirst error ", e);
		}
		return false;
	}

	public static boolean isInstalledSecond(final String packageName,final String activityName) {
		try {
			LogUtil.d(TAG,"=========================== IsInstalledSecond ===========================");
			return DeviceInfo.isInstalled(packageName, activityName);
		} catch (Exception e) {
			LogUtil.e(TAG,"isInstalledSecond error ", e);
		}
		return false;
	}

	public static boolean isObox() {
		try {
			LogUtil.d(TAG,"=========================== isObox ===========================");
			return DeviceInfo.isObox();
		} catch (Exception e) {
			LogUtil.e(TAG,"isObox error ", e);
		}
		return false;
	}

	public static boolean isMuchPhone() {
		try {
			LogUtil.d(TAG,"=========================== isMuchPhone ===========================");
			return DeviceInfo.isMuchPhone();
		} catch (Exception e) {
			LogUtil.e(TAG,"IsMuchPhone error ", e);
		}
		return false;
	}

	/**
	 * Posted because it uses the Activity; the url goes to SnailUtil unchanged.
	 */
	public static void openBrowser(final String url) {
		LogUtil.d(TAG,"=========================== before openBrowser ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailUtil.openBrowser(mainActivity, url);
				} catch (Exception e) {
					LogUtil.e(TAG,"openBrowser error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after openBrowser ===========================");
	}

	/**
	 * Converts alignmentType with mathGravity, then shows the page in a dialog kept in the static
	 * field. x, y and the two percentages pass through unchanged, and an alignment outside 0 to 10
	 * becomes -1 before it reaches SnailUtil.
	 */
	public static void showWebPage(final String url, final int alignmentType, final int x, final int y, final double percentageWidth, final double percentageHeight) {
		LogUtil.d(TAG,"=========================== before showWebPage ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					int alignmentTypeNew = mathGravity(alignmentType);
					dialog = SnailUtil.showWebPage(mainActivity, url, alignmentTypeNew, x, y, percentageWidth, percentageHeight);
				} catch (Exception e) {
					LogUtil.e(TAG,"showWebPage error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after showWebPage ===========================");
	}

	/**
	 * Same as the six-argument form plus a close-button image name and size. Both forms overwrite
	 * the same dialog field.
	 */
	public static void showWebPage(final String url, final int alignmentType, final int x, final int y, final double percentageWidth, final double percentageHeight, final String closeImageName, final int closeImageWidth, final int closeImageHeight) {
		LogUtil.d(TAG,"=========================== before showWebPage ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					int alignmentTypeNew = mathGravity(alignmentType);
					dialog = SnailUtil.showWebPage(mainActivity, url, alignmentTypeNew, x, y, percentageWidth, percentageHeight, closeImageName, closeImageWidth, closeImageHeight);
				} catch (Exception e) {
					LogUtil.e(TAG,"showWebPage error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after showWebPage ===========================");
	}

	/**
	 * Dismisses only the last stored dialog and leaves the reference in place, so a repeated call
	 * dismisses that same dialog again. A null field is skipped.
	 */
	public static void dismissWebPage() {
		LogUtil.d(TAG,"=========================== before dismissWebPage ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					if (dialog != null)
						dialog.dismiss();
				} catch (Exception e) {
					LogUtil.e(TAG,"dismissWebPage error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after dismissWebPage ===========================");
	}

	/**
	 * Returns -1 on failure. The two strings are passed to AppInfo.getResId in the same order.
	 */
	public static int getResourceId(final String variableName, final String resourcesName) {
		try {
			LogUtil.d(TAG,"=========================== getResourceId ===========================");
			return AppInfo.getResId(variableName, resourcesName);
		} catch (Exception e) {
			LogUtil.e(TAG,"getResourceId error ", e);
		}
		return -1;
	}

	/**
	 * The finish callback carries true, the result code and the freed amount reported by
	 * SnailUtil, for example data "true,0,256" under Unity.
	 */
	public static void clearBackgroundProcess() {
		LogUtil.d(TAG,"=========================== before clearBackgroundProcess ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailUtil.clearBackgroundProcess(new SnailUtil.ClearProcessCallbackListener() {
						@Override
						public void onFinish(final int resultCode, final int phoneRamAdd) {
							LogUtil.d(TAG,"====================ClearBackgroundProcessFinish resultCode is "+resultCode+" freeSize is "+phoneRamAdd);
							sendMessageToPlatform("ClearBackgroundProcessFinish",true, resultCode,phoneRamAdd);

						}
					});
				} catch (Exception e) {
					LogUtil.e(TAG,"clearBackgroundProcess error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after clearBackgroundProcess ===========================");
	}
	/**
	 * Checks first: a permission that is already granted is reported at once as true with the name
	 * the caller passed, and no request is made. Otherwise the listener reports true or false with
	 * the name it receives. Errors go to android.util.Log with only the message text.
	 */
	public static void requestPermission(final String permission) {
		Log.d(TAG,"======================================   before requestPermission  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					if (!SnailUtil.checkPermissionGranted(permission)) {
						SnailUtil.requestPermission(mainActivity, permission, new PermissionListener() {
							@Override
							public void onGranted(final String s) {
								sendMessageToPlatform("RequestPermission",true, s);
							}

							@Override
							public void onDenied(final String s) {
								sendMessageToPlatform("RequestPermission",false, s);
							}
						});
					} else {
						sendMessageToPlatform("RequestPermission",true, permission);
					}
				} catch (Exception e) {
					Log.e(TAG,"requestPermission Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG,"======================================   after requestPermission  =========================================");
	}

	/**
	 * Same flow as requestPermission, but through SnailUtil.requestPermissionNew and answering on
	 * OnRequestPermissionNewCallback, so the game can keep the two flows apart.
	 */
	public static void requestPermissionNew(final String permissionName) {
		Log.d(TAG,"======================================   before requestPermissionNew  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					if (!SnailUtil.checkPermissionGranted(permissionName)) {
						SnailUtil.requestPermissionNew(mainActivity, permissionName, new PermissionListener() {
							@Override
							public void onGranted(final String s) {
								sendMessageToPlatform("RequestPermissionNew",true, s);

							}

							@Override
							public void onDenied(final String s) {
								sendMessageToPlatform("RequestPermissionNew",false, s);

							}
						});
					} else {
						sendMessageToPlatform("RequestPermissionNew",true, permissionName);
					}
				} catch (Exception e) {
					Log.e(TAG,"RequestPermissionNew Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG,"======================================   after requestPermissionNew  =========================================");
	}



	/**
	 * Synchronous. It returns false on an exception, which the caller cannot tell apart from not
	 * granted.
	 */
	public static boolean checkPermissionGranted(final String permission) {
		Log.d(TAG,"======================================   before checkPermissionGranted  =========================================");
		try {
			return SnailUtil.checkPermissionGranted(permission);
		} catch (Exception e) {
			Log.e(TAG,"RequestPermissionNew Exception " + e.getMessage());
			Log.d(TAG,"======================================   after checkPermissionGranted  =========================================");
		}
		return false;
	}

	/**
	 * Both arrays are captured by reference and read only when the posted runnable runs, so
	 * changing them before then changes what the watcher receives.
	 */
	public static void startIllegalAppWatcher(final String[] illegalInstallApp, final String[] illegalRunningApp) {
		Log.d(TAG,"======================================   before startIllegalAppWatcher  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailUtil.startIllegalAppWatcher(mainActivity, illegalInstallApp, illegalRunningApp);
				} catch (Exception e) {
					Log.e(TAG,"startIllegalAppWatcher Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG,"======================================   after startIllegalAppWatcher  =========================================");
	}

	public static void stopIllegalAppWatcher() {
		Log.d(TAG,"======================================   before stopIllegalAppWatcher  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailUtil.stopIllegalAppWatcher();
				} catch (Exception e) {
					Log.e(TAG,"stopIllegalAppWatcher Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG,"======================================   after stopIllegalAppWatcher  =========================================");
	}

	public static boolean isUpgradeInstall() {
		try {
			LogUtil.d(TAG,"=========================== isUpgradeInstall ===========================");
			return AppInfo.isUpgradeInstall();
		} catch (Exception e) {
			LogUtil.e(TAG,"isUpgradeInstall error ", e);
		}
		return false;
	}

	/**
	 * The chosen language comes back as OnDealSelectLanguageCallback with data "true,<language>".
	 * The launch variant uses its own callback name, DealSelectLanguageAtLaunch.
	 */
	public static void showSelectLanguageDialog() {
		Log.d(TAG,"======================================   before showSelectLanguageDialog  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailUtil.showSelectLanguageDialog(mainActivity, new SelectResultCallback() {
						@Override
						public void dealSelectLanguage(String language) {
							sendMessageToPlatform("DealSelectLanguage",true, language);

						}
					});
				} catch (Exception e) {
					Log.e(TAG,"showSelectLanguageDialog Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG,"======================================   after showSelectLanguageDialog  =========================================");
	}

	public static void showSelectLanguageDialogAtLaunch() {
		Log.d(TAG,"======================================   before showSelectLanguageDialogAtLaunch  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailUtil.showSelectLanguageDialogAtLaunch(mainActivity, new SelectResultCallback() {
						@Override
						public void dealSelectLanguage(String language) {
							sendMessageToPlatform("DealSelectLanguageAtLaunch",true, language);

						}
					});
				} catch (Exception e) {
					Log.e(TAG,"showSelectLanguageDialogAtLaunch Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG,"======================================   after showSelectLanguageDialogAtLaunch  =========================================");
	}

	public static String getSelectedLanguage() {
		try {
			LogUtil.d(TAG,"=========================== getSelectedLanguage ===========================");
			return SnailUtil.getSelectedLanguage();
		} catch (Exception e) {
			LogUtil.e(TAG,"getSelectedLanguage error ", e);
		}
		return "";

	}

	/**
	 * Returns the same empty string whether or not the write succeeded, so the caller cannot learn
	 * the outcome from the return value.
	 */
	public static String setSelectedLanguage(String language) {
		try {
			LogUtil.d(TAG,"=========================== setSelectedLanguage ===========================");
			SnailUtil.setSelectedLanguage(language);
		} catch (Exception e) {
			LogUtil.e(TAG,"getSelectedLanguage error ", e);
		}
		return "";
	}

	/**
	 * Runs synchronously on the caller's thread, unlike the version checks, and sends no callback.
	 */
	public static void checkNewPatch(String url) {
		try {
			LogUtil.d(TAG,"===========================   before checkNewPatch ===========================");
			SnailUtil.checkNewPatch(url);
			LogUtil.d(TAG,"===========================   after checkNewPatch ===========================");
		} catch (Exception e) {
			LogUtil.e(TAG,"checkNewPatch error ", e);
		}
	}

	/**
	 * Falls back to 1 rather than -1, so a failed read looks like a single-core device.
	 */
	public static int getCpuCores(){
		try {
			LogUtil.d(TAG,"=========================== getCpuCores ===========================");
			return DeviceInfo.getCpuCores();
		} catch (Exception e) {
			LogUtil.e(TAG,"getCpuCores error ", e);
		}
		return 1;
	}

	/**
	 * Runs on the caller's thread with the current mainActivity; failures are only logged.
	 */
	public static void installApp(String appFilePath) {
		try {
			LogUtil.d(TAG,"=========================== installApp ===========================");
			SnailUtil.installApp(mainActivity,appFilePath);
		} catch (Exception e) {
			LogUtil.e(TAG,"installApp error ", e);
		}
	}

	/**
	 * Posted setup of DataCollect with an address. The two-argument form below also passes the
	 * isOversea flag.
	 */
	public static void dataCollectInit(final String address) {
		LogUtil.d(TAG,"=========================== before dataCollectInit ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					DataCollect.init(address);
				} catch (Exception e) {
					LogUtil.e(TAG,"actionInit error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after dataCollectInit ===========================");
	}

	public static void dataCollectInit(final String address, final boolean isOversea) {
		LogUtil.d(TAG,"=========================== before dataCollectInit ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					DataCollect.init(address, isOversea);
				} catch (Exception e) {
					LogUtil.e(TAG,"actionInit error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after dataCollectInit ===========================");
	}

	/**
	 * Falls back to an empty string rather than null, unlike most string getters here.
	 */
	public static String getMacAddress() {
		try {
			LogUtil.d(TAG,"=========================== getMacAddress ===========================");
			return DeviceInfo.getMacAddress();
		} catch (Exception e) {
			LogUtil.e(TAG,"getMacAddress error ", e);
		}
		return "";
	}
	/**
	 * Writes the clipboard on the main thread and returns before the write happens. A
	 * pullPastPadString made right after still sees the new text, because its own read is posted
	 * behind this write.
	 */
	public static void putPastPadString(final String text) {
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailUtil.putPastPadString(text);
					LogUtil.d(TAG,"=========================== putPastPadString ===========================");

				} catch (Exception e) {
					LogUtil.e(TAG,"putPastPadString error ", e);
				}
			}
		});

	}
	/**
	 * Written on the main thread and read by the polling caller thread, so both are volatile.
	 */
	private static volatile boolean isGetClipboardContent = false;
	/**
	 * Keeps the last value read across calls. A call that times out returns this earlier value,
	 * which is null until some read has completed.
	 */
	private static volatile String clipboardContent;
	/**
	 * Reads the clipboard on the main thread and blocks the caller until the read is flagged or 5
	 * seconds pass, polling every 10 ms. It must not be called on the main thread, because the
	 * posted read could not run until this returns, so the call would always wait the full 5
	 * seconds.
	 */
	public static String pullPastPadString() {
		// A read that came in after an earlier call's timeout does not count for this call.
		isGetClipboardContent = false;
		handler.post(new Runnable() {
			public void run() {
				try {
					LogUtil.d(TAG,"=========================== pullPastPadString ===========================");

					clipboardContent = SnailUtil.pullPastPadString();
					// The content is written before the flag and both are volatile, so a caller
					// that sees true also sees the new content.
					isGetClipboardContent = true;
				} catch (Exception e) {
					LogUtil.e(TAG,"pullPastPadString error ", e);
				}
			}
		});

		// wait up to 5 seconds for the main thread to read the clipboard
		long startTime = System.currentTimeMillis();
		while (true) {
			if (isGetClipboardContent) {
				break;
			}
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			long endTime = System.currentTimeMillis();
			// Elapsed time is checked only after each sleep, so the wait can run slightly past
			// 5000 ms.
			if (endTime - startTime > 5000) {
				break;
			}
		}
		// Cleared so the flag does not carry over into the next call. On a timeout, the value
		// returned is whatever clipboardContent last held.
		isGetClipboardContent = false;
		return clipboardContent;
	}


	/**
	 * Returns the text between the first and second colon of the first line of CommonUtil.getCpu,
	 * without trimming: "model name\t: ARMv8 Processor" gives " ARMv8 Processor". A first line
	 * with no colon throws ArrayIndexOutOfBoundsException, and the catch turns that into an empty
	 * string.
	 */
	public static String getCpuModel() {
		try {
			LogUtil.d(TAG,"=========================== getCpuModel ===========================");
			String cpu = CommonUtil.getCpu();
			LogUtil.d(TAG,"cpu message " + cpu);
			return cpu.split("\n")[0].split(":")[1];
		} catch (Exception e) {
			LogUtil.e(TAG,"getCpuModel error ", e);
		}
		return "";
	}

	public static String getCpuFramework() {
		try {
			LogUtil.d(TAG,"=========================== getCpuFramework ===========================");
			return DeviceInfo.getCpuFramework();
		} catch (Exception e) {
			LogUtil.e(TAG,"getCpuFramework error ", e);
		}
		return "";
	}

	/**
	 * The volume getters return 0 on failure, which is also a valid muted level, so a failure
	 * reads as silence.
	 */
	public static int getVoiceCallVolume() {
		try {
			LogUtil.d(TAG,"=========================== getVoiceCallVolume ===========================");
			return VolumeUtil.getVoiceCallVolume();
		} catch (Exception e) {
			LogUtil.e(TAG,"getVoiceCallVolume error ", e);
		}
		return 0;
	}

	/**
	 * Pair this with getVoiceCallVolume to get a fraction, for example 5 of 7. A failed read of
	 * the maximum gives 0, so check for it before dividing.
	 */
	public static int getVoiceCallMaxVolume(){
		try {
			LogUtil.d(TAG,"=========================== getVoiceCallMaxVolume ===========================");
			return VolumeUtil.getVoiceCallMaxVolume();
		} catch (Exception e) {
			LogUtil.e(TAG,"getVoiceCallMaxVolume error ", e);
		}
		return 0;
	}

	public static int getSystemVolume() {
		try {
			LogUtil.d(TAG,"=========================== getSystemVolume ===========================");
			return VolumeUtil.getSystemVolume();
		} catch (Exception e) {
			LogUtil.e(TAG,"getSystemVolume error ", e);
		}
		return 0;
	}

	public static int getSystemMaxVolume() {
		try {
			LogUtil.d(TAG,"=========================== getSystemMaxVolume ===========================");
			return VolumeUtil.getSystemMaxVolume();
		} catch (Exception e) {
			LogUtil.e(TAG,"getSystemMaxVolume error ", e);
		}
		return 0;
	}

	public static int getRingVolume() {
		try {
			LogUtil.d(TAG,"=========================== getRingVolume ===========================");
			return VolumeUtil.getRingVolume();
		} catch (Exception e) {
			LogUtil.e(TAG,"getRingVolume error ", e);
		}
		return 0;
	}

	public static int getRingMaxVolume() {
		try {
			LogUtil.d(TAG,"=========================== getRingMaxVolume ===========================");
			return VolumeUtil.getRingMaxVolume();
		} catch (Exception e) {
			LogUtil.e(TAG,"getRingMaxVolume error ", e);
		}
		return 0;
	}

	public static int getMusicVolume() {
		try {
			LogUtil.d(TAG,"=========================== getMusicVolume ===========================");
			return VolumeUtil.getMusicVolume();
		} catch (Exception e) {
			LogUtil.e(TAG,"getMusicVolume error ", e);
		}
		return 0;
	}

	public static int getMusicMaxVolume() {
		try {
			LogUtil.d(TAG,"=========================== getMusicMaxVolume ===========================");
			return VolumeUtil.getMusicMaxVolume();
		} catch (Exception e) {
			LogUtil.e(TAG,"getMusicMaxVolume error ", e);
		}
		return 0;
	}

	public static int getAlarmVolume() {
		try {
			LogUtil.d(TAG,"=========================== getAlarmVolume ===========================");
			return VolumeUtil.getAlarmVolume();
		} catch (Exception e) {
			LogUtil.e(TAG,"getAlarmVolume error ", e);
		}
		return 0;
	}

	public static int getAlarmMaxVolume() {
		try {
			LogUtil.d(TAG,"=========================== getAlarmMaxVolume ===========================");
			return VolumeUtil.getAlarmMaxVolume();
		} catch (Exception e) {
			LogUtil.e(TAG,"getAlarmMaxVolume error ", e);
		}
		return 0;
	}

	/**
	 * Returns VolumeUtil's mode number unchanged, with 0 as the failure value.
	 */
	public static int getAudioMode() {
		try {
			LogUtil.d(TAG,"=========================== getAudioMode ===========================");
			return VolumeUtil.getAudioMode();
		} catch (Exception e) {
			LogUtil.e(TAG,"getAudioMode error ", e);
		}
		return 0;
	}
	/**
	 * Posted through ActionLog like the action methods, so it stays in call order with them.
	 */
	public static void initChannelSDK() {
		LogUtil.d(TAG,"=========================== before initChannelSDK ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					ActionLog.initChannelSDK();
				} catch (Exception e) {
					LogUtil.e(TAG,"initChannelSDK error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after initChannelSDK ===========================");
	}
	public static void engineStart() {
		LogUtil.d(TAG,"=========================== before engineStart ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					ActionLog.engineStart();
				} catch (Exception e) {
					LogUtil.e(TAG,"engineStart error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after engineStart ===========================");
	}
	/**
	 * Also posted to ActionLog, so it is recorded after any action queued before it.
	 */
	public static void updateResSuccess() {
		LogUtil.d(TAG,"=========================== before updateResSuccess ===========================");
		handler.post(new Runnable() {
			public void run() {
				try {
					ActionLog.updateResSuccess();
				} catch (Exception e) {
					LogUtil.e(TAG,"updateResSuccess error ", e);
				}
			}
		});
		LogUtil.d(TAG,"=========================== after updateResSuccess ===========================");
	}


	/**
	 * There is no try here, unlike the other device getters, so an exception from DeviceInfo
	 * reaches the caller.
	 */
	public static double getScreenSizeOfDevice() {
		LogUtil.d(TAG,"=========================== getScreenSizeOfDevice ===========================");
		return DeviceInfo.getScreenSizeOfDevice();
	}

	/**
	 * Posted, so the path reaches SnailUtil.scanMediaFile only after this method returns.
	 */
	public static void scanMediaFile(final String path){
		LogUtil.d(TAG,"=========================== before scanMediaFile ===========================");
        handler.post(new Runnable() {
            public void run() {
                try {
					SnailUtil.scanMediaFile(path);
                } catch (Exception e) {
                    LogUtil.e(TAG,"scanMediaFile error ", e);
                }
            }
        });
        LogUtil.d(TAG,"=========================== after scanMediaFile ===========================");
	}

	/**
	 * There is no try and no fallback: whatever DeviceInfo returns or throws reaches the caller.
	 */
	public static boolean haveBlueTooth() {
		return DeviceInfo.haveBlueTooth();
	}
	/**
	 * Reads mainActivity directly, so init or setActivity must have set it first; if it is still
	 * null, the call throws NullPointerException to the caller.
	 */
	public static String getPackageCodePath(){
		LogUtil.d(TAG,"=========================== getPackageCodePath ===========================");
		return mainActivity.getPackageCodePath();
	}

	/**
	 * Synchronous and without a try, so exceptions from CommonUtil reach the caller.
	 */
	public static void sendRefreshPhotoBroadcast(String filePath, String fileName) {
		LogUtil.d(TAG,"=========================== before sendRefreshPhotoBroadcast ===========================");
		CommonUtil.sendRefreshPhotoBroadcast(filePath,fileName);

		LogUtil.d(TAG,"=========================== after sendRefreshPhotoBroadcast ===========================");
	}

	// maps the caller's alignment index to an Android Gravity value, -1 if unknown
	private static int mathGravity(int alignmentType) {
		int alignmentTypeNew;
		// Gravity constants are bit flags, so the corner cases OR two of them: 7 gives LEFT | TOP
		// and 10 gives RIGHT | BOTTOM. 4 maps to CENTER alone, which covers both axes.
		switch (alignmentType){
			case 0:
				alignmentTypeNew = Gravity.LEFT ;
				break;
			case 1:
				alignmentTypeNew = Gravity.TOP ;
				break;
			case 2:
				alignmentTypeNew = Gravity.RIGHT ;
				break;
			case 3:
				alignmentTypeNew = Gravity.BOTTOM;
				break;
			case 4:
				alignmentTypeNew = Gravity.CENTER ;
				break;
			case 5:
				alignmentTypeNew = Gravity.CENTER_VERTICAL ;
				break;
			case 6:
				alignmentTypeNew = Gravity.CENTER_HORIZONTAL;
				break;
			case 7:
				alignmentTypeNew = Gravity.LEFT | Gravity.TOP ;
				break;
			case 8:
				alignmentTypeNew = Gravity.LEFT | Gravity.BOTTOM ;
				break;
			case 9:
				alignmentTypeNew = Gravity.RIGHT | Gravity.TOP ;
				break;
			case 10:
				alignmentTypeNew = Gravity.RIGHT | Gravity.BOTTOM;
				break;
			default:
				// The -1 is returned as it is, and both showWebPage forms pass it on to
				// SnailUtil.showWebPage.
				alignmentTypeNew = -1;
				break;
		}
		return alignmentTypeNew;
	}
}
