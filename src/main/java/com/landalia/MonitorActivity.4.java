package com.landalia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gwell.view.gwellviewlibrary.BoundSelectView;
import com.gwell.view.gwellviewlibrary.VideoMode;
import com.gwell.view.library.ArcAngleView;
import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.AppUpdateUtil;
import com.landalia.utils.CheckActivityUseableUtil;
import com.landalia.utils.T;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.HeaderView;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.VerticalSeekBar;
import com.landalia.widget.menulist.MenuRecycleView;
import com.libhttp.entity.AppUpdateResult;
import com.libhttp.http.HttpMethods;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.BaseP2PView;
import com.p2p.core.P2PView;
import com.p2p.core.PasswordEncoder;
import com.p2p.core.network.NetClient;
import com.p2p.core.update.UpdateCheckState;
import java.util.ArrayList;

/**
 * Live view screen for one contact. It connects only after the app-update check and the forced
 * password change are handled, and it follows device rotation when auto-rotate is on.
 */
public class MonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener, UpdatePwdManger.OnUpdatePwdDialogListener {

    ImageView back_btn;
    TextView title;

    ImageView iv_p_video;
    ImageView iv_p_speak;
    ImageView iv_p_screenshot;
    ImageView iv_p_voice;

    ImageView iv_full_screen;
    ImageView iv_hangup;
    ImageView iv_l_voice;
    ImageView iv_l_screenshot;
    ImageView iv_defence_state;
    ImageView iv_l_speak;
    ImageView iv_l_video;

    LinearLayout l_control;
    LinearLayout p_control;
    HeaderView header_view;
    RelativeP2PView layout_p2p;
    RelativeLayout layout_title;

    RelativeLayout rl_control;

    ArcAngleView arc_angle;
    MenuRecycleView control_list;

    ImageView iv_auto_cruise;

    ImageView iv_set;

    RelativeLayout rl_zoom;
    ImageView zoom_add;
    ImageView zoom_reduce;
    VerticalSeekBar seebar_zoom;

    LinearLayout ll_offline;
    TextView tx_offline_time;
    TextView tx_help;
    TextView tx_open_offline_notify;

    ImageView iv_p_garage_light;

    private View view_garage_light;
    private View view_full_screen;
    private MobileFlowTipView llMobileFlowTip;
    ImageView iv_full_screen_small;

    int mOrientation;
    OrientationEventListener mOrientationEventListener;
    private int screenOrientation;


    boolean isSpeak = false;
    BoundSelectView video_format;

    private Contact contact;
    private int defenceState = 0;
    boolean isSurpportOpenDoor = false;
    boolean isRequestRecord = false;

    private Context context;
    private boolean needUpdatePwd;//是否强制修改密码，
    UpdatePwdManger updatePwdManger;

    AlertDialog updateAppDialog;


    MonitorLoadErrorView loadErrorView;
    MonitorTitleView titleView;



    private InputPasswordDialog inputPwdDialog;


    private boolean bSensorTracker = false;


    Handler whitelightHandler;

    MonitorTitleView.backClickListener backClickListener = new MonitorTitleView.backClickListener() {
        @Override
        public void onback() {
            // Back forces portrait (1 is SCREEN_ORIENTATION_PORTRAIT), but not while talking.
            if (!isSpeak) {
                setRequestedOrientation(1);
            }
        }
    };

