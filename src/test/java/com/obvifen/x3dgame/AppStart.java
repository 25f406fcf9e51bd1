/*
 * Walks the app's start the way a device would and prints each step instead of asserting. It reads
 * the Application and its startup logs, then opens the launcher splash from the package's launch
 * intent. Each explanation dialog and system prompt is answered with allow until the splash
 * finishes. The intent the splash starts next then opens the game screen, whose first content view
 * and GamePlatform logs are printed.
 */
package com.obvifen.x3dgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * The app's start, run under Robolectric (its Android host here) as Android runs it: the
 * Application, then the launcher splash, whose prompts are answered as a user would (the app's
 * explanation confirmed, the system prompt allowed), up to the game screen. Prints each screen
 * reached and what it shows. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        print("Application " + app.getClass().getName());
        printLogs("NPPlayGameSDK", "AldaTiaEvent");

        // The launch intent comes from the package manager, so the splash starts the way the
        // manifest's launcher entry declares it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<PermissionsActivity> splash = Robolectric.buildActivity(PermissionsActivity.class, launch).setup();
        Activity activity = splash.get();
        ImageView image = activity.findViewById(com.obvifen.x3dgame.R.id.permissionImageView);
        BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
        print("Screen " + activity.getLocalClassName() + ": splash image " + drawable.getBitmap().getWidth() + "x" + drawable.getBitmap().getHeight());

        while (!activity.isFinishing()) {
            // The splash shows each dialog only after its wait, so the looper is advanced 500 ms
            // before the latest dialog is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Dialog dialog = ShadowDialog.getLatestDialog();
            View content = dialog.findViewById(android.R.id.content);
            print("  Dialog: " + texts(content));
            dialog.findViewById(com.obvifen.x3dgame.R.id.x3d_confirm_btn).performClick();
            print("  System prompt: " + SystemPrompt.answer(activity, true) + " -> Allow");
            // Pausing and resuming hands the prompt's answer back, so the splash either asks for
            // the next permission or finishes, which ends the loop.
            splash.pause().resume();
        }

        Intent next = shadowOf(activity).getNextStartedActivity();
        print("Screen " + activity.getLocalClassName() + " finished, opens " + next.getComponent().getClassName());
        // Clearing here keeps the splash's logs out of the GamePlatform lines printed for the game
        // screen.
        ShadowLog.clear();
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        print("Screen " + game.getLocalClassName() + ": shows " + view.getClass().getName());
        printLogs("GamePlatform");
    }

    private static String texts(View view) {
        // A TextView ends the descent: its own text is returned in brackets, and any children it
        // has are not searched.
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        StringBuilder all = new StringBuilder();
        // Other groups are walked depth first, so texts come out in child order; views of neither
        // kind add nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static void printLogs(String... tags) {
        for (String tag : tags) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                print("  " + tag + ": " + item.msg);
            }
        }
    }

    private static void print(String line) {
        System.out.println(line);
    }
}
