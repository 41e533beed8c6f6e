package com.landalia.utils;

import android.content.Context;
import android.content.Intent;

import com.landalia.data.Contact;

/** Points an intent at the screen that fits the contact's device. */
public class IntentUtils {
    private static IntentUtils instance;

    public static synchronized IntentUtils getInstance() {
        if (instance == null) {
            instance = new IntentUtils();
        }
        return instance;
    }

    /**
     * Live view: a panorama device goes to the panorama screen; another keeps the monitor screen
     * the intent names (e.g. the focus-zoom screen), or gets the plain monitor screen if it names none.
     */
    public void changeMoniterIntent(Context context, Contact contact, Intent intent) {
        if (contact.isPanorama()) {
            intent.setClassName(context, "com.landalia.PanoramaActivity");
        } else if (intent.getComponent() == null) {
            intent.setClassName(context, "com.landalia.MonitorActivity");
        }
        intent.putExtra("contact", contact);
    }

    /** Playback of a record file: one screen for every device. */
    public void changePlaybackIntent(Context context, Contact contact, Intent intent) {
        intent.setClassName(context, "com.landalia.PlayBackActivity");
        intent.putExtra("contact", contact);
    }
}