    VerticalSeekBar.OnVerticalSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnVerticalSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(VerticalSeekBar bar) {
            // Zoom is applied once, from the progress at touch start.
            int progress = bar.getProgress();
            setFocusZoom(progress);
        }
    };

    private BaseP2PView.SurfaceListener SurfaceListner = new BaseP2PView.SurfaceListener() {
        @Override
        public void onAngleChangeListner(float angle) {
            if (arc_angle != null) {
                arc_angle.setCurrentAngle(angle);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p2p_monitor);
        context = this;

        connectType = getIntent().getIntExtra("connectType", 0);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        isSurpportOpenDoor = getIntent().getBooleanExtra("isSurpportOpenDoor", false);
        isRequestRecord = getIntent().getBooleanExtra("requestRecord", false);
        needUpdatePwd = getIntent().getBooleanExtra("needUpdatePwd", false);//是否强制修改密码，
        initUI();
        // With connectType 0 and a contact that cannot be monitored, only the password error
        // dialog is shown. Receivers, volume, the P2P view, the handler and initData are all
        // skipped. initUI still runs first, so contact must be non-null here.
        if (connectType == 0 && !contact.isCanMonitor()) {
            showPasswordErrorDialog();
        } else {
            regFilter();
            getCurrentAndMaxVolume();
            setDefaultVolume();
            initp2pView();
            whitelightHandler = new Handler();

            initData();
        }
    }


    private void initUI() {
        pView = (P2PView) findViewById(R.id.pView);
        pView.setBackgroundColor(getResources().getColor(R.color.black));
        pView.setSurfaceListner(SurfaceListner);

        back_btn = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(com.hdl.vol.R.id.title);
        iv_p_video = (ImageView) findViewById(R.id.iv_p_video);
        iv_p_speak = (ImageView) findViewById(R.id.iv_p_speak);
        iv_p_screenshot = (ImageView) findViewById(R.id.iv_p_screenshot);
        iv_p_voice = (ImageView) findViewById(R.id.iv_p_voice);
        header_view = (HeaderView) findViewById(R.id.header_view);
        layout_p2p = (RelativeP2PView) findViewById(R.id.layout_p2p);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        p_control = (LinearLayout) findViewById(R.id.p_control);
        l_control = (LinearLayout) findViewById(R.id.l_control);
        iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);
        iv_hangup = (ImageView) findViewById(R.id.iv_hangup);
        iv_l_voice = (ImageView) findViewById(R.id.iv_l_voice);
        iv_l_screenshot = (ImageView) findViewById(R.id.iv_l_screenshot);
        iv_defence_state = (ImageView) findViewById(R.id.iv_defence_state);
        iv_l_speak = (ImageView) findViewById(R.id.iv_l_speak);
        iv_l_video = (ImageView) findViewById(R.id.iv_l_video);
        rl_control = (RelativeLayout) findViewById(R.id.rl_control);
        video_format = (BoundSelectView) findViewById(R.id.video_format);
        arc_angle = (ArcAngleView) findViewById(R.id.arc_angle);
        control_list = (MenuRecycleView) findViewById(R.id.control_list);
        iv_auto_cruise = (ImageView) findViewById(R.id.iv_auto_cruise);
        seebar_zoom = (VerticalSeekBar) findViewById(R.id.seebar_zoom);
        zoom_add = (ImageView) findViewById(R.id.zoom_add);
        zoom_reduce = (ImageView) findViewById(R.id.zoom_reduce);
        rl_zoom = (RelativeLayout) findViewById(R.id.rl_zoom);
        iv_set = (ImageView) findViewById(R.id.iv_set);
        tx_offline_time = (TextView) findViewById(R.id.tx_offline_time);
        tx_help = (TextView) findViewById(R.id.tx_help);
        tx_open_offline_notify = (TextView) findViewById(R.id.tx_open_offline_notify);
        ll_offline = (LinearLayout) findViewById(R.id.ll_offline);
        iv_p_garage_light = (ImageView) findViewById(R.id.iv_p_garage_light);
        llMobileFlowTip = (MobileFlowTipView) findViewById(R.id.mftv_monitor_mobile_flow_tip);
        iv_full_screen_small = (ImageView) findViewById(R.id.iv_full_screen_small);
        view_garage_light = findViewById(R.id.view_garage_light);
        view_full_screen = findViewById(R.id.view_full_screen);

        if (WifiUtils.isMobileConnected(context)) {
            llMobileFlowTip.show();
        }
        showSpearkUI();
        tx_help.setOnClickListener(this);
        tx_open_offline_notify.setOnClickListener(this);

        back_btn.setOnClickListener(this);


        iv_p_video.setOnClickListener(this);

        iv_p_screenshot.setOnClickListener(this);
        iv_p_voice.setOnClickListener(this);

        iv_full_screen.setOnClickListener(this);
        iv_full_screen_small.setOnClickListener(this);

        iv_hangup.setOnClickListener(this);

        iv_l_voice.setOnClickListener(this);
        iv_l_screenshot.setOnClickListener(this);
        iv_defence_state.setOnClickListener(this);
        iv_l_speak.setOnClickListener(this);
        iv_l_video.setOnClickListener(this);
        iv_auto_cruise.setOnClickListener(this);


        zoom_add.setOnClickListener(this);
        zoom_reduce.setOnClickListener(this);
        rl_zoom.setOnClickListener(this);
        iv_set.setOnClickListener(this);
        iv_p_garage_light.setOnClickListener(this);
        arc_angle.setTxtLeft("");
        arc_angle.setTxtRight("");
        seebar_zoom.setProgress(10);
        seebar_zoom.setSeeckListen(seekBarChangeListener);


        header_view.setBlackFore();
        header_view.updateMonitorImage(contact.contactId);
        // The name is cut at 12 characters.
        Utils.setTextWithLimit(title, contact.contactName, 12);


        //p2p 异常提醒
        loadErrorView = new MonitorLoadErrorView(context);
        loadErrorView.setRefreshClickListener(refreshClickListener);
        // The error view is added before the title view, so the title draws on top of it.
        layout_p2p.addView(loadErrorView);
        //标题
        titleView = new MonitorTitleView(context);
        titleView.setBackClickListener(backClickListener);
        layout_p2p.addView(titleView);


        //修改密码
        updatePwdManger = new UpdatePwdManger(this, contact, loadErrorView, this);


        initUIbyDeviceType();
        initVideoFormat();
        // Starts as portrait before the orientation listener is created.
        screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        startListenerOrientation();
        layout_p2p.setScreenShotListener(screenShotListener);

        showOrHideSetByAddType();
        pView.setShakeHeadPermission(hasShakeHeadPermission());
        setSettingIsHide(true);
    }


    private void startListenerOrientation() {
        mOrientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Rotation is frozen while talking or while the sensor tracker is on.
                if (isSpeak || bSensorTracker)
                    return;
                // ORIENTATION_UNKNOWN is reported when the device lies flat, so no change is made.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
                    return;
                int orien = getOrientationByRotation(orientation);
                if (orien != mOrientation) {
                    // mOrientation is updated even when auto-rotate is off. Turning auto-rotate on
                    // later takes effect only after the next orientation change.
                    mOrientation = orien;
                    int screenChangeType = getRotationStatus(context);
                    // auto-rotate switched on in system settings
                    if (1 == screenChangeType) {
                        setRequestedOrientation(mOrientation);
                    }
                }

            }
        };
    }

    int connectType;
    private void initData() {
        if (contact != null && 1 == contact.onLineState) {
            /**************检查应用升级********************/
            boolean checkOpen = SharedPreferencesManager.getInstance().getIsNeedUpdateApp(this, contact.contactId);
            // Three paths. If the check is enabled and not yet done, the update check runs. If it
            // is disabled, the forced password step runs. If it is enabled and already done,
            // monitoring starts directly without the password step.
            if (checkOpen && !UpdateCheckState.getInstance().checked) {
                NetClient.Holder.init();
                SubscriberListener subscriber = new SubscriberListener<AppUpdateResult>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onNext(AppUpdateResult appUpdateResult) {
                        // Skips the result if the context has been cleared.
                        if (context != null) {
                            if (Utils.isTostCmd(appUpdateResult)) {
                                T.showLong(context, Utils.GetToastCMDString(appUpdateResult));
                            } else {
                                switch (appUpdateResult.getError_code()) {
                                    case "0":
                                        // Only updateFlag 1 opens the dialog. Passing true makes
                                        // its dismissal start monitoring.
                                        if (1 == appUpdateResult.getUpdateFlag()) {
                                            showAppUpdateDialog(appUpdateResult, true);
                                        } else {
                                            checkNeedUpdatePwd();
                                        }
                                        break;
                                    // A session error only sends the broadcast. Neither monitoring
                                    // nor the password step is started from here.
                                    case "10902012":
                                        Intent intent = new Intent();
                                        intent.setAction("com.landalia.cotpro.SESSION_ID_ERROR");
                                        MyApp.app.sendBroadcast(intent);
                                        break;
                                    default:
                                        checkNeedUpdatePwd();
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e) {
                        checkNeedUpdatePwd();
                    }
                };
                HttpMethods.getInstance().appUpdate(subscriber);
            } else if (!checkOpen) {
                checkNeedUpdatePwd();
            } else {
                startMonitor();
            }
        } else {
            // For an offline contact, connectType 0 shows the offline view. Any other type still
            // tries to connect.
            if (connectType == 0) {
                showOfflineView("");
            } else {
                startMonitor();
            }
        }
    }

    private void checkNeedUpdatePwd() {
        // In the forced case, monitoring is not started here. The error view is cleared to an
        // empty message and updatePwdManger takes over.
        if (needUpdatePwd) {
            loadErrorView.setError("");
            updatePwdManger.updateDevicePwd();
        } else {
            startMonitor();
        }
    }

    private void showAppUpdateDialog(final AppUpdateResult bean, final boolean isConnectP2p) {
        updateAppDialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        // Any dismissal starts monitoring when isConnectP2p is true, including the close button
        // and "update now".
        updateAppDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isConnectP2p) {
                    startMonitor();
                }
            }
        });
        updateAppDialog.setCanceledOnTouchOutside(false);
        // The custom view is set after show(), so the AlertDialog's own layout, built on first
        // show, does not replace it.
        updateAppDialog.show();
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_update_app_strong, null);
        root.findViewById(R.id.close_dialog_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckActivityUseableUtil.isUseable(MonitorActivity.this)) {
                    updateAppDialog.dismiss();
                }
            }
        });
        root.findViewById(R.id.update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckActivityUseableUtil.isUseable(MonitorActivity.this)) {
                    updateAppDialog.dismiss();
                }
                // The download starts even when the activity is no longer usable and the dialog
                // stays up.
                AppUpdateUtil.getInstance().startDownload(MonitorActivity.this, bean);
            }
        });
        updateAppDialog.setContentView(root);
    }




    /**
     * Returns 1 when auto-rotate is on in system settings, 0 when it is off or the setting is
     * missing.
     */
    private int getRotationStatus(Context context) {
        int status = 0;
        try {
            status = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return status;
    }


    ArrayList<VideoMode> video_modes = new ArrayList<>();
    int videoMode;

    /**
     * 当前默认显示的清晰度按钮
     */

    private void initVideoFormat() {
        //设置默认视频画质
        videoMode = SharedPreferencesManager.getInstance().getDefaultClarity(context, contact.contactType);
        video_modes.clear();
        // Type 2 offers only SD (5) and LD (6). Other types add HD (7) at index 0.
        if (contact.contactType == 2) {
            video_modes.add(new VideoMode(getResources().getString(R.string.video_mode_sd), 5));
            video_modes.add(new VideoMode(getResources().getString(R.string.video_mode_ld), 6));
            video_format.setData(videoFormatClickListener, video_modes,
                    video_modes.get(getPositionByVideoMode()).name);
        } else {
            video_modes.add(new VideoMode(getResources().getString(R.string.video_mode_hd), 7));
            video_modes.add(new VideoMode(getResources().getString(R.string.video_mode_sd), 5));
            video_modes.add(new VideoMode(getResources().getString(R.string.video_mode_ld), 6));
            video_format.setData(videoFormatClickListener, video_modes,
                    video_modes.get(getPositionByVideoMode()).name);
        }

    }

    /**
     * Maps the stored clarity to an index in video_modes. The index is always in range for the
     * list built in initVideoFormat. For type 2, 0 gives 1 (LD) and anything else gives 0 (SD).
     * For other types, 0 gives 2 (LD), 1 gives 0 (HD) and anything else gives 1 (SD).
     */
    private int getPositionByVideoMode() {
        int mode = 1;
        if (contact.contactType == 2) {
            mode = videoMode == 0 ? 1 : 0;
        } else {
            if (videoMode == 0) {
                mode = 2;
            } else if (videoMode == 1) {
                mode = 0;
            }
        }
        return mode;
    }

    InputPasswordDialog.InputPasswordClickListener inputPwdClickListener = new InputPasswordDialog.InputPasswordClickListener() {

        @Override
        public void onOkClick(String inputUserOldPsw, String inputUserPsw) {
            // An invalid password does nothing and leaves the dialog open.
            if (isValidPwd(inputUserPsw)) {
                if (inputPwdDialog != null && inputPwdDialog.isShowing()) {
                    inputPwdDialog.dismiss();
                }
                PasswordEncoder pe = PasswordEncoder.getInstance();
                String newPassword = pe.encryptPassword(inputUserPsw);
                // Keeps both the plain input and its encrypted form on the contact.
                contact.userPassword = inputUserPsw;
                contact.contactPassword = newPassword;
                contact.defenceState = 2;
                // The modify time is in seconds, e.g. 1700000000123 ms gives "1700000000".
                contact.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
                // Only contacts already in FList are saved locally and synced. Either way the call
                // is retried with the new password.
                if (FList.getInstance().isContact(contact.contactId) != null) {
                    FList.getInstance().update(contact);//更新本地
                    NetDeviceOptioner.getInstance().modifyDevice(contact);
                }
                callDevice();

                getDeviceState();
                loadErrorView.setLoading();

                if (null != inputPwdDialog) {
                    inputPwdDialog.dismiss();
                }
            }
        }

        @Override
        public void onCancelClick() {
            if (null != inputPwdDialog) {
                inputPwdDialog.dismiss();
                // Cleared so the null checks above treat the dialog as gone.
                inputPwdDialog = null;
            }
        }
    };

}
