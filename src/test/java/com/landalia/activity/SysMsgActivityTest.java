/*
 * Exercises the system-message list. Messages reach it either through the Cloud object or directly
 * through the message manager. The list is a RecyclerView whose rows are read only after forcing a
 * layout. Clicks, long presses and a confirm dialog drive marking as read, opening pages,
 * accepting shares and deleting. Stored state is checked by counting rows of the sys_msg table, so
 * most assertions pair a UI step with a count. Cloud's singleton is cleared before each test, and
 * the share test follows one accepted invitation through binding, the main contact list and live
 * view.
 */
package com.landalia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.activity.vas.cloudservice.ValueAddedWebActivity;
import com.landalia.cotpro.R;
import com.landalia.data.DataManager;
import com.landalia.global.AppConfig;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.libhttp.http.Cloud;
import com.message.NotificationMessage;
import com.message.ShareMessage;
import com.message.SysMsgItem;
import com.message.SysMsgManager;
import com.p2p.core.P2PView;
import com.p2p.core.update.UpdateCheckState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SysMsgActivityTest {

    /** Each test starts with the cloud's own data: the messages a test sends are gone. */
    @Before
    public void freshCloud() throws Exception {
        // The field name must match Cloud's private static field; otherwise this throws
        // NoSuchFieldException and every test fails during setup.
        Field instance = Cloud.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void add(SysMsgItem msg) {
        SysMsgManager.getInstance().addMessage(msg);
    }

    /**
     * Adds a share message whose time is ageMs before now. The code field sets the share's state,
     * which the dialog test varies.
     */
    private static void share(String code, long ageMs) {
        ShareMessage s = new ShareMessage("alice", "1234567", "Porch");
        s.code = code;
        s.time = System.currentTimeMillis() - ageMs;
        add(s);
    }

    private static SysMsgActivity start() {
        return Robolectric.buildActivity(SysMsgActivity.class).setup().get();
    }

    /**
     * Runs queued main-looper work so adapter updates land, then measures and lays out the list at
     * 2000 by 2000 so rows get bound. findViewHolderForAdapterPosition returns null for a row that
     * was not laid out, and the access to itemView would then throw.
     */
    private static View row(SysMsgActivity a, int pos) {
        shadowOf(Looper.getMainLooper()).idle();
        int tall = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        a.recyclerView.measure(tall, tall);
        a.recyclerView.layout(0, 0, 2000, 2000);
        return a.recyclerView.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String title(SysMsgActivity a, int pos) {
        return ((TextView) row(a, pos).findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Counts rows of sys_msg that match a SQL where clause; passing null counts every row.
     */
    private static long stored(String where) {
        return DatabaseUtils.queryNumEntries(DataManager.db(RuntimeEnvironment.getApplication()), "sys_msg", where);
    }

    /**
     * Clicks the second child of the second child of the dialog's content root. It therefore
     * depends on the child order of the dialog layout, and a reordered layout would click a
     * different view.
     */
    private static void clickYes(ConfirmOrCancelDialog d) {
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
    }

    @Test
    public void cloudMessagesReachTheListAndMoreRefreshIt() throws Exception {
        SysMsgActivity a = start();
        assertEquals(View.GONE, a.findViewById(R.id.ll_no_msg).getVisibility());
        // On start, the test expects the cloud's built-in messages in these three rows and the
        // empty-list view hidden.
        assertEquals("Anna shared a camera with you", title(a, 0));
        assertEquals("Cloud storage", title(a, 1));
        assertEquals("Firmware 13.0.2", title(a, 2));
        // A type-1 message with category 1 is sent through the cloud. Idling a minute lets delayed
        // delivery run, after which the new message sits on top and the earlier ones move down one
        // row.
        Cloud.get().sendSystemMessage("{\"type\":1,\"category\":\"1\",\"title\":\"Storm\",\"content\":\"\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("Storm", title(a, 0));
        assertEquals("Anna shared a camera with you", title(a, 1));
    }

    @Test
    public void tapOnNoticeMarksItReadAndOpensTheNotificationCentre() {
        add(new NotificationMessage("Firmware", "A new version is out", "1", null));
        SysMsgActivity a = start();
        row(a, 0).performClick();
        // The click is expected to store status 1 for the one notice in the table.
        assertEquals(1, stored("status=1"));
        Intent it = shadowOf(a).getNextStartedActivity();
        // The captured intent is replayed into a real notification-centre screen to check that the
        // content travels with it.
        NotificationCenterActivity c = Robolectric.buildActivity(NotificationCenterActivity.class, it).setup().get();
        assertEquals("A new version is out", ((TextView) c.findViewById(R.id.tx_content)).getText().toString());
    }

    @Test
    public void webNoticesOpenTheirPageAndCouponsTheCouponPage() {
        add(new NotificationMessage("Sale", "", "2", "http://127.0.0.1/coupon?id=7"));
        add(new NotificationMessage("News", "", "2", "http://127.0.0.1/news"));
        SysMsgActivity a = start();
        // Row 0 is the news notice, which was added second, so the later addition is listed first.
        // A category-2 notice with a plain URL opens the public web view at that URL.
        row(a, 0).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(PublicWebViewActivity.class.getName(), web.getComponent().getClassName());
        PublicWebViewActivity p = Robolectric.buildActivity(PublicWebViewActivity.class, web).setup().get();
        assertEquals("http://127.0.0.1/news", shadowOf(p.webview).getLastLoadedUrl());
        // The sale notice, whose URL names the coupon page, opens the value-added page instead.
        // Its url extra is the fixed coupon key, not the notice's own URL.
        row(a, 1).performClick();
        Intent coupon = shadowOf(a).getNextStartedActivity();
        assertEquals(ValueAddedWebActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals(AppConfig.Relese.KEY_VALUEADDED_MY_COUPON, coupon.getStringExtra("url"));
    }

    @Test
    public void acceptedShareIsWatchedWithItsPasswordAndNotOfferedAgain() throws Exception {
        // Set before any screen starts, so the screens started below find the update check already
        // marked as done.
        UpdateCheckState.getInstance().checked = true;
        Cloud.get().sendSystemMessage("{\"type\":2,\"userName\":\"Anna\",\"deviceId\":\"1005\","
                + "\"deviceName\":\"Garden\",\"password\":\"123456\"}");
        SysMsgActivity a = start();
        row(a, 0).performClick();
        // Accepting the share dialog is expected to start the binding screen.
        clickYes(a.shareDialog);
        // Handed over as Android hands it to another screen: through a Parcel, the message a copy.
        Parcel p = Parcel.obtain();
        shadowOf(a).getNextStartedActivity().writeToParcel(p, 0);
        p.setDataPosition(0);
        // Rebuilding the intent from the Parcel means that any extra that cannot be parcelled, or
        // any dependence on the sender's object, fails at this point.
        Intent it = Intent.CREATOR.createFromParcel(p);
        // An accepted share binds as a visitor, not a master. The default of true makes a missing
        // extra fail the assertion.
        assertFalse(it.getBooleanExtra("isMaster", true));
        DeviceBindMasterAndAddVisitorActivity b =
                Robolectric.buildActivity(DeviceBindMasterAndAddVisitorActivity.class, it).setup().get();
        assertEquals("Garden (1005)", ((TextView) b.findViewById(R.id.tx_device)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // After binding, the stored message for device 1005 has code 0. The last click of this
        // test relies on that code to show no dialog.
        assertEquals(1, stored("deviceId='1005' AND code='0'"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the first contact. The started activity is resolved from the intent's class name
        // and launched with that same intent.
        shadowOf((ListView) main.findViewById(R.id.lv_contacts)).performItemClick(0);
        Intent watch = shadowOf(main).getNextStartedActivity();
        Activity m = Robolectric.buildActivity(Class.forName(watch.getComponent().getClassName())
                .asSubclass(Activity.class), watch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // isPlaying on the P2P view shows the stream started, so the password from the message
        // reached the live view.
        assertTrue(((P2PView) m.findViewById(R.id.pView)).isPlaying);

        row(a, 0).performClick();
        // The same row, now stored with code 0, no longer shows the dialog.
        assertFalse(a.shareDialog.isShowing());
    }

    @Test
    public void shareDialogOnlyWithinADayAndForAnOpenCode() {
        // Five shares: one 25 hours old with the default code, three one hour old with codes 0,
        // 10905008 and 10905009, and one two hours old with 10902011. Listed newest first, the
        // three one-hour shares fill rows 0 to 2, 10902011 is row 3 and the 25-hour share is row
        // 4. Only row 3 gets a dialog.
        long hour = 60 * 60 * 1000L;
        share(ShareMessage.DEFAULT_CODE, 25 * hour);
        share("0", hour);
        share("10905008", hour);
        share("10905009", hour);
        share("10902011", 2 * hour);
        SysMsgActivity a = start();
        for (int i = 0; i < 3; i++) {
            row(a, i).performClick();
            // A null shareDialog means no dialog was ever built for that row.
            assertNull(a.shareDialog);
        }
        row(a, 4).performClick();
        assertNull(a.shareDialog);
        row(a, 3).performClick();
        assertTrue(a.shareDialog.isShowing());
    }

    @Test
    public void longPressDeletesForGoodAfterConfirming() {
        SysMsgActivity a = start();
        // Deletes as many times as there were stored rows at the start, always taking the top row
        // and confirming each time. The loop count comes from the table, not from the list.
        for (long n = stored(null); n > 0; n--) {
            row(a, 0).performLongClick();
            clickYes((ConfirmOrCancelDialog) ShadowDialog.getLatestDialog());
        }
        // Idling lets deferred deletes and the list refresh run before the table and the
        // empty-list view are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(0, stored(null));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_msg).getVisibility());
    }
}
