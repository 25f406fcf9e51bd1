/*
 * Game entry activity that, after base creation, hands PlatformHelper a new PlatformSdk,
 * initialises PermissionHelper and its device-info step, and lets PermissionHelper re-check on
 * each resume.
 */
package com.obvifen.x3dgame;

import android.os.Bundle;

import com.obvifen.lib.PermissionHelper;
import com.obvifen.platform.PlatformSdk;
import com.obvifen.x3dgame.lib.PlatformHelper;

public class MainActivity extends X3DGameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlatformHelper.init(new PlatformSdk(this),this);
		PermissionHelper.init(this);
        PermissionHelper.initGetDeviceInfo(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
        PermissionHelper.permissionResumeInit(this);

	}

}
