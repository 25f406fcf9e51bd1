/*
 * Builds the payment-check GET query from the activity's static fields and locally stored values,
 * sends it on a new thread, and reports the outcome to one registered listener. httpGET wraps each
 * outcome in a Message whose bundle holds Status (1 success, 2 HTTP error, 3 exception), PAYValue
 * (the body or error text) and PAYType. httpGetHandler sends success bodies to processPAYBackData,
 * which parses them into (code, Result), and reports every other status as code 2000.
 * setPAYHttpListener must be called before payModelState because every path calls the listener
 * without a null check.
 */
package com.aldatia.niceplayecpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;

public class NPPAYHttpClient
{
	private Activity act;
	/**
	 * Ends with '?', so payModelState appends "AppID=" straight after it.
	 */
	public static String ECPaymentURL_tw	= "https://api.payment-host.example/ECPayment/ECPayPurchase?";
	/**
	 * Static flag shared by all instances; set true before a request and cleared in httpGET's
	 * finally block.
	 */
	public static boolean isNetWorking = false;
	
	private OnPAYHttpListener onPAYHttpListener;
	public static String uid = "";
	public static String serverid = "";
	public static String roleid = "";
	public static String orderid = "";
	public static String openid = "";
	public static String Itemid = "";
	
	public static String switcher;
	
	public static String OpenIDChannel = "";
	
	final String TAG = "NPPAYhttpLog";
	
	private NPPayProgressDialog payProgressDialog = null;
	
	private Map<String, String> params = null;
	
	/**
	 * Value carries the server "Result" on success or a message otherwise. jsonData is the raw
	 * body or the error text, and payType is the NPECPayCommandType int value.
	 */
	public interface OnPAYHttpListener
	{
		/* Code : 연결에 대한 상태정보
		 * 성공시 1을 반환
		 * 
		 * Value : 결과값  */
		void onEvent(int Code, String Value, String jsonData, int payType);
	}
	
	public void setPAYHttpListener(OnPAYHttpListener onPAYHttpListener)
	{
		this.onPAYHttpListener = onPAYHttpListener;
	}
	
	
	
	/* 기본 생성자 */
	public NPPAYHttpClient(Activity act)
	{
		this.act = act;
		Log.i(TAG,"deviceIdTask.execute()");
	}
	
	/** Check internet availble or not */
	@SuppressLint("MissingPermission")
	public boolean isInternetAvailable()
	{
		ConnectivityManager manager = (ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		boolean available = true;
		if (!manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting())
		{
			// Check WIFI or 3G
			NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info == null || !info.isConnectedOrConnecting())
			{
				available = false;
			}
		}
		return available;
	}
	
	@SuppressWarnings("unused")
	private String getPackageName(Context c)
	{
		return c.getApplicationContext().getPackageName();
	}
	
