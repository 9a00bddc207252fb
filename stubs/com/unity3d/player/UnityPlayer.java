package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's Java side, which is not rebuilt: the game's activity as Unity
 * sets it, and UnitySendMessage, which logs each message and keeps it in messages as
 * "object.method(arg)" instead of handing it to the engine.
 */
public class UnityPlayer {
	public static Activity currentActivity;
	public static final List<String> messages = new ArrayList<>();

	public static synchronized void UnitySendMessage(String obj, String method, String arg) {
		Log.i("UnityPlayer", "UnitySendMessage " + obj + "." + method + "(" + arg + ")");
		messages.add(obj + "." + method + "(" + arg + ")");
	}
}
