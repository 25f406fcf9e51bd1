package com.aldatia.niceplayevent;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the publisher's event SDK: logs its initialisation.
 */
public class AldaTiaEvent {

    public static void initAppsFlyerSDK(Application application) {
        Log.i("AldaTiaEvent", "initAppsFlyerSDK " + application.getPackageName());
    }
}
