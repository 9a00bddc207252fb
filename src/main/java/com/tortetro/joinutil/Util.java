package com.tortetro.joinutil;

import com.tortetro.anysdk.util.LogTool;

/**
 * Reflective bridge used by SnailAnySDKUser and SnailAnySDKActivityWrapper: calls a public method
 * on an instance of the named class. A missing class or method, or a throwing target, is logged
 * and answers null, so a call the implementation lacks does nothing.
 */
public class Util {
	public static Object callAnyMethod(String className, String methodName, Class[] parameterTypes, Object[] parameters) {
		try {
			Class<?> clazz = Class.forName(className);
			// Builds a new instance on every call, so the class needs a reachable no-argument
			// constructor and keeps no instance state between calls.
			return clazz.getMethod(methodName, parameterTypes).invoke(clazz.getDeclaredConstructor().newInstance(), parameters);
		} catch (java.lang.reflect.InvocationTargetException e) {
			// The target's own exception is the cause of the wrapper; that is what gets logged.
			LogTool.e("AnySDK", className + "." + methodName + " failed", e.getCause());
		} catch (Exception e) {
			LogTool.e("AnySDK", className + "." + methodName + " not called: " + e);
		}
		return null;
	}
}
