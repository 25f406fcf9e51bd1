package com.aldatia.niceplayecpay;

import android.webkit.WebChromeClient;

/**
 * The payment pages' chrome client: the platform's default handling.
 */
public class MyWebChromeClient extends WebChromeClient {
}
