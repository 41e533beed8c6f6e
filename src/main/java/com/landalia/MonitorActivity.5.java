package com.landalia;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import com.landalia.activity.ModifyRTSPPasswordActivity;
import com.landalia.activity.NetworkModeActivity;
import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.landalia.utils.CheckActivityUseableUtil;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.utils.Utils;
import com.landalia.widget.DevOfflinePromptDialog;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.PromptDialog2;
import com.landalia.widget.UpdatePwdDialog;
import com.landalia.widget.menulist.MenuItemView;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.b_2;
import com.p2p.core.utils.e_2;
import com.p2p.core.utils.f_2;

public class MonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener, UpdatePwdManger.OnUpdatePwdDialogListener {

    ImageView zoom_add, zoom_reduce;
    TextView tx_help;
    //监视动画效果（正在对方加载）

    MonitorLoadErrorView loadErrorView;

    ImageView iv_full_screen_small;
    ImageView iv_full_screen;
    ImageView iv_hangup;
    //--p竖屏 l横屏
    ImageView iv_p_garage_light, iv_p_screenshot, iv_p_speak, iv_p_video, iv_p_voice;
    ImageView iv_l_screenshot, iv_l_speak, iv_l_video, iv_l_voice;

    ImageView iv_auto_cruise, back_btn, iv_set, iv_defence_state;

    private boolean isRegFilter = false;

    boolean isRecording = false;
    boolean isMonitoring = false;
    boolean isSpeak = false;

    private int defenceState = 0;

    private Context context;
    private Contact contact;
    int connectType;
    int videoMode;
    int currentPosition = 0;
    boolean isRequestRecord = false;
    UpdatePwdManger updatePwdManger;
    private boolean needUpdatePwd;
    boolean isFirstShowRtspUpdate = true;

    MenuItemView whitelight;
    private MenuItemView garageLight;

    private PromptDialog2 closeRtspDialog;
    UpdatePwdDialog rtspDialog;

