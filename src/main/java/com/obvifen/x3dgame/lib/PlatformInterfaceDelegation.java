package com.obvifen.x3dgame.lib;

/**
 * Switches the game's scripts set for the Java side.
 */
public class PlatformInterfaceDelegation {
    /** Set by the scripts when the game handles the exit itself ("exit_game"). */
    public static boolean exit_flag = false;
}
