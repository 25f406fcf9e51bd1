/*
 * Connects the game engine's platform interface to a common SDK. Most game-side calls, such as
 * lifecycle events, login, logout, pay, statistics and panels, become a doCallFunc request made of
 * an integer opcode and an optional parameter map. Many of these requests are posted to the UI
 * thread with runOnUiThread. Results come back through the single ICommonCallback field, which
 * updates the login state and passes data to the game through PlatformHelper or
 * PlatformInterfaceManager. Role and server details gather in userInfoMap and are reported by
 * doStatistic, and a logout-success callback clears them so the next session reports again.
 */
package com.obvifen.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.obvifen.commonsdk.CommonSdkFactory;
import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.commonsdk.QdLogger;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.x3dgame.lib.IQdSDKAbstract;
import com.obvifen.x3dgame.lib.PlatformHelper;
import com.obvifen.x3dgame.lib.PlatformInterfaceDelegation;
import com.obvifen.x3dgame.lib.PlatformInterfaceManager;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSdk extends IQdSDKAbstract {
  private static final String TAG = PlatformSdk.class.getName();
	private Activity mContext = null;
	public static boolean isSdkExit = false;
	private static String  logPath = null;
	/**
	 * Login state handed to PlatformHelper.loginResult: 1 after a login-success callback, and back
	 * to 0 after a logout-success callback.
	 */
	private int mLoginState = 0;
	/**
	 * Role and server details shared by _QdsetUserInfo, _QdSendStatistic and doStatistic. It is
	 * null until first filled and again after logout succeeds, and doStatistic sends nothing while
	 * it is null.
	 */
	private Map<String, Object> userInfoMap = null;
	/**
	 * Holds the manifest meta-data value with its first eight characters removed. It is filled
	 * later, on the UI thread, by the runnable posted in _Qdinit.
	 */
	private String CommonSDK_AppID = null;
	private String CommonSDK_AppKey = null;
    /**
     * While true, the next _QdsetUserInfo reports enterServer and then clears this flag. _Qdlogout
     * and the logout-success callback set it again, so the report goes out once per login.
     */
    private boolean canenterserver = true;
    /**
     * Set by _QdsetUserInfo and cleared on logout success; the createRole report in doStatistic is
     * sent only while this is true.
     */
    private boolean haveMessage = false;
	/**
	 * Makes _QdPreOpenLogin run once per instance; nothing shown resets it.
	 */
	private boolean isPreLogin = false;
    /**
     * Last anti_addiction value seen in a login-success bundle, or "default" until one arrives.
     */
    private String _antiAddiction = "default";


	/**
	 * Initialisation runs during construction, so mContext is set before the game can call any
	 * other override.
	 */
	public PlatformSdk(final Activity context) {
		_Qdinit(context);
	}

	/**
	 * The concatenation turns a null argument into the text null before it reaches Log.e.
	 */
	private void print(String str) {
		Log.e("GamePlatform", ""+str);
	}

	/**
	 * Hands logout to the game through PlatformHelper; only the logout-success callback calls it.
	 */
	private void Logout(){
		PlatformHelper.logoutCallback();
	}

	/**
	 * Finishes the activity and then ends the process; the SDK's exit callback code 142 uses it.
	 */
	private void exit() {
		mContext.finish();
		System.exit(0);
	}

	@Override
	public boolean _QdisSdkQuit() {
		return true;
	}

    /**
     * Sends at most one SDK report per call, chosen by the action name; any other name is ignored.
     * The posted runnable reads the userInfoMap field when it runs, so it sends whatever map the
     * field holds at that moment. It does not send the map as it was when the call was made.
     */
    synchronized private void doStatistic(String action){
        Log.e("doStatistic","action="+action);
        Log.e("doStatistic","userInfoMap="+userInfoMap);
        Log.e("doStatistic","haveMessage="+haveMessage);
        if ((userInfoMap!= null))
        {
            // A createRole report also needs haveMessage, so nothing is sent until _QdsetUserInfo
            // has run at least once since the last logout.
            if ((action!=null)&&(action.equals("createRole"))&&(haveMessage))
            {
                print("createRole-doStatistic");
                mContext.runOnUiThread(new Runnable() {  //选角
                    @Override
                    public void run() {
                        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(2001, null, userInfoMap, null);
                    }
                });
            }else if((action!=null)&&(action.equals("levelChange"))){
				print("levelChange-doStatistic");
                mContext.runOnUiThread(new Runnable() {  //升级
                    @Override
                    public void run() {
                        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(2002, null, userInfoMap, null);
                    }
                });
            }else if ((action!=null)&&(action.equals("enterServer"))){
				print("enterServer-doStatistic");
                mContext.runOnUiThread(new Runnable() {   //进服
                    @Override
                    public void run() {
                        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(2101, null, userInfoMap, null);
                    }
                });
            }
        }
    }

	/**
	 * Stores the activity and posts the rest of setup to the UI thread. That runnable reads both
	 * ids from the manifest meta-data and sends them with opcode 1. The init result comes back as
	 * callback code 100 or 101, and both are only logged.
	 */
	@Override
	public void _Qdinit(final Activity context) {
		mContext = context;
        Log.d(TAG,"qd init call.");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApplicationInfo applicationInfo = null;
                try {
                    applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                    // Both values lose their first eight characters; for example, a stored
                    // "abcdefgh12345" becomes "12345".
                    CommonSDK_AppID = applicationInfo.metaData.getString("CommonSDK_AppID");
                    CommonSDK_AppID = CommonSDK_AppID.substring(8);
                    CommonSDK_AppKey = applicationInfo.metaData.getString("CommonSDK_AppKey");
                    CommonSDK_AppKey = CommonSDK_AppKey.substring(8);

                    Log.e("x3dgame", "CommonSDK_AppID : " + CommonSDK_AppID);
                    Log.e("x3dgame", "CommonSDK_AppKey loaded");
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG,"Can't Read the appid and token from mainfest");
                    e.printStackTrace();
                }
                // If the manifest lookup failed, the map is still sent, with whatever the two
                // fields hold at this point.
                Map<String, Object> initinfo = new HashMap<String, Object>();
                initinfo.put("appid", CommonSDK_AppID);
                initinfo.put("appkey", CommonSDK_AppKey);
                Log.e("x3dgame", "qd_init_open ");
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1, null, initinfo, null);
                Log.e("x3dgame", "qd_init_end");
            }
        });

		// This runs right away on the calling thread; it does not wait for the runnable posted
		// above.
		logPath = mContext.getExternalFilesDir("x3dgame.log")
				.toString();
	}

	/**
	 * Sent at once on the calling thread, not posted to the UI thread.
	 */
	@Override
	public void _Qdexit() {
		print("game call sdk exit");
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(11, null, null, null);
	}

	/**
	 * Returns the lowercase hex MD5 digest of the string's default-charset bytes, two characters
	 * per byte, so a successful result is always 32 characters. It returns an empty string when no
	 * MD5 implementation exists.
	 */
	private  static  String Md5(String pw){
		try {
			//使用平台的默认字符集将此 String 编码为 byte序列，并将结果存储到一个新的 byte数组中
			byte[] btInput = pw.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			//使用指定的byte数组更新摘要
			mdInst.update(btInput);
			//通过调用digest（）执行哈希计算
			byte[] md = mdInst.digest();
			//转换成十六进制的字符串形式
			StringBuffer md5StrBuff = new StringBuffer();
			for (int i = 0; i < md.length; i++) {
				// toHexString gives no leading zero, so a one-digit result is padded. For example,
				// byte 0x0A gives "a", which becomes "0a". Masking with 0xFF turns a negative byte
				// such as -1 into 255, which gives "ff".
				if(Integer.toHexString(0xFF & md[i]).length() == 1){
					md5StrBuff.append("0").append(Integer.toHexString(0xFF & md[i]));
				}else
					md5StrBuff.append(Integer.toHexString(0xFF & md[i]));
			}
			return md5StrBuff.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * Each lifecycle hook calls the base implementation first and then forwards the event to the
	 * SDK on the calling thread, each with its own opcode.
	 */
	@Override
	public void _QdonStart() {
		print("game call sdk onStart");
		super._QdonStart();
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1005, null, null, null);
	}

	@Override
	public void _QdonStop() {
		print("game call sdk onStop");
		super._QdonStop();
        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1006, null, null, null);
	}

	@Override
	public void _QdonRestart() {
		print("game call sdk onRestart");
		super._QdonRestart();
        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1007, null, null, null);
	}

	/**
	 * The intent is passed through unchanged under the key "intent".
	 */
	@Override
	public void _QdonNewIntent(Intent intent) {
		print("game call sdk onNewIntent");
		super._QdonNewIntent(intent);
        Map<String, Object> map = new HashMap<>();
        map.put("intent", intent);
        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1008, null, map, null);
	}

	@Override
	public void _QdonResume() {
		print("game call sdk onResume");
		super._QdonResume();
        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1000, null, null, null);
        Log.d(TAG, "_QdonResume end");
	}

	@Override
	public void _QdonPause() {
		print("game call sdk onPause");
		super._QdonPause();
        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1001, null, null, null);
	}

	/**
	 * Hands the game's Runnable to the SDK as the fourth doCallFunc argument instead of running it
	 * here.
	 */
	@Override
	public void _QddoSdkQuit(final Runnable run) {
		  print("game call sdk quit");
		  mContext.runOnUiThread(new Runnable(){
			  @Override
			  public void run() {
				  CommonSdkFactory.getSdk(mContext, callback).doCallFunc(17, null, null, run);
			  }
		  });
	}

	/**
	 * Unlike the other lifecycle hooks, this one posts its request to the UI thread and does not
	 * call the base implementation.
	 */
	@Override
	public void _QdonDestory() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1002, null, null, null);
            }
        });
	}

	/**
	 * Passes the request code, the result code and the intent through unchanged in one map.
	 */
	@Override
	public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
		super._QdonActivityResult(requestCode, resultCode, data);
		print("game call sdk on activity result");
        Map<String, Object> map = new HashMap<>();
        map.put("requestCode", requestCode);
        map.put("resultCode", resultCode);
        map.put("data", data);
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1003, null, map, null);
	}

	/**
	 * The login result comes back through the callback. Codes 110 and 115 build the login data
	 * passed to PlatformHelper, and 111 and 113 are only logged.
	 */
	@Override
	public void _QdopenLogin() {
		print("game call sdk openlogin");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(18, null, null, null);
			}
		});
	}

    public void _QdPreOpenLogin() {
        print("game call sdk Preopenlogin");
		// 只执行一次预登录
		if (!isPreLogin) {
			isPreLogin = true;
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CommonSdkFactory.getSdk(mContext, callback).doCallFunc(3, null, null, null);
				}
			});
		}
    }

	@Override
	public void _Qdlogout(String username) {
        // Re-enabling the enter-server report here does not wait for the SDK to confirm logout.
        // The remaining session fields are cleared only in the logout-success callback.
        canenterserver = true;
		print("game call sdk logout");
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(10, null, params, null);
			}
		});

	}

	/**
	 * Packs the four arguments into one map under the SDK's key names and sends them on the UI
	 * thread.
	 */
	@Override
	public void _Qdlogin(String user_account, String passwd, String msg, Object object) {
		print("game call sdk login");
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", user_account);
        params.put("passwd", passwd);
        params.put("strparam", msg);
        params.put("objparam", object);
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(2, null, params, null);
			}
		});
	}

	/**
	 * Returns 0 for any account; the request posted with opcode 12 does not affect the value
	 * returned.
	 */
	@Override
	public int _QdgetLoginState(String userAccount) {
		print("game call sdk login state");
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", userAccount);
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(12, null, params, null);
			}
		});
		return 0;
	}

	@Override
	public String _QdgetError(String account) {
		return null;
	}

	@Override
	public String _QdgetChannelId() {
        // The channel id is trimmed of surrounding whitespace before it is returned.
        return QdPlatInfo.getInstance().getDitchId().trim();
	}

	/**
	 * Reads the manifest again on each call and strips the same eight leading characters as
	 * _Qdinit. It returns "error" when the package cannot be found.
	 */
	@Override
	public String _QdgetPlatformAppId() {
		try {
			ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			String appId = applicationInfo.metaData.getString("CommonSDK_AppID");
			return appId.substring(8);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "error";
	}

	
	/**
	 * Looks up the type in PlatformSdkAction.sHashMap to get a case number; unknown types are only
	 * logged. Cases 4 and 12 update userInfoMap, case 12 may also report through doStatistic, and
	 * cases 9, 10, 11 and 13 forward requests to the SDK.
	 */
	@Override
	public void _QdSendStatistic(String type, final String msg) {
		print("_QdSendStatistic, type:"+type+", msg:"+msg);
        if (PlatformSdkAction.sHashMap.containsKey(type)){
            switch (PlatformSdkAction.sHashMap.get(type)) {
                // Stores only the role creation time, creating the map first if needed.
                case 4:
                    if (userInfoMap != null) {
                        userInfoMap.put("roleCTime", msg);
                    } else {
                        userInfoMap = new HashMap<String, Object>();
                        userInfoMap.put("roleCTime", msg);
                    }
                    break;
                // Cases 9, 10 and 11 each send a request with no parameters on the calling thread.
                case 9:
					Log.e("dosendstatic anti","dosendstatic anti");
                    CommonSdkFactory.getSdk(mContext, callback).doCallFunc(4002, null, null, null);
                break;
                case 10:
                    CommonSdkFactory.getSdk(mContext, callback).doCallFunc(4003, null, null, null);
                    break;
                case 11:
                    CommonSdkFactory.getSdk(mContext, callback).doCallFunc(4001, null, null, null);
                break;
				// msg is a JSON object whose eight fields are copied into userInfoMap under the
				// SDK's key names, for example server_name to serverName. JSONObject.getString
				// throws when a key is missing; the exception is caught, no report is sent, and
				// any fields copied before the missing one stay in the map.
				case 12: {
                    QdLogger.e(TAG, "Level_Change_Action" + msg);
                    JSONObject json = null;
                    try {
                        if (userInfoMap == null)
                            userInfoMap = new HashMap<String, Object>();
                        if (msg != null) {
                            json = new JSONObject(msg);
                            userInfoMap.put("serverName", json.getString("server_name"));
                            userInfoMap.put("roleName", json.getString("role_name"));
                            userInfoMap.put("platformUserId", json.getString("platform_id"));
                            userInfoMap.put("sid", json.getString("server_id"));
                            userInfoMap.put("roleCTime", json.getString("role_create_time"));
                            userInfoMap.put("rid", json.getString("role_id"));
                            userInfoMap.put("platformUserName", json.getString("plat_user_name"));
                            userInfoMap.put("roleLevel", json.getString("role_level"));
                            QdLogger.e(TAG, "Level_Change_Action_map" + userInfoMap.toString());
                        }
                        // A role_level of "1" counts as role creation and any other value as a
                        // level change. So {"role_level":"1"} reports createRole, which still
                        // needs haveMessage, and "5" reports levelChange.
                        if ((msg != null) && (json.getString("role_level").equals("1")) ) {
                            print("game call createrole");
                            doStatistic("createRole");
                        } else if ((msg != null) && (!json.getString("role_level").equals("1"))) {
                            print("game call levelup");
                            doStatistic("levelChange");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Runs on the UI thread and turns each top-level key of msg into a map entry.
                // Values keep their JSON types, so a nested object stays a JSONObject. If msg is
                // not JSON, nothing is sent.
                case 13:
                {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
								try {
									JSONObject extraJson = new JSONObject(msg);
									Map<String, Object> info = new HashMap<String, Object>();
									Iterator<String> sIter = extraJson.keys();
									while (sIter.hasNext()) {
										String key = sIter.next();
										Object value = extraJson.get(key);
										info.put(key, value);
									}
									Log.d(TAG, "info is " + info.toString());
                                    CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1100, null, info, null);
								} catch (JSONException e) {
									Log.e(TAG, "sendSDKStatistic fatal error: msg of case 20 is no json string");
								}

							}
                        });
                    }
                    break;
                default:
                    break;
            }
        } else {
            QdLogger.e(TAG, "_QdSendStatistic have no this key");
        }
	}


	/**
	 * Opens the SDK's user panel on the UI thread with opcode 9 and no parameters.
	 */
	@Override
	public void _QdopenUserPanel() {
		print("game call openUserPanel");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(9, null, null, null);
			}
		});
	}

	/**
	 * Every numeric argument is turned into a string before it goes into the map. The map is then
	 * sent on the UI thread with opcode 7.
	 */
	@Override
	public void _QdopenPay(int chargeId, int amount, int price, int pid, int sid, int rid, String platformUserId,
						   String platformUserName, String serverName, String moneyName, float exchange, String roleName,
						   String extra, String ext1, String ext2, String ext3) {
		print("game call sdk open pay");
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("pid", String.valueOf(pid)); //int
        Log.i("testPay==", " pid is: " + pid);
        params.put("chargeId", String.valueOf(chargeId)); //int
        Log.i("testPay==", " chargeId is: " + chargeId);
        params.put("price", String.valueOf(price)); // int
        Log.i("testPay==", " price is: " + price);
        params.put("amount", String.valueOf(amount)); // int
        Log.i("testPay==", " amount is: " + amount);
        params.put("rid", String.valueOf(rid)); // int
        Log.i("testPay==", " rid is: " + rid);
        params.put("platformUserId", platformUserId);
        Log.i("testPay==", " platformUserId is: " + platformUserId);
        params.put("platformUserName", platformUserName);
        Log.i("testPay==", " platformUserName is: " + platformUserName);
        params.put("sid", String.valueOf(sid)); // int
        Log.i("testPay==", " sid is: " + sid);
        params.put("serverName", serverName);
        Log.i("testPay==", " serverName is: " + serverName);
        params.put("moneyName", moneyName);
        Log.i("testPay==", " moneyName is: " + moneyName);
        params.put("exchange", String.valueOf(exchange)); // float
        Log.i("testPay==", " exchange is: " + exchange);
        params.put("roleName", roleName);//String
        Log.i("testPay==", " roleName is: " + roleName);
        // Joins the amount and the currency name with nothing between them; an amount of 60 with
        // moneyName "gold" gives "60gold".
        params.put("description", amount+moneyName);
        params.put("extra", extra);//String
        Log.i("testPay==", " extra is: " + extra);
		params.put("ext1", ext1);//String
		Log.i("testPay==", " ext1 is: " + ext1);
		params.put("ext2", ext2);//String
		Log.i("testPay==", " ext2 is: " + ext2);
		params.put("ext3", ext3);//String
		Log.i("testPay==", " ext3 is: " + ext3);
        // A fixed game name is added to every pay request.
        params.put("gameName", "紫青双剑");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(7, null, params, null);
			}
		});
	}

	/**
	 * Does nothing, and neither does _QdshowDialog below.
	 */
	@Override
	public void _QdplayAnimation() {
		  return;
	}

	/**
	 * Fills userInfoMap with the current role and server, creating the map if needed, and marks
	 * that role details are present.
	 */
	@Override
	public void _QdsetUserInfo(int pid, int sid, int roleId, String platformUserId, String platformUserName, String zoneName, String roleName, int roleLevel, String photoUrl) {
		print("game call sdk set User Info");
        if (userInfoMap == null){
            userInfoMap = new HashMap<String, Object>();
        }

        // A missing or empty zone name becomes the server id followed by 服; for example, sid 12
        // gives "12服".
        if (zoneName == null || zoneName.length() == 0) {
            zoneName = sid + "服";
        }

        userInfoMap.put("pid", String.valueOf(pid));
        userInfoMap.put("rid", String.valueOf(roleId));
        // String.valueOf turns a null string argument into the text null rather than storing null.
        userInfoMap.put("platformUserId", String.valueOf(platformUserId));
        userInfoMap.put("platformUserName", String.valueOf(platformUserName));
        userInfoMap.put("sid", String.valueOf(sid));
        userInfoMap.put("serverName", String.valueOf(zoneName));
        userInfoMap.put("roleName", String.valueOf(roleName));
        userInfoMap.put("roleLevel", String.valueOf(roleLevel));

        haveMessage = true;
        // Only the first call after each login or logout reports enterServer; later calls just
        // update the map.
        if (canenterserver){
            doStatistic("enterServer");
            canenterserver = false;
        }
	}

	
	@Override
	public void _QdshowDialog(String pTitle, String pMessage) {
		  return;
	}

	/**
	 * This call and the next three each send one opcode with no parameters, on the calling thread.
	 */
	@Override
	public void _QdAssociateAccount() {
        Log.d(TAG,"_QdAssociateAccount");
        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(51, null, null, null);
	}

	@Override
    public void _QdLogoutOrBind(){
        Log.d(TAG,"_QdLogoutOrBind");
        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(53, null, null, null);
    }

	@Override
	public void _QdOfficialAccount() {
        Log.d(TAG,"_QdOfficialAccount");
        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(52, null, null, null);
	}

	@Override
	public void _QdUserRating() {
        Log.d(TAG,"_QdUserRating");
        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(50, null, null, null);
	}
	/**
	 * Each task and reward call from here on wraps the game's JSON string under the key "json" and
	 * sends it on the calling thread with its own opcode.
	 */
	@Override
	public void _QdNewPlayerTask(String taskcode) {
		Log.d(TAG, "_QdNewPlayerTask");

		Map<String, Object> data_map = new HashMap<String, Object>();
		data_map.put("json", taskcode);

		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(21, null, data_map, null);
		Log.i(TAG, "Action_Qd_New_Player_Task5");

	}


    @Override
    public void _QdPlayerTask(String taskcode) {
        Log.d(TAG, "_QdPlayerTask");

        Map<String, Object> data_map = new HashMap<String, Object>();
        data_map.put("json", taskcode);

        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(23, null, data_map, null);
    }
  
	@Override
	public void _QdReceiveGold(String listmapjson) {
        Log.d(TAG, "_QdReceiveGold");

		Map<String, Object> data_map = new HashMap<String, Object>();
		data_map.put("json", listmapjson);

		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(22, null, data_map, null);

	}

	@Override
	public void _QdEveryDaySign(String listmapjson) {
        Log.d(TAG, "_QdEveryDaySign");

		Map<String, Object> data_map = new HashMap<String, Object>();
		data_map.put("json", listmapjson);
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(165, null, data_map, null);
	}

	@Override
	public void _QdFirstRecharge(String listmapjson) {
        Log.d(TAG, "_QdFirstRecharge");

		Map<String, Object> data_map = new HashMap<String, Object>();
		data_map.put("json", listmapjson);
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(166, null, data_map, null);
	}

	@Override
	public void _QdShowVipDialog(String listmapjson) {
        Log.d(TAG, "_QdShowVipDialog");

		Map<String, Object> data_map = new HashMap<String, Object>();
		data_map.put("json", listmapjson);
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(167, null, data_map, null);
	}

  @Override
  public void _QdFirstCreateRole(String listmapjson) {
        Log.d(TAG, "_QdFirstCreaterole");

		Map<String, Object> data_map = new HashMap<String, Object>();
		data_map.put("json", listmapjson);
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(168, null, data_map, null);
  }

	/**
	 * Instance field initialisers run before the constructor body, so this field is already set
	 * when the constructor calls _Qdinit. Every SDK result arrives here as a code, a status, a
	 * description and a bundle.
	 */
	ICommonCallback callback = new ICommonCallback() {

		@Override
		public void commonCallFunc(int code, int status, String desc, Bundle bundle) {
			print("commonCallFunc, type:" + code + ", status:" + status + "params:" + bundle);
			// Codes with no case, and the codes that only log, leave all state unchanged.
			switch (code) {
			case 100:
				print("sdk do init success");
				break;
			case 101:
				print("sdk do init fail");
				break;


			// Codes 110 and 115 both mean login success. They set the login state and turn every
			// bundle entry into key and value strings for the game.
			case 110:
			case 115:
				{
                    print("sdk do login success");
                    mLoginState = 1;
                    ArrayList<String> params = new ArrayList<String>();
                    String signString = "";
                    //用于记录key,并对key进行排序
                    ArrayList<String> temp = new ArrayList<String>();
                    // Keys are sorted so the signing string does not depend on the Bundle's order.
                    // For example, uid=7 and token=ab sort as token then uid, which gives
                    // signString "ab7".
                    Set<String> set = bundle.keySet();
                    for (String key: set ) {
                        temp.add(key);
                    }
                    Collections.sort(temp);

                    for (int j = 0; j < temp.size(); j ++) {
                        String key = temp.get(j);
                        // Each bundle value is cast to String, and that value is both logged and
                        // added to the signing string.
                        String valueString = (String) bundle.get(key);
                        if (key.equals("anti_addiction"))
						{
							_antiAddiction = valueString;
						}
                        print(key + " : " + valueString);
                        signString +=valueString;
                        params.add(key);
                        params.add(valueString);

                    }
                    print(signString);
                    // A sign entry holding the MD5 of the joined values is added only when status
                    // is 10.
                    if (status == 10) {
                        params.add("sign");
                        params.add(Md5(signString));
                    }

                    // Entries are always added in key and value pairs, so the length is even and
                    // index i + 1 in the loop below stays in range.
                    String[] userinfoarray = new String[params.size()];
                    userinfoarray = params.toArray(userinfoarray);
                    //按 key、value 顺序交替排列
                    for (int i = 0; i < userinfoarray.length; i += 2)
                        print(""+userinfoarray[i] + " :  "+ userinfoarray[i + 1]);

                    PlatformHelper.loginResult(mLoginState, "", "", "", userinfoarray);
                    break;
				}
			case 111:
				print("sdk do login fail");
				break;
			case 113:
				print("sdk do login cancel");
				break;

			// Logout success resets the session. It clears the login state and role details and
			// re-arms the enter-server report, then tells the game.
			case 120:
				{
                    print("sdk do logout success");
                    mLoginState = 0;
                    userInfoMap = null;
                    canenterserver = true;
                    haveMessage = false;
					Logout();
                    break;
				}
			case 121:
				print("sdk do logout fail");
				break;
			// Exits right away, with no confirmation.
			case 142:
				print("sdk do game exit");
				exit();
				break;
			case 143: {
				print("sdk do game exit cancel");
				break;
				}
			// On the UI thread, either hands the exit to the game script or shows a native confirm
			// dialog, depending on PlatformInterfaceDelegation.exit_flag.
			case 144: {
				print("sdk do game exit confirm");
                mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
                        if (PlatformInterfaceDelegation.exit_flag) {
							PlatformInterfaceManager.Instance().CallScriptFunc("exit_game", "");
						} else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("是否确认退出游戏");
                            builder.setTitle("提示");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Log.e("x3dgame", "GameMain -- > QuitGame");

                                    // On confirm, the dialog tells the Unity object GameMain to
                                    // quit and then ends the process; cancel only closes the
                                    // dialog.
                                    UnityPlayer.UnitySendMessage("GameMain", "QuitGame", "quit");
                                    System.exit(0);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
					}
				});
				break;
				}

			// Builds one line from the bundle's ip, tag, step and log values, such as
			// "(ip:x)(tag:y)(step:z)(log:w)", and passes it to the script. When the bundle is
			// null, the four parts are left out. Any exception is only printed.
			case 6000: {
				try {
					String log = "";
					if (null != bundle) {
						String value = (String)bundle.get("ip");
						log += "(ip:" + value + ")";

						value = (String)bundle.get("tag");
						log += "(tag:" + value + ")";

						value = (String)bundle.get("step");
						log += "(step:" + value + ")";

						value = (String)bundle.get("log");
						log += "(log:" + value + ")";
					}
					PlatformInterfaceManager.Instance().CallScriptFunc("LogBySDK", log);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
				}
  			// Forwards the bundle's canselect string to the script; a null bundle is logged and
  			// skipped.
  			case 2001: {
  				if (bundle == null) {
				  Log.e("SELECTS", "game call Do_Can_Select_Server is null");
				  break;
				}
				Log.e("SELECTS", "game call Do_Can_Select_Server:"+bundle.toString());
				String canSelect = bundle.getString("canselect");
			    PlatformInterfaceManager.Instance().CallScriptFunc("selectS_call", canSelect);
				break;
			}

			// Tells the script the rating is done, passing no argument.
			case 3001: {
                Log.d(TAG,"Do_Done_Rating");
			    PlatformInterfaceManager.Instance().CallScriptFunc("done_rating_gift", null);
				 break;
			}

            // Missing keys fall back to "fail" for result and "error" for account and secret, and
            // the three values are sent to the script as one JSON object.
            case 3002:
			{
                Log.d(TAG,"Do_Receive_Account");
                String result = "fail";
                if (bundle.containsKey("result")) {
                    result = bundle.getString("result");
                }
                String account = "error";
                if (bundle.containsKey("account")) {
                    account = bundle.getString("account");
                }
                String secret = "error";
                if (bundle.containsKey("secret")) {
                    secret = bundle.getString("secret");
                }
                // If building the JSON fails, the script still gets a fixed failure object with
                // the same three keys.
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", result);
                    json.put("account", account);
                    json.put("secret", secret);

                    Log.d(TAG,"send to lua: result=" + result + ", account=" + account);
                    PlatformInterfaceManager.Instance().CallScriptFunc("receive_account", json.toString());
                } catch (JSONException e) {
                    Log.e(TAG,"Do_Receive_Account JSON error");
                    PlatformInterfaceManager.Instance().CallScriptFunc("receive_account","{\"result\":\"fail\", \"account\":\"error\", \"secret\":\"error\"}");
                }

				break;
			}

			// Asks the script for the reward, passing no argument.
			case 3200: {
				Log.i(TAG, "Do_VIP_Dialog");
				PlatformInterfaceManager.Instance().CallScriptFunc("AldaTiaRequestReward", null);
				break;
			}

            // Parses datatocp as a JSON object and adds user_type and gift_qualification when the
            // bundle has them. Any failure while parsing or sending is only logged.
            case 5001 :
            {
                Log.e("SELECTS", "game call Do_Retuen_Anti_Sign:"+bundle);

                if (null != bundle && bundle.containsKey("datatocp")){
                    try {
                        JSONObject json = new JSONObject(bundle.getString("datatocp"));
                        if(bundle.containsKey("user_type"))
                            json.put("user_type", bundle.getString("user_type"));

                        if(bundle.containsKey("gift_qualification"))
                            json.put("gift_qualification", bundle.getString("gift_qualification"));

                        PlatformInterfaceManager.Instance().CallScriptFunc("Anti_Turn_Mess", json.toString());
                    } catch (Exception e){
                        Log.e("SELECTS", "data to cp do not a json");
                    }

                }else{
                    Log.e("SELECTS", "does not contain datatocp");
                }
                break;

            }
			default: break;
			}
		}
	};
}
