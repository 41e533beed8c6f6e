/*
 * Holds the signed-in account's details as strings, each starting as "" rather than null, so a
 * field never set reads as empty.
 */
package com.landalia.entity;

import java.io.Serializable;

/** The signed-in account, as AccountPersist stores it. */
public class Account implements Serializable {
    public String three_number = "";
    public String phone = "";
    public String email = "";
    public String sessionId = "";
    public String rCode1 = "";
    public String rCode2 = "";
    public String countryCode = "";
    public String logintype = "";
    public String wxheadimgurl = "";
    public String wxnickname = "";
    public String autoid = "";
    public String SessionId2 = "";
    public String reserve = "";
    public String nickName = "";
}
