/*
 * Starts the push service with intents carrying id, title and text. It checks that each push
 * becomes a notification stored under its id and that a repeated id replaces the earlier one. It
 * also checks that tapping a notification starts the launcher splash in a new task.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** Pushes reaching the push service, and a tap on their notification. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private static Intent push(int id, String title, String text) {
        return new Intent().putExtra("id", id).putExtra("title", title).putExtra("text", text);
    }

    @Test
    public void pushesBecomeNotificationsAndATapBringsTheGameUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        service.withIntent(push(1, "开服", "新服今晚八点开启")).startCommand(0, 1);
        service.withIntent(push(2, "活动", "双倍经验进行中")).startCommand(0, 2);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        assertEquals(2, notifications.size());
        assertEquals("双倍经验进行中", notifications.getNotification(2).extras.getString(Notification.EXTRA_TEXT));

        // With id 1 again the count stays at two, so the notification id comes from the extra and
        // the newer title and text replace the old ones.
        service.withIntent(push(1, "维护", "服务器维护中")).startCommand(0, 3);
        assertEquals(2, notifications.size());
        Notification first = notifications.getNotification(1);
        assertEquals("维护", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("服务器维护中", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.app_icon, first.getSmallIcon().getResId());

        // Sending the content intent and idling the looper delivers the start request. It opens
        // PermissionsActivity rather than MainActivity, and FLAG_ACTIVITY_NEW_TASK is needed
        // because the start comes from outside any activity.
        first.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), game.getComponent().getClassName());
        assertTrue((game.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
