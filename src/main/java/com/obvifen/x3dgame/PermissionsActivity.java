/*
 * Gate shown before the game: it shows a splash image full screen and, on every resume, checks
 * storage, audio and camera permissions in that order, acting only on the first missing one. Below
 * API 23, or once all three are granted, it opens MainActivity and finishes. For a missing
 * permission it waits 500 ms, then shows a confirm dialog that sends the system request, or, when
 * canAsk is false, a choice dialog leading to the app's settings page. Denials recorded by
 * onRequestPermissionsResult are read by the next onResume, which runs again after the system
 * prompt or settings screen closes.
 */
package com.obvifen.x3dgame;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obvifen.x3dgame.lib.ChoiceDialog;
import com.obvifen.x3dgame.lib.ConfirmDialog;
import com.obvifen.x3dgame.lib.X3DListener;
import com.obvifen.x3dgame.lib.X3DResUtil;

import java.io.IOException;
import java.io.InputStream;

public class PermissionsActivity extends Activity {
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; each
     * permission has its own code so the callback knows which one was answered.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 555;
    private static final int PERMISSION_RECORD_AUDIO = 666;
    private static final int PERMISSION_CAMERA = 777;
	private static final String TAG="===PermissionsActivity===";
	private ImageView mImageView;
	/**
	 * Set to this in onCreate; the delayed runnables and dialog helpers use it, and it is cast to
	 * Activity wherever requestPermissions or shouldShowRequestPermissionRationale is needed.
	 */
	private Context permissionContext = null;
	/**
	 * Starts true, so the first refusal of any permission goes through the confirm dialog. After a
	 * denial it holds shouldShowRequestPermissionRationale for that permission, named in
	 * canAskPermission. Once that permission is granted, the next missing one is asked again.
	 */
	private boolean canAsk = true;
	/**
	 * Bare permission string of the last denial, null until one happens; onResume checks whether
	 * it has since been granted in order to reset canAsk.
	 */
	private String canAskPermission = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		//取消标题
		permissionContext = this;
		// requestWindowFeature has to run before setContentView below, otherwise the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//取消状态栏
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//加载布局
		LayoutInflater inflater = LayoutInflater.from(this);
		Resources resources = getResources();
		// The layout and the image view id are looked up by name through getIdentifier rather than
		// R constants; an unknown name yields 0 and the lookup then fails.
		View view = inflater.inflate(resources.getIdentifier("permissions_layout","layout",this.getPackageName()), null);
		setContentView(view);
		//设置splash页面
		InputStream is = null;
		// If the splash asset cannot be opened the exception is only printed, is stays null, and
		// the null check below skips close.
		try {
			is = getAssets().open("bin/Data/splash.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.mImageView = (ImageView) view.findViewById(resources.getIdentifier("permissionImageView", "id",this.getPackageName()));
		// Decoding has to happen before the stream is closed, since the bitmap is read straight
		// from it.
		Bitmap bmp = BitmapFactory.decodeStream(is);
		try {
			if (is != null) is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.mImageView.setImageBitmap(bmp);
	}

	//requestPermissions的系统回调
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only a denial changes state: canAsk takes the rationale flag, which is false once the
        // user picked not to be asked again, and canAskPermission records which permission that
        // flag belongs to. A grant only logs; the following onResume moves on to the next missing
        // permission.
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE: {
                // An empty grantResults, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "Storage Permission Granted");
                } else {
                    Log.d(TAG, "Storage Permission Denied");
                    // Example: a plain first refusal of storage gives canAsk true, so the next
                    // resume shows the confirm dialog again; a refusal with not asking again gives
                    // false, so the next resume shows the settings choice instead.
                    canAsk = ((Activity) permissionContext).shouldShowRequestPermissionRationale(Manifest.permission
                            .WRITE_EXTERNAL_STORAGE);
                    canAskPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

                    Log.d(TAG,"canAsk = "+canAsk);
                }
            }
            break;
            case PERMISSION_RECORD_AUDIO:{
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "AUDIO Permission Granted");
                } else {
                    Log.d(TAG, "AUDIO Permission Denied");
                    canAsk = ((Activity) permissionContext).shouldShowRequestPermissionRationale(Manifest.permission
                            .RECORD_AUDIO);
                    canAskPermission = Manifest.permission.RECORD_AUDIO;

                    Log.d(TAG,"canAsk = "+canAsk);

                }
            }
            break;
            case PERMISSION_CAMERA:{
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "camera Permission Granted");
                } else {
                    Log.d(TAG, "camera Permission Denied");
                    canAsk = ((Activity) permissionContext).shouldShowRequestPermissionRationale(Manifest.permission
                            .CAMERA);
                    canAskPermission = Manifest.permission.CAMERA;
                    Log.d(TAG,"canAsk = "+canAsk);

                }
            }
            break;
            default:
                break;
        }
    }


    /**
     * The system request is sent only from the confirm callback, with the storage request code so
     * its result lands in the storage case above; title and text are string resources looked up by
     * name.
     */
    public void requireStoragePermission(final Context mContext){
        X3DListener confirmListener = new X3DListener() {
            @Override
            public void x3dCallback() {
                ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);
            }
        };
        ConfirmDialog.start(mContext,confirmListener,mContext.getString(X3DResUtil.getStringId(mContext,"permission.WRITE_EXTERNAL_STORAGE" +
                ".title")),mContext.getString(X3DResUtil.getStringId(mContext,"permission.WRITE_EXTERNAL_STORAGE.desc")));
    }

    /**
     * Same flow as requireStoragePermission, for RECORD_AUDIO and its own request code.
     */
    public void requireaudioPermission(final Context mContext){

        X3DListener confirmListener = new X3DListener() {
            @Override
            public void x3dCallback() {
                ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_RECORD_AUDIO);
            }
        };
        ConfirmDialog.start(mContext,confirmListener,mContext.getString(X3DResUtil.getStringId(mContext,"permission.RECORD_AUDIO" +
                ".title")),mContext.getString(X3DResUtil.getStringId(mContext,"permission.RECORD_AUDIO.desc")));
    }

    /**
     * Same flow as requireStoragePermission, for CAMERA and its own request code.
     */
    public void requirecameraPermission(final Context mContext){

        X3DListener confirmListener = new X3DListener() {
            @Override
            public void x3dCallback() {
                ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
            }
        };
        ConfirmDialog.start(mContext,confirmListener,mContext.getString(X3DResUtil.getStringId(mContext,"permission.CAMERA" +
                ".title")),mContext.getString(X3DResUtil.getStringId(mContext,"permission.CAMERA.desc")));
    }




    //询问用户去应用权限角落添加权限
    public void denyPermissionChoice(final Context mContext, final String permission){
		// Confirming opens this app's system details page through a package: URI, where the user
		// can grant the permission by hand; the message resource name is built from the bare
		// permission name, so "CAMERA" gives permission.CAMERA.denied.
		X3DListener choiceListener = new X3DListener() {
			@Override
			public void x3dCallback() {
				String packageName = mContext.getPackageName();
                Uri packageURI = Uri.parse("package:" + packageName);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                mContext.startActivity(intent);
			}
		};
		ChoiceDialog.start(mContext,choiceListener, "permission.denied.title" , mContext.getString(X3DResUtil.getStringId
                (mContext,"permission." + permission +
                ".denied")),false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		
		/*
		 * Android 6.0以前版本, 权限机制是安装时申请  
		 * Android 6.0新特性，运行时权限。
		 */
		final int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion < Build.VERSION_CODES.M) {
	        Log.d(TAG, "Android API Level<"+Build.VERSION_CODES.M+". Directly goMainActivity");
	        goMainActivity();
		}
		else {
			// All three are read on each resume, but the chain below acts on only the first
			// missing one, storage before audio before camera; the rest wait for a later resume.
			int storageCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int audioCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO);
            int cameraCheck = ContextCompat.checkSelfPermission(this,Manifest.permission
                    .CAMERA);
			// A refusal for good stops asking only while that permission is still missing.
			if (canAskPermission != null && ContextCompat.checkSelfPermission(this, canAskPermission) == PackageManager.PERMISSION_GRANTED) {
				canAsk = true;
			}
			if(storageCheck != PackageManager.PERMISSION_GRANTED){
	            // The prompt is posted to run 500 ms later on the main thread, after onResume has
	            // returned; the runnable reads canAsk when it runs, not when it was posted.
	            new Handler().postDelayed(new Runnable() {
	            	
	            	@Override
	            	public void run() {
	            		// canAsk false means the last denial came without a rationale, so a new
	            		// request would be refused without showing any prompt; the choice dialog
	            		// sends the user to settings instead.
	            		if (canAsk) {
		            		Log.d(TAG, "Storage Permission is not granted: start requiring");
	            			requireStoragePermission(permissionContext);
						} else {
		            		Log.d(TAG, "User set No Longer Ask. Have to make a choice.");
	            			denyPermissionChoice(permissionContext, "WRITE_EXTERNAL_STORAGE");
						}
	            	}
	            }, 500);
			}

            else if(audioCheck != PackageManager.PERMISSION_GRANTED){
                // Reached only when storage is already granted.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (canAsk) {
                            Log.d(TAG, "RECORD_AUDIO Permission is not granted: start requiring");
                            requireaudioPermission(permissionContext);
                        } else {
                            Log.d(TAG, "User set No Longer Ask. Have to make a choice.");
                            denyPermissionChoice(permissionContext, "RECORD_AUDIO");
                        }
                    }
                }, 500);
            }

            else if(cameraCheck != PackageManager.PERMISSION_GRANTED){
                // Reached only when both storage and audio are already granted.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (canAsk) {
                            Log.d(TAG, "RECORD_AUDIO Permission is not granted: start requiring");
                            requirecameraPermission(permissionContext);
                        } else {
                            Log.d(TAG, "User set No Longer Ask. Have to make a choice.");
                            denyPermissionChoice(permissionContext, "CAMERA");
                        }
                    }
                }, 500);
            }



			else {
				// Nothing left to ask, so the game starts straight away.
				Log.d(TAG, "Storage and audio and camera Permission has already been granted.");
				goMainActivity();
			}
		}
	}

	/**
	 * overridePendingTransition(0, 0) right after startActivity removes that switch's animation,
	 * and finish keeps this gate out of the back stack.
	 */
	private void goMainActivity() {
		 Log.d(TAG, "goMainActivity");
		 Intent intent=new Intent(this,MainActivity.class);
		 startActivity(intent);
		 ((Activity) permissionContext).overridePendingTransition(0, 0);
		 finish();

	}


}
