package com.landalia.syncdevice;

import com.landalia.data.Contact;
import com.landalia.global.FList;

/** Keeps a changed device (contact) in the account's device list. */
public class NetDeviceOptioner {
    private static NetDeviceOptioner instance;

    public static synchronized NetDeviceOptioner getInstance() {
        if (instance == null) {
            instance = new NetDeviceOptioner();
        }
        return instance;
    }

    /** Saves the contact (password, defence state, modify time ...) under the active account. */
    public void modifyDevice(Contact contact) {
        FList.getInstance().update(contact);
    }
}
