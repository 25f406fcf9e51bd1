/*
 * Asks for runtime permissions on Android 6.0 and later through explanation dialogs, and keeps the
 * state of that asking in the "PermissionDialog" shared preferences: a launch countdown under
 * count_items and a YES/NO switch per key. init runs at start, or again through
 * permissionResumeInit after the settings choice dialog. It starts the batch chain with write
 * storage under BATCH_WRITE_EXTERNAL_STORAGE, and PermissionCallback receives each answer and asks
 * for the next. A switch set to NO stops checkPermissions from showing its dialog, while
 * getPermissions asks regardless. The Context passed to the requesting methods is cast to
 * Activity, so it must be one.
 */
package com.obvifen.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.obvifen.x3dgame.lib.ChoiceDialog;
import com.obvifen.x3dgame.lib.ConfirmDialog;
import com.obvifen.x3dgame.lib.X3DListener;
import com.obvifen.x3dgame.lib.X3DResUtil;

public class PermissionHelper {

    /**
     * Set by init on every call, even below Android 6.0. initGetDeviceInfo reads it, so init has
     * to run first.
     */
    private static Context mContext;
    private static final String TAG = "Permissions";

    public static void init(Context context) {
        mContext = context;
        // Below Android 6.0 (M) permissions are granted at install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.e(TAG, "buildsdkver<23");
            return;
        }

        // An empty value starts the countdown at "3", and each later launch lowers it by one: "3"
        // to "2" to "1" to "0". All of these launches still reach the request below. At "0" the
        // request also needs the all_items switch, which reads YES until something writes NO.
        String count_items = readPreferences(context, S_COUNT_ITEMS_P);
        if (count_items == null || count_items.equals("")) {
            writePreferences(context, S_COUNT_ITEMS_P, S_COUNT_ITEMS_N);
        } else if (count_items.equals("0")) {
            boolean flag = getPreferenceStatus(context, S_ALL_ITEMS_P);
            if (!flag) {
                Log.e(TAG, "The switch status for batch-permission-dialog has been set to OFF");
                return;
            }
        } else {
            // A value that is not a number is logged and left unchanged, and the request below
            // still runs.
            try {
                int count_int = Integer.valueOf(count_items);
                count_int--;
                writePreferences(context, S_COUNT_ITEMS_P, "" + count_int);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Write preference error");
            }
        }

