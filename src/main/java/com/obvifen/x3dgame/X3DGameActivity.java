/*
 * Hosts the engine's player view as the whole content of a titleless activity. Each lifecycle
 * step, new intent and activity result is forwarded to the SDK held by PlatformHelper, and
 * permission answers go to PermissionCallback. Every forward calls PlatformHelper.getSdk() with no
 * null check, so PlatformHelper.init must have run before onStart. Teardown reverses the usual
 * order: the SDK hears of destruction before super.onDestroy.
 */
package com.obvifen.x3dgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.obvifen.lib.PermissionCallback;
import com.obvifen.x3dgame.lib.PlatformHelper;
import com.unity3d.player.UnityPlayer;

/**
 * The game screen: shows the engine's view and passes the activity's lifecycle to the platform
 * SDK that the subclass hands to PlatformHelper.init in its onCreate.
 */
public class X3DGameActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getSdk returns null until PlatformHelper.init has stored an SDK, and this call would
        // then throw.
        PlatformHelper.getSdk()._QdonStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformHelper.getSdk()._QdonStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformHelper.getSdk()._QdonRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformHelper.getSdk()._QdonResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformHelper.getSdk()._QdonPause();
    }

    @Override
    protected void onDestroy() {
        // The SDK is told while the activity is still whole, before super.onDestroy tears it down.
        PlatformHelper.getSdk()._QdonDestory();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformHelper.getSdk()._QdonNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformHelper.getSdk()._QdonActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers bypass the SDK and go to PermissionCallback together with this
        // activity.
        PermissionCallback.getPermissions(this, requestCode, permissions, grantResults);
    }
}
