package com.obvifen.x3dgame.lib;

import com.unity3d.player.UnityPlayer;

/**
 * Calls a function of the game's scripts on the engine's "GameMain" object.
 */
public class PlatformInterfaceManager {
    private static final PlatformInterfaceManager sInstance = new PlatformInterfaceManager();

    public static PlatformInterfaceManager Instance() {
        return sInstance;
    }

    public void CallScriptFunc(String function, String param) {
        UnityPlayer.UnitySendMessage("GameMain", function, param);
    }
}
