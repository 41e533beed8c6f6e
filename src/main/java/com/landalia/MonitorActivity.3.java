package com.landalia;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gwell.view.gwellviewlibrary.BoundSelectView;
import com.gwell.view.library.ArcAngleView;
import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.LocalRec;
import com.landalia.entity.Sensor;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.utils.CheckActivityUseableUtil;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.utils.Utils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.MyInputPassDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PreSetLocationLayout;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.VerticalSeekBar;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.prepointPopwindow;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.BaseP2PView;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PPassword;
import com.p2p.core.utils.EventReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MonitorActivity extends BaseMonitorActivity implements
        View.OnClickListener, View.OnTouchListener, UpdatePwdManger.OnUpdatePwdDialogListener {

    private Context context;
    boolean isMonitoring = false;
    boolean isSpeak = false;
    private Contact contact;
    private AlarmCloseVoice alarmCloseVoice;
    ArrayList<MenuItemView> list = new ArrayList<>();
    boolean isShowControl = true;
    MonitorLoadErrorView loadErrorView;
    AlarmMessage alarmMessage;
    NormalDialog dialog;
    private Dialog passworddialog;
    ScreenShotDialog screenShotDialog;
    boolean isShowScreenShot = false;
    AlarmCloseVoice alarmClose;
    private Dialog closepassworddialog;
    boolean isFirstShowRtspUpdate = true;

    SwitchPopwindow switchPop;
    BoundSelectView video_format;

    private RememberPontPopWindow prepointPop;
    MonitorTitleView titleView;
    private boolean needUpdatePwd;
    private GarageLightState garageLightState;

    /**
     * Clears both garage light states to 0 and redraws the light controls; does nothing while no
     * garage state has been received.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (garageLightState != null) {
                garageLightState.setExpulsionState(0);
                garageLightState.setLightState(0);
                setGarageLishtStateUI();

            }
        }
    };
    int lightState = -1;
    String pathName = "";
    boolean h265RecordScreen = false;
    private MoniterTimeTextview TimeTextView;
    float ratio;
    private int screenOrientation;
    RelativeLayout rl_control;
    ArcAngleView arc_angle;
    RelativeP2PView layout_p2p;
    /**
     * Retry from the error view: if a password update is pending, monitoring restarts from
     * scratch, otherwise the device is only called again; the loading state is shown in both
     * cases.
     */
    MonitorLoadErrorView.refreshClickListener refreshClickListener = new MonitorLoadErrorView.refreshClickListener() {


        @Override
        public void onRefresh() {
            if (needUpdatePwd) {
                startMonitor();
            } else {
               callDevice();
            }
            loadErrorView.setLoading();
            loadErrorView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * While talking is active, the back button keeps the current orientation; otherwise it forces
     * portrait.
     */
    MonitorTitleView.backClickListener backClickListener = new MonitorTitleView.backClickListener() {
        @Override
        public void onback() {
            if (!isSpeak) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };
    /**
     * Message 1000 means a screenshot has finished; any other message carries a preset index in
     * arg1 for the preset popup.
     */
    private Handler CopyImageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                // Expects at least one screenshot path for this contact and shows the first entry
                // as the thumbnail.
                String path = Utils.getScreenShotImagePath(contact.contactId, 1).get(0);
                layout_p2p.showScreenShotImageView(path,screenOrientation,ratio);
                T.showShort(context,
                        getResources().getString(R.string.capture_success) + AppConfig.Relese.SCREENSHORT);
                if (TimeTextView != null) {
                    // Drawing cache on the time label is switched off once the capture is done.
                    TimeTextView.setDrawingCacheEnabled(false);
                }
            } else {
                if (prepointPop != null) {
                    prepointPop.addPrepoint(msg.arg1);
                }

            }
            // Returning false lets the Handler's own handleMessage run too; this Handler has no
            // override of it.
            return false;
        }
    });
    private long exitTime = 0;
    /**
     * Request codes: 1 is audio recording, 2 is video recording and 3 is screenshot; 2 and 3 both
     * check READ_EXTERNAL_STORAGE.
     */
    PermissionUtils.OnPermissionCombinedResult permissionCombinedResult = new PermissionUtils.OnPermissionCombinedResult() {
        @Override
        public void onResult(int requestCode, PermissionUtils.PermissionResultType resultType) {
            if (1 == requestCode) {
                switch (resultType) {
                    case ACCEPT:
                        MediaPlayer.openAudioRecord();
                        break;
                    // A one-time refusal shows a 2000 ms toast, while a permanent refusal opens a
                    // dialog; an empty hint string shows nothing.
                    case REFUSE_ONCE:
                        String hintStr = PermissionUtils.getHintStr(MonitorActivity.this,
                                true,
                                Manifest.permission.RECORD_AUDIO);
                        if (!TextUtils.isEmpty(hintStr))
                            T.show(MonitorActivity.this, hintStr, 2000);
                        break;
                    case REFUSE_FOREVER:
                        hintStr = PermissionUtils.getHintStr(MonitorActivity.this,
                                false,
                                Manifest.permission.RECORD_AUDIO);
                        if (!TextUtils.isEmpty(hintStr))
                            PermissionUtils.showHintDialog(MonitorActivity.this, hintStr);
                        break;
                }
            } else if (2 == requestCode) {
                switch (resultType) {
                    case ACCEPT:
                        videoRecord();
                        break;
                    case REFUSE_ONCE:
                        String hintStr = PermissionUtils.getHintStr(MonitorActivity.this,
                                true,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (!TextUtils.isEmpty(hintStr))
                            T.show(MonitorActivity.this, hintStr, 2000);
                        break;
                    case REFUSE_FOREVER:
                        hintStr = PermissionUtils.getHintStr(MonitorActivity.this,
                                false,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (!TextUtils.isEmpty(hintStr))
                            PermissionUtils.showHintDialog(MonitorActivity.this, hintStr);
                        break;
                }
            } else if (3 == requestCode) {
                switch (resultType) {
                    case ACCEPT:
                        // A fast repeat tap after the grant is dropped so only one capture runs.
                        if (Utils.isFastDoubleClick()) {
                            return;
                        }
                        captureScreen(-1);
                        break;
                    case REFUSE_ONCE:
                        String hintStr = PermissionUtils.getHintStr(MonitorActivity.this,
                                true,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (!TextUtils.isEmpty(hintStr))
                            T.show(MonitorActivity.this, hintStr, 2000);
                        break;
                    case REFUSE_FOREVER:
                        hintStr = PermissionUtils.getHintStr(MonitorActivity.this,
                                false,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (!TextUtils.isEmpty(hintStr))
                            PermissionUtils.showHintDialog(MonitorActivity.this, hintStr);
                        break;
                }
            }
        }
    };
    /**
     * Display-mode panel: the chosen position is stored as the contact's select mode and the view
     * shape is taken from the same position.
     */
    private MonitorPanView.onMonitorPanClickListner ItemPanDisplay = new MonitorPanView.onMonitorPanClickListner() {
        @Override
        public void onItemClick(View v, int position, int itemId) {
            Utils.setSelectMode(contact, position);
            pView.setShapeType(Utils.getShapeType(contact, position));
        }

        @Override
        public void onControlClick(ViewGroup group, View parentView) {
            if (group instanceof MonitorPanImConView) {
                ((MonitorPanImConView) group).changeControl();
            }
        }

        @Override
        public void onItemPress(View view, int flag, boolean pressed) {

        }
    };
    /**
     * Panel positions: 0 records, 1 toggles mute, 2 captures, and 4 toggles gyro when itemId is 0
     * or auto mode otherwise; 3 and any other position are ignored.
     */
    private MonitorPanView.onMonitorPanClickListner ItemPanClick = new MonitorPanView.onMonitorPanClickListner() {
        @Override
        public void onItemClick(View v, int m, int itemId) {
            switch (m) {
                case 0:
                    videoRecord();
                    break;
                case 1:
                    EventReporter.onEvent(context, "setVoiceState", "Sets mute state vertical screen");
                    setVoiceState();
                    break;
                case 2:
                    captureScreen(-1);
                    break;
                case 4:
                    if (itemId == 0) {
                        changeGyro();
                    } else {
                        changeAuto(true);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onControlClick(ViewGroup group, View parentView) {

        }

        // Press-and-hold to talk: pressing starts speaking and releasing stops it.
        @Override
        public void onItemPress(View view, int type, boolean press) {
            if (press)
                speak(false);
            else
                noSpeak();
        }
    };
    private List<Sensor> sensors = new ArrayList<Sensor>();
    private int SwitchPopState = 0;
    private SwitchPopwindow.OnSwitchListner popwindowListner = new SwitchPopwindow.OnSwitchListner() {

        // Only control sensors react. Lamp state 1 or 3 sends 3, and 2 or 4 sends 2; any other
        // state sends nothing.
        @Override
        public void onSwitchClick(int position, Sensor sensor) {
            if (sensor.isControlSensor()) {
                if (sensor.getLampState() == 1 || sensor.getLampState() == 3) {
                    getLampState((byte) 3, sensor);
                } else if (sensor.getLampState() == 2 || sensor.getLampState() == 4) {
                    getLampState((byte) 2, sensor);
                }
                // The sensor is reset to 0 after sending, even when nothing was sent, and its row
                // is redrawn.
                sensor.setLampState((byte) 0);
                switchPop.updataswitch(position);
            }
        }
    };
    private ArrayList<Integer> preSetLocations = new ArrayList<Integer>();
    private prepointPopwindow.OnPopwindowListner listner = new prepointPopwindow.OnPopwindowListner() {

        @Override
        public void onDeletePrepoint(List<String> seleteStr, int position) {
            // An empty selection only shows a hint and sends no delete.
            if (seleteStr.size() <= 0) {
                T.showLong(context, R.string.selecte_least_one);
            } else {
                deletedPrepoint(seleteStr.size(), position);
            }
        }

        @Override
        public void addPrepoint(int preSetIndex) {
            Utils.setPrePoints(contact.getRealContactID(),
                    contact.getPassword(),
                    1,
                    preSetIndex);
            showLoadingDialog();
        }
    };
    PreSetLocationLayout.PreSetLocationListener preSetLocationListener = new PreSetLocationLayout.PreSetLocationListener() {
        @Override
        public void addPresetLocation() {
            // Builds the known preset locations plus a trailing 5. For example, presets [0, 2]
            // give [0, 2, 5]. With no presets, the array is empty.
            int[] items;
            if (preSetLocations != null && preSetLocations.size() != 0) {
                items = new int[preSetLocations.size() + 1];
                for (int i = 0; i < preSetLocations.size(); i++) {
                    items[i] = preSetLocations.get(i);
                }
                items[preSetLocations.size()] = 5;
            } else {
                items = new int[0];
            }
            // The next slot is computed before the monitoring check, but it is only sent while
            // monitoring.
            int next = Utils.getNextItem(items);
            if (!isMonitoring) {
                T.showLong(context, R.string.prepoint_cannottosee);
            } else {
                Utils.setPrePoints(contact.getRealContactID(),
                        contact.getPassword(), 1, next);
                showLoadingDialog();
            }
        }


        // Same preset call with mode 0 instead of the 1 used for adding; no loading dialog is
        // shown here.
        @Override
        public void lookPresetLocation(int presetLocation) {
            Utils.setPrePoints(contact.getRealContactID(),
                    contact.getPassword(), 0, presetLocation);
        }
    };

    VerticalSeekBar.OnVerticalSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnVerticalSeekBarChangeListener() {

        // Zoom is applied from the progress at the moment tracking starts.
        @Override
        public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {
            int level = verticalSeekBar.getProgress();
            setFocusZoom(level);
        }

    };

    /**
     * 关闭静音界面的显示
     **/
    AlarmCloseVoice.closeClickListener clistener = new AlarmCloseVoice.closeClickListener() {

        @Override
        public void onclose(String contactId, int tag) {
            showCloseVoiceDialog(contact, alarmClose);
        }
    };
    /**
     * 告警信息Dialog
     */
    private NormalDialog.OnAlarmClickListner AlarmClickListner = new NormalDialog.OnAlarmClickListner() {

        // Dismisses only a showing dialog while the activity is still usable. The RTSP update hint
        // flag is cleared before switching the monitor to the alarm's device.
        @Override
        public void onOkClick(String id, boolean alarm, Dialog dialog) {
            if (dialog != null && dialog.isShowing()
                    && CheckActivityUseableUtil.isUseable(MonitorActivity.this))
                dialog.dismiss();
            isFirstShowRtspUpdate = false;
            seeMonitor(id);
        }

        @Override
        public void onDeleteClick(String id, boolean alarm, Dialog dialog) {
            if (dialog != null && dialog.isShowing()
                    && CheckActivityUseableUtil.isUseable(MonitorActivity.this))
                dialog.dismiss();
            unbound(id);
        }

        // A known contact reuses its stored password; an unknown id first asks for one.
        @Override
        public void onCloceVoice(String contaId, AlarmCloseVoice alarmcloseVoice) {
            Contact contact = FList.getInstance().isContact(contaId);
            if (contact != null) {
                showCloseVoiceDialog(contact, alarmcloseVoice);
            } else {
                closecreatePassDialog(contaId, alarmcloseVoice);
            }

        }

        // Cancel dismisses without checking whether the activity is usable.
        @Override
        public void onCancelClick(String id, boolean alarm, Dialog dialog) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

        }
    };
    /**
     * 密码输入Dialog
     */
    private MyInputPassDialog.OnCustomDialogListener listener = new MyInputPassDialog.OnCustomDialogListener() {
        @Override
        public void check(String contactPassword, String localpassword) {
            // Nothing happens on an invalid password; the dialog stays open.
            if (isValidPwd(contactPassword)) {
                P2PPassword.init();
                String password = P2PPassword.encrypt(contactPassword);
                if (passworddialog != null && passworddialog.isShowing()) {
                    passworddialog.dismiss();
                }
                // Replaces the current contact with a temporary one. Its id comes from the second
                // argument, and its types come from alarmMessage, which must be set by now.
                Contact tmp = new Contact();
                tmp.contactId = localpassword;
                tmp.contactPassword = password;
                tmp.subType = alarmMessage.getSubType();
                tmp.contactType = alarmMessage.getMainType();
                contact = tmp;
                // Runs after the contact swap, so the call uses the new id and password.
                callAnotherDevice();
            }
        }
    };
    /**
     * 密码输入Dialog
     */
    private MyInputPassDialog.OnCustomDialogListener closelistener = new MyInputPassDialog.OnCustomDialogListener() {
        @Override
        public void check(String contactPassword, String localpassword) {
            if (isValidPwd(contactPassword)) {

                // Puts the alarm mute view into loading state 1 before the command is sent.
                if (alarmCloseVoice != null) {
                    alarmCloseVoice.setState(1);
                    alarmCloseVoice.startLoading();
                }
                P2PPassword.init();
                String password = P2PPassword.encrypt(contactPassword);
                FisheyeSetHandler.getInstance().sKeepClientCmd(localpassword,
                        password);

                // Assumes the close password dialog was created before this callback fires.
                closepassworddialog.dismiss();
            }
        }
    };
    Timer timer = new Timer();

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        // Each animation end flips isShowControl. Panorama devices only hide or show the title,
        // while other devices also toggle the control bar and the format selector.
        @Override
        public void onAnimationEnd(Animation animation) {
            if (isShowControl) {
                isShowControl = false;
                if (contact.isPanorama()) {
                    titleView.setVisibility(View.GONE);
                } else {
                    rl_control.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    video_format.setVisibility(View.GONE);
                    // The format selector is collapsed on hide so it does not reappear expanded.
                    video_format.collapse();
                }

            } else {
                isShowControl = true;
                if (contact.isPanorama()) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    rl_control.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    video_format.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    private BaseP2PView.AngleChangeListener SurfaceListner = new BaseP2PView.AngleChangeListener() {

        @Override
        public void onAngleChangeListner(float angle) {
            // The arc view may be absent, so angle updates are skipped until it exists.
            if (arc_angle!=null){
                arc_angle.setCurrentAngle(angle);
            }

        }
    };
    RelativeP2PView.ScreenShotListener screenShotListener = new RelativeP2PView.ScreenShotListener() {
        @Override
        public void onClickScreenShot(String path) {
            // Tapping the thumbnail opens the preview only if the file still exists on disk.
            File file = new File(path);
            if (file.exists()){
                LocalRec info = LocalRecUtils.getInfo(file, LocalRec.Type.TypeImage);
                // isShowScreenShot stays true only while the preview dialog is open; dismissing it
                // resets the flag.
                isShowScreenShot = true;
                screenShotDialog = new ScreenShotDialog(context, info);
                screenShotDialog.showDialog();
                screenShotDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isShowScreenShot = false;
                            }
                        });

            }
        }
    };

    MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {
        @Override
        public void onClick(MenuItemView v) {
            controlType(v);
        }
    };

    private GuideRelayout.GuideListner<GuideRelayout> guideListner = new GuideRelayout
            .GuideListner<GuideRelayout>() {
        @Override
        public void onGuideShow(GuideRelayout view) {

        }

        @Override
        public void onGuideDismiss(GuideRelayout view) {

        }

        // Landscape centres the guide. Portrait places it at a top margin derived from the chosen
        // drawable and adds RIGHT_OF.
        @Override
        public void onLayoutState(GuideRelayout view, int landOrPort) {
            LinearLayout ll_guide = (LinearLayout) view.findViewById(R.id.ll_guide);
            RelativeLayout.LayoutParams paramsGuide = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView iv_raw = (ImageView) view.findViewById(R.id.iv_raw);
            if (landOrPort == Configuration.ORIENTATION_LANDSCAPE) {
                // Panorama views get their own guide images in both orientations.
                if (pView.isPanoramaView()) {
                    iv_raw.setImageResource(R.drawable.guide_moniter_pan_land);
                } else {
                    iv_raw.setImageResource(R.drawable.guide_monitor_land);
                }
                paramsGuide.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                if (pView.isPanoramaView()) {
                    iv_raw.setImageResource(R.drawable.guide_moniter_pan);
                    paramsGuide.topMargin = getGuideTopMargin(R.drawable.guide_moniter_pan);
                } else {
                    iv_raw.setImageResource(R.drawable.guide_monitor);
                    paramsGuide.topMargin = getGuideTopMargin(R.drawable.guide_monitor);
                }
                paramsGuide.addRule(RelativeLayout.RIGHT_OF);
            }
            ll_guide.setLayoutParams(paramsGuide);
            view.requestLayout();
        }
    };

}
