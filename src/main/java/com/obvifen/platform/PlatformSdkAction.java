/*
 * Defines integer codes for platform SDK actions, plus a map from each code's name string to its
 * value, so a caller holding an action name can look up its code. The map's fourteen keys spell
 * the constant names exactly, case included, and cover every constant from 1 to 14.
 */
package com.obvifen.platform;

import java.util.HashMap;

public class PlatformSdkAction {
    public final static int Level_Change = 1;
    public final static int Role_Name = 2;
    public final static int Server_Id = 3;
    public final static int Create_Role_Time = 4;
    public final static int Show_Webus_Ques = 5;

    //Show svip page
    public final static int Show_Svip_Page = 6;
    public final static int Webus_Switch = 7;
    public final static int Show_Webus_Chat = 8;
    public final static int Action_Check_Anti = 9;
    public final static int Action_Open_Realview = 10;
    public final static int Action_Select_Server = 11;
    public final static int Level_Change_Action = 12;
    public final static int Action_Qd_On_Webus = 13;
    public final static int total_pay_quantity = 14;

    /**
     * Filled by the instance initializer of an anonymous HashMap subclass. get on an unknown name
     * returns null, which throws if unboxed straight into an int. The field is public and not
     * final, so any code can replace or change it.
     */
    public static HashMap<String, Integer> sHashMap = new HashMap<String, Integer>(){
        {
            put("Level_Change", Level_Change);
            put("Level_Change_Action", Level_Change_Action);
            put("Role_Name", Role_Name);
            put("Server_Id", Server_Id);
            put("Create_Role_Time", Create_Role_Time);
            put("Show_Webus_Ques", Show_Webus_Ques);
            put("Show_Svip_Page", Show_Svip_Page);
            put("Webus_Switch", Webus_Switch);
            put("Show_Webus_Chat", Show_Webus_Chat);
            put("Action_Check_Anti", Action_Check_Anti);
            put("Action_Open_Realview", Action_Open_Realview);
            put("Action_Select_Server", Action_Select_Server);
            put("Action_Qd_On_Webus", Action_Qd_On_Webus);
            put("total_pay_quantity", total_pay_quantity);
        }
    };
}
