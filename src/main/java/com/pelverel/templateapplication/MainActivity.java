/*
 * Activity that starts the GCloud voice engine on creation and loads a fixed list of native
 * libraries from the writable directory's dll folder. Before loading, it compares the version in
 * the writable version.ini with the one read by bare name. When they differ, it deletes the stored
 * library files so the new ones are used. A message whose what is 1 triggers native voice
 * initialisation.
 */
package com.pelverel.templateapplication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.snail.mobilesdk.core.log.Logger;
import com.pelverel.jni.JNILib;
import com.pelverel.libapplicationkit.ApplicationActivity;
import com.pelverel.libapplicationkit.ApplicationAdapter;
import com.pelverel.libapplicationkit.FileUtils;
import com.pelverel.libapplicationkit.LibraryManager;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import java.io.File;

public class MainActivity extends ApplicationActivity{
	
	/**
	 * Filled lazily by getNativeLibraries and reused by both the load and delete paths.
	 */
	private String[] _nativeLibraries = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The engine gets the application context plus this activity.
		GCloudVoiceEngine engine = GCloudVoiceEngine.getInstance();
		engine.init(this.getApplicationContext(),this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/***
	 * 预先加载的动态库放在这里，库文件放在可写目录的dll/下面，库包的命名规则是：lib+名字+.so
	 * 调用时候使用名字就好，逻辑层会自动加上lib+和.so
	 * */
	@Override
	protected void onLoadNativeLibraries() {
		//判断安装版本是否有更新，有更新要删除安装包内部的动态库，重新加载
		String sdcardPath = ApplicationAdapter.getWritablePath();
		// When no version.ini exists yet, the comparison is skipped and loading goes ahead with
		// whatever files are present.
		File file = new File(sdcardPath+"/version.ini");
		if (file.exists()) {
			try {
				IniReader iniReader = new IniReader(this,sdcardPath+"/version.ini",false);
				IniReader nowInfo= new IniReader(this,"version.ini",true);
				String installVersion = iniReader.getValue("app", "version");
				String apkVersion = nowInfo.getValue("app", "version");
				// Any difference triggers deletion, not only a newer version: for example, "1.3"
				// against "1.2" compares non-zero.
				if (apkVersion.compareTo(installVersion) != 0) {
					deleteSOLibrarys(sdcardPath);
				}
			}catch (Exception e){
				// A read failure is only printed, and loading below still runs with the existing
				// files.
				e.printStackTrace();
			}
		}

		// Always runs, after any deletion above.
		this.loadSOLibrarys(sdcardPath);
	}

	private String[] getNativeLibraries() {
		if (_nativeLibraries == null) {
			_nativeLibraries = new String[] {
				"GCloudVoice","googlebreakpad","fmod","fmodstudio","devicemonitor","iconv","zbarjni","app"
			};
		}
		
		return _nativeLibraries;
	}

	private void loadSOLibrarys(String sdcardpath) {
		String[] libs = this.getNativeLibraries();
		for (String libName : libs) {
			// For example, "fmod" gives <writable>/dll/libfmod.so; libraries load in array order.
			String path = sdcardpath + "/dll/lib" + libName + ".so";
			LibraryManager.loadFromSdCard(this, path, "lib" + libName + ".so",libName);
		}
	}
	/**
	 * Each library is removed from both the app-private "libs" directory and the writable dll
	 * folder.
	 */
	private void deleteSOLibrarys(String sdcardpath){
		String[] libs = this.getNativeLibraries();
		for (String libName : libs) {
			deleteSo("lib" + libName + ".so");
		}

		String path = null;
		for (String s : libs) {
			path = sdcardpath + "/dll/lib" + s + ".so";
			FileUtils.deleteFile(path);
		}
	}
	private void deleteSo(String soName){
		File soDir = getDir("libs", MODE_PRIVATE);
		File file = new File(soDir, soName);
		if (file.exists()){
			file.delete();
		}
	}
	@Override
	public void handleMessage(Message msg) {
		Logger.d("MainActivity handleMessage: "+msg.what);
		// Messages with any other what value are only logged.
		switch (msg.what){
			case 1:{
				JNILib.initVoice(this);
			}break;
		}
	}
}
