package com.pelverel.libapplicationkit;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The game's activity: loads the native libraries on create and hands the messages that the
 * engine sends from its own thread to handleMessage on the main thread.
 */
public class ApplicationActivity extends Activity {

	private final Handler _handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			ApplicationActivity.this.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SnailAnySDKKit._mainActivity = this;
		onLoadNativeLibraries();
	}

	/** Called from any thread; handleMessage receives the message on the main thread. */
	public void sendMessage(int what) {
		_handler.sendEmptyMessage(what);
	}

	protected void onLoadNativeLibraries() {
	}

	public void handleMessage(Message msg) {
	}
}
