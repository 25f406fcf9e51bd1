package com.obvifen.pushservice;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push SDK's service: a push reaches it as an Intent with the extras "id",
 * "title" and "text", and it hands them to popNotificationNow.
 */
public abstract class QdPushService extends Service {

    protected abstract void popNotificationNow(int iId, String sTitle, String sInfo);

    protected NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("id")) {
            popNotificationNow(intent.getIntExtra("id", 0), intent.getStringExtra("title"), intent.getStringExtra("text"));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
