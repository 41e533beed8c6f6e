/*
 * Covers two Wi-Fi setup screens. The help screen for a device that could not connect starts on
 * its first step. It can swap to a manual-connect fragment that shows the device's access-point
 * name and password and links to system Wi-Fi settings. It closes on back, on try-again or on any
 * of four app broadcasts. The radar guide moves through animated pages with its next button and
 * sends the typed Wi-Fi password on its last page; the test sends twice, expecting first a failure
 * broadcast with a toast, then a success broadcast.
 */
package com.landalia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.entity.ApDeviceNetwork;
import com.p2p.core.Cameras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class WifiHelpTest {

    /**
     * Builds the help screen for device 1234567, with its access-point name and password and
     * connect type 2.
     */
    private UnableConnectWifiActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UnableConnectWifiActivity.class)
                .putExtra("apDeviceNetwork", new ApDeviceNetwork("1234567", "GW_AP_1234567", "12345678"))
                .putExtra("connectType", 2);
        return Robolectric.buildActivity(UnableConnectWifiActivity.class, i).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensOnFirstStepAndSwapsToManual() {
        UnableConnectWifiActivity a = open();
        assertEquals(a.getString(R.string.connecting_to), text(a, R.id.tv_title));
        a.findViewById(R.id.bt_try_manual_connect).performClick();
        // Idling lets the fragment transaction commit before the title and fragment are checked.
        idle();
        assertEquals(a.getString(R.string.second_step_connect_network), text(a, R.id.tv_title));
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("manualConnectWifiFrag").isVisible());
        // The hint ends with the access-point name from the extra, and the password line shows the
        // password from the same extra.
        assertTrue(text(a, R.id.tv_manual_hint).endsWith("change its network: GW_AP_1234567"));
        assertEquals("Password: 12345678", text(a, R.id.tv_ap_pwd));
        a.findViewById(R.id.bt_go_wifi_setting).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        // Opening the settings screen leaves the help screen open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void eachClosingBroadcastClosesIt() {
        // Each action gets the com.landalia.cotpro. prefix. A fresh screen is built per action so
        // that one action closing the screen cannot mask another.
        for (String action : new String[]{"ADD_CONTACT_SUCCESS", "RADAR_SET_WIFI_SUCCESS",
                "EXIT_ADD_DEVICE", "RADAR_SET_WIFI_FAILED"}) {
            UnableConnectWifiActivity a = open();
            // The broadcast is sent from the activity, and idling delivers it to the screen's
            // receiver.
            a.sendBroadcast(new Intent("com.landalia.cotpro." + action));
            idle();
            assertTrue(action, a.isFinishing());
        }
    }

    @Test
    public void backAndTryAgainClose() {
        UnableConnectWifiActivity a = open();
        a.findViewById(R.id.back_btn).performClick();
        assertTrue(a.isFinishing());
        a = open();
        a.findViewById(R.id.bt_try_again).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Builds the radar guide with a Wi-Fi name, a device id, isSwitchNetWork set to true and
     * connect type 2.
     */
    private static RadarAddFirstActivity radar(String wifi, String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RadarAddFirstActivity.class)
                .putExtra("apWifiName", wifi).putExtra("isSwitchNetWork", true)
                .putExtra("apDeciceid", id).putExtra("connectType", 2);
        return Robolectric.buildActivity(RadarAddFirstActivity.class, i).setup().get();
    }

    @Test
    public void radarGuidesRunInTurn() {
        RadarAddFirstActivity a = radar("home", "1234567");
        assertEquals(a.getString(R.string.radar_title_switch_network), text(a, R.id.tv_title));
        assertEquals("Device 1234567 joins Wi-Fi home", text(a, R.id.tv_radar_wifi));
        assertTrue(gif(a, R.id.iv_sound).isRunning());

        a.findViewById(R.id.bt_next).performClick();
        // After one next, the first page's view is no longer in the hierarchy, and the send
        // animation waits stopped with the second hint shown.
        assertNull(a.findViewById(R.id.iv_sound));
        assertFalse(gif(a, R.id.iv_send_sound_wave).isRunning());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tx_send_sound_wave2).getVisibility());

        a.findViewById(R.id.bt_next).performClick();
        assertEquals(a.getString(R.string.connectting_wifi), text(a, R.id.tx_send_sound_wave1));
        // The second next starts the send animation and hides the hint with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tx_send_sound_wave2).getVisibility());
        assertTrue(gif(a, R.id.iv_send_sound_wave).isRunning());
    }

    @Test
    public void soundWaveSendEndsInEachBroadcast() {
        RadarAddFirstActivity a = radar("office", "1005");
        // One next reaches the page with the password field.
        a.findViewById(R.id.bt_next).performClick();
        for (String pwd : new String[]{"office-2023", "office-2024"}) {
            // The button must still be enabled for the second send, so the first, failed send is
            // expected to leave it enabled.
            assertTrue(a.findViewById(R.id.bt_next).isEnabled());
            ((TextView) a.findViewById(R.id.et_wifi_pwd)).setText(pwd);
            a.findViewById(R.id.bt_next).performClick();
            idle();
        }
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The second-to-last broadcast is the failure for the first send, and the last is the
        // success for the second, so results arrive in the order of the sends.
        assertEquals("com.landalia.cotpro.RADAR_SET_WIFI_FAILED", sent.get(sent.size() - 2).getAction());
        assertEquals(a.getString(R.string.radar_send_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("com.landalia.cotpro.RADAR_SET_WIFI_SUCCESS", sent.get(sent.size() - 1).getAction());
        // Success leaves netType "1" in the state kept for device 1005 and finishes the screen.
        assertEquals("1", Cameras.state("1005", "netType"));
        assertTrue(a.isFinishing());
    }

    private static GifDrawable gif(android.app.Activity a, int id) {
        return (GifDrawable) ((GifImageView) a.findViewById(id)).getDrawable();
    }
}
