package com.landalia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.p2p.core.P2PHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric (MyApp, then a screen) and prints what the screen shows.
 * mvn -B -q test -Dtest=Run [-Dcontacts=id:name:password,...] [-Dscreen=class] [-Dcontact=id]
 * [-DcontactKey=key] [-Dextras=key=text,...] (text extras; a whole number is handed over as an int,
 * true or false as a boolean, 0x and hex digits as a byte array, text in single quotes as text)
 * Saved contacts (plain passwords; stored encrypted) are in this run's store; -Dcontact hands
 * that one to the screen as "contact" (or as -DcontactKey; online as its camera is). The stand-in
 * cameras are those of stubs/cameras.json.
 */
@RunWith(RobolectricTestRunner.class)
public class Run {
    @Test
    public void start() throws Exception {
        for (String c : System.getProperty("contacts", "").split(",")) {
            String[] f = c.split(":");
            if (f.length == 3) {
                Contact contact = new Contact();
                contact.contactId = f[0];
                contact.contactName = f[1];
                contact.userPassword = f[2];
                contact.contactPassword = P2PHandler.getInstance().encryptPassword(f[2]);
                FList.getInstance().insert(contact);
            }
        }
        String screen = System.getProperty("screen", "com.landalia.activity.MainActivity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(screen));
        String id = System.getProperty("contact");
        if (id != null) {
            P2PHandler.getInstance().getFriendStatus(new String[]{id});
            ShadowLooper.idleMainLooper();
            intent.putExtra(System.getProperty("contactKey", "contact"), FList.getInstance().isContact(id));
        }
        for (String e : System.getProperty("extras", "").split(",")) {
            String[] kv = e.split("=", 2);
            if (kv.length == 2 && kv[1].matches("-?\\d{1,9}")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else if (kv.length == 2 && kv[1].matches("true|false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else if (kv.length == 2 && kv[1].matches("0x([0-9a-fA-F]{2})+")) {
                byte[] bytes = new byte[kv[1].length() / 2 - 1];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(kv[1].substring(2 + 2 * i, 4 + 2 * i), 16);
                }
                intent.putExtra(kv[0], bytes);
            } else if (kv.length == 2) {
                intent.putExtra(kv[0], kv[1].replaceAll("^'(.*)'$", "$1"));
            }
        }
        @SuppressWarnings("unchecked")
        Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(screen), intent).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("== " + screen);
        print(a.getWindow().getDecorView(), "");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                print(adapter.getView(i, null, (ViewGroup) v), indent + "- ");
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
