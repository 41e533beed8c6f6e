package com.landalia.utils;

import android.content.Context;

import com.landalia.data.Contact;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.FList;
import com.landalia.global.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** What the value-added (cloud storage) pages are given: the account's devices and phone. */
public class VasGetInfoUtils {

    /** The cloud service is offered to a signed-in account. */
    public static boolean isSupportVas() {
        return AccountPersist.getInstance().getActiveAccountInfo(MyApp.app) != null;
    }

    /** One device as JSON: id, name, type and firmware version. */
    public static String getCurDeviceInfo(Contact contact) {
        return device(contact).toString();
    }

    /** The devices the active account owns, as a JSON array. */
    public static String getVasDeviceList(Context context) {
        JSONArray list = new JSONArray();
        for (Contact c : FList.getInstance().list()) {
            if (c.getAddType() == Contact.ADD_TYPE_OWNER) {
                list.put(device(c));
            }
        }
        return list.toString();
    }

    /** The active account's phone number, or "" without one. */
    public static String getCurUserPhone(Context context) {
        Account account = AccountPersist.getInstance().getActiveAccountInfo(context);
        return account == null || account.phone == null ? "" : account.phone;
    }

    public static void updateDeviceVersion(Contact contact, String version) {
        contact.cur_version = version;
    }

    private static JSONObject device(Contact c) {
        JSONObject o = new JSONObject();
        try {
            o.put("deviceId", c.contactId);
            o.put("deviceName", c.contactName);
            o.put("deviceType", c.contactType);
            o.put("version", c.cur_version);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }
}
