/*
 * Declares twelve named key constants; the enum holds no values or behavior.
 */
package com.aldatia.niceplayecpay;

public enum AldaTiaKeys {
	AppID,
	ApiKey,
	State,
	User_ID_9s,
	Serverid,
	Orderid,
	Roleid,
	Itemid,
	Openid,
	OpenIDChannel,
	Role,
	Country;
}
