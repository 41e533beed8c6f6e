/*
 * Exercises the live view's layouts and widgets under Robolectric. The monitor layout must hold
 * each view the screen reads, and the preset popup adds and deletes points from a bit mask. The
 * vertical zoom bar maps touches to a 0–10 level, and switch menu items ignore taps while they
 * wait for the device. The menu list orders its items and drops duplicates, and the alarm mute
 * ignores taps while loading.
 */
package com.landalia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveViewWidgetsTest {
    /**
     * Field initializers run per test instance, so each test gets a fresh, resumed activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void liveViewLayoutHoldsEveryViewTheScreenReads() {
        activity.setContentView(R.layout.p2p_monitor);
        int[] ids = {R.id.pView, R.id.back_btn, R.id.title, R.id.iv_p_video, R.id.iv_p_speak, R.id.iv_p_screenshot,
                R.id.iv_p_voice, R.id.header_view, R.id.layout_p2p, R.id.layout_title, R.id.p_control, R.id.l_control,
                R.id.iv_full_screen, R.id.iv_hangup, R.id.iv_l_voice, R.id.iv_l_screenshot, R.id.iv_defence_state,
                R.id.iv_l_speak, R.id.iv_l_video, R.id.rl_control, R.id.video_format, R.id.arc_angle, R.id.control_list,
                R.id.iv_auto_cruise, R.id.seebar_zoom, R.id.zoom_add, R.id.zoom_reduce, R.id.rl_zoom, R.id.iv_set,
                R.id.tx_offline_time, R.id.tx_help, R.id.tx_open_offline_notify, R.id.ll_offline, R.id.iv_p_garage_light,
                R.id.mftv_monitor_mobile_flow_tip, R.id.iv_full_screen_small, R.id.view_garage_light, R.id.view_full_screen};
        for (int id : ids) {
            // The resource entry name is the failure message, so a missing view is named in the
            // report.
            assertNotNull(activity.getResources().getResourceEntryName(id), activity.findViewById(id));
        }
        assertTrue(activity.findViewById(R.id.layout_p2p) instanceof RelativeP2PView);
        // A view's LayoutParams class follows its parent, so these checks show that both views sit
        // directly in a RelativeLayout.
        assertTrue(activity.findViewById(R.id.rl_control).getLayoutParams() instanceof RelativeLayout.LayoutParams);
        assertTrue(activity.findViewById(R.id.video_format).getLayoutParams() instanceof RelativeLayout.LayoutParams);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View guide = inflater.inflate(R.layout.layout_guide_monitor, null);
        assertTrue(guide instanceof GuideRelayout && guide.findViewById(R.id.ll_guide) instanceof LinearLayout);
        View gesture = inflater.inflate(R.layout.monitor_gesture_guide, null);
        assertTrue(gesture instanceof GuideRelayout && gesture.findViewById(R.id.bt_set) != null);
        assertNotNull(inflater.inflate(R.layout.dialog_update_app_strong, null).findViewById(R.id.update_now));
    }

    @Test
    public void presetPopupAddsTheFirstFreePointAndDeletesTheChosenOnes() {
        Contact contact = new Contact();
        contact.contactId = "1001";
        // Saved points as bits: 0b00101 marks points 0 and 2, so the first free point is 1.
        RememberPontPopWindow pop = new RememberPontPopWindow(activity, contact, (byte) 0b00101);
        final List<Object> heard = new ArrayList<Object>();
        pop.setOnPopwindowListner(new prepointPopwindow.OnPopwindowListner() {
            @Override
            public void onDeletePrepoint(List<String> seleteStr, int position) {
                heard.add(seleteStr.size() + ":" + position);
            }

            @Override
            public void addPrepoint(int preSetIndex) {
                heard.add(preSetIndex);
            }
        });
        // Child 0 holds the point slots and child 1 the button bar. Bar child 0 adds a point; bar
        // child 1 starts choosing and, on a second click, confirms the deletion.
        ViewGroup root = (ViewGroup) pop.getContentView();
        ViewGroup slots = (ViewGroup) root.getChildAt(0);
        ViewGroup bar = (ViewGroup) root.getChildAt(1);
        bar.getChildAt(0).performClick(); // add point 1, the first free
        // Confirms point 1 as saved, so points 0, 1 and 2 are taken and the next add asks for 3.
        pop.addPrepoint(1);
        bar.getChildAt(0).performClick(); // then 3
        bar.getChildAt(1).performClick(); // choose 0 and 2; 4 is not saved
        slots.getChildAt(0).performClick();
        slots.getChildAt(2).performClick();
        slots.getChildAt(4).performClick();
        // The listener hears two chosen names and position 5, the mask 0b101 of points 0 and 2.
        bar.getChildAt(1).performClick();
        // Clears points 0 and 2 from the saved mask, leaving only point 1.
        pop.DeletePrepoint(0b101);
        bar.getChildAt(0).performClick(); // 0 is free again
        assertEquals("[1, 3, 2:5, 0]", heard.toString());
    }

    @Test
    public void zoomBarStaysInItsBoundsAndReportsTheLevelLetGo() {
        VerticalSeekBar bar = new VerticalSeekBar(activity, null);
        bar.setProgress(15);
        // Progress is clamped to 0–10: 15 gives 10 and -3 gives 0.
        assertEquals(10, bar.getProgress());
        bar.setProgress(-3);
        assertEquals(0, bar.getProgress());
        bar.layout(0, 0, 40, 200);
        final int[] stopped = {-1};
        bar.setSeeckListen(new VerticalSeekBar.OnVerticalSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                stopped[0] = seekBar.getProgress();
            }
        });
        long t = SystemClock.uptimeMillis();
        // The expected levels fit progress counted up from the bottom of the 200-pixel height:
        // (200 − 60) / 200 × 10 = 7.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 60, 0));
        assertEquals(7, bar.getProgress());
        // A point above the top clamps to 10, and moving does not call onStopTrackingTouch.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 20, -50, 0));
        assertEquals(10, bar.getProgress());
        assertEquals(-1, stopped[0]);
        // Letting go at y 120 gives (200 − 120) / 200 × 10 = 4, which the listener reads.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 120, 0));
        assertEquals(4, stopped[0]);
    }

    @Test
    public void switchItemWaitsForTheDeviceAndTheListKeepsEachItemOnceInOrder() {
        final List<Boolean> clicks = new ArrayList<Boolean>();
        MenuItemView.OnClickMenuItemViewListener listener = new MenuItemView.OnClickMenuItemViewListener() {
            @Override
            public void onClick(MenuItemView view) {
                clicks.add(view.isOpen());
            }
        };
        MenuItemView lamp = new MenuItemView(activity);
        lamp.buildSwitchLoaddingType(R.drawable.lightoff, R.drawable.lightoff, R.drawable.lighton, R.drawable.lighton,
                R.drawable.switch_loading);
        lamp.setShowPosition(5);
        lamp.setOnClickMenuItemViewListener(listener);
        lamp.setOpen(true);
        // Reported as open; the item then waits for the device, so the next click is ignored until
        // setOpen ends the wait.
        lamp.performClick();
        lamp.performClick(); // waits for the device: ignored
        lamp.setOpen(false);
        lamp.performClick();
        MenuItemView preset = new MenuItemView(activity);
        preset.buildDefualtType(R.drawable.monitor_control_key, R.drawable.monitor_control_key_p);
        preset.setShowPosition(1);
        preset.setOnClickMenuItemViewListener(listener);
        // A default item is expected to report false on each click.
        preset.performClick();
        preset.performClick();
        assertEquals("[true, false, false, false]", clicks.toString());

        MenuRecycleView list = new MenuRecycleView(activity, null);
        assertTrue(list.isEmpty());
        list.addItem(lamp);
        list.addItem(preset);
        // Adding lamp a second time is expected to keep a single copy.
        list.addItem(lamp);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 100);
        assertEquals(2, list.getChildCount());
        // Items are laid out by show position, so preset (1) comes before lamp (5), each inside a
        // wrapper ViewGroup.
        assertEquals(preset, ((ViewGroup) list.getChildAt(0)).getChildAt(0));
        list.clearDatas();
        assertTrue(list.isEmpty());
    }

    @Test
    public void alarmMuteTellsTheDeviceOnceUntilTheMuteIsDone() {
        AlarmCloseVoice mute = new AlarmCloseVoice(activity, "1001");
        final List<String> heard = new ArrayList<String>();
        mute.setcloseClickListener(new AlarmCloseVoice.closeClickListener() {
            @Override
            public void onclose(String contactId, int tag) {
                heard.add(contactId + ":" + tag);
            }
        });
        mute.setState(AlarmCloseVoice.STATE_DOORBELL);
        // In the doorbell state a tap gives the listener the contact id and tag 2.
        mute.performClick();
        mute.setState(AlarmCloseVoice.STATE_LOADING);
        mute.startLoading();
        // While loading, the tap is expected to be ignored, so only one call is heard.
        mute.performClick();
        assertEquals("[1001:2]", heard.toString());
    }
}
