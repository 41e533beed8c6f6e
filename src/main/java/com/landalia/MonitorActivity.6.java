package com.landalia;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gwell.view.gwellviewlibrary.BoundSelectView;
import com.gwell.view.library.ArcAngleView;
import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.AppConfig;
import com.landalia.global.NpcCommon;
import com.landalia.listener.CopyImgaShootTask;
import com.landalia.listener.DrawTextImageTask;
import com.landalia.utils.T;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.utils.Utils;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.VideoStatusView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.b_2;

import java.io.File;
import java.util.List;

public class MonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener, UpdatePwdManger.OnUpdatePwdDialogListener {

    private Context context;

    private Contact contact;

    LinearLayout l_control;
    RelativeLayout layout_title;
    LinearLayout p_control;

    RelativeLayout rl_control;
    ArcAngleView arc_angle;

    ImageView iv_l_voice;
    ImageView iv_p_voice;
    ImageView iv_l_video;
    ImageView iv_p_video;
    ImageView iv_hangup;
    ImageView iv_full_screen;
    ImageView iv_full_screen_small;

    RelativeP2PView layout_p2p;
    MonitorTitleView titleView;

    AudioManager audioManager;
    int currentVolume;
    int maxVolume;

    NormalDialog loadDialog;

    private boolean isRegFilter = false;

    private VideoStatusView vRecordStatus;

    boolean isReject = false;

    boolean isCloseVoice = false;//默认打开声音

    boolean connectSenconde = false;

    boolean isRecording = false;

    boolean isMonitoring = false;

    //当前手机的方向标识
    private int screenOrientation;

    //视频比例
    float ratio;

    private MoniterTimeTextview TimeTextView;

    private Bitmap TextViewCatch;

    private int defenceState = 0;

    BoundSelectView video_format;

    MonitorLoadErrorView loadErrorView;



    boolean isDefencePermission = true;

    MenuRecycleView control_list;

    UpdatePwdManger updatePwdManger;

    private MenuItemView garageLight;

    private GarageLightState garageLightState;

    Handler whitelightHandler;

    private RememberPontPopWindow prepointPop;

    private MonitorPanView PanFunction;

    private MonitorPanImConView PanDisplayControl;

    private Handler myHandler = new Handler();

    boolean needChangeUI = false;

    //重置车库灯状态并刷新界面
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

    String pathName = "";

    boolean h265RecordScreen = false;

    private long exitTime = 0L;

    MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {
        @Override
        public void onClick(MenuItemView view) {
            controlType(view);
        }
    };

    private void setDefence() {
        if (!isDefencePermission) {
            T.showShort(context, R.string.insufficient_permissions);
            return;
        }
        // State 1 sends 0 and state 0 sends 1. Any other state uses the call with no value.
        if (defenceState == 1) {
            b_2.a().a(contact.getRealContactID(), contact.getPassword(), 0,contact.getDeviceIp());
        } else if (defenceState == 0) {
            b_2.a().a(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
        } else {
            b_2.a().c(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        }
    }

    private void onSetClick() {
        b_2.a().d(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        showLoadingDialog();
    }

    private void videoRecord() {
        // Recording toggles only while monitoring, and fast repeat taps are dropped.
        if (!isMonitoring) {
            return;
        }
        //防止重复点击
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (isRecording) {
            stopMonitorReocding();
        } else {
            startMonitorRecoding(contact);
        }
    }

    public void startMonitorRecoding(Contact contact) {
        try {
            String path = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact);
            pathName = path;
        } catch (NoSuchFieldException | NullPointerException e) {
            T.show(context, R.string.sd_no_exist, 2000);
            e.printStackTrace();
        }
        if (b_2.a().b(pathName)) {
            isRecording = true;
            iv_p_video.setImageResource(R.drawable.bg_button_localrecode_on);
            iv_l_video.setImageResource(R.drawable.bg_button_localrecode_on_h);
            if (PanFunction != null) {
                PanFunction.setItemImage(0, new int[]{R.drawable.playback_recoding, R.drawable.playback_recoding_p});
            }
            ShowRecordStateView(screenOrientation, 2);
            T.showShort(context, R.string.recoder_start);
        } else
            T.showLong(context, "30403002");
    }

    public void stopMonitorReocding() {
        // The flag and icons reset even when the stop reports an error.
        isRecording = false;
        if (b_2.a().g() == 0) {
            T.showLong(context, R.string.recoder_error); //视频录制过程中发生错误
        } else {
            // The message shows the folder LOCALVIDEO_PATH/mThreeNum/contactId.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(AppConfig.Relese.LOCALVIDEO_PATH);
            stringBuffer.append(File.separator);
            stringBuffer.append(NpcCommon.mThreeNum);
            stringBuffer.append(File.separator);
            stringBuffer.append(contact.contactId);
            T.showLong(context, getResources().getString(R.string.recoder_stop) + stringBuffer.toString());
        }
        iv_p_video.setImageResource(R.drawable.bg_button_localrecode);
        iv_l_video.setImageResource(R.drawable.bg_button_localrecord_h);
        if (PanFunction != null) {
            PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});
        }
        DismissRecordStateView();
    }