    private GarageLightState garageLightState;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                if (isRecording) {
                    stopMonitorReocding();
                    // While recording, the recording is stopped first and the screen is closed 200
                    // ms later, so the stop is issued before reject() tears the monitor down.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            reject();//关闭界面
                        }
                    }, 200);
                } else {
                    reject();//关闭界面
                }

                break;
            case R.id.iv_set:
                onSetClick();
                break;
            case R.id.zoom_add:
                if (!Utils.isFastDoubleClick()) {
                    // Each tap moves the focus zoom one step from currentPosition with no range
                    // check here. The fast-double-click guard drops rapid repeat taps.
                    setFocusZoom(currentPosition + 1);
                }
                break;
            case R.id.zoom_reduce:
                if (!Utils.isFastDoubleClick()) {
                    setFocusZoom(currentPosition - 1);
                }
                break;
            case R.id.iv_l_voice://监听
            case R.id.iv_p_voice:
                setVoiceState();
                break;
            case R.id.iv_p_screenshot://拍照
            case R.id.iv_l_screenshot:
                // Screenshot and video ask for the same storage permissions through the same
                // permissionCombinedResult. Only the request code differs: 3 here, 2 for video.
                PermissionUtils.getPermissionCombined(MonitorActivity.this, 3, permissionCombinedResult, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.iv_defence_state://布放、撤防

                e_2.a(context, "defend_landscapeMonitor", "Defence operation in the horizontal screen monitor");

                setDefence();
                break;
            case R.id.iv_p_video://录像
            case R.id.iv_l_video:
                PermissionUtils.getPermissionCombined(MonitorActivity.this, 2, permissionCombinedResult, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.iv_p_speak:
            case R.id.iv_l_speak://对讲
                if (isSpeak)
                    noSpeak();
                else
                    speak(false);
                break;
            case R.id.iv_full_screen_small://竖屏下的全屏
            case R.id.iv_full_screen:
                //横屏下的全屏
                if (isMonitoring) {
                    // Going full screen is ignored while talking, and only happens while
                    // monitoring. Returning here has the same effect as break because nothing
                    // follows the switch.
                    if (isSpeak) {
                        return;
                    }
                    MonitorActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.iv_hangup:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                reject();//关闭界面
                break;
            case R.id.iv_auto_cruise:
                changeAuto(true);
                break;
            case R.id.tx_help:
                final DevOfflinePromptDialog promptDialog = new DevOfflinePromptDialog(context);
                promptDialog.setDevOffLineListener(new DevOfflinePromptDialog.DevOffLineListener() {
                    @Override
                    public void onReConnectClick() {
                        // The dialog is dismissed only if the activity is still usable. The
                        // network-mode screen is opened and this activity finished in either case.
                        if (CheckActivityUseableUtil.isUseable(MonitorActivity.this)) {
                            promptDialog.dismiss();
                        }
                        Intent intent = new Intent(context, NetworkModeActivity.class);
                        context.startActivity(intent);
                        MonitorActivity.this.finish();
                    }
                });
                promptDialog.show();
                break;
            case R.id.iv_p_garage_light://车库灯
                // The toggle is applied locally first: the state and icon flip before the command
                // is sent. Nothing here rolls them back if the device does not apply it. Only
                // state 1 counts as open; any other value is treated as closed, so the next tap
                // sends 1.
                if (isMonitoring && garageLightState != null) {
                    if (garageLightState.getLightState() == 1) {
                        byte[] params = GarageLightState.getSetLightStateData(0);
                        garageLightState.setLightState(0);
                        iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_close);
                        b_2.a().c(contact.getRealContactID(), contact.getPassword(), params, contact.getDeviceIp());
                    } else {
                        byte[] params = GarageLightState.getSetLightStateData(1);
                        garageLightState.setLightState(1);
                        iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_open);
                        b_2.a().c(contact.getRealContactID(), contact.getPassword(), params, contact.getDeviceIp());
                    }
                }
                break;
        }

    }

    /** 根据布防状态切换布防图标 */
    private void changeDefenceState() {
        // Only 1 shows the deployed icon; every other value, including the initial 0, shows
        // disarmed.
        if (defenceState == 1)
            iv_defence_state.setImageResource(R.drawable.deployment);
        else
            iv_defence_state.setImageResource(R.drawable.disarm);

    }
    //呼叫设备的方法
    private void callDevice() {
        // Places the call once. A result of -1 retries once with the same arguments. A result of
        // -2 first runs isP2pConnected() and then retries once. Any other result is kept. The
        // retry's result is only stored, not checked again.
        SettingListener.setMonitorID(contact.contactId);
        P2PConnect.setCurrent_state(1);
        int isCall = -1;
        String pushMesg = NpcCommon.mThreeNum + ":" + context.getResources().getString(R.string.p2p_call_push_mesg);

        // connectType 1 sends the fixed strings "0", "1", "1" instead of the contact's password,
        // real ID and IP mark.
        if (connectType == 1) {
            isCall = b_2.a().a("0", true, 1, "1", "1", pushMesg,
                    videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
        } else {
            isCall = b_2.a().a(contact.getPassword(), true,
                    1, contact.getRealContactID(), contact.getIpMark(), pushMesg, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
        }

        Log.e("MonitorActivity", "callDevice result = " + isCall);

        if (isCall == -1) {
            if (connectType == 1) {
                isCall = b_2.a().a("0", true, 1, "1", "1", pushMesg,
                        videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
            } else {
                isCall = b_2.a().a(contact.getPassword(), true,
                        1, contact.getRealContactID(), contact.getIpMark(), pushMesg, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
            }
        } else if (isCall == -2) {
            isP2pConnected();
            if (connectType == 1) {
                isCall = b_2.a().a("0", true, 1, "1", "1", pushMesg,
                        videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
            } else {
                isCall = b_2.a().a(contact.getPassword(), true,
                        1, contact.getRealContactID(), contact.getIpMark(), pushMesg, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));

            }
        }

    }

    //按设备ID呼叫设备
    private void callDeviceById() {
        // Same retry rules as callDevice(). For connectType other than 1, it sends contactId
        // instead of the real contact ID, an empty IP mark and 0 instead of the contact's IP.
        SettingListener.setMonitorID(contact.contactId);
        P2PConnect.setCurrent_state(1);
        int isCall = -1;
        String pushMesg = NpcCommon.mThreeNum + ":" + context.getResources().getString(R.string.p2p_call_push_mesg);

        if (connectType == 1) {
            isCall = b_2.a().a("0", true, 1, "1", "1", pushMesg,
                    videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
        } else {
            isCall = b_2.a().a(contact.getPassword(), true,
                    1, contact.contactId, "", pushMesg, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, 0);
        }

        Log.e("MonitorActivity", "callDeviceById result = " + isCall);

        if (isCall == -1) {
            if (connectType == 1) {
                isCall = b_2.a().a("0", true, 1, "1", "1", pushMesg,
                        videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
            } else {
                isCall = b_2.a().a(contact.getPassword(), true,
                        1, contact.contactId, "", pushMesg, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, 0);
            }
        } else if (isCall == -2) {
            isP2pConnected();
            if (connectType == 1) {
                isCall = b_2.a().a("0", true, 1, "1", "1", pushMesg,
                        videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
            } else {
                isCall = b_2.a().a(contact.getPassword(), true,
                        1, contact.contactId, "", pushMesg, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, 0);
            }
        }

    }

    /**
     * Returns false when there is no active account or when any stored field fails to parse. A
     * parse failure is caught and only printed.
     */
    private boolean isP2pConnected() {
        Account account = AccountPersist.getInstance().getActiveAccountInfo(this);
        boolean isCall = false;
        if (account == null)
            return isCall;

        try {
            // Each value is parsed as a long and then cast to int, which keeps the low 32 bits.
            // For example, "4294967295" becomes -1 rather than failing. A null or non-numeric
            // field throws and lands in the catch.
            int mVerifyCode = (int) Long.parseLong(account.rCode1);
            int authorization = (int) Long.parseLong(account.rCode2);
            int sessionID = (int) Long.parseLong(account.sessionId);
            int loginRet = (int) Long.parseLong(account.SessionId2);
            if (account != null) {
                int softVersion = f_2.d("03.76.00.39");
                Log.e("MonitorActivity", "try p2pConnect");
                isCall = b_2.a().a(account.three_number, sessionID, loginRet, mVerifyCode, authorization, softVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isCall;
    }

    /**
     * 根据保存的视频模式获取需要设置的视频模式
     *
     * @param saveVideoMode 保存在本地App的视频模式
     * @return 当前需要的视频模式
     */
    public int getVideoModebySavePosition(int saveVideoMode) {
        //获取视频模式
        int videoMode = 0;

        // For contactType 2, a saved 2 maps to 0 and anything else to 1. For other types, 0 maps
        // to 1, 1 maps to 2, and any other saved value falls through to 0.
        if (contact.contactType == 2) {
            if (saveVideoMode == 2) {
                videoMode = 0;
            } else {
                videoMode = 1;
            }
        } else {
            if (saveVideoMode == 0) {
                videoMode = 1;
            } else if (saveVideoMode == 1) {
                videoMode = 2;
            }
        }
        return videoMode;
    }

    /**
     * 获取设备状态
     */
    private void getDeviceState() {
        // Sends four state requests to the device, each with its real ID, password and device IP,
        // and then requests all sensor data.
        b_2.a().b(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        b_2.a().q(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        b_2.a().d(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        b_2.a().y(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());

        getAllSensorData();
    }

    /**
     * 初始化视频View
     */
    private void initp2pView() {
        //监视界面
        initP2PView(contact.contactType, 1);
        // The view is set up with orientation 1 and sized to the full display, and it starts
        // muted. Monitor audio is opened separately by openAudio().
        pView.setOritation(1);
        WindowManager wm = getWindowManager();
        initScaleView(this, wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());

        setMute(true);
    }

    /**
     * 打开音频
     */
    private void openAudio() {
        //打开监视音频
        b_2.a().a(1, 0);
    }

    /**
     * 注册广播
     */
    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.landalia.cotpro.P2P_ACCEPT");
        filter.addAction("com.landalia.cotpro.P2P_READY");
        //被动挂断P2P
        filter.addAction("com.landalia.cotpro.P2P_REJECT");
        //获取当前设备分辨率
        filter.addAction("com.landalia.cotpro.RET_P2PDISPLAY");
        filter.addAction("com.landalia.cotpro.P2P_MONITOR_NUMBER_CHANGE");

        filter.addAction("com.landalia.cotpro.RET_GET_REMOTE_DEFENCE");
        filter.addAction("com.landalia.cotpro.RET_SET_REMOTE_DEFENCE");
        filter.addAction("com.landalia.cotpro.ACK_GET_REMOTE_DEFENCE");
        filter.addAction("com.landalia.cotpro.RET_GET_SENSOR_WORKMODE");

        filter.addAction("com.landalia.cotpro.RET_GET_LAMPSTATE");

        //TF卡录像状态
        filter.addAction("com.landalia.cotpro.RET_TF_VIDEO_STATE");

        filter.addAction("com.landalia.cotpro.GET_PREPOINT_SURPPORTE");

        //预置位
        filter.addAction("com.landalia.cotpro.RET_GET_PRESETMOTOROS");
        filter.addAction("com.landalia.cotpro.ACK_RET_PRESET_POS");

        filter.addAction("com.landalia.cotpro.RET_SET_PRESETMOTOROS");

        filter.addAction("com.landalia.cotpro.RET_DELETE_PRESETMOTOROS");

        filter.addAction("com.landalia.cotpro.RET_GET_IS_PRESETMOTOROS");

        filter.addAction("com.landalia.cotpro.RET_GET_ALLARMIMAGE");

        filter.addAction("com.landalia.cotpro.GET_LAMP_STATUS");
        filter.addAction("com.landalia.cotpro.SET_LAMP_STATUS");
        filter.addAction("com.landalia.cotpro.ACK_SET_LAMP_STATUS");
        filter.addAction("com.landalia.cotpro.MONITOR_NEWDEVICEALARMING");

        //电动聚焦
        filter.addAction("com.landalia.cotpro.RET_GET_FOCUS_ZOOM_POSITION");
        filter.addAction("com.landalia.cotpro.RET_SET_FOCUS_ZOOM_POSITION");

        filter.addAction("com.landalia.cotpro.DELETE_BINDALARM_ID");
        filter.addAction("com.landalia.cotpro.ACK_RET_CHECK_PASSWORD");
        filter.addAction("com.landalia.cotpro.RET_GET_SD_CARD_FORMAT");

        filter.addAction("com.landalia.cotpro.RET_GET_LOCK_STATE");

        filter.addAction("com.landalia.cotpro.RET_SET_GPIO");

        //白光灯
        filter.addAction("com.landalia.cotpro.RET_SET_WHITELIGHT");
        filter.addAction("com.landalia.cotpro.RET_GET_WHITELIGHT_STATE");
        filter.addAction("com.landalia.cotpro.RET_GET_WHITELIGHT_SUPPORT");

        filter.addAction("com.landalia.cotpro.ACK_RET_SET_GPIO");
        filter.addAction("com.landalia.cotpro.ACK_OPEN_DOOR");
        filter.addAction("com.landalia.cotpro.RET_DELETE_VISITOR");
        filter.addAction("com.landalia.cotpro.RET_PERMISSION_MODIFY");

        //车库灯状态
        filter.addAction("com.landalia.cotpro.ACK_RET_GET_GARAGE_LIGHT_STATUE");

        filter.addAction("com.landalia.cotpro.RET_GARAGE_LIGHT_STATUE");

        filter.addAction("com.landalia.cotpro.ACK_RET_SET_GARAGE_LIGHT_STATUE");

        //RTSP 设置
        filter.addAction("com.landalia.cotpro.RET_GET_RTSP_TYPE");
        filter.addAction("com.landalia.cotpro.RET_SET_RTSP_TYPE");

        //分辨率切换
        filter.addAction("com.landalia.cotpro.P2P_RESOLUTION_CHANGE");

        // isRegFilter is set only after registerReceiver returns, so it records that br is
        // registered. The password broadcast is added only when a password update is pending.
        registerReceiver(br, filter);

        if(needUpdatePwd)
            updatePwdManger.registerPwdBroadcast();

        isRegFilter = true;

    }

    private void showCloseRtspSuccessDialog() {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        if (closeRtspDialog == null || (!closeRtspDialog.isShowing())) {
            String confirm = this.getResources().getString(R.string.gpio_success);
            String message = this.getResources().getString(R
                    .string.re_open_rtsp_set);
            closeRtspDialog = new PromptDialog2(context, confirm, message);
            closeRtspDialog.setContentGravity(Gravity.CENTER);
            // Closing this dialog in any way calls the device again and brings back the loading
            // view.
            closeRtspDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    callDevice();
                    loadErrorView.setLoading();
                    loadErrorView.setVisibility(View.VISIBLE);
                }
            });
            closeRtspDialog.show();
        }
    }

    private void showUpdateRtspDialog() {
        // The RTSP prompt is skipped while a password update is pending. It is shown at most once
        // per activity instance, because isFirstShowRtspUpdate is cleared right after it is shown.
        if (!needUpdatePwd && isFirstShowRtspUpdate) {
            if (rtspDialog == null || (!rtspDialog.isShowing())) {
                b_2.a().d();


                rtspDialog = new UpdatePwdDialog(context, UpdatePwdDialog.DialogType.UPDATE_RTSP_PWD);
                rtspDialog.setContentMsg(getResources().getString(R.string.rtsp_update));
                rtspDialog.setDescription(getResources().getString(R.string.rtsp_update_description));

                // The left button opens the RTSP password screen with rtspState 1 and isMonitor
                // true, then ends this monitor session.
                rtspDialog.setOnLeftClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ModifyRTSPPasswordActivity.class);
                        intent.putExtra("contact", contact);
                        intent.putExtra("rtspState", 1);
                        intent.putExtra("isMonitor", true);
                        startActivity(intent);
                        reject();
                    }
                });
                // The right button sends the command with 0 using contactPassword, not
                // getPassword(), and shows a loading dialog. The device is not called again here.
                rtspDialog.setOnRightClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        b_2.a().s(contact.getRealContactID(), contact.contactPassword, 0, contact.getDeviceIp());
                        showLoadingDialog();
                    }
                });
                // Closing the prompt resumes monitoring by calling the device again.
                rtspDialog.setOnCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDevice();
                        loadErrorView.setLoading();
                        loadErrorView.setVisibility(View.VISIBLE);
                    }
                });
                rtspDialog.show();

                isFirstShowRtspUpdate = false;
            }
        }
    }

    /**
     * Does nothing until garageLightState is set. The menu item is updated only if it exists,
     * while the portrait icon is always updated.
     */
    private void setGarageLishtStateUI(){
        if(garageLightState != null)
        {
            if(garageLightState.getLightState() == 1) {
                iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_open);
                if(garageLight != null)
                {
                    garageLight.setOpen(true);
                }
            }else
            {
                iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_close);
                if(garageLight != null)
                {
                    garageLight.setOpen(false);
                }
            }
        }
    }

    private void showWhiteLight() {
        // The tag must hold an Integer. A tag of 0 passes the off icon first; any other value
        // passes the on icon first.
        if((Integer)whitelight.getTag() == 0){
            whitelight.buildDefualtType(R.drawable.white_light_off_hand, R.drawable.white_light_on_hand);
        }else{
            whitelight.buildDefualtType(R.drawable.white_light_on_hand ,R.drawable.white_light_off_hand);
        }
    }

    private void delayStartRecord(){
        // Recording starts 500 ms after the request. isRequestRecord stays true until the delayed
        // task runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMonitorRecoding(contact);
                isRequestRecord = false;
            }
        }, 500);
    }

}
