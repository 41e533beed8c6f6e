package com.landalia.global;

import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.utils.WifiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The contacts of the active account, read from and written to DataManager. */
public class FList {
    private static FList instance;
    /** The devices' online state as the P2P network last told it (not stored). */
    private final Map<String, Integer> onlineStates = new HashMap<String, Integer>();

    public static synchronized FList getInstance() {
        if (instance == null) {
            instance = new FList();
        }
        return instance;
    }

    public List<Contact> list() {
        List<Contact> list = DataManager.findContactsByActiveUser(MyApp.app, NpcCommon.mThreeNum);
        for (Contact c : list) {
            withState(c);
        }
        return list;
    }

    /** Device contactId is online (1) or offline (0), as the P2P network tells it. */
    public synchronized void setOnlineState(String contactId, int state) {
        onlineStates.put(contactId, state);
    }

    private synchronized Contact withState(Contact c) {
        if (c != null && onlineStates.containsKey(c.contactId)) {
            c.onLineState = onlineStates.get(c.contactId);
        }
        return c;
    }

    /** The contact with this device id, or null when the account has none. */
    public Contact isContact(String contactId) {
        if (contactId == null) {
            return null;
        }
        return withState(DataManager.findContactByActiveUserAndContactId(MyApp.app, NpcCommon.mThreeNum, contactId));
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
        return WifiUtils.getInstance().getConnectWifiName().equals("GW_AP_" + contactId);
    }
}