	private int getOSVersion()
	{
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * Only ECPayCheck responses produce a callback. The JSON needs an int "code" and a string
	 * "Result"; if either key is missing or the body is not JSON, the listener gets -1002
	 * "DataParseError". For example, a body with "code":1 yields onEvent(1, Result, body, type).
	 */
	private void processPAYBackData(int payCommandType, String Data)
	{
		try
		{
			Log.i("NPNetWork", "qa");
			if (payCommandType == NPECPayCommandType.ECPayCheck.getIntValue())
			{
				JSONObject jObj = new JSONObject(Data);
				int code 	= jObj.getInt("code");
				String data = jObj.getString("Result");
				Log.d(TAG, "code 11 = " + code);
				Log.d(TAG, "data 11 = " + data);
				onPAYHttpListener.onEvent(code, data, Data, payCommandType);
				
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "Exception(-1002) : " + e);
			onPAYHttpListener.onEvent(-1002, "DataParseError", "", payCommandType);
		}
	}
	
	/**
	 * Runs on a worker thread with 10-second connect and read timeouts. Every path posts exactly
	 * one Message to httpGetHandler, so the listener runs on the handler's thread rather than this
	 * one.
	 */
	private void httpGET(NPECPayCommandType t, String strUrl)
	{
		Log.i(TAG, t + " httpGET start");
		// 이 함수를 타게되는 곳에서 isNetWorking 변수를 true로 만들어주고 진입했으므로 여기서는 현재 네트워크 상태의 여부만 보여주도록 한다.
		HttpURLConnection conn = null;
		try
		{
			// URL Setting
			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			
			conn.setReadTimeout(10 * 1000); // milliseconds
			conn.setConnectTimeout(10 * 1000); // milliseconds
			
			// 연결상태처리
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				// Connection Success
				if(payProgressDialog != null)
				{
					if(payProgressDialog.isShowing())
					{
						payProgressDialog.dismiss();
					}
				}
				
				// make string buffer
				InputStream is = conn.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuffer responseBuffer = new StringBuffer();
				String tempStr;
				
				// get response and save it in buffer
				while ((tempStr = reader.readLine()) != null)
				{
					responseBuffer.append(tempStr);
				}
				
				reader.close();
				is.close();
				
				isNetWorking = false;
				
				String responseString = responseBuffer.toString();
				
				Message msg = new Message();
				Bundle data = new Bundle();
				
				data.putInt("Status", PAYNetWorkState.GetSuccess.value());
				data.putString("PAYValue", responseString);
				data.putInt("PAYType", t.getIntValue());
				msg.setData(data);
				httpGetHandler.sendMessage(msg);
				Log.d(TAG,"msg = "+msg.toString());
			}
			else
			{
				if(payProgressDialog != null)
				{
					if(payProgressDialog.isShowing())
					{
						payProgressDialog.dismiss();
					}
				}
				// Connection error
				Log.i(TAG, "getResponseCode != HttpsURLConnection.HTTP_OK ");
				
				Message msg = new Message();
				Bundle data = new Bundle();
				
				data.putInt("Status", PAYNetWorkState.GetError.value());
				data.putString("PAYValue", "Get Error : " + conn.getResponseCode());
				data.putInt("PAYType", t.getIntValue());
				msg.setData(data);
				httpGetHandler.sendMessage(msg);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.i(TAG, "Exception : " + e.toString());
			
			Message msg = new Message();
			Bundle data = new Bundle();
			
			data.putInt("Status", PAYNetWorkState.GetException.value());
			data.putString("PAYValue", "Get Exception : " + e.toString());
			data.putInt("PAYType", t.getIntValue());
			msg.setData(data);
			httpGetHandler.sendMessage(msg);
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
			
			// Runs on every path, so the connection is released and the flag cleared even after an
			// exception.
			isNetWorking = false;
			Log.i(TAG, t + " httpGET end");
		}
		
	}
	
	/**
	 * The AppID in the query comes from AldaTiaECPayModel.AppId.
	 */
	public void payModelState(String appID)
	{
		
		StringBuilder api = new StringBuilder();
		api.append(ECPaymentURL_tw);
		api.append("AppID=");
		api.append(AldaTiaECPayModel.AppId);
		api.append("&UID=");
		
		// Falls back to the stored game UID when the activity uid is null or empty. Role, server
		// and order are added when non-null, so an empty string still sends an empty parameter.
		if (AldaTiaECPayActivity.uid != null && AldaTiaECPayActivity.uid.compareTo("") != 0)
		{
			api.append(AldaTiaECPayActivity.uid);
		}
		else
		{
			api.append(LocalData.getNPGameUid(act, true));
		}
		
		if (AldaTiaECPayActivity.roleid != null)
		{
			api.append("&GameRole=");
			api.append(AldaTiaECPayActivity.roleid);
		}
		
		if (AldaTiaECPayActivity.serverid != null)
		{
			api.append("&GameServer=");
			api.append(AldaTiaECPayActivity.serverid);
		}
		
		if (AldaTiaECPayActivity.orderid != null)
		{
			api.append("&GameOrder=");
			api.append(AldaTiaECPayActivity.orderid);
		}
		
		api.append("&DBVersion=");
		api.append("3");
		
		api.append("&BillingType=");
		api.append("35");
		
		api.append("&Language=");
		
		String mlanguage = "";
		
		// Stored language codes 0 to 4 map to the tags below, and any other number leaves Language
		// empty. A non-numeric value throws NumberFormatException here, before any request starts.
		switch (Integer.parseInt(LocalData.getNPLanuage(act, true)))
		{
			case 0:
				mlanguage = "en-US";
				break;
			case 1:
				mlanguage = "zh-TW";
				break;
			case 2:
				mlanguage = "zh-CN";
				break;
			case 3:
				mlanguage = "KR";
				break;
			case 4:
				mlanguage = "JP";
				break;
		}
		
		api.append(mlanguage);
		
		api.append("&ItemID=");
		api.append(AldaTiaECPayActivity.Itemid);
		
		api.append("&OSVersion=");
		api.append(NPUtil.getOSVersion());
		
		//google play 登入
		if ((LocalData.getOpenID(act,false).compareTo("") != 0) && (LocalData.getOpenID(act,false).length() != 0))
		{
			api.append("&OpenID=");
			api.append(LocalData.getOpenID(act,true));
			api.append("&OpenIDChannel=");
			api.append("GooglePlay");
		}
		//FB登入
		else if ((LocalData.getFBOpenID(act,false).compareTo("") != 0) && (LocalData.getFBOpenID(act,false).length() != 0))
		{
			api.append("&OpenID=");
			api.append(LocalData.getFBOpenID(act,true));
			api.append("&OpenIDChannel=");
			api.append("FB");
		}
		
		api.append("&DeviceID=");
		api.append(AldaTiaECPayActivity.advertisingid);
		
		Log.d(TAG, "get url = " + api.toString());
		// api is captured by the thread, so the query is fixed before the request starts.
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				isNetWorking = true;
				httpGET(NPECPayCommandType.ECPayCheck, api.toString());
			}
		};
		new Thread(runnable).start();
		
	}
	
	/**
	 * Returns 32 lower-case hex digits, or "" if MD5 is unavailable. Each char is cast to a byte,
	 * which keeps only its low 8 bits, and bytes below 16 get a leading zero, so 0x0a becomes
	 * "0a".
	 */
	private static String MD5(String str)
	{
		MessageDigest md = null;
		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
		
		char[] charArray = str.toCharArray();
		byte[] byteArray = new byte[charArray.length];
		for (int i = 0; i < charArray.length; i++)
		{
			byteArray[i] = (byte) charArray[i];
		}
		
		byte[] md5Bytes = md.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++)
		{
			int val = md5Bytes[i] & 0xff;
			if (val < 16)
			{
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		
		return hexValue.toString();
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this client; the
	 * activity constructs it in onCreate, so callbacks arrive on the UI thread.
	 */
	Handler httpGetHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int code = msg.getData().getInt("Status");
			int PAYType = msg.getData().getInt("PAYType");
			switch (code)
			{
				case 1:
					String payCmdstr = msg.getData().getString("PAYValue");
					Log.i(TAG, "payCmdstr = " + payCmdstr);
					Log.d(TAG, "code = " + code);
					try
					{
						processPAYBackData(PAYType, payCmdstr);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				
				default:
					Log.d(TAG, "code = " + code);
					onPAYHttpListener.onEvent(2000, "連線回傳", msg.getData().getString("PAYValue"), PAYType);
					break;
			}
		}
	};
	
	/**
	 * The int values match the Status field that httpGET puts in each Message; valueOf(int)
	 * returns null for any other number.
	 */
	enum PAYNetWorkState
	{
		GetSuccess(1), GetError(2), GetException(3);
		private int intValue;
		
		PAYNetWorkState(int Value)
		{
			intValue = Value;
		}
		
		public int value()
		{
			return intValue;
		}
		
		public static PAYNetWorkState valueOf(int value)
		{
			switch (value)
			{
				case 1:
					return GetSuccess;
				case 2:
					return GetError;
				case 3:
					return GetException;
				default:
					return null;
			}
		}
	}
	
	
}
