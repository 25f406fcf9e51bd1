/*
 * Robolectric tests run the ECPay activity against a local check server, whose URL replaces
 * NPPAYHttpClient.ECPaymentURL_tw for each test and is put back afterwards. Each test builds the
 * order extras and starts the activity. It then reads the outcome from the page loaded, the check
 * URL logged under NPPAYhttpLog, the result code and intent, or the last toast. Stored preferences
 * hold the sign-in SDK's player, so editing them between starts changes what the check sends.
 */
package com.aldatia.niceplayecpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.obvifen.testing.Wait;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import paymentserver.ECPayCheckServer;

/** The ECPay screen against the payment server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AldaTiaECPayActivityTest {
    /**
     * Kept so that tearDown can restore the static URL that setUp overwrites; otherwise later
     * tests would reach a stopped server.
     */
    private final String realUrl = NPPAYHttpClient.ECPaymentURL_tw;
    private ECPayCheckServer server;

    @Before
    public void setUp() throws Exception {
        server = new ECPayCheckServer();
        NPPAYHttpClient.ECPaymentURL_tw = server.checkUrl();
        // What the sign-in SDK keeps of a player logged in with Google Play.
        RuntimeEnvironment.getApplication().getSharedPreferences("DATA", 0).edit().putString("npBindingChannel", "GooglePlay")
                .putString("npLanguage", "1").putString("npOpenID", "g-42").commit();
    }

    @After
    public void tearDown() {
        server.stop();
        NPPAYHttpClient.ECPaymentURL_tw = realUrl;
    }

    private static Intent order(String uid, String order, String item) {
        Bundle b = new Bundle();
        b.putString(AldaTiaKeys.AppID.toString(), "1001");
        b.putString(AldaTiaKeys.ApiKey.toString(), "key");
        b.putString(AldaTiaKeys.User_ID_9s.toString(), uid);
        b.putString(AldaTiaKeys.Serverid.toString(), "7");
        b.putString(AldaTiaKeys.Roleid.toString(), "100");
        b.putString(AldaTiaKeys.Orderid.toString(), order);
        b.putString(AldaTiaKeys.Itemid.toString(), item);
        return new Intent(RuntimeEnvironment.getApplication(), AldaTiaECPayActivity.class).putExtras(b);
    }

    private static AldaTiaECPayActivity start(Intent intent) {
        return Robolectric.buildActivity(AldaTiaECPayActivity.class, intent).setup().get();
    }

    /**
     * Keeps the last log line under the tag that starts with "get url = ", so after several starts
     * it is the newest check, or "" when there is none.
     */
    private static String lastCheckUrl() {
        String url = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NPPAYhttpLog")) {
            if (item.msg.startsWith("get url = ")) {
                url = item.msg;
            }
        }
        return url;
    }

    @Test
    public void eachOrderIsCheckedAndItsPaymentPageShown() throws Exception {
        AldaTiaECPayActivity first = start(order("9001", "o-1", "gem60"));
        assertTrue(Wait.forPage(first).endsWith("/ECPayment/Page?AppID=1001&UID=9001&GameOrder=o-1&ItemID=gem60"));
        String check = lastCheckUrl();
        // npLanguage "1" is sent as zh-TW, and the npOpenID stored in setUp goes out with the
        // GooglePlay channel; DeviceID is OldVersionMachine.
        assertTrue(check, check.contains("Language=zh-TW") && check.contains("OpenID=g-42&OpenIDChannel=GooglePlay")
                && check.endsWith("DeviceID=OldVersionMachine"));
        // Once the page shows, the result is already set: code 1, extra code 2 and message "Close
        // ECPayment".
        assertEquals(1, shadowOf(first).getResultCode());
        assertEquals(2, shadowOf(first).getResultIntent().getIntExtra("code", 0));
        assertEquals("Close ECPayment", shadowOf(first).getResultIntent().getStringExtra("message"));

        // With the Google id removed and a Facebook id stored, the next check sends fb-7 under
        // channel FB.
        RuntimeEnvironment.getApplication().getSharedPreferences("DATA", 0).edit().remove("npOpenID").putString("npFBOpenID", "fb-7").commit();
        AldaTiaECPayActivity second = start(order("9002", "o-2", "gem300"));
        assertTrue(Wait.forPage(second).endsWith("UID=9002&GameOrder=o-2&ItemID=gem300"));
        assertTrue(lastCheckUrl().contains("OpenID=fb-7&OpenIDChannel=FB"));
    }

    @Test
    public void keysAndBindingAreCheckedFirst() {
        Intent noKey = order("9001", "o-1", "gem60");
        noKey.removeExtra(AldaTiaKeys.ApiKey.toString());
        AldaTiaECPayActivity missing = start(noKey);
        assertTrue(missing.isFinishing());
        // A missing ApiKey finishes the activity straight away with -10, without waiting for any
        // check.
        assertEquals(-10, shadowOf(missing).getResultCode());

        // With no binding channel stored, the result is -11 and its message names the missing
        // Google Play login.
        RuntimeEnvironment.getApplication().getSharedPreferences("DATA", 0).edit().remove("npBindingChannel").commit();
        AldaTiaECPayActivity unbound = start(order("9001", "o-1", "gem60"));
        assertEquals(-11, shadowOf(unbound).getResultCode());
        assertEquals("Google Play Not Logined", shadowOf(unbound).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void anyOtherAnswerToastsAndCloses() throws Exception {
        // An empty ItemID ends in the toast "UID and ItemID are required" once the check has been
        // answered.
        AldaTiaECPayActivity refused = start(order("9001", "o-1", ""));
        Wait.until(refused::isFinishing);
        assertEquals("UID and ItemID are required", ShadowToast.getTextOfLatestToast());

        // A 500 status toasts the fixed text shown, while a 200 whose body cannot be parsed toasts
        // DataParseError.
        assertEquals("連線回傳", answerFrom(500, "down"));
        assertEquals("DataParseError", answerFrom(200, "<html>maintenance</html>"));
    }

    /** The toast after a faulty server answered the check with this status and body. */
    private String answerFrom(int status, String body) throws Exception {
        // Port 0 on loopback lets the system pick a free port, which is read back through
        // getAddress to build the URL.
        HttpServer faulty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        faulty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, body.length());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body.getBytes());
            }
        });
        faulty.start();
        NPPAYHttpClient.ECPaymentURL_tw = "http://127.0.0.1:" + faulty.getAddress().getPort() + "/check?";
        try {
            AldaTiaECPayActivity activity = start(order("9001", "o-1", "gem60"));
            Wait.until(activity::isFinishing);
            return ShadowToast.getTextOfLatestToast();
        } finally {
            // stop(0) closes at once, and it sits in finally so that a failed start still frees
            // the port.
            faulty.stop(0);
        }
    }
}
