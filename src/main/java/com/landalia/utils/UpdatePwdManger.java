package com.landalia.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.landalia.activity.UpdatePwdH5Activity;
import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.NormalDialog;

/**
 * The forced change of a weak device password before live view. It asks first; "update now"
 * opens the guide page ({@link UpdatePwdH5Activity}, request code {@link #REQUEST_CODE}), whose
 * result comes back through {@link #comeBackFromH5Web}: the guide's and the failure page's button
 * ask for the new password, the success page's button hands back to live view. The new password
 * goes to the camera; its answer (the broadcasts of {@link #registerPwdBroadcast}) saves it on the
 * contact and opens the success page, or opens the failure page. Closing hands back to live view
 * through {@link OnUpdatePwdDialogListener#onCloseBTClick}.
 */
public class UpdatePwdManger {
    /** The request code the guide page is opened with; the live view passes its results here. */
    public static final int REQUEST_CODE = 2;
    public static final String ACTION_RET_SET_DEVICE_PASSWORD = "com.landalia.cotpro.RET_SET_DEVICE_PASSWORD";
    public static final String ACTION_ACK_RET_SET_DEVICE_PASSWORD = "com.landalia.cotpro.ACK_RET_SET_DEVICE_PASSWORD";
    /** How long the camera may take to answer a new password before the change counts as failed. */
    static final long ANSWER_TIMEOUT = 20 * 1000;

    private final Activity activity;
    private final Contact contact;
    private final View loadErrorView;
    private final OnUpdatePwdDialogListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NormalDialog askDialog;
    private InputPasswordDialog inputDialog;
    private NormalDialog waitDialog;
    private boolean pageOpen;
    private boolean registered;
    private String newPassword;

    /** The live view hears here that the change is over or was closed; it connects again. */
    public interface OnUpdatePwdDialogListener {
        void onCloseBTClick(int deviceType);
    }

    private final Runnable answerTimeout = new Runnable() {
        @Override
        public void run() {
            onAnswer(false, null);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (newPassword == null || !contact.getRealContactID().equals(intent.getStringExtra("deviceId"))) {
                return;
            }
            int result = intent.getIntExtra("result", -1);
            if (ACTION_RET_SET_DEVICE_PASSWORD.equals(intent.getAction())) {
                onAnswer(result == 0, intent.getStringExtra("password"));
            } else if (result == 9999 || result == 9998) {
                // the old password was refused, or the camera could not be reached
                onAnswer(false, null);
            }
        }
    };

    public UpdatePwdManger(Activity activity, Contact contact, View loadErrorView, OnUpdatePwdDialogListener listener) {
        this.activity = activity;
        this.contact = contact;
        this.loadErrorView = loadErrorView;
        this.listener = listener;
    }

