/*
 * Exercises PlayBackListActivity against cameras that P2PHandler answers for by device id and
 * password. start() stores a Contact in FList with its password encrypted, launches the activity
 * with that contact as the "contact" extra, and idles the main looper so the camera's file list
 * fills the ListView. The other helpers read the adapter's order, find and click views by text in
 * the latest dialog, type a search period, inject RET_GET_PLAYBACK_FILES answers, and read the
 * latest toast. Every helper that triggers work idles the looper afterwards, because answers
 * arrive as posted broadcasts.
 */
package com.landalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.RecordFileName;
import com.landalia.global.FList;
import com.landalia.utils.Utils;
import com.landalia.wheel.widget.PlayBackDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.InputPasswordDialog;
import com.p2p.core.P2PHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The camera's recordings list, against the stand-in cameras of stubs/cameras.json. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackListActivityTest {
    static final String F1 = "disc1/2024-05-01_08:15:00_M(60S).av", F2 = "disc1/2024-05-01_12:40:10_S(30S).av",
            F3 = "disc1/2024-05-02_19:05:30_M(45S).av";
    PlayBackListActivity a;
    ListView list;

    void start(String id, String password, int addType) {
        Contact c = new Contact();
        c.contactId = id;
        c.contactPassword = P2PHandler.getInstance().encryptPassword(password);
        c.addType = addType;
        FList.getInstance().insert(c);
        // setup() runs the activity through create, start and resume, so its first request has
        // already been sent before the looper idles.
        a = Robolectric.buildActivity(PlayBackListActivity.class, new Intent().putExtra("contact", c)).setup().get();
        list = (ListView) a.findViewById(R.id.list_view);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the adapter in display order, so the list assertions also check sorting; every item
     * must be a RecordFileName.
     */
    List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((RecordFileName) list.getAdapter().getItem(i)).getFileName());
        return names;
    }

    int shows(int id) {
        return a.findViewById(id).getVisibility();
    }

    /** The view showing this text (an EditText for null). */
    static View find(View v, String text) {
        // Depth-first and in child order, so the first match wins; it returns null when nothing
        // matches, and click() then throws.
        if (text == null ? v instanceof EditText : v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static void click(String text) {
        // Always acts on the most recently shown dialog, so the intended dialog must be the latest
        // one.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        ShadowLooper.idleMainLooper();
    }

    void search(String from, String to) {
        // Expects the filter dialog opened by iv_filter to be the latest dialog; it fills both
        // time fields and presses its Search button.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_start_time)).setText(from);
        ((TextView) d.findViewById(R.id.et_end_time)).setText(to);
        click("Search");
    }

    /** A camera's answer whose option0 bit 0 is set (the stand-in's is 0). */
    void sendFiles(String... names) {
        // Sent through the activity, so its own receiver handles it as if the camera had answered.
        a.sendBroadcast(new Intent("com.landalia.cotpro.RET_GET_PLAYBACK_FILES").putExtra("recordList", names)
                .putExtra("option0", (byte) 1).putExtra("option1", (byte) 0));
        ShadowLooper.idleMainLooper();
    }

    void toast(int text) {
        assertEquals(a.getString(text), ShadowToast.getTextOfLatestToast());
    }

    static boolean prompted() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A prompt that was shown and then dismissed counts as not prompted.
        return d instanceof ConfirmOrCancelDialog && d.isShowing();
    }

    @Test
    public void listsTheCamerasFilesNewestFirst() {
        start("1001", "123456", 1);
        // The camera returns three files, and they are shown in reverse order of start time.
        assertEquals(Arrays.asList(F3, F2, F1), shown());
        assertEquals(View.VISIBLE, shows(R.id.iv_filter));
    }

    @Test
    public void filtersByPeriodAfterItsInputErrors() {
        start("1001", "123456", 1);
        a.findViewById(R.id.iv_filter).performClick();
        // The three error toasts come in turn from an empty start, an empty end, and an end before
        // the start.
        search("", "");
        toast(R.string.search_error1);
        search("2024-05-01 08:15", "");
        toast(R.string.search_error2);
        search("2024-05-02 00:00", "2024-05-01 00:00");
        toast(R.string.search_error3);
        search("2024-05-01 08:15", "2024-05-01 12:40"); // within the files held: filtered here, by the minute
        assertEquals(Collections.singletonList(F1), shown());
        assertEquals(View.VISIBLE, shows(R.id.r_filter));
        a.findViewById(R.id.iv_filter).performClick();
        // The shown result, F2 and F1, is what the camera returns for this period.
        search("2024-05-01 00:00", "2024-05-02 19:05"); // reaches past them: asks the camera
        assertEquals(Arrays.asList(F2, F1), shown());
        // Closing the filter restores the full list and hides the filter bar.
        a.findViewById(R.id.iv_close_filter).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(F3, F2, F1), shown());
        assertEquals(View.GONE, shows(R.id.r_filter));
    }

    @Test
    public void loadsMoreAtTheEndOfTheList() {
        start("1005", "123456", 1); // its card answers two files a request
        String d1 = "disc1/2024-07-01_09:00:00_M(60S).av", d2 = "disc1/2024-07-02_09:00:00_M(60S).av",
                d3 = "disc1/2024-07-03_09:00:00_M(60S).av";
        assertEquals(Arrays.asList(d3, d2), shown());
        // First visible 0, two visible and two in total puts the last row on screen; the idle
        // state then starts the next request.
        a.onScroll(list, 0, 2, 2);
        a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The loading row stays visible until the answer is processed on the next idle.
        assertEquals(View.VISIBLE, shows(R.id.layout_loading));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, shows(R.id.layout_loading));
        assertEquals(Arrays.asList(d3, d2, d1), shown());
    }

    @Test
    public void tappingAFileConnectsAndPlaysIt() {
        start("1001", "123456", 1);
        final List<String> got = new ArrayList<>();
        a.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction());
            }
        }, new IntentFilter("com.landalia.cotpro.RET_P2PDISPLAY"));
        list.performItemClick(null, 0, 0);
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting instanceof PlayBackDialog && connecting.isShowing());
        // Advancing 200 ms lets the connect dialog close and the player start.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(connecting.isShowing());
        Intent next = shadowOf(a).getNextStartedActivity();
        // A second started activity would mean the file was opened twice.
        assertNull("opened once", shadowOf(a).getNextStartedActivity());
        assertEquals(F3, next.getStringExtra("currentFileName"));
        PlayBackActivity p = Robolectric.buildActivity(PlayBackActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // The player reaches playing state and exactly one RET_P2PDISPLAY broadcast is seen.
        assertTrue(p.pView.isPlaying);
        assertEquals(Collections.singletonList("com.landalia.cotpro.RET_P2PDISPLAY"), got);
        p.findViewById(R.id.back_btn).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void cameraWithoutSdCardSaysSo() {
        // Device 1002 with this password reports no card: the empty view's first child shows
        // sd_no_exist and the filter icon is hidden.
        start("1002", "abc-987", 1);
        View empty = list.getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(a.getString(R.string.sd_no_exist), ((TextView) ((ViewGroup) empty).getChildAt(0)).getText());
        assertEquals(View.GONE, shows(R.id.iv_filter));
    }

    @Test
    public void emptyRecordingsPromptToFormatTheCard() {
        start("1004", "123456", 1); // its card reports a fault and holds two empty recordings
        assertTrue(prompted());
        click(a.getString(R.string.format));
        toast(R.string.sd_format_success);
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordAsksForItAndANewOneReloads() {
        start("1001", "999999", 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InputPasswordDialog);
        // The dialog's only EditText is found by passing null to find().
        EditText input = (EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null);
        click("OK");
        toast(R.string.not_empty);
        // A 31-character password is rejected with device_password_invalid; an empty one was
        // rejected with not_empty.
        input.setText("1234567890123456789012345678901");
        click("OK");
        toast(R.string.device_password_invalid);
        input.setText("123456");
        click("OK");
        // The accepted password reloads the list and replaces the stored encrypted password in
        // FList.
        assertEquals(Arrays.asList(F3, F2, F1), shown());
        assertEquals(P2PHandler.getInstance().encryptPassword("123456"), FList.getInstance().isContact("1001").contactPassword);
    }

    @Test
    public void fileNamesParseAndSortAndTheFormatPromptRules() {
        RecordFileName f1 = new RecordFileName(F1);
        assertEquals("2024-05-01", f1.getDate());
        assertEquals("08:16:00", f1.geteTime());
        assertEquals(Utils.ConvertLongbyTime2("2024-05-01 08:15"), f1.getStartTime());
        assertEquals("00:03:00", new RecordFileName("disc1/2024-05-01_00:01:00_M(2M).av").geteTime());
        // The end time is clamped: 23:59:50 plus 30 seconds gives 23:59:59, not a time on the next
        // day.
        assertEquals("23:59:59", new RecordFileName("disc1/2024-05-01_23:59:50_M(30S).av").geteTime());
        // A name that does not match the pattern parses to start time 0.
        assertEquals(0, new RecordFileName("disc1/readme.txt").getStartTime());
        List<RecordFileName> l = new ArrayList<>(Arrays.asList(f1, new RecordFileName(F3), new RecordFileName(F2)));
        Collections.sort(l);
        // Sorting puts the newest first; the comparison with newly built objects relies on
        // RecordFileName's equals.
        assertEquals(Arrays.asList(new RecordFileName(F3), new RecordFileName(F2), f1), l);

        start("1001", "123456", 2); // a visitor is not asked
        sendFiles("disc1/2024-05-03_01:00:00_M(0S).av", "disc1/2024-05-03_02:00:00_M(0S).av");
        assertFalse(prompted());
        start("1001", "123456", 1); // one empty file is no sign
        // Only one of these two files is zero-length, so no prompt appears.
        sendFiles("disc1/2024-05-03_01:00:00_M(0S).av", "disc1/2024-05-03_02:00:00_M(9S).av");
        assertFalse(prompted());
        // Records that the format prompt was declined for 1001 an hour earlier, which suppresses
        // the prompt for the next empty file.
        SharedPreferencesManager.getInstance().putCancleFormatTFTime(a, "1001", System.currentTimeMillis() - 3600000);
        sendFiles("disc1/2024-05-03_03:00:00_M(0S).av"); // declined an hour ago
        assertFalse(prompted());
    }
}
