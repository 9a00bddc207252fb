/*
 * Runs one runtime permission request in a full-screen, title-less activity and reports the
 * outcome through CommonUtil. Callers start it with requestPermission or requestPermissionNew.
 * onCreate reads the permission and the mode from the intent and asks the system at once. In the
 * default mode a denial finishes the activity and is reported straight away. In the "new" mode a
 * denial leads to either a rationale dialog that asks again or a dialog that opens the app's
 * system settings page and rechecks on return; each path that ends the activity calls finish
 * before notifying CommonUtil.
 */
package com.snail.mobilesdk.core.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.snail.mobilesdk.core.util.CommonUtil;

public class PermissionActivity extends FragmentActivity {

    private static final String TAG = "PermissionActivity";

    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_PERMISSION_SETTINGS = 2;
    public static final String PERMISSION = "permission";
    public static final String IS_NEW = "is_new";

    private String mPermission;
    private boolean isNew;

    /**
     * Starts the default mode, where a denial is reported immediately with no further dialogs. No
     * FLAG_ACTIVITY_NEW_TASK is added, so a context that is not an Activity would need that flag
     * to start it.
     */
    public static void requestPermission(Context context, String permission) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PERMISSION, permission);
        context.startActivity(intent);
    }

    /**
     * Same as requestPermission but sets IS_NEW, which turns on the rationale and settings dialogs
     * after a denial.
     */
    public static void requestPermissionNew(Context context, String permission) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.PERMISSION, permission);
        intent.putExtra(PermissionActivity.IS_NEW, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added to the window, so it is called
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mPermission = getIntent().getStringExtra(PERMISSION);
        // A missing extra falls back to the default mode.
        isNew = getIntent().getBooleanExtra(IS_NEW, false);
        // The request is sent on every onCreate, including when the activity is recreated.
        requestPermission();
    }

    private void requestPermission() {
        // With a null or empty permission nothing is requested, so no result callback arrives and
        // the activity stays open.
        if (!TextUtils.isEmpty(mPermission)) {
            ActivityCompat.requestPermissions(this, new String[] {mPermission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the code sent by requestPermission is handled; any other request code is ignored.
        if (requestCode == REQUEST_PERMISSION) {
            // An empty grantResults, which the system delivers when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                finish();
                CommonUtil.notifyRequestPermissionGranted(mPermission);
            } else {
                if (isNew) {
                    // True means the system would still show its prompt, so the rationale dialog
                    // asks again; false is the case where only the settings page can grant it, for
                    // example after "don't ask again".
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, mPermission)) {
                        showRationaleDialog();
                    } else {
                        showGoToSettingsDialog();
                    }
                } else {
                    finish();
                    CommonUtil.notifyRequestPermissionDenied(mPermission);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The settings screen's resultCode is ignored and the real permission state is rechecked.
        // If it is still missing, the settings dialog is shown again, so this loop ends only on a
        // grant or on the cancel button.
        if (requestCode == REQUEST_PERMISSION_SETTINGS) {
            if (CommonUtil.checkPermissionGranted(mPermission)) {
                finish();
                CommonUtil.notifyRequestPermissionGranted(mPermission);
            } else {
                showGoToSettingsDialog();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The message is the "permission" string keyed by the permission's short name, e.g.
     * "android.permission.CAMERA" gives "CAMERA". The dialog cannot be dismissed, and its only
     * button calls requestPermission again, which feeds back into onRequestPermissionsResult. If
     * building the styled dialog throws, for instance because the style lookup fails, the catch
     * builds the same dialog with the default theme.
     */
    private void showRationaleDialog() {
        String permission = getPermissionName();
        try {
            int styleId = CommonUtil.getResId("SnailPermissionAlertDialogStyle", "style");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, styleId);
            builder.setMessage(CommonUtil.getString("permission", permission));
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "confirm"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermission();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(CommonUtil.getString("permission", permission));
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "confirm"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermission();
                }
            });
            builder.create().show();
        }
    }

    private void showGoToSettingsDialog() {
        String permission = getPermissionName();
        // The settings message uses the short name plus this suffix, e.g. "CAMERA_SETTING".
        permission += "_SETTING";
        try {
            int styleId = CommonUtil.getResId("SnailPermissionAlertDialogStyle", "style");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, styleId);
            builder.setMessage(CommonUtil.getString("permission", permission));
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "setting"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", CommonUtil.getAppPackage(), null);
                    intent.setData(uri);
                    // A request code is used so that onActivityResult rechecks the permission once
                    // the user returns from settings.
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
                }
            });
            builder.setNegativeButton(CommonUtil.getString("permission", "cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel is the only way out of the settings loop without a grant, and it
                    // reports a denial.
                    finish();
                    CommonUtil.notifyRequestPermissionDenied(mPermission);
                }
            });
            builder.create().show();
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(CommonUtil.getString("permission", permission));
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "setting"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", CommonUtil.getAppPackage(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
                }
            });
            builder.setNegativeButton(CommonUtil.getString("permission", "cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    CommonUtil.notifyRequestPermissionDenied(mPermission);
                }
            });
            builder.create().show();
        }
    }

    private String getPermissionName() {
        if (!TextUtils.isEmpty(mPermission)) {
            try {
                // Returns the text after the last dot. A value with no dot is returned whole,
                // because lastIndexOf gives -1 and substring starts at 0.
                return mPermission.substring(mPermission.lastIndexOf(".") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
