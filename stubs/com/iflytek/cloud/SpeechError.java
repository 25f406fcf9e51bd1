package com.iflytek.cloud;

/**
 * Stand-in for a speech service error.
 */
public class SpeechError extends Exception {

    public SpeechError(int errorCode, String description) {
        super(errorCode + ": " + description);
    }
}
