/*
 * Turns the outcome of a one-permission runtime request into preference updates and, for batch
 * codes, into the next request of a chain. getPermissions picks the handler by request code and
 * reads only grantResults[0]. A grant writes NO to that permission's switch in PermissionHelper's
 * preferences, which keeps checkPermissions from asking for it again. The batch chain runs write
 * storage, then read storage asked mutely under BATCH_READ_EXTERNAL_STORAGE, then camera with its
 * explanatory dialog under BATCH_CAMERA, where it ends. A denial at any step stops it.
 */
package com.obvifen.lib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obvifen.x3dgame.lib.X3DResUtil;

public class PermissionCallback {

    private static final String TAG = "Permissions";

    /**
     * Single codes only record a grant, and permissionMap returns them. Each batch code below is
     * its single code plus ten and also moves the chain on.
     */
    public static final int CAMERA = 1;
    public static final int WRITE_EXTERNAL_STORAGE = 4;
    public static final int READ_EXTERNAL_STORAGE = 5;
    
    public static final int BATCH_CAMERA = 11;
    public static final int BATCH_WRITE_EXTERNAL_STORAGE = 14;
    public static final int BATCH_READ_EXTERNAL_STORAGE = 15;

    public static void getPermissions(Context sContext, final int requestCode, String[] permissions, final int[] grantResults) {

        // An empty result array, as when a request is interrupted, would make grantResults[0]
        // throw, so nothing is recorded.
        if (grantResults.length == 0) {
            return;
        }
        // A code with no case here, such as -1, is ignored.
        switch (requestCode) {
            case CAMERA: {
                dealWithSingleCallback(sContext, Manifest.permission.CAMERA, grantResults[0]);
                break;
            }
            case BATCH_CAMERA: {
                // BATCH_CAMERA is the last step of the chain: the null next permission ends it.
                dealWithBatchCallback(sContext, Manifest.permission.CAMERA, null, BATCH_CAMERA, 0, grantResults[0], false);
                break;
            }
            case WRITE_EXTERNAL_STORAGE: {
                dealWithSingleCallback(sContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, grantResults[0]);
                break;
            }
            case BATCH_WRITE_EXTERNAL_STORAGE: {
                Log.e("piliangwritestr","piliangwritestr");
                // Read storage is asked with no dialog of the app's, and its own answer continues
                // the chain to camera.
                dealWithBatchCallback(sContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, BATCH_WRITE_EXTERNAL_STORAGE, BATCH_READ_EXTERNAL_STORAGE, grantResults[0], true);
                break;
            }
            case READ_EXTERNAL_STORAGE: {
                dealWithSingleCallback(sContext, Manifest.permission.READ_EXTERNAL_STORAGE, grantResults[0]);
                break;
            }
            case BATCH_READ_EXTERNAL_STORAGE: {
                dealWithBatchCallback(sContext, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, BATCH_READ_EXTERNAL_STORAGE, BATCH_CAMERA, grantResults[0], false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * deal with multiple's callback
     *
     * @param currentPermission    previous permission
     * @param nextPermission       next permission
     * @param currentCode          previous code
     * @param nextCode             next code
     * @param grantResult          previous grantResult
     * @param muteNextPermission   true to request the next permission with checkPermissionsMute instead of checkPermissions
     */
    private static void dealWithBatchCallback(Context sContext, String currentPermission, String nextPermission, int currentCode, int nextCode, int grantResult, boolean muteNextPermission) {

        // Gives the preference key and resource prefix, e.g. "android.permission.CAMERA" becomes
        // "permission.CAMERA", the same form init passes as title_prefix.
        String _currentPermission = currentPermission.substring(8); // strip the 'android.' prefix

        // A denial does nothing, so the chain stops at the first refused permission.
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, _currentPermission + " granted or granted once");
            PermissionHelper.setPreferenceStatus(sContext, _currentPermission, false);

            // The length check guards the substring below, which would throw on a string no longer
            // than the eight-character prefix.
            if (nextPermission != null && nextPermission.length() > 8) {
                String _nextPermission = nextPermission.substring(8); // strip the 'android.' prefix

                if (!muteNextPermission) {
                    // Dialog strings come from resources named after the key, e.g.
                    // "permission.CAMERA.title" and "permission.CAMERA.desc". The request still
                    // shows only while that key's switch is YES.
                    PermissionHelper.checkPermissions(sContext, nextPermission, sContext.getString(X3DResUtil.getStringId(sContext, _nextPermission + ".title")), sContext.getString(X3DResUtil.getStringId(sContext, _nextPermission + ".desc")), nextCode, _nextPermission);
                } else {
                    PermissionHelper.checkPermissionsMute(sContext, nextPermission, nextCode);
                }
            }
        }
    }

    /**
     * single permission's callback
     *
     * @param currentPermission previous permission
     * @param grantResult       previous grantResult
     */
    private static void dealWithSingleCallback(Context sContext, String currentPermission, int grantResult) {
        // Same prefix stripping and grant handling as the batch case, with no next request.
        String _currentPermission = currentPermission.substring(8); // strip the 'android.' prefix
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, _currentPermission + " granted or granted once");
            PermissionHelper.setPreferenceStatus(sContext, _currentPermission, false);
        }
    }

    /**
     * Shows the denied-permission choice dialog under the "all_items" title. always is true only
     * once the launch countdown stored under count_items has reached "0".
     */
    private static void showAlertDialog(Context context) {
        String count_items = PermissionHelper.readPreferences(context, "count_items");
        Log.d(TAG, "count_items is " + count_items);
        if (count_items.equals("0")) {
            PermissionHelper.permissionDenied(context, "all_items", context.getString(X3DResUtil.getStringId(context, "permission.denied.alert")), true);
        } else {
            PermissionHelper.permissionDenied(context, "all_items", context.getString(X3DResUtil.getStringId(context, "permission.denied.alert")), false);
        }
    }

    /**
     * Reverse of the single codes: a permission string gives 1, 4 or 5, and any other string, null
     * included, gives -1, which getPermissionStatus takes as "do not request".
     */
    public static int permissionMap(String permission) {
        return Manifest.permission.CAMERA.equals(permission) ? CAMERA : Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) ? WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) ? READ_EXTERNAL_STORAGE : -1;
    }
}
