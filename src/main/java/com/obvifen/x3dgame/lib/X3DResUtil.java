package com.obvifen.x3dgame.lib;

import android.content.Context;

public class X3DResUtil {

    /**
     * The id of the app's string resource with that name ("permission.CAMERA.title"), or 0.
     */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
