package com.aldatia.niceplayecpay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Images carried in the code as base64 PNG data.
 */
public class UI_Images {

    public static Bitmap transToBitMap(String base64Png) {
        byte[] png = Base64.decode(base64Png, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
