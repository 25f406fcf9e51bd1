/*
 * Robolectric tests launch the game's MainActivity and drive PermissionHelper and
 * PermissionCallback through their dialogs and the system prompt, which SystemPrompt answers. The
 * preferences these read carry over between launches within a test, so count_items falls by one
 * per launch, and a "NO" or "YES" stored by one call governs later ones. A launch first explains
 * storage, then asks for write, then read, then camera. Each step starts only after a grant.
 */
package com.obvifen.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvifen.testing.SystemPrompt;
import com.obvifen.x3dgame.MainActivity;
import com.obvifen.x3dgame.R;
import com.obvifen.x3dgame.lib.ChoiceDialog;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The game screen's start and the permission helpers the game's scripts call. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.x3d_textbox_title)).getText().toString();
    }

    private static int lastRequestCode(MainActivity activity) {
        return shadowOf(activity).getLastRequestedPermission().requestCode;
    }

    private static boolean promptOpen(MainActivity activity) {
        return shadowOf(activity).peekNextStartedActivityForResult() != null;
    }

    @Test
    public void gameScreenShowsTheEngineInitsTheSdkAndCountsLaunchesDown() {
        // count_items reads 3, 2, 1, then stays at 0, and each of these five launches still opens
        // the storage explanation.
        String[] counts = {"3", "2", "1", "0", "0"};
        for (String count : counts) {
            MainActivity game = launch().get();
            assertEquals(count, PermissionHelper.readPreferences(game, "count_items"));
            assertEquals("存储权限", title(ShadowDialog.getLatestDialog()));
        }
        MainActivity game = launch().get();
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        // The first CommonSdk log is the init call carrying the app id and key, and the second
        // GamePlatform log reports init success.
        String init = ShadowLog.getLogsForTag("CommonSdk").get(0).msg;
        assertTrue(init, init.startsWith("doCallFunc 1 ") && init.contains("appid=1001") && init.contains("appkey=YOUR_APP_KEY"));
        assertTrue(ShadowLog.getLogsForTag("GamePlatform").get(1).msg.equals("sdk do init success"));
        // Init stores "default" as deviceId in the preferences named after the package.
        assertEquals("default", game.getSharedPreferences(game.getPackageName(), Context.MODE_PRIVATE).getString("deviceId", ""));

        // Once the countdown is over, only the all_items switch decides; "don't remind me" turns it off.
        PermissionHelper.permissionDenied(game, "all_items", "text", true);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, choice.findViewById(R.id.x3d_sign_layout).getVisibility());
        choice.findViewById(R.id.x3d_sign_layout).performClick();
        assertTrue(choice.findViewById(R.id.x3d_choice_sign).isSelected());
        // Cancelling with the sign ticked stores NO under all_items, so the next launch shows no
        // new dialog and opens no prompt.
        choice.findViewById(R.id.x3d_cancel_btn).performClick();
        assertEquals("NO", PermissionHelper.readPreferences(game, "all_items"));
        Dialog shown = ShadowDialog.getLatestDialog();
        MainActivity quiet = launch().get();
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertFalse(promptOpen(quiet));
    }

    @Test
    public void batchChainWriteThenReadMuteThenCameraExplained() {
        MainActivity game = launch().get();
        Dialog write = ShadowDialog.getLatestDialog();
        // Confirming the explanation requests write storage under the batch code, and granting it
        // moves the chain on to read.
        write.findViewById(R.id.x3d_confirm_btn).performClick();
        assertEquals(PermissionCallback.BATCH_WRITE_EXTERNAL_STORAGE, lastRequestCode(game));
        SystemPrompt.answer(game, true);

        assertEquals(PermissionCallback.BATCH_READ_EXTERNAL_STORAGE, lastRequestCode(game));
        // The read request goes out with no explanation of its own, so the write dialog is still
        // the latest one.
        assertSame(write, ShadowDialog.getLatestDialog());
        // SystemPrompt.answer hands back the permission it answered, here read storage.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, SystemPrompt.answer(game, true));

        // After read, camera gets its own explanation before its request.
        Dialog camera = ShadowDialog.getLatestDialog();
        assertEquals("相机权限", title(camera));
        camera.findViewById(R.id.x3d_confirm_btn).performClick();
        assertEquals(PermissionCallback.BATCH_CAMERA, lastRequestCode(game));
        SystemPrompt.answer(game, true);
        // The camera grant ends the chain, and each granted permission's tag now reads NO, the
        // value that silences checkPermissions.
        assertFalse(promptOpen(game));
        assertEquals("NO", PermissionHelper.readPreferences(game, "permission.CAMERA"));
        assertEquals("NO", PermissionHelper.readPreferences(game, "permission.WRITE_EXTERNAL_STORAGE"));
    }

    @Test
    public void chainStopsAtARefusalAndAtEmptyResults() {
        MainActivity game = launch().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.x3d_confirm_btn).performClick();
        // A refusal stops the chain with no further prompt and leaves the write tag at YES.
        SystemPrompt.answer(game, false);
        assertFalse(promptOpen(game));
        assertEquals("YES", PermissionHelper.readPreferences(game, "permission.WRITE_EXTERNAL_STORAGE"));

        // Empty permission and result arrays under a batch code start nothing either.
        PermissionCallback.getPermissions(game, PermissionCallback.BATCH_WRITE_EXTERNAL_STORAGE, new String[0], new int[0]);
        assertFalse(promptOpen(game));
    }

    @Test
    public void switchNoSilencesCheckPermissionsButNotGetPermissions() {
        MainActivity game = launch().get();
        Dialog first = ShadowDialog.getLatestDialog();
        PermissionHelper.setPreferenceStatus(game, "permission.CAMERA", false);
        // checkPermissions shows nothing for a tag stored as NO, so the latest dialog is still the
        // one from the launch.
        PermissionHelper.checkPermissions(game, Manifest.permission.CAMERA, "t", "c", PermissionCallback.CAMERA, "permission.CAMERA");
        assertSame(first, ShadowDialog.getLatestDialog());

        // getPermissions does not consult the tag and shows its explanation with the title it is
        // given.
        PermissionHelper.getPermissions(game, Manifest.permission.CAMERA, "相机", "c", PermissionCallback.CAMERA);
        assertEquals("相机", title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void statusWithAndWithoutRequest() {
        MainActivity game = launch().get();
        // Without the request flag the status is only read; with the flag, a request goes out
        // under PermissionCallback.CAMERA.
        assertEquals(PackageManager.PERMISSION_DENIED, PermissionHelper.getPermissionStatus(game, Manifest.permission.CAMERA, false));
        assertFalse(promptOpen(game));
        assertEquals(PackageManager.PERMISSION_DENIED, PermissionHelper.getPermissionStatus(game, Manifest.permission.CAMERA, true));
        assertEquals(PermissionCallback.CAMERA, lastRequestCode(game));
        SystemPrompt.answer(game, true);
        assertEquals("NO", PermissionHelper.readPreferences(game, "permission.CAMERA"));
        // Once the permission is granted, asking with the flag returns GRANTED and opens no
        // prompt.
        assertEquals(PackageManager.PERMISSION_GRANTED, PermissionHelper.getPermissionStatus(game, Manifest.permission.CAMERA, true));
        assertFalse(promptOpen(game));
    }

    @Test
    public void settingsChoiceChecksAgainOnReturn() {
        ActivityController<MainActivity> controller = launch();
        MainActivity game = controller.get();
        PermissionHelper.permissionDenied(game, "all_items", "text", false);
        ShadowDialog.getLatestDialog().findViewById(R.id.x3d_agree_btn).performClick();
        // The agree button opens the app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());

        // The resume after settings clears the flag and runs the launch check again, taking
        // count_items from 3 to 2.
        controller.pause().resume();
        assertFalse(ChoiceDialog.resumeFromChoiceDialog);
        assertEquals("2", PermissionHelper.readPreferences(game, "count_items"));
    }
}
