package com.obvifen.commonsdk;

import android.content.Context;

/**
 * Stand-in for the platform sign-in/billing SDK's entry point: one SDK per process, answering
 * through the callback of its latest caller.
 */
public class CommonSdkFactory {
    private static final CommonSdk sSdk = new CommonSdk();

    public static CommonSdk getSdk(Context context, ICommonCallback callback) {
        sSdk.attach(context, callback);
        return sSdk;
    }
}
