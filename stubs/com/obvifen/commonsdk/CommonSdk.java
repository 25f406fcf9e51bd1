package com.obvifen.commonsdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.obvifen.commonsdk.configure.QdConfigReader;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the platform sign-in/billing SDK. It has no login screen, account server or store:
 * it logs every call with its code and parameters under the tag "CommonSdk" and answers only where
 * the SDK itself would: init (1) -> 100, login with an account (2) -> 110, open login (18) and
 * pre-login (3) -> cancelled (113), logout (10) -> 120, quit (17) -> 144, exit (11) -> 142. Pay (7)
 * is never paid. Events the SDK raises on its own reach the game through the same callback.
 */
public class CommonSdk {
    private static final String TAG = "CommonSdk";
    private Context mContext;
    private ICommonCallback mCallback;

    void attach(Context context, ICommonCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void doCallFunc(int code, Object extra, Map<String, Object> params, Runnable run) {
        Log.i(TAG, "doCallFunc " + code + " " + params);
        switch (code) {
            case 1:
                try {
                    QdConfigReader config = new QdConfigReader(mContext, "qdCommonSdkConfig.ini");
                    QdPlatInfo.getInstance().setDitchId(config.get("qdCommonSdkPlatInfo", "ditchId"));
                    mCallback.commonCallFunc(100, 0, "init success", null);
                } catch (Exception e) {
                    mCallback.commonCallFunc(101, 0, "init fail: " + e, null);
                }
                break;
            case 2: {
                String account = params == null ? null : (String) params.get("username");
                if (account == null || account.isEmpty()) {
                    mCallback.commonCallFunc(111, 0, "no account", null);
                    break;
                }
                Bundle user = new Bundle();
                user.putString("username", account);
                user.putString("token", UUID.randomUUID().toString());
                user.putString("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                user.putString("anti_addiction", "0");
                mCallback.commonCallFunc(110, 10, "login success", user);
                break;
            }
            case 3:
            case 18:
                mCallback.commonCallFunc(113, 0, "no login screen", null);
                break;
            case 7:
                Log.i(TAG, "pay not completed: unpaid");
                break;
            case 10:
                mCallback.commonCallFunc(120, 0, "logout success", null);
                break;
            case 11:
                mCallback.commonCallFunc(142, 0, "exit", null);
                break;
            case 17:
                mCallback.commonCallFunc(144, 0, "ask the game to quit", null);
                break;
            default:
                break;
        }
    }
}
