package com.landalia.global;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.landalia.data.Contact;
import com.landalia.data.DataManager;

import java.util.List;

/** The contacts of the active account, read from and written to DataManager. */
public class FList {
    private static FList instance;

    public static synchronized FList getInstance() {
        if (instance == null) {
            instance = new FList();
        }
        return instance;
    }

    public List<Contact> list() {
        return DataManager.findContactsByActiveUser(MyApp.app, NpcCommon.mThreeNum);
    }

    /** The contact with this device id, or null when the account has none. */
    public Contact isContact(String contactId) {
        if (contactId == null) {
            return null;
        }
        return DataManager.findContactByActiveUserAndContactId(MyApp.app, NpcCommon.mThreeNum, contactId);
    }

    /** Saves a new contact under the active account. */
    public void insert(Contact contact) {
        contact.activeUser = NpcCommon.mThreeNum;
        DataManager.insertContact(MyApp.app, contact);
    }

    public void update(Contact contact) {
        contact.activeUser = NpcCommon.mThreeNum;
        DataManager.updateContact(MyApp.app, contact);
    }

    /** Whether the phone is joined to this device's own hotspot ("GW_AP_" + id). */
    public boolean isApMode(String contactId) {
        WifiManager wifi = (WifiManager) MyApp.app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return false;
        }
        return info.getSSID().replace("\"", "").equals("GW_AP_" + contactId);
    }
}
