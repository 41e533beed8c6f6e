package com.landalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.activity.MainActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.activity.SettingSystemActivity;
import com.landalia.activity.UpdatePwdH5Activity;
import com.landalia.activity.NetworkModeActivity;
import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.FList;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.Utils;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.VideoStatusView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.p2p.core.Cameras;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PPassword;
import com.p2p.core.P2PView;
import com.p2p.core.update.UpdateCheckState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The live view's functions, each run from MonitorActivity's Intent against the stand-in cameras. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {
    private MonitorActivity a;
    private ActivityController<? extends MonitorActivity> shown;

    @Before
    public void setUp() throws Exception {
        UpdateCheckState.getInstance().checked = true;
        Field f = Utils.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.set(null, 0L);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A saved contact of stand-in camera id, online. */
    static Contact contact(String id, String password) {
        Contact c = new Contact();
        c.contactId = id;
        c.contactName = "Cam " + id;
        c.contactPassword = P2PPassword.encrypt(password);
        c.onLineState = 1;
        FList.getInstance().insert(c);
        return c;
    }

    /** Starts the live view as the contact list hands it over (flags: extras set true); the camera answers. */
    MonitorActivity start(Contact c, String... flags) {
        Intent i = new Intent().putExtra("connectType", 0);
        IntentUtils.getInstance().changeMoniterIntent(RuntimeEnvironment.getApplication(), c, i);
        for (String flag : flags) {
            i.putExtra(flag, true);
        }
        return start(i);
    }

    MonitorActivity start(Intent i) {
        if (shown != null) {
            shown.pause().stop().destroy();
        }
        try {
            shown = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName())
                    .asSubclass(MonitorActivity.class), i).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        a = shown.get();
        idle(0);
        return a;
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The last view shown in v's tree that shows text. */
    static View find(View v, String text) {
        View found = v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown() ? v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View last = find(((ViewGroup) v).getChildAt(i), text);
            found = last != null ? last : found;
        }
        return found;
    }

    /** Taps what shows text (or the nearest clickable view around it) in root. */
    static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle(0);
    }

    /** The dialog on top: the last one shown that still shows. */
    static View dialog() {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            top = d.isShowing() ? d : top;
        }
        return top.getWindow().getDecorView();
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    String s(int id) {
        return a.getString(id);
    }

    void click(int id) {
        a.findViewById(id).performClick();
        idle(0);
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    MenuItemView item(int funType) throws Exception {
        Field f = MenuRecycleView.class.getDeclaredField("items");
        f.setAccessible(true);
        for (MenuItemView v : (List<MenuItemView>) f.get(a.control_list)) {
            if (v.getFunType() == funType) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void liveViewFromTheContactListAndTheOfflineHelp() {
        contact("1001", "123456");
        contact("1003", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        shadowOf((ListView) main.findViewById(R.id.lv_contacts)).performItemClick(0);
        start(shadowOf(main).getNextStartedActivity());
        assertEquals("Cam 1001", text(R.id.title));
        assertEquals("1 watching", text(R.id.tx_watch_number));
        assertEquals("96B/s", text(R.id.tx_bit_rate));
        assertTrue(a.isMonitoring && ((P2PView) a.findViewById(R.id.pView)).isPlaying);

        shadowOf((ListView) main.findViewById(R.id.lv_contacts)).performItemClick(1);
        start(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, a.ll_offline.getVisibility());
        click(R.id.tx_help);
        tap(dialog(), s(R.string.dev_offline_reconnect));
        assertEquals(NetworkModeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void talkSoundAndVolumeKeys() {
        start(contact("1001", "123456"));
        View speak = a.findViewById(R.id.iv_p_speak);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(a.isSpeak);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(a.isSpeak);

        AudioManager audio = (AudioManager) a.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        click(R.id.iv_p_voice);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(R.id.iv_p_voice);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        for (int i = 0; i <= volume; i++) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        }
        assertTrue(a.isCloseVoice);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isCloseVoice);
    }

    @Test
    public void recordAVideoAndTakeAScreenshot() throws Exception {
        start(contact("1001", "123456"));
        click(R.id.iv_p_video);
        assertTrue(a.isRecording);
        View sign = a.layout_p2p.getChildAt(a.layout_p2p.getChildCount() - 1);
        assertTrue(sign instanceof VideoStatusView && sign.getAnimation() != null);
        idle(1000);
        click(R.id.iv_p_video);
        assertEquals(View.GONE, sign.getVisibility());
        assertEquals(null, sign.getAnimation());
        File video = new File(a.pathName);
        assertTrue(Files.readAllLines(video.toPath()).get(0).startsWith("P2P stand-in video 1001"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(s(R.string.recoder_stop)));

        idle(1000);
        click(R.id.iv_p_screenshot);
        String shot = Utils.getScreenShotImagePath("1001", 1).get(0);
        ViewGroup p2p = a.layout_p2p;
        View thumb = p2p.getChildAt(p2p.getChildCount() - 1);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertTrue(new File(shot).length() > 0);
        thumb.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScreenShotDialog);
    }

    @Test
    public void armAndDisarmWithThePermissionRules() {
        start(contact("1001", "123456"));
        View defence = a.findViewById(R.id.iv_defence_state);
        click(R.id.iv_defence_state);
        assertEquals("1", Cameras.state("1001", "defence"));
        assertEquals(R.drawable.deployment, shadowOf(((ImageView) defence).getDrawable()).getCreatedFromResId());
        click(R.id.iv_defence_state);
        assertEquals("0", Cameras.state("1001", "defence"));

        Contact visitor = contact("1002", "abc-987");
        visitor.addType = Contact.ADD_TYPE_VISITOR;
        visitor.permission = 1 | 1 << 4 | 1 << 6;
        start(visitor);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_defence_state).getVisibility());
        P2PHandler.getInstance().cameraEvent("1002", "permission", 1 | 1 << 4);
        idle(0);
        assertEquals(View.GONE, a.findViewById(R.id.iv_defence_state).getVisibility());
    }

    @Test
    public void resolutionAndFocusZoom() throws Exception {
        start(contact("1001", "123456"));
        tap(a.findViewById(R.id.video_format), "HD");
        tap(a.findViewById(R.id.video_format), "SD");
        click(R.id.iv_p_video);
        idle(1000);
        click(R.id.iv_p_video);
        assertTrue(Files.readAllLines(new File(a.pathName).toPath()).get(0).endsWith("mode 5"));

        assertEquals(View.VISIBLE, a.rl_zoom.getVisibility());
        idle(1000);
        click(R.id.zoom_add);
        assertEquals("6", Cameras.state("1001", "zoom"));
        idle(1000);
        click(R.id.zoom_add);
        assertEquals("6", Cameras.state("1001", "zoom"));
        assertEquals(6, a.seebar_zoom.getProgress());
        SharedPreferencesManager.getInstance().putFocusZoomTime(a, System.currentTimeMillis() - 4001);
        idle(1000);
        click(R.id.zoom_reduce);
        assertEquals("5", Cameras.state("1001", "zoom"));
        SharedPreferencesManager.getInstance().putFocusZoomTime(a, 0);
        a.seebar_zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, a.seebar_zoom.getHeight(), 0));
        a.seebar_zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
        a.seebar_zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("10", Cameras.state("1001", "zoom"));
    }

    @Test
    public void presetPointsAddLookDeleteWithPictures() throws Exception {
        start(contact("1001", "123456"));
        item(0).performClick();
        tap(popup(), s(R.string.prepoint_add));
        assertEquals("7", Cameras.state("1001", "presets"));
        assertTrue(new File(Utils.getPrepointPath("1001", 1)).length() > 0);
        tap(popup(), "3");
        assertTrue(new File(Utils.getPrepointPath("1001", 2)).length() > 0);
        tap(popup(), s(R.string.delete));
        tap(popup(), "2");
        tap(popup(), s(R.string.delete));
        tap(dialog(), s(R.string.delete));
        assertEquals("5", Cameras.state("1001", "presets"));
        assertFalse(new File(Utils.getPrepointPath("1001", 1)).exists());
    }

    @Test
    public void sensorsLampWhiteLightGarageLightAndEmergencyAlarm() throws Exception {
        Contact c = contact("1001", "123456");
        c.contactType = Contact.TYPE_SMART_HOME;
        c.functions = 1 << 8;
        start(c);
        item(1).performClick();
        ImageView lampSwitch = (ImageView) ((ViewGroup) find(popup(), "porch lamp").getParent()).getChildAt(1);
        lampSwitch.performClick();
        idle(0);
        assertTrue(Cameras.state("1001", "sensors").contains("\"lamp\":1"));
        assertEquals(R.drawable.lighton, shadowOf(lampSwitch.getDrawable()).getCreatedFromResId());

        item(3).performClick();
        idle(0);
        assertEquals("0", Cameras.state("1001", "lamp"));
        assertTrue(item(3).isOpen());
        item(4).performClick();
        idle(0);
        assertEquals("1", Cameras.state("1001", "whiteLight"));

        click(R.id.iv_p_garage_light);
        assertEquals("1", Cameras.state("1001", "garageLight"));
        assertEquals(s(R.string.light_open), ShadowToast.getTextOfLatestToast());
        item(6).performClick();
        tap(dialog(), s(R.string.confirm));
        assertEquals("1", Cameras.state("1001", "expulsion"));
        assertEquals(s(R.string.emergency_alert_open), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doorOpeningWiredAndWirelessLocks() throws Exception {
        start(contact("1002", "abc-987"), "isSurpportOpenDoor");
        assertTrue(a.isSpeak);
        click(R.id.iv_p_speak);
        assertFalse(a.isSpeak);
        item(2).performClick();
        tap(dialog(), s(R.string.confirm));
        assertEquals("1", Cameras.state("1002", "doorOpened"));

        start(contact("1001", "123456"), "isSurpportOpenDoor");
        item(2).performClick();
        tap(popup(), s(R.string.lock) + 1);
        tap(dialog(), s(R.string.confirm));
        assertEquals("2", Cameras.state("1001", "lockOpened"));
        assertEquals(s(R.string.gpio_success), ShadowToast.getTextOfLatestToast());
        View lock2 = find(popup(), s(R.string.lock) + 2);
        ((View) lock2.getParent()).performLongClick();
        ((EditText) find(dialog(), "")).setText("Gate");
        tap(dialog(), s(R.string.confirm));
        assertEquals("Gate", ((TextView) lock2).getText().toString());
        assertEquals("Gate", SharedPreferencesManager.getInstance().getData(a, "lock1001", "2"));
    }

    @Test
    public void alarmsWhileWatching() {
        start(contact("1001", "123456"));
        contact("1002", "abc-987");
        P2PHandler.getInstance().cameraEvent("1001", "alarm", 2);
        idle(0);
        a.alarmClose.performClick();
        tap(dialog(), s(R.string.confirm));
        assertEquals("false", Cameras.state("1001", "alarming"));
        assertEquals(null, a.alarmClose);

        P2PHandler.getInstance().cameraEvent("1002", "alarm", 2);
        idle(0);
        tap(dialog(), s(R.string.clear_bundealarmid));
        tap(dialog(), s(R.string.confirm));
        assertEquals("false", Cameras.state("1002", "alarmBound"));
        assertEquals(s(R.string.set_wifi_success), ShadowToast.getTextOfLatestToast());

        P2PHandler.getInstance().cameraEvent("1002", "alarm", 2);
        idle(0);
        assertEquals(null, find(dialog(), s(R.string.clear_bundealarmid)));
        tap(dialog(), s(R.string.check));
        assertEquals("1002", text(R.id.title));
        assertTrue(a.isMonitoring);
    }

    @Test
    public void passwordErrorsAndSharedDeviceDialogs() {
        Contact c = contact("1001", "111");
        c.addType = 0;
        start(c);
        assertEquals(s(R.string.password_error), ((TextView) a.loadErrorView.findViewById(R.id.tx_load_state)).getText().toString());
        ((EditText) find(dialog(), "")).setText("123456");
        tap(dialog(), s(R.string.dialog_ok));
        assertTrue(a.isMonitoring);
        assertEquals("123456", FList.getInstance().isContact("1001").contactPassword);

        c.addType = Contact.ADD_TYPE_VISITOR;
        start(c);
        P2PHandler.getInstance().cameraEvent("1001", "visitorDeleted", 0);
        idle(0);
        tap(dialog(), s(R.string.i_get_it));
        assertTrue(a.isFinishing());

        c.contactPassword = "111";
        start(c);
        assertTrue(find(dialog(), s(R.string.share_device_invalid)) != null);
    }

    @Test
    public void settingsOpenAfterThePasswordCheck() {
        start(contact("1001", "123456"));
        click(R.id.iv_set);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(MainControlActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("1001", ((Contact) settings.getSerializableExtra("contact")).contactId);
        assertTrue(a.isFinishing());
    }

    @Test
    public void appUpdateForcedPasswordChangeAndRtspPrompt() {
        UpdateCheckState.getInstance().checked = false;
        start(contact("1001", "123456"));
        assertFalse(a.isMonitoring);
        a.updateAppDialog.findViewById(R.id.update_now).performClick();
        idle(0);
        assertEquals(1, shadowOf((DownloadManager) a.getSystemService(DownloadManager.class)).getRequestCount());
        assertTrue(a.isMonitoring);

        P2PHandler.getInstance().setRtspType("1001", "123456", 1, 0);
        start(contact("1001", "123456"));
        tap(dialog(), s(R.string.rtsp_close));
        tap(dialog(), s(R.string.dialog_i_know));
        assertEquals("0", Cameras.state("1001", "rtsp"));
        assertEquals(View.GONE, a.loadErrorView.getVisibility());

        start(contact("1001", "123456"), "needUpdatePwd");
        assertFalse(a.isMonitoring);
        a.getSharedPreferences("cotpro_settings", 0).edit().putBoolean("need_update_app_1001", false).commit();
        start(contact("1001", "123456"), "needUpdatePwd");
        tap(dialog(), s(R.string.update_device_pwd_nowly));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, UpdatePwdH5Activity.GO_TO_UPDATE, null);
        ((EditText) find(dialog(), "")).setText("garden-42");
        tap(dialog(), s(R.string.update_device_pwd_nowly));
        Intent page = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(UpdatePwdH5Activity.UPDATE_SUCCESS, page.getIntExtra(UpdatePwdH5Activity.PAGE_TYPE, 0));
        shadowOf(a).receiveResult(page, UpdatePwdH5Activity.UPDATE_SUCCESS, null);
        idle(0);
        assertTrue(a.isMonitoring);
        assertEquals(P2PPassword.encrypt("garden-42"), Cameras.state("1001", "requestPassword"));
    }

    @Test
    public void landscapeControlsAutoHideSwipesAndGuides() {
        a = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("cotpro_settings", 0).edit()
                .putBoolean("gesture_horizontal_flip", true).commit();
        Contact c = contact("1001", "123456");
        c.shakeHead = true;
        start(c);
        View content = a.findViewById(android.R.id.content);
        content.findViewWithTag("guide").performClick();
        assertEquals(null, content.findViewWithTag("guide"));
        View video = a.findViewById(R.id.pView);
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals("[1,0]", Cameras.state("1001", "ptz"));
        tap(content, s(R.string.go_setting));
        assertEquals(SettingSystemActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        a.onConfigurationChanged(land);
        assertEquals(View.VISIBLE, a.l_control.getVisibility());
        assertEquals(View.GONE, a.p_control.getVisibility());
        a.timerTask.run();
        idle(1000);
        assertEquals(View.GONE, a.rl_control.getVisibility());
    }

    @Test
    public void panoramaDisplayModesGyroAndCruise() {
        Contact c = contact("1001", "123456");
        c.subType = Contact.SUBTYPE_PANORAMA_360;
        assertTrue(start(c) instanceof PanoramaActivity);
        idle(1000);
        assertEquals("3", SharedPreferencesManager.getInstance().getData(a, "panorama_select_mode", "1001"));
        tap(a.layout_p2p, s(R.string.pan_display_mode));
        tap(a.layout_p2p, s(R.string.pan_mode_panorama));
        assertEquals("1", SharedPreferencesManager.getInstance().getData(a, "panorama_select_mode", "1001"));
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        a.onConfigurationChanged(land);
        for (int i = 0; i < a.layout_p2p.getChildCount(); i++) {
            if (a.layout_p2p.getChildAt(i) instanceof MonitorPanView) {
                ((ViewGroup) a.layout_p2p.getChildAt(i)).getChildAt(4).performClick();
            }
        }
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("MediaPlayer");
        assertEquals("gesture 5 1 0 0", log.get(log.size() - 1).msg);

        c.subType = Contact.SUBTYPE_PANORAMA_720;
        start(c);
        click(R.id.iv_auto_cruise);
        assertEquals("2", Cameras.state("1001", "cruise"));
    }

    @Test
    public void receiverBranchesAndPasswordChecks() {
        start(contact("1001", "123456"));
        a.sendBroadcast(new Intent("com.landalia.cotpro.ACK_GET_REMOTE_DEFENCE").putExtra("contactId", "1001")
                .putExtra("result", 9996));
        idle(0);
        click(R.id.iv_defence_state);
        assertEquals(s(R.string.insufficient_permissions), ShadowToast.getTextOfLatestToast());
        assertEquals("0", Cameras.state("1001", "defence"));
        int[] codes = {80, 81, 82, 103};
        int[] toasts = {R.string.sd_format_success, R.string.sd_format_fail, R.string.sd_no_exist, R.string.being_video};
        for (int i = 0; i < codes.length; i++) {
            a.sendBroadcast(new Intent("com.landalia.cotpro.RET_GET_SD_CARD_FORMAT").putExtra("result", codes[i]));
            idle(0);
            assertEquals(s(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        a.inputPwdClickListener.onOkClick("1001", "  ");
        assertEquals(s(R.string.input_device_pwd), ShadowToast.getTextOfLatestToast());
        a.inputPwdClickListener.onOkClick("1001", "1234567890123456789012345678901");
        assertEquals(s(R.string.device_password_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(P2PPassword.encrypt("123456"), FList.getInstance().isContact("1001").contactPassword);

        Contact visitor = contact("1002", "abc-987");
        visitor.addType = Contact.ADD_TYPE_VISITOR;
        visitor.permission = 1;
        start(visitor);
        assertFalse(a.isMonitoring);
        assertTrue(find(dialog(), s(R.string.share_device_invalid)) != null);
    }
}
