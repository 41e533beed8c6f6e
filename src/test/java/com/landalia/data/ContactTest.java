/*
 * Checks Contact's rights and ability bits, its LAN address helpers, and a round trip of a contact
 * and an account through FList and AccountPersist under Robolectric's application.
 */
package com.landalia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void visitorRightsFollowThePermissionBitsOnlyWhenManaged() {
        // A visitor with no permission value can monitor. setPermission(1) turns on permission
        // management, after which monitoring needs bit 4: 1 | 1 << 4 = 17 allows it, while bit 6
        // stays unset. An owner with the same value 1 can still monitor.
        Contact c = new Contact();
        c.addType = Contact.ADD_TYPE_VISITOR;
        assertTrue(c.isCanMonitor());
        c.setPermission(1);
        assertTrue(c.isStartPermissionManage());
        assertFalse(c.isCanMonitor());
        c.setPermission(1 | 1 << 4);
        assertTrue(c.isCanMonitor());
        assertFalse(c.hasPermission(6));
        c.addType = Contact.ADD_TYPE_OWNER;
        c.setPermission(1);
        assertTrue(c.isCanMonitor());
    }

    @Test
    public void abilitiesAndLanAddress() throws Exception {
        Contact c = new Contact();
        c.contactId = "1234567";
        c.functions = 1L << 8;
        assertTrue(c.isSupportFunction(8));
        assertFalse(c.isSupportFunction(7));
        c.subType = Contact.SUBTYPE_PANORAMA_720;
        assertTrue(c.isPanorama());
        // With no address set, the IP is 0 and the IP contact id is the contactId.
        assertEquals(0, c.getDeviceIp());
        assertEquals("1234567", c.getIpContactId());
        c.ipadressAddress = InetAddress.getByName("192.168.1.23");
        assertEquals(0x1701a8c0, c.getDeviceIp());
        assertEquals("23", c.getIpMark());
        assertEquals("23", c.getIpContactId());
    }

    @Test
    public void contactsAndAccountRoundTripThroughTheStore() throws Exception {
        // The lookup depends on mThreeNum: the contact stored while it is 0811 is no longer found
        // once it changes to 0999.
        NpcCommon.mThreeNum = "0811";
        Contact c = new Contact();
        c.contactId = "1234567";
        c.contactName = "Front door";
        c.contactPassword = "enc";
        c.addType = Contact.ADD_TYPE_VISITOR;
        // 0x51 sets bits 0, 4 and 6. Function bit 40 needs the long shift 1L << 40, because an int
        // shift only uses the low five bits of the distance, so 1 << 40 would give bit 8.
        c.permission = 0x51;
        c.functions = 1L << 40;
        c.shakeHead = true;
        c.ipadressAddress = InetAddress.getByName("10.0.0.9");
        FList.getInstance().insert(c);
        c.contactName = "Back door";
        // update replaces the stored name, so the lookup returns "Back door".
        FList.getInstance().update(c);

        Contact r = FList.getInstance().isContact("1234567");
        assertEquals("Back door", r.contactName);
        assertEquals("enc", r.getPassword());
        assertEquals(0x51, r.getPermission());
        assertTrue(r.isSupportFunction(40));
        assertTrue(r.isSupportShakeHead());
        assertEquals("9", r.getIpMark());
        assertNull(FList.getInstance().isContact("7654321"));
        NpcCommon.mThreeNum = "0999";
        assertNull(FList.getInstance().isContact("1234567"));

        // No active account is found before one is set; once set, its email reads back.
        assertNull(AccountPersist.getInstance().getActiveAccountInfo(RuntimeEnvironment.getApplication()));
        Account a = new Account();
        a.three_number = "0811";
        a.email = "a@b.c";
        AccountPersist.getInstance().setActiveAccount(RuntimeEnvironment.getApplication(), a);
        assertEquals("a@b.c", AccountPersist.getInstance().getActiveAccountInfo(RuntimeEnvironment.getApplication()).email);
    }
}
