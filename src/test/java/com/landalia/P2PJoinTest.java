/*
 * Drives P2PHandler the way the app's screens do and checks the broadcasts that come back, in the
 * order they arrive. Before each test, listen() registers one application-wide receiver for eleven
 * actions under the com.landalia.cotpro prefix, and every delivered intent is appended to got.
 * next() runs the main looper, then pops the oldest intent and checks its action. Each test must
 * therefore consume broadcasts in exactly the order they are sent, and any left over remain in
 * got.
 */
package com.landalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.p2p.core.P2PHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Through MyApp's listeners, the stand-in cameras' answers reach receivers as the screens' broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class P2PJoinTest {
    /**
     * Filled only by the receiver, on the main looper, in delivery order; next() consumes it from
     * the front.
     */
    private final List<Intent> got = new ArrayList<>();

    @Before
    public void listen() {
        Context app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{"P2P_ACCEPT", "P2P_READY", "P2P_REJECT", "P2P_MONITOR_NUMBER_CHANGE",
                "ACK_RET_CHECK_PASSWORD", "ACK_RET_GET_NPC_SETTINGS", "RET_GET_NET_TYPE",
                "RET_SET_REMOTE_DEFENCE", "RET_GET_REMOTE_DEFENCE", "RET_SET_RECORD_TYPE", "RET_GET_RECORD_TYPE"})
            filter.addAction("com.landalia.cotpro." + a);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);
    }

    private Intent next(String action) {
        // Answers are posted rather than delivered inside the call, so pending broadcasts only run
        // here; if none arrived, remove(0) throws and fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = got.remove(0);
        assertEquals("com.landalia.cotpro." + action, i.getAction());
        return i;
    }

    @Test
    public void callIsAcceptedThenReadyOrRejected() {
        P2PConnect.setCurrent_state(1);
        P2PHandler.getInstance().call("123456", true, 1, "1001", "", "", 7, "1001", 0, 0, 0, 0, 0);
        // Proves the accept is queued: nothing reaches got until next() idles the looper.
        assertTrue("answered inside the call", got.isEmpty());
        assertArrayEquals(new int[]{1, 0}, next("P2P_ACCEPT").getIntArrayExtra("type"));
        P2PHandler.getInstance().accept(1, 0);
        next("P2P_READY");
        // After accept(1, 0), READY is followed by a monitor-count change whose number extra is 1.
        assertEquals(1, next("P2P_MONITOR_NUMBER_CHANGE").getIntExtra("number", -1));

        P2PHandler.getInstance().call("654321", true, 1, "1001", "", "", 7, "1001", 0, 0, 0, 0, 0);
        assertEquals(0, next("P2P_REJECT").getIntExtra("code", -1));
        P2PConnect.setCurrent_state(1);
        // Same password and state as the first call, but device 1003 is answered with reject code
        // 3.
        P2PHandler.getInstance().call("123456", true, 1, "1003", "", "", 7, "1003", 0, 0, 0, 0, 0);
        assertEquals(3, next("P2P_REJECT").getIntExtra("code", -1));
    }

    @Test
    public void wrongPasswordGetsAck9999AndNoAnswer() {
        // Password "1" is wrong: the ack carries 9999 and echoes the device id.
        P2PHandler.getInstance().checkPassword("1001", "1", 0);
        Intent ack = next("ACK_RET_CHECK_PASSWORD");
        assertEquals(9999, ack.getIntExtra("result", -1));
        assertEquals("1001", ack.getStringExtra("deviceId"));
        P2PHandler.getInstance().getNpcSettings("1001", "1", 0);
        assertEquals(9999, next("ACK_RET_GET_NPC_SETTINGS").getIntExtra("result", -1));
        // A wrong password yields only the acks, with no RET_ answer after them.
        assertTrue(got.isEmpty());
    }

    @Test
    public void setThenGetAnswersTheNewValue() {
        // The new value given by the set call is echoed by the get that follows; the set itself
        // reports state 0.
        P2PHandler.getInstance().setRemoteDefence("1001", "123456", 1, 0);
        assertEquals(0, next("RET_SET_REMOTE_DEFENCE").getIntExtra("state", -1));
        P2PHandler.getInstance().getRemoteDefence("1001", "123456", 0);
        Intent defence = next("RET_GET_REMOTE_DEFENCE");
        assertEquals("1001", defence.getStringExtra("contactId"));
        assertEquals(1, defence.getIntExtra("state", -1));

        P2PHandler.getInstance().setRecordType("1001", "123456", 2, 0);
        assertEquals(0, next("RET_SET_RECORD_TYPE").getIntExtra("result", -1));
        // With the right password, one settings request produces four broadcasts in a fixed order,
        // and the record type among them is the 2 set just before.
        P2PHandler.getInstance().getNpcSettings("1001", "123456", 0);
        next("ACK_RET_GET_NPC_SETTINGS");
        next("RET_GET_NET_TYPE");
        next("RET_GET_REMOTE_DEFENCE");
        assertEquals(2, next("RET_GET_RECORD_TYPE").getIntExtra("type", -1));
    }
}
