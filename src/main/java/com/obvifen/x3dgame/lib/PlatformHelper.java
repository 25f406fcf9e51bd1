package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the platform SDK for the game activity and the game's scripts, and hands the SDK's login
 * and logout results on to the scripts.
 */
public class PlatformHelper {
    private static IQdSDKAbstract sSdk;

    public static void init(IQdSDKAbstract sdk, Activity activity) {
        sSdk = sdk;
    }

    public static IQdSDKAbstract getSdk() {
        return sSdk;
    }

    /**
     * Sends the script "loginResult" with {"state", "uid", "token", "msg", "data"}, where data is
     * the SDK's key/value list as given.
     */
    public static void loginResult(int state, String uid, String token, String msg, String[] keyValues) {
        try {
            JSONArray data = new JSONArray();
            for (String item : keyValues) {
                data.put(item);
            }
            JSONObject result = new JSONObject();
            result.put("state", state);
            result.put("uid", uid);
            result.put("token", token);
            result.put("msg", msg);
            result.put("data", data);
            PlatformInterfaceManager.Instance().CallScriptFunc("loginResult", result.toString());
        } catch (JSONException e) {
            Log.e("PlatformHelper", "loginResult " + e);
        }
    }

    public static void logoutCallback() {
        PlatformInterfaceManager.Instance().CallScriptFunc("logoutCallback", "");
    }
}