    /** Asks to change the device password now; the error view stays hidden meanwhile. */
    public void updateDevicePwd() {
        loadErrorView.setVisibility(View.GONE);
        askDialog = new NormalDialog(activity, activity.getString(R.string.update_device_pwd_title),
                activity.getString(R.string.update_device_pwd_content),
                activity.getString(R.string.update_device_pwd_nowly), activity.getString(R.string.update_device_pwd_later));
        askDialog.setCancelable(false);
        askDialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
                openPage(UpdatePwdH5Activity.GO_TO_UPDATE);
            }
        });
        askDialog.setOnButtonCancelListener(new NormalDialog.OnButtonCancelListener() {
            @Override
            public void onClick() {
                handBack();
            }
        });
        askDialog.showNormalDialog();
    }

    /**
     * A page's button: GO_TO_UPDATE and UPDATE_FAILURE ask for the new password (again),
     * UPDATE_SUCCESS ends the change.
     */
    public void comeBackFromH5Web(int resultCode) {
        pageOpen = false;
        if (resultCode == UpdatePwdH5Activity.GO_TO_UPDATE || resultCode == UpdatePwdH5Activity.UPDATE_FAILURE) {
            askNewPassword();
        } else if (resultCode == UpdatePwdH5Activity.UPDATE_SUCCESS) {
            handBack();
        }
    }

    /** Listens for the camera's answer to a new password. */
    public void registerPwdBroadcast() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(ACTION_RET_SET_DEVICE_PASSWORD);
            filter.addAction(ACTION_ACK_RET_SET_DEVICE_PASSWORD);
            activity.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    /** True while the change runs: one of its dialogs shows or one of its pages is open. */
    public boolean dialogShowing() {
        return pageOpen || showing(askDialog) || showing(inputDialog) || showing(waitDialog);
    }

    /** Ends the change without handing back; the error view shows again. */
    public void closeAllDialog() {
        handler.removeCallbacks(answerTimeout);
        newPassword = null;
        pageOpen = false;
        dismiss(askDialog);
        dismiss(inputDialog);
        dismiss(waitDialog);
        loadErrorView.setVisibility(View.VISIBLE);
    }

    public void destroyManager() {
        closeAllDialog();
        if (registered) {
            activity.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * A new device password: not blank, at most 30 characters (as the live view's own password
     * check) and not digits only, the weak kind the change replaces.
     */
    static boolean isStrongPassword(String pwd) {
        return !TextUtils.isEmpty(pwd.trim()) && pwd.length() <= 30 && !pwd.matches("\\d+");
    }

    private void askNewPassword() {
        inputDialog = new InputPasswordDialog(activity);
        inputDialog.setCancelable(false);
        inputDialog.settingDialog(activity.getString(R.string.update_pwd_input_title),
                activity.getString(R.string.update_pwd_input_rule), activity.getString(R.string.update_pwd_input_hint),
                30, activity.getString(R.string.update_device_pwd_nowly), activity.getString(R.string.update_device_pwd_later),
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputDialog.setContactId(contact.contactId);
        inputDialog.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {
            @Override
            public void onOkClick(String contactId, String input) {
                if (!isStrongPassword(input)) {
                    T.showShort(activity, R.string.update_pwd_input_rule);
                    return;
                }
                inputDialog.dismiss();
                sendNewPassword(input);
            }

            @Override
            public void onCancelClick() {
                handBack();
            }
        });
        inputDialog.show();
    }

    /** Waits for the camera's answer to the new password (the request itself joins with the P2P SDK). */
    private void sendNewPassword(String password) {
        newPassword = password;
        waitDialog = new NormalDialog(activity);
        waitDialog.setCancelable(false);
        waitDialog.showLoadingDialog();
        handler.postDelayed(answerTimeout, ANSWER_TIMEOUT);
    }

    /**
     * The camera's answer: on success the contact keeps the new password (the plain one and, as
     * the answer gives it, the one requests take) and the success page opens; else the failure page.
     */
    private void onAnswer(boolean ok, String requestPassword) {
        handler.removeCallbacks(answerTimeout);
        dismiss(waitDialog);
        if (ok) {
            contact.userPassword = newPassword;
            contact.contactPassword = TextUtils.isEmpty(requestPassword) ? newPassword : requestPassword;
            if (FList.getInstance().isContact(contact.contactId) != null) {
                FList.getInstance().update(contact);
                NetDeviceOptioner.getInstance().modifyDevice(contact);
            }
        }
        newPassword = null;
        openPage(ok ? UpdatePwdH5Activity.UPDATE_SUCCESS : UpdatePwdH5Activity.UPDATE_FAILURE);
    }

    private void openPage(int pageType) {
        Intent intent = new Intent(activity, UpdatePwdH5Activity.class);
        intent.putExtra(UpdatePwdH5Activity.PAGE_TYPE, pageType);
        intent.putExtra(UpdatePwdH5Activity.CONTACT_FLAG, contact);
        pageOpen = true;
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void handBack() {
        closeAllDialog();
        listener.onCloseBTClick(contact.contactType);
    }

    private static boolean showing(android.app.Dialog d) {
        return d != null && d.isShowing();
    }

    private static void dismiss(android.app.Dialog d) {
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }
}
