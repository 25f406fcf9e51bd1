package com.aldatia.niceplayecpay;

/**
 * The ECPay screen's version and the keys it was started with.
 */
public class AldaTiaECPayModel {
    public static final String version = "3.0";
    public static String ApiKey = "";
    public static String AppId = "";
}
