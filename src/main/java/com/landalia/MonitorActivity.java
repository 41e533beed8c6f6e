/*
 * Runs the live view of one device. onCreate reads the contact and call options from the Intent
 * and builds the views. It then either routes to a password dialog, or registers the receiver and
 * starts the connect sequence in initData. Connection progress and most device replies arrive as
 * broadcasts to the receiver br, which updates shared fields such as isMonitoring, defenceState,
 * garageLightState and the sensors list, and adds items to control_list. Button, menu and pop-up
 * actions send commands through P2PHandler or FisheyeSetHandler, and their answers come back
 * through br. The session ends through reject, which hangs up at most once per connection and
 * finishes the activity.
 */
package com.landalia;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gwell.view.gwellviewlibrary.BoundSelectView;
import com.gwell.view.gwellviewlibrary.VideoMode;
import com.gwell.view.library.ArcAngleView;
import com.landalia.activity.ChangeFocusZoomActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.activity.ModifyRTSPPasswordActivity;
import com.landalia.activity.NetworkModeActivity;
import com.landalia.activity.SettingSystemActivity;
import com.landalia.activity.UpdatePwdH5Activity;
import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.GarageLightState;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.Account;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.LocalRec;
import com.landalia.entity.Sensor;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.global.AccountPersist;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.listener.CopyImgaShootTask;
import com.landalia.listener.DrawTextImageTask;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.AppUpdateUtil;
import com.landalia.utils.CheckActivityUseableUtil;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.TextViewUtils;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.DevOfflinePromptDialog;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.HeaderView;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.MyInputPassDialog;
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
import com.landalia.widget.prepointPopwindow;
import com.libhttp.entity.AppUpdateResult;
import com.libhttp.entity.HttpResult;
import com.libhttp.http.HttpMethods;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.BaseP2PView;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PPassword;
import com.p2p.core.P2PView;
import com.p2p.core.PasswordEncoder;
import com.p2p.core.network.HttpSender;
import com.p2p.core.network.NetClient;
import com.p2p.core.update.UpdateCheckState;
import com.p2p.core.utils.ByteUtils;
import com.p2p.core.utils.EventReporter;
import com.p2p.core.utils.EventStatistics;
import com.p2p.core.utils.f_2;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live monitor screen of a device. Handles the broadcasts for the P2P connection, device
 * settings, alarms, lamps, zoom, locks and garage light events.
 *
 * Live view screen for one contact. It connects only after the app-update check and the forced
 * password change are handled, and it follows device rotation when auto-rotate is on.
 */
