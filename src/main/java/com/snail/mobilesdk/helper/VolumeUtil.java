package com.snail.mobilesdk.helper;

import android.content.Context;
import android.media.AudioManager;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * Volumes of the audio streams and the audio mode (AudioManager).
 */
public class VolumeUtil {
	/**
	 * The AudioManager is looked up on every call; nothing is cached.
	 */
	private static AudioManager audio() {
		return (AudioManager) MobileSDK.getContext().getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Volumes are steps from 0 up to the matching get...MaxVolume, not percentages: for example 7
	 * of 15.
	 */
	public static int getVoiceCallVolume() {
		return audio().getStreamVolume(AudioManager.STREAM_VOICE_CALL);
	}

	public static int getVoiceCallMaxVolume() {
		return audio().getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
	}

	public static int getSystemVolume() {
		return audio().getStreamVolume(AudioManager.STREAM_SYSTEM);
	}

	public static int getSystemMaxVolume() {
		return audio().getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
	}

	public static int getRingVolume() {
		return audio().getStreamVolume(AudioManager.STREAM_RING);
	}

	public static int getRingMaxVolume() {
		return audio().getStreamMaxVolume(AudioManager.STREAM_RING);
	}

	public static int getMusicVolume() {
		return audio().getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static int getMusicMaxVolume() {
		return audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public static int getAlarmVolume() {
		return audio().getStreamVolume(AudioManager.STREAM_ALARM);
	}

	public static int getAlarmMaxVolume() {
		return audio().getStreamMaxVolume(AudioManager.STREAM_ALARM);
	}

	/**
	 * One of AudioManager's MODE_ constants.
	 */
	public static int getAudioMode() {
		return audio().getMode();
	}
}
