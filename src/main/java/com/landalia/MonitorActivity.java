package com.landalia;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gwell.view.gwellviewlibrary.BoundSelectView;
import com.gwell.view.library.ArcAngleView;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.entity.AlarmMessage;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.HeaderView;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PasswordErrorDialog;
import com.landalia.widget.PreSetLocationLayout;
import com.landalia.widget.PromptDialog2;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.SpeakVoiceState;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.UpdatePwdDialog;
import com.landalia.widget.VerticalSeekBar;
import com.landalia.widget.VideoStatusView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.b_2;
import com.p2p.core.utils.e_2;
import java.util.ArrayList;
import java.util.TimerTask;

public class MonitorActivity
    extends BaseMonitorActivity
    implements View.OnClickListener,View.OnTouchListener,UpdatePwdManger.OnUpdatePwdDialogListener {
  /**
   * These request codes tell permission results apart, so each of the three must stay distinct.
   */
  public static final int REQUEST_AUDIO_SPEAK_PERMISSION_ID = 1;
  public static final int REQUEST_RECORD_VIDEO_PERMISSION_ID = 2;
  public static final int REQUEST_SCREEN_SHOT_PERMISSION_ID = 3;

  // Hides the controls in landscape mode when they are still shown
  class MyTimerTask extends TimerTask {
    @Override
    public void run() {
      ((MonitorActivity) context).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Both flags are read when the posted runnable runs on the UI thread, not when the timer
          // fires. 2 matches Configuration.ORIENTATION_LANDSCAPE, so in portrait the task does
          // nothing.
          if (screenOrientation == 2 && isShowControl) {
            changeControl();
          }
        }
      });
    }
  }

  private static final int LOCKHEIGHT = 112;
  private static final int SwitchH = 107;
  private static final String VIEW_GESTURE_GUIDE_TAG = "gesture_guide";
  private static final String VIEWTAG = "guide";

  MonitorTitleView titleView;
  RelativeLayout layout_title;
  RelativeP2PView layout_p2p;
  MonitorLoadErrorView loadErrorView;
  LinearLayout ll_offline;
  TextView tx_open_offline_notify, tx_offline_time, tx_help;
  RelativeLayout rl_control;
  RelativeLayout rl_zoom;
  VerticalSeekBar seebar_zoom;
  ImageView iv_auto_cruise,
      zoom_reduce,
      zoom_add,
      iv_defence_state,
      iv_hangup,
      iv_set;
  LinearLayout p_control, l_control;
  ImageView iv_p_video, iv_p_screenshot, iv_p_voice, iv_p_speak, iv_p_garage_light,
      iv_l_video,
      iv_l_speak,
      iv_l_screenshot,
      iv_l_voice,
      iv_full_screen,
      iv_full_screen_small;

  OrientationEventListener mOrientationEventListener;
  int mOrientation;
  BoundSelectView video_format;
  int currentVolume, maxVolume;
  AudioManager audioManager;
  private String imgPath;
  MenuItemView whitelight;
  private MenuItemView lampItem;
  private MenuItemView expulsionItem;
  MenuRecycleView control_list;
  HeaderView header_view;
  ArcAngleView arc_angle;
  SpeakVoiceState speakVoiceState;
  private MobileFlowTipView llMobileFlowTip;
  private Bitmap TextViewCatch;
  float ratio;
  private static final int SYSROTATIONOPENSTATUS = 1;
  private Context context;
  private Contact contact;
  private int screenOrientation;
  private boolean isRegFilter = false;
  int connectType;
  boolean isReject = false;
  boolean isCloseVoice = false;
  boolean connectSenconde = false;
  boolean isRecording = false;
  boolean isMonitoring = false;
  boolean isSpeak = false;
  private int defenceState = 0;
  boolean isDefencePermission = true;
  private boolean bSensorTracker = false;
  ArrayList<MenuItemView> list = new ArrayList<MenuItemView>();
  public byte PrePointInfo = -1;
  private boolean isSupportPrepoint = false;
  boolean isSupportFoucusZoom = false;
  int currentPosition = 0;
  boolean isShowAlarmClose = false;
  boolean isCallAnother = false;
  boolean isShowControl = true;
  boolean isShowScreenShot = false;
  boolean isSurpportOpenDoor = false;
  int lockState = -1;
  private int lockIndex = -1;
  private boolean isToPanorma = false;
  private int lastGarageLightState = 0;
  private int lastExpulsionState = 0;
  /**
   * Built while the activity is constructed, so it is bound to the looper of that thread, which is
   * the main thread for an activity.
   */
  private Handler myHandler = new Handler();
  boolean isH265 = false;
  boolean isFirstShowRtspUpdate = true;
  private boolean needUpdatePwd;
  private int isSend;
  private int sendCount;

  UpdatePwdDialog rtspDialog;

  ArrayList<com.gwell.view.gwellviewlibrary.a_2> video_modes = new ArrayList<>();

  int videoMode;

  /**
   * Selections flagged fromUser return at once. Only the other path stops recording and changes
   * the mode.
   */
  BoundSelectView.a_2 videoFormatClickListener = new BoundSelectView.a_2() {

    @Override
    public void onItemClick(com.gwell.view.gwellviewlibrary.a_2 item, View view, boolean fromUser) {
      if (fromUser) {
        return;
      }

      // Any running recording is stopped before the stream mode changes. The stop happens ahead of
      // the switch calls below.
      if (isRecording) {
        stopMonitorReocding();
      }
      b_2.a();
      b_2.a(item.b);

      // Only values 5, 6 and 7 record an event, tagged SD, LD and HD in that order. Any other item
      // value switches mode without logging.
      switch (item.b) {
        case 5:
          e_2.a(context, "resolutionSD", "Switch resolution for sd");
          break;
        case 6:
          e_2.a(context, "resolutionLD", "Switch resolution for ld");
          break;
        case 7:
          e_2.a(context, "resolutionHD", "Switch resolution for hd");
          break;
      }
    }
  };

  //Prepoint Setting Layout
  private PreSetLocationLayout preSetLocationLayout;
  private RememberPontPopWindow prepointPop;

  //设备锁定布局
  private LockPopWindow lockPop;

  SwitchPopwindow switchPop;

  ScreenShotDialog screenShotDialog;
  NormalDialog dialog;
  NormalDialog loadDialog;
  ConfirmDialog resetDialog;
  PasswordErrorDialog passwordErrorDialog;
  ConfirmDialog confirmDialog;
  ConfirmOrCancelDialog expulsionDialg;
  AlarmMessage alarmMessage;
  ConfirmDialog deleteDialog;
  ConfirmDialog unUseDialog;
  Handler whitelightHandler;

  private AlarmCloseVoice alarmCloseVoice;

  ImageView back_btn;

  UpdatePwdManger updatePwdManger;

  boolean isRequestRecord = false;

  private Handler p2pCallHandler;

  AlertDialog updateAppDialog;

  AlarmCloseVoice alarmClose;

  int lightSupport;

  private Dialog passworddialog;

  MyTimerTask timerTask;

  TextView title;

  boolean needChangeUI = false;

  private Dialog closepassworddialog;
  private PromptDialog2 closeRtspDialog;

  private InputPasswordDialog inputPwdDialog;
  private ViewGroup parent;

  GuideRelayout guide;

  private VideoStatusView vRecordStatus;

  private MoniterTimeTextview TimeTextView;
  private MonitorPanView PanFunction;
  private MonitorPanImConView PanDisplayControl;
  private View view_garage_light;
  private View view_full_screen;
  private MenuItemView garageLight;
  private GarageLightState garageLightState;
}
