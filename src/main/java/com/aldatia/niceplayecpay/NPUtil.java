package com.aldatia.niceplayecpay;

import android.os.Build;

public class NPUtil {

    /** The device's Android API level. */
    public static int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }
}
