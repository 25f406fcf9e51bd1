package com.aldatia.niceplaymycard;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

/**
 * The MyCard screen's version, keys and page URLs per country (countryurlswitch picks them).
 */
public class AldaTiaMyCardModel {
    public static final String version = "3.0";
    public static String ApiKey = "";
    public static String AppId = "";

    public static final String SerialNumberURL_sg = "https://api.payment-host.example/MyCard/SG/SerialNumber";
    public static final String SmallPaymentURL_sg = "https://api.payment-host.example/MyCard/SG/SmallPayment";
    public static final String SerialNumberURL_tw = "https://api.payment-host.example/MyCard/TW/SerialNumber";
    public static final String SmallPaymentURL_tw = "https://api.payment-host.example/MyCard/TW/SmallPayment";
    public static final String SerialNumberURL_th = "https://api.payment-host.example/MyCard/TH/SerialNumber";
    public static final String SmallPaymentURL_th = "https://api.payment-host.example/MyCard/TH/SmallPayment";
    public static String SerialNumberURL = SerialNumberURL_tw;
    public static String SmallPaymentURL = SmallPaymentURL_tw;

    /** The page of a payment type the activity has accepted. */
    public static String getTypeURL(String type) {
        return AldaTiaMyCardActivity.TYPE_SERIAL_NUMBER.equals(type) ? SerialNumberURL : SmallPaymentURL;
    }

    /** The query parameters beside the order's own: the app, the OS level and the device. */
    public static Bundle getParams(Context context, String uid, String advertisingid) {
        Bundle params = new Bundle();
        params.putString("AppID", AppId);
        params.putString("OSVersion", "AndroidAPIlevel" + Build.VERSION.SDK_INT);
        params.putString("DeviceID", advertisingid);
        return params;
    }
}
