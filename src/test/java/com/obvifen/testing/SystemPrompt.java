package com.obvifen.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The system's permission prompt, answered as a user would: the answer reaches the activity the
 * way Android delivers it.
 */
public class SystemPrompt {

    /** Answers the activity's open prompt and returns the permission it asked for. */
    public static String answer(Activity activity, boolean allow) {
        ShadowActivity shadow = shadowOf(activity);
        String[] permissions = shadow.getLastRequestedPermission().requestedPermissions;
        Intent prompt = shadow.getNextStartedActivityForResult().intent;
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadow.receiveResult(prompt, Activity.RESULT_OK, data);
        return permissions[0];
    }
}
