/*
 * Checks whether a chosen sharing app is installed and sends an image file to it through the
 * system share chooser. Both methods take the platform as an int that matches a SharePlatformType
 * ordinal and map it to a fixed package name. One method then searches the installed package list;
 * the other limits the send intent to that package. A single shared instance is available through
 * getInstance, and the methods keep no state between calls.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NxTools {
    private final String INSTAGRAM_PACKAGE = "com.instagram.android";
    private final String WHATSAPP_PACKAGE = "com.whatsapp";
    private final String LINE_PACKAGE = "jp.naver.line.android";
    private final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public NxTools() {
    }

    public static NxTools getInstance() {
        return NxToolsSelf.INSTANCE;
    }

    public boolean isInstallApp(Activity activity, int platFormType) { // check app is or not installed in mobile
        if(activity == null) {
            return false;
        }
        String packageName = "";

        // platFormType is compared with enum ordinals, so 1 selects Line and 4 selects Instagram;
        // 0 or any other value matches none of these apps.
        if(platFormType == SharePlatformType.SharePlatformTypeInstagram.ordinal()) {
            packageName = INSTAGRAM_PACKAGE;
        }else if(platFormType == SharePlatformType.SharePlatformTypeWhatsApp.ordinal()) {
            packageName = WHATSAPP_PACKAGE;
        }else if(platFormType == SharePlatformType.SharePlatformTypeLine.ordinal()) {
            packageName = LINE_PACKAGE;
        }else if(platFormType == SharePlatformType.SharePlatformTypeFacebook.ordinal()) {
            packageName = FACEBOOK_PACKAGE;
        }

        // Gathers the name of every installed package and checks whether the list contains
        // packageName; a null list means no app is reported installed.
        List<PackageInfo> listPackage = activity.getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (listPackage != null){
            for (PackageInfo packageInfo : listPackage) {
                pName.add(packageInfo.packageName);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * Delegates to the four-argument overload with an empty facebookCode.
     */
    public void shareApps(Activity activity, int platFormType, String path, int contentType){ // share to apps
        shareApps(activity, platFormType, path, "");
    }

    public void shareApps(Activity activity, int platFormType, String path, String facebookCode){ // share to apps
        Intent shareIntent = new Intent( Intent.ACTION_SEND );
        shareIntent.setType("image/*");
        File file = new File(path);
        // A missing file returns without starting any activity.
        if(!file.exists()) return;
        Uri bmpUri;
        // From API 24 a FileProvider content URI is used, under the app's package name plus
        // ".snailshareapp.fileprovider", and that provider must be declared in the manifest; older
        // versions use a plain file URI.
        if(Build.VERSION.SDK_INT >= 24) {
            bmpUri = FileProvider.getUriForFile(activity,activity.getPackageName()+".snailshareapp.fileprovider", file);
        }else {
            bmpUri = Uri.fromFile(file);
        }
        shareIntent.putExtra( Intent.EXTRA_STREAM, bmpUri );

        // An unmatched type leaves the package unset, so the chooser lists every app that accepts
        // images.
        if(platFormType == SharePlatformType.SharePlatformTypeInstagram.ordinal()) {
            shareIntent.setPackage(INSTAGRAM_PACKAGE);
        }else if(platFormType == SharePlatformType.SharePlatformTypeWhatsApp.ordinal()) {
            shareIntent.setPackage(WHATSAPP_PACKAGE);
        }else if(platFormType == SharePlatformType.SharePlatformTypeLine.ordinal()) {
            shareIntent.setPackage(LINE_PACKAGE);
        }else if(platFormType == SharePlatformType.SharePlatformTypeFacebook.ordinal()) {
            shareIntent.setPackage(FACEBOOK_PACKAGE);
        }

        activity.startActivity(Intent.createChooser(shareIntent,"Share to"));
    }

    private static class NxToolsSelf {
        private static final NxTools INSTANCE = new NxTools();
    }

}
