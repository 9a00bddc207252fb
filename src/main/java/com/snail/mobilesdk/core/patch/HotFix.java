/*
 * Injects patch jars from the app's private "patch" directory into the running app's class loader
 * so that their classes take precedence over the installed ones. patch is the entry point. On API
 * 21 and later it reads the dexElements array from the PathClassLoader's pathList by reflection.
 * It then builds a DexClassLoader over the jars whose names start with the installed versionName
 * plus an underscore and end in .jar, and writes back an array with the patch elements ahead of
 * the original ones. getPatchPath is public so the downloader stores files where getDexPath looks
 * for them.
 */
package com.snail.mobilesdk.core.patch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class HotFix {

    private static final String TAG = "HotFix";

    /**
     * Loads the patch jars of the current app version into the app's class loader.
     * @param context
     */
    public static void patch(Context context) {
        // Every exception from the loading steps is logged and swallowed, so the app keeps running
        // with its original classes; because the array is written only in the last step, a failure
        // before it leaves the class loader untouched.
        try {
            loadPatches(context);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private static void loadPatches(Context context) throws Exception {
        // Below API 21 nothing is loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadPatchesAboveIceCreamSandwich(context);
        }
    }

    private static void loadPatchesUnderIceCreamSandwich() {

    }

    private static void loadPatchesAboveIceCreamSandwich(Context context) throws Exception {
        ClassLoader originalClassLoader = context.getClassLoader();
        // Any other class loader type is left as is, without logging.
        if (originalClassLoader instanceof PathClassLoader) {
            PathClassLoader pathClassLoader = (PathClassLoader) originalClassLoader;
            // pathList is declared on BaseDexClassLoader and dexElements on the DexPathList object
            // it holds; getField uses getDeclaredField, so each lookup must name the declaring
            // class, not a subclass.
            final String PATH_LIST = "pathList";
            final String DEX_ELEMENTS = "dexElements";
            // Get PathList of the ClassLoader
            final Object pathList = getField(pathClassLoader, PATH_LIST, BaseDexClassLoader.class);
            // Get dex elements from the PathList
            final Object oldDexElements = getField(pathList, DEX_ELEMENTS, pathList.getClass());
            // The patch loader writes its optimized dex output to the private "dex" directory and
            // has the original loader as parent; only its element array is used, and the loader
            // object itself is not installed anywhere.
            Log.d(TAG, "dex elements is: " + oldDexElements);
            // Assemble new ClassLoader
            // DexClassLoader loads the patch jars found in the patch directory
            DexClassLoader dexClassLoader = new DexClassLoader(getDexPath(context),
                    context.getDir("dex", 0).getPath(), null, originalClassLoader);
            // Get PathList of the new ClassLoader
            Object newPathList = getField(dexClassLoader, PATH_LIST, BaseDexClassLoader.class);
            // Get new dex elements of the new PathList
            Object newDexElements = getField(newPathList, DEX_ELEMENTS, newPathList.getClass());
            Log.d(TAG, "new dex elements is: " + newDexElements);
            // Put the patch elements before the original ones so patched classes are found first
            Object combineDexElements = combineObjectArrays(newDexElements, oldDexElements);
            // Class lookup walks the array from index zero and stops at the first match; classes
            // the loader has already loaded keep their original definitions.
            Log.d(TAG, "combined dex elements is: " + combineDexElements);
            // Assign the combined elements to the original PathList
            setField(pathList, DEX_ELEMENTS, combineDexElements, pathList.getClass());
        }
    }

    /**
     * Copies the bundled asset antidex.jar into the patch directory only when no file of that name
     * exists there yet, reading the whole asset into memory in one call; both streams are closed
     * in finally even if the copy fails.
     */
    private static void prepareAntiDexFile(Context context) throws Exception {
        File dexFile = new File(getAntiDexPatchPath(context));
        if (!dexFile.exists()) {
            BufferedSource inputSource = null;
            BufferedSink outputSink = null;
            try {
                AssetManager assetManager = context.getAssets();
                inputSource = Okio.buffer(Okio.source(assetManager.open("antidex.jar")));
                outputSink = Okio.buffer(Okio.sink(dexFile));
                outputSink.write(inputSource.readByteArray());
            } finally {
                if (inputSource != null) {
                    inputSource.close();
                }
                if (outputSink != null) {
                    outputSink.close();
                }
            }
        }
    }

    /**
     * Returns the matching jar paths with File.pathSeparator written before each one, so a
     * non-empty result starts with the separator; with versionName 1.0 and files 1.0_2.jar,
     * 1.0_10.jar and 0.9_5.jar it gives separator, 1.0_2.jar path, separator, 1.0_10.jar path. It
     * returns an empty string when versionName is null, the directory lists nothing or no name
     * matches.
     */
    private static String getDexPath(Context context) throws Exception {
        StringBuilder builder = new StringBuilder();
        // listFiles gives null when the directory cannot be read, which the check below treats as
        // no patches.
        File[] files = new File(getPatchPath(context)).listFiles();
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String version = packageManager.getPackageInfo(packageName, 0).versionName;
        if (version != null && files != null && files.length > 0) {
            List<Patch> patches = new ArrayList<>();
            for (File file : files) {
                String fileName = file.getName();
                if (!TextUtils.isEmpty(fileName) && fileName.startsWith(version + "_") && fileName.endsWith(".jar")) {
                    Patch p = new Patch();
                    p.name = fileName;
                    p.path = file.getPath();
                    patches.add(p);
                }
            }
            // Sorting is descending by plain string comparison, not by numeric id: 1.0_2.jar comes
            // before 1.0_10.jar because '2' is greater than '1', and the jar placed first in the
            // path is searched first.
            Collections.sort(patches);
            for (Patch patch : patches) {
                Log.d(TAG, "patch name is " + patch.name + " , append to dexPath.");
                builder.append(File.pathSeparator).append(patch.path);
            }
        }
        Log.d(TAG, "dex path is: " + builder.toString());
        return builder.toString();
    }

    public static String getPatchPath(Context context) {
        return context.getDir("patch", 0).getPath();
    }

    private static String getAntiDexPatchPath(Context context) {
        return new File(getPatchPath(context) + "/" + "antidex.jar").getPath();
    }

    /**
     * Creates an array of the first array's component type with room for both and puts the first
     * array in front; lengths 2 and 3 give 5 slots, 0-1 from the first and 2-4 from the second.
     * Elements of the second array must fit that component type or arraycopy throws
     * ArrayStoreException.
     */
    private static Object combineObjectArrays(Object arrayObj1, Object arrayObj2) {
        Class<?> clazz = arrayObj1.getClass();
        int length1 = Array.getLength(arrayObj1);
        int length2 = Array.getLength(arrayObj2);
        int totalLength = length1 + length2;
        Object result = Array.newInstance(clazz.getComponentType(), totalLength);
        System.arraycopy(arrayObj1, 0, result, 0, length1);
        System.arraycopy(arrayObj2, 0, result, length1, length2);
        Log.d(TAG, "length1 is " + length1 + " , length2 is " + length2 + " , length3 is " + Array.getLength(result));
        return result;
    }

    /**
     * getDeclaredField finds only fields declared directly on clazz, not inherited ones, and
     * setAccessible allows private fields to be written.
     */
    private static void setField(Object object, String filedName, Object newObj, Class<?> clazz)
            throws SecurityException, IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
        Field field = clazz.getDeclaredField(filedName);
        field.setAccessible(true);
        field.set(object, newObj);
    }

    /**
     * Same lookup as setField, reading the value instead; clazz must be the declaring class, which
     * may differ from the object's runtime class.
     */
    private static Object getField(Object object, String filedName, Class<?> clazz)
            throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
        Field field = clazz.getDeclaredField(filedName);
        field.setAccessible(true);
        return field.get(object);
    }

    /**
     * Holds one matching jar's file name and full path; ordering uses the name only, and equal
     * names compare as 0.
     */
    static class Patch implements Comparable<Patch> {

        String path;
        String name;

        // Orders patches by name, descending
        @Override
        public int compareTo(Patch patch) {
            if (name.compareTo(patch.name) > 0) {
                return -1;
            } else if (name.compareTo(patch.name) < 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
