/*
 * Tests the white-light schedule list of camera 1001. The list is fed a 48-byte block, shows up to
 * six schedules sorted by time, and writes changes back to the camera object, which is read here
 * by reflection. bytes builds such a block from schedule tuples, start launches the list with it,
 * save drives the add screen and returns its result, and camera reads back what was written. The
 * add, edit, toggle, delete and raw-layout tests each compare the stored bytes with bytes() of the
 * expected tuples, so the packing here must match the screen's in slot and order.
 */
package com.landalia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.entity.WhiteLightScheduleInfo;
import com.landalia.widget.SwitchView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** White-light schedules of stand-in camera 1001: shown from the 48 bytes, changed, sent back. */
@RunWith(RobolectricTestRunner.class)
public class WhiteLightActivityTest {
    /** 48 bytes with the schedules {hour, min, on, enabled, index} in slots 0, 1, ... */
    static byte[] bytes(int[]... s) {
        // The block is six 8-byte slots. Slot 0 always gets 0xf9 and byte 2 = 2, even with no
        // schedules. Each used slot gets 0xf9, byte 2 = 1 and the five tuple values in bytes 3 to
        // 7, so a used slot 0 overwrites the 2 with 1. For example, {7,30,0,1,0} puts 7, 30, 0, 1,
        // 0 at bytes 3 to 7. Unused slots after slot 0 stay all zero.
        byte[] d = new byte[48];
        d[0] = (byte) 0xf9;
        d[2] = 2;
        for (int i = 0; i < s.length; i++) {
            d[i * 8] = (byte) 0xf9;
            d[i * 8 + 2] = 1;
            for (int j = 0; j < 5; j++) d[i * 8 + 3 + j] = (byte) s[i][j];
        }
        return d;
    }

