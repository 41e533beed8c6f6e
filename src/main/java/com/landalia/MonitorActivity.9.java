package com.landalia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gwell.view.gwellviewlibrary.BoundSelectView;
import com.landalia.activity.ChangeFocusZoomActivity;
import com.landalia.activity.SettingSystemActivity;
import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.MyApp;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.TextViewUtils;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PasswordErrorDialog;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.menulist.MenuItemView;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.network.HttpSender;
import java.util.TimerTask;

/***
 * 监视activity
 *
 */
public class MonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener, UpdatePwdManger.OnUpdatePwdDialogListener {
    private Context context;
    private Contact contact;
    MonitorLoadErrorView loadErrorView;
    NormalDialog loadDialog;
    ConfirmDialog confirmDialog;
    ImageView iv_set, iv_p_screenshot, iv_p_speak, iv_p_voice, iv_p_video;
    ImageView iv_full_screen;
    ConfirmDialog resetDialog, deleteDialog, unUseDialog;
    int connectType;
    UpdatePwdManger updatePwdManger;
    AlertDialog updateAppDialog;
    float ratio;// 画面宽高比
    private int screenOrientation;
    // 警告对话框
    PasswordErrorDialog passwordErrorDialog;
    // 输入密码对话框
    private InputPasswordDialog inputPwdDialog;
    GuideRelayout guide;
    private ViewGroup parent;
    boolean isShowControl = true;
    private boolean isToPanorma = false;

    LinearLayout ll_offline;
    TextView tx_open_offline_notify;
    TextView tx_offline_time;
    /**
     * Compared against 1 in showGuideLayout, where 1 picks the landscape images. This is kept
     * apart from screenOrientation, which is compared with Configuration constants.
     */
    int mOrientation;
    RelativeP2PView layout_p2p;
    BoundSelectView video_format;
    private MenuItemView lampItem;

    private void showOrHideSetByAddType() {
    }

    /**
     * A panorama contact is always 1:1 and the array is not read. Otherwise index 0 must exist,
     * and index 1 is read only when index 0 is 1. Then 0 at index 1 gives 4:3 and anything else
     * gives 16:9. With no reported ratio, contactType 2 gives 4:3 and every other type gives 16:9.
     */
    public void getRatio(int[] displayRatios) {
        if (contact.isPanorama()) {
            ratio = 16 / 16f;
        } else {
            if (displayRatios[0] == 1) {
                if (displayRatios[1] == 0) {
                    ratio = 4 / 3f;
                } else {
                    ratio = 16 / 9f;
                }
            } else {
                if (contact.contactType == 2) {
                    ratio = 4 / 3f;
                } else {
                    ratio = 16 / 9f;
                }
            }
        }
    }

    private void setSettingIsHide(boolean isSetHide) {
        // Shared contacts (add type 2) always hide settings, whatever isSetHide says.
        if (contact.getAddType() == 2) {
            iv_set.setVisibility(View.GONE);
        } else {
            if (isSetHide) {
                iv_set.setVisibility(View.GONE);
            } else {
                iv_set.setVisibility(View.VISIBLE);
            }
        }


    }

    private void setLampState(boolean open){
        if (lampItem != null) {
            if (open) {
                if (!lampItem.isOpen()){
                    lampItem.setOpen(true);
                    return;
                }
            } else {
                if (lampItem.isOpen()){
                    lampItem.setOpen(true);
                    return;
                }
            }
            lampItem.setOpen(false);
        }
    }

    @Override
    protected int onPreFinshByLoginAnother() {
        // The call is rejected before the base class handles the login-elsewhere finish.
        reject();
        return super.onPreFinshByLoginAnother();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1 to 3 from request 2 go back to the password update flow. Any other result
        // closes all of its dialogs and restarts the monitor.
        if (2 == requestCode) {
            if (1 == resultCode || 2 == resultCode || 3 == resultCode) {
                updatePwdManger.comeBackFromH5Web(resultCode);
            } else {
                updatePwdManger.closeAllDialog();
                startMonitor();
            }

        }
    }

