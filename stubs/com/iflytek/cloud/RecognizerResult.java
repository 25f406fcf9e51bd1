package com.iflytek.cloud;

/**
 * Stand-in for one recognition result: the JSON text the speech service sends.
 */
public class RecognizerResult {
    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
