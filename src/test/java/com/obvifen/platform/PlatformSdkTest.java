/*
 * Checks the platform bridge by reading what it leaves in the Robolectric log rather than its
 * return values. Messages under CommonSdk that start with "doCallFunc " record each request
 * forwarded to the SDK as a code followed by its parameters. UnityPlayer messages record each call
 * into the game script as GameMain.function(argument). Each test starts from a freshly set-up
 * MainActivity and an emptied log, drives the bridge through its methods or its callback, and
 * compares the resulting codes or script calls. The helpers build on each other: logs collects one
 * tag, sdkCalls and codes narrow it to forwarded requests, and script and scriptArg read the
 * script side.
 */
package com.obvifen.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.obvifen.x3dgame.MainActivity;
import com.obvifen.x3dgame.lib.PlatformHelper;
import com.obvifen.x3dgame.lib.PlatformInterfaceDelegation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** The bridge as the game screen creates it, driven the way the game's scripts drive it. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {
    private ActivityController<MainActivity> controller;
    /**
     * Reassigned in setUp, so each test works with the bridge its own activity put in place.
     */
    private PlatformSdk sdk;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the bridge exists before
        // getSdk is read; the cast fails the test if the helper holds another implementation.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        sdk = (PlatformSdk) PlatformHelper.getSdk();
        // Clearing after setup keeps whatever the activity forwarded while starting out of every
        // later codes() or script() comparison, so each list starts empty.
        ShadowLog.clear();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What reached the SDK: "code params". */
    private static List<String> sdkCalls() {
        List<String> calls = new ArrayList<String>();
        for (String msg : logs("CommonSdk")) {
            // Only forwarded-request lines count, and the prefix is cut with its space, so
            // "doCallFunc 168 {json=...}" becomes "168 {json=...}".
            if (msg.startsWith("doCallFunc ")) {
                calls.add(msg.substring("doCallFunc ".length()));
            }
        }
        return calls;
    }

    private static List<String> codes() {
        List<String> codes = new ArrayList<String>();
        for (String call : sdkCalls()) {
            // The code is the text before the first space, so "168 {json={\"t\":7}}" yields "168".
            codes.add(call.split(" ")[0]);
        }
        return codes;
    }

    private static List<String> script() {
        return logs("UnityPlayer");
    }

    private static String scriptArg(String function) {
        for (String msg : script()) {
            String prefix = "GameMain." + function + "(";
            // The first matching call wins; the prefix and the last character, taken as the
            // closing parenthesis, are removed, so "GameMain.exit_game()" gives "".
            if (msg.startsWith(prefix)) {
                return msg.substring(prefix.length(), msg.length() - 1);
            }
        }
        // Failing here, with the whole script log in the message, turns a missing call into a
        // readable assertion error instead of a later null comparison.
        throw new AssertionError(function + " not called: " + script());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // For this exact sequence of transitions, the ten codes asserted below must appear in
        // exactly that order; any change in what the bridge reports, or when, fails the test.
        controller.pause().stop().restart().resume().newIntent(new Intent("push"));
        // Delivers an activity result with request code 7 and result code 1 straight to the
        // activity, between the two lifecycle runs.
        org.robolectric.Shadows.shadowOf(controller.get()).callOnActivityResult(7, 1, null);
        controller.pause().stop().destroy();
        assertEquals(List.of("1001", "1006", "1007", "1005", "1000", "1008", "1003", "1001", "1006", "1002"), codes());
        // Index 6 is the seventh forwarded call, and it must carry the request code passed to
        // callOnActivityResult above.
        assertTrue(sdkCalls().get(6).contains("requestCode=7"));
    }

    @Test
    public void loginHandsTheSortedSignedListToTheScript() throws Exception {
        // Three opening calls are expected to forward exactly two requests, 18 then 3, and to log
        // the cancel message twice.
        sdk._QdopenLogin();
        sdk._QdPreOpenLogin();
        sdk._QdPreOpenLogin();
        assertEquals(List.of("18", "3"), codes());
        assertEquals(2, logs("GamePlatform").stream().filter(m -> m.equals("sdk do login cancel")).count());

        // Each login is expected to produce one loginResult script call and nothing else, since
        // every script message is parsed as one below and exactly two must result.
        sdk._Qdlogin("alice", "pw", "", null);
        sdk._Qdlogin("bob", "pw", "", null);
        List<JSONArray> lists = new ArrayList<JSONArray>();
        for (String msg : script()) {
            // Strips "GameMain.loginResult(" and the closing parenthesis and reads the data array,
            // a flat list alternating key and value.
            lists.add(new JSONObject(msg.substring("GameMain.loginResult(".length(), msg.length() - 1)).getJSONArray("data"));
        }
        assertEquals(2, lists.size());
        for (JSONArray list : lists) {
            StringBuilder values = new StringBuilder();
            String previousKey = "";
            // The bound length - 2 leaves out the final pair, which is checked separately as the
            // signature; for [a, 1, b, 2, sign, h] the loop visits a and b and collects "12".
            for (int i = 0; i < list.length() - 2; i += 2) {
                // Starting from "" and requiring a strictly greater key each time means keys must
                // be non-empty, ascending and free of duplicates.
                assertTrue(list.getString(i).compareTo(previousKey) > 0);
                previousKey = list.getString(i);
                values.append(list.getString(i + 1));
            }
            assertEquals("sign", list.getString(list.length() - 2));
            // The signature is the MD5 of the values joined in key order with no separator, using
            // the default charset; %032x keeps leading zeros so the hex is always 32 characters.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(values.toString().getBytes());
            assertEquals(String.format("%032x", new BigInteger(1, md5)), list.getString(list.length() - 1));
        }
        assertTrue(lists.get(0).toString().contains("\"alice\""));
        // Two identical lists would both pass the sign check, so the logins are compared directly.
        assertNotEquals(lists.get(0).toString(), lists.get(1).toString());
    }

    @Test
    public void logoutClearsTheRoleSoTheNextRoleInfoEntersTheServerAgain() {
        // The second call changes only the level, from 3 to 4, and must forward nothing, so 2101
        // appears once until _Qdlogout forwards 10; after that the same user's next role is
        // reported again.
        sdk._QdsetUserInfo(1, 7, 100, "u1", "alice", "", "hero", 3, "");
        sdk._QdsetUserInfo(1, 7, 100, "u1", "alice", "", "hero", 4, "");
        sdk._Qdlogout("alice");
        sdk._QdsetUserInfo(1, 8, 101, "u1", "alice", "east", "hero2", 1, "");
        assertEquals(List.of("2101", "10", "2101"), codes());
        // The first role had an empty server name, so the server id 7 followed by 服 is expected in
        // its place; the third call's name east is passed as given.
        assertTrue(sdkCalls().get(0).contains("serverName=7服"));
        assertTrue(sdkCalls().get(2).contains("serverName=east"));
        // Logging out is expected to call logoutCallback in the script with an empty argument.
        assertEquals("", scriptArg("logoutCallback"));
    }

    @Test
    public void queries() {
        // The login state query returns 0 and forwards code 12, while the channel and app id
        // queries forward nothing.
        assertEquals(0, sdk._QdgetLoginState("alice"));
        assertEquals(List.of("12"), codes());
        assertEquals("gp_tw", sdk._QdgetChannelId());
        assertEquals("1001", sdk._QdgetPlatformAppId());
    }

    @Test
    public void payHandsEveryOrderFieldAsStringsAndStaysUnpaid() {
        // Numbers must arrive in their string forms, 2.5f as 2.5, and the description is amount
        // followed by money name: 60 and 元宝 give 60元宝.
        sdk._QdopenPay(5, 60, 30, 1, 7, 100, "u1", "alice", "east", "元宝", 2.5f, "hero", "x", "e1", "e2", "e3");
        String call = sdkCalls().get(0);
        for (String field : new String[]{"chargeId=5", "amount=60", "price=30", "pid=1", "sid=7", "rid=100", "platformUserId=u1",
                "platformUserName=alice", "serverName=east", "moneyName=元宝", "exchange=2.5", "roleName=hero", "extra=x",
                "ext1=e1", "ext2=e2", "ext3=e3", "description=60元宝", "gameName=紫青双剑"}) {
            assertTrue(field, call.contains(field));
        }
        // The request goes out under code 7, with the parameters after the space.
        assertTrue(call.startsWith("7 "));
        // Opening the payment alone must not call into the script.
        assertTrue(script().isEmpty());
    }

    @Test
    public void statisticsByName() {
        // The first payload lacks its closing brace and the last name has no handler; before any
        // user info is set, none of these three may forward anything, and the unknown name is
        // logged under the class name tag.
        sdk._QdSendStatistic("Level_Change_Action", "{\"role_level\":\"1\"");
        sdk._QdSendStatistic("Level_Change_Action", level("1"));
        sdk._QdSendStatistic("No_Such_Statistic", "");
        assertTrue(codes().isEmpty());
        assertTrue(logs(PlatformSdk.class.getName()).contains("_QdSendStatistic have no this key"));

        // These eight calls yield seven codes, so one of them forwards nothing; index 0 already
        // carries the creation time passed to Create_Role_Time, index 5 the level 9, and index 6
        // the page from the Webus JSON.
        sdk._QdsetUserInfo(1, 7, 100, "u1", "alice", "east", "hero", 1, "");
        sdk._QdSendStatistic("Create_Role_Time", "1700000000");
        sdk._QdSendStatistic("Action_Check_Anti", "");
        sdk._QdSendStatistic("Action_Open_Realview", "");
        sdk._QdSendStatistic("Action_Select_Server", "");
        sdk._QdSendStatistic("Level_Change_Action", level("1"));
        sdk._QdSendStatistic("Level_Change_Action", level("9"));
        sdk._QdSendStatistic("Action_Qd_On_Webus", "{\"page\":\"faq\"}");
        assertEquals(List.of("2101", "4002", "4003", "4001", "2001", "2002", "1100"), codes());
        assertTrue(sdkCalls().get(0).contains("roleCTime=1700000000"));
        assertTrue(sdkCalls().get(5).contains("roleLevel=9"));
        assertTrue(sdkCalls().get(6).contains("page=faq"));
    }

    private static String level(String level) {
        // Every role field is a string, and only role_level varies between calls.
        return "{\"server_name\":\"east\",\"role_name\":\"hero\",\"platform_id\":\"u1\",\"server_id\":\"7\","
                + "\"role_create_time\":\"1700000000\",\"role_id\":\"100\",\"plat_user_name\":\"alice\",\"role_level\":\"" + level + "\"}";
    }

    @Test
    public void panelsReachTheSdkWithTheirJson() {
        // Each panel method forwards exactly one code, in call order; those taking JSON pass it
        // unchanged as the json parameter, as the last call shows.
        sdk._QdopenUserPanel();
        sdk._QdAssociateAccount();
        sdk._QdLogoutOrBind();
        sdk._QdOfficialAccount();
        sdk._QdUserRating();
        sdk._QdNewPlayerTask("{\"t\":1}");
        sdk._QdPlayerTask("{\"t\":2}");
        sdk._QdReceiveGold("{\"t\":3}");
        sdk._QdEveryDaySign("{\"t\":4}");
        sdk._QdFirstRecharge("{\"t\":5}");
        sdk._QdShowVipDialog("{\"t\":6}");
        sdk._QdFirstCreateRole("{\"t\":7}");
        assertEquals(List.of("9", "51", "53", "52", "50", "21", "23", "22", "165", "166", "167", "168"), codes());
        assertEquals("168 {json={\"t\":7}}", sdkCalls().get(11));
    }

    @Test
    public void quitAsksTheGameOrShowsTheConfirmDialog() {
        // exit_flag is static and seen by every other test, so finally resets it even if the call
        // throws.
        PlatformInterfaceDelegation.exit_flag = true;
        try {
            // With the flag set, quitting is left to the game: the script receives exit_game with
            // an empty argument.
            sdk._QddoSdkQuit(null);
        } finally {
            PlatformInterfaceDelegation.exit_flag = false;
        }
        assertEquals("", scriptArg("exit_game"));

        // With the flag clear, the bridge shows its own confirmation dialog instead; both calls
        // still forward 17, and the script log keeps only the earlier exit_game.
        sdk._QddoSdkQuit(null);
        assertEquals(List.of("17", "17"), codes());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否确认退出游戏", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        assertEquals(1, script().size());
    }

    @Test
    public void sdkEventsReachTheScript() throws Exception {
        Bundle log = new Bundle();
        // This bundle is expected to reach LogBySDK as (key:value) groups in the order ip, tag,
        // step, log.
        log.putString("ip", "127.0.0.1");
        log.putString("tag", "net");
        log.putString("step", "2");
        log.putString("log", "ok");
        sdk.callback.commonCallFunc(6000, 0, "", log);
        Bundle select = new Bundle();
        select.putString("canselect", "1");
        sdk.callback.commonCallFunc(2001, 0, "", select);
        sdk.callback.commonCallFunc(2001, 0, "", null);
        sdk.callback.commonCallFunc(3001, 0, "", null);
        Bundle account = new Bundle();
        account.putString("result", "success");
        account.putString("account", "guest42");
        sdk.callback.commonCallFunc(3002, 0, "", account);
        sdk.callback.commonCallFunc(3200, 0, "", null);
        Bundle anti = new Bundle();
        anti.putString("datatocp", "{\"age\":17}");
        anti.putString("user_type", "minor");
        sdk.callback.commonCallFunc(5001, 0, "", anti);
        // The same bundle is sent again with a datatocp that is not JSON.
        anti.putString("datatocp", "not json");
        sdk.callback.commonCallFunc(5001, 0, "", anti);

        // The whole script log must equal these six calls in this order, so two of the eight
        // callbacks must send nothing to the script. The calls carrying JSON are matched against
        // the argument they actually received and checked field by field below.
        assertEquals(List.of("GameMain.LogBySDK((ip:127.0.0.1)(tag:net)(step:2)(log:ok))", "GameMain.selectS_call(1)",
                "GameMain.done_rating_gift(null)", scriptCallOf("receive_account"), "GameMain.AldaTiaRequestReward(null)",
                scriptCallOf("Anti_Turn_Mess")), script());
        JSONObject received = new JSONObject(scriptArg("receive_account"));
        assertEquals("guest42", received.getString("account"));
        // The account JSON is expected to carry secret "error" next to the account name.
        assertEquals("error", received.getString("secret"));
        JSONObject antiJson = new JSONObject(scriptArg("Anti_Turn_Mess"));
        // Anti_Turn_Mess receives the datatocp JSON with user_type added as a field.
        assertEquals(17, antiJson.getInt("age"));
        assertEquals("minor", antiJson.getString("user_type"));
    }

    private static String scriptCallOf(String function) {
        // Rebuilds a call from the argument actually logged, so the list above fixes its position
        // without fixing its text.
        return "GameMain." + function + "(" + scriptArg(function) + ")";
    }
}
