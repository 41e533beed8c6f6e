/*
 * Checks that MainActivity lists only the contacts of the account in NpcCommon.mThreeNum and that
 * it reloads its list when ACTION_REFRESH_CONTACTS is broadcast. The test inserts contacts into
 * FList while switching mThreeNum, and relies on each insert being tied to the account current at
 * that moment.
 */
package com.landalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Sets only the id and the name; the list shows nothing else.
     */
    private static Contact contact(String id, String name) {
        Contact c = new Contact();
        c.contactId = id;
        c.contactName = name;
        return c;
    }

    @Test
    public void launcherListsTheAccountsContactsAndReloadsOnBroadcast() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        NpcCommon.mThreeNum = "0811";
        FList.getInstance().insert(contact("1234567", "Front door"));
        // This contact belongs to account 0999. mThreeNum is set back to 0811 before the screen
        // opens, so only one row is expected.
        NpcCommon.mThreeNum = "0999";
        FList.getInstance().insert(contact("7654321", "Other account's"));
        NpcCommon.mThreeNum = "0811";

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_contacts);
        assertEquals(1, list.getAdapter().getCount());
        // Each list item is the string "name (id)".
        assertEquals("Front door (1234567)", list.getAdapter().getItem(0));

        FList.getInstance().insert(contact("2222222", "Garage"));
        // The receiver runs only once the looper is drained. Until then the list still shows the
        // old count.
        a.sendBroadcast(new Intent(MainActivity.ACTION_REFRESH_CONTACTS));
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getCount());
    }
}
