/*
 * Drives MainControlActivity's network and record pages for cameras whose behaviour is fixed per
 * id. 1001 answers normally, 1003 never confirms a change, 1005 has a USB store and no network,
 * and 1002 has no SD card. open builds a contact and launches the screen, then clicks a menu row
 * and returns the fragment container. find and click walk the view tree by exact text, and await
 * polls for answers that arrive on other threads. Camera settings persist across opens within a
 * test, so reopening a page shows what an earlier step set. The single controller field is
 * replaced by each open and torn down after each test.
 */
package com.landalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.landalia.widget.SwitchView;
import com.p2p.core.P2PPassword;
import com.p2p.core.P2PHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The device settings screen and its two pages against the stand-in cameras. */
@RunWith(RobolectricTestRunner.class)
public class MainControlActivityTest {
    /**
     * Holds the screen that is open now. close dereferences it, so every test must call open at
     * least once before it ends.
     */
    private ActivityController<MainControlActivity> ctl;
    private MainControlActivity act;

    @After
    public void close() {
        // Pausing, stopping and destroying the screen unregisters its receivers, so later
        // broadcasts in the same test reach only the next screen.
        ctl.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings of a camera, on the page of menu row (the page's view). */
    private View open(String id, String pwd, int type, int row) {
        // Closes the previous screen first, so that only one MainControlActivity receives the
        // camera broadcasts.
        if (ctl != null) close();
        Contact c = new Contact();
        c.contactId = id;
        c.contactName = "cam" + id;
        c.contactPassword = pwd;
        c.contactType = type;
        // connectType 0 and isMonitor true are fixed for every test; only the id, the password and
        // the type vary.
        ctl = Robolectric.buildActivity(MainControlActivity.class, new Intent().putExtra("contact", c)
                .putExtra("type", type).putExtra("connectType", 0).putExtra("isMonitor", true)).setup();
        act = ctl.get();
        return page(row);
    }

    private View page(int row) {
        // Clicking the menu row swaps that page's fragment into fragContainer. The idle lets the
        // fragment transaction and its first requests run.
        act.findViewById(row).performClick();
        idle();
        return act.findViewById(R.id.fragContainer);
    }

    private static View find(View v, String text) {
        // Depth-first search that returns the first TextView whose text equals the given text
        // exactly. contentEquals also compares styled CharSequences.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static void click(View root, String text) {
        View v = find(root, text);
        // The text doubles as the failure message. isShown also fails when any ancestor is hidden,
        // so text on a closed page cannot be clicked by mistake.
        assertTrue(text, v != null && v.isShown());
        v.performClick();
        idle();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 300 times, 10 ms apart, about 3 s plus the idles. The final assertTrue
        // reports a timeout as a failure.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.call());
    }

    private static void setWifi(View page, int row, String pwd) {
        ListView list = page.findViewById(R.id.list_wifi);
        // Clicking a row opens the password input mask. The EditText is reached by fixed child
        // positions: the mask's first child, then its first child, then its second child. A layout
        // change here breaks this line.
        list.getAdapter().getView(row, null, list).performClick();
        View mask = page.findViewById(R.id.dialog_input_mask);
        ((EditText) ((ViewGroup) ((ViewGroup) ((ViewGroup) mask).getChildAt(0)).getChildAt(0)).getChildAt(1)).setText(pwd);
        click(mask, "OK");
    }

    private static String row(View page, int row) {
        ListView list = page.findViewById(R.id.list_wifi);
        assertTrue(list.isShown());
        ViewGroup v = (ViewGroup) list.getAdapter().getView(row, null, list);
        // Joins the row's first two TextViews, for example "home" and "Connected" into "home
        // Connected".
        return ((TextView) v.getChildAt(0)).getText() + " " + ((TextView) v.getChildAt(1)).getText();
    }

    @Test
    public void networkTypeWifiAndApMode() throws Exception {
        View page = open("1001", "123456", 7, R.id.net_control);
        // Camera 1001 reports Wi-Fi, radio_two, with "home" connected and "guest" open.
        assertTrue(((RadioButton) page.findViewById(R.id.radio_two)).isChecked());
        assertEquals("home Connected", row(page, 0));
        assertEquals("guest Open", row(page, 1));
        assertTrue(page.findViewById(R.id.rl_ap_statechange).isShown());
        // Switching to AP mode finishes the screen. It also saves an AP device named "GW_AP_" plus
        // the id, here GW_AP_1001, with AP mark 0.
        page.findViewById(R.id.rl_ap_statechange).performClick();
        click(dialog(), "OK");
        assertTrue(act.isFinishing());
        assertEquals(0, DataManager.findApDeviceByActiveUserAndName(act, NpcCommon.mThreeNum, "GW_AP_1001").getApMark());

        page = open("1001", "123456", 7, R.id.net_control);
        final RadioButton wired = page.findViewById(R.id.radio_one);
        // After the AP switch, the reopened page shows neither network type checked.
        assertFalse(wired.isChecked() || ((RadioButton) page.findViewById(R.id.radio_two)).isChecked());
        wired.performClick();
        click(dialog(), "Yes");
        // The answer to "Yes" arrives asynchronously, so the test waits until both the "Set" toast
        // and the checked radio are there.
        await(() -> "Set".equals(toast()) && wired.isChecked());
        idle();
        // "guest" connects with an empty password. "abc" is refused with a format message, and
        // "home-secret" then connects "home".
        setWifi(page, 1, "");
        assertEquals("guest Connected", row(page, 1));
        setWifi(page, 0, "abc");
        assertEquals("The Wi-Fi password format is wrong", toast());
        setWifi(page, 0, "home-secret");
        assertEquals("home Connected", row(page, 0));
        // Going back and reopening the page makes it read the camera again, which shows Wi-Fi and
        // AP mode back in place.
        act.onBackPressed();
        idle();
        page = page(R.id.net_control);
        assertTrue(((RadioButton) page.findViewById(R.id.radio_two)).isChecked());
        assertTrue(page.findViewById(R.id.rl_ap_statechange).isShown());

        page = open("1003", "123456", 7, R.id.net_control);
        page.findViewById(R.id.radio_one).performClick();
        click(dialog(), "Yes");
        // Camera 1003 never confirms a change. Advancing the looper clock by 13 s lets the
        // screen's timers fire: the first failure shows in a dialog, the second as a toast, and
        // radio_one stays checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertNotNull(find(dialog(), "Operation failed"));
        page.findViewById(R.id.radio_two).performClick();
        click(dialog(), "Yes");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals("Operation failed", toast());
        assertTrue(((RadioButton) page.findViewById(R.id.radio_one)).isChecked());

        // 1005 has no network yet: the phone's Wi-Fi goes to it by sound wave.
        open("1005", "123456", 7, R.id.net_control);
        // Makes the phone appear connected to the Wi-Fi network "office". The screen reads this
        // when 1005's AP answer arrives and passes it on to RadarAddFirstActivity.
        shadowOf(act.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("office");
        shadowOf(act.getApplicationContext().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // Requests the AP Wi-Fi state of 1005 directly; the answer is what makes the open screen
        // start the radar screen.
        P2PHandler.getInstance().getApIsWifiSetting("1005", "123456", 0);
        idle();
        Intent radar = shadowOf(act).getNextStartedActivity();
        assertEquals(RadarAddFirstActivity.class.getName(), radar.getComponent().getClassName());
        assertEquals("1005", radar.getStringExtra("apDeciceid"));
        assertEquals("office", radar.getStringExtra("apWifiName"));
    }

    @Test
    public void recordModesTimesStorageAndCloudLink() throws Exception {
        View page = open("1001", "123456", 7, R.id.record_control);
        // 1001 starts in record mode 1 with 5120M left on its card, which becomes 7580M after
        // formatting.
        assertTrue(((RadioButton) page.findViewById(R.id.rb_record_mode1)).isChecked());
        assertEquals("5120M", ((TextView) page.findViewById(R.id.tx_sd_surplus_capacity)).getText().toString());
        page.findViewById(R.id.rl_sd_format).performClick();
        click(dialog(), "OK");
        assertEquals("SD card formatted", toast());
        assertEquals("7580M", ((TextView) page.findViewById(R.id.tx_sd_surplus_capacity)).getText().toString());
        SwitchView remote = page.findViewById(R.id.sv_record_switch);
        // The remote record switch goes from state 2 to state 1 after one click.
        assertEquals(2, remote.getModeStatde());
        remote.performClick();
        idle();
        assertEquals(1, remote.getModeStatde());

        page.findViewById(R.id.rb_record_mode2).performClick();
        idle();
        assertTrue(page.findViewById(R.id.pt_alarm_record_time).isShown());
        SwitchView pre = page.findViewById(R.id.sv_pre_record_switch);
        pre.performClick();
        idle();
        assertEquals(1, pre.getModeStatde());
        // A second click on the already checked mode 2 opens the alarm-time choice, where "3min"
        // is picked.
        page.findViewById(R.id.rb_record_mode2).performClick();
        click(dialog(), "3min");
        page.findViewById(R.id.rb_record_mode3).performClick();
        idle();
        assertNotNull(find(page, "00:00-23:59"));
        // A second click on mode 3 opens the plan-time dialog. The hour picker is the first child
        // of the third child of the time label's parent.
        page.findViewById(R.id.rb_record_mode3).performClick();
        NumberPicker hour = (NumberPicker) ((ViewGroup) ((ViewGroup) find(dialog(), "00:00-23:59").getParent()).getChildAt(2)).getChildAt(0);
        ((NumberPicker.OnValueChangeListener) ReflectionHelpers.getField(hour, "mOnValueChangeListener")).onValueChange(hour, 0, 8);
        click(dialog(), "OK");
        assertNotNull(find(page, "08:00-23:59"));

        // Reopening the page after going back shows mode 3, the plan time, 3min and pre-record all
        // kept by the camera.
        act.onBackPressed();
        idle();
        page = page(R.id.record_control);
        assertTrue(((RadioButton) page.findViewById(R.id.rb_record_mode3)).isChecked());
        assertNotNull(find(page, "08:00-23:59"));
        assertNotNull(find(page.findViewById(R.id.pt_alarm_record_time), "3min"));
        assertEquals(1, ((SwitchView) page.findViewById(R.id.sv_pre_record_switch)).getModeStatde());
        page = open("1005", "123456", 7, R.id.record_control); // with a USB store beside its card
        assertEquals("300M", ((TextView) page.findViewById(R.id.tx_usb_surplus_capacity)).getText().toString());
        // A USB capacity answer with state 0 makes the screen show "No SD card" and brings the
        // menu layout back into view.
        act.sendBroadcast(new Intent("com.landalia.cotpro.RET_GET_USB_CAPACITY").putExtra("state", 0));
        idle();
        assertEquals("No SD card", toast());
        assertTrue(act.findViewById(R.id.layout_main).isShown());

        Account account = new Account();
        account.three_number = "0811";
        // The cloud link uses an active account, so one with three_number 0811 is set before 1002
        // is opened.
        AccountPersist.getInstance().setActiveAccount(act, account);
        page = open("1002", P2PPassword.encrypt("abc-987"), 2, R.id.record_control);
        assertTrue(page.findViewById(R.id.rl_no_sd).isShown());
        click(page, "Use cloud storage");
        Intent web = shadowOf(act).getNextStartedActivity();
        assertEquals("com.landalia.activity.vas.cloudservice.ValueAddedWebActivity", web.getComponent().getClassName());
        assertTrue(web.getStringExtra("currentDevice").contains("12.4.0.2"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void planTimeParsingAndAckRules() {
        View page = open("1001", "123456", 7, R.id.record_control);
        // Well-formed plan times are shown unchanged, including one that wraps past midnight. The
        // malformed "1x:00-17:05" is shown as "00:00-00:00".
        String[][] cases = {{"08:30-17:05", "08:30-17:05"}, {"23:09-00:00", "23:09-00:00"}, {"1x:00-17:05", "00:00-00:00"}};
        for (String[] c : cases) {
            act.sendBroadcast(new Intent("com.landalia.cotpro.RET_GET_RECORD_PLAN_TIME").putExtra("time", c[0]));
            idle();
            assertNotNull(c[0], find(page.findViewById(R.id.pt_timed_record_time), c[1]));
        }

        final List<String> got = new ArrayList<>();
        IntentFilter f = new IntentFilter();
        for (String a : new String[]{"RET_SET_RECORD_TYPE", "RET_GET_NET_TYPE", "RET_SET_NET_TYPE", "RET_GET_WIFI"})
            f.addAction("com.landalia.cotpro." + a);
        // Records the RET_ broadcasts app-wide. substring(20) strips the 20-character prefix
        // "com.landalia.cotpro.", leaving for example "RET_SET_RECORD_TYPE".
        act.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction().substring(20));
            }
        }, f);
        page.findViewById(R.id.rb_record_mode3).performClick();
        idle();
        // The mode change produces one RET_SET_RECORD_TYPE. After the ack carrying 9998 a second
        // one follows, which is why two are expected.
        act.sendBroadcast(new Intent("com.landalia.cotpro.ACK_RET_SET_RECORD_TYPE").putExtra("result", 9998));
        idle();
        assertEquals("[RET_SET_RECORD_TYPE, RET_SET_RECORD_TYPE]", got.toString());
        // A format ack with 9996 shows "Insufficient permissions".
        act.sendBroadcast(new Intent("com.landalia.cotpro.ACK_GET_SD_CARD_FORMAT").putExtra("result", 9996));
        idle();
        assertEquals("Insufficient permissions", toast());

        page = open("1001", "123456", 7, R.id.net_control);
        // Drops the broadcasts sent while the network page opened, so only those following the
        // three acks are counted.
        got.clear();
        act.sendBroadcast(new Intent("com.landalia.cotpro.ACK_RET_SET_NET_TYPE").putExtra("result", 9998));
        act.sendBroadcast(new Intent("com.landalia.cotpro.ACK_GET_SET_WIFI").putExtra("result", 9998));
        act.sendBroadcast(new Intent("com.landalia.cotpro.ACK_RET_GET_NPC_SETTINGS").putExtra("result", 9998));
        idle();
        // The three acks with 9998 are followed, in this order, by RET_GET_WIFI, RET_GET_NET_TYPE
        // and RET_GET_WIFI.
        assertEquals("[RET_GET_WIFI, RET_GET_NET_TYPE, RET_GET_WIFI]", got.toString());

        // With the wrong password "000000" the screen closes at once and shows "Wrong device
        // password".
        open("1001", "000000", 7, R.id.net_control);
        assertTrue(act.isFinishing());
        assertEquals("Wrong device password", toast());
    }
}
