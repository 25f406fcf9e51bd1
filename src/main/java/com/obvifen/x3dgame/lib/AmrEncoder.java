package com.obvifen.x3dgame.lib;

import android.util.Log;

import java.io.IOException;

/**
 * PCM to AMR through the platform's AMR-NB encoder, answering with a status instead of throwing.
 */
public class AmrEncoder {

    /** Returns 0 once the AMR file is written, -1 when it could not be. */
    public static int Pcm2Amr(String fromFile, String toFile) {
        try {
            IflytekSoundRecorderHelper.PcmToAmr(fromFile, toFile);
            return 0;
        } catch (IOException e) {
            Log.e("AmrEncoder", "Pcm2Amr failed: " + e);
            return -1;
        }
    }
}
