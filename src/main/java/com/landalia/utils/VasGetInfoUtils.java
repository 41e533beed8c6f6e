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

/** What the value-added service pages are told about the account and its devices. */
public class VasGetInfoUtils {

    /** The active account's devices as a JSON array of {"deviceId", "deviceName"}. */
    public static String getVasDeviceList(Context context) {
        JSONArray list = new JSONArray();
        try {
            for (Contact contact : FList.getInstance().list()) {
                list.put(new JSONObject().put("deviceId", contact.contactId).put("deviceName", contact.contactName));
            }
        } catch (JSONException e) {
            // put fails only for a non-finite number; both values are strings
        }
        return list.toString();
    }

    /** The active account's phone number, "" when it has none. */
    public static String getCurUserPhone(Context context) {
        Account account = AccountPersist.getInstance().getActiveAccountInfo(context);
        return account == null || account.phone == null ? "" : account.phone;
    }

    // ---- device settings ----

    /** The cloud service is offered to a signed-in account. */
    public static boolean isSupportVas() {
        return AccountPersist.getInstance().getActiveAccountInfo(MyApp.app) != null;
    }

    /** One device as JSON: {"deviceId", "deviceName", "version"}. */
    public static String getCurDeviceInfo(Contact contact) {
        try {
            return new JSONObject().put("deviceId", contact.contactId).put("deviceName", contact.contactName)
                    .put("version", contact.cur_version).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void updateDeviceVersion(Contact contact, String version) {
        contact.cur_version = version;
    }
}
