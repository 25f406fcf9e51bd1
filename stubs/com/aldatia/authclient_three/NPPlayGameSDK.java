package com.aldatia.authclient_three;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the publisher's sign-in SDK: logs what it is initialised with.
 */
public class NPPlayGameSDK {
    private static final NPPlayGameSDK sInstance = new NPPlayGameSDK();

    public static NPPlayGameSDK getInstance() {
        return sInstance;
    }

    public void initPlayGameServices(Application application, String appID, String appKey, int mode, String gameActivity) {
        Log.i("NPPlayGameSDK", "initPlayGameServices appID=" + appID + " mode=" + mode + " activity=" + gameActivity);
    }
}
