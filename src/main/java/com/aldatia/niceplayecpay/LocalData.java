package com.aldatia.niceplayecpay;

import android.content.Context;

/**
 * What the sign-in SDK keeps of the player in the "DATA" preferences, beside npBindingChannel. A
 * value that was never stored reads "". The flag's use is the sign-in SDK's: the stored value is
 * returned either way.
 */
public class LocalData {

    public static String getNPGameUid(Context context, boolean flag) {
        return read(context, "npGameUid");
    }

    /** The language code: 0 en-US, 1 zh-TW, 2 zh-CN, 3 KR, 4 JP. */
    public static String getNPLanuage(Context context, boolean flag) {
        return read(context, "npLanguage");
    }

    /** The Google Play login's open id. */
    public static String getOpenID(Context context, boolean flag) {
        return read(context, "npOpenID");
    }

    /** The Facebook login's open id. */
    public static String getFBOpenID(Context context, boolean flag) {
        return read(context, "npFBOpenID");
    }

    private static String read(Context context, String key) {
        return context.getSharedPreferences("DATA", Context.MODE_PRIVATE).getString(key, "");
    }
}
