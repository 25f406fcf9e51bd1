/*
 * Runs one payment-check round trip and then shows the returned payment page. It copies the launch
 * extras into static fields that NPPAYHttpClient.payModelState reads directly, then checks ApiKey,
 * AppId and a stored binding channel. If those pass, a worker thread fetches the advertising ID
 * into advertisingid before calling payModelState, because the query reads that field. The
 * listener gets code 1 with a URL, which is loaded into an AldaTiaECPayView; any other code
 * finishes the activity with a toast. Early failures return a code and message to the caller
 * through setResult and then finish.
 */
package com.aldatia.niceplayecpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class AldaTiaECPayActivity extends Activity
{


	private static final String OSTYPE = "1";								//	Android：1		IOS：2

	public static final String TYPE_SMALL_PAYMENT 		= "type_small_payment";		// 小付交易

	/**
	 * Filled by getIdThread on the worker thread just before payModelState appends it as DeviceID;
	 * stays empty until then.
	 */
	public static String advertisingid = "";

	/**
	 * Result codes sent back in the result extras: 2 is preset once the payment page shows, -10
	 * for a missing ApiKey or AppId, -11 when no binding channel is stored.
	 */
	private static int ErrorCode_CloseECPay 		= 2;
	private static int ErrorCode_Params 			= -10;
	private static int ErrorCode_NotGooglePlayer 	= -11;


	public static int ECPayBilling_REQUEST = 1111;
	
	/**
	 * These are the extra keys under which the result code and message are stored, not the values
	 * themselves.
	 */
	public static String code = "code";
	public static String message = "message";

	private static String weburl = "";

	private AldaTiaECPayView mainView;

	private StringBuilder realURLBuilder = new StringBuilder();

	/**
	 * Static and overwritten on every onCreate; NPPAYHttpClient reads uid, roleid, serverid,
	 * orderid and Itemid from here when building its query.
	 */
	public static String uid = "";
	public static String serverid = "";
	public static String roleid = "";
	public static String orderid = "";
	public static String openid = "";
	public static String OSVersion = "";
	public static String Itemid = "";

	public static String OpenIDChannel = "";
	private Map<String, String> params = null;
	final String TAG = "NPPAYhttpLog";
	private NPPayProgressDialog payProgressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Log.i("AldaTiaECPay", "version: " + AldaTiaECPayModel.version);
		
		SetUi();

		// Bundle.getString returns null for an absent key, which is why ApiKey and AppId are
		// tested for null before being tested for empty.
		Bundle b = getIntent().getExtras(); 
		AldaTiaECPayModel.ApiKey 	= b.getString(AldaTiaKeys.ApiKey.toString());
		AldaTiaECPayModel.AppId 	= b.getString(AldaTiaKeys.AppID.toString());
		uid 						= b.getString(AldaTiaKeys.User_ID_9s.toString());
		serverid 					= b.getString(AldaTiaKeys.Serverid.toString());
		roleid 						= b.getString(AldaTiaKeys.Roleid.toString());
		orderid 					= b.getString(AldaTiaKeys.Orderid.toString());
		Itemid 						= b.getString(AldaTiaKeys.Itemid.toString());
		openid 						= b.getString(AldaTiaKeys.Openid.toString());
		OpenIDChannel 				= b.getString(AldaTiaKeys.OpenIDChannel.toString());


		if((AldaTiaECPayModel.ApiKey != null) && (AldaTiaECPayModel.AppId != null))
		{
			if ((AldaTiaECPayModel.ApiKey.compareTo("") != 0) && (AldaTiaECPayModel.AppId.compareTo("") != 0))
			{

				// An empty stored binding channel ends the flow at once with -11, before any
				// network call is made.
				String isGooglePlayLogin = getIfGooglePlayLogin(this);
				Log.i("ECPayV3","GooglePlayLogin  "+isGooglePlayLogin);
				if(isGooglePlayLogin.equals(""))
				{
					sendOnAldaTiaTradeECPayFinished(ErrorCode_NotGooglePlayer,"Google Play Not Logined");
				}
				else
				{
					// The listener is registered before the worker thread starts because the
					// client calls it on every outcome.
					final NPPAYHttpClient payHttpclient = new NPPAYHttpClient(this);
					ShowProgressbar();
					payHttpclient.setPAYHttpListener(new NPPAYHttpClient.OnPAYHttpListener()
					{

						@Override
						public void onEvent(int Code, String Message, String jsonData, int type)
						{

							// Code 1 comes from processPAYBackData when the server JSON has code
							// 1, and Message then holds its "Result" string, which is the page
							// URL. Other codes here include server codes, -1002 for a parse error
							// and 2000 for an HTTP failure or exception.
							switch (Code)
							{
								case 1:
									weburl = Message;
									Log.d(TAG,"ECPay weburl = " +Message);
									payProgressDialog.dismiss();
									new Thread(new Runnable()
									{
										@Override
										public void run()
										{
											try
											{
												// The web view must be built and attached on the UI
												// thread, so the work is posted back with
												// runOnUiThread.
												runOnUiThread(new Runnable()
												{

													@Override
													public void run()
													{
														//加上WebView
														mainView = new AldaTiaECPayView(AldaTiaECPayActivity.this);
														mainView.webView.loadUrl(weburl);

														mainView.imageButton.setOnClickListener(new View.OnClickListener()
														{

															@Override
															public void onClick(View v)
															{
																ActivityFinish();
															}
														});
														// Replaces the transparent placeholder layout set by
														// SetUi.
														setContentView(mainView);

														// The close result is preset with result code 1, so
														// whatever later ends the page (the image button or
														// back), the caller receives code 2 and "Close
														// ECPayment".
														Intent intent = new Intent();
														Bundle bundle = new Bundle();
														bundle.putInt(code, ErrorCode_CloseECPay);
														bundle.putString(message, "Close ECPayment");
														Log.d(TAG,"code = " + code + "message = " + message);
														intent.putExtras(bundle);
														setResult(1, intent);

													}
												});
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}
										}
									}).start();
									break;
								default:
									payProgressDialog.dismiss();
									ActivityFinish();
									Toast.makeText(AldaTiaECPayActivity.this, Message, Toast.LENGTH_LONG).show();
									break;
							}
						}
					});
					// The advertising ID lookup blocks and cannot run on the main thread, and
					// payModelState reads advertisingid, so the two calls must stay in this order.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								advertisingid = getIdThread();
								payHttpclient.payModelState(AldaTiaECPayModel.AppId);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
			else
			{
				Log.e("AldaTiaECPay", "ApiKey or AppId is empty");
				sendOnAldaTiaTradeECPayFinished(ErrorCode_Params, "ApiKey or AppId is empty");
			}
		}
		else
		{
			Log.e("AldaTiaECPay", "ApiKey or AppId is null");
			sendOnAldaTiaTradeECPayFinished(ErrorCode_Params, "ApiKey or AppId is null");
		}
		
	}


	/**
	 * Returns the "npBindingChannel" value from the "DATA" preferences; it is "" when the value is
	 * absent or null.
	 */
	public static String getIfGooglePlayLogin(Context context)
	{
		SharedPreferences globalVariable = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
		String bindingChannel = globalVariable.getString("npBindingChannel", "");
		if (bindingChannel == null)
		{
			bindingChannel = "";
		}
		return bindingChannel;
	}
	
	/**
	 * The parameters shadow the static key fields, so this.code and this.message name the extra
	 * keys. The same int is used as both the stored code and the activity result code, for example
	 * -10 for empty parameters.
	 */
	private void sendOnAldaTiaTradeECPayFinished(int code, String message)
	{
		Intent intent = getIntent();
		
		Bundle b = new Bundle();
		Log.i("ECPayV3","seted code and message "+ code + "  " + message);
		b.putInt(this.code, code);
		b.putString(this.message, message);
		
		intent.putExtras(b);
		setResult(code, intent);
		finish();
	}
	
	private void ActivityFinish()
	{
		finish();
	}
	
	/**
	 * A transparent full-screen layout, so nothing visible shows while the payment check runs.
	 */
	private void SetUi()
	{
		RelativeLayout layout_base = new RelativeLayout(this);
		RelativeLayout.LayoutParams param_base = new RelativeLayout.LayoutParams(
		ViewGroup.LayoutParams.FILL_PARENT,
		ViewGroup.LayoutParams.FILL_PARENT);
		layout_base.setPadding(0, 0, 0, 0);
		layout_base.setBackgroundColor(Color.TRANSPARENT);
		layout_base.setLayoutParams(param_base);
		setContentView(layout_base);

	}
	/**
	 * Returns the first non-loopback address in interface enumeration order, which may be IPv6.
	 * Returns null when there is none or when enumeration throws.
	 */
	public String getLocalIpAddress()
	{
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress())
					{
						return inetAddress.getHostAddress();
					}
				}
			}
		}
		catch (Exception ex)
		{
			Log.e("IP Address", ex.toString());
		}
		return null;
	}

	/**
	 * Called when the payment type is wrong.
	 */
	private void errorFinish()
	{
		Toast.makeText(this, "Error ECPay Payment Type", Toast.LENGTH_LONG).show();

		ActivityFinish();
	}
	
	/**
	 * Blocking call. It returns the advertising ID, or a fixed marker: "OldVersionMachine" on
	 * IOException or when Play services are unavailable, "UnknownMachine" on
	 * IllegalStateException, and "GoogleServiceRepair" when the services are repairable.
	 */
	public String getIdThread()
	{
		Log.i("NP", "getIdThread");
		AdvertisingIdClient.Info adInfo = null;

		String adId = "OldVersionMachine";
		try
		{
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
		}
		catch (IOException e)
		{
			return adId;
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
			return "UnknownMachine";
		}
		catch (GooglePlayServicesNotAvailableException e)
		{
			return adId;
		}
		catch (GooglePlayServicesRepairableException e)
		{
			e.printStackTrace();
			return "GoogleServiceRepair";
		}
		// adInfo is non-null here because every catch branch returns.
		adId = adInfo.getId();

		return adId;
	}

	/**
	 * Builds a purchase URL from the extras and fixed values, with OpenID and DeviceID appended.
	 * uid is read under the literal key "uid" rather than an AldaTiaKeys name.
	 */
	@SuppressLint("NewApi")
	private String getRealURL()
	{
		Bundle b = getIntent().getExtras(); 
		String uid = b.getString("uid");
		String serverid = b.getString(AldaTiaKeys.Serverid.toString());
		String roleid = b.getString(AldaTiaKeys.Roleid.toString());
		String openid = b.getString(AldaTiaKeys.Openid.toString());
		 
		// 声明URL的组成参数
		Bundle URLs= new Bundle();
		URLs.putString("AppID", AldaTiaECPayModel.AppId);
		URLs.putString("UID", uid);
		if(roleid != null)
		{		
			URLs.putString("RoleID", roleid);
		}
		if(serverid != null)
		{		
			URLs.putString("ServerID", serverid);
		}
		URLs.putString("DBVersion", "3");
		URLs.putString("BillingType", "35");
		URLs.putString("OSVersion", "AndroidAPIlevel"+this.OSVersion);
		if((AldaTiaKeys.Openid.toString().compareTo("") != 0) && (AldaTiaKeys.Openid.toString().length() != 0))
		{
			URLs.putString("OpenID", openid);
			URLs.putString("OpenIDChannel", "GooglePlay");
		}
		URLs.putString("DeviceID", advertisingid);
		
		// 初始化URL
		if(uid.isEmpty())
		{
			sendOnAldaTiaTradeECPayFinished(ErrorCode_Params, "Error Uid");
		}
		else
		{
			realURLBuilder.append(NPPAYHttpClient.ECPaymentURL_tw);
			realURLBuilder.append("?");
		}

		// 添加参数
		Iterator<String> iterator = URLs.keySet().iterator();
		while(iterator.hasNext())
		{
			String bKey = iterator.next();
			realURLBuilder.append(bKey);
			realURLBuilder.append("=");
			realURLBuilder.append(URLs.getString(bKey));
			
			// '&' is written only between pairs, so the string has no trailing separator.
			if(iterator.hasNext())
			{
				realURLBuilder.append("&");
			}
		}
		Log.i("realURL", "Real URL: " + realURLBuilder.toString());
		return realURLBuilder.toString();
	}
	/**
	 * Creates the dialog once and reuses it; it is not cancelable, so it stays up until the
	 * listener dismisses it. A failure to show it is only logged.
	 */
	private void  ShowProgressbar()
	{
		try
		{
			String payingprogress = "確認中，請稍後";
			if (payProgressDialog == null)
			{
				payProgressDialog = NPPayProgressDialog.createDialog(this);
			}
			payProgressDialog.setCancelable(false);
			payProgressDialog.setMessage(payingprogress);
			payProgressDialog.show();
		}
		catch (Exception e)
		{
			Log.e("AldaTiaGB", "Can't show progress bar \n" + e.toString());
		}
	}

}