public class MonitorActivity
    extends BaseMonitorActivity
    implements View.OnClickListener,View.OnTouchListener,UpdatePwdManger.OnUpdatePwdDialogListener {
  /**
   * Request codes passed to PermissionUtils.getPermissionCombined. permissionCombinedResult
   * switches on the same values to decide what to do once permission is granted: open the audio
   * record, record video, or take a screenshot.
   */
  public static final int REQUEST_AUDIO_SPEAK_PERMISSION_ID = 1;
  public static final int REQUEST_RECORD_VIDEO_PERMISSION_ID = 2;
  public static final int REQUEST_SCREEN_SHOT_PERMISSION_ID = 3;

  // Hides the controls in landscape mode when they are still shown
  class MyTimerTask extends TimerTask {
    /**
     * Runs on the Timer's own thread, so the view work is posted to the UI thread through the
     * activity held in context before any view is touched.
     */
    @Override
    public void run() {
      ((MonitorActivity) context).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Both flags are read when the posted runnable runs on the UI thread, not when the timer
          // fires. In portrait the task does nothing.
          if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && isShowControl) {
            changeControl();
          }
        }
      });
    }
  }

  /**
   * Height in dp of the wireless lock pop-up. wirelessLock converts it with Utils.dip2px before
   * passing it to LockPopWindow.
   */
  private static final int LOCKHEIGHT = 112;
  /**
   * Height in dp of the sensor switch pop-up, converted to pixels the same way in showSwitchPop.
   */
  private static final int SwitchH = 107;
  /**
   * Tags set on guide views added to the content root. showGestureGuide and showGuideLayout look a
   * guide up by its tag to reuse it rather than inflate a second copy, and hideGestureGuide uses
   * the tag to find and remove it.
   */
  private static final String VIEW_GESTURE_GUIDE_TAG = "gesture_guide";
  private static final String VIEWTAG = "guide";

    // 弹出的顶部布局
    MonitorTitleView titleView;
  /**
   * Title bar shown only in portrait. changeUIByOrientation makes it visible in portrait and hides
   * it in landscape.
   */
  RelativeLayout layout_title;
  /**
   * Container over the video. The error view, title view, record status view, time text, alarm
   * close bar, talk indicator and panorama controls are added to it at run time, so later
   * additions draw above earlier ones.
   */
  RelativeP2PView layout_p2p;

    //监视动画效果（正在对方加载）

    MonitorLoadErrorView loadErrorView;
  /**
   * Offline panel. showOfflineView makes it visible when the contact is not online and connectType
   * is 0.
   */
  LinearLayout ll_offline;
  TextView tx_open_offline_notify, tx_offline_time, tx_help;

    // 底部控制栏
    RelativeLayout rl_control, rl_zoom;
  /**
   * Zoom bar. setFocusZoom clamps every value sent to it to 0..10, and its progress is kept equal
   * to currentPosition after each accepted or rejected change.
   */
  VerticalSeekBar seebar_zoom;

  ImageView iv_auto_cruise,
      zoom_reduce,
      zoom_add,
      iv_defence_state,
      iv_hangup,
      iv_set;
  /**
   * Portrait and landscape button rows. changeUIByOrientation shows exactly one of the two for the
   * current orientation.
   */
  LinearLayout p_control, l_control;

  ImageView iv_p_video, iv_p_screenshot, iv_p_voice, iv_p_speak, iv_p_garage_light,
      iv_l_video,
      iv_l_speak,
      iv_l_screenshot,
      iv_l_voice,
      iv_full_screen,
      iv_full_screen_small;

  /**
   * Created in startListenerOrientation but only enabled when RET_P2PDISPLAY arrives, so the
   * screen does not follow device rotation before the first picture is shown.
   */
  OrientationEventListener mOrientationEventListener;

    /**
     * Last orientation value computed from the sensor. New readings are compared against it, so
     * setRequestedOrientation is called only on a change. showGuideLayout also reads it and picks
     * the landscape guide images when it equals 1.
     */
    int mOrientation;
  /**
   * Resolution selector filled by initVideoFormat. It is hidden for panorama contacts, collapsed
   * by the control hide animation and hidden while talking.
   */
  BoundSelectView video_format;
  /**
   * Music stream volume as tracked here. dispatchKeyEvent moves currentVolume in steps of one
   * within 0..maxVolume, and openVoice restores it with a floor of 1.
   */
  int currentVolume, maxVolume;
  AudioManager audioManager;
  /**
   * Device-side image path parsed from a RET_GET_IS_PRESETMOTOROS reply. It is kept so that a
   * failed RET_GET_ALLARMIMAGE download can be requested again with the same path.
   */
  private String imgPath;
  /**
   * Created on the first matching RET_GET_WHITELIGHT_STATE reply. Its Integer tag holds the last
   * light state; showWhiteLight treats 0 as off and any other value as on, and controlType flips
   * it between 0 and 1.
   */
  MenuItemView whitelight;
  /**
   * Lamp switch item created on the first GET_LAMP_STATUS reply that is not -1; callAnotherDevice
   * drops it so the next device builds its own.
   */
  private MenuItemView lampItem;
  /**
   * Expulsion item added by initUIbyDeviceType for devices that support function 8; its clicks
   * reach controlType as fun type 6.
   */
  private MenuItemView expulsionItem;
  /**
   * Menu list of device functions. initUIbyDeviceType hands it the whole list through setDatas,
   * and broadcast handlers append items to it through addItem.
   */
  MenuRecycleView control_list;
  HeaderView header_view;
  ArcAngleView arc_angle;
  /**
   * Talk indicator. speak creates it on first use and only toggles its visibility after that;
   * noSpeak and showSpearkUI hide it.
   */
  SpeakVoiceState speakVoiceState;
  /**
   * Mobile data notice, shown once by initUI when WifiUtils reports a mobile connection.
   */
  private MobileFlowTipView llMobileFlowTip;
  /**
   * Drawing cache of the time overlay, taken in onPreCapture just before a capture.
   * DrawTextImageTask receives it to draw the time onto panorama screenshots.
   */
  private Bitmap TextViewCatch;
    /**
     * Set by getRatio when P2P_ACCEPT arrives, and passed to showScreenShotImageView so the
     * thumbnail matches the video shape.
     */
    float ratio;// 画面宽高比
  /**
   * Value of Settings.System.ACCELEROMETER_ROTATION when auto-rotate is on. getRotationStatus
   * returns 0 when the setting cannot be read, so rotation is then not followed.
   */
  private static final int SYSROTATIONOPENSTATUS = 1;
  /**
   * Set to this in onCreate. Inner classes and helpers use it for views, dialogs, resources and
   * runOnUiThread.
   */
  private Context context;

    // 设备
    private Contact contact;

    //当前手机的方向标识
    private int screenOrientation;
  /**
   * Guards unregisterReceiver in onDestroy. The receiver is registered only when onCreate takes
   * its second branch, so unregistering without this flag would throw when the password error path
   * was taken.
   */
  private boolean isRegFilter = false;
  /**
   * Read from the Intent with default 0. Value 1 makes callDevice pass fixed arguments instead of
   * the contact's password and ID, makes initData start monitoring an offline contact, and is the
   * only case in which P2P_REJECT with code 9 opens the hang-up dialog.
   */
  int connectType;
  /**
   * Set by reject so that P2PHandler.reject runs at most once per connection; startMonitor clears
   * it again.
   */
  boolean isReject = false;

    boolean isCloseVoice = false;//默认打开声音

    //是否连接第二路视频
    boolean connectSenconde = false;
  /**
   * True between a successful starRecoding and stopMonitorReocding. Back, hang-up, onStop,
   * resolution change and device switching check it so recording is stopped before the stream
   * ends.
   */
  boolean isRecording = false;

    //是否处于监视状态
    boolean isMonitoring = false;

    // 是否在讲话
    boolean isSpeak = false;
  /**
   * 0 or 1 once the device reports it. setDefence sends the opposite value; for any other value it
   * asks the device for its current state instead.
   */
  private int defenceState = 0;
  /**
   * Cleared when ACK_GET_REMOTE_DEFENCE answers 9996 for this device, after which setDefence only
   * shows the insufficient permissions message.
   */
  boolean isDefencePermission = true;
  /**
   * True while gyro tracking is on. The orientation listener ignores rotation then, so the sensor
   * drives the panorama view rather than the screen orientation.
   */
  private boolean bSensorTracker = false;
  /**
   * Items built by initUIbyDeviceType and handed to control_list through setDatas;
   * callAnotherDevice clears it before rebuilding for the next device.
   */
  ArrayList<MenuItemView> list = new ArrayList<MenuItemView>();
  /**
   * Byte from the preset reply. Utils.getByteBinnery expands it into an array that setLocation
   * reads, index i counting as a used preset when its entry is 1. RememberPontPopWindow also
   * receives the raw byte.
   */
  public byte PrePointInfo = -1;
  /**
   * Set when RET_GET_PRESETMOTOROS reports data[1] equal to 1; callAnotherDevice resets it.
   */
  private boolean isSupportPrepoint = false;

    /*** 是否支持调焦放大 */
    boolean isSupportFoucusZoom = false;
  /**
   * Current zoom step, 0..10. The zoom buttons call setFocusZoom with this value plus or minus
   * one, and setFocusZoom restores the bar to it when a change is throttled.
   */
  int currentPosition = 0;
  /**
   * Together with alarmClose being null, lets showAlarmCloseVoice add at most one alarm close bar;
   * hideAlarmCloseVoice resets both.
   */
  boolean isShowAlarmClose = false;
  /**
   * Set while switching to another device. A P2P_REJECT with code 9 is then not shown as an error,
   * until RET_P2PDISPLAY clears the flag.
   */
  boolean isCallAnother = false;

    //横屏时控制栏是否显示
    boolean isShowControl = true;
  /**
   * True while the screenshot preview dialog is open; its dismiss listener clears it.
   */
  boolean isShowScreenShot = false;
  /**
   * From the Intent, or set by callAnotherDevice when the alarm is a doorbell. When true,
   * P2P_READY starts talking at once and initUIbyDeviceType wires the speak buttons as click
   * toggles plus a door key item.
   */
  boolean isSurpportOpenDoor = false;
  /**
   * -1 until RET_GET_LOCK_STATE arrives. openDoor shows the wired lock dialog for -1 or 0 and the
   * wireless lock pop-up for 1.
   */
  int lockState = -1;
  /**
   * Lock chosen in the wireless lock pop-up; RET_SET_GPIO resets that lock's view when it is not
   * -1.
   */
  private int lockIndex = -1;
  private boolean isToPanorma = false;
  /**
   * Last light and expulsion states reported by the device. When a set command is answered with
   * 0x270E, the optimistic local state is rolled back to these.
   */
  private int lastGarageLightState = 0;
  private int lastExpulsionState = 0;

  /**
   * Posts runnable 20 seconds after the device reports expulsion turned on; onDestroy removes any
   * pending post.
   */
  private Handler myHandler = new Handler();
  boolean isH265 = false;
  /**
   * Lets showUpdateRtspDialog run at most once per activity; accepting an alarm dialog clears it
   * as well, so the switched device never shows the prompt.
   */
  boolean isFirstShowRtspUpdate = true;
    private boolean needUpdatePwd;//是否强制修改密码，
  /**
   * Nonzero while a preset image download is pending. RET_GET_ALLARMIMAGE replies are ignored
   * while it is 0.
   */
  private int isSend;
  /**
   * Retry counter for a failed preset image download. Trace: first failure resends and makes it 1,
   * second failure resends and makes it 2, third failure resets it to 0 without resending, so one
   * image gets two retries.
   */
  private int sendCount;

  UpdatePwdDialog rtspDialog;

    /**
     * Options of the resolution selector, paired with the values 5, 6 and 7 that the selector
     * listener sends to P2PHandler.setVideoMode.
     */
    ArrayList<VideoMode> video_modes = new ArrayList<>();

  /**
   * Saved default clarity for the contact type, read in initVideoFormat. getPositionByVideoMode
   * maps it to a selector position, and callDevice passes it to every call.
   */
  int videoMode;

  /**
   * Handles a pick in the resolution selector. It returns at once when fromUser is true; otherwise
   * it stops any recording, sends the picked value to P2PHandler.setVideoMode and logs an event
   * for the values 5, 6 and 7.
   */
  BoundSelectView.a_2 videoFormatClickListener = new BoundSelectView.a_2() {

    @Override
    public void onItemClick(com.gwell.view.gwellviewlibrary.a_2 item, View view, boolean fromUser) {
      if (fromUser) {
        return;
      }

      // An active recording is stopped before the video mode changes.
      if (isRecording) {
        stopMonitorReocding();
      }
      P2PHandler.getInstance().setVideoMode(item.b);

      switch (item.b) {
        case 5:
          EventReporter.onEvent(context, "resolutionSD", "Switch resolution for sd");
          break;
        case 6:
          EventReporter.onEvent(context, "resolutionLD", "Switch resolution for ld");
          break;
        case 7:
          EventReporter.onEvent(context, "resolutionHD", "Switch resolution for hd");
          break;
      }
    }
  };

  //Prepoint Setting Layout
  private PreSetLocationLayout preSetLocationLayout;

    /**
     * 显示记忆点
     */
    private RememberPontPopWindow prepointPop;

  //设备锁定布局
  private LockPopWindow lockPop;

  /**
   * Sensor switch pop-up, created anew by showSwitchPop. Lamp state replies refresh its rows
   * through updataswitch.
   */
  SwitchPopwindow switchPop;

  /**
   * Preview of a tapped screenshot thumbnail; callAnotherDevice dismisses it before switching
   * devices.
   */
  ScreenShotDialog screenShotDialog;
  /**
   * Single alarm message dialog field, reused by NewMessageDialog and unbound, so a new alarm
   * replaces the dialog currently shown.
   */
  NormalDialog dialog;
  /**
   * Loading dialog created by showLoadingDialog with a ten-second timeout; many reply handlers
   * dismiss it.
   */
  NormalDialog loadDialog;
    /**
     * Dialogs opened by showPasswordErrorDialog for owner and visitor contacts, and by
     * RET_DELETE_VISITOR; each finishes the activity on confirm.
     */
    ConfirmDialog resetDialog, deleteDialog, unUseDialog;

    // 警告对话框
    PasswordErrorDialog passwordErrorDialog;
  ConfirmDialog confirmDialog;
  /**
   * Confirmation dialog opened before turning expulsion on.
   */
  ConfirmOrCancelDialog expulsionDialg;

    /**
     * 报警消息带点下的时候需要的信息
     */
    AlarmMessage alarmMessage;
  /**
   * Created in onCreate's connecting branch. The white light poll loop runs on it every 30
   * seconds, and onDestroy removes all its callbacks.
   */
  Handler whitelightHandler;

  /**
   * Alarm close bar handed to closecreatePassDialog. closelistener shows it loading while the mute
   * command goes out.
   */
  private AlarmCloseVoice alarmCloseVoice;

  ImageView back_btn;

  /**
   * Handles the forced device password change and reports back through onCloseBTClick.
   * onActivityResult and onStop also consult it.
   */
  UpdatePwdManger updatePwdManger;

  /**
   * From the Intent, and set by callAnotherDevice. When RET_P2PDISPLAY arrives with this and the
   * alarm_monitor_auto_record setting both true, recording starts 500 ms later and
   * delayStartRecord clears the flag.
   */
  boolean isRequestRecord = false;

  private Handler p2pCallHandler;

  AlertDialog updateAppDialog;

  AlarmCloseVoice alarmClose;

  /**
   * Set to 1 when RET_GET_WHITELIGHT_SUPPORT reports 3. A white light item created while it is not
   * 1 starts hidden.
   */
  int lightSupport;

  private Dialog passworddialog;

  /**
   * Pending hide task. startTimer cancels it before scheduling a new one, so only the latest
   * five-second countdown can hide the controls.
   */
  MyTimerTask timerTask;

    //联系人的名子
    TextView title;

  /**
   * Set by initUIbyDeviceType for devices supporting function 8. It selects the small speak icons
   * and the small full-screen button, and callAnotherDevice resets it.
   */
  boolean needChangeUI = false;

  private Dialog closepassworddialog;
  private PromptDialog2 closeRtspDialog;

    // 输入密码对话框
    private InputPasswordDialog inputPwdDialog;
  /**
   * Content root of the window, where the guide overlays are added and from which they are
   * removed.
   */
  private ViewGroup parent;

  GuideRelayout guide;

  /**
   * Record or SD status overlay, created on first use by ShowRecordStateView and hidden by
   * DismissRecordStateView.
   */
  private VideoStatusView vRecordStatus;

  /**
   * Time overlay shown only for panorama contacts, tagged so initTimeTextView can remove a
   * previous copy.
   */
  private MoniterTimeTextview TimeTextView;
  /**
   * Panorama function bar created lazily in changePanFunctionControl. Record and voice state
   * changes update its item images when it exists.
   */
  private MonitorPanView PanFunction;
  /**
   * Panorama display control built by initDisplay. speak and single taps hide its control part.
   */
  private MonitorPanImConView PanDisplayControl;

    //车库灯按钮
    private View view_garage_light;
  /**
   * Full-screen button area in portrait, hidden when needChangeUI moves the full-screen button
   * into the small slot.
   */
  private View view_full_screen;
  private MenuItemView garageLight;
  /**
   * Built from the first RET_GARAGE_LIGHT_STATUE whose data[2] is 1. Null until then, which makes
   * every garage light and expulsion command a no-op.
   */
  private GarageLightState garageLightState;

    /**
     * Clears light and expulsion in the local state copy and redraws, with no command sent to the
     * device. It is posted 20 seconds after expulsion is reported on, and a report of expulsion
     * off removes it first.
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
	/**
	 * -1 until the first matching white light state reply. RET_GET_WHITELIGHT_SUPPORT makes the
	 * item visible only when this is no longer -1, which is when whitelight has been created.
	 */
	int lightState = -1;
	/**
	 * Set to 1 after a sensor work mode reply and passed to the switch pop-up through getSensored.
	 */
	private int SwitchPopState = 0;

	/**
	 * Shared by every menu item; controlType dispatches on the item's fun type.
	 */
	MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {
		@Override
		public void onClick(MenuItemView view) {
			controlType(view);
		}
	};

	/**
	 * Single receiver for every action added in regFilter. Each branch compares intent.getAction()
	 * in turn, and most of them check the reply's device ID against contact.getRealContactID() so
	 * that replies for other devices are dropped.
	 */
	BroadcastReceiver br = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.landalia.cotpro.P2P_ACCEPT")) {
			// The fisheye shape is reset 800 ms later by frushFishEyeShape.
			frushFishEyeShape();
			// The first two entries of the type extra give the display type and sub type for
			// normal devices and also drive getRatio.
			int[] type = intent.getIntArrayExtra("type");
			// Panorama contacts always use display type 1 and sub type 2, and get their sub type
			// as the panorama mode; every other contact gets panorama mode 0.
			if (contact.isPanorama()) {
				P2PView.displayType = 1;
				P2PView.displaySubType = 2;
				setPanorama(contact.getSubType());//设置平景和全景
			}else {
				P2PView.displayType = type[0];
				P2PView.displaySubType = type[1];
				setPanorama(0);
			}

			getRatio(type);
			pView.updateScreenSize();
			// Flip settings saved by the gesture guide's settings screen are applied to each new
			// connection.
			boolean horizontal = SharedPreferencesManager.getInstance().getBooleanData(context, "gesture_horizontal_flip");
			boolean vertical = SharedPreferencesManager.getInstance().getBooleanData(context, "gesture_vertical_flip");
			gestureFlip(horizontal, vertical);
			// Audio is opened only now, after the connection is accepted.
			openAudio();
		} else if (intent.getAction().equals("com.landalia.cotpro.P2P_READY")) {
			// Video frames are ready: output starts and bit rate polling begins.
			pView.startDisplay();// 画面输出
			StartGetBitRate();
			// Door devices start talking at once. With permission management on and a non-zero add
			// type, a visitor also needs permission 4; owners and other add types always start.
			if (isSurpportOpenDoor) {
				if (contact.isStartPermissionManage() && contact.getAddType() != 0) {
					if (contact.getAddType() != Contact.ADD_TYPE_VISITOR || contact.hasPermission(4)) {
						// With isopen true, a missing RECORD_AUDIO permission leads speak to
						// request it instead of showing the hint dialog.
						speak(true);
					}
				}else {//普通模式
					speak(true);
				}

			}
		} else if (intent.getAction().equals("com.landalia.cotpro.RET_P2PDISPLAY")) {
			// The orientation listener is enabled only now, so the screen starts following
			// rotation once the first picture is displayed.
			mOrientationEventListener.enable();
			pView.setBackgroundColor(getResources().getColor(R.color.alpha));
			// From here a later failure shows its error rather than triggering showError's single
			// retry.
			connectSenconde = true;
			isMonitoring = true;
			isCallAnother = false;
			header_view.setVisibility(View.GONE);
			//只有在SurfaceView显示后，再显示工具栏
			initDisplay();
			showDisplay();

			initTimeTextView(); //显示时间布局
			if (loadErrorView != null) {
				loadErrorView.setVisibility(View.GONE);
			}
			// 开启录像时
			boolean isRecord = SharedPreferencesManager.getInstance().getSystemSet(context, "alarm_monitor_auto_record");
			// Recording starts only when the launching Intent or a device switch asked for it and
			// the alarm_monitor_auto_record setting is on.
			if (isRequestRecord && isRecord) {
				delayStartRecord();
			}

			showGuideLayout(0);
			// The settings button appears only once video is showing, and stays hidden for
			// visitors.
			setSettingIsHide(false);

		} else if (intent.getAction().equals("com.landalia.cotpro.P2P_REJECT")) {
			String error = intent.getStringExtra("error");
            // A missing code counts as 9.
            int errorCode = intent.getIntExtra("code", 9);

            // Code 9 during a switch to another device is swallowed, since the old connection is
            // expected to end.
            if (errorCode == 9 && isCallAnother == true) {
				// 不显示错误界面
			} else {

				showError(error, errorCode);

				// Code 9 opens the hang-up dialog only for connectType 1 sessions that this side
				// has not rejected.
				if (errorCode == 9) {
                    if (connectType == 1 && isReject == false) {
                        showSingleHangupDialog();
                    }
				}
			}
		} else if(intent.getAction().equals("com.landalia.cotpro.P2P_MONITOR_NUMBER_CHANGE")) {
			// Only the watcher count is used; visitors get the count without the flag that owners
			// get.
			int monitor_number = intent.getIntExtra("number", -1);
            intent.getIntExtra("isRecording", -1);
            intent.getIntExtra("isHaveTF", -1);
            intent.getIntExtra("videoType", -1);
            intent.getIntExtra("isVideoSuccess", -1);

			Log.d("get_monitor_number", "number: " + monitor_number);
			if (titleView != null) {
				Log.d("get_monitor_number", "add type: " + contact.getAddType());
				if(contact.getAddType()== Contact.ADD_TYPE_VISITOR){
					titleView.setWatchNumber(monitor_number, false);
				}else {
					titleView.setWatchNumber(monitor_number, true);
				}
			}else {
				Log.d("get_monitor_number", "null == titleView");
			}
		} else if (intent.getAction().equals("com.landalia.cotpro.RET_TF_VIDEO_STATE")) {
			intent.getIntExtra("isRecording", -1);
			intent.getIntExtra("isHaveTF", -1);
			intent.getIntExtra("videoType", -1);
			intent.getIntExtra("isVideoSuccess", -1);
        } else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_SD_CARD_FORMAT")) {
            int result = intent.getIntExtra("result", -1);
            // Result 80 shows the SD status overlay and sd_format_success; 81 sd_format_fail; 82
            // sd_no_exist; 103 being_video. Other values are ignored.
            if (result == 80) {
                ShowRecordStateView(screenOrientation, VideoStatusView.TYPE_SD_CARD);
                T.showShort(context, R.string.sd_format_success);
			}else if (result == 81) {
				T.showShort(context, R.string.sd_format_fail);
			}else if (result == 82) {
				T.showShort(context, R.string.sd_no_exist);
			}else if (result == 103) {
				T.showShort(context, R.string.being_video);
			}

        }else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_REMOTE_DEFENCE")) {
			// Only states 1 and 0 change defenceState; any other value leaves it as it was.
			String contactId = intent.getStringExtra("contactId");
			int state = intent.getIntExtra("state", -1);
			if (!TextUtils.isEmpty(contactId) && contactId.equals(contact.getRealContactID())) {
				if (state == 1) {
					defenceState = 1;
					changeDefenceState();
				}else if(state == 0){
					defenceState = 0;
					changeDefenceState();
				}
			}
		}else if (intent.getAction().equals("com.landalia.cotpro.RET_SET_REMOTE_DEFENCE")) {
			// State 0 means the set succeeded, so the local state is flipped rather than read
			// back, and no device ID is checked here.
			int result = intent.getIntExtra("state", -1);
			if (result == 0) {
				if (defenceState == 1) {
					defenceState = 0;
				}else {
					defenceState = 1;
				}
				//判断contact是否被添加为好友
				Contact guardContact = FList.getInstance().isContact(contact.getRealContactID());
				if (guardContact != null) {
					guardContact.defenceState = defenceState;
					context.sendBroadcast(new Intent("com.landalia.cotpro.refresh.contants"));
					changeDefenceState();
				}

			}
        } else if (intent.getAction().equals("com.landalia.cotpro.ACK_GET_REMOTE_DEFENCE")) {
			String contactId = intent.getStringExtra("contactId");
			int result = intent.getIntExtra("result", -1);
			if (contactId.equals(contact.getRealContactID())) {
				// Any result other than 9996 allows defence changes again.
				isDefencePermission = result != 9996;
			}

		}else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_SENSOR_WORKMODE")) {
			intent.getIntExtra("iSrcID", 0);
			// With option 1 and at least 14 bytes, the byte at 4, the int at 5, the byte at 9 and
			// the int at 10 are passed to paserSensorData, which uses them as zone count, zone
			// area length, sensor count and a fourth value.
			byte boption = intent.getByteExtra("boption", (byte)-1);
			byte[] data = intent.getByteArrayExtra("data");
			if (boption == 0x01) {
				if (data.length < 14) {
					return;
				}

				byte len1 = data[4];
				int sensorId1 = Utils.bytesToInt(data, 5);
				byte len2 = data[9];
				int sensorId2 = Utils.bytesToInt(data, 10);
				paserSensorData(data, len1, sensorId1, len2, sensorId2);
				// After parsing, lamp state is queried for every control sensor in sensors.
				getLampState((byte) 0x01);
			}

			// Reached for every reply except a short option 1 reply, which returned above.
			SwitchPopState = 1;
            if (switchPop != null) {
            	switchPop.getSensored(SwitchPopState);
			}
		}else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_LAMPSTATE")) {

			intent.getIntExtra("iSrcID", 0);
			byte boption = intent.getByteExtra("boption", (byte)-1);
			byte[] data = intent.getByteArrayExtra("data");
			// Option 1 carries the lamp state in data[3] for the sensor whose four ID bytes start
			// at data[4]. The matching entry in sensors is updated and its row in the switch
			// pop-up refreshed.
			if (boption == 0x01) {
				Sensor sensor = getSensorByData(data, 4);
				if (sensor != null) {
					sensor.setLampState(data[3]);

					if (switchPop != null) {
						switchPop.getSensored(SwitchPopState);
						switchPop.updataswitch(getSensorPosition(sensor));
					}else {
						Log.e("dxsTest", "switchPop为空");
					}
				}else {
					Log.e("dxsTest", "sensor为空");
				}
			}else if (boption == 0x0A) {
				Sensor sensor = getSensorByData(data,4);
				if (sensor != null) {
					getLampState((byte)0x01, sensor);
				}
			}



		}else if (intent.getAction().equals("com.landalia.cotpro.ACK_RET_PRESET_POS")) {
			int state = intent.getIntExtra("state", -1);
			// 0x270E re-sends the preset query with operation 2 and reports net_error.
			if (state == 0x270E) {
                Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 2, 0);
				T.showShort(context, R.string.net_error);
			}

		}else if (intent.getAction().equals("com.landalia.cotpro.GET_PREPOINT_SURPPORTE")) {//获取是否支持预置位
			String deviceId = intent.getStringExtra("deviceId");
			int result = intent.getIntExtra("result", 0);
			if (deviceId.equals(contact.getRealContactID())) {
				// A non-zero result re-sends the preset query with operation 2.
				if (result != 0) {
                    Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 2, 0);
				}
			}
		}else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_PRESETMOTOROS")) {//获取预置位
			byte[] data = intent.getByteArrayExtra("result");
			// data[1] 0 only stores the preset byte; data[1] 1 also marks preset support, records
			// the used indices and adds a memory point item with fun type 0.
			if (data[1] == 0) {
                PrePointInfo = data[3];
            } else if (data[1] == 1) {
                isSupportPrepoint = true;
                PrePointInfo = data[3];
                setLocation(Utils.getByteBinnery(PrePointInfo, true));
				MenuItemView btnView = new MenuItemView(context);
				btnView.buildDefualtType(R.drawable.monitor_control_memory_point, R.drawable.monitor_control_memory_point_p);
				btnView.setFunType(0);
				btnView.setOnClickMenuItemViewListener(itemViewListener);
				control_list.addItem(btnView);
            }
		}else if (intent.getAction().equals("com.landalia.cotpro.RET_SET_PRESETMOTOROS")){
			hindLoadingDialog();
			byte[] data = intent.getByteArrayExtra("result");
			// A successful preset set takes a capture for that preset index, which
			// onCaptureScreenResult copies into the preset thumbnail.
			if (data[1] == 0) {
				captureScreen(data[3]);
			}
        } else if (intent.getAction().equals("com.landalia.cotpro.RET_DELETE_PRESETMOTOROS")) {
            byte[] data = intent.getByteArrayExtra("result");
            hindLoadingDialog();
            // The preset index is taken from data[3].
            if (prepointPop != null) {
                prepointPop.DeletePrepoint(data[3]);
            }
        } else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_IS_PRESETMOTOROS")) {
            int isNew = intent.getIntExtra("isNew", 0);
            // isNew 0: result[3] triggers a capture only when it is below POINT_COUNT, and the
            // loop matches at most one i, so at most one capture is taken.
            if (isNew == 0) {
                byte[] data = intent.getByteArrayExtra("result");
                for (int i = 0; i < RememberPontPopWindow.POINT_COUNT; i++) {
                    if (data[3] == i) {
                        captureScreen(data[3]);
                    }
                }
            } else {
                byte[] data = intent.getByteArrayExtra("data");
                // data[2] 1 means the device holds an image; bytes 4..67 hold its path, so the
                // reply must be at least 68 bytes long.
                if (data[2] == 1) {// 图片是否已保存在设备上
                    byte[] img = new byte[64];
                    System.arraycopy(data, 4, img, 0, 64);
                    imgPath = Utils.arryToString(img);
                    Log.e("wxy", "imgPath:" + imgPath);

                    // The local preset folder is created before the download writes into it.
                    File prefile = new File(AppConfig.Relese.PREPOINTPATH);
                    if (!prefile.exists()) {
                        prefile.mkdirs();
                    }
                    String filepath = Utils.getPrepointPath(contact.contactId, data[3]);
                    P2PHandler.getInstance().getAlarmImage(contact.getRealContactID(), contact.getPassword(), imgPath, filepath);
					isSend = 1;
                }
            }

		}else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_ALLARMIMAGE")){
			// Retries use the file name from the reply as target, and a success adds the preset
			// index parsed from that path.
			if (isSend != 0) {
				String filename = intent.getStringExtra("filename");
				int errorCode = intent.getIntExtra("errorCode", -1);
                if (errorCode != 0) {
                    if (sendCount != 2) {
                        P2PHandler.getInstance().getAlarmImage(contact.getRealContactID(), contact.getPassword(), imgPath, filename);
						isSend = 2;
                        sendCount++;
                    } else {
                        sendCount = 0;
                    }
                }else {
                    if (prepointPop != null) {
                        prepointPop.addPrepoint(Utils.getPointFromPointPath(filename));
					}
                    isSend = 0;
                }
            }

		}else if (intent.getAction().equals("com.landalia.cotpro.GET_LAMP_STATUS")) {
			int lampState = intent.getIntExtra("result", -1);
			String deviceId = intent.getStringExtra("deviceId");
			if (deviceId.equals(contact.getRealContactID())) {
				// -1 means no lamp; the item is created once and reused, and a result of 1 shows
				// it closed while any other value shows it open.
				if (lampState != -1) {
					if (lampItem == null) {
						lampItem = new MenuItemView(context);
						lampItem.buildSwitchLoaddingType(R.drawable.lightoff, R.drawable.lightoff, R.drawable.lighton,R.drawable.lighton,R.drawable.switch_loading);
						lampItem.setFunType(3);
						lampItem.setShowPosition(5);
						lampItem.setOnClickMenuItemViewListener(itemViewListener);
					}
					if (lampState == 1) {
						lampItem.setOpen(false);
					}else {
						lampItem.setOpen(true);
					}
					control_list.addItem(lampItem);
				}
			}
		}else if (intent.getAction().equals("com.landalia.cotpro.SET_LAMP_STATUS")) {
			int result = intent.getIntExtra("result", -1);
			String deviceId = intent.getStringExtra("deviceId");
			if (deviceId.equals(contact.getRealContactID())) {
				Log.i("dxslamp", "result1-->" + result);
				// Result 0 calls setLampState(true) and reports success; anything else calls
				// setLampState(false) and reports an error.
				if (result == 0) {
					setLampState(true);
					T.showShort(context, R.string.set_wifi_success);
				}else {
					setLampState(false);
					T.showShort(context, R.string.operator_error);
				}
			}
		}else if (intent.getAction().equals("com.landalia.cotpro.ACK_SET_LAMP_STATUS")) {
		}else if (intent.getAction().equals("com.landalia.cotpro.MONITOR_NEWDEVICEALARMING")) {
			alarmMessage = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			int messagetype = intent.getIntExtra("messagetype", -1);

			// messagetype 1 from the watched device shows the alarm close bar; from another
			// device, or with messagetype 2, it opens the alarm dialog offering check, cancel and
			// clear.
			if (messagetype == 1) {
				if (alarmMessage.getAlarmId().equals(contact.contactId)) {
					int alarmType = intent.getIntExtra("alarm_type", 0);
					boolean hasAlarmVoid = true;
					// A visitor without permission 6 gets no alarm close bar.
					if (contact.getAddType() == Contact.ADD_TYPE_VISITOR && !contact.hasPermission(6)) {
						hasAlarmVoid = false;
					}
					if (hasAlarmVoid) {
						showAlarmCloseVoice(alarmType);
					}
				}else {
					String alarmtxt = Utils.getAlarmMessage(alarmMessage);

					NewMessageDialog(alarmtxt, alarmMessage.getAlarmId(), alarmMessage.isSupportDelete(),
						alarmMessage);

				}
            }else if (messagetype == 2) {
				String alarmtxt = Utils.getAlarmMessage(alarmMessage);

				NewMessageDialog(alarmtxt, alarmMessage.getAlarmId(), alarmMessage.isSupportDelete(),
					alarmMessage);
            }
		} else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_FOCUS_ZOOM_POSITION")) {
			String deviceId = intent.getStringExtra("deviceId");
			int result = intent.getIntExtra("result", -1);
			int value = intent.getIntExtra("value", -1);
			if (deviceId.equals(contact.getRealContactID())) {
				if (result == 0 ) {
					isSupportFoucusZoom = true;
					// A supported device with a value outside 0..10 is marked as supporting zoom
					// but its zoom bar stays hidden.
					if (value >= 0 && value <= 10) {//范围在0-10之间
						currentPosition = value;
						seebar_zoom.setProgress(currentPosition);
						rl_zoom.setVisibility(View.VISIBLE);
					}
				}
			}

		}else if (intent.getAction().equals("com.landalia.cotpro.RET_SET_FOCUS_ZOOM_POSITION")) {
			String deviceId = intent.getStringExtra("deviceId");
			int result = intent.getIntExtra("result", -1);
			int value = intent.getIntExtra("value", -1);
			if (deviceId.equals(contact.getRealContactID())) {
				// The set reply's value is applied without a range check.
				if (result == 0) {
					currentPosition = value;
					seebar_zoom.setProgress(currentPosition);
				}
			}
		}else if (intent.getAction().equals("com.landalia.cotpro.DELETE_BINDALARM_ID")) {
			int deleteResult = intent.getIntExtra("deleteResult", 1);
			int resultType = intent.getIntExtra("resultType", -1);

			// The loading dialog opened by unbound is dismissed whatever the result.
			if (loadDialog != null && loadDialog.isShowing()) {
				if(CheckActivityUseableUtil.isUseable(MonitorActivity.this)){
					loadDialog.dismiss();
				}
			}

			if (deleteResult == 0) {
                if (resultType == 1) {
                    T.showShort(context, R.string.set_wifi_success);
                }
			}else if (deleteResult == -1) {
				T.showShort(context, R.string.device_not_support);
			}
		}else if (intent.getAction().equals("com.landalia.cotpro.ACK_RET_CHECK_PASSWORD")) {
			int result = intent.getIntExtra("result", -1);
			String contactId = intent.getStringExtra("deviceId");
			// The reply matches on the contact ID or on its IP mark, for devices reached by
			// address.
			if (contactId.equals(contact.contactId) || contactId.equals(contact.getIpMark())) {
				// 9999 sets password_error for add type 0 and insufficient_permissions otherwise,
				// then routes through showPasswordErrorDialog.
				if (result == 9999) {
					if (contact.getAddType()==0) {
						loadErrorView.setError(getResources().getString(R.string.password_error));
					}else {
						loadErrorView.setError(getResources().getString(R.string.insufficient_permissions));
					}
                    showPasswordErrorDialog();
				}else if (result == 9998) {
                    P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
				}else if (result == 9997) {
					if (loadDialog != null && loadDialog.isShowing()) {
						if(CheckActivityUseableUtil.isUseable(MonitorActivity.this)){
							loadDialog.dismiss();
						}
						if (contact == null || contact.contactId == null){
							return;
						}
						Contact tempCt = null;
						// In AP mode a temporary contact with ID "1", password "0", the AP device
						// address and mode 1 is passed instead of the real one.
						if (FList.getInstance().isApMode(contact.contactId)) {
							tempCt = new Contact();
							tempCt.contactName = contact.contactName;
							tempCt.contactPassword = "0";
							tempCt.messageCount = 0;
							tempCt.contactId = "1";
							tempCt.contactType = Contact.TYPE_IPC;
							try {
								tempCt.ipadressAddress = InetAddress.getByName(Utils.getAPDeviceIp(context));
							} catch (UnknownHostException e) {
								e.printStackTrace();
							}
							tempCt.mode = 1;
						}else {
							tempCt = contact;
						}

						Intent intent2 = new Intent();
						intent2.setClass(context, MainControlActivity.class);
						intent2.putExtra("contact", tempCt);
						intent2.putExtra("type", contact.contactType);
						intent2.putExtra("connectType", connectType);
						intent2.putExtra("isMonitor", true);
						MonitorActivity.this.startActivity(intent2);


						// The live session ends when settings open.
						reject();
					}
				}else if (result == 9996) {//权限不足
					if (loadDialog != null && loadDialog.isShowing()) {
						if(CheckActivityUseableUtil.isUseable(MonitorActivity.this)){
							loadDialog.dismiss();
						}
						T.showShort(context, R.string.insufficient_permissions);
					}
				}
			}

		}else if ("com.landalia.cotpro.RET_GET_LOCK_STATE".equals(intent.getAction())) {

            // Stored for openDoor, which reads it when the door item is tapped.
            lockState = intent.getIntExtra("result", -1);

		}else if ("com.landalia.cotpro.RET_SET_GPIO".equals(intent.getAction())) {
			T.showShort(context, getString(R.string.gpio_success));
			// A successful GPIO set resets the chosen lock in the pop-up when one is open.
			if (lockIndex != -1 && lockPop != null) {
				lockPop.resetLockState(lockIndex);
			}
		}else if ("com.landalia.cotpro.RET_SET_WHITELIGHT".equals(intent.getAction())) {
			int result = intent.getIntExtra("result", -1);
            if (result == 0) {
                T.showShort(context, getString(R.string.set_wifi_success));
            }else {
                if ((Integer) whitelight.getTag() == 1) {
                    whitelight.setTag(0);
                    showWhiteLight();
                }else {
                    whitelight.setTag(1);
                    showWhiteLight();
                }
                T.showShort(context, getString(R.string.set_wifi_pwd_fail));
            }
		}else if ("com.landalia.cotpro.RET_GET_WHITELIGHT_STATE".equals(intent.getAction())) {
			int result = intent.getIntExtra("result", -1);
			String contantID = intent.getStringExtra("deviceId");
			if (contact.getRealContactID().equals(contantID)) {
				lightState = result;
                // The first reply creates the item and starts a loop that queries the state at
                // once and then every 30 seconds; later replies only update the tag and images.
                if (whitelight == null) {
                    whitelight = new MenuItemView(context);
                    whitelight.setTag(result);
                    showWhiteLight();
                    whitelight.setFunType(4);
                    whitelight.setOnClickMenuItemViewListener(itemViewListener);
                    if (lightSupport != 1) {
                        whitelight.setVisibility(View.GONE);
                    }
                    control_list.addItem(whitelight);
                    if (whitelightHandler != null) {
                        whitelightHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                P2PHandler.getInstance().getWhiteLightState(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                                // The runnable reposts itself, so polling continues until
                                // onDestroy clears whitelightHandler.
                                whitelightHandler.postDelayed(this, 30000);
                            }
                        });
                    }
                } else {
                    whitelight.setTag(result);
                    showWhiteLight();
                }
            }
		}else if("com.landalia.cotpro.RET_GET_WHITELIGHT_SUPPORT".equals(intent.getAction())) {
			int result = intent.getIntExtra("result", -1);
            // Result 3 marks white light as supported and shows the item if it already exists.
            if (result == 3) {
                lightSupport = 1;
                if (lightState != -1) {
                    whitelight.setVisibility(View.VISIBLE);
                }
            }
		}else if("com.landalia.cotpro.ACK_RET_SET_GPIO".equals(intent.getAction())) {
			int result = intent.getIntExtra("result", -1);
            // 9996 only reports insufficient permissions.
            if (result == 9996) {
                T.showShort(context, R.string.insufficient_permissions);
            }
		}else if ("com.landalia.cotpro.ACK_OPEN_DOOR".equals(intent.getAction())) {
			int state = intent.getIntExtra("state", -1);
            if (state == 9996) {
                T.showShort(context, R.string.insufficient_permissions);
            }
		}else if ("com.landalia.cotpro.RET_DELETE_VISITOR".equals(intent.getAction())) {
			String deviceId = intent.getStringExtra("deviceID");
			// The owner removed this shared device; showDeleteDialog finishes the activity on
			// confirm.
			if (!TextUtils.isEmpty(deviceId) && deviceId.equals(contact.getRealContactID())) {
				showDeleteDialog();
			}
		}else if (intent.getAction().equals("com.landalia.cotpro.RET_PERMISSION_MODIFY")) {
			String deviceId = intent.getStringExtra("desID");
			int permission = intent.getIntExtra("permission", -1);
			// New permissions apply live: talk buttons, shake head control, and, through
			// permission 6, the alarm bar and defence icon.
			if (deviceId.equals(contact.getRealContactID()) && permission != -1) {
				contact.setPermission(permission);
				showSpearkUI();

				pView.setShakeHeadPermission(hasShakeHeadPermission());

				if (!contact.hasPermission(6)) {
					if (alarmClose != null) {
						alarmClose.setVisibility(View.GONE);
					}
					iv_defence_state.setVisibility(View.GONE);
				}else {
					// With permission 6 granted, defence state is fetched again to refresh the
					// icon.
					P2PHandler.getInstance().getRemoteDefence(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
				}
			}
		}else if ("com.landalia.cotpro.ACK_RET_GET_GARAGE_LIGHT_STATUE".equals(intent.getAction())) {
			String contactID = intent.getStringExtra("deviceId");
			int state = intent.getIntExtra("result", -1);
            if (contactID.equals(contact.getRealContactID())) {
                // 0x270E repeats the garage light query.
                if (state == 0x270E) {
                    P2PHandler.getInstance().getGarageLightState(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                }
            }
		}else if ("com.landalia.cotpro.RET_GARAGE_LIGHT_STATUE".equals(intent.getAction())) {
			String deviceId = intent.getStringExtra("deviceId");
			byte[] data = intent.getByteArrayExtra("data");
            if (deviceId.equals(contact.getRealContactID())) {
                if (data.length >= 4) {
                    // data[2] 1 is a full state snapshot that replaces garageLightState and the
                    // saved last states.
                    if (data[2] == 0x01) {
                        garageLightState = new GarageLightState(data);
						lastGarageLightState = garageLightState.getLightState();
						lastExpulsionState = garageLightState.getExpulsionState();
                        setGarageLishtStateUI();

                        // The garage light item is hidden in portrait and shown otherwise.
                        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            if (garageLight != null) {
                                garageLight.setVisibility(View.GONE);
							}
                        }else {
                            if (garageLight != null) {
                                garageLight.setVisibility(View.VISIBLE);
							}
                        }
                    }else if (data[2] == 0x00) {
                        if (garageLightState != null) {
                            garageLightState.retSetResult(data);
							lastGarageLightState = garageLightState.getLightState();
							lastExpulsionState = garageLightState.getExpulsionState();
                            setGarageLishtStateUI();
                        }
                        if (data.length >= 12) {
                            int item = ByteUtils.bytesToInt(data, 4);
                            int onOff = ByteUtils.bytesToInt(data, 8);
                            if (item == GarageLightState.ITEM_LIGHT) {
                                if (onOff == 1) {
									T.showShort(context, R.string.light_open);
								}else {
									T.showShort(context, R.string.light_close);
								}
                            }else if (item == GarageLightState.ITEM_EXPULSION) {
                                if (onOff == 1) {
									T.showShort(context, R.string.emergency_alert_open);
									// Expulsion on schedules the local reset 20000 ms later,
									// replacing any earlier schedule.
									myHandler.removeCallbacks(runnable);
									myHandler.postDelayed(runnable, 20000);
                                }else {
									T.showShort(context, R.string.emergency_alert_close);
									myHandler.removeCallbacks(runnable);
								}
                            }


						}
                    }
                }

            }
		}else if ("com.landalia.cotpro.ACK_RET_SET_GARAGE_LIGHT_STATUE".equals(intent.getAction())) {
            String deviceId = intent.getStringExtra("deviceId");
            int result = intent.getIntExtra("result", -1);
            if (deviceId.equals(contact.getRealContactID())) {
                // 0x270E rolls light and expulsion back to the last states the device reported.
                if (result == 0x270E) {
                    if (garageLightState != null) {
                        garageLightState.setLightState(lastGarageLightState);
						garageLightState.setExpulsionState(lastExpulsionState);
                        setGarageLishtStateUI();
                    }
                    T.showShort(context, R.string.other_was_checking);
                }else if (result == 9996) {//权限不足
                    T.showShort(context, R.string.insufficient_permissions);
                    setGarageLishtStateUI();
                }
            }
		}else if ("com.landalia.cotpro.RET_GET_RTSP_TYPE".equals(intent.getAction())) {
            String deviceId = intent.getStringExtra("deviceId");
            int result = intent.getIntExtra("result", -1);
            // The RTSP prompt is considered only for online devices, matching IDs, non-visitors
            // and result 1.
            if (contact.onLineState == 1) {
                if (deviceId.equals(contact.getRealContactID())) {
                    if (contact.getAddType() != Contact.ADD_TYPE_VISITOR && result == 1) {
                        showUpdateRtspDialog();
                    }
				}
			}
		}else if ("com.landalia.cotpro.RET_SET_RTSP_TYPE".equals(intent.getAction())) {
            int result = intent.getIntExtra("result", -1);

            if (loadDialog != null && loadDialog.isShowing()) {
				if(CheckActivityUseableUtil.isUseable(MonitorActivity.this)){
					loadDialog.dismiss();
				}
			}

            // Result 0 shows a success dialog whose dismiss calls the device again; any other
            // result calls the device directly.
            if (result == 0) {
                showCloseRtspSuccessDialog();
            }else {
				T.showShort(context, R.string.set_wifi_pwd_fail);
				//呼叫设备
				callDevice();
				loadErrorView.setLoading();
				loadErrorView.setVisibility(View.VISIBLE);
			}
		}else if (intent.getAction().equals("com.landalia.cotpro.P2P_RESOLUTION_CHANGE")) {
            // Stored for the rest of the session.
            isH265 = intent.getBooleanExtra("isH265", false);
		}
	}
	};
    /**
     * Name of the current recording file from Utils.getVideoRecodeName.
     */
    String pathName = "";
    /**
     * When true, the next onCaptureScreenResult is swallowed and the flag cleared.
     */
    boolean h265RecordScreen = false;

    /**
     * Retry from the error view. With a forced password change pending the full startMonitor runs;
     * otherwise only the call is repeated.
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
     * Back from the landscape title returns to portrait, except while talking.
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
     * Main-thread handler for DrawTextImageTask and CopyImgaShootTask results. MSG_SCREENSHOT_DONE
     * shows the newest screenshot; any other message counts as a copied preset thumbnail with arg1
     * as the preset index.
     */
    private Handler CopyImageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == DrawTextImageTask.MSG_SCREENSHOT_DONE) {
                // The path helper is asked for one entry, and its first path is shown.
                String path = Utils.getScreenShotImagePath(contact.contactId, 1).get(0);
                layout_p2p.showScreenShotImageView(path,screenOrientation,ratio);
                T.showShort(context,
                        getResources().getString(R.string.capture_success) + AppConfig.Relese.SCREENSHORT);
                if (TimeTextView != null) {
                    TimeTextView.setDrawingCacheEnabled(false);
                }
            } else {
                if (prepointPop != null) {
                    prepointPop.addPrepoint(msg.arg1);
                }

            }
            // Returning false lets the Handler's own handleMessage run too; it is not overridden
            // here.
            return false;
        }
    });

    /**
     * Time of the last back press that only showed the hint; a second press within 2000 ms leaves.
     */
    private long exitTime = 0L;

    /**
     * Routes permission results by request code: ACCEPT runs the action, REFUSE_ONCE shows a short
     * hint, and REFUSE_FOREVER shows the hint dialog when a hint text exists.
     */
    PermissionUtils.OnPermissionCombinedResult permissionCombinedResult = new PermissionUtils.OnPermissionCombinedResult() {
        @Override
        public void onResult(int requestCode, PermissionUtils.PermissionResultType resultType) {
            if (REQUEST_AUDIO_SPEAK_PERMISSION_ID == requestCode) {
                switch (resultType) {
                    case ACCEPT:
                        MediaPlayer.openAudioRecord();
                        break;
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
            } else if (REQUEST_RECORD_VIDEO_PERMISSION_ID == requestCode) {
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
            } else if (REQUEST_SCREEN_SHOT_PERMISSION_ID == requestCode) {
                switch (resultType) {
                    case ACCEPT:
                        // A fast second tap after the grant is ignored.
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
     * Display control for panoramas: the chosen position sets the select mode and the view's shape
     * type.
     */
    private MonitorPanView.onMonitorPanClickListner ItemPanDisplay = new MonitorPanView.onMonitorPanClickListner() {
        @Override
        public void onItemClick(View v, int position, int itemId) {
            Utils.setSelectMode(contact, position);
            pView.setShapeType(Utils.getShapeType(contact, position));
        }

        @Override
        public void onControlClick(ViewGroup group, View parentView) {
            // A control click toggles the panorama display control's own control part.
            if (group instanceof MonitorPanImConView) {
                ((MonitorPanImConView) group).changeControl();
            }
        }

        @Override
        public void onItemPress(View view, int flag, boolean pressed) {

        }
    };

    /**
     * Panorama function bar: position 0 records, 1 toggles voice, 2 captures, and the gyro or
     * cruise slot calls changeGyro for item 0 and changeAuto(true) otherwise.
     */
    private MonitorPanView.onMonitorPanClickListner ItemPanClick = new MonitorPanView.onMonitorPanClickListner() {
        @Override
        public void onItemClick(View v, int position, int itemId) {
            switch (position) {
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
                case MonitorPanView.ITEM_GYRO_OR_CRUISE:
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

        @Override
        public void onItemPress(View view, int type, boolean press) {
            // Holding a bar item talks, and releasing it stops talking.
            if (press)
                speak(false);
            else
                noSpeak();
        }
    };
    /**
     * Control sensors parsed from work mode replies. Entries are unique by their first four data
     * bytes, because paserSensorData skips any already matched by getSensorByData.
     */
    private List<Sensor> sensors = new ArrayList<Sensor>();

    /**
     * Tapping a control sensor sends option 3 for lamp states 1 or 3 and option 2 for states 2 or
     * 4. The row then shows state 0 until RET_GET_LAMPSTATE reports the new state.
     */
    private SwitchPopwindow.OnSwitchListner popwindowListner = new SwitchPopwindow.OnSwitchListner() {

        @Override
        public void onSwitchClick(int position, Sensor sensor) {
            if (sensor.isControlSensor()) {
                if (sensor.getLampState() == 1 || sensor.getLampState() == 3) {
                    getLampState((byte) 3, sensor);
                } else if (sensor.getLampState() == 2 || sensor.getLampState() == 4) {
                    getLampState((byte) 2, sensor);
                }
                sensor.setLampState((byte) 0);
                switchPop.updataswitch(position);
            }
        }
    };
    /**
     * Indices of used presets filled by setLocation.
     */
    private ArrayList<Integer> preSetLocations = new ArrayList<Integer>();

    private prepointPopwindow.OnPopwindowListner listner = new prepointPopwindow.OnPopwindowListner() {

        @Override
        public void onDeletePrepoint(List<String> seleteStr, int position) {
            // Deleting needs at least one selection; the position value is passed on as the preset
            // mask.
            if (seleteStr.size() <= 0) {
                T.showLong(context, R.string.selecte_least_one);
            } else {
                deletedPrepoint(seleteStr.size(), position);
            }
        }

        @Override
        public void addPrepoint(int preSetIndex) {
            // Adding a preset sends operation 1 with the chosen index and waits under the loading
            // dialog.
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
            // items holds the used indices followed by POINT_COUNT as an end entry, or is empty
            // when none are used; for example used {0,1} gives {0,1,POINT_COUNT}.
            // Utils.getNextItem picks the new index from it.
            int[] items;
            if (preSetLocations != null && preSetLocations.size() != 0) {
                items = new int[preSetLocations.size() + 1];
                for (int i = 0; i < preSetLocations.size(); i++) {
                    items[i] = preSetLocations.get(i);
                }
                items[preSetLocations.size()] = RememberPontPopWindow.POINT_COUNT;
            } else {
                items = new int[0];
            }
            int next = Utils.getNextItem(items);
            if (!isMonitoring) {
                T.showLong(context, R.string.prepoint_cannottosee);
            } else {
                Utils.setPrePoints(contact.getRealContactID(),
                        contact.getPassword(), 1, next);
                showLoadingDialog();
            }
        }


        @Override
        public void lookPresetLocation(int presetLocation) {
            // Viewing a preset sends operation 0 with its index.
            Utils.setPrePoints(contact.getRealContactID(),
                    contact.getPassword(), 0, presetLocation);
        }
    };

    VerticalSeekBar.OnVerticalSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnVerticalSeekBarChangeListener() {

        // Zoom is applied from the progress where the touch ends.
        @Override
        public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
            // Zoom is sent only when the touch ends, through the same throttle the zoom buttons
            // use.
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
            // Always asks about the current contact, whatever ID the bar reports.
            showCloseVoiceDialog(contact, alarmClose);
        }
    };

    /**
     * 告警信息Dialog
     */
    private NormalDialog.OnAlarmClickListner AlarmClickListner = new NormalDialog.OnAlarmClickListner() {

        @Override
        public void onOkClick(String id, boolean supportDelete, Dialog dialog) {
            if (dialog != null && dialog.isShowing()
                    && CheckActivityUseableUtil.isUseable(MonitorActivity.this))
                dialog.dismiss();
            // Accepting an alarm switches devices without the RTSP prompt.
            isFirstShowRtspUpdate = false;
            seeMonitor(id);
        }

        @Override
        public void onDeleteClick(String id, boolean supportDelete, Dialog dialog) {
            if (dialog != null && dialog.isShowing()
                    && CheckActivityUseableUtil.isUseable(MonitorActivity.this))
                dialog.dismiss();
            unbound(id);
        }

        @Override
        public void onCloceVoice(String contaId, AlarmCloseVoice alarmcloseVoice) {
            // A known device is muted after confirmation; an unknown one asks for its password
            // first.
            Contact contact = FList.getInstance().isContact(contaId);
            if (contact != null) {
                showCloseVoiceDialog(contact, alarmcloseVoice);
            } else {
                closecreatePassDialog(contaId, alarmcloseVoice);
            }

        }

        @Override
        public void onCancelClick(String id, boolean supportDelete, Dialog dialog) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

        }
    };

    /**
     * 密码输入Dialog
     */
    private MyInputPassDialog.OnCustomDialogListener listener = new MyInputPassDialog.OnCustomDialogListener() {
        @Override
        public void check(String contactPassword, String contactId) {
            // The password is validated and encrypted, and a temporary contact is built from it
            // and the alarm's sub type and main type before switching.
            if (isValidPwd(contactPassword)) {
                P2PPassword.init();
                String password = P2PPassword.encrypt(contactPassword);
                if (passworddialog != null && passworddialog.isShowing()) {
                    passworddialog.dismiss();
                }
                Contact tmp = new Contact();
                tmp.contactId = contactId;
                tmp.contactPassword = password;
                tmp.subType = alarmMessage.getSubType();
                tmp.contactType = alarmMessage.getMainType();
                contact = tmp;
                callAnotherDevice();
            }
        }
    };

    /**
     * 密码输入Dialog
     */
    private MyInputPassDialog.OnCustomDialogListener closelistener = new MyInputPassDialog.OnCustomDialogListener() {
        @Override
        public void check(String contactPassword, String contactId) {
            // A valid password shows the bar loading and sends the mute command with the encrypted
            // password.
            if (isValidPwd(contactPassword)) {

                if (alarmCloseVoice != null) {
                    alarmCloseVoice.setState(AlarmCloseVoice.STATE_LOADING);
                    alarmCloseVoice.startLoading();
                }
                P2PPassword.init();
                String password = P2PPassword.encrypt(contactPassword);
                FisheyeSetHandler.getInstance().sKeepClientCmd(contactId,
                        password);

                closepassworddialog.dismiss();
            }
        }
    };
    /**
     * One Timer shared by all hide countdowns; its background thread runs MyTimerTask.
     */
    Timer timer = new Timer();

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        // View animations do not change visibility, so the end of the title animation flips
        // isShowControl and sets the final visibility here. Panorama contacts only toggle the
        // title; others also toggle the bottom bar and the resolution selector, which is collapsed
        // when hidden.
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

        // Forwards the view's angle to the arc indicator when one exists.
        @Override
        public void onAngleChangeListner(float angle) {
            if (arc_angle!=null){
                arc_angle.setCurrentAngle(angle);
            }

        }
    };

    RelativeP2PView.ScreenShotListener screenShotListener = new RelativeP2PView.ScreenShotListener() {
        @Override
        public void onClickScreenShot(String path) {
            // The preview opens only if the screenshot file still exists.
            File file = new File(path);
            if (file.exists()){
                LocalRec info = LocalRecUtils.getInfo(file, LocalRec.Type.TypeImage);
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

    private GuideRelayout.GuideListner<GuideRelayout> guideListner = new GuideRelayout
            .GuideListner<GuideRelayout>() {
        @Override
        public void onGuideShow(GuideRelayout view) {

        }

        @Override
        public void onGuideDismiss(GuideRelayout view) {

        }

        // Landscape centres the guide image; portrait places it right of the anchor with a
        // computed top margin. Panorama views get the pan images.
        @Override
        public void onLayoutState(GuideRelayout view, int landOrPort) {
            LinearLayout ll_guide = (LinearLayout) view.findViewById(R.id.ll_guide);
            RelativeLayout.LayoutParams paramsGuide = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView iv_raw = (ImageView) view.findViewById(R.id.iv_raw);
            if (landOrPort == Configuration.ORIENTATION_LANDSCAPE) {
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

    /**
     * onCreate depends on the contact extra: initUI reads its fields unguarded.
     */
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
        // initUI runs before either branch, because the dialogs and the connection path use the
        // views it creates.
        initUI();
        // connectType 0 with a contact that cannot be monitored only shows the password error
        // route, leaving the receiver unregistered and no call placed.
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

    /**
     * Finds the views, wires the listeners and adds the error and title overlays. It also creates
     * updatePwdManger and lays out the device-specific items.
     */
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
        // The zoom bar starts at its maximum until the device reports its position.
        seebar_zoom.setProgress(VerticalSeekBar.MAX);
        seebar_zoom.setSeeckListen(seekBarChangeListener);


        header_view.setBlackFore();
        header_view.updateMonitorImage(contact.contactId);
        Utils.setTextWithLimit(title, contact.contactName, 12);


        //p2p 异常提醒
        loadErrorView = new MonitorLoadErrorView(context);
        loadErrorView.setRefreshClickListener(refreshClickListener);
        layout_p2p.addView(loadErrorView);
        //标题
        titleView = new MonitorTitleView(context);
        titleView.setBackClickListener(backClickListener);
        layout_p2p.addView(titleView);


        //修改密码
        updatePwdManger = new UpdatePwdManger(this, contact, loadErrorView, this);


        initUIbyDeviceType();
        initVideoFormat();
        // The screen is treated as portrait until onConfigurationChanged reports otherwise.
        screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        startListenerOrientation();
        layout_p2p.setScreenShotListener(screenShotListener);

        showOrHideSetByAddType();
        pView.setShakeHeadPermission(hasShakeHeadPermission());
        setSettingIsHide(true);
    }

    private void startListenerOrientation() {
        // Maps sensor angles to an orientation and requests it only when it changes and system
        // auto-rotate is on. Talking and gyro tracking suspend this.
        mOrientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (isSpeak || bSensorTracker)
                    return;
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
                    return;
                int orien = getOrientationByRotation(orientation);
                if (orien != mOrientation) {
                    mOrientation = orien;
                    int rotationStatus = getRotationStatus(context);
                    // auto-rotate switched on in system settings
                    if (SYSROTATIONOPENSTATUS == rotationStatus) {
                        setRequestedOrientation(mOrientation);
                    }
                }

            }
        };
    }

    /**
     * Online contacts go through the optional app update check and then the password step. Offline
     * contacts show the offline panel for connectType 0, or are called anyway otherwise.
     */
    private void initData() {
        if (contact != null && 1 == contact.onLineState) {
            /**************检查应用升级********************/
            boolean checkOpen = SharedPreferencesManager.getInstance().getIsNeedUpdateApp(this, contact.contactId);
            // Two paths. If the check is enabled and not yet done, the update check runs. If it
            // is disabled, or enabled and already done, the forced password step runs.
            if (checkOpen && !UpdateCheckState.getInstance().checked) {
                NetClient.Holder.init();
                SubscriberListener subscriber = new SubscriberListener<AppUpdateResult>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onNext(AppUpdateResult appUpdateResult) {
                        if (context != null) {
                            if (Utils.isTostCmd(appUpdateResult)) {
                                T.showLong(context, Utils.GetToastCMDString(appUpdateResult));
                            } else {
                                switch (appUpdateResult.getError_code()) {
                                    case "0":
                                        // An update flag of 1 shows the update dialog, whose
                                        // dismiss starts monitoring directly instead of going
                                        // through the password step.
                                        if (1 == appUpdateResult.getUpdateFlag()) {
                                            showAppUpdateDialog(appUpdateResult, true);
                                        } else {
                                            checkNeedUpdatePwd();
                                        }
                                        break;
                                    // This code broadcasts SESSION_ID_ERROR and starts no
                                    // monitoring.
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
                        // A failed update check does not block the live view.
                        checkNeedUpdatePwd();
                    }
                };
                HttpMethods.getInstance().appUpdate(subscriber);
            } else {
                checkNeedUpdatePwd();
            }
        } else {
            if (connectType == 0) {
                showOfflineView("");
            } else {
                startMonitor();
            }
        }
    }

    /**
     * With a forced password change pending, the error view is cleared and updatePwdManger takes
     * over, calling back through onCloseBTClick; otherwise monitoring starts.
     */
    private void checkNeedUpdatePwd() {
        if (needUpdatePwd) {
            loadErrorView.setError("");
            updatePwdManger.updateDevicePwd();
        } else {
            startMonitor();
        }
    }

    /**
     * Builds the update dialog; both buttons dismiss it, and the dismiss listener starts
     * monitoring when isConnectP2p is true.
     */
    private void showAppUpdateDialog(final AppUpdateResult bean, final boolean isConnectP2p) {
        updateAppDialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        updateAppDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isConnectP2p) {
                    startMonitor();
                }
            }
        });
        updateAppDialog.setCanceledOnTouchOutside(false);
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
                AppUpdateUtil.getInstance().startDownload(MonitorActivity.this, bean);
            }
        });
        // setContentView comes after show, because an AlertDialog installs its own layout when
        // first shown and would replace content set earlier.
        updateAppDialog.setContentView(root);
    }

    /**
     * Returns the system auto-rotate value, or 0 when the setting is missing.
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

    /**
     * 当前默认显示的清晰度按钮
     */

    private void initVideoFormat() {
        //设置默认视频画质
        videoMode = SharedPreferencesManager.getInstance().getDefaultClarity(context, contact.contactType);
        // NPC contacts offer SD (5) and LD (6); other types offer HD (7), SD and LD, in that
        // order.
        video_modes.clear();
        if (contact.contactType == Contact.TYPE_NPC) {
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
     * Maps the saved mode to a selector position. NPC: 0 gives 1 (LD) and anything else 0 (SD).
     * Others: 0 gives 2 (LD), 1 gives 0 (HD), anything else 1 (SD).
     */
    private int getPositionByVideoMode() {
        int position = 1;
        if (contact.contactType == Contact.TYPE_NPC) {
            position = videoMode == 0 ? 1 : 0;
        } else {
            if (videoMode == 0) {
                position = 2;
            } else if (videoMode == 1) {
                position = 0;
            }
        }
        return position;
    }

    InputPasswordDialog.InputPasswordClickListener inputPwdClickListener = new InputPasswordDialog.InputPasswordClickListener() {

        // A valid password is encrypted and stored on the contact, with defence state 2 and a
        // modify time in seconds. Known contacts are also saved and synced, and then the device is
        // called again.
        @Override
        public void onOkClick(String contactId, String inputUserPsw) {
            if (isValidPwd(inputUserPsw)) {
                if (inputPwdDialog != null && inputPwdDialog.isShowing()) {
                    inputPwdDialog.dismiss();
                }
                PasswordEncoder pe = PasswordEncoder.getInstance();
                String newPassword = pe.encryptPassword(inputUserPsw);
                contact.userPassword = inputUserPsw;
                contact.contactPassword = newPassword;
                contact.defenceState = 2;
                contact.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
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
                inputPwdDialog = null;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Handles every button registered with this listener.
        switch (v.getId()) {
            case R.id.back_btn:
                if (isRecording) {
                    stopMonitorReocding();
                    // Recording is stopped first, and the session is closed 200 ms later.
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
                // Screenshots and recordings need storage permission; the action runs from
                // permissionCombinedResult.
                PermissionUtils.getPermissionCombined(MonitorActivity.this, REQUEST_SCREEN_SHOT_PERMISSION_ID, permissionCombinedResult, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.iv_defence_state://布放、撤防

                EventReporter.onEvent(context, "defend_landscapeMonitor", "Defence operation in the horizontal screen monitor");

                setDefence();
                break;
            case R.id.iv_p_video://录像
            case R.id.iv_l_video:
                PermissionUtils.getPermissionCombined(MonitorActivity.this, REQUEST_RECORD_VIDEO_PERMISSION_ID, permissionCombinedResult, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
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
                // The garage light is toggled optimistically: local state and icon change before
                // the command is sent, and a 0x270E reply rolls them back.
                if (isMonitoring && garageLightState != null) {
                    if (garageLightState.getLightState() == 1) {
                        byte[] params = GarageLightState.getSetLightStateData(0);
                        garageLightState.setLightState(0);
                        iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_close);
                        P2PHandler.getInstance().sendCustomData(contact.getRealContactID(), contact.getPassword(), params, contact.getDeviceIp());
                    } else {
                        byte[] params = GarageLightState.getSetLightStateData(1);
                        garageLightState.setLightState(1);
                        iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_open);
                        P2PHandler.getInstance().sendCustomData(contact.getRealContactID(), contact.getPassword(), params, contact.getDeviceIp());
                    }
                }
                break;
        }

    }

    /** 根据布防状态切换布防图标 */
    private void changeDefenceState() {
        if (defenceState == 1)
            iv_defence_state.setImageResource(R.drawable.deployment);
        else
            iv_defence_state.setImageResource(R.drawable.disarm);

    }

    //呼叫设备的方法
    private void callDevice() {
        SettingListener.setMonitorID(contact.contactId);
        P2PConnect.setCurrent_state(1);
        int isCall = -1;
        String pushMesg = NpcCommon.mThreeNum + ":" + context.getResources().getString(R.string.p2p_call_push_mesg);

        if (connectType == 1) {
            isCall = P2PHandler.getInstance().call("0", true, 1, "1", "1", pushMesg,
                    videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
        } else {
            isCall = P2PHandler.getInstance().call(contact.getPassword(), true,
                    1, contact.getRealContactID(), contact.getIpMark(), pushMesg, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
        }

        Log.e("MonitorActivity", "callDevice result = " + isCall);

        if (isCall == -1) {
            if (connectType == 1) {
                isCall = P2PHandler.getInstance().call("0", true, 1, "1", "1", pushMesg,
                        videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
            } else {
                isCall = P2PHandler.getInstance().call(contact.getPassword(), true,
                        1, contact.getRealContactID(), contact.getIpMark(), pushMesg, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
            }
        } else if (isCall == -2) {
            isP2pConnected();
            if (connectType == 1) {
                isCall = P2PHandler.getInstance().call("0", true, 1, "1", "1", pushMesg,
                        videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
            } else {
                isCall = P2PHandler.getInstance().call(contact.getPassword(), true,
                        1, contact.getRealContactID(), contact.getIpMark(), pushMesg, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));

            }
        }

    }

    //按设备ID呼叫设备
    private void callDeviceById() {
        SettingListener.setMonitorID(contact.contactId);
        P2PConnect.setCurrent_state(1);
        int isCall = -1;
        String pushMesg = NpcCommon.mThreeNum + ":" + context.getResources().getString(R.string.p2p_call_push_mesg);

        if (connectType == 1) {
            isCall = P2PHandler.getInstance().call("0", true, 1, "1", "1", pushMesg,
                    videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
        } else {
            isCall = P2PHandler.getInstance().call(contact.getPassword(), true,
                    1, contact.contactId, "", pushMesg, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, 0);
        }

        Log.e("MonitorActivity", "callDeviceById result = " + isCall);

        if (isCall == -1) {
            if (connectType == 1) {
                isCall = P2PHandler.getInstance().call("0", true, 1, "1", "1", pushMesg,
                        videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
            } else {
                isCall = P2PHandler.getInstance().call(contact.getPassword(), true,
                        1, contact.contactId, "", pushMesg, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, 0);
            }
        } else if (isCall == -2) {
            isP2pConnected();
            if (connectType == 1) {
                isCall = P2PHandler.getInstance().call("0", true, 1, "1", "1", pushMesg,
                        videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, Utils.ipToIntValue(contact.ipadressAddress));
            } else {
                isCall = P2PHandler.getInstance().call(contact.getPassword(), true,
                        1, contact.contactId, "", pushMesg, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos, 0);
            }
        }

    }

    /**
     * Logs the active account into P2P. Returns false when there is no account, or when a stored
     * code fails to parse, which the catch absorbs.
     */
    private boolean isP2pConnected() {
        Account account = AccountPersist.getInstance().getActiveAccountInfo(this);
        boolean isCall = false;
        if (account == null)
            return isCall;

        try {
            // Each code is parsed as long and then narrowed to int.
            int mVerifyCode = (int) Long.parseLong(account.rCode1);
            int authorization = (int) Long.parseLong(account.rCode2);
            int sessionID = (int) Long.parseLong(account.sessionId);
            int loginRet = (int) Long.parseLong(account.SessionId2);
            if (account != null) {
                int softVersion = f_2.d("03.76.00.39");
                Log.e("MonitorActivity", "try p2pConnect");
                isCall = P2PHandler.getInstance().p2pConnect(account.three_number, sessionID, loginRet, mVerifyCode, authorization, softVersion);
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

        if (contact.contactType == Contact.TYPE_NPC) {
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
        P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        P2PHandler.getInstance().getWhiteLightState(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        P2PHandler.getInstance().getFunctionState(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());

        getAllSensorData();
    }

    /**
     * 初始化视频View
     */
    private void initp2pView() {
        //监视界面
        initP2PView(contact.contactType, 1);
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
        P2PHandler.getInstance().accept(1, 0);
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

        registerReceiver(br, filter);

        if(needUpdatePwd)
            updatePwdManger.registerPwdBroadcast();

        isRegFilter = true;

    }

    /**
     * After RTSP is switched off, a prompt is shown once, and its dismiss calls the device again.
     */
    private void showCloseRtspSuccessDialog() {
        if (closeRtspDialog == null || (!closeRtspDialog.isShowing())) {
            String confirm = this.getResources().getString(R.string.gpio_success);
            String message = this.getResources().getString(R
                    .string.re_open_rtsp_set);
            closeRtspDialog = new PromptDialog2(context, confirm, message);
            closeRtspDialog.setContentGravity(Gravity.CENTER);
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

    /**
     * Shown at most once, and never during a forced password change. It hangs up first. Left opens
     * the RTSP password screen and ends this session, right switches RTSP off under a loading
     * dialog, and close calls the device again.
     */
    private void showUpdateRtspDialog() {
        if (!needUpdatePwd && isFirstShowRtspUpdate) {
            if (rtspDialog == null || (!rtspDialog.isShowing())) {
                P2PHandler.getInstance().hangUp();


                rtspDialog = new UpdatePwdDialog(context, UpdatePwdDialog.DialogType.UPDATE_RTSP_PWD);
                rtspDialog.setContentMsg(getResources().getString(R.string.rtsp_update));
                rtspDialog.setDescription(getResources().getString(R.string.rtsp_update_description));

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
                rtspDialog.setOnRightClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        P2PHandler.getInstance().setRtspType(contact.getRealContactID(), contact.contactPassword, 0, contact.getDeviceIp());
                        showLoadingDialog();
                    }
                });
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
     * Light state 1 shows the open icons; any other value shows the closed ones. Nothing changes
     * while garageLightState is null.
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

    /**
     * The two images are swapped for tag 0 and any other tag value, so the item shows the state
     * held in its tag.
     */
    private void showWhiteLight() {
        if((Integer)whitelight.getTag() == 0){
            whitelight.buildDefualtType(R.drawable.white_light_off_hand, R.drawable.white_light_on_hand);
        }else{
            whitelight.buildDefualtType(R.drawable.white_light_on_hand ,R.drawable.white_light_off_hand);
        }
    }

    /**
     * Recording starts 500 ms after the first picture is displayed.
     */
    private void delayStartRecord(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMonitorRecoding(contact);
                isRequestRecord = false;
            }
        }, 500);
    }

    /**
     * Blocked when the device answered 9996; otherwise sends the opposite of a known state or
     * queries an unknown one.
     */
    private void setDefence() {
        if (!isDefencePermission) {
            T.showShort(context, R.string.insufficient_permissions);
            return;
        }
        if (defenceState == 1) {
            P2PHandler.getInstance().setRemoteDefence(contact.getRealContactID(), contact.getPassword(), 0,contact.getDeviceIp());
        } else if (defenceState == 0) {
            P2PHandler.getInstance().setRemoteDefence(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
        } else {
            P2PHandler.getInstance().getRemoteDefence(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        }
    }

    /**
     * The reply to this check decides whether settings open: 9997 opens them, and 9996 reports
     * insufficient permissions.
     */
    private void onSetClick() {
        P2PHandler.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
        showLoadingDialog();
    }

    /**
     * Only while monitoring, and not on a fast second tap; it toggles recording.
     */
    private void videoRecord() {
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

    /**
     * A file name failure reports sd_no_exist and records nothing. A refused start reports a fixed
     * code string and leaves isRecording false.
     */
    public void startMonitorRecoding(Contact contact) {
        try {
            pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact);
        } catch (NoSuchFieldException | NullPointerException e) {
            T.show(context, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        }
        if (P2PHandler.getInstance().starRecoding(pathName)) {
            isRecording = true;
            iv_p_video.setImageResource(R.drawable.bg_button_localrecode_on);
            iv_l_video.setImageResource(R.drawable.bg_button_localrecode_on_h);
            if (PanFunction != null) {
                PanFunction.setItemImage(0, new int[]{R.drawable.playback_recoding, R.drawable.playback_recoding_p});
            }
            ShowRecordStateView(screenOrientation, VideoStatusView.TYPE_RECORD);
            T.showShort(context, R.string.recoder_start);
        } else
            T.showLong(context, "30403002");
    }

    /**
     * isRecording is cleared first whatever stopRecoding returns; a return of 0 reports an error,
     * and any other value reports the folder path built below.
     */
    public void stopMonitorReocding() {
        isRecording = false;
        if (P2PHandler.getInstance().stopRecoding() == 0) {
            T.showLong(context, R.string.recoder_error); //视频录制过程中发生错误
        } else {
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

    /**
     * Reads the music stream's current and maximum volume; the AudioManager is fetched once.
     */
    private void getCurrentAndMaxVolume() {
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * The monitor_voice setting stores true for sound off, so its negation decides the starting
     * state.
     */
    private void setDefaultVolume() {
        /**
         * monitor_voice:
         * true   关闭
         * false  开启
         */
        boolean defaultVolume = !SharedPreferencesManager.getInstance().getSystemSet(context, "monitor_voice");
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

    /**
     * A current volume of 0 is raised to 1, so unmuting from zero gives sound.
     */
    private void openVoice() {
        isCloseVoice = false;
        iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
        iv_l_voice.setImageResource(R.drawable.m_voice_on);
        if (PanFunction != null) {
            PanFunction.setItemImage(1,new int[] {R.drawable.monitor_l_pan_voice,R.drawable.monitor_l_pan_voice_p});
        }
        if (currentVolume == 0)
            currentVolume = 1;
        if (audioManager != null)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }

    /**
     * Sets the music stream to 0 and keeps currentVolume, so openVoice can restore it.
     */
    private void closeVoice() {
        isCloseVoice = true;
        iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
        iv_l_voice.setImageResource(R.drawable.m_voice_off);
        if (PanFunction != null) {
            PanFunction.setItemImage(1,new int[] {R.drawable.monitor_l_pan_voiceoff,R.drawable.monitor_l_pan_voiceoff_p});
        }
        if (audioManager != null)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    /**
     * Errors mentioning 30102005 retry by ID. Other types than 9, 0, 3, 4, 5 and 7 retry once
     * after 200 ms on a new thread while connectSenconde is false, and the finally block calls
     * even if the sleep is interrupted.
     */
    public void showError(String error, final int errorType) {
        if (error.contains("30102005")) {
            callDeviceById();
            return;
        }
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
                // Code 9 shows nothing here.
                if (errorType == 9)
                    return;
                String message = error;
                // Code 0 reads insufficient_permissions unless the contact has add type 0, and
                // then routes through showPasswordErrorDialog.
                if (errorType == 0 && (contact == null || contact.getAddType() != 0)) {
                    message = getResources().getString(R.string.insufficient_permissions);
                }
                loadErrorView.setError(message);
            }
            if (errorType == 0) {
                showPasswordErrorDialog();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            currentVolume += 1;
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
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Stops recording and hangs up at most once per connection, then always finishes.
     */
    private void reject() {
        if (!isReject) {
            isReject = true;
            if (isRecording)
                stopMonitorReocding();
            P2PHandler.getInstance().reject();
        }
        finish();
    }

    /**
     * Clears isReject, shows loading, marks playing, calls the device and queries its state.
     */
    private void startMonitor() {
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

    /**
     * In panorama mode the control part is hidden and 180-degree contacts stop cruising; then the
     * controls toggle.
     */
    @Override
    protected void onP2PViewSingleTap() {
        // In panorama mode the pan control is hidden and 180-degree panorama contacts switch
        // auto off. Then the controls toggle.
        if (pView.isPanoramaMode()) {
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
        if (h265RecordScreen) {//h265录像截屏
            h265RecordScreen = false;
            return;
        }
        if (isSuccess) {
            if (pos == -1) {
                // Panorama screenshots get the time text drawn on through DrawTextImageTask, which
                // reports back through CopyImageHandler.
                if (pView.isPanoramaMode()) {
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
                // If the copy task cannot be started, the preset is still added to the pop-up.
                try {
                    new CopyImgaShootTask(CopyImageHandler, pos).execute(
                            Utils.getScreenShotImagePath(contact.contactId, 1).get(0), Utils.getPrepointPath(contact.contactId, pos));
                } catch (Exception e) {
                    if (prepointPop != null) {
                        prepointPop.addPrepoint(pos);
                    }
                }
            }
        } else {
            T.showShort(context, R.string.capture_failed);
        }
    }

    /**
     * Removes a previous time view by tag, adds a new one for panorama contacts and brings the
     * title back to the front.
     */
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
            TimeTextView.setDrawingCacheEnabled(true);
            TextViewCatch = TimeTextView.getDrawingCache();
        }
    }

    @Override
    protected void onVideoPTS(final long videoPTS) {
        // The view update is posted to the UI thread.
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

    /**
     * Stopping ends the session, unless updatePwdManger reports its dialog showing. With a
     * recording, the hang-up waits 200 ms after stopping it.
     */
    @Override
    public void onStop() {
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
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                T.showShort(context, R.string.press_again_monitor);
                exitTime = System.currentTimeMillis();
                return handled;
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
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
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Releases the password manager, receiver and handlers, clears the monitor ID and P2P state,
     * and removes the pending expulsion reset.
     */
    @Override
    public void onDestroy() {
        updatePwdManger.destroyManager();
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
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
        boolean handled = false;
        if (id == R.id.iv_p_speak) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isMonitoring) {
                        requestAudioPermission();
                        handled = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    noSpeak();
                    handled = true;
                    break;
            }
        } else if (id == R.id.iv_l_speak) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isMonitoring) {
                        requestAudioPermission();
                        handled = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    noSpeak();
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    /**
     * Called instead of recreation only when the manifest lists orientation in the activity's
     * configChanges.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenOrientation = newConfig.orientation;
        changeUIByOrientation();
    }

    /**
     * 根据屏幕放置方向改变UI
     */
    private void changeUIByOrientation() {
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
            pView.halfScreen();
            titleView.screenType(1);
            params.height = Utils.dip2px(context, 46);
            selectViewParams.leftMargin = Utils.dip2px(context, 16);
            changePanFunctionControl(false);
            rl_control.setVisibility(View.VISIBLE);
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

	/**
	 * With screenMode 1 the saved scaleType chooses half or full screen; otherwise NPC contacts
	 * get half screen and others full screen.
	 */
	private void screenScale() {
		if (P2PView.screenMode == 1) {
			if (P2PView.scaleType == 0) {
				setIsLand(true);
				isFullScreen = false;
				pView.halfScreen();
			} else {
				setIsLand(false);
				isFullScreen = true;
				pView.fullScreen();
			}
		} else {
			if (contact.contactType == Contact.TYPE_NPC) {
				setIsLand(true);
				isFullScreen = false;
				pView.halfScreen();
			} else {
				setIsLand(false);
				isFullScreen = true;
				pView.fullScreen();
			}
		}
	}

	/**
	 * Starts talking to the device, asking for the audio permission first where needed.
	 */
	private void speak(boolean isopen) {
		setMute(false);
		if(!isopen && !PermissionUtils.hasAudioPermission()){
			String hint=PermissionUtils.getHintStr(MonitorActivity.this,false,Manifest.permission.RECORD_AUDIO);
			if (!TextUtils.isEmpty(hint)){
				PermissionUtils.showHintDialog(MonitorActivity.this, hint);
			}
		}else if(isopen && !PermissionUtils.hasPermissions(MonitorActivity.this, Manifest.permission.RECORD_AUDIO)){
			requestAudioPermission();
		}else{
			EventStatistics.onEventStart(context,"intercom","Intercom horizontal screen");
			if (needChangeUI){
				iv_p_speak.setImageResource(R.drawable.portrait_speak_small_p);
			}else {
				iv_p_speak.setImageResource(R.drawable.portrait_speak_p);
			}
			iv_l_speak.setImageResource(R.drawable.ic_send_audio_p);
			isSpeak=true;
			if (speakVoiceState==null){
				speakVoiceState=new SpeakVoiceState(context,screenOrientation);
				layout_p2p.addView(speakVoiceState);
			}else {
				speakVoiceState.setVisibility(View.VISIBLE);
			}
			if (video_format!=null){
				video_format.hide();
			}
			if (PanDisplayControl!=null){
				PanDisplayControl.hindControl();
			}
		}
	}

	/**
	 * Stops talking to the device.
	 */
	private void noSpeak(){
		EventStatistics.onEventEnd(context,"intercom","Intercom horizontal screen");
		if (needChangeUI){
			iv_p_speak.setImageResource(R.drawable.portrait_speak_small);
		}else {
			iv_p_speak.setImageResource(R.drawable.portrait_speak);
		}
		iv_l_speak.setImageResource(R.drawable.ic_send_audio);
		setMute(true);
		isSpeak=false;
		if (speakVoiceState!=null){
			speakVoiceState.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Adds the panorama display control for panorama devices.
	 */
	private void initDisplay() {
		if (contact != null && contact.isPanorama()){
			View display= layout_p2p.findViewWithTag("PanDisplayControl");
			if (display!=null){
				layout_p2p.removeView(display);
			}
			PanDisplayControl = new MonitorPanImConView(context, contact);
			PanDisplayControl.setTag("PanDisplayControl");
			PanDisplayControl.setOnMonitorPanClickListner(ItemPanDisplay);
			layout_p2p.addView(PanDisplayControl);
			PanDisplayControl.dissMiss();
			if (contact.is180Panorama()){
				iv_auto_cruise.setVisibility(View.VISIBLE);
			}else {
				iv_auto_cruise.setVisibility(View.GONE);
			}
		}else {
			Log.e("initDisplay", "mContact==null or mContact is not Panorama");
		}
	}

	/**
	 * Shows the display control once the picture is on screen.
	 */
	private void showDisplay(){
		if (contact != null && contact.isPanorama() && PanDisplayControl!=null){
			PanDisplayControl.show();
		}
	}

	/**
	 * Dismisses and removes the display control before switching devices.
	 */
	private void DismissDisplay(){
		if (contact != null && contact.isPanorama()&& PanDisplayControl!=null &&layout_p2p!=null){
			PanDisplayControl.dissMiss();
			layout_p2p.removeView(PanDisplayControl);
		}
	}

	/**
	 * Resets the fisheye shape after a short delay.
	 */
	private void frushFishEyeShape(){
		new android.os.Handler().postDelayed(new Runnable() {
			public void run() {
				changeFishEyeShape();
			}
		}, 800);
	}

	/**
	 * Sets the default fisheye shape for 180 and 360 degree panorama devices.
	 */
	private void changeFishEyeShape(){
		if (contact!=null && contact.is180Panorama()){
			Utils.setSelectMode(contact, 0);
			pView.setShapeType(Utils.getShapeType(contact, 0));
		}else if(contact!=null && contact.is360Panorama()){
			Utils.setSelectMode(contact, 3);
			pView.setShapeType(Utils.getShapeType(contact, 3));
		}
	}

	/**
	 * Panorama contacts get the function bar once, linked to the video view. Gesture mode is 1 in
	 * landscape and 2 otherwise; non-panorama contacts always get mode 2 and hide the display
	 * control.
	 */
	public void changePanFunctionControl(boolean isLandscape) {

		if (contact != null && contact.isPanorama()){
			if(PanFunction==null){
				PanFunction = new MonitorPanView(context, contact.subType);
				PanFunction.setTag("PanFunction");
				PanFunction.setOnMonitorPanClickListner(ItemPanClick);
				if (isRecording){
					PanFunction.setItemImage(0,new int[]{R.drawable.playback_recoding,R.drawable.playback_recoding_p});
				}else {
					PanFunction.setItemImage(0,new int[]{R.drawable.playback_recod,R.drawable.playback_recod_p});
				}
				View[] controlArray={PanFunction};
				pView.setLinkedView(controlArray);
				layout_p2p.addView(PanFunction);
			}
			// isLandscape true selects gesture mode 1; false, and every non-panorama contact, use mode 2.
			if (isLandscape) {
				if (pView!=null){
					pView.setGestureMode(1);
				}
			} else {
				if (pView!=null){
					pView.setGestureMode(2);
				}
			}
		}else {
			if (pView!=null){
				pView.setGestureMode(2);
			}
			if (PanDisplayControl!=null){
				PanDisplayControl.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Toggles the gyroscope tracking of the panorama view.
	 */
	private void changeGyro() {
		if (bSensorTracker == false) {
			bSensorTracker = true;
			try {
				MediaPlayer.getInstance()._OnGesture(5,1,0,0);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (PanFunction!=null){
				PanFunction.setItemImage(MonitorPanView.ITEM_GYRO_OR_CRUISE,new int[]{R.drawable.monitor_l_pantuo_on,R.drawable.monitor_l_pantuo_on_p});
			}
		} else {
			bSensorTracker = false;
			try {
				MediaPlayer.getInstance()._OnGesture(5,0,0,0);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (PanFunction!=null){
				PanFunction.setItemImage(MonitorPanView.ITEM_GYRO_OR_CRUISE,new int[]{R.drawable.monitor_l_pantuo,R.drawable.monitor_l_pantuo_p});
			}
		}
	}

	/**
	 * Sends one cruise command for on and another for off.
	 */
	private void changeAuto(boolean isOpen) {
		if (isOpen) {
			P2PHandler.getInstance().setAutoCruise(1, 2);
		} else {
			P2PHandler.getInstance().setAutoCruise(0, -1);
		}
	}

	/**
	 * Dispatches by fun type: 0 presets, 1 sensors, 2 door, 3 lamp, 4 white light, 5 garage light,
	 * 6 expulsion.
	 */
	private void controlType(MenuItemView view){

		switch (view.getFunType()){
			case 0:
				// Presets need a live picture.
				if (!isMonitoring){
					T.showShort(context,R.string.prepoint_cannottosee);
					return;
				}
				showRememberPontPopWindow();
				break;
			case 1:
				if (prepointPop != null && prepointPop.isShowing()) {
					if (CheckActivityUseableUtil.isUseable(this)) {
						prepointPop.disMiss();
					}
				}
				showSwitchPop(sensors);
				break;
			case 2:
				openDoor();
				break;
			case 3:
				// The lamp command sends 1 when the item reads open and 0 otherwise.
				if (view.isOpen()){
					P2PHandler.getInstance().setFunctionState(contact.getRealContactID(), contact.getPassword(),1, contact.getDeviceIp());
				}else {
					P2PHandler.getInstance().setFunctionState(contact.getRealContactID(), contact.getPassword(),0, contact.getDeviceIp());
				}
				break;
			case 4:
				// The white light is toggled optimistically; RET_SET_WHITELIGHT flips the tag back
				// on failure.
				if ((Integer)view.getTag()==1){
					view.setTag(0);
					showWhiteLight();
					P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());
				}else{
					view.setTag(1);
					showWhiteLight();
					P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
				}
				break;
			case 5:
				if(isMonitoring&&garageLightState!=null){
					if(garageLightState.getLightState()==1){
						byte[]states = GarageLightState.getSetLightStateData(0);
						garageLightState.setLightState(0);
						iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_close);
						P2PHandler.getInstance().sendCustomData(contact.getRealContactID(),
								contact.getPassword(),states, contact.getDeviceIp());
					}else{
						byte[]states = GarageLightState.getSetLightStateData(1);
						garageLightState.setLightState(1);
						iv_p_garage_light.setImageResource(R.drawable.selector_garage_light_open);
						P2PHandler.getInstance().sendCustomData(contact.getRealContactID(),
								contact.getPassword(),states, contact.getDeviceIp());
					}
				}
				break;
			case 6:
				// Turning expulsion on asks for confirmation first; turning it off is sent at
				// once.
				if(isMonitoring&&garageLightState!=null){
					if (garageLightState.getExpulsionState()==0){
						showExpulsionDialog();
					}else{
						byte[]states = GarageLightState.getSetExpulsionStateData(0);
						garageLightState.setExpulsionState(0);
						P2PHandler.getInstance().sendCustomData(contact.getRealContactID(),
								contact.getPassword(),states, contact.getDeviceIp());
					}
				}
				break;

		}
	}

	/**
	 * The yes button is labelled cancel and only dismisses; the no button, labelled confirm, turns
	 * expulsion on.
	 */
	public void showExpulsionDialog(){
		expulsionDialg = new ConfirmOrCancelDialog(context, R.color.selector_blue_text_button, R.color.selector_gray_text_button);
		SpannableStringBuilder title = Utils.getTwoColorSizeStyleString(getResources().getString(R.string.open_emergency_alarm)+"\n\n",
				getResources().getString(R.string.open_emergency_alarm_prompt), getResources().getColor(R.color.text_color_black),getResources().getColor(R.color.light_gray), (int)getResources().getDimension(R.dimen.text_size_15),
				(int)getResources().getDimension(R.dimen.text_size_14));
		expulsionDialg.setTitle(title);
		expulsionDialg.setTextYes(getResources().getString(R.string.cancel));
		expulsionDialg.setTextNo(getResources().getString(R.string.confirm));
		expulsionDialg.setOnYesClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expulsionDialg.dismiss();
			}
		});
		expulsionDialg.setOnNoClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expulsionDialg.dismiss();
				byte[]states = GarageLightState.getSetExpulsionStateData(1);
				garageLightState.setExpulsionState(1);
				P2PHandler.getInstance().sendCustomData(contact.getRealContactID(),
						contact.getPassword(),states, contact.getDeviceIp());
			}
		});
		expulsionDialg.show();
	}

	/**
	 * Lock state -1 or 0 uses the wired lock, 1 the wireless pop-up, and other values do nothing.
	 */
	private void openDoor() {
		if(lockState==-1 || lockState==0){
			wiredLock();
		}else if(lockState==1){
			wirelessLock();
		}
	}

	/**
	 * A tap asks to confirm opening the chosen lock, whose title uses its saved name or a number,
	 * with index 0 or below shown as one higher. Lock 1 sends channel 2 and lock 2 channel 1;
	 * other indices send nothing.
	 */
	private void wirelessLock(){
		lockPop = new LockPopWindow(context,null,Utils.dip2px(context,LOCKHEIGHT),lockState,contact.contactId);
		lockPop.setOnLockListener(new LockPopWindow.OnLockListener(){

			@Override
			public void dealLockClick(ImageView iv_lock, int position) {
				lockIndex = position;
				final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
				String name = SharedPreferencesManager.getInstance().getData(context, "lock"+contact.contactId, lockIndex+"");
				int index = lockIndex <=0 ? lockIndex+1: lockIndex;
				if (!TextUtils.isEmpty(name))
					dialog.setTitle(getString(R.string.is_open_lock)+name);
				else
					dialog.setTitle(getString(R.string.is_open_lock)+ getString(R.string.lock)+index);
				dialog.setTextNo(getString(R.string.cancel));
				dialog.setTextYes(getString(R.string.confirm));
				dialog.setOnYesClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch(lockIndex){
							case 1:
								P2PHandler.getInstance().controlLock(contact.getRealContactID(),contact.getPassword(),2,new int[]{-15,1000,-15}, contact.getDeviceIp());
								break;
							case 2:
								P2PHandler.getInstance().controlLock(contact.getRealContactID(),contact.getPassword(),1,new int[]{-15,1000,-15}, contact.getDeviceIp());
								break;
						}
						dialog.dismiss();
					}
				});
				dialog.setOnNoClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}

			@Override
			public void dealLongLockClick(final TextView txt_lock_name,final int lockIndex) {
				final InputPasswordDialog inputLockDialog = new InputPasswordDialog(context);
				inputLockDialog.setType(InputPasswordDialog.TYPE_CUSTOM);
				inputLockDialog.show();
				String title = getString(R.string.custom_lock_name);
				String desc = "";
				String hint = getString(R.string.hint_input_lock_name);
				int len = 100;
				String yesString = context.getString(R.string.confirm);
				String noString = context.getString(R.string.cancel);
				int inputFormat = InputType.TYPE_TEXT_VARIATION_PASSWORD;
				inputLockDialog.settingDialog(title,desc, hint, len, yesString, noString,inputFormat);
				inputLockDialog.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {
					@Override
					public void onCancelClick() {
						inputLockDialog.dismiss();
					}
					@Override
					public void onOkClick(String contactId, String inputString) {
						if(TextUtils.isEmpty(inputString)){
							T.showShort(context, R.string.not_empty);
							return ;
						}
						if (inputString.length()>10){
							T.showShort(context, getString(R.string.hint_input_error));
							return;
						}
						txt_lock_name.setText(inputString);
						SharedPreferencesManager.getInstance().putData(context, "lock"+contact.contactId, lockIndex + "", inputString);
						T.showShort(context,R.string.set_wifi_success);
						inputLockDialog.dismiss();
					}
				});
			}
		});
		lockPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * On confirm, sends a custom unlock message and then the open door command.
	 */
	private void wiredLock(){
		final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
		dialog.setTitle(R.string.confirm_open_door);
		dialog.setTextYes(context.getResources().getString(R.string.confirm));
		dialog.setTextNo(context.getResources().getString(R.string.cancel));
		dialog.setOnNoClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  dialog.dismiss();
			  }
		});
		dialog.setOnYesClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  P2PHandler.getInstance().sendCustomMessage(contact.getRealContactID(), contact.getPassword(), "IPC1anerfa:unlock", contact.getDeviceIp());
				  P2PHandler.getInstance().sendOpenDoor(contact.getRealContactID() , contact.getPassword(), contact.getDeviceIp());
				  dialog.dismiss();
			  }
		});
		dialog.show();
	}

	/**
	 * Opens a new switch pop-up over the sensors and applies SwitchPopState.
	 */
	private void showSwitchPop(List<Sensor>data) {
		switchPop = new SwitchPopwindow(context,Utils.dip2px(context, SwitchH),data);
		switchPop.setOnSwitchListner(popwindowListner);
		switchPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
		switchPop.getSensored(SwitchPopState);
	}

	/**
	 * The reply arrives as RET_GET_SENSOR_WORKMODE.
	 */
	private void getAllSensorData() {
		FisheyeSetHandler.getInstance().sGetSenSorWorkMode(contact.getRealContactID(),
				contact.getPassword());
	}

	/**
	 * The zone area starts at byte 14 and the sensor records at 14 plus the zone length. With 2
	 * zones, zone length 42 and 3 sensors in format 0, zones sit at 14 and 35 and sensors at 56,
	 * 80 and 104, needing 128 bytes.
	 */
	private void paserSensorData(byte[] data, byte sensorType, int numbZone,
                                 byte sensorNumber, int ref){
		byte[]zoneRecord=new byte[21];
		if(sensorType*21+14<=data.length&&numbZone+14+sensorNumber*24<=data.length){
			for (int i=0;i<sensorType;i++){
				System.arraycopy(data, 14+i*21, zoneRecord, 0, 21);
				Sensor sensor=new Sensor(0,zoneRecord,zoneRecord[0]);
			}
			// format 0: 24-byte sensor records
			if(data[3]==0){
				int sercorlen=24;
				byte[]sensorRecord=new byte[sercorlen];
				for (int i=0;i<sensorNumber;i++){
					System.arraycopy(data, numbZone+14+i*sercorlen, sensorRecord, 0, sercorlen);
					Sensor sensor=new Sensor(0,sensorRecord,sensorRecord[0]);
					Sensor temp=getSensorByData(sensor.getSensorData(), 0);
					if(sensor.isControlSensor() && temp == null){
						sensors.add(sensor);
					}
				}
			}else if(data[3]==1){// format 1: 49-byte records, the sensor in the first 24 bytes
				int sercorlen=49;
				byte[]record=new byte[sercorlen];
				byte[]sensorRecord=new byte[sercorlen>24 ? 24 : sercorlen];
				for (int i=0;i<sensorNumber && numbZone+14+(i+1)*sercorlen<=data.length;i++){
					System.arraycopy(data, numbZone+14+i*sercorlen, record, 0, sercorlen);
					System.arraycopy(record, 0, sensorRecord, 0, sercorlen>24 ? 24 : sercorlen);
					Sensor sensor=new Sensor(0,sensorRecord,sensorRecord[0]);
					Sensor temp=getSensorByData(sensor.getSensorData(), 0);
					if(sensor.isControlSensor() && temp == null){
						sensors.add(sensor);
					}
				}
			}
		}
	}

	/**
	 * Queries every control sensor with the given option.
	 */
	private void getLampState(byte option) {
		for(Sensor sensor: sensors){
			if(sensor.isControlSensor()){
			 getLampState(option,sensor);
			}
		}
	}

	private void getLampState(byte option, Sensor sensor) {
		if(sensor.isControlSensor()) {
			FisheyeSetHandler.getInstance().sGetLampStatu(contact.getRealContactID(),
					contact.getPassword(), option, sensor.getSensorData());
		}
	}

    /***
     * 根据byte数组获取与之对应的传感器
     * 如需获得传感器位置，还需调用getSensorPosition(Sensor sensor)方法
     *
     * @param data
     * @param startIndex 从data的startIndex位置开始复制
     * @return <code>Sensor</code>对象
     */
    private Sensor getSensorByData(byte[] data, int startIndex) {
        int length = 4;
        byte[] currentSensorData = new byte[length];
        System.arraycopy(data, startIndex, currentSensorData, 0, length);

        Sensor sensor;
        Iterator<Sensor> iterator = sensors.iterator();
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

    /**
     * -1 when the sensor is not in the list.
     */
    private int getSensorPosition(Sensor sensor) {
        return sensors.indexOf(sensor);
    }

    /**
     * Rebuilds preSetLocations; for example {1,0,1} gives indices 0 and 2.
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
     * A new pop-up is created only when none is showing.
     */
    private void showRememberPontPopWindow() {
        if (prepointPop == null || !prepointPop.isShowing()) {
            prepointPop = new RememberPontPopWindow(context, contact, PrePointInfo);
            prepointPop.setOnPopwindowListner(listner);
            prepointPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0); //  设置layout在PopupWindow中显示的位置
        }
    }

    /**
     * After confirmation, sends operation 3 with the mask under a loading dialog; count is not
     * sent.
     */
    public void deletedPrepoint(final int count, final int pointMask) {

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
                showLoadingDialog();
                Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 3, pointMask);
            }
        });
        dialog.showDialog();
    }

    public void setPositionName() {
        DataManager.findPrepointByDevice(context, contact.contactId);
    }

    /**
     * At most one loading dialog at a time; on timeout it reports other_was_checking.
     */
    private void showLoadingDialog() {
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
        if (loadDialog != null && loadDialog.isShowing() && CheckActivityUseableUtil.isUseable(this)) {
            loadDialog.dismiss();
        }
    }

    //最后调整聚焦时间
    private void setFocusZoom(int zoom) {
        long lastFocusZoomTime = SharedPreferencesManager.getInstance().getFocusZoomTime(context);
        long now = System.currentTimeMillis();
        zoom = zoom > 10 ? 10 : zoom;
        zoom = zoom < 0 ? 0 : zoom;
        if ((now - lastFocusZoomTime) > 4000) {
            P2PHandler.getInstance().setFocusZoom(contact.getRealContactID(), contact.getPassword(), zoom, contact.getDeviceIp());
            currentPosition = zoom;
            seebar_zoom.setProgress(zoom);
            SharedPreferencesManager.getInstance().putFocusZoomTime(context, now);
        } else {
            seebar_zoom.setProgress(currentPosition);
        }
    }

    /**
     * Doorbell alarms and type 54 use the doorbell state. A bar is added only when none is shown,
     * and gets a margin when the function list has items.
     */
    public void showAlarmCloseVoice(int alarmType) {
        int state = AlarmCloseVoice.STATE_ALARM;
        if (alarmType == AlarmMessage.TYPE_DOORBELL || alarmType == 54) {
            state = AlarmCloseVoice.STATE_DOORBELL;
        }
        if (!isShowAlarmClose && alarmClose == null) {
            alarmClose = new AlarmCloseVoice(context, contact.contactId);
            alarmClose.setcloseClickListener(clistener);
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
            alarmClose = null;
        }
    }

    /**
     * On confirm, hides the given bar, removes this screen's bar and sends the mute command for
     * the given contact.
     */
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
    private void NewMessageDialog(String content, String alarmId, boolean supportDelete, AlarmMessage message) {
        if (dialog != null && dialog.isShowing() && CheckActivityUseableUtil.isUseable(this)) {
            dialog.dismiss();
        }
        dialog = new NormalDialog(context);
        dialog.setContentStr(content);
        dialog.setbtnStr1(R.string.check);
        dialog.setbtnStr2(R.string.cancel);
        dialog.setbtnStr3(R.string.clear_bundealarmid);
        dialog.showAlarmDialog(supportDelete, alarmId);
        dialog.setOnAlarmClickListner(AlarmClickListner);
    }

    /**
     * On confirm, looks the device up in the list or the database. Permission-managed shares
     * cancel push over HTTP; others unbind by ID with address or 0.
     */
    private void unbound(final String alarmId) {
        dialog = new NormalDialog(context,
                context.getResources().getString(R.string.clear_bundealarmid),
                context.getResources().getString(R.string.clear_bundealarmid_tips),
                context.getResources().getString(R.string.confirm),
                context.getResources().getString(R.string.cancel));
        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {

            @Override
            public void onClick() {
                Contact contact = FList.getInstance().isContact(alarmId);
                if (contact == null && !TextUtils.isEmpty(NpcCommon.mThreeNum)) {
                    contact = DataManager.findContactByActiveUserAndContactId(context, NpcCommon.mThreeNum, String.valueOf(alarmId));
                }

                if (contact != null && contact.isStartPermissionManage() && contact.getAddType() != 0) {
                    cancelReceivePush(contact);
                } else {
                    P2PHandler.getInstance().unbindAlarmId(String.valueOf(alarmId), contact == null ? 0 : contact.getDeviceIp());
                }
                if (CheckActivityUseableUtil.isUseable(MonitorActivity.this)) {
                    dialog.dismiss();
                }
                showLoadingDialog();
            }
        });
        dialog.showDialog();
    }

    /**
     * A known device switches at once; an unknown one asks for its password.
     */
    private void seeMonitor(String contactId) {
        Contact contact = FList.getInstance().isContact(contactId);
        if (contact != null) {
            this.contact = contact;
            callAnotherDevice();
        } else {
            createPassDialog(contactId);
        }
    }

    /**
     * Stops recording and talking, dismisses dialogs, hangs up and resets per-device state.
     * Panoramas and HXST devices open their own screens and end this one; others are rebuilt and
     * called here.
     */
    private void callAnotherDevice() {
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
        pView.isPlaying = false;
        isMonitoring = false;
        connectSenconde = false;
        isSupportPrepoint = false;
        isSupportFoucusZoom = false;
        needChangeUI = false;
        if (alarmMessage != null && alarmMessage.getAlarmType() == AlarmMessage.TYPE_DOORBELL) {
            isSurpportOpenDoor = true;
        } else {
            isSurpportOpenDoor = false;
        }
        this.isCallAnother = true;
        this.isRequestRecord = true;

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
            list.clear();
            control_list.clearDatas();
            initVideoFormat();
            hideAlarmCloseVoice();
            initUIbyDeviceType();
            // In landscape the controls start hidden for the new device.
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

    /**
     * Visitors under permission management without permission 4 get a disabled portrait button and
     * no landscape button.
     */
    private void showSpearkUI() {
        if (contact != null && contact.getAddType() == Contact.ADD_TYPE_VISITOR && contact.isStartPermissionManage() && !contact.hasPermission(4)) {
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

    /**
     * Builds the function list and button wiring from contact type, permissions and supported
     * functions. It only adds to list, so callAnotherDevice clears it first.
     */
    private void initUIbyDeviceType() {
        if (contact != null) {
            if (!contact.isSmartHomeContatct()) {
                //安防就显示
                if (contact.getAddType() == Contact.ADD_TYPE_VISITOR && (!contact.isStartPermissionManage() || !contact.hasPermission(6))) {
                    //没有权限
                    iv_defence_state.setVisibility(View.GONE);
                }

            } else {
                if (contact.getAddType() != Contact.ADD_TYPE_VISITOR) {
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

            // Door devices talk by click toggle, and others by holding.
            if (contact.contactType == Contact.TYPE_DOORBELL || isSurpportOpenDoor){
                iv_p_speak.setOnTouchListener(null);
                iv_l_speak.setOnTouchListener(null);
                iv_p_speak.setOnClickListener(this);
                iv_l_speak.setOnClickListener(this);
                if (contact.getAddType() != Contact.ADD_TYPE_VISITOR || !contact.isStartPermissionManage() || contact.hasPermission(7)) {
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
            } else {
                // A device without the garage light gets the normal icon and button back.
                iv_p_speak.setImageResource(R.drawable.portrait_speak);
                view_full_screen.setVisibility(View.VISIBLE);
                iv_full_screen.setVisibility(screenOrientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
                iv_full_screen_small.setVisibility(View.GONE);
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

    /**
     * The listener builds a temporary contact from the alarm before switching.
     */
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

    /**
     * Rejects empty or whitespace-only passwords and those over 30 characters; the length counts
     * untrimmed, so "  abc " has length 6.
     */
    private boolean isValidPwd(String pwd) {
        if (TextUtils.isEmpty(pwd.trim())) {
            T.showShort(context, R.string.input_device_pwd);
            return false;
        }

        if (pwd.length() > 30) {
            T.showShort(context, R.string.device_password_invalid);
            return false;
        }

        return true;
    }

    /**
     * Landscape only. Hiding animates out and flips state when the title animation ends. Showing
     * makes the title visible first, animates in and restarts the countdown.
     */
    private void changeControl() {
        if (screenOrientation != Configuration.ORIENTATION_PORTRAIT) {
            if (isShowControl) {
                Animation controlAnimationOut = AnimationUtils.loadAnimation(this, R.anim.monitor_top_out);
                controlAnimationOut.setAnimationListener(animationListener);
                Animation bottomAnimationOut = AnimationUtils.loadAnimation(this, R.anim.monitor_buttom_out);
                if (contact.isPanorama()) {
                    pView.hidePanoramaControl();
                    titleView.startAnimation(controlAnimationOut);
                } else {
                    rl_control.startAnimation(bottomAnimationOut);
                    titleView.startAnimation(controlAnimationOut);
                }

            } else {
                titleView.setVisibility(View.VISIBLE);
                Animation controlAnimationIn = AnimationUtils.loadAnimation(this, R.anim.monitor_top_in);
                controlAnimationIn.setAnimationListener(animationListener);
                Animation bottomAnimationIn = AnimationUtils.loadAnimation(this, R.anim.monitor_buttom_in);
                if (contact.isPanorama()) {
                    pView.showPanoramaControl();
                    titleView.startAnimation(controlAnimationIn);

                } else {
                    titleView.startAnimation(controlAnimationIn);
                    rl_control.startAnimation(bottomAnimationIn);
                }
                startTimer();
            }
        }
    }

    /**
     * A TimerTask can be scheduled only once, so each countdown needs a new instance.
     */
    private void startTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new MyTimerTask();
        timer.schedule(timerTask,5000);
    }

    /**
     * Called by updatePwdManger when its flow closes; starts monitoring.
     */
    @Override
    public void onCloseBTClick(int deviceType) {
        startMonitor();
    }

    private void showOrHideSetByAddType() {
    }

    /**
     * Panoramas use 1; type 1 with sub type 0 gives 4:3 and other sub types 16:9. Otherwise NPC
     * gives 4:3 and others 16:9.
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
                if (contact.contactType == Contact.TYPE_NPC) {
                    ratio = 4 / 3f;
                } else {
                    ratio = 16 / 9f;
                }
            }
        }
    }

    /**
     * Visitors never see settings; others see it once video shows.
     */
    private void setSettingIsHide(boolean isSetHide) {
        if (contact.getAddType() == Contact.ADD_TYPE_VISITOR) {
            iv_set.setVisibility(View.GONE);
        } else {
            if (isSetHide) {
                iv_set.setVisibility(View.GONE);
            } else {
                iv_set.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * With open true the item flips its current state; with open false it keeps it.
     */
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
        // Hangs up before the base class finishes.
        reject();
        return super.onPreFinshByLoginAnother();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (UpdatePwdManger.REQUEST_CODE == requestCode) {
            if (UpdatePwdH5Activity.GO_TO_UPDATE == resultCode || UpdatePwdH5Activity.UPDATE_FAILURE == resultCode || UpdatePwdH5Activity.UPDATE_SUCCESS == resultCode) {
                updatePwdManger.comeBackFromH5Web(resultCode);
            } else {
                updatePwdManger.closeAllDialog();
                startMonitor();
            }

        }
    }

    /**
     * Hands the contact to PanoramaActivity with recording requested, then ends this session.
     */
    private void toMoniterPanoma(Contact contact) {
        if (contact != null) {
            Intent intent = new Intent(this, PanoramaActivity.class);
            IntentUtils.getInstance().changeMoniterIntent(context, contact, intent);
            intent.putExtra("contact", contact);
            intent.putExtra("requestRecord", true);
            intent.putExtra("connectType", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            isToPanorma = true;
            reject();
        }
    }

    /**
     * Hands the contact to ChangeFocusZoomActivity the same way.
     */
    private void toChangeFocusZoom(Contact contact) {
        if (contact != null) {
            Intent intent = new Intent(this, ChangeFocusZoomActivity.class);
            IntentUtils.getInstance().changeMoniterIntent(context, contact, intent);
            intent.putExtra("contact", contact);
            intent.putExtra("requestRecord", true);
            intent.putExtra("connectType", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            isToPanorma = false;
            reject();
        }
    }

    /**
     * Shown once, only for shake head devices; the shown flag is saved, and a tap removes it.
     */
    private void showGuideLayout(int type) {
        if (!this.contact.isSupportShakeHead() || hasShowGuide()) { // 有摇头需要展示摇头指引
            return;
        }
        parent = (ViewGroup) findViewById(android.R.id.content);
        GuideRelayout guide = (GuideRelayout) parent.findViewWithTag(VIEWTAG);
        if (guide == null) {
            guide = (GuideRelayout) LayoutInflater.from(this).inflate(R.layout.layout_guide_monitor, null);
        }
        guide.setGuideListner(guideListner);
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
                guide.setTag(VIEWTAG);
                parent.addView(guide);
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

    /**
     * Centres the image in four fifths of the space below the title. For height 1920, title 144
     * and image 576 px: (1776*4/5 = 1420 - 576) / 2 + 144 = 566.
     */
    private int getGuideTopMargin(int imgId) {
        int titleHeight = (int) context.getResources().getDimension(R.dimen.title_height);
        int temp = (MyApp.SCREENHIGHT - titleHeight) * 4 / 5;
        int imageHeight = Utils.dip2px(context, 192);
        return titleHeight + (temp - imageHeight) / 2;
    }

    /**
     * Shown once, in portrait, for shake head devices. Close removes it, and set removes it and
     * opens system settings.
     */
    private void showGestureGuide() {
        if (!contact.isSupportShakeHead() // 没有摇头功能 不需要显示指引
                || SharedPreferencesManager.getInstance().getBooleanData(context, "is_show_monitor_getsture_guide")
                || screenOrientation == Configuration.ORIENTATION_LANDSCAPE) { // 已显示过手势指引 或者横屏时 不再显示手势指引
            return;
        }
        parent = (ViewGroup) findViewById(android.R.id.content);
        guide = (GuideRelayout) parent.findViewWithTag(VIEW_GESTURE_GUIDE_TAG);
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
                    intent.putExtra("isMonitor", true);
                    startActivity(intent);
                }
            });
            guide.setTag(VIEW_GESTURE_GUIDE_TAG);
            parent.addView(guide);
            SharedPreferencesManager.getInstance().putBooleanData(context, "is_show_monitor_getsture_guide", true);
        }

    }

    /**
     * Removes the gesture guide when rotating to landscape.
     */
    private void hideGestureGuide() {
        parent = (ViewGroup) findViewById(android.R.id.content);
        guide = (GuideRelayout) parent.findViewWithTag(VIEW_GESTURE_GUIDE_TAG);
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
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                if (Utils.isTostCmd(t)) {
                    T.showLong(context, Utils.GetToastCMDString(t));
                    return;
                }
                switch (t.getError_code()) {
                    case "0":
                        T.showShort(context, R.string.set_wifi_success);
                        if (contact != null) {
                            contact.setPermission((int) Utils.getPermissionByIndex(contact.getPermission(), 8, 0));
                        }
                        break;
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

    /**
     * False for function 8 devices; otherwise true for non-visitors, visitors without permission
     * management, or visitors with permission 3.
     */
    private boolean hasShakeHeadPermission() {
        return !contact.isSupportFunction(8) && (!(contact.getAddType() == Contact.ADD_TYPE_VISITOR)
                || !contact.isStartPermissionManage() || contact.hasPermission(3));
    }

    /**
     * Without the permission it asks, and speak runs from the result; otherwise it talks now.
     */
    private void requestAudioPermission() {
        if (!PermissionUtils.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            PermissionUtils.getPermissionCombined(this, REQUEST_AUDIO_SPEAK_PERMISSION_ID, permissionCombinedResult, Manifest.permission.RECORD_AUDIO);
        } else {
            speak(false);
        }
    }

    /**
     * Removes the error view, so no refresh is offered, and disables the controls.
     */
    private void showOfflineView(String offlineTime) {
        ll_offline.setVisibility(View.VISIBLE);
        layout_p2p.removeView(loadErrorView);
        tx_open_offline_notify.setVisibility(View.GONE);
        tx_offline_time.setText(offlineTime);
        setUnClickable();
    }

    private void setUnClickable() {
        video_format.setVisibility(View.GONE);
        iv_set.setClickable(false);
        iv_p_voice.setClickable(false);
        iv_p_video.setClickable(false);
        iv_p_speak.setClickable(false);
        iv_p_screenshot.setClickable(false);
        iv_full_screen.setClickable(false);
    }

    /**
     * Both confirming and dismissing end the session.
     */
    public void showSingleHangupDialog() {
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(context);
            confirmDialog.setTitle(getResources().getString(R.string.device_wait_network));
            confirmDialog.setOnComfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reject();
                }
            });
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
                    if (deleteDialog != null) {
                        deleteDialog.dismiss();
                    }
                    finish();
                }
            });
            deleteDialog.show();
        }
    }

    /**
     * No contact gives the generic dialog; owners are told to reset the device; visitors get the
     * unusable share dialog; others enter a password.
     */
    public void showPasswordErrorDialog() {
        if (contact == null) {
            if (passwordErrorDialog == null) {
                passwordErrorDialog = new PasswordErrorDialog(MonitorActivity.this);
            }
            if (!passwordErrorDialog.isShowing()) {
                passwordErrorDialog.show();
            }
        } else if (contact.getAddType() == Contact.ADD_TYPE_OWNER) { //添加的需要去重置设备密码
            showResetDialog();
        } else if (contact.getAddType() == Contact.ADD_TYPE_VISITOR) {//分享的如果密码还没没设置，需要提示无法使用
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
     * Closes password and update dialogs before switching devices.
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
}
