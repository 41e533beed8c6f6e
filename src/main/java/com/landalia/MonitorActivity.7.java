package com.landalia;
import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gwell.view.gwellviewlibrary.BoundSelectView;
import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.Sensor;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.utils.CheckActivityUseableUtil;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.SpeakVoiceState;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.p2p.core.utils.EventStatistics;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MonitorActivity extends BaseMonitorActivity implements View.OnClickListener,
		View.OnTouchListener, UpdatePwdManger.OnUpdatePwdDialogListener {
	private MonitorPanView PanFunction;
	private MonitorPanImConView PanDisplayControl;
	private int screenOrientation;
	RelativeP2PView layout_p2p;
	SpeakVoiceState speakVoiceState;
	ImageView iv_l_speak;
	ImageView iv_p_speak;

	private Context context;
	private GarageLightState garageLightState;
	ConfirmOrCancelDialog expulsionDialg;
	SwitchPopwindow switchPop;
	private RememberPontPopWindow prepointPop;
	boolean isRecording=false;
	NormalDialog dialog;
	boolean isMonitoring=false;
	boolean isSpeak=false;

	private boolean bSensorTracker = false;

	ArrayList<MenuItemView> list = new ArrayList<MenuItemView>();
	private Contact contact;
	BoundSelectView video_format;
	ImageView iv_auto_cruise;
	ImageView iv_p_garage_light;
	
	int lockState = -1;
	private LockPopWindow lockPop;
	private int lockIndex = -1;
	boolean needChangeUI = false;
	private List<Sensor> sensors=new ArrayList<Sensor>();
	private int SwitchPopState=0;
	private void screenScale() {
		// Screen mode 1 follows scaleType (0 gives half screen); other modes follow contactType (2
		// gives half screen). Half screen always pairs with setIsLand(true) and isFullScreen
		// false.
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
			if (contact.contactType == 2) {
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
		// Unmutes before the permission checks, so audio is unmuted even when a branch below only
		// shows a hint or requests permission.
		setMute(false);
		// Talking starts only when neither permission branch applies.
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
			// The voice-state view is added once and afterwards only shown again; noSpeak hides
			// it.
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
			// Removes any earlier control with this tag so repeated calls leave one instance in
			// layout_p2p.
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
	private void showDisplay(){
		if (contact != null && contact.isPanorama() && PanDisplayControl!=null){
			PanDisplayControl.show();
		}
	}
	private void DismissDisplay(){
		if (contact != null && contact.isPanorama()&& PanDisplayControl!=null &&layout_p2p!=null){
			PanDisplayControl.dissMiss();
			// The field keeps the removed view; initDisplay builds and adds a new one.
			layout_p2p.removeView(PanDisplayControl);
		}
	}
	/**
	 * Resets the fisheye shape after a short delay.
	 */
	private void frushFishEyeShape(){
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, such as the main thread.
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
			// The selection mode is stored first, then the shape type is read for that same mode.
			Utils.setSelectMode(contact, 0);
			pView.setShapeType(Utils.getShapeType(contact, 0));
		}else if(contact!=null && contact.is360Panorama()){
			Utils.setSelectMode(contact, 3);
			pView.setShapeType(Utils.getShapeType(contact, 3));
		}
	}
	public void changePanFunctionControl(boolean b) {

		if (contact != null && contact.isPanorama()){
			// Created once per activity; the record icon reflects isRecording only at creation.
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
			// b true selects gesture mode 1; b false, and every non-panorama contact, use mode 2.
			if (b) {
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
		// The flag flips before the gesture call; if the call throws, the stack trace is printed
		// and the item 4 icon still changes.
		if (bSensorTracker == false) {
			bSensorTracker = true;
			try {
				MediaPlayer.getInstance()._OnGesture(5,1,0,0);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (PanFunction!=null){
				PanFunction.setItemImage(4,new int[]{R.drawable.monitor_l_pantuo_on,R.drawable.monitor_l_pantuo_on_p});
			}
		} else {
			bSensorTracker = false;
			try {
				MediaPlayer.getInstance()._OnGesture(5,0,0,0);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (PanFunction!=null){
				PanFunction.setItemImage(4,new int[]{R.drawable.monitor_l_pantuo,R.drawable.monitor_l_pantuo_p});
			}
		}
	}

	private void changeAuto(boolean isOpen) {
		if (isOpen) {
			P2PHandler.getInstance().setAutoCruise(1, 2);
		} else {
			P2PHandler.getInstance().setAutoCruise(0, -1);
		}
	}

	private void controlType(MenuItemView view){

		switch (view.getFunType()){
			case 0:
				// Preset points need a running monitor; otherwise a toast is shown and nothing
				// opens.
				if (!isMonitoring){
					T.showShort(context,R.string.prepoint_cannottosee);
					return;
				}
				showRememberPontPopWindow();
				break;
			case 1:
				// The preset-point popup is closed only while the activity is usable, then the
				// switch popup opens.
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
				if (view.isOpen()){
					P2PHandler.getInstance().setFunctionState(contact.getRealContactID(), contact.getPassword(),1, contact.getDeviceIp());
				}else {
					P2PHandler.getInstance().setFunctionState(contact.getRealContactID(), contact.getPassword(),0, contact.getDeviceIp());
				}
				break;
			case 4:
				// The tag holds the current light state as an Integer 1 or 0 and must be set
				// before the first click, since a null or non-Integer tag throws here. It is
				// flipped before showWhiteLight and the device command.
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
					// Local state and icon change before the command is sent, and nothing here
					// reverts them if sending fails.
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
				if(isMonitoring&&garageLightState!=null){
					// Turning expulsion on needs confirmation in showExpulsionDialog; turning it
					// off is sent at once.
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
	public void showExpulsionDialog(){
		expulsionDialg = new ConfirmOrCancelDialog(context, R.color.selector_blue_text_button, R.color.selector_gray_text_button);
		SpannableStringBuilder title = Utils.getTwoColorSizeStyleString(getResources().getString(R.string.open_emergency_alarm)+"\n\n",
				getResources().getString(R.string.open_emergency_alarm_prompt), getResources().getColor(R.color.text_color_black),getResources().getColor(R.color.light_gray), (int)getResources().getDimension(R.dimen.text_size_15),
				(int)getResources().getDimension(R.dimen.text_size_14));
		expulsionDialg.setTitle(title);
		// The yes button is labelled cancel and the no button confirm, so the no listener is the
		// one that enables expulsion.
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
				// garageLightState is read when the button is pressed; the shown caller only
				// checked it when the dialog opened.
				garageLightState.setExpulsionState(1);
				P2PHandler.getInstance().sendCustomData(contact.getRealContactID(),
						contact.getPassword(),states, contact.getDeviceIp());
			}
		});
		expulsionDialg.show();
	}
	private void openDoor() {
		// lockState -1 and 0 both take the wired path; any value other than -1, 0 and 1 does
		// nothing.
		if(lockState==-1 || lockState==0){
			wiredLock();
		}else if(lockState==1){
			wirelessLock();
		}
	}

	private void wirelessLock(){
		lockPop = new LockPopWindow(context,null,Utils.dip2px(context,112),lockState,contact.contactId);
		lockPop.setOnLockListener(new LockPopWindow.OnLockListener(){

			@Override
			public void dealLockClick(ImageView iv_lock, int position) {
				lockIndex = position;
				final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
				// Custom names are stored under the key "lock"+contactId with the position as
				// field. Without a name, position 0 or below is shown as 1, others as themselves.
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
						// Only positions 1 and 2 send a command, position 1 with 2 as the third
						// argument and position 2 with 1; any other position only closes the
						// dialog.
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
				inputLockDialog.setType(0);
				inputLockDialog.show();
				String title = getString(R.string.custom_lock_name);
				String desc = "";
				String hint = getString(R.string.hint_input_lock_name);
				int len = 100;
				String yesString = context.getString(R.string.confirm);
				String noString = context.getString(R.string.cancel);
				int inputFormat = 128;
				inputLockDialog.settingDialog(title,desc, hint, len, yesString, noString,inputFormat);
				inputLockDialog.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {
					@Override
					public void onCancelClick() {
						inputLockDialog.dismiss();
					}
					@Override
					public void onOkClick(String tag, String inputString) {
						if(TextUtils.isEmpty(inputString)){
							T.showShort(context, R.string.not_empty);
							return ;
						}
						// Names over 10 characters are rejected even though the dialog allows 100.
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
				  // The custom message goes out before the open-door command; both use the same
				  // credentials and address.
				  P2PHandler.getInstance().sendCustomMessage(contact.getRealContactID(), contact.getPassword(), "IPC1anerfa:unlock", contact.getDeviceIp());
				  P2PHandler.getInstance().sendOpenDoor(contact.getRealContactID() , contact.getPassword(), contact.getDeviceIp());
				  dialog.dismiss();
			  }
		});
		dialog.show();
	}

	private void showSwitchPop(List<Sensor>data) {
		// A new popup is built on every call; SwitchPopState is applied after it is shown.
		switchPop = new SwitchPopwindow(context,Utils.dip2px(context, 107),data);
		switchPop.setOnSwitchListner(popwindowListner);
		switchPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
		switchPop.getSensored(SwitchPopState);
	}

	private void getAllSensorData() {
		FisheyeSetHandler.getInstance().sGetSenSorWorkMode(contact.getRealContactID(),
				contact.getPassword());
	}

	/**
	 * Appends control sensors found in data to sensors, skipping any that getSensorByData already
	 * matches, so repeated replies add no duplicates. Tables start at offset 14; sensor records
	 * start at 14+numbZone. A data[3] other than 0 or 1 adds nothing.
	 */
	private void paserSensorData(byte[] data, byte sensorType, int numbZone,
                                 byte sensorNumber, int ref){
		byte[]test=new byte[21];
		// Proceeds only when both tables fit at their strides, e.g. numbZone 42 and 3 sensors need
		// 42+14+3*24 = 128 bytes.
		if(sensorType*21+14<=data.length&&numbZone+14+sensorNumber*24<=data.length){
			for (int i=0;i<sensorType;i++){
				System.arraycopy(data, 14+i*21, test, 0, 21);
				Sensor sensor=new Sensor(0,test,test[0]);
			}
			// format 0: 24-byte sensor records
			if(data[3]==0){
				// Record i starts at numbZone+14+i*24; with numbZone 42, record 2 starts at byte
				// 104.
				int sercorlen=24;
				byte[]test1=new byte[sercorlen];
				for (int i=0;i<sensorNumber;i++){
					System.arraycopy(data, numbZone+14+i*sercorlen, test1, 0, sercorlen);
					Sensor sensor=new Sensor(0,test1,test1[0]);
					Sensor temp=getSensorByData(sensor.getSensorData(), 0);
					if(sensor.isControlSensor() && temp == null){
						sensors.add(sensor);
					}
				}
			}else if(data[3]==1){// format 1: 49-byte records, the sensor in the first 24 bytes
				int sercorlen=49;
				byte[]test1=new byte[sercorlen];
				byte[]test2=new byte[sercorlen>24 ? 24 : sercorlen];
				// The outer check used a 24-byte stride, so each 49-byte record is checked here;
				// with numbZone 42 and 200 bytes, records 0 and 1 are read and i=2 stops, since
				// 42+14+3*49 = 203.
				for (int i=0;i<sensorNumber && numbZone+14+(i+1)*sercorlen<=data.length;i++){
					System.arraycopy(data, numbZone+14+i*sercorlen, test1, 0, sercorlen);
					// Only the first 24 bytes of each record build the Sensor, the same size as a
					// format 0 record.
					System.arraycopy(test1, 0, test2, 0, sercorlen>24 ? 24 : sercorlen);
					Sensor sensor=new Sensor(0,test2,test2[0]);
					Sensor temp=getSensorByData(sensor.getSensorData(), 0);
					if(sensor.isControlSensor() && temp == null){
						sensors.add(sensor);
					}
				}
			}
		}
	}
	/**
	 * Sends one lamp-state request per control sensor; an empty list sends none.
	 */
	private void getLampState(byte index) {
		for(Sensor sensor: sensors){
			if(sensor.isControlSensor()){
			 getLampState(index,sensor);
			}
		}
	}

	/**
	 * Rechecks the type so a direct call with a non-control sensor sends nothing.
	 */
	private void getLampState(byte index, Sensor sensor) {
		if(sensor.isControlSensor()) {
			FisheyeSetHandler.getInstance().sGetLampStatu(contact.getRealContactID(),
					contact.getPassword(), index, sensor.getSensorData());
		}
	}

}
