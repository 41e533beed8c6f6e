/*
 * Drives UpdatePwdManger through a password change. Typing and tapping in its dialog start the
 * steps, and the device's answer arrives as a broadcast. Each step is checked by the PAGE_TYPE of
 * the next web page activity started.
 */
package com.landalia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landalia.activity.UpdatePwdH5Activity;
import com.landalia.data.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdMangerTest {
    private Activity a;
    /**
     * -1 means the close listener has not been called yet.
     */
    private int closedWith = -1;

    /**
     * Depth-first search that returns the first EditText, or for any other type the first matching
     * view whose text is "Update now"; the loop stops at the first hit.
     */
    private static TextView find(View v, Class<?> type) {
        if (type.isInstance(v) && (type == EditText.class || "Update now".equals(((TextView) v).getText().toString()))) {
            return (TextView) v;
        }
        TextView found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = find(((ViewGroup) v).getChildAt(i), type);
        }
        return found;
    }

    private void enter(String password) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (password != null) {
            find(dialog, EditText.class).setText(password);
        }
        find(dialog, Button.class).performClick();
    }

    /**
     * The broadcast carries id 1001, the contact's id, and the looper runs so the receiver acts
     * before the intent is read. getNextStartedActivityForResult removes the intent it returns, so
     * each call sees the next page.
     */
    private int pageAfter(String action, int result) {
        if (action != null) {
            a.sendBroadcast(new Intent(action).putExtra("deviceId", "1001").putExtra("result", result).putExtra("password", "enc"));
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(a).getNextStartedActivityForResult().intent.getIntExtra(UpdatePwdH5Activity.PAGE_TYPE, 0);
    }

    @Test
    public void pageResultsDriveTheChangeAndTheCamerasAnswerPicksThePage() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
        Contact c = new Contact();
        c.contactId = "1001";
        c.contactPassword = "123";
        View errorView = new View(a);
        UpdatePwdManger m = new UpdatePwdManger(a, c, errorView, new UpdatePwdManger.OnUpdatePwdDialogListener() {
            @Override
            public void onCloseBTClick(int deviceType) {
                closedWith = deviceType;
            }
        });
        // Registered before the dialog opens so the later broadcasts reach the manager.
        m.registerPwdBroadcast();
        m.updateDevicePwd();
        // Tapping with no password typed is expected to open the GO_TO_UPDATE page while the
        // dialog stays up.
        enter(null);
        assertEquals(UpdatePwdH5Activity.GO_TO_UPDATE, pageAfter(null, 0));
        assertTrue(m.dialogShowing());

        m.comeBackFromH5Web(UpdatePwdH5Activity.GO_TO_UPDATE);
        enter("123456");
        // 123456 is expected to keep the dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        enter("garden-42");
        // Result 9999 on the acknowledgement action is expected to give the failure page and leave
        // the stored password at 123.
        assertEquals(UpdatePwdH5Activity.UPDATE_FAILURE, pageAfter(UpdatePwdManger.ACTION_ACK_RET_SET_DEVICE_PASSWORD, 9999));
        assertEquals("123", c.contactPassword);

        m.comeBackFromH5Web(UpdatePwdH5Activity.UPDATE_FAILURE);
        enter("garden-43");
        // Result 0 on the set action gives the success page, and the broadcast's password replaces
        // the contact's.
        assertEquals(UpdatePwdH5Activity.UPDATE_SUCCESS, pageAfter(UpdatePwdManger.ACTION_RET_SET_DEVICE_PASSWORD, 0));
        assertEquals("enc", c.contactPassword);

        m.comeBackFromH5Web(UpdatePwdH5Activity.UPDATE_SUCCESS);
        // Leaving the success page hands the contact's type to the listener, closes the dialog and
        // makes errorView visible.
        assertEquals(c.contactType, closedWith);
        assertFalse(m.dialogShowing());
        assertEquals(View.VISIBLE, errorView.getVisibility());
        m.destroyManager();
    }
}
