/*
 * Application subclass that sets up the platform game SDK and AppsFlyer attribution as the process
 * starts. attachBaseContext installs MultiDex first. onCreate then clears the StrictMode VM policy
 * and reads appID and appKey from the "qdCommonSdkPlatInfo" section of qdCommonSdkConfig.ini,
 * using fixed values when they are empty. It passes them, with the main activity's class name, to
 * NPPlayGameSDK. Any exception in that sequence is caught and logged, and startup carries on
 * without the steps after the one that threw.
 */
package com.obvifen.platinfo.api;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.obvifen.commonsdk.QdLogger;
import com.obvifen.commonsdk.configure.QdConfigReader;

public class QdCommonSDKApplication extends Application {
    private String TAG = QdCommonSDKApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        // An empty VM policy replaces the platform's defaults, so no VM-level violations are
        // detected from Android 7.0 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        QdLogger.d("NPPlayGameSDK","Msg:Application-onCreate"+",File:"+Thread.currentThread().getStackTrace()[1].getFileName()+",Line:"+Thread.currentThread().getStackTrace()[1].getLineNumber());

        QdConfigReader mConfig = null;
        String appID = null;
        String appKey = null;
        try{
            Log.i(TAG,"try catch begin -----");
            mConfig = new QdConfigReader(getBaseContext(),"qdCommonSdkConfig.ini");

            appID = mConfig.get("qdCommonSdkPlatInfo","appID");
            // An empty value falls back to "PLT". appKey below likewise falls back to a fixed
            // string.
            if(appID.equals("") || appID.equals(null) ){
                appID = "PLT";
            }
            Log.i(TAG,"appid = "+appID);

            appKey = mConfig.get("qdCommonSdkPlatInfo","appKey");
            if(appKey.equals("") || appKey.equals(null) ){
                appKey = "YOUR_APP_KEY";
            }
            // The key is never logged in clear, either here or in the catch below.
            Log.i(TAG,"appkey = ***");

            NPPlayGameSDK npPlayGameSDK = NPPlayGameSDK.getInstance();
            Log.i(TAG,"NPPlayGameSDK.getInstance end isnull = " + (npPlayGameSDK == null));
            npPlayGameSDK.initPlayGameServices(this, appID, appKey, 1,"com.obvifen.x3dgame.MainActivity");
            Log.i(TAG,"initPlayGameServices end");
            Log.i(TAG,"settingLanguage end");

            // AppsFlyer debug logging is switched on before AldaTiaEvent initializes the SDK.
            AppsFlyerLib.getInstance().setDebugLog(true);
            AldaTiaEvent.initAppsFlyerSDK(this);
            Log.i(TAG,"initAppsFlyerSDK end");
        }catch (Exception e){
            // A null reader means the config file read itself failed, not the SDK calls after it.
            if(mConfig == null) {
                QdLogger.d("NPPlayGameSDK","Msg:Fail to init QdConfigReader"+",File:"+Thread.currentThread().getStackTrace()[1].getFileName()+",Line:"+Thread.currentThread().getStackTrace()[1].getLineNumber());
            }
            QdLogger.d("NPPlayGameSDK","Msg:Error,appID:"+appID+",appKey:"+(appKey == null ? "null" : "***")+",File:"+Thread.currentThread().getStackTrace()[1].getFileName()+",Line:"+Thread.currentThread().getStackTrace()[1].getLineNumber());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate loads classes that may sit in a secondary dex
        // file.
        MultiDex.install(this);
    }
}
