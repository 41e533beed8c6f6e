/*
 * Opens three screens under Robolectric: accepting a shared device, changing a camera's RTSP
 * password and sending feedback. It checks each screen's toasts, whether it finishes, and what it
 * leaves in FList, in camera state or in the Cloud object's data. start binds any Intent to the
 * screen class, and cloud reads Cloud's private "data" JSONObject through reflection because the
 * class exposes no read.
 */
package com.landalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.libhttp.http.Cloud;
import com.message.ShareMessage;
import com.p2p.core.Cameras;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The screens that accept a share, change the RTSP password, send feedback. */
@RunWith(RobolectricTestRunner.class)
public class ShareRtspFeedbackScreensTest {

    private static <T extends Activity> T start(Class<T> screen, Intent it) {
        // setClass fills in the component, so callers can pass a bare Intent that carries only
        // extras.
        return Robolectric.buildActivity(screen, it.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void toast(Activity a, int res) {
        assertEquals(a.getString(res), ShadowToast.getTextOfLatestToast());
    }

    /** What the cloud stand-in keeps under key (it offers no read). */
    private static String cloud(String key) throws Exception {
        // Depends on the private field being named "data" and holding a JSONObject. opt returns
        // null for a missing key, and String.valueOf turns that into "null".
        Field data = Cloud.class.getDeclaredField("data");
        data.setAccessible(true);
        return String.valueOf(((JSONObject) data.get(Cloud.get())).opt(key));
    }

    @Test
    public void acceptedShareBecomesAVisitorsContactInTheList() throws Exception {
        // Without a shareMessage extra, the screen toasts share_none and finishes at once.
        Activity none = start(DeviceBindMasterAndAddVisitorActivity.class, new Intent());
        toast(none, R.string.share_none);
        assertTrue(none.isFinishing());

        // MainActivity stays open, so its list can be checked after the share adds a contact.
        MainActivity main = start(MainActivity.class, new Intent());
        Activity a = start(DeviceBindMasterAndAddVisitorActivity.class, new Intent().putExtra("isMaster", false)
                .putExtra("shareMessage", new ShareMessage("alice", "1003", "Porch")).putExtra("ShareAddType", 2));
        idle();
        // The accepted share is stored in the cloud as an entry with DeviceID 1003 and Sharer
        // alice.
        assertTrue(cloud("sharesAccepted").contains("{\"DeviceID\":\"1003\",\"Sharer\":\"alice\"}"));
        Contact c = FList.getInstance().isContact("1003");
        assertEquals("Porch", c.contactName);
        assertEquals(Contact.ADD_TYPE_VISITOR, c.addType);
        // A visitor's contact takes the shared name and visitor add type, with an empty password.
        assertEquals("", c.contactPassword);
        assertEquals("Porch (1003)", ((ListView) main.findViewById(R.id.lv_contacts)).getAdapter().getItem(0));
        toast(a, R.string.share_added);
        assertTrue(a.isFinishing());
    }

    @Test
    public void rtspPasswordGoesToTheCameraWhenBothEntriesMatch() {
        Contact c = new Contact();
        c.contactId = "1001";
        c.contactPassword = "123456";
        Activity a = start(ModifyRTSPPasswordActivity.class, new Intent().putExtra("contact", c).putExtra("rtspState", 1));
        ((EditText) a.findViewById(R.id.et_pwd)).setText("street-cam-7");
        ((EditText) a.findViewById(R.id.et_repeat)).setText("street-cam-8");
        // The two entries differ, so the screen toasts rtsp_password_differ and the camera's
        // rtspPassword state still reads "null".
        click(a, R.id.bt_save);
        toast(a, R.string.rtsp_password_differ);
        assertEquals("null", Cameras.state("1001", "rtspPassword"));

        ((EditText) a.findViewById(R.id.et_repeat)).setText("street-cam-7");
        click(a, R.id.bt_save);
        // Once both entries match, the password reaches the camera, and the screen toasts and
        // finishes.
        assertEquals("street-cam-7", Cameras.state("1001", "rtspPassword"));
        toast(a, R.string.rtsp_password_changed);
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackTextGoesToTheCloud() throws Exception {
        Activity a = start(FeedBackActivity.class, new Intent());
        // An empty text toasts feedback_empty and leaves the screen open.
        click(a, R.id.bt_send);
        toast(a, R.string.feedback_empty);
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.et_content)).setText("The night view is sharp");
        click(a, R.id.bt_send);
        // The sent text is stored in the cloud under "feedback".
        assertTrue(cloud("feedback").contains("The night view is sharp"));
        toast(a, R.string.feedback_sent);
        assertTrue(a.isFinishing());
    }
}
