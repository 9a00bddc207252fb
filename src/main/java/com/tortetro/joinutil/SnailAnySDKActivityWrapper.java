/*
 * Routes lifecycle events to SnailAnySDKActivityMain through Util.callAnyMethod. Each method
 * builds two arrays of equal length, the parameter types and the argument values, and passes them
 * with the target method's name as a string. The compiler never checks these name strings or type
 * lists. Renaming or changing a method in ISnailAnySDKActivity therefore needs the matching string
 * and Class array updated here. One shared instance is created on the first getInstance call.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class SnailAnySDKActivityWrapper {
    // looked up by name through Util.callAnyMethod
    private String className = "com.tortetro.joinutil.SnailAnySDKActivityMain";
    /**
     * Stays null until the first getInstance call and is reused after that.
     */
    private static SnailAnySDKActivityWrapper staInst = null;

    public static SnailAnySDKActivityWrapper getInstance() {
        if (staInst == null) {
            staInst = new SnailAnySDKActivityWrapper();
        }
        return staInst;
    }

	/**
	 * The only route to onApplicationOnCreate, and the only call whose type array holds
	 * Application.class.
	 */
	public void callOnAppOnCreate(Application application) {
		Class clazz[] = new Class[1];
		clazz[0] = Application.class;
		Object objs[] = new Object[1];
		objs[0] = application;
		Util.callAnyMethod(className, "onApplicationOnCreate", clazz, objs);
	}
	/**
	 * Each single-argument method below follows the same shape, types {Activity.class} and values
	 * {ctr}, and differs only in the method name.
	 */
	public void callOnStartFunction(Activity ctr) {
		Class clazz[] = new Class[1];
		clazz[0] = Activity.class;
		Object objs[] = new Object[1];
		objs[0] = ctr;
		Util.callAnyMethod(className, "callOnStart", clazz, objs);
	}
	public void callOnRestartFunction(Activity ctr) {
		Class clazz[] = new Class[1];
		clazz[0] = Activity.class;
		Object objs[] = new Object[1];
		objs[0] = ctr;
		Util.callAnyMethod(className, "callOnRestart", clazz, objs);
	}
	public void callOnPauseFunction(Activity ctr) {
		Class clazz[] = new Class[1];
		clazz[0] = Activity.class;
		Object objs[] = new Object[1];
		objs[0] = ctr;
		Util.callAnyMethod(className, "callOnPause", clazz, objs);	
	}
	public void callOnResumeFunction(Activity ctr) {
		Class clazz[] = new Class[1];
		clazz[0] = Activity.class;
		Object objs[] = new Object[1];
		objs[0] = ctr;
		Util.callAnyMethod(className, "callOnResume", clazz, objs);	
	}
	public void callOnStopFunction(Activity ctr){
		Class clazz[] = new Class[1];
		clazz[0] = Activity.class;
		Object objs[] = new Object[1];
		objs[0] = ctr;
		Util.callAnyMethod(className, "callOnStop", clazz, objs);
	}
	public void callOnDestroyFunction(Activity ctr){
		Class clazz[] = new Class[1];
		clazz[0] = Activity.class;
		Object objs[] = new Object[1];
		objs[0] = ctr;
		Util.callAnyMethod(className, "callOnDestroy", clazz, objs);
	}
	/**
	 * The type array uses int.class for both codes, while objs holds them autoboxed. For example,
	 * requestCode 100 is stored as Integer 100 while clazz[1] stays int.class. The types must
	 * match callOnActivityResult(Activity, int, int, Intent) as declared.
	 */
	public void callOnActivityResultFunction(Activity ctr, int requestCode, int resultCode, Intent data){
		Class clazz[] = new Class[4];
		clazz[0] = Activity.class;
		clazz[1] = int.class;
		clazz[2] = int.class;
		clazz[3] = Intent.class;
		Object objs[] = new Object[4];
		objs[0] = ctr;
		objs[1] = requestCode;
		objs[2] = resultCode;
		objs[3] = data;
		Util.callAnyMethod(className, "callOnActivityResult", clazz, objs);
	}
	public void callOnNewIntentFunction(Activity ctr,Intent intent){
		Class clazz[] = new Class[2];
		clazz[0] = Activity.class;
		clazz[1] = Intent.class;
		Object objs[] = new Object[2];
		objs[0] = ctr;
		objs[1] = intent;
		Util.callAnyMethod(className, "callOnNewIntent", clazz, objs);
	}
	public void callonConfigurationChanged(Activity ctr, Configuration newConfig){
		Class clazz[] = new Class[2];
		clazz[0] = Activity.class;
		clazz[1] = Configuration.class;
		Object objs[] = new Object[2];
		objs[0] = ctr;
		objs[1] = newConfig;
		Util.callAnyMethod(className, "callOnConfigurationChanged", clazz, objs);
	}
	/**
	 * The types match callOnSaveInstanceState(Activity, Bundle) in ISnailAnySDKActivity.
	 */
	public void callOnSaveInstanceState(Activity ctr, Bundle outState){
		Class clazz[] = new Class[2];
		clazz[0] = Activity.class;
		clazz[1] = Bundle.class;
		Object objs[] = new Object[2];
		objs[0] = ctr;
		objs[1] = outState;
		Util.callAnyMethod(className, "callOnSaveInstanceState", clazz, objs);
		
	}
}
