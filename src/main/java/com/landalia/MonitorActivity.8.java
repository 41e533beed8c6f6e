package com.landalia;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gwell.view.gwellviewlibrary.BoundSelectView;
import com.gwell.view.library.ArcAngleView;
import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.Sensor;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.utils.CheckActivityUseableUtil;
import com.landalia.utils.T;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.utils.Utils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.MyInputPassDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.SpeakVoiceState;
import com.landalia.widget.VerticalSeekBar;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MonitorActivity extends BaseMonitorActivity implements UpdatePwdManger.OnUpdatePwdDialogListener, View.OnClickListener, View.OnTouchListener {

    MenuRecycleView control_list;
    ImageView iv_l_speak, iv_p_speak;

    private MenuItemView lampItem;
    private MonitorPanImConView PanDisplayControl;
    private MonitorPanView PanFunction;
    private MenuItemView expulsionItem;
    private MenuItemView garageLight;
    BoundSelectView video_format;

    RelativeP2PView layout_p2p;

    // 底部控制栏
    RelativeLayout rl_control, rl_zoom;

    //巡航
    ImageView iv_auto_cruise;
    //全屏按钮
    ImageView iv_full_screen, iv_full_screen_small;
    private View view_full_screen;
    //车库灯按钮
    private View view_garage_light;
    ImageView iv_p_garage_light;
    //取流失败时显示错误信息
    MonitorLoadErrorView loadErrorView;
    // 弹出的顶部布局
    MonitorTitleView titleView;

    //是否连接第二路视频
    boolean connectSenconde = false;

    boolean isRecording = false;
    //是否处于监视状态
    boolean isMonitoring = false;
    // 是否在讲话
    boolean isSpeak = false;

    ImageView iv_defence_state;
    // 设备
    private Contact contact;
    //联系人的名子
    TextView title;
    private Context context;
    //屏幕朝向
    private int screenOrientation;

    VerticalSeekBar seebar_zoom;
    ScreenShotDialog screenShotDialog;

    SpeakVoiceState speakVoiceState;

    ArrayList<MenuItemView> list = new ArrayList<MenuItemView>();


    public byte PrePointInfo = -1;

    private boolean isSupportPrepoint = false;

    /*** 是否支持调焦放大 */
    boolean isSupportFoucusZoom = false;

    private Dialog passworddialog;
    private Dialog closepassworddialog;
    int currentPosition = 0;
    boolean isShowAlarmClose = false;

    boolean isCallAnother = false;

    //横屏时控制栏是否显示
    boolean isShowControl = true;

    ArcAngleView arc_angle;

    boolean isSurpportOpenDoor = false;

    boolean isRequestRecord = false;

    boolean needChangeUI = false;

    Timer timer = new Timer();

    //横屏时自动隐藏控制栏
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            ((MonitorActivity) context).runOnUiThread(new  Runnable(){
                @Override
                public void run() {
                    // Both conditions are read again when the task fires, because the user may
                    // have rotated or toggled the controls during the 5 s delay.
                    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE
                            && isShowControl){
                        changeControl();
                    }
                }

            });
        }

    }

    MyTimerTask timerTask;

    /***
     * 根据byte数组获取与之对应的传感器
     * 如需获得传感器位置，还需调用getSensorPosition(Sensor sensor)方法
     *
     * @param data
     * @param startIndex 从data的startIndex位置开始复制
     * @return <code>Sensor</code>对象
     */
    private Sensor getSensorByData(byte[] data, int startIndex) {
        // Copies 4 bytes starting at startIndex. If data holds fewer than startIndex + 4 bytes,
        // this throws instead of returning null.
        int length = 4;
        byte[] currentSensorData = new byte[length];
        System.arraycopy(data, startIndex, currentSensorData, 0, length);

        Sensor sensor;
        Iterator<Sensor> iterator = sensors.iterator();
        // Compares only the first 4 bytes of each sensor's data. The first match in list order
        // wins, and null means no sensor matched.
        while (iterator.hasNext()) {
            sensor = iterator.next();
            byte[] sensorData = new byte[length];
            System.arraycopy(sensor.getSensorData(), 0, sensorData, 0, length);

            if (Arrays.equals(sensorData, currentSensorData)) {
                return sensor;
            }
        }
        return null;
    }

    private List<Sensor> sensors = new ArrayList<>();

    /**
     * Returns -1 when the sensor is not in the list.
     */
    private int getSensorPosition(Sensor sensor) {
        return sensors.indexOf(sensor);
    }

    private ArrayList<Integer> preSetLocations = new ArrayList<Integer>();

    /**
     * Keeps the indices whose entry is exactly 1; any other value is skipped. For example,
     * {0,1,0,1} gives [1,3]. The old list is cleared first, so a null array leaves it empty before
     * throwing.
     */
    public void setLocation(int[] pointInfo) {
        preSetLocations.clear();
        for (int i = 0; i < pointInfo.length; i++) {
            if (pointInfo[i] == 1) {
                preSetLocations.add(i);
            }
        }
    }

    /**
     * 显示记忆点
     */
    private RememberPontPopWindow prepointPop;

    private void showRememberPontPopWindow() {
        // A new popup is built only when none is showing, so repeated taps do not stack popups.
        if (prepointPop == null || !prepointPop.isShowing()) {
            prepointPop = new RememberPontPopWindow(context, contact, PrePointInfo);
            prepointPop.setOnPopwindowListner(listner);
            prepointPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0); //  设置layout在PopupWindow中显示的位置
        }
    }

    public void deletedPrepoint(final int position, final int PrePoints) {

        NormalDialog dialog = new NormalDialog(context,
                context.getResources().getString(
                        R.string.delete),
                context.getResources().getString(
                        R.string.sure_to_delete),
                context.getResources().getString(
                        R.string.delete),
                context.getResources().getString(
                        R.string.cancel));

        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {

            @Override
            public void onClick() {
                // The loading dialog goes up before the request. It closes through
                // hindLoadingDialog or after its 10 s timeout.
                showLoadingDialog();
                Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 3, PrePoints);
            }
        });
        dialog.showDialog();
    }

    public void setPositionName() {
        DataManager.findPrepointByDevice(context, contact.contactId);
    }

    NormalDialog loadDialog;

    private void showLoadingDialog() {
        // At most one loading dialog is shown at a time. Its timeout is 10 * 1000 = 10000 ms,
        // after which a toast is shown.
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = new NormalDialog(context);
            loadDialog.showLoadingDialog();
            loadDialog.setTimeOut(10 * 1000);
            loadDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    T.showShort(context, R.string.other_was_checking);
                }
            });
        }
    }

    public void hindLoadingDialog() {
        // Skips the dismiss once the activity is no longer usable.
        if (loadDialog != null && loadDialog.isShowing() && CheckActivityUseableUtil.isUseable(this)) {
            loadDialog.dismiss();
        }
    }

    //最后调整聚焦时间
    private void setFocusZoom(int zoom) {
        long lastFocusZoomTime = SharedPreferencesManager.getInstance().getFocusZoomTime(context);
        long now = System.currentTimeMillis();
        // Clamps zoom to 0..10, so 15 becomes 10 and -3 becomes 0.
        zoom = zoom > 10 ? 10 : zoom;
        zoom = zoom < 0 ? 0 : zoom;
        // Sends a command only if more than 4000 ms have passed since the last accepted one. The
        // time is kept in shared preferences, so the limit also holds across activity instances.
        // For example, last = 1000 and now = 4500 gives 3500, so the request is rejected.
        if ((now - lastFocusZoomTime) > 4000) {
            P2PHandler.getInstance().setFocusZoom(contact.getRealContactID(), contact.getPassword(), zoom, contact.getDeviceIp());
            currentPosition = zoom;
            seebar_zoom.setProgress(zoom);
            SharedPreferencesManager.getInstance().putFocusZoomTime(context, now);
        } else {
            // A rejected change snaps the seek bar back to the last zoom that was sent.
            seebar_zoom.setProgress(currentPosition);
        }
    }

    /**
     * 显示报警关闭语音
     */
    AlarmCloseVoice.closeClickListener clistener = new AlarmCloseVoice.closeClickListener() {

        @Override
        public void onclose(String aa, int bb) {
            showCloseVoiceDialog(contact, alarmClose);
        }
    };

    public void showAlarmCloseVoice(int alarmType) {
        // State 2 applies to alarm types 13 and 54; every other type gets 0.
        int state = 0;
        if (alarmType == 13 || alarmType == 54) {
            state = 2;
        }
        // The view is added only once. A second call does nothing until hideAlarmCloseVoice clears
        // alarmClose.
        if (!isShowAlarmClose && alarmClose == null) {
            alarmClose = new AlarmCloseVoice(context, contact.contactId);
            alarmClose.setcloseClickListener(clistener);
            // The margin is applied only when the control list has items.
            if (!control_list.isEmpty()) {
                alarmClose.setMargin();
            }
            alarmClose.setState(state);
            layout_p2p.addView(alarmClose);

            isShowAlarmClose = true;
        }
    }

    /**
     * 关闭报警声音
     */
    public void hideAlarmCloseVoice() {
        if (alarmClose != null && isShowAlarmClose) {
            layout_p2p.removeView(alarmClose);
            isShowAlarmClose = false;
            // Clearing the field lets the next showAlarmCloseVoice create a fresh view.
            alarmClose = null;
        }
    }

    AlarmCloseVoice alarmClose;

    private AlarmCloseVoice alarmCloseVoice;

    private void showCloseVoiceDialog(final Contact contact, final AlarmCloseVoice closeVoice) {
        NormalDialog dialog = new NormalDialog(context,
                context.getResources().getString(
                        R.string.mute_the_alarm),
                context.getResources().getString(R.string.confirm_close),
                context.getResources().getString(R.string.confirm),
                context.getResources().getString(R.string.cancel));
        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {

            @Override
            public void onClick() {
                // closeVoice is captured when the dialog opens. hideAlarmCloseVoice then removes
                // whatever alarmClose holds at click time.
                if (closeVoice != null) {
                    closeVoice.setVisibility(View.GONE);
                }
                hideAlarmCloseVoice();
                FisheyeSetHandler.getInstance().sKeepClientCmd(contact.getRealContactID(), contact.getPassword());
            }
        });
        dialog.showNormalDialog();
    }

    //显示新报警消息对话框
    private void NewMessageDialog(String content, String alarmText, boolean flag, AlarmMessage message) {
        // The dialog field is shared with unbound. The old dialog is dismissed before the field is
        // replaced, so only one is shown.
        if (dialog != null && dialog.isShowing() && CheckActivityUseableUtil.isUseable(this)) {
            dialog.dismiss();
        }
        dialog = new NormalDialog(context);
        dialog.setContentStr(content);
        dialog.setbtnStr1(R.string.check);
        dialog.setbtnStr2(R.string.cancel);
        dialog.setbtnStr3(R.string.clear_bundealarmid);
        dialog.showAlarmDialog(flag, alarmText);
        dialog.setOnAlarmClickListner(AlarmClickListner);
    }

    /**
     * 报警消息带点下的时候需要的信息
     */
    AlarmMessage alarmMessage;
    NormalDialog dialog;


    private void unbound(final String alarmId) {
        dialog = new NormalDialog(context,
                context.getResources().getString(R.string.clear_bundealarmid),
                context.getResources().getString(R.string.clear_bundealarmid_tips),
                context.getResources().getString(R.string.confirm),
                context.getResources().getString(R.string.cancel));
        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {

            @Override
            public void onClick() {
                // Tries the in-memory list first, then the database for the active user, but the
                // database only when mThreeNum is non-empty.
                Contact contact = FList.getInstance().isContact(alarmId);
                if (contact == null && !TextUtils.isEmpty(NpcCommon.mThreeNum)) {
                    contact = DataManager.findContactByActiveUserAndContactId(context, NpcCommon.mThreeNum, String.valueOf(alarmId));
                }

                // Only contacts with permission management and an addType other than 0 take the
                // push-cancel path. Everyone else, including unknown contacts, is unbound by id,
                // with IP 0 when no contact was found.
                if (contact != null && contact.isStartPermissionManage() && contact.getAddType() != 0) {
                    cancelReceivePush(contact);
                } else {
                    P2PHandler.getInstance().unbindAlarmId(String.valueOf(alarmId), contact == null ? 0 : contact.getDeviceIp());
                }
                if (CheckActivityUseableUtil.isUseable(MonitorActivity.this)) {
                    // This dismisses whatever the dialog field holds at click time.
                    dialog.dismiss();
                }
                showLoadingDialog();
            }
        });
        dialog.showDialog();
    }


    private void seeMonitor(String contactId) {
        Contact contact = FList.getInstance().isContact(contactId);
        // A known contact switches the stream at once; an unknown id first asks for the device
        // password.
        if (contact != null) {
            this.contact = contact;
            callAnotherDevice();
        } else {
            createPassDialog(contactId);
        }
    }

    private void callAnotherDevice() {
        // Recording and talk are stopped before hangUp, so neither keeps running against the
        // closed stream.
        if (isRecording) {
            stopMonitorReocding();
        }

        if (isSpeak) {
            noSpeak();
        }
        layout_p2p.hideScreenshotImageView();
        if (screenShotDialog != null) {
            screenShotDialog.dismiss();
        }
        callAnotherDismissDialog();
        P2PHandler.getInstance().hangUp();
        // Per-device flags are reset so the previous device's capabilities do not carry over to
        // the new one.
        pView.isPlaying = false;
        isMonitoring = false;
        connectSenconde = false;
        isSupportPrepoint = false;
        isSupportFoucusZoom = false;
        // Door opening is enabled only when the pending alarm message has type 13.
        if (alarmMessage != null && alarmMessage.getAlarmType() == 13) {
            isSurpportOpenDoor = true;
        } else {
            isSurpportOpenDoor = false;
        }
        this.isCallAnother = true;
        this.isRequestRecord = true;

        // These are cleared so initUIbyDeviceType rebuilds them, since it only creates the garage
        // light when that field is null.
        lampItem = null;
        garageLight = null;
        expulsionItem = null;

        if (contact.isPanorama()) {
            toMoniterPanoma(contact);
        } else if (Utils.isHXSTDevice(contact)) {
            toChangeFocusZoom(contact);
        } else {

            pView.setPanorama(contact.getSubType());
            pView.setShakeHeadPermission(hasShakeHeadPermission());
            rl_zoom.setVisibility(View.GONE);
            Utils.setTextWithLimit(title, contact.contactId, 12);

            loadErrorView.setLoading();
            loadErrorView.setVisibility(View.VISIBLE);
            // Items are appended by initUIbyDeviceType, so both lists must be emptied first or old
            // items would repeat.
            list.clear();
            control_list.clearDatas();
            initVideoFormat();
            hideAlarmCloseVoice();
            initUIbyDeviceType();
            // In landscape the controls start hidden and isShowControl is false, so the next
            // changeControl shows them.
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                rl_control.setVisibility(View.GONE);
                video_format.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                isShowControl = false;
            }
            hideTimeTextView();
            DismissDisplay();

            callDevice();
            getDeviceState();
            showOrHideSetByAddType();
            showSpearkUI();
        }

    }

    private void showSpearkUI() {
        // A shared device (addType 2) under permission management without permission 4 loses talk
        // entirely.
        if (contact != null && contact.getAddType() == 2 && contact.isStartPermissionManage() && !contact.hasPermission(4)) {
            //没有对讲权限
            isSpeak = false;
            iv_p_speak.setEnabled(false);
            iv_p_speak.setAlpha(0.5f);
            iv_l_speak.setVisibility(View.GONE);
            if (speakVoiceState != null) {
                speakVoiceState.setVisibility(View.GONE);
            }
        } else {
            iv_p_speak.setEnabled(true);
            iv_p_speak.setAlpha(1.0f);
            iv_l_speak.setVisibility(View.VISIBLE);
        }
    }

    private void initUIbyDeviceType() {
        if (contact != null) {
            if (!contact.isSmartHomeContatct()) {
                //安防就显示
                if (contact.getAddType() == 2 && (!contact.isStartPermissionManage() || !contact.hasPermission(6))) {
                    //没有权限
                    iv_defence_state.setVisibility(View.GONE);
                }

            } else {
                if (contact.getAddType() != 2) {
                    //其他设备安防隐藏, 不是分享的加锁
                    MenuItemView hardwareItemView = new MenuItemView(context);
                    hardwareItemView.buildDefualtType(R.drawable.monitor_control_sensor, R.drawable.monitor_control_sensor_p);
                    hardwareItemView.setFunType(1);
                    hardwareItemView.setShowPosition(3);
                    hardwareItemView.setOnClickMenuItemViewListener(itemViewListener);
                    list.add(hardwareItemView);
                }
                iv_defence_state.setVisibility(View.GONE);
            }

            // For contactType 5 or door-capable calls, the speak buttons react to clicks instead
            // of touch events.
            if (contact.contactType == 5 || isSurpportOpenDoor){
                iv_p_speak.setOnTouchListener(null);
                iv_l_speak.setOnTouchListener(null);
                iv_p_speak.setOnClickListener(this);
                iv_l_speak.setOnClickListener(this);
                // The door item is withheld only from a shared device under permission management
                // that lacks permission 7.
                if (contact.getAddType() != 2 || !contact.isStartPermissionManage() || contact.hasPermission(7)) {
                    MenuItemView doorControlItemView = new MenuItemView(context);
                    doorControlItemView.buildDefualtType(R.drawable.monitor_control_key, R.drawable.monitor_control_key_p);
                    doorControlItemView.setFunType(2);
                    doorControlItemView.setShowPosition(4);
                    doorControlItemView.setOnClickMenuItemViewListener(itemViewListener);
                    list.add(doorControlItemView);
                }
            } else {
                iv_p_speak.setOnTouchListener(this);
                iv_l_speak.setOnTouchListener(this);
            }

            if (contact.isSupportFunction(8)) {
                //显示车库按钮
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && garageLight == null) {
                    //横屏
                    garageLight = new MenuItemView(context);
                    garageLight.buildSwitchLoaddingType(R.drawable.icon_l_garage_close, R.drawable.icon_l_garage_close, R.drawable.icon_l_garage_open, R.drawable.icon_l_garage_open, R.drawable.switch_loading);
                    garageLight.setFunType(5);
                    garageLight.setShowPosition(1);
                    garageLight.setOnClickMenuItemViewListener(itemViewListener);
                    list.add(garageLight);
                }
                //显示驱离按钮
                expulsionItem = new MenuItemView(context);
                expulsionItem.buildDefualtType(R.drawable.icon_expulsion, R.drawable.icon_expulsion_p);
                expulsionItem.setFunType(6);
                expulsionItem.setShowPosition(2);
                expulsionItem.setOnClickMenuItemViewListener(itemViewListener);
                list.add(expulsionItem);
                view_garage_light.setVisibility(View.VISIBLE);
                iv_p_garage_light.setVisibility(View.VISIBLE);
                needChangeUI = true;
            } else {
                view_garage_light.setVisibility(View.GONE);
                iv_p_garage_light.setVisibility(View.GONE);
            }


            if (needChangeUI) {
                //移动讲话图标
                iv_p_speak.setImageResource(R.drawable.selector_portrait_small_speak);
                view_full_screen.setVisibility(View.GONE);
                iv_full_screen.setVisibility(View.GONE);
                iv_full_screen_small.setVisibility(View.VISIBLE);
            }

            if (contact.isPanorama()) {
                video_format.setVisibility(View.GONE);
                arc_angle.setVisibility(View.GONE);
            } else {
                video_format.setVisibility(View.VISIBLE);
                arc_angle.setVisibility(View.VISIBLE);
                if (PanFunction != null) {
                    PanFunction.setVisibility(View.GONE);
                }
            }

            if (contact.is180Panorama()) {
                iv_auto_cruise.setVisibility(View.VISIBLE);
            } else {
                iv_auto_cruise.setVisibility(View.GONE);
            }


            if (!contact.is360Panorama()) {
                if (PanDisplayControl != null) {
                    PanDisplayControl.dissMiss();
                }
            }
            //添加列表
            control_list.setDatas(list);
        }
    }

    private void createPassDialog(String contactId){
        passworddialog = new MyInputPassDialog(
                context
                , Utils.getStringByResouceID(R.string.check)
                , contactId
                , getResources().getString(R.string.input_device_pwd)
                , listener);
        passworddialog.show();
    }

    private void closecreatePassDialog(String contactId, final AlarmCloseVoice alarmCloseVoice) {
        this.alarmCloseVoice = alarmCloseVoice;
        closepassworddialog = new MyInputPassDialog(
                context
                , Utils.getStringByResouceID(R.string.mute_the_alarm)
                , contactId
                , getResources().getString(R.string.input_device_pwd)
                , closelistener);
        closepassworddialog.show();
    }

    private boolean isValidPwd(String pwd) {
        // A null pwd throws here. A blank or whitespace-only password is rejected.
        if (TextUtils.isEmpty(pwd.trim())) {
            T.showShort(context, R.string.input_device_pwd);
            return false;
        }

        // Length is checked before trimming: 30 characters pass and 31 are rejected.
        if (pwd.length() > 30) {
            T.showShort(context, R.string.device_password_invalid);
            return false;
        }

        return true;
    }

    private void changeControl() {
        // Only non-portrait orientations toggle the controls.
        if (screenOrientation != Configuration.ORIENTATION_PORTRAIT) {
            if (isShowControl) {
                Animation controlAnimationOut = AnimationUtils.loadAnimation(this, R.anim.monitor_top_out);
                controlAnimationOut.setAnimationListener(animationListener);
                Animation bottomAnimationIn = AnimationUtils.loadAnimation(this, R.anim.monitor_buttom_out);
                // Panorama devices hide their own panorama control instead of rl_control.
                if (contact.isPanorama()) {
                    pView.hidePanoramaControl();
                    titleView.startAnimation(controlAnimationOut);
                } else {
                    rl_control.startAnimation(bottomAnimationIn);
                    titleView.startAnimation(controlAnimationOut);
                }

            } else {
                titleView.setVisibility(View.VISIBLE);
                Animation controlAnimationIn = AnimationUtils.loadAnimation(this, R.anim.monitor_top_in);
                controlAnimationIn.setAnimationListener(animationListener);
                Animation bottomAnimationOut = AnimationUtils.loadAnimation(this, R.anim.monitor_buttom_in);
                if (contact.isPanorama()) {
                    pView.showPanoramaControl();
                    titleView.startAnimation(controlAnimationIn);

                } else {
                    titleView.startAnimation(controlAnimationIn);
                    rl_control.startAnimation(bottomAnimationOut);
                }
                // Showing the controls restarts the countdown that hides them again after 5 s.
                startTimer();
            }
        }
    }

    /**
     * A TimerTask can be scheduled only once, so a new one is made each time. The previous one is
     * cancelled so only the latest 5 s countdown hides the controls.
     */
    private void startTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new MyTimerTask();
        // One shared Timer serves every countdown, each of 5000 ms.
        timer.schedule(timerTask,5000);
    }

    MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {
        @Override
        public void onClick(MenuItemView item) {
            controlType(item);
        }
    };

    @Override
    public void onCloseBTClick(int deviceType) {
        // deviceType is ignored; the monitor restarts the same way for every type.
        startMonitor();
    }
}