    private void toMoniterPanoma(Contact contact) {
        if (contact != null) {
            Intent intent = new Intent(this, PanoramaActivity.class);
            IntentUtils.getInstance().changeMoniterIntent(context, contact, intent);
            // Written after changeMoniterIntent, so this contact replaces any "contact" extra the
            // helper may have set.
            intent.putExtra("contact", contact);
            intent.putExtra("requestRecord", true);
            intent.putExtra("connectType", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Set before reject() is called. A null contact does nothing, and the current call is
            // kept.
            isToPanorma = true;
            reject();
        }
    }

    private void toChangeFocusZoom(Contact contact) {
        if (contact != null) {
            Intent intent = new Intent(this, ChangeFocusZoomActivity.class);
            IntentUtils.getInstance().changeMoniterIntent(context, contact, intent);
            intent.putExtra("contact", contact);
            intent.putExtra("requestRecord", true);
            intent.putExtra("connectType", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Cleared here, because this path leaves monitoring without going to the panorama
            // screen.
            isToPanorma = false;
            reject();
        }
    }

    private void showGuideLayout(int type) {
        // Only shake-head devices get this guide, and only once, tracked by the
        // "show_moniter_norma_guide" preference.
        if (!this.contact.isSupportShakeHead() || hasShowGuide()) { // 有摇头需要展示摇头指引
            return;
        }
        parent = (ViewGroup) findViewById(android.R.id.content);
        // Reuses a guide already tagged in the content view before inflating a new one.
        GuideRelayout guide = (GuideRelayout) parent.findViewWithTag("guide");
        if (guide == null) {
            guide = (GuideRelayout) LayoutInflater.from(this).inflate(R.layout.layout_guide_monitor, null);
        }
        guide.setGuideListner(guideListner);
        // Only type 0 builds the guide. Any other type just sets the listener.
        if (0 == type) {
            if (!guide.isShown()) {
                TextView textView = (TextView) guide.findViewById(R.id.tx_tips);
                Typeface typeFace = TextViewUtils.setTypeFont(textView,"happy.ttf");
                textView.setTypeface(typeFace);
                textView.setText(R.string.guide_monitor);
                ImageView imageView = (ImageView) guide.findViewById(R.id.iv_raw);
                LinearLayout ll_guide = (LinearLayout) guide.findViewById(R.id.ll_guide);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.RIGHT_OF);
                if (1 == mOrientation) {
                    if (pView.isPanoramaMode()) {
                        imageView.setImageResource(R.drawable.guide_moniter_pan_land);
                        lp.topMargin = getGuideTopMargin(R.drawable.guide_moniter_pan);
                    } else {
                        imageView.setImageResource(R.drawable.guide_monitor_land);
                        lp.topMargin = getGuideTopMargin(R.drawable.guide_monitor_land);
                    }
                } else {
                    if (pView.isPanoramaMode()) {
                        imageView.setImageResource(R.drawable.guide_moniter_pan);
                        lp.topMargin = getGuideTopMargin(R.drawable.guide_moniter_pan);
                    } else {
                        imageView.setImageResource(R.drawable.guide_monitor);
                        lp.topMargin = getGuideTopMargin(R.drawable.guide_monitor);
                    }
                }
                ll_guide.setLayoutParams(lp);
                guide.setTag("guide");
                parent.addView(guide);
                // Marked as shown as soon as it is added, so it will not appear again even if
                // dismissed at once.
                setShowGuide();
                guide.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                        parent.removeView(v);
                    }
                });
            }
        }

    }

    //判断是否要显示指引页面了
    private boolean hasShowGuide() {
        return SharedPreferencesManager.getInstance().getShowGuide(context, "show_moniter_norma_guide");
    }

    //将已显示指引页面改成true
    private void setShowGuide() {
        SharedPreferencesManager.getInstance().putShowGuide(context, "show_moniter_norma_guide", true);
    }

    private int getGuideTopMargin(int imgId) {
        int titleHeight = (int) context.getResources().getDimension(R.dimen.title_height);
        // Worked example with a 1920 px screen and a 144 px title: (1920 - 144) * 4 / 5 = 1420; if
        // 192 dp is 576 px, the margin is 144 + (1420 - 576) / 2 = 566. This centres the guide
        // image in the top four fifths of the area below the title.
        int temp = (MyApp.SCREENHIGHT - titleHeight) * 4 / 5;
        int imageHeight = Utils.dip2px(context, 192);
        return titleHeight + (temp - imageHeight) / 2;
    }

    private void showGestureGuide() {
        // Skipped on devices without shake head, once it has been shown, and in landscape.
        if (!contact.isSupportShakeHead() // 没有摇头功能 不需要显示指引
                || SharedPreferencesManager.getInstance().getBooleanData(context, "is_show_monitor_getsture_guide")
                || screenOrientation == Configuration.ORIENTATION_LANDSCAPE) { // 已显示过手势指引 或者横屏时 不再显示手势指引
            return;
        }
        parent = (ViewGroup) findViewById(android.R.id.content);
        guide = (GuideRelayout) parent.findViewWithTag("gesture_guide");
        // Built and added only when no view tagged "gesture_guide" exists, so repeated calls never
        // stack copies.
        if (guide == null) {
            guide = (GuideRelayout) LayoutInflater.from(this).inflate(R.layout.monitor_gesture_guide, null);
            ImageView close = (ImageView) guide.findViewById(R.id.iv_close);
            TextView flip = (TextView) guide.findViewById(R.id.tx_flip);
            TextView flip_h = (TextView) guide.findViewById(R.id.tx_flip_h);
            TextView flip_v = (TextView) guide.findViewById(R.id.tx_flip_v);
            Button set = (Button) guide.findViewById(R.id.bt_set);
            flip.setText(Utils.getThreeColorSizeStyleString(getResources().getString(R.string.flip_gesture1),
                    getResources().getString(R.string.flip_gesture2),
                    getResources().getString(R.string.flip_gesture3),
                    getResources().getColor(R.color.white),
                    getResources().getColor(R.color.gesture_orange),
                    getResources().getColor(R.color.white),
                    (int) getResources().getDimension(R.dimen.text_size),
                    (int) getResources().getDimension(R.dimen.text_size),
                    (int) getResources().getDimension(R.dimen.text_size)));
            // The asset font is applied only when Utils.isZhOrEn() is true. Other languages keep
            // the default typeface.
            if (Utils.isZhOrEn()) {
                AssetManager mgr = getAssets();
                Typeface tf = Typeface.createFromAsset(mgr, "fonts/happy.ttf");
                flip.setTypeface(tf);
                flip_h.setTypeface(tf);
                flip_v.setTypeface(tf);
                set.setTypeface(tf);
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guide.setVisibility(View.GONE);
                    parent.removeView(guide);
                }
            });
            set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guide.setVisibility(View.GONE);
                    parent.removeView(guide);
                    Intent intent = new Intent();
                    intent.setClass(context, SettingSystemActivity.class);
                    intent.putExtra("contact", contact);
                    intent.putExtra("connectType", connectType);
                    // isMonitor tells the settings screen it was opened from live monitoring.
                    intent.putExtra("isMonitor", true);
                    startActivity(intent);
                }
            });
            guide.setTag("gesture_guide");
            parent.addView(guide);
            // Stored when the guide is added, not when it is closed, so it shows at most once.
            SharedPreferencesManager.getInstance().putBooleanData(context, "is_show_monitor_getsture_guide", true);
        }

    }

    private void hideGestureGuide() {
        parent = (ViewGroup) findViewById(android.R.id.content);
        // Does nothing when no view is tagged "gesture_guide".
        guide = (GuideRelayout) parent.findViewWithTag("gesture_guide");
        if (guide != null) {
            guide.setVisibility(View.GONE);
            parent.removeView(guide);
        }
    }


    /**
     * 取消消息推送
     */
    private void cancelReceivePush(final Contact contact) {
        HttpSender.Holder.getInstance();
        HttpSender.cancelReceivePush(contact.getRealContactID(), new SubscriberListener<HttpResult>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onNext(HttpResult t) {
                // The loading dialog is closed before any branch, so it never stays open, whatever
                // the outcome.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // Command-style results show their own message and skip the error code switch.
                if (Utils.isTostCmd(t)) {
                    T.showLong(context, Utils.GetToastCMDString(t));
                    return;
                }
                switch (t.getError_code()) {
                    case "0":
                        T.showShort(context, R.string.set_wifi_success);
                        if (contact != null) {
                            // The local permission value is rebuilt through getPermissionByIndex
                            // with index 8 and value 0, so this contact reflects the change
                            // without a reload.
                            contact.setPermission((int) Utils.getPermissionByIndex(contact.getPermission(), 8, 0));
                        }
                        break;
                    // A session ID failure is sent out as an app-wide broadcast instead of a
                    // toast, so handling it is left to the receiver.
                    case "10902012":// SessionID错误
                        Intent intent = new Intent();
                        intent.setAction("com.landalia.cotpro.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    default:
                        T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, t.getError_code()));
                        break;
                }
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, error_code));
            }
        });
    }


    private boolean hasShakeHeadPermission() {
        // True only when function 8 is not supported, and the contact is either not shared (add
        // type 2), has permission management off, or holds permission 3.
        return !contact.isSupportFunction(8) && (!(contact.getAddType() == 2)
                || !contact.isStartPermissionManage() || contact.hasPermission(3));
    }

    private void requestAudioPermission() {
        // Request code 1 goes to permissionCombinedResult. When the permission is already granted,
        // talking starts at once with speak(false).
        if (!PermissionUtils.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            PermissionUtils.getPermissionCombined(this, 1, permissionCombinedResult, Manifest.permission.RECORD_AUDIO);
        } else {
            speak(false);
        }
    }

    private void showOfflineView(String offlineTime) {
        ll_offline.setVisibility(View.VISIBLE);
        // The load error view is removed so it does not sit over the offline panel.
        layout_p2p.removeView(loadErrorView);
        tx_open_offline_notify.setVisibility(View.GONE);
        tx_offline_time.setText(offlineTime);
        setUnClickable();
    }

    /**
     * The controls stay visible but ignore taps. Only the video format selector is hidden.
     */
    private void setUnClickable() {
        video_format.setVisibility(View.GONE);
        iv_set.setClickable(false);
        iv_p_voice.setClickable(false);
        iv_p_video.setClickable(false);
        iv_p_speak.setClickable(false);
        iv_p_screenshot.setClickable(false);
        iv_full_screen.setClickable(false);
    }

    public void showSingleHangupDialog() {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(context);
            confirmDialog.setTitle(getResources().getString(R.string.device_wait_network));
            confirmDialog.setOnComfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reject();
                }
            });
            // Any way the dialog closes ends the call, not only the confirm button.
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    reject();
                }
            });
            confirmDialog.show();
        }
    }

    public void showDeleteDialog() {
        if (deleteDialog == null || !deleteDialog.isShowing()) {
            deleteDialog = new ConfirmDialog(context);
            deleteDialog.setTitle(context.getResources().getString(R.string.delete_by_owner));
            deleteDialog.setGravity(Gravity.CENTER);
            deleteDialog.setTxButton(context.getResources().getString(R.string.i_get_it));
            deleteDialog.setOnComfirmClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each of these notices closes the activity once it is confirmed.
                    if (deleteDialog != null) {
                        deleteDialog.dismiss();
                    }
                    finish();
                }
            });
            deleteDialog.show();
        }
    }

    public void showPasswordErrorDialog() {
        if (contact == null) {
            if (passwordErrorDialog == null) {
                passwordErrorDialog = new PasswordErrorDialog(MonitorActivity.this);
            }
            if (!passwordErrorDialog.isShowing()) {
                passwordErrorDialog.show();
            }
        } else if (contact.getAddType() == 1) { //添加的需要去重置设备密码
            showResetDialog();
        } else if (contact.getAddType() == 2) {//分享的如果密码还没没设置，需要提示无法使用
            showUnUseDialog();
        } else {
            showPasswordInput(contact);
        }
    }


    public void showResetDialog() {
        if (resetDialog == null || !resetDialog.isShowing()) {
            resetDialog = new ConfirmDialog(MonitorActivity.this);
            resetDialog.setTitle(getResources().getString(R.string.insufficient_permissions) +
                    "!\n" +
                    getResources().getString(R.string.master_reset_device));
            resetDialog.setGravity(Gravity.CENTER);
            resetDialog.setTxButton(getResources().getString(R.string.i_get_it));
            resetDialog.setOnComfirmClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (resetDialog != null) {
                        resetDialog.dismiss();
                    }
                    finish();
                }
            });
            resetDialog.show();
        }
    }

    public void showPasswordInput(Contact contact) {
        if (inputPwdDialog == null || !inputPwdDialog.isShowing()) {
            inputPwdDialog = new InputPasswordDialog(MonitorActivity.this);
            inputPwdDialog.setInputPasswordClickListener(inputPwdClickListener);
            inputPwdDialog.setContactId(contact.contactId);
            inputPwdDialog.show();
        }
    }

    public void showUnUseDialog() {
        if (unUseDialog == null || !unUseDialog.isShowing()) {
            unUseDialog = new ConfirmDialog(MonitorActivity.this);
            unUseDialog.setTitle(getResources().getString(R.string.share_device_invalid));
            unUseDialog.setGravity(Gravity.CENTER);
            unUseDialog.setTxButton(getResources().getString(R.string.i_get_it));
            unUseDialog.setOnComfirmClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (unUseDialog != null) {
                        unUseDialog.dismiss();
                    }
                    finish();
                }
            });
            unUseDialog.show();
        }
    }

    /**
     * Each dialog is dismissed only if it exists and is showing, so calling this with none open
     * does nothing.
     */
    private void callAnotherDismissDialog(){
        if (unUseDialog != null && unUseDialog.isShowing()) {
            unUseDialog.dismiss();
        }
        if (resetDialog != null && resetDialog.isShowing()) {
            resetDialog.dismiss();
        }
        if (inputPwdDialog != null && inputPwdDialog.isShowing()) {
            inputPwdDialog.dismiss();
        }
        if (passwordErrorDialog != null && passwordErrorDialog.isShowing()) {
            passwordErrorDialog.dismiss();
        }
        if (updateAppDialog != null && updateAppDialog.isShowing()) {
            updateAppDialog.dismiss();
        }
    }

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            ((MonitorActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Controls are changed only in landscape while they are shown. Portrait and
                    // hidden controls are left alone.
                    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && isShowControl) {
                        changeControl();
                    }

                }
            });
        }

    }
}
