package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.landalia.activity.MainControlActivity;
import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.Sensor;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.utils.CheckActivityUseableUtil;
import com.landalia.utils.T;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.utils.Utils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.HeaderView;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.VerticalSeekBar;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.p2p.core.utils.ByteUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Live monitor screen of a device. Handles the broadcasts for the P2P connection, device
 * settings, alarms, lamps, zoom, locks and garage light events.
 */
public class MonitorActivity extends BaseMonitorActivity implements View.OnClickListener, View.OnTouchListener, UpdatePwdManger.OnUpdatePwdDialogListener{
	AlarmCloseVoice alarmClose;
	AlarmMessage alarmMessage;
	int connectType;
	private Contact contact;
	private Context context;
	MenuRecycleView control_list;
	private MenuItemView garageLight;
	private GarageLightState garageLightState;
	HeaderView header_view;
	private String imgPath;
	private int isSend;
	ImageView iv_defence_state;
	private MenuItemView lampItem;
	int lightSupport;
	NormalDialog loadDialog;
	MonitorLoadErrorView loadErrorView;
	private LockPopWindow lockPop;
	OrientationEventListener mOrientationEventListener;
	private RememberPontPopWindow prepointPop;
	RelativeLayout rl_zoom;
	private int screenOrientation;
	VerticalSeekBar seebar_zoom;
	private int sendCount;
	SwitchPopwindow switchPop;
	MonitorTitleView titleView;
	MenuItemView whitelight;
	Handler whitelightHandler;
	boolean isReject = false;
	boolean connectSenconde = false;
	boolean isMonitoring = false;
	private int defenceState = 0;
	boolean isDefencePermission = true;
	public byte PrePointInfo = -1;
	private boolean isSupportPrepoint = false;
	boolean isSupportFoucusZoom = false;
	int currentPosition = 0;
	boolean isCallAnother = false;
	boolean isSurpportOpenDoor = false;
	boolean isRequestRecord = false;
	int lockState = -1;
	private int lockIndex = -1;
	private int lastGarageLightState = 0;
	private int lastExpulsionState = 0;
	private Handler myHandler = new Handler();
	boolean isH265 = false;
	// Resets the garage light and expulsion state after the emergency alert runs out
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
	private int SwitchPopState = 0;
	MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {
		@Override
		public void onClick(MenuItemView view) {
			controlType(view);
		}
	};

