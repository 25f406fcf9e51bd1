package com.obvifen.commonsdk;

import android.os.Bundle;

/**
 * Stand-in for the platform SDK's callback: how the SDK answers the game (code, status, text, data).
 */
public interface ICommonCallback {
    void commonCallFunc(int code, int status, String desc, Bundle bundle);
}