    /**
     * @param type 2:录制
     */
    private void ShowRecordStateView(int orientation, int type) {
        // The status view is created and added once. The orientation is applied only at creation,
        // and later calls only change the type.
        if (vRecordStatus == null) {
            vRecordStatus = new VideoStatusView(context, orientation, type);
            layout_p2p.addView(vRecordStatus);
        } else {
            vRecordStatus.setState(type);
        }
        vRecordStatus.setVisibility(View.VISIBLE);
        vRecordStatus.startLoading();
    }

    private void DismissRecordStateView() {
        if (vRecordStatus != null)
            vRecordStatus.setVisibility(View.GONE);
    }

    private void getCurrentAndMaxVolume() {
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private void setDefaultVolume() {
        /**
         * monitor_voice:
         * true   关闭
         * false  开启
         */
        boolean defaultVolume = !SharedPreferencesManager.getInstance().getSystemSet(context, "monitor_voice");
        // The stored value true means muted, so it is inverted here.
        if (defaultVolume)
            openVoice();
        else
            closeVoice();
    }

    private void setVoiceState() {
        if (isCloseVoice) {
            openVoice();
        } else
            closeVoice();
    }

    private void openVoice() {
        isCloseVoice = false;
        iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
        iv_l_voice.setImageResource(R.drawable.m_voice_on);
        if (PanFunction != null) {
            PanFunction.setItemImage(1,new int[] {R.drawable.monitor_l_pan_voice,R.drawable.monitor_l_pan_voice_p});
        }
        // A remembered level of 0 is raised to 1 so that opening the voice makes it audible.
        if (currentVolume == 0)
            currentVolume = 1;
        // The stream changes only after getCurrentAndMaxVolume has created audioManager. The icons
        // and flag change regardless.
        if (audioManager != null)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }


    private void closeVoice() {
        isCloseVoice = true;
        iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
        iv_l_voice.setImageResource(R.drawable.m_voice_off);
        if (PanFunction != null) {
            PanFunction.setItemImage(1,new int[] {R.drawable.monitor_l_pan_voiceoff,R.drawable.monitor_l_pan_voiceoff_p});
        }
        // Only the stream is set to 0. currentVolume is kept, so openVoice restores the earlier
        // level.
        if (audioManager != null)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    public void showError(String value, final int errorType) {
        // An error string containing this code calls callDeviceById and skips all other error
        // handling.
        if (value.contains("30102005")) {
            callDeviceById();
            return;
        }
        // Only the first failure of a type outside 9, 0, 3, 4, 5 and 7 leads to a retry.
        // connectSenconde is set in the finally block, so every later error of any type takes the
        // else branch. The retry runs even when the sleep is interrupted, because finally also
        // runs after the catch returns.
        if (!connectSenconde && errorType != 9 && errorType != 0 && errorType != 3 && errorType != 4
                && errorType != 5 && errorType != 7) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        connectSenconde = true;
                        callDevice();
                    }
                }
            }).start();
        } else {
            if (loadErrorView != null) {
                // Type 9 leaves the error view unchanged. Type 0 is still not handled here, since
                // it returns first only when loadErrorView exists.
                if (errorType == 9)
                    return;
                String temp = value;
                // For type 0, the device message is replaced by the insufficient-permissions text
                // unless the contact exists and has add type 0. The password dialog opens in
                // either case.
                if (errorType == 0 && (contact == null || contact.getAddType() != 0)) {
                    temp = getResources().getString(R.string.insufficient_permissions);
                }
                loadErrorView.setError(temp);
            }
            if (errorType == 0) {
                showPasswordErrorDialog();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume key presses only track the level and the icons. super is not called for them and
        // false is returned. Key-up events go to super.
        boolean isDown = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            currentVolume += 1;
            // currentVolume is held within 0..maxVolume. For example, with maxVolume 15, up at 15
            // stays 15 and down at 0 stays 0.
            if (currentVolume > maxVolume)
                currentVolume = maxVolume;
            if (currentVolume != 0) {
                isCloseVoice = false;
                iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
                iv_l_voice.setImageResource(R.drawable.m_voice_on);
                if (PanFunction != null) {
                    PanFunction.setItemImage(1,new int[] {R.drawable.monitor_l_pan_voice,R.drawable.monitor_l_pan_voice_p});
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            currentVolume -= 1;
            if (currentVolume < 0)
                currentVolume = 0;
            if (currentVolume == 0) {
                isCloseVoice = true;
                iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
                iv_l_voice.setImageResource(R.drawable.m_voice_off);
                if (PanFunction != null) {
                    PanFunction.setItemImage(1,new int[] {R.drawable.monitor_l_pan_voiceoff,R.drawable.monitor_l_pan_voiceoff_p});
                }
            }
        } else {
            isDown = super.dispatchKeyEvent(event);
        }
        return isDown;
    }

    private void reject() {
        // isReject makes the hang-up happen once even when back and onStop both call here. finish
        // still runs on every call. startMonitor clears the flag again.
        if (!isReject) {
            isReject = true;
            if (isRecording)
                stopMonitorReocding();
            b_2.a().c();
        }
        finish();
    }

    private void startMonitor() {
        // Clearing isReject lets a later reject hang up again.
        isReject = false;
        loadErrorView.setLoading();
        P2PConnect.setPlaying(true);
        callDevice();
        getDeviceState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        P2PConnect.setPlaying(true);
    }

    @Override
    protected void onP2PViewSingleTap() {
        // When pView.g() holds, the pan control is hidden and 180-degree panorama contacts switch
        // auto off. Then the controls toggle.
        if (pView.g()) {
            if (PanDisplayControl != null) {
                PanDisplayControl.hindControl();
            }
            if (contact != null && contact.is180Panorama()) {
                changeAuto(false);
            }
        }
        changeControl();
    }

    @Override
    protected void onP2PViewFilling() {

    }

    @Override
    protected void turnCamera() {
        showGestureGuide();
    }

    @Override
    protected void onCaptureScreenResult(boolean isSuccess, int pos) {
        // A capture taken for an H.265 recording clears the flag and is ignored, so no screenshot
        // message or copy follows.
        if (h265RecordScreen) {//h265录像截屏
            h265RecordScreen = false;
            return;
        }
        if (isSuccess) {
            // pos -1 is a plain screenshot. Any other pos copies the shot to that preset point's
            // image path.
            if (pos == -1) {
                // In this mode the time text is drawn onto the shot from the bitmap cached in
                // onPreCapture.
                if (pView.g()) {
                    //截图上加上计时文字
                    new DrawTextImageTask(CopyImageHandler, TextViewCatch, context).execute(Utils.getScreenShotImagePath(contact.contactId, 1).get(0));
                } else {
                    List<String> path = Utils.getScreenShotImagePath(contact.contactId, 1);
                    if (path.size() > 0) {
                        String newPath = path.get(0);
                        layout_p2p.showScreenShotImageView(newPath, screenOrientation, ratio);
                        T.showShort(context, getResources().getString(R.string.capture_success) + AppConfig.Relese.SCREENSHORT);
                        Utils.saveImgToGallery(path.get(0));
                    }
                }
            } else {
                try {
                    new CopyImgaShootTask(CopyImageHandler, pos).execute(
                            Utils.getScreenShotImagePath(contact.contactId, 1).get(0), Utils.getPrepointPath(contact.contactId, pos));
                } catch (Exception e) {
                    // If starting the copy throws, the preset point is still added to the popup.
                    if (prepointPop != null) {
                        prepointPop.addPrepoint(pos);
                    }
                }
            }
        } else {
            T.showShort(context, R.string.capture_failed);
        }
    }

    private void initTimeTextView() {
        //移除已有的计时view
        View viewTimeText = layout_p2p.findViewWithTag("TimeTextView");
        if (viewTimeText != null)
            layout_p2p.removeView(viewTimeText);

        if (contact != null && contact.isPanorama()) {
            TimeTextView = new MoniterTimeTextview(context, pView.getBlackHigh());
            TimeTextView.setTag("TimeTextView");
            layout_p2p.addView(TimeTextView);
        }
        // The title is raised so that it stays above the time view.
        titleView.bringToFront();
    }

    private void hideTimeTextView() {
        if (TimeTextView != null) {
            layout_p2p.removeView(TimeTextView);
            TimeTextView = null;
        }
    }

    @Override
    public void onPreCapture(int isPre, int pos) {//截屏之前的回调
        if (TimeTextView != null) {
            // The time view's drawing cache is taken before the capture so the overlay matches the
            // frame. Without a time view, TextViewCatch keeps its old value.
            TimeTextView.setDrawingCacheEnabled(true);
            TextViewCatch = TimeTextView.getDrawingCache();
        }
    }

    @Override
    protected void onVideoPTS(final long videoPTS) {
        if (TimeTextView != null) {
            ((MonitorActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TimeTextView.setTime(videoPTS);
                }
            });
        }
    }

    @Override
    protected void onAvBytesPerSec(int bitRate) {
        if (titleView != null) {
            titleView.setBitRate(bitRate);
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 35;
    }

    @Override
    protected void onGoBack() {
    }

    @Override
    protected void onGoFront() {

    }

    @Override
    protected void onExit() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        P2PConnect.setPlaying(false);
    }

    @Override
    public void onStop() {
        // While the password-update dialog is showing, onStop neither hangs up nor finishes, so
        // the session survives the dialog.
        if (updatePwdManger == null || !updatePwdManger.dialogShowing()) {
            if (isRecording) {
                stopMonitorReocding();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reject();
                    }
                }, 200);
            } else
                reject();
        }
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back works as a double press. exitTime starts at 0, so the first press always shows
            // the hint and is consumed. A second press within 2000 ms forces portrait and leaves.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                T.showShort(context, R.string.press_again_monitor);
                exitTime = System.currentTimeMillis();
                return isKeyDown;
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // While recording, recording is stopped first and the hang-up comes 200 ms later.
            // stopMonitorReocding clears isRecording at once, so the delayed reject does not stop
            // it again.
            if (isRecording) {
                stopMonitorReocding();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reject();
                    }
                }, 200);
            } else {
                reject();
            }
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    @Override
    public void onDestroy() {
        updatePwdManger.destroyManager();
        // The receiver is unregistered only if it was registered, and the flag is reset.
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
        if (loadDialog != null && loadDialog.isShowing()) {
            if (!((Activity) context).isFinishing()) {
                loadDialog.cancelTimer();
            }
        }
        // Pending handler work is dropped so that nothing runs after destroy. This includes the
        // garage-light reset runnable on myHandler.
        if (whitelightHandler != null) {
            whitelightHandler.removeCallbacksAndMessages(null);
        }
        if(CopyImageHandler!=null)
        {
            CopyImageHandler.removeCallbacksAndMessages(null);
        }
        SettingListener.setMonitorID("");
        P2PConnect.setCurrent_state(0);
        if (!((Activity) context).isFinishing()) {
            hindLoadingDialog();
        }
        myHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        boolean isT = false;
        // On both speak buttons, a press asks for audio permission only while monitoring. A
        // release always calls noSpeak and is consumed.
        if (id == R.id.iv_p_speak) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isMonitoring) {
                        requestAudioPermission();
                        isT = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    noSpeak();
                    isT = true;
                    break;
            }
        } else if (id == R.id.iv_l_speak) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isMonitoring) {
                        requestAudioPermission();
                        isT = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    noSpeak();
                    isT = true;
                    break;
            }
        }
        return isT;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new orientation is stored before the UI is rebuilt, because changeUIByOrientation
        // reads it.
        screenOrientation = newConfig.orientation;
        changeUIByOrientation();
    }

    /**
     * 根据屏幕放置方向改变UI
     */
    private void changeUIByOrientation() {
        // These params are edited in place and set back at the end so the new height and margin
        // take effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_control.getLayoutParams();
        RelativeLayout.LayoutParams selectViewParams = (RelativeLayout.LayoutParams) video_format.getLayoutParams();
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            setHalfScreen(true);
            layout_title.setVisibility(View.VISIBLE);
            p_control.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            rl_control.setVisibility(View.VISIBLE);
            l_control.setVisibility(View.GONE);

            iv_hangup.setVisibility(View.GONE);
            pView.e();
            titleView.screenType(1);
            // Portrait uses a 46 dp control bar and a 16 dp selector margin. Landscape uses 55 dp
            // and 22.5 dp.
            params.height = Utils.dip2px(context, 46);
            selectViewParams.leftMargin = Utils.dip2px(context, 16);
            changePanFunctionControl(false);
            rl_control.setVisibility(View.VISIBLE);
            // Panorama contacts hide the format selector and arc in portrait. In landscape they
            // hide rl_control and show the pan controls.
            if (!contact.isPanorama()) {
                video_format.setVisibility(View.VISIBLE);
                arc_angle.setVisibility(View.VISIBLE);
            } else {
                video_format.setVisibility(View.GONE);
                arc_angle.setVisibility(View.GONE);
            }
            if (garageLight != null) {
                garageLight.setVisibility(View.GONE);
            }
            // needChangeUI picks the small full-screen button over the normal one.
            if (needChangeUI) {
                iv_full_screen_small.setVisibility(View.VISIBLE);
                iv_full_screen.setVisibility(View.GONE);
            } else {
                iv_full_screen.setVisibility(View.VISIBLE);
            }
        } else {
            setHalfScreen(false);
            hideGestureGuide();
            layout_title.setVisibility(View.GONE);
            p_control.setVisibility(View.GONE);
            iv_full_screen.setVisibility(View.GONE);
            l_control.setVisibility(View.VISIBLE);
            iv_hangup.setVisibility(View.VISIBLE);
            iv_full_screen_small.setVisibility(View.GONE);
            titleView.screenType(0);
            screenScale();
            setPositionName();
            params.height = Utils.dip2px(context, 55);
            selectViewParams.leftMargin = Utils.dip2px(context, 22.5f);
            if (contact.isPanorama()) {
                rl_control.setVisibility(View.GONE);
                changePanFunctionControl(true);
            } else {
                rl_control.setVisibility(View.VISIBLE);
            }
            arc_angle.setVisibility(View.GONE);
            /**
             * 横屏下支持车库灯功能时，显示灯光状态
             */
            if (contact.isSupportFunction(8)) {
                if (garageLight == null) {
                    garageLight = new MenuItemView(context);
                    garageLight.buildSwitchLoaddingType(R.drawable.icon_l_garage_close,R.drawable.icon_l_garage_close,
                            R.drawable.icon_l_garage_open,R.drawable.icon_l_garage_open,R.drawable.switch_loading);
                    garageLight.setFunType(5);
                    garageLight.setShowPosition(1);
                    garageLight.setOnClickMenuItemViewListener(itemViewListener);
                    control_list.addItem(garageLight);
                    if (garageLightState != null) {
                        if (garageLightState.getLightState() == 1) {
                            garageLight.setOpen(true);
                        } else {
                            garageLight.setOpen(false);
                        }
                    }
                }
                if(garageLight != null) {
                    garageLight.setVisibility(View.VISIBLE);
                }
            }
        }
        rl_control.setLayoutParams(params);
        video_format.setLayoutParams(selectViewParams);
        startTimer();
    }

}
