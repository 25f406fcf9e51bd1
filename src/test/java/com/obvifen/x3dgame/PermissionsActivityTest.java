/*
 * Tests the launcher's permission flow. The splash asks for storage, audio and camera in that
 * order, each time showing its own explanation dialog before the system prompt. Once all three are
 * granted, it opens MainActivity and finishes. A refusal while Android still offers a rationale
 * brings the same explanation back, while a refusal without one brings a dialog that opens the
 * app's settings page. Dialogs are reached by advancing the main looper, and answers go through
 * SystemPrompt followed by pause and resume, as on a device.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.obvifen.platinfo.api.QdCommonSDKApplication;
import com.obvifen.testing.SystemPrompt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The launcher: the Application, then the permission splash. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {
    /**
     * Robolectric creates the Application before each test, so its startup logs are already in
     * ShadowLog when a test reads them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<PermissionsActivity> launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so the splash's first permission check has
        // happened before the controller is returned.
        return Robolectric.buildActivity(PermissionsActivity.class, launch).setup();
    }

    /** The dialog the splash shows once its 500 ms wait is over. */
    private static Dialog nextDialog() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void startOpensTheGameOnceEverythingIsGranted() {
        // The second NPPlayGameSDK message is expected to report the app id, mode and activity the
        // Application passed to initPlayGameServices.
        assertTrue(app instanceof QdCommonSDKApplication);
        assertEquals("initPlayGameServices appID=1001 mode=1 activity=com.obvifen.x3dgame.MainActivity",
                ShadowLog.getLogsForTag("NPPlayGameSDK").get(1).msg);
        // With all three permissions granted before launch, the splash starts the game and
        // finishes during setup, without any dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

        PermissionsActivity splash = launch().get();

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void asksStorageThenAudioThenCameraEachExplainedFirst() {
        ActivityController<PermissionsActivity> splash = launch();
        String[][] steps = {{"存储权限", Manifest.permission.WRITE_EXTERNAL_STORAGE},
                {"麦克风权限", Manifest.permission.RECORD_AUDIO}, {"相机权限", Manifest.permission.CAMERA}};
        for (String[] step : steps) {
            Dialog dialog = nextDialog();
            assertEquals(step[0], text(dialog, R.id.x3d_textbox_title));
            // No system prompt may be open while the explanation is on screen; it may appear only
            // after the confirm button is clicked.
            assertTrue(shadowOf(splash.get()).peekNextStartedActivityForResult() == null);
            dialog.findViewById(R.id.x3d_confirm_btn).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(step[1], SystemPrompt.answer(splash.get(), true));
            assertFalse(splash.get().isFinishing());
            // Pause and resume let the splash act on the answer: before the last step it keeps
            // running, and after it the game screen starts.
            splash.pause().resume();
        }
        assertTrue(splash.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlainRefusalIsExplainedAgainAndARefusalForGoodOffersTheSettings() {
        // A true rationale marks a plain refusal, so the denied storage request is explained again
        // under the same title.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ActivityController<PermissionsActivity> splash = launch();
        nextDialog().findViewById(R.id.x3d_confirm_btn).performClick();
        SystemPrompt.answer(splash.get(), false);
        splash.pause().resume();
        Dialog again = nextDialog();
        assertEquals("存储权限", text(again, R.id.x3d_textbox_title));

        // With the rationale now false, a second refusal is treated as final. The next dialog
        // shows the denied text without its sign layout, and its agree button opens this package's
        // details settings while the splash keeps running.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        again.findViewById(R.id.x3d_confirm_btn).performClick();
        SystemPrompt.answer(splash.get(), false);
        splash.pause().resume();
        Dialog choice = nextDialog();
        assertEquals(app.getString(R.string.permission_WRITE_EXTERNAL_STORAGE_denied), text(choice, R.id.x3d_single_textbox));
        assertEquals(View.GONE, choice.findViewById(R.id.x3d_sign_layout).getVisibility());
        choice.findViewById(R.id.x3d_agree_btn).performClick();

        Intent settings = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.aldatia.plt.gp"), settings.getData());
        assertFalse(splash.get().isFinishing());

        // Storage turned on in the settings page: audio was never refused, so it is explained and asked.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Resuming after the settings page checks again; storage now passes, so the flow moves on
        // to the audio explanation.
        splash.pause().resume();
        assertEquals("麦克风权限", text(nextDialog(), R.id.x3d_textbox_title));
    }
}
