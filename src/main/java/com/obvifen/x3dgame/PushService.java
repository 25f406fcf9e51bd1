/*
 * Shows push messages for the base push service: popNotificationNow builds a notification with the
 * given title and text, the app icon, the current time, default sound, vibration and lights, and
 * auto-cancel, whose tap sends a broadcast to NotificationReceiver. Every call uses request code 0
 * and FLAG_UPDATE_CURRENT with the same intent, so all notifications share one PendingIntent and a
 * tap carries no data about which one was tapped.
 */
package com.obvifen.x3dgame;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.obvifen.pushservice.QdPushService;
import com.obvifen.x3dgame.lib.NotificationReceiver;

public class PushService extends QdPushService{

    @Override
    protected void popNotificationNow(int iId, String sTitle, String sInfo) {
        Notification notification = new Notification();

        Intent cIntent = new Intent(this, NotificationReceiver.class);
        PendingIntent cContentIntent = PendingIntent.getBroadcast(this, 0, cIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_ALL;
        notification.icon = R.drawable.app_icon;
        notification.when = System.currentTimeMillis();

        Notification noti = new Notification.Builder(getApplicationContext())
                .setContentTitle(sTitle)  // 设置标题
                .setContentText(sInfo) // 消息内容
                .setContentIntent(cContentIntent) // pendingIntent意图
                .setWhen(System.currentTimeMillis()) // 发送时间
                .setAutoCancel(true) // 设置可以清除
                .setDefaults(Notification.DEFAULT_ALL) // 设置铃声/震动/led
                .setSmallIcon(R.drawable.app_icon)  //状态栏图标
                .build();
        // Posting with an id that is still shown replaces that notification instead of adding
        // another.
        getNotificationManager().notify(iId, noti);
    }

}
