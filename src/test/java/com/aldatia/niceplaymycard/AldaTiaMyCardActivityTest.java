/*
 * Robolectric tests start the MyCard activity with order extras and a stored GooglePlay binding.
 * They check the page URL it opens, its result code, and the intent that the sample screen's
 * button sends. Which page opens depends on both the Country extra and the type extra.
 */
package com.aldatia.niceplaymycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.aldatia.niceplayecpay.AldaTiaKeys;
import com.obvifen.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The MyCard screen, as the payment flow and the sample screen start it. */
@RunWith(RobolectricTestRunner.class)
public class AldaTiaMyCardActivityTest {

    @Before
    public void setUp() {
        // Each test starts with a GooglePlay binding, stored fresh before every test.
        RuntimeEnvironment.getApplication().getSharedPreferences("DATA", 0).edit().putString("npBindingChannel", "GooglePlay").commit();
    }

    private static Intent payment(String country, String type) {
        Bundle b = new Bundle();
        b.putString(AldaTiaKeys.AppID.toString(), "1001");
        b.putString(AldaTiaKeys.ApiKey.toString(), "key");
        b.putString(AldaTiaKeys.Country.toString(), country);
        b.putString(AldaTiaKeys.Serverid.toString(), "7");
        b.putString(AldaTiaKeys.Roleid.toString(), "100");
        b.putString(AldaTiaKeys.Orderid.toString(), "o-1");
        b.putString("type", type);
        b.putString("uid", "9001");
        return new Intent(RuntimeEnvironment.getApplication(), AldaTiaMyCardActivity.class).putExtras(b);
    }

    /** The page the screen opens, once the device id is known. */
    private static String page(Intent intent) throws Exception {
        return Wait.forPage(Robolectric.buildActivity(AldaTiaMyCardActivity.class, intent).setup().get());
    }

    @Test
    public void countryAndTypePickThePageWithTheOrdersParameters() throws Exception {
        String serial = page(payment("SG", AldaTiaMyCardActivity.TYPE_SERIAL_NUMBER));
        assertTrue(serial, serial.startsWith(AldaTiaMyCardModel.SerialNumberURL_sg + "?"));
        // Each order extra reaches the query under its own name (uid as UID, Orderid as
        // GameOrder), beside DBVersion=3 and the app and device params.
        for (String param : new String[]{"UID=9001", "ServerID=7", "RoleID=100", "GameOrder=o-1", "DBVersion=3", "AppID=1001", "DeviceID=OldVersionMachine"}) {
            assertTrue(param, serial.contains(param));
        }
        assertTrue(page(payment("TH", AldaTiaMyCardActivity.TYPE_SMALL_PAYMENT)).startsWith(AldaTiaMyCardModel.SmallPaymentURL_th + "?"));
        assertTrue(page(payment("TW", AldaTiaMyCardActivity.TYPE_SMALL_PAYMENT)).startsWith(AldaTiaMyCardModel.SmallPaymentURL_tw + "?"));
        // A country other than SG, TH or TW (here JP) falls back to the TW pages.
        assertTrue(page(payment("JP", AldaTiaMyCardActivity.TYPE_SERIAL_NUMBER)).startsWith(AldaTiaMyCardModel.SerialNumberURL_tw + "?"));
    }

    @Test
    public void aBadTypeGivesMinusTen() throws Exception {
        // A type other than the two constants is refused, and the activity finishes with -10.
        AldaTiaMyCardActivity activity = Robolectric.buildActivity(AldaTiaMyCardActivity.class, payment("TW", "type_gift")).setup().get();
        Wait.until(activity::isFinishing);
        assertEquals(-10, shadowOf(activity).getResultCode());
    }

    @Test
    public void theSampleScreensButtonStartsIt() {
        MainActivity sample = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) sample.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        Intent started = shadowOf(sample).getNextStartedActivity();
        assertEquals(AldaTiaMyCardActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(AldaTiaMyCardActivity.TYPE_SERIAL_NUMBER, started.getStringExtra("type"));
        // The sample screen fixes its uid at 4006802 and asks for the serial-number page.
        assertEquals("4006802", started.getStringExtra("uid"));
    }
}