    /**
     * The contact with id 1001 and its password goes under the mContact extra, and the block goes
     * under data.
     */
    static WhiteLightActivity start(byte[] data) {
        Contact c = new Contact();
        c.contactId = "1001";
        c.contactPassword = "123456";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WhiteLightActivity.class);
        return Robolectric.buildActivity(WhiteLightActivity.class,
                i.putExtra("mContact", c).putExtra("data", data)).setup().get();
    }

    /** What the stand-in camera keeps. */
    static byte[] camera() throws Exception {
        // Fetches the camera object for id 1001 through a private static get, then reads its
        // private field s. That field is a JSONObject whose whiteLightSchedule array holds the
        // bytes last sent.
        Method get = Class.forName("com.p2p.core.Camera").getDeclaredMethod("get", String.class);
        get.setAccessible(true); // the stand-in offers no read of the schedule
        Object cam = get.invoke(null, "1001");
        Field s = cam.getClass().getDeclaredField("s");
        s.setAccessible(true);
        JSONArray j = ((JSONObject) s.get(cam)).getJSONArray("whiteLightSchedule");
        byte[] b = new byte[j.length()];
        // Casting to byte keeps the low 8 bits, so 249 from the JSON becomes 0xf9 again.
        for (int i = 0; i < b.length; i++) b[i] = (byte) j.getInt(i);
        return b;
    }

    static View row(WhiteLightActivity a, int pos) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rl_whitelight);
        // Measuring with unspecified sizes and laying out at 480 by 800 binds the rows so their
        // view holders can be found.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String times(WhiteLightActivity a) {
        // Joins each row's time text with single spaces, for example "08:00 21:15".
        String t = "";
        for (int i = 0; i < a.getArrays().size(); i++)
            t += ((TextView) row(a, i).findViewById(R.id.tv_whitelight_time)).getText() + " ";
        return t.trim();
    }

    /** Runs the add screen the list started, setting hour:min and off, and hands back its result. */
    static Intent save(WhiteLightActivity a, int hour, int min) {
        Intent started = shadowOf(a).getNextStartedActivity();
        AddWhiteLightScheduleActivity add = Robolectric.buildActivity(AddWhiteLightScheduleActivity.class, started).setup().get();
        TimePicker tp = (TimePicker) add.findViewById(R.id.tp_whitelight_time);
        tp.setHour(hour);
        tp.setMinute(min);
        add.findViewById(R.id.rb_whitelight_off).performClick();
        add.findViewById(R.id.btn_whitelight_save).performClick();
        // The add screen must finish with RESULTCODE. Its result intent is then delivered to the
        // list as if returning from the add screen.
        assertEquals(WhiteLightActivity.RESULTCODE, shadowOf(add).getResultCode());
        shadowOf(a).receiveResult(started, WhiteLightActivity.RESULTCODE, shadowOf(add).getResultIntent());
        return started;
    }

    @Test
    public void noScheduleShowsAddViewAndAddSendsIt() throws Exception {
        WhiteLightActivity a = start(bytes());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_add_new_whitelight).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_show_white_light).getVisibility());
        a.findViewById(R.id.img_add_whitelight_setting).performClick();
        save(a, 7, 30);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_show_white_light).getVisibility());
        assertEquals("07:30", times(a));
        // The one new schedule lands in slot 0 with index 0 and enabled 1, and with on set to 0
        // because the off option was picked.
        assertArrayEquals(bytes(new int[]{7, 30, 0, 1, 0}), camera());
    }

    @Test
    public void listedInOrderAndAtMostSix() {
        // The six schedules are given out of order and are expected sorted by hour, then minute,
        // so 06:05 comes before 06:45. With six present, add starts nothing and only toasts.
        WhiteLightActivity a = start(bytes(new int[]{18, 0, 0, 1, 0}, new int[]{6, 45, 1, 1, 1},
                new int[]{6, 5, 1, 1, 2}, new int[]{23, 0, 0, 1, 3}, new int[]{0, 0, 1, 1, 4}, new int[]{12, 0, 1, 1, 5}));
        assertEquals("00:00 06:05 06:45 12:00 18:00 23:00", times(a));
        a.findViewById(R.id.button_add).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.white_settings_capped), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editChangesTheOneTappedAndKeepsItsIndex() throws Exception {
        // Slot 0 holds 20:00 (index 4, enabled 0) and slot 1 holds 08:00 (index 2). Sorted, 08:00
        // is row 0, so tapping row 1 edits 20:00, and the flag extra 1 names that row.
        WhiteLightActivity a = start(bytes(new int[]{20, 0, 1, 0, 4}, new int[]{8, 0, 1, 1, 2}));
        row(a, 1).performClick();
        Intent started = save(a, 21, 15);
        assertEquals(1, started.getIntExtra("flag", -1));
        assertEquals("08:00 21:15", times(a));
        // The block is written back in list order: 08:00 first, then 21:15 with index 4 and
        // enabled 0 kept and on now 0.
        assertArrayEquals(bytes(new int[]{8, 0, 1, 1, 2}, new int[]{21, 15, 0, 0, 4}), camera());
    }

    @Test
    public void switchEnablesAndDisablesAndBackReturnsBytes() throws Exception {
        WhiteLightActivity a = start(bytes(new int[]{9, 0, 1, 1, 0}));
        SwitchView sv = (SwitchView) row(a, 0).findViewById(R.id.sv_whitelight_enable);
        sv.performClick();
        // Switch status 2 pairs with enabled byte 0 in the stored block, and status 1 with enabled
        // byte 1.
        assertEquals(2, sv.getModeStatde());
        assertArrayEquals(bytes(new int[]{9, 0, 1, 0, 0}), camera());
        sv.performClick();
        assertEquals(1, sv.getModeStatde());
        assertArrayEquals(bytes(new int[]{9, 0, 1, 1, 0}), camera());
        // Back returns RESULT_OK with the same block the camera holds, under the updateData extra.
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertArrayEquals(camera(), shadowOf(a).getResultIntent().getByteArrayExtra("updateData"));
    }

    /**
     * Searches the view tree depth first and clicks every TextView whose text equals the given
     * text. A renamed or translated button label would match nothing and click nothing.
     */
    static void press(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            press(((ViewGroup) v).getChildAt(i), text);
    }

    @Test
    public void deleteOnlyAfterConfirming() throws Exception {
        WhiteLightActivity a = start(bytes(new int[]{9, 0, 1, 1, 0}));
        row(a, 0).performLongClick();
        // Cancel keeps the schedule. OK removes it, shows the add view again and writes a block
        // equal to bytes() with no tuples.
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel");
        assertEquals(1, a.getArrays().size());
        row(a, 0).performLongClick();
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertEquals(0, a.getArrays().size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_add_new_whitelight).getVisibility());
        assertArrayEquals(bytes(), camera());
    }

    @Test
    public void byteLayoutBothWays() throws Exception {
        byte[] d = new byte[48];
        // slot0 is 22:10 with on 0, enabled 1 and index 3. slot2 is 5:59 with on 1, enabled 0 and
        // index 5. Slot 1 has 0xf9 but byte 2 = 0, so only two schedules are read.
        byte[] slot0 = {(byte) 0xf9, 0, 1, 22, 10, 0, 1, 3}, slot2 = {(byte) 0xf9, 0, 1, 5, 59, 1, 0, 5};
        System.arraycopy(slot0, 0, d, 0, 8);
        d[8] = (byte) 0xf9; // slot 1 unused
        System.arraycopy(slot2, 0, d, 16, 8);
        WhiteLightActivity a = start(d);
        assertEquals(2, a.getArrays().size());
        // Sorted by time, 5:59 comes before 22:10 and is element 0.
        WhiteLightScheduleInfo s = a.getArrays().get(0);
        assertEquals("5:59 1 0 5", s.getHour() + ":" + s.getMin() + " " + s.getScheduleON() + " " + s.getScheduleON_EN() + " " + s.getIndex());
        // The sorted list is packed from slot 0 onward, so 5:59 moves to slot 0, 22:10 to slot 1,
        // and the rest of the block is zero.
        a.notifyDeviceChange();
        byte[] want = new byte[48];
        System.arraycopy(slot2, 0, want, 0, 8);
        System.arraycopy(slot0, 0, want, 8, 8);
        assertArrayEquals(want, camera());
    }
}
