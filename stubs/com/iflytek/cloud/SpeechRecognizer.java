package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the speech recogniser. Recording and recognition are the speech service's work:
 * this keeps the parameters, and the results reach the listener of the session from the service.
 */
public class SpeechRecognizer {
    private static final String TAG = "SpeechRecognizer";
    private final Map<String, String> mParams = new HashMap<String, String>();

    /** @param initListener told when the engine is ready; may be null */
    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        Log.i(TAG, "startListening " + mParams);
        return 0;
    }

    public void stopListening() {
        Log.i(TAG, "stopListening");
    }

    public void cancel() {
        Log.i(TAG, "cancel");
    }
}