        // Starts the chain. The dialog shows only if write storage is not granted and its switch
        // is YES.
        checkPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, mContext.getString(X3DResUtil.getStringId(mContext, "permission.WRITE_EXTERNAL_STORAGE.title")), mContext.getString(X3DResUtil.getStringId(mContext, "permission.WRITE_EXTERNAL_STORAGE.desc")), PermissionCallback.BATCH_WRITE_EXTERNAL_STORAGE, "permission.WRITE_EXTERNAL_STORAGE");
    }

    public static String readPreferences(Context context, String tag) {
        // A missing key reads as "", which init takes as a first launch.
        SharedPreferences mySharedPreferences = context.getApplicationContext().getSharedPreferences("PermissionDialog", Activity.MODE_PRIVATE);
        String getInfo = mySharedPreferences.getString(tag, "");
        return getInfo;
    }

    public static void writePreferences(Context context, String tag, String data) {
        SharedPreferences mySharedPreferences = context.getApplicationContext().getSharedPreferences("PermissionDialog", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(tag, data);
        // commit writes synchronously, so a read straight afterwards sees the new value.
        editor.commit();
    }
    
    public static boolean getPreferenceStatus(Context context, String tag) {
        SharedPreferences mySharedPreferences = context.getApplicationContext().getSharedPreferences("PermissionDialog", Activity.MODE_PRIVATE);
        String getInfo = mySharedPreferences.getString(tag, "");
        boolean ret;
        // An unset switch is stored as YES and counts as on. Any stored text other than "YES",
        // once trimmed, counts as off.
        if (getInfo == null || getInfo.equals("")) {
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString(tag, "YES"); //make this tag default to be "YES"
            editor.commit();
            ret = true;
        } else {
            ret = getInfo.trim().equals("YES");
        }
        return ret;
    }

    /**
     * true writes YES and false writes NO. PermissionCallback writes NO once a permission is
     * granted.
     */
    public static void setPreferenceStatus(Context context, String tag, boolean enable) {
        SharedPreferences mySharedPreferences = context.getApplicationContext().getSharedPreferences("PermissionDialog", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        if (enable) {
            editor.putString(tag, "YES");
            editor.commit();
        } else {
            editor.putString(tag, "NO");
            editor.commit();
        }
    }

    /**
     * Explains a permission that is not granted in ConfirmDialog, whose confirm raises the system
     * prompt under request, whatever its preference switch says.
     */
    public static void getPermissions(final Context mContext, final String permission, String title, String content, final int request) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // A permission that is already granted shows nothing and requests nothing, so no result
        // follows.
        if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
            // The listener runs on confirm and requests under the given code, one of those
            // PermissionCallback.getPermissions switches on.
            X3DListener confirmListener = new X3DListener() {
                @Override
                public void x3dCallback() {
                    ((Activity) mContext).requestPermissions(new String[]{permission}, request);
                }
            };
            ConfirmDialog.start(mContext, confirmListener, title, content);
        }
    }

    /**
     * As getPermissions, while the title_prefix switch is still YES.
     */
    public static void checkPermissions(Context mContext, String permission, String title, String content, int request, String title_prefix) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The switch key is title_prefix, e.g. "permission.WRITE_EXTERNAL_STORAGE", which
        // PermissionCallback sets to NO after a grant.
        if (getPreferenceStatus(mContext, title_prefix)) {
            getPermissions(mContext, permission, title, content, request);
        }
    }

    /**
     * Raises the system prompt with no dialog of the app's. A granted permission is answered at
     * once, so a batch chain goes on.
     */
    public static void checkPermissionsMute(Context mContext, String permission, int request) {
        // Neither the granted state nor any switch is checked before this request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        ((Activity) mContext).requestPermissions(new String[]{permission}, request);
    }

    /**
     * The permission's status; with request, one that is not granted is asked for mutely under its
     * single code from PermissionCallback.permissionMap, if it has one.
     */
    public static int getPermissionStatus(Context mContext, String permission, boolean request) {
        // Returns the status read before any request, so the caller sees the not-granted value
        // even if the user then grants. For example, camera not granted with request true is asked
        // for under code 1, and its answer goes through dealWithSingleCallback.
        int ret = ContextCompat.checkSelfPermission(mContext, permission);
        int code = PermissionCallback.permissionMap(permission);
        if (request && ret != PackageManager.PERMISSION_GRANTED && code >= 0) {
            checkPermissionsMute(mContext, permission, code);
        }
        return ret;
    }
    
    /**
     * Nothing is shown below Android 6.0. always is passed to ChoiceDialog unchanged.
     */
    public static void permissionDenied(final Context mContext, String title, String text, boolean always) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            X3DListener choiceListener = new X3DListener() {
                @Override
                public void x3dCallback() {
                    String packageName = mContext.getPackageName();
                    // Opens this app's own details page in system settings, addressed as
                    // "package:" followed by the package name.
                    Uri packageURI = Uri.parse("package:" + packageName);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    mContext.startActivity(intent);
                }
            };
            ChoiceDialog.start(mContext, choiceListener, title, text, always);
        }
    }
    
    /**
     * use this method to relaunch permission detecting after resume by ChoiceDialog
     */
    public static void permissionResumeInit(final Context context) {

        // The flag is cleared before init is posted, so a later resume runs init only if
        // ChoiceDialog sets the flag again.
        if (ChoiceDialog.resumeFromChoiceDialog) {
            Log.d(TAG, "Run permission checking on resume from ChoiceDialog");
            ChoiceDialog.resumeFromChoiceDialog = false;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // init runs on the UI thread because it may show a ConfirmDialog.
                    init(context);
                }
            });
        }
    }

    /**
     * Stores "default" for both deviceId and imei in a preferences file named after the package,
     * separate from "PermissionDialog". It reads mContext, so init must have run first.
     */
    public static void initGetDeviceInfo(Context context) {
        String deviceId = "default", imei = "default";

        if (deviceId == null || deviceId.equals("")) {
            deviceId = "default";
        }
        if (imei == null || imei.equals("")) {
            imei = "default";
        }

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("deviceId", deviceId);
        editor.putString("imei", imei);
        //提交
        editor.commit();
    }

    ///////////////////////////////////////////変数区//////////////////////////////////////////////////////
    private final static String S_ALL_ITEMS_P = "all_items"; //only for preference
    /**
     * Key of the launch countdown that init reads and writes.
     */
    private final static String S_COUNT_ITEMS_P = "count_items"; //only for preference
    /**
     * Starting value of the countdown, written on the first launch.
     */
    private final static String S_COUNT_ITEMS_N = "3"; //only for preference

}
