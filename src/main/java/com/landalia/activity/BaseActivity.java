package com.landalia.activity;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.landalia.widget.NormalDialog;

/** The base of the app's screens: each tells its id, and one loading dialog at a time. */
public abstract class BaseActivity extends FragmentActivity {
    /** The loading dialog of showLoadingDialog; the screen may set its time-out. */
    protected NormalDialog dialog;

    /**
     * An id that tells the screens apart. (The platform's Activity has a final getActivityInfo(),
     * so the screens' override keeps this name.)
     */
    public abstract int getActivityInfo_2();

    /**
     * Shows the loading dialog, replacing one that shows.
     *
     * @param listener called when the user cancels it (may be null)
     * @param textRes  the text it shows, or 0 for the plain loading dialog
     */
    public void showLoadingDialog(DialogInterface.OnCancelListener listener, int textRes) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new NormalDialog(this);
        if (textRes != 0) {
            dialog.setTitle(getString(textRes));
        }
        dialog.setOnCancelListener(listener);
        dialog.showLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