	/**
	 * Dispatches every broadcast this screen listens for. Most branches read contact and compare
	 * device ids with equals on the extra, so contact and those id extras must be non-null when a
	 * matching broadcast arrives.
	 */
	BroadcastReceiver br = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.landalia.cotpro.P2P_ACCEPT")) {
			frushFishEyeShape();
			int[] type = intent.getIntArrayExtra("type");
			// Panorama devices always use display type 1, subtype 2. Others take both values from
			// the type array, which must hold at least two entries.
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
			boolean horizontal = SharedPreferencesManager.getInstance().getBooleanData(context, "gesture_horizontal_flip");
			boolean vertical = SharedPreferencesManager.getInstance().getBooleanData(context, "gesture_vertical_flip");
			gestureFlip(horizontal, vertical);
			openAudio();
		} else if (intent.getAction().equals("com.landalia.cotpro.P2P_READY")) {
			pView.startDisplay();// 画面输出
			StartGetBitRate();
			if (isSurpportOpenDoor) {
				// With permission management on and a non-zero add type, add type 2 needs
				// permission 4 before talk starts automatically. All other cases start talking.
				if (contact.isStartPermissionManage() && contact.getAddType() != 0) {
					if (contact.getAddType() != 2 || contact.hasPermission(4)) {
						speak(true);
					}
				}else {//普通模式
					speak(true);
				}

			}
		} else if (intent.getAction().equals("com.landalia.cotpro.RET_P2PDISPLAY")) {
			// Orientation changes are followed only once video is actually displayed.
			mOrientationEventListener.enable();
			pView.setBackgroundColor(getResources().getColor(R.color.alpha));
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
			// Recording starts automatically only when this monitor was opened with a record
			// request and the auto-record setting is on.
			if (isRequestRecord && isRecord) {
				delayStartRecord();
			}

			showGuideLayout(0);
			setSettingIsHide(false);

		} else if (intent.getAction().equals("com.landalia.cotpro.P2P_REJECT")) {
			String contactId = intent.getStringExtra("error");
            int errorCode = intent.getIntExtra("code", 9);

            // The code defaults to 9 when the extra is missing. Code 9 during a call to another
            // device shows no error.
            if (errorCode == 9 && isCallAnother == true) {
				// 不显示错误界面
			} else {

				showError(contactId, errorCode);

				if (errorCode == 9) {
                    // The hang-up dialog is shown only for connectType 1 and only when the user
                    // has not rejected the call.
                    if (connectType == 1 && isReject == false) {
                        showSingleHangupDialog();
                    }
				}
			}
		} else if(intent.getAction().equals("com.landalia.cotpro.P2P_MONITOR_NUMBER_CHANGE")) {
			int monitor_number = intent.getIntExtra("number", -1);
            intent.getIntExtra("isRecording", -1);
            intent.getIntExtra("isHaveTF", -1);
            intent.getIntExtra("videoType", -1);
            intent.getIntExtra("isVideoSuccess", -1);

			Log.d("get_monitor_number", "number: " + monitor_number);
			if (titleView != null) {
				Log.d("get_monitor_number", "add type: " + contact.getAddType());
				// Add type 2 gets false as the second argument of setWatchNumber. All other add
				// types get true.
				if(contact.getAddType()== 2){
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
            // Result 80 also refreshes the record state view before the toast. Codes other than 80
            // to 82 and 103 are ignored.
            if (result == 80) {
                ShowRecordStateView(screenOrientation, 1);
                T.showShort(context, R.string.sd_format_success);
			}else if (result == 81) {
				T.showShort(context, R.string.sd_format_fail);
			}else if (result == 82) {
				T.showShort(context, R.string.sd_no_exist);
			}else if (result == 103) {
				T.showShort(context, R.string.being_video);
			}

        }else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_REMOTE_DEFENCE")) {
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
			int result = intent.getIntExtra("state", -1);
			if (result == 0) {
				// A successful set reply carries no state, so the local defence state is flipped.
				// The shared contact, the contact list and the icon are updated only when the
				// device is in FList.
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
				// Result 9996 means no defence permission, and any other result grants it.
				isDefencePermission = result != 9996;
			}

		}else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_SENSOR_WORKMODE")) {
			intent.getIntExtra("iSrcID", 0);
			byte boption = intent.getByteExtra("boption", (byte)-1);
			byte[] data = intent.getByteArrayExtra("data");
			if (boption == 0x01) {
				int dataLength = data.length;

				// The payload needs two length bytes (index 4 and 9) and two sensor ids (from
				// offset 5 and 10). Shorter data is dropped, and the early return also skips the
				// SwitchPopState update below.
				if (dataLength < 14) {
					return;
				}

				byte len1 = data[4];
				int end1 = 5;
				int sensorId1 = Utils.bytesToInt(data, end1);
				byte len2 = data[9];
				int end2 = 10;
				int sensorId2 = Utils.bytesToInt(data, end2);
				paserSensorData(data, len1, sensorId1, len2, sensorId2);
				getLampState((byte) 0x01);
			}

			// This runs for any boption, so the switch popup is marked as having sensor data even
			// when boption is not 0x01.
			SwitchPopState = 1;
            if (switchPop != null) {
            	switchPop.getSensored(SwitchPopState);
			}
		}else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_LAMPSTATE")) {

			intent.getIntExtra("iSrcID", 0);
			byte boption = intent.getByteExtra("boption", (byte)-1);
			byte[] data = intent.getByteArrayExtra("data");
			if (boption == 0x01) {
				Sensor sensor = getSensorByData(data, 4);
				if (sensor != null) {
					// The sensor is found from the bytes at offset 4, and data[3] holds its lamp
					// state.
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
			if (state == 0x270E) {
                Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 2, 0);
				T.showShort(context, R.string.net_error);
			}

		}else if (intent.getAction().equals("com.landalia.cotpro.GET_PREPOINT_SURPPORTE")) {//获取是否支持预置位
			String deviceId = intent.getStringExtra("deviceId");
			int result = intent.getIntExtra("result", 0);
			if (deviceId.equals(contact.getRealContactID())) {
				if (result != 0) {
                    Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 2, 0);
				}
			}
		}else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_PRESETMOTOROS")) {//获取预置位
			byte[] data = intent.getByteArrayExtra("result");
			// data[1] 0 only stores the preset byte. Data[1] 1 also marks presets as supported,
			// sets the locations and adds a memory point button to the control list.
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
			if (data[1] == 0) {
				// After a preset is saved, a screenshot is captured for the point number in
				// data[3].
				captureScreen(data[3]);
			}
        } else if (intent.getAction().equals("com.landalia.cotpro.RET_DELETE_PRESETMOTOROS")) {
            byte[] data = intent.getByteArrayExtra("result");
            hindLoadingDialog();
            if (prepointPop != null) {
                prepointPop.DeletePrepoint(data[3]);
            }
        } else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_IS_PRESETMOTOROS")) {
            int isNew = intent.getIntExtra("isNew", 0);
            if (isNew == 0) {
                byte[] data = intent.getByteArrayExtra("result");
                // captureScreen runs only when data[3] is 0 to 4, and at most once.
                for (int i = 0; i < 5; i++) {
                    if (data[3] == i) {
                        captureScreen(data[3]);
                    }
                }
            } else {
                byte[] data = intent.getByteArrayExtra("data");
                if (data[2] == 1) {// 图片是否已保存在设备上
                    // A 64-byte image path is copied from offset 4, so a payload flagged as saved
                    // must be at least 68 bytes long.
                    byte[] img = new byte[64];
                    System.arraycopy(data, 4, img, 0, 64);
                    imgPath = Utils.arryToString(img);
                    Log.e("wxy", "imgPath:" + imgPath);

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
			// isSend is 0 when no preset image download is pending, 1 after the first request and
			// 2 after a retry. Image results are ignored while it is 0.
			if (isSend != 0) {
				String filename = intent.getStringExtra("filename");
				int errorCode = intent.getIntExtra("errorCode", -1);
                if (errorCode != 0) {
                    // sendCount limits retries to two. Failures move it 0 to 1, then 1 to 2, and a
                    // third failure only resets it to 0 without asking again. The retry writes to
                    // the filename reported by the failed result.
                    if (sendCount != 2) {
                        String filepath = filename;
                        P2PHandler.getInstance().getAlarmImage(contact.getRealContactID(), contact.getPassword(), imgPath, filepath);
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
			int lightState = intent.getIntExtra("result", -1);
			String deviceId = intent.getStringExtra("deviceId");
			if (deviceId.equals(contact.getRealContactID())) {
				if (lightState != -1) {
					if (lampItem == null) {
						lampItem = new MenuItemView(context);
						lampItem.buildSwitchLoaddingType(R.drawable.lightoff, R.drawable.lightoff, R.drawable.lighton,R.drawable.lighton,R.drawable.switch_loading);
						lampItem.setFunType(3);
						lampItem.setShowPosition(5);
						lampItem.setOnClickMenuItemViewListener(itemViewListener);
					}
					// A result of 1 shows the lamp item as not open. Any other value except -1
					// shows it as open.
					if (lightState == 1) {
						lampItem.setOpen(false);
					}else {
						lampItem.setOpen(true);
					}
					// The item is reused, but addItem is called again on every status reply for
					// this device.
					control_list.addItem(lampItem);
				}
			}
		}else if (intent.getAction().equals("com.landalia.cotpro.SET_LAMP_STATUS")) {
			int result = intent.getIntExtra("result", -1);
			String deviceId = intent.getStringExtra("deviceId");
			if (deviceId.equals(contact.getRealContactID())) {
				Log.i("dxslamp", "result1-->" + result);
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

			if (messagetype == 1) {
				if (alarmMessage.getAlarmId().equals(contact.contactId)) {
					int alarmType = intent.getIntExtra("alarm_type", 0);
					boolean hasAlarmVoid = true;
					// For add type 2, the alarm sound control needs permission 6. Alarms from
					// other devices open a message dialog instead.
					if (contact.getAddType() == 2 && !contact.hasPermission(6)) {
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
				if (result == 0) {
					// Unlike the get reply, the set reply stores the value without the 0 to 10
					// range check.
					currentPosition = value;
					seebar_zoom.setProgress(currentPosition);
				}
			}
		}else if (intent.getAction().equals("com.landalia.cotpro.DELETE_BINDALARM_ID")) {
			int deleteResult = intent.getIntExtra("deleteResult", 1);
			int resultType = intent.getIntExtra("resultType", -1);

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
			// The id is matched against both the contact id and the IP mark.
			if (contactId.equals(contact.contactId) || contactId.equals(contact.getIpMark())) {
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
					// Result 9997 opens the control screen only while the load dialog is still
					// showing. It then ends this monitor with reject.
					if (loadDialog != null && loadDialog.isShowing()) {
						if(CheckActivityUseableUtil.isUseable(MonitorActivity.this)){
							loadDialog.dismiss();
						}
						if (contact == null || contact.contactId == null){
							return;
						}
						Contact tempCt = null;
						// In AP mode a temporary contact is built with the fixed values below and
						// the AP device IP, in place of the stored contact.
						if (FList.getInstance().isApMode(contact.contactId)) {
							tempCt = new Contact();
							tempCt.contactName = contact.contactName;
							tempCt.contactPassword = "0";
							tempCt.messageCount = 0;
							tempCt.contactId = "1";
							tempCt.contactType = 7;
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
						context.startActivity(intent2);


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

            lockState = intent.getIntExtra("result", -1);

		}else if ("com.landalia.cotpro.RET_SET_GPIO".equals(intent.getAction())) {
			T.showShort(context, getString(R.string.gpio_success));
			// lockIndex -1 means no lock was chosen, so there is nothing to reset.
			if (lockIndex != -1 && lockPop != null) {
				lockPop.resetLockState(lockIndex);
			}
		}else if ("com.landalia.cotpro.RET_SET_WHITELIGHT".equals(intent.getAction())) {
			int result = intent.getIntExtra("result", -1);
            if (result == 0) {
                T.showShort(context, getString(R.string.set_wifi_success));
            }else {
                // On failure the tag is switched to the other of 1 and 0 and redrawn. This needs
                // whitelight to exist with an Integer tag.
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
                if (whitelight == null) {
                    // The first state reply builds the white light item and starts polling. The
                    // posted runnable asks for the state again and reposts itself every 30000 ms.
                    // Later replies only update the tag.
                    whitelight = new MenuItemView(context);
                    whitelight.setTag(result);
                    showWhiteLight();
                    whitelight.setFunType(4);
                    whitelight.setOnClickMenuItemViewListener(itemViewListener);
                    // The item stays hidden until support result 3 has set lightSupport to 1.
                    if (lightSupport != 1) {
                        whitelight.setVisibility(View.GONE);
                    }
                    control_list.addItem(whitelight);
                    if (whitelightHandler != null) {
                        whitelightHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                P2PHandler.getInstance().getWhiteLightState(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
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
            if (result == 3) {
                lightSupport = 1;
                // lightState is only set after whitelight has been created, so whitelight is
                // non-null inside this check.
                if (lightState != -1) {
                    whitelight.setVisibility(View.VISIBLE);
                }
            }
		}else if("com.landalia.cotpro.ACK_RET_SET_GPIO".equals(intent.getAction())) {
			int result = intent.getIntExtra("result", -1);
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
			if (!TextUtils.isEmpty(deviceId) && deviceId.equals(contact.getRealContactID())) {
				showDeleteDialog();
			}
		}else if (intent.getAction().equals("com.landalia.cotpro.RET_PERMISSION_MODIFY")) {
			String deviceId = intent.getStringExtra("desID");
			int permission = intent.getIntExtra("permission", -1);
			// A permission of -1 means the extra was missing and is ignored.
			if (deviceId.equals(contact.getRealContactID()) && permission != -1) {
				contact.setPermission(permission);
				showSpearkUI();

				pView.setShakeHeadPermission(hasShakeHeadPermission());

				// Without permission 6 the alarm and defence controls are hidden. With it the
				// defence state is fetched again.
				if (!contact.hasPermission(6)) {
					if (alarmClose != null) {
						alarmClose.setVisibility(View.GONE);
					}
					iv_defence_state.setVisibility(View.GONE);
				}else {
					P2PHandler.getInstance().getRemoteDefence(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
				}
			}
		}else if ("com.landalia.cotpro.ACK_RET_GET_GARAGE_LIGHT_STATUE".equals(intent.getAction())) {
			String contactID = intent.getStringExtra("deviceId");
			int state = intent.getIntExtra("result", -1);
            if (contactID.equals(contact.getRealContactID())) {
                // An ACK of 0x270E triggers a fresh garage light state request.
                if (state == 0x270E) {
                    P2PHandler.getInstance().getGarageLightState(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                }
            }
		}else if ("com.landalia.cotpro.RET_GARAGE_LIGHT_STATUE".equals(intent.getAction())) {
			String deviceId = intent.getStringExtra("deviceId");
			byte[] data = intent.getByteArrayExtra("data");
            if (deviceId.equals(contact.getRealContactID())) {
                // data[2] selects the message kind: 0x01 carries the full light state and 0x00 a
                // set result. Four bytes is the minimum to read it.
                if (data.length >= 4) {
                    if (data[2] == 0x01) {
                        garageLightState = new GarageLightState(data);
						// The last confirmed light and expulsion states are kept so that an ACK
						// with result 0x270E can put them back.
						lastGarageLightState = garageLightState.getLightState();
						lastExpulsionState = garageLightState.getExpulsionState();
                        setGarageLishtStateUI();

                        // The garage light item is hidden when screenOrientation is 1 and shown
                        // otherwise.
                        if (screenOrientation == 1) {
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
                        // Item and on/off are two ints at offsets 4 and 8, so 12 bytes are needed
                        // before reading them.
                        if (data.length >= 12) {
                            int item = ByteUtils.bytesToInt(data, 4);
                            int onOff = ByteUtils.bytesToInt(data, 8);
                            if (item == 0) {
                                if (onOff == 1) {
									T.showShort(context, R.string.light_open);
								}else {
									T.showShort(context, R.string.light_close);
								}
                            }else if (item == 2) {
                                if (onOff == 1) {
									T.showShort(context, R.string.emergency_alert_open);
									// Removing the callback first leaves at most one pending
									// reset. After 20000 ms the runnable clears the light and
									// expulsion states. Turning the alert off cancels the pending
									// reset.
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
            // The RTSP dialog is offered only for online devices, add types other than 2, and
            // result 1.
            if (contact.onLineState == 1) {
                if (deviceId.equals(contact.getRealContactID())) {
                    if (contact.getAddType() != 2 && result == 1) {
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

            // If the RTSP change fails, the device is called again and the loading view is shown.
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
            isH265 = intent.getBooleanExtra("isH265", false);
		}
	}
	};

}
