/*
 * Keeps SDK-wide state in a singleton created on first access. It holds the current Context and
 * the activity class that DialogPageActivity launches for page navigation. Both stay null until
 * their setters run, and nothing here resets them.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Context;

/**
 * 引擎 在sdk运行过程中保存必要的全局参数
 */
public class MyEngine {
	
	private static MyEngine engine;

	/**
	 * 获取引擎对象单例
	 */
	public static MyEngine getEngine() {
		if (engine == null) {
			engine = new MyEngine();
		}
		return engine;
	}
	
	private MyEngine() {
	}
	
	/**
	 * 程序上下文,可以是Activity 也可以是其他Context
	 */
	private Context context;
	
	/**
	 * 设置程序上下文,可以是Activity 也可以是其他Context
	 */
	public final void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * 获取程序上下文,可以是Activity 也可以是其他Context
	 */
	public final Context getContext() {
		return context;
	}
	
	/**
	 * 获取Activity对象
	 */
	public final Activity getActivity() {
		// Throws ClassCastException when the stored context is not an Activity.
		return (Activity)context;
	}
	
	/**
	 * 获取Application的上下文对象
	 */
	public final Context getApplicationContext() {
		// Needs setContext to have run first, because a null context throws NullPointerException.
		return context.getApplicationContext();
	}
	
	private Class<?> sdkAtivityClass;
	/** 设置SDK展示入口类 */
	public final void setSDKActivityClass(Class<?> cls) {
        this.sdkAtivityClass = cls;
    }
	
	/** 获取SDK展示入口类 */
    public final Class<?> getSDKActivityClass() {
        return sdkAtivityClass;
    }
}
