package com.snail.mobilesdk.collect;

/**
 * The scene the game is in, as it last told (MobileSDKUtil.crashSetSceneId); reports carry it.
 */
public class GameScene {
	/**
	 * Empty until the game sets a scene. A null passed in is stored as it is.
	 */
	private static String sceneId = "";

	public static String getSceneId() {
		return sceneId;
	}

	public static void setSceneId(String id) {
		sceneId = id;
	}
}
