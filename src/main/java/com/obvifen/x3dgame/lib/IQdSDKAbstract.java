/*
 * A platform SDK implements this contract, and the game activity and scripts reach it through
 * PlatformHelper.getSdk. The activity's lifecycle forwards land on hooks with empty default
 * bodies, except destruction, which each implementation must supply. The remaining methods are
 * abstract and cover login, payment, user info and the game's task and reward events.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * What the game (its activity and its scripts) asks of a platform SDK. The lifecycle hooks do
 * nothing unless the platform needs them.
 */
public abstract class IQdSDKAbstract {

    public abstract void _Qdinit(Activity context);

    public abstract boolean _QdisSdkQuit();

    public abstract void _Qdexit();

    public void _QdonStart() {
    }

    public void _QdonStop() {
    }

    public void _QdonRestart() {
    }

    public void _QdonResume() {
    }

    public void _QdonPause() {
    }

    public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void _QdonNewIntent(Intent intent) {
    }

    /**
     * Unlike the other lifecycle hooks this one is abstract, so each SDK must handle the call that
     * X3DGameActivity makes before its super.onDestroy.
     */
    public abstract void _QdonDestory();

    /**
     * The quit work arrives as a Runnable for the SDK to run when it chooses, while _QdisSdkQuit
     * only answers with a boolean.
     */
    public abstract void _QddoSdkQuit(Runnable run);

    public abstract void _QdopenLogin();

    public abstract void _Qdlogin(String user_account, String passwd, String msg, Object object);

    public abstract void _Qdlogout(String username);

    public abstract int _QdgetLoginState(String userAccount);

    public abstract String _QdgetError(String account);

    public abstract String _QdgetChannelId();

    public abstract String _QdgetPlatformAppId();

    public abstract void _QdSendStatistic(String type, String msg);

    public abstract void _QdopenUserPanel();

    /**
     * The whole order comes in one call: int ids and amounts, the player, server and role names,
     * the currency name with its float exchange rate, and three free extra strings.
     */
    public abstract void _QdopenPay(int chargeId, int amount, int price, int pid, int sid, int rid, String platformUserId,
                                    String platformUserName, String serverName, String moneyName, float exchange, String roleName,
                                    String extra, String ext1, String ext2, String ext3);

    public abstract void _QdplayAnimation();

    public abstract void _QdsetUserInfo(int pid, int sid, int roleId, String platformUserId, String platformUserName, String zoneName, String roleName, int roleLevel, String photoUrl);

    public abstract void _QdshowDialog(String pTitle, String pMessage);

    public abstract void _QdAssociateAccount();

    public abstract void _QdLogoutOrBind();

    public abstract void _QdOfficialAccount();

    public abstract void _QdUserRating();

    public abstract void _QdNewPlayerTask(String taskcode);

    public abstract void _QdPlayerTask(String taskcode);

    /**
     * These event methods each take their data as a single string that the implementation parses.
     */
    public abstract void _QdReceiveGold(String listmapjson);

    public abstract void _QdEveryDaySign(String listmapjson);

    public abstract void _QdFirstRecharge(String listmapjson);

    public abstract void _QdShowVipDialog(String listmapjson);

    public abstract void _QdFirstCreateRole(String listmapjson);
}
