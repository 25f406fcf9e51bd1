/*
 * Runs a MyCard payment page inside an activity. onCreate checks the ApiKey and AppId extras,
 * picks the country's base URLs, and ends with an error result when no Play binding channel is
 * stored. Otherwise a background thread fetches the advertising id, then the UI thread shows an
 * AldaTiaECPayView, sets a default "Close MyCard" result and loads the URL that getRealURL builds
 * from the intent extras. countryurlswitch must run before getRealURL, because it sets
 * SerialNumberURL and SmallPaymentURL on AldaTiaMyCardModel before getTypeURL is called.
 */
package com.aldatia.niceplaymycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.aldatia.niceplayecpay.AldaTiaECPayView;
import com.aldatia.niceplayecpay.AldaTiaKeys;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

@SuppressLint("SetJavaScriptEnabled")
public class AldaTiaMyCardActivity extends Activity {
    /**
     * Together with TYPE_SMALL_PAYMENT, these are the only values getRealURL accepts for the
     * "type" extra.
     */
    public static final String TYPE_SERIAL_NUMBER = "type_serial_number";
    /**
     * Result codes sent back through setResult: 2 is the default when the page is closed, -10
     * means bad or missing parameters, and -11 means no Play binding channel.
     */
    private static int ErrorCode_CloseMyCard = 2;
    private static int ErrorCode_NotGooglePlayer = -11;
    private static int ErrorCode_Params = -10;
    /**
     * Country codes that countryurlswitch matches exactly; any other value falls back to TW.
     */
    public static String SG = "SG";
    public static String TH = "TH";
    public static String TW = "TW";
    public static final String TYPE_SMALL_PAYMENT = "type_small_payment";
    /**
     * Static and initially empty. The background thread writes it before posting the UI runnable,
     * so getRealURL reads the fetched value.
     */
    private static String advertisingid = "";
    /**
     * Bundle keys under which the result code and message are put for the caller.
     */
    public static String code = "code";
    public static String message = "message";
    private AldaTiaECPayView mainView;
    /**
     * Only getRealURL appends to it, and it is never reset, so each call adds to what earlier
     * calls built.
     */
    private StringBuilder realURLBuilder = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView, which runs later on the UI thread.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.i("AldaTiaMyCard", "version: " + AldaTiaMyCardModel.version);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        AldaTiaMyCardModel.ApiKey = b.getString(AldaTiaKeys.ApiKey.toString());
        AldaTiaMyCardModel.AppId = b.getString(AldaTiaKeys.AppID.toString());
        String country = b.getString(AldaTiaKeys.Country.toString());
        // Both checks end the activity with -10 before any network or UI work, and the return
        // stops onCreate from going on after finish.
        if (AldaTiaMyCardModel.ApiKey == null || AldaTiaMyCardModel.AppId == null) {
            Log.e("AldaTiaMyCard", "ApiKey or AppId is null");
            sendOnAldaTiaTradeMyCardFinished(ErrorCode_Params, "ApiKey or AppId is null");
            return;
        }
        // compareTo("") == 0 is true only for the empty string.
        if (AldaTiaMyCardModel.ApiKey.compareTo("") == 0 || AldaTiaMyCardModel.AppId.compareTo("") == 0) {
            Log.e("AldaTiaMyCard", "ApiKey or AppId is empty");
            sendOnAldaTiaTradeMyCardFinished(ErrorCode_Params, "ApiKey or AppId is empty");
            return;
        }
        countryurlswitch(country);
        String googlePlayLogin = getIfGooglePlayLogin(this);
        Log.i("MyCardV3", "GooglePlayLogin  " + googlePlayLogin);
        // An empty channel, which includes a missing preference, means no Play binding, so the
        // activity ends with -11 and builds no web view.
        if (googlePlayLogin.equals("")) {
            sendOnAldaTiaTradeMyCardFinished(ErrorCode_NotGooglePlayer, "Google Play Not Logined");
        } else {
            // Fetch the advertising id off the UI thread, then build the web view
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The catch covers only getIdThread and the posting of the runnable;
                    // exceptions inside the UI runnable happen later on the UI thread and are not
                    // caught here.
                    try {
                        advertisingid = getIdThread();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mainView = new AldaTiaECPayView(AldaTiaMyCardActivity.this);
                                mainView.imageButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityFinish();
                                    }
                                });
                                setContentView(mainView);
                                Intent intent = new Intent();
                                Bundle b = new Bundle();
                                b.putInt(code, ErrorCode_CloseMyCard);
                                b.putString(message, "Close MyCard");
                                intent.putExtras(b);
                                // Result code 1 with code 2 in the extras is what the caller gets
                                // if the page is closed, for example by the image button, without
                                // another result being set.
                                setResult(1, intent);
                                // Loaded after the default result, so that getRealURL's -10 for a bad uid or type
                                // stands.
                                mainView.webView.loadUrl(getRealURL());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Reads "npBindingChannel" from the private "DATA" preferences and returns "" when it is
     * absent.
     */
    public static String getIfGooglePlayLogin(Context context) {
        SharedPreferences setting = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        String bindingChannel = setting.getString("npBindingChannel", "");
        if (bindingChannel == null) {
            bindingChannel = "";
        }
        return bindingChannel;
    }

    /**
     * Reuses the launching intent, so the caller gets its own extras back alongside code and
     * message; the result code equals the error code.
     */
    private void sendOnAldaTiaTradeMyCardFinished(int resultCode, String resultMessage) {
        Intent intent = getIntent();
        Bundle b = new Bundle();
        Log.i("MyCardV3", "seted code and message " + resultCode + "  " + resultMessage);
        b.putInt(code, resultCode);
        b.putString(message, resultMessage);
        intent.putExtras(b);
        setResult(resultCode, intent);
        finish();
    }

    private void ActivityFinish() {
        finish();
    }

    /**
     * Null or empty maps to TW. Matching is case-sensitive, so "sg" also ends up with the TW URLs.
     * Example: "TH" selects the _th pair, and "JP" selects the _tw pair.
     */
    private void countryurlswitch(String country) {
        if (country == null) {
            country = TW;
        } else if (country.compareTo("") == 0) {
            country = TW;
        }
        if (country.compareTo(SG) == 0) {
            AldaTiaMyCardModel.SerialNumberURL = AldaTiaMyCardModel.SerialNumberURL_sg;
            AldaTiaMyCardModel.SmallPaymentURL = AldaTiaMyCardModel.SmallPaymentURL_sg;
            return;
        }
        if (country.compareTo(TW) == 0) {
            AldaTiaMyCardModel.SerialNumberURL = AldaTiaMyCardModel.SerialNumberURL_tw;
            AldaTiaMyCardModel.SmallPaymentURL = AldaTiaMyCardModel.SmallPaymentURL_tw;
            return;
        }
        if (country.compareTo(TH) == 0) {
            AldaTiaMyCardModel.SerialNumberURL = AldaTiaMyCardModel.SerialNumberURL_th;
            AldaTiaMyCardModel.SmallPaymentURL = AldaTiaMyCardModel.SmallPaymentURL_th;
        } else {
            country = TW;
            AldaTiaMyCardModel.SerialNumberURL = AldaTiaMyCardModel.SerialNumberURL_tw;
            AldaTiaMyCardModel.SmallPaymentURL = AldaTiaMyCardModel.SmallPaymentURL_tw;
        }
    }

    private void errorFinish() {
        Toast.makeText(this, "Error MyCard Payment Type", Toast.LENGTH_LONG).show();
        ActivityFinish();
    }

    /**
     * This blocks, so it must run off the main thread. Some failures return marker strings instead
     * of an id: "OldVersionMachine" for IOException or missing Play services, "UnknownMachine" for
     * IllegalStateException, "GoogleServiceRepair" for a repairable error.
     */
    public String getIdThread() {
        Log.i("NP", "getIdThread");
        AdvertisingIdClient.Info adInfo = null;
        String adId = "OldVersionMachine";
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
        } catch (IOException e) {
            return adId;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return "UnknownMachine";
        } catch (GooglePlayServicesNotAvailableException e) {
            return adId;
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            return "GoogleServiceRepair";
        }
        // On success the id comes from the returned Info.
        adId = adInfo.getId();
        return adId;
    }

    private String getRealURL() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        String type = b.getString("type");
        String uid = b.getString("uid");
        String serverid = b.getString(AldaTiaKeys.Serverid.toString());
        String roleid = b.getString(AldaTiaKeys.Roleid.toString());
        String order = b.getString(AldaTiaKeys.Orderid.toString());
        // Collects the query parameters; the optional server, role and order extras are added only
        // when present.
        Bundle paramBundle = new Bundle();
        paramBundle.putString("UID", uid);
        paramBundle.putString("DBVersion", "3");
        if (serverid != null) {
            paramBundle.putString("ServerID", serverid);
        }
        if (roleid != null) {
            paramBundle.putString("RoleID", roleid);
        }
        if (order != null) {
            paramBundle.putString("GameOrder", order);
        }
        // On a bad uid or type the activity is told to finish with -10, but the builder gets no
        // base URL or "?", and the loop below still appends the collected parameters.
        if (uid.isEmpty() || type.isEmpty() || (!type.equals(TYPE_SERIAL_NUMBER) && !type.equals(TYPE_SMALL_PAYMENT))) {
            sendOnAldaTiaTradeMyCardFinished(ErrorCode_Params, "Error Uid or MyCard Payment Type");
        } else {
            String url = AldaTiaMyCardModel.getTypeURL(type);
            realURLBuilder.append(url);
            realURLBuilder.append("?");
            paramBundle.putAll(AldaTiaMyCardModel.getParams(this, uid, advertisingid));
            // Drops any "type" entry merged in from getParams so that it stays out of the query.
            paramBundle.remove("type");
        }
        // Pairs are joined as key=value with "&" between them, values are appended as they are,
        // and the order is the Bundle's key order rather than insertion order. Example: with uid
        // 4006802 the query could read "UID=4006802&DBVersion=3&..." after the base URL and "?".
        Set<String> bundleKeys = paramBundle.keySet();
        Iterator<String> it = bundleKeys.iterator();
        while (it.hasNext()) {
            String bKey = it.next();
            realURLBuilder.append(bKey);
            realURLBuilder.append("=");
            realURLBuilder.append(paramBundle.getString(bKey));
            if (it.hasNext()) {
                realURLBuilder.append("&");
            }
        }
        Log.i("realURL", "Real URL: " + realURLBuilder.toString());
        return realURLBuilder.toString();
    }
}
