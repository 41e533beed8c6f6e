/*
 * Shows and edits a camera's recording settings: record mode, alarm clip length, timed plan
 * window, the remote and pre-record switches, and SD card and USB storage. Every read or write
 * goes out through P2PHandler, and each answer comes back as a broadcast that the single receiver,
 * registered in onCreateView and unregistered in onDestroyView, dispatches by action. For record
 * type, alarm time, plan time and pre-record, a tap stores the requested value in a curModify*
 * field, marks the widget pending and sends it; an ACK of 9998 re-sends that stored value, and a
 * RET with result 0 copies it into the confirmed cur* field. When no SD card is reported, the page
 * offers device owners a link to the cloud storage purchase page, fetching the firmware version
 * first when it is not yet known.
 */
package com.landalia.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hdl.a.a_2;
import com.landalia.activity.vas.cloudservice.ValueAddedWebActivity;
import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.entity.DefenceWorkGroup;
import com.landalia.global.AppConfig;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.VasGetInfoUtils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.ProgressSmallView;
import com.landalia.widget.ProgressTextView;
import com.landalia.widget.RadioDialog;
import com.landalia.widget.SwitchView;
import com.p2p.core.P2PHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the shared click listener for the three mode radio buttons, both switches and the SD
 * format row; the fragment expects a Contact under the "contact" argument.
 */
public class RecordControlFrag extends BaseFragment implements
		View.OnClickListener {
	private RadioButton rbRecordMode1, rbRecordMode2, rbRecordMode3;
	private RelativeLayout rlRecordMode1, rlRecordMode2, rlRecordMode3;
	private ProgressSmallView pgsRecordMode;
	private SwitchView svRecordSwitch;
	private ProgressTextView ptAlarmRecordTime, ptTimedRecordTime;
	private Context mContext;
	private ImageView arrowAlarmRecordTime, arrowTimedRecordTime;

	/**
	 * Mode last confirmed by the device: 0 shows the remote record switch, 1 the alarm clip length
	 * and pre-record rows, 2 the timed plan row; any other value, such as the -1 default for a
	 * missing extra, hides the radios and keeps the spinner.
	 */
	private int curRecordType;
	/**
	 * Each curModify* field holds the value of the request in flight; ACK handlers re-send it on
	 * 9998, and the RET handler copies it into the cur* field only on result 0, so a failed set
	 * leaves the confirmed value and the UI as they were.
	 */
	private int curModifyRecordType;
	/**
	 * An index into the three-entry length list, not minutes: 0, 1 and 2 are displayed as 1, 2 and
	 * 3 followed by minuteStr.
	 */
	private int curAlarmRecordTime;
	private int curModifyAlarmRecordTime;
	/**
	 * Raw plan string as reported by the device; timeToNewDefenceGroup parses it by fixed
	 * character positions.
	 */
	private String curPlanTime;
	private String curModifyPlanTime;
	/**
	 * Parsed form of curPlanTime; the plan dialog edits a clone of it, so it is only rebuilt when
	 * a plan string is received.
	 */
	private DefenceWorkGroup timedTime;
	/**
	 * 1 means on and 0 off; it is forced to 0 whenever the mode is not 0, because the switch is
	 * only shown in mode 0.
	 */
	private int curRemoteRecordState;
	private int curModifyRemoteRecordState;
	private String idOrIp;
	private Contact contact;

	/**
	 * Lets onDestroyView unregister only after a registration has happened, and only once.
	 */
	private boolean isRegFilter = false;
	/**
	 * Localized minute suffix, read in onCreateView before any reply can be handled, and appended
	 * to 1, 2 or 3 in the alarm length labels.
	 */
	private String minuteStr;

	/**
	 * Created on first use and then reused; each later opening only moves the selection to the
	 * current alarm length.
	 */
	private RadioDialog radioDialog;
	private NormalDialog selectTimeDialog;
	/**
	 * Counts USB capacity replies whose state is not 1, over the fragment's whole life, and
	 * decides when the missing-storage notice is sent.
	 */
	private int count = 0;

	private LinearLayout ll_record_set;
	private RelativeLayout rl_no_sd;
	private RelativeLayout rl_loading;

	/**
	 * Set by the cloud storage link; the device-info reply opens the buy page only while it is
	 * true, and the 20 s timeout in toCloudService clears it.
	 */
	private boolean isClickToStartBtn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The argument bundle must carry a Contact under "contact", since every request below
		// takes its id, password and IP from it.
		mContext = getActivity();
		contact = (Contact) getArguments().getSerializable("contact");
		idOrIp = contact.getContactId();
		View view = inflater.inflate(R.layout.fragment_record_control, container, false);
		initComponent(view);
		// The receiver is registered before the two requests go out. It runs on the main thread,
		// so no reply is handled before this method returns, and minuteStr is already set by then.
		regFilter();
		minuteStr = mContext.getResources().getString(R.string.minute);
		// The capacity reply decides whether the loading view gives way to the settings or to the
		// no-SD page; the settings replies fill in their rows independently.
		P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(), contact.contactPassword, contact.getDeviceIp());
		P2PHandler.getInstance().getSdCardCapacity(contact.getRealContactID(), contact.contactPassword, contact.getDeviceIp());
		return view;
	}

	public void initComponent(View view) {
		pgsRecordMode = (ProgressSmallView) view
				.findViewById(R.id.pgs_record_mode);
		rlRecordMode1 = (RelativeLayout) view
				.findViewById(R.id.rl_record_mode1);
		rlRecordMode2 = (RelativeLayout) view
				.findViewById(R.id.rl_record_mode2);
		rlRecordMode3 = (RelativeLayout) view
				.findViewById(R.id.rl_record_mode3);
		rbRecordMode1 = (RadioButton) view.findViewById(R.id.rb_record_mode1);
		rbRecordMode2 = (RadioButton) view.findViewById(R.id.rb_record_mode2);
		rbRecordMode3 = (RadioButton) view.findViewById(R.id.rb_record_mode3);
		svRecordSwitch = (SwitchView) view.findViewById(R.id.sv_record_switch);
		arrowAlarmRecordTime = (ImageView) view
				.findViewById(R.id.arrow_alarm_record_time);
		ptAlarmRecordTime = (ProgressTextView) view
				.findViewById(R.id.pt_alarm_record_time);
		arrowTimedRecordTime = (ImageView) view
				.findViewById(R.id.arrow_timed_record_time);
		ptTimedRecordTime = (ProgressTextView) view
				.findViewById(R.id.pt_timed_record_time);
		// Both value rows get the same display setup. They are edited by tapping the radio button
		// of the mode that is already active, which onClick turns into opening the matching
		// dialog.
		ptAlarmRecordTime.setProgressPosition(2);
		ptTimedRecordTime.setProgressPosition(2);
		rl_no_sd = (RelativeLayout) view
				.findViewById(R.id.rl_no_sd);
		rl_loading = (RelativeLayout) view
				.findViewById(R.id.rl_loading);
		ll_record_set = (LinearLayout) view
				.findViewById(R.id.ll_record_set);
		ptAlarmRecordTime.setIsNeedClickable(false);
		ptTimedRecordTime.setIsNeedClickable(false);
		// The pre-record views are fields declared further down; the row is made visible only once
		// the device reports pre-record support.
		rlPreRecordSwitch = (RelativeLayout) view.findViewById(R.id.rl_pre_record_switch);
		svPreRecordSwitch = (SwitchView) view.findViewById(R.id.sv_pre_record_switch);

		//存储卡容量、剩余容量、格式化sd卡
		rlMemoryCard = (RelativeLayout) view.findViewById(R.id.rl_memory_card);
		pgsMemoryCard = (ProgressSmallView) view.findViewById(R.id.pgs_memory_card);
		rlSdCapacity = (RelativeLayout) view.findViewById(R.id.rl_sd_capacity);
		txSdCapacity = (TextView) view.findViewById(R.id.tx_sd_capacity);
		rlSdSurplusCapacity = (RelativeLayout) view.findViewById(R.id.rl_sd_surplus_capacity);
		txSdSurplusCapacity = (TextView) view.findViewById(R.id.tx_sd_surplus_capacity);
		rlSdFormat = (RelativeLayout) view.findViewById(R.id.rl_sd_format);

		//USB容量、剩余容量
		rlUsbCapacity = (RelativeLayout) view.findViewById(R.id.rl_usb_capacity);
		txUsbCapacity = (TextView) view.findViewById(R.id.tx_usb_capacity);
		rlUsbSurplusCapacity = (RelativeLayout) view.findViewById(R.id.rl_usb_surplus_capacity);
		txUsbSurplusCapacity = (TextView) view.findViewById(R.id.tx_usb_surplus_capacity);
		//初始化无sd卡时显示的页面信息
		initNoSdcardView(view);

		// The value rows get no listener of their own; all six click targets share onClick, which
		// dispatches on the view id.
		rbRecordMode1.setOnClickListener(this);
		rbRecordMode2.setOnClickListener(this);
		rbRecordMode3.setOnClickListener(this);
		svRecordSwitch.setOnClickListener(this);
		svPreRecordSwitch.setOnClickListener(this);
		rlSdFormat.setOnClickListener(this);
	}

	private void initNoSdcardView(View view) {
	    //开通云存储按钮
		TextView mTxOpenDeviceVAS = (TextView) view.findViewById(R.id.tv_start_cloud_storage);
		// Underlines the link text by replacing the paint's flags.
		mTxOpenDeviceVAS.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The link is offered only when value-added services are supported and the contact was not
		// added as a visitor; otherwise it is removed from the layout.
		if (VasGetInfoUtils.isSupportVas() && contact.getAddType() != Contact.ADD_TYPE_VISITOR) {
			mTxOpenDeviceVAS.setVisibility(View.VISIBLE);
			mTxOpenDeviceVAS.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Set before toCloudService so that, when the version must be fetched first,
					// the device-info reply knows to continue to the buy page.
					isClickToStartBtn = true;
					toCloudService(AppConfig.Relese.KEY_VALUEADDED_STORAGE);
				}
			});
		}else {
			mTxOpenDeviceVAS.setVisibility(View.GONE);
		}
	}

	public void regFilter() {
		// Each action listed here has a branch in mReceiver; an action left out of this filter
		// never reaches the receiver.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.landalia.cotpro.ACK_RET_GET_NPC_SETTINGS");
		mFilter.addAction("com.landalia.cotpro.ACK_RET_SET_RECORD_TYPE");
		mFilter.addAction("com.landalia.cotpro.RET_SET_RECORD_TYPE");
		mFilter.addAction("com.landalia.cotpro.RET_GET_RECORD_TYPE");
		mFilter.addAction("com.landalia.cotpro.ACK_RET_SET_RECORD_TIME");
		mFilter.addAction("com.landalia.cotpro.RET_SET_RECORD_TIME");
		mFilter.addAction("com.landalia.cotpro.RET_GET_RECORD_TIME");
		mFilter.addAction("com.landalia.cotpro.ACK_RET_SET_RECORD_PLAN_TIME");
		mFilter.addAction("com.landalia.cotpro.RET_SET_RECORD_PLAN_TIME");
		mFilter.addAction("com.landalia.cotpro.RET_GET_RECORD_PLAN_TIME");
		mFilter.addAction("com.landalia.cotpro.ACK_RET_SET_REMOTE_RECORD");
		mFilter.addAction("com.landalia.cotpro.RET_SET_REMOTE_RECORD");
		mFilter.addAction("com.landalia.cotpro.RET_GET_REMOTE_RECORD");
		mFilter.addAction("com.landalia.cotpro.RET_GET_PRE_RECORD");
		mFilter.addAction("com.landalia.cotpro.ACK_RET_SET_PRE_RECORD");
		mFilter.addAction("com.landalia.cotpro.RET_SET_PRE_RECORD");
		mFilter.addAction("com.landalia.cotpro.ACK_GET_SD_CARD_CAPACITY");
		mFilter.addAction("com.landalia.cotpro.RET_GET_SD_CARD_CAPACITY");
		mFilter.addAction("com.landalia.cotpro.ACK_GET_SD_CARD_FORMAT");
		mFilter.addAction("com.landalia.cotpro.RET_GET_SD_CARD_FORMAT");
		mFilter.addAction("com.landalia.cotpro.RET_GET_USB_CAPACITY");

		mFilter.addAction("com.landalia.cotpro.RET_GET_DEVICE_INFO");
		// Registered on the activity context, so onDestroyView unregisters it on the same context.
		mContext.registerReceiver(mReceiver, mFilter);
		isRegFilter = true;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Branches compare the action one at a time. ACK_* branches only react to 9999, by
			// broadcasting the password error action for the host, and to 9998, by re-sending the
			// same request; RET_* branches carry the values or the result of a set.
			if (intent.getAction().equals(
					"com.landalia.cotpro.ACK_RET_GET_NPC_SETTINGS")) {
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					Intent i = new Intent();
					i.setAction("com.landalia.cotpro.CONTROL_SETTING_PWD_ERROR");
					mContext.sendBroadcast(i);
				} else if (result == 9998) {
					// Re-issues the settings request with the same contact data; nothing here
					// limits how many times this can repeat.
					P2PHandler
							.getInstance().getNpcSettings(
									contact.getRealContactID(),
									contact.contactPassword, contact.getDeviceIp());
				}
			} else if (intent.getAction().equals(
					"com.landalia.cotpro.RET_GET_RECORD_TYPE")) {
				// The radios are shown and the spinner hidden first; updateRecordType then undoes
				// both when the type is not 0, 1 or 2, for example -1 when the extra is missing.
				curRecordType = intent.getIntExtra("type", -1);
				showRadioLayout();
				pgsRecordMode.setVisibility(View.GONE);
				updateRecordType(curRecordType);
			} else if (intent
					.getAction()
					.equals("com.landalia.cotpro.RET_SET_RECORD_TYPE")) {
				int result = intent.getIntExtra("result", -1);
				// Re-enables the radios that onClick disabled while the set was in flight,
				// whatever the result.
				setAllRecodeRadioEnabled(true);
				pgsRecordMode.setVisibility(View.GONE);
				if (result == 0) {
					// On success, leaving mode 0 also turns the remote record switch off locally,
					// since that switch only applies in mode 0.
					curRecordType = curModifyRecordType;
					updateRecordType(curRecordType);
					if (curRecordType != 0)
						closeRemoteRecordSwitch();
					T.showShort(mContext, R.string.set_wifi_success);
				} else {
					// Redraws the confirmed type, undoing the radio check and rows that onClick
					// drew ahead of the reply.
					updateRecordType(curRecordType);
					T.showShort(mContext, R.string.operator_error);
				}

			} else if (intent.getAction().equals(
					"com.landalia.cotpro.ACK_RET_SET_RECORD_TYPE")) {
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					Intent i = new Intent();
					i.setAction("com.landalia.cotpro.CONTROL_SETTING_PWD_ERROR");
					mContext.sendBroadcast(i);
				} else if (result == 9998) {
					Log.e("my", "net error resend:set npc settings record type");
					P2PHandler.getInstance().setRecordType(idOrIp,
							contact.contactPassword,
							curModifyRecordType, contact.getDeviceIp());
				}

			} else if (intent.getAction().equals(
					"com.landalia.cotpro.RET_GET_RECORD_TIME")) {
				// Valid indexes are 0 to 2; any other value, including -1 when the extra is
				// missing, leaves the length row in its pending state.
				curAlarmRecordTime = intent.getIntExtra("time", -1);
				updateAlarmRecordTime(curAlarmRecordTime);
			} else if (intent
					.getAction()
					.equals("com.landalia.cotpro.RET_SET_RECORD_TIME")) {
				int result = intent.getIntExtra("result", -1);
				// curModifyAlarmRecordTime was set by alarmTimesClickListener. On failure the
				// previous index is redrawn instead, which clears the pending display that
				// listener set.
				if (result == 0) {
					curAlarmRecordTime = curModifyAlarmRecordTime;
					updateAlarmRecordTime(curAlarmRecordTime);
					T.showShort(mContext, R.string.set_wifi_success);
				} else {
					updateAlarmRecordTime(curAlarmRecordTime);
					T.showShort(mContext, R.string.operator_error);
				}

			} else if (intent.getAction().equals(
					"com.landalia.cotpro.ACK_RET_SET_RECORD_TIME")) {
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					Intent i = new Intent();
					i.setAction("com.landalia.cotpro.CONTROL_SETTING_PWD_ERROR");
					mContext.sendBroadcast(i);
				} else if (result == 9998) {
					Log.e("my", "net error resend:set npc settings record time");
					P2PHandler
							.getInstance().setRecordTime(
									contact.getRealContactID(),
									contact.contactPassword,
									curModifyAlarmRecordTime, contact.getDeviceIp());
				}

			} else if (intent.getAction().equals(
					"com.landalia.cotpro.RET_GET_RECORD_PLAN_TIME")) {
				// The string is both parsed into timedTime and used to build the displayed plan
				// text.
				curPlanTime = intent.getStringExtra("time");
				Log.e("time", curPlanTime);
				timeToNewDefenceGroup(curPlanTime);
			} else if (intent
					.getAction()
					.equals("com.landalia.cotpro.RET_SET_RECORD_PLAN_TIME")) {
				int result = intent.getIntExtra("result", -1);
				// Either outcome takes the row out of its pending state; only success replaces
				// curPlanTime with the requested string.
				if (result == 0) {
					curPlanTime = curModifyPlanTime;
					ptTimedRecordTime.setModeStatde(
							1, curPlanTime);
					T.showShort(mContext, R.string.set_wifi_success);
				} else {
					ptTimedRecordTime.setModeStatde(
							1, curPlanTime);
					T.showShort(mContext, R.string.operator_error);
				}
			} else if (intent.getAction().equals(
					"com.landalia.cotpro.ACK_RET_SET_RECORD_PLAN_TIME")) {
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					Intent i = new Intent();
					i.setAction("com.landalia.cotpro.CONTROL_SETTING_PWD_ERROR");
					mContext.sendBroadcast(i);
				} else if (result == 9998) {
					P2PHandler
							.getInstance().setRecordPlanTime(
									contact.getRealContactID(),
									contact.contactPassword, curModifyPlanTime, contact.getDeviceIp());
				}

			} else if (intent.getAction().equals(
					"com.landalia.cotpro.RET_GET_REMOTE_RECORD")) {
				// The state is applied only when deviceId is "1" or equals this contact's id, so
				// replies for other devices leave the switch alone; any non-zero mode forces it to
				// off.
				curRemoteRecordState = intent.getIntExtra("state", -1);
				String deviceId = intent.getStringExtra("deviceId");
				if ("1".equals(deviceId) || (!TextUtils.isEmpty(deviceId)) && contact != null && deviceId.equals(contact.contactId)) {
					if (curRecordType != 0) {
						curRemoteRecordState = 0;
					}
					updateRemoteRecordState(curRemoteRecordState);
				}
			} else if (intent.getAction().equals(
					"com.landalia.cotpro.RET_SET_REMOTE_RECORD")) {
				intent.getIntExtra("state", -1);
				// After a set, all settings are requested again, so the switch is redrawn from the
				// next remote record reply rather than from the requested value.
				P2PHandler
						.getInstance().getNpcSettings(contact.getRealContactID(), contact.contactPassword, contact.getDeviceIp());
			} else if (intent.getAction().equals(
					"com.landalia.cotpro.ACK_RET_SET_REMOTE_RECORD")) {
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					Intent i = new Intent();
					i.setAction("com.landalia.cotpro.CONTROL_SETTING_PWD_ERROR");
					mContext.sendBroadcast(i);
				} else if (result == 9998) {
					Log.e("my", "net error resend:set remote record");
					P2PHandler
							.getInstance().setRemoteRecord(
									contact.getRealContactID(),
									contact.contactPassword, curModifyRemoteRecordState,
									contact.getDeviceIp());
				}

			} else if (intent.getAction().equals(
					"com.landalia.cotpro.RET_GET_PRE_RECORD")) {
				// Receiving this reply is what marks pre-record as supported; the row is shown
				// right away only in mode 1, and updateRecordType shows it later on a switch to
				// mode 1.
				curPreRecordState = intent.getIntExtra("state", -1);
				isSupportPreRecored = true;
				if (curRecordType == 1)
					rlPreRecordSwitch.setVisibility(View.VISIBLE);
				updatePreRecordState(curPreRecordState);
			} else if (intent.getAction().equals(
					"com.landalia.cotpro.ACK_RET_SET_PRE_RECORD")) {
				// Here the code is read from the state extra; the 9999 and 9998 handling matches
				// the other ACK branches.
				int state = intent.getIntExtra("state", -1);
				if (state == 9999) {
					Intent i = new Intent();
					i.setAction("com.landalia.cotpro.CONTROL_SETTING_PWD_ERROR");
					mContext.sendBroadcast(i);
				} else if (state == 9998) {
					P2PHandler
							.getInstance().setPreRecord(
									contact.getRealContactID(),
									contact.contactPassword, curModifyPreRecordState,
									contact.getDeviceIp());
				}

			} else if (intent.getAction().equals(
					"com.landalia.cotpro.RET_SET_PRE_RECORD")) {
				int result = intent.getIntExtra("result", -1);
				if (result == 0) {
					// Success redraws with no toast; failure restores the previous state and shows
					// the error toast.
					curPreRecordState = curModifyPreRecordState;
					updatePreRecordState(curPreRecordState);
				} else {
					updatePreRecordState(curPreRecordState);
					T.showShort(mContext, R.string.operator_error);
				}

			} else if (intent.getAction().equals(
					"com.landalia.cotpro.ACK_GET_SD_CARD_CAPACITY")) {
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					Intent i = new Intent();
					i.setAction("com.landalia.cotpro.CONTROL_SETTING_PWD_ERROR");
					mContext.sendBroadcast(i);
				} else if (result == 9998) {
					Log.e("my", "net error resend:get npc time");
					P2PHandler
							.getInstance().getSdCardCapacity(
									contact.getRealContactID(),
									contact.contactPassword, contact.getDeviceIp());
				}

			} else if (intent.getAction().equals(
					"com.landalia.cotpro.RET_GET_SD_CARD_CAPACITY")) {
				// Total and remaining capacity are shown as received, each with an M suffix; a
				// missing extra shows as -1M.
				int total = intent.getIntExtra("total_capacity", -1);
				int remainCapacity = intent.getIntExtra("remain_capacity", -1);
				int state = intent.getIntExtra("state", -1);
				int SDcardId = intent.getIntExtra("SDcardID", -1);

				// State 1 with SDcardID 16 fills the SD rows, while state 1 with any other id
				// still swaps the loading view for the settings, just without SD rows. Any other
				// state swaps the loading view for the no-SD page and hides every SD row.
				if (state == 1) {
					if (SDcardId == 16) {
						rlMemoryCard.setVisibility(View.VISIBLE);
						pgsMemoryCard.setVisibility(View.GONE);
						rlSdCapacity.setVisibility(View.VISIBLE);
						rlSdSurplusCapacity.setVisibility(View.VISIBLE);
						// The format row is withheld for NPC-type contacts.
						if (contact.contactType != Contact.TYPE_NPC) {
							rlSdFormat.setVisibility(View.VISIBLE);
						}
						txSdCapacity.setText(String.valueOf(total) + "M");
						txSdSurplusCapacity.setText(String.valueOf(remainCapacity)
								+ "M");
					}
//					如果有sd卡，隐藏loading布局，显示录影设置信息
					rl_loading.setVisibility(View.GONE);
					ll_record_set.setVisibility(View.VISIBLE);
				} else {
//					没有sd卡，隐藏loading布局，显示无sd卡页面
					rl_loading.setVisibility(View.GONE);
					rl_no_sd.setVisibility(View.VISIBLE);
					rlMemoryCard.setVisibility(View.GONE);
					rlSdCapacity.setVisibility(View.GONE);
					rlSdSurplusCapacity.setVisibility(View.GONE);
					rlSdFormat.setVisibility(View.GONE);
				}
			} else if (intent.getAction().equals(
					"com.landalia.cotpro.RET_GET_USB_CAPACITY")) {
				// USB容量
				int total = intent.getIntExtra("total_capacity", -1);
				int remainCapacity = intent.getIntExtra("remain_capacity", -1);
				int state = intent.getIntExtra("state", -1);
				int SDcardId = intent.getIntExtra("SDcardID", -1);
				// USB rows use the same reply layout but are filled only for state 1 with SDcardID
				// 0.
				if (state == 1) {
					if (SDcardId == 0) {
						rlMemoryCard.setVisibility(View.VISIBLE);
						rlUsbCapacity.setVisibility(View.VISIBLE);
						rlUsbSurplusCapacity.setVisibility(View.VISIBLE);
						txUsbCapacity.setText(String.valueOf(total) + "M");
						txUsbSurplusCapacity.setText(String
								.valueOf(remainCapacity) + "M");
					}
				} else {
					// count keeps rising with each such reply and is never reset, so the notice
					// fires once: on the first reply for IPC contacts and on the second for all
					// others. For example, a non-IPC contact's first reply gives count 1 and only
					// hides the rows.
					count++;
					if (contact.contactType == Contact.TYPE_IPC) {
						if (count == 1) {
							Intent i = new Intent();
							// REPLACE_MAIN_CONTROL is broadcast for the host to act on, together
							// with the toast.
							i.setAction("com.landalia.cotpro.REPLACE_MAIN_CONTROL");
							mContext.sendBroadcast(i);
							T.showShort(mContext,
									R.string.sd_no_exist);
						}
					} else {
						if (count == 2) {
							Intent i = new Intent();
							i.setAction("com.landalia.cotpro.REPLACE_MAIN_CONTROL");
							mContext.sendBroadcast(i);
							T.showShort(mContext,
									R.string.sd_no_exist);
						}
					}
					// The memory card block and the USB rows are hidden on every such reply, not
					// only when the notice fires.
					rlMemoryCard.setVisibility(View.GONE);
					rlUsbCapacity.setVisibility(View.GONE);
					rlUsbSurplusCapacity.setVisibility(View.GONE);
				}
			} else if (intent.getAction().equals(
					"com.landalia.cotpro.ACK_GET_SD_CARD_FORMAT")) {
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					Intent i = new Intent();
					i.setAction("com.landalia.cotpro.CONTROL_SETTING_PWD_ERROR");
					mContext.sendBroadcast(i);
				} else if (result == 9998) {
					Log.e("my", "net error resend:get npc time");
					// The re-sent format uses the same card id 16 that the confirm button sends
					// and that the capacity reply checks before filling the SD rows.
					P2PHandler
							.getInstance().formatSdCard(
									contact.getRealContactID(),
									contact.contactPassword,
									16,
									contact.getDeviceIp());
				} else if (result == 9996) {
					// 9996 only produces a toast; no request is repeated.
					T.showShort(mContext, R.string.insufficient_permissions);
				}
			} else if (intent.getAction().equals(
					"com.landalia.cotpro.RET_GET_SD_CARD_FORMAT")) {
				int result = intent.getIntExtra("result", -1);
				// Codes 80, 81, 82 and 103 each map to a toast, and any other code shows nothing.
				// In every case capacity is requested again, which brings back the SD rows and
				// hides the spinner that the format confirm button changed.
				if (result == 80) {
					T.showShort(mContext, R.string.sd_format_success);
				} else if (result == 81) {
					T.showShort(mContext, R.string.sd_format_fail);
				} else if (result == 82) {
					T.showShort(mContext, R.string.sd_no_exist);
				} else if (result == 103) {
					T.showShort(mContext, R.string.being_video);
				}
				P2PHandler
						.getInstance().getSdCardCapacity(
								contact.getRealContactID(),
								contact.contactPassword, contact.getDeviceIp());
			}else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_DEVICE_INFO")) {
				//成功取得设备信息
				if (contact!=null) {
					String version = intent.getStringExtra("cur_version");
					String contactid = intent.getStringExtra("contactId");
					
					// Only replies for this contact count; the stored firmware version is updated
					// whether or not a purchase is pending.
					if (contact.contactId.equals(contactid)) {
						a_2.c("成功获取到固件版本信息了：" + "contactid = " + contactid
								+ "\tcur_version = "+version);
						VasGetInfoUtils.updateDeviceVersion(contact, version);
						
						// The flag is cleared and the loading dialog closed before the buy page
						// opens, so a later device-info broadcast does not open it again.
						if (isClickToStartBtn) {
							isClickToStartBtn= false;
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							//对该联系人进行 购买云存储
							toVasServiceBuyPage(AppConfig.Relese.KEY_VALUEADDED_STORAGE, version);
						}
					}
				}
				
			}
		}
	};

	private RadioDialog.onItemClickListenr alarmTimesClickListener = new RadioDialog.onItemClickListenr() {

		@Override
		public void onItemClick(int position, String textStr) {
			// Picking the index that is already confirmed sends nothing. A different index is
			// sent, and the row stays pending until RET_SET_RECORD_TIME arrives.
			if (position != curAlarmRecordTime) {
				curModifyAlarmRecordTime = position;
				P2PHandler
						.getInstance().setRecordTime(
								contact.getRealContactID(),
								contact.contactPassword, curModifyAlarmRecordTime,

								contact.getDeviceIp());
				radioDialog.dismiss();
				ptAlarmRecordTime
						.setModeStatde(0, "");
			}
		}
	};
	private SwitchView svPreRecordSwitch;

	/**
	 * 预录
	 */
	private RelativeLayout rlPreRecordSwitch;
	/**
	 * Same confirmed and requested pair as the other settings: 1 on, 0 off.
	 */
	private int curPreRecordState;
	private int curModifyPreRecordState;
	/**
	 * Stays false until a RET_GET_PRE_RECORD reply arrives; it controls whether updateRecordType
	 * shows the pre-record row in mode 1.
	 */
	private boolean isSupportPreRecored;
	private RelativeLayout rlMemoryCard;
	private ProgressSmallView pgsMemoryCard;
	private RelativeLayout rlSdCapacity;
	private TextView txSdCapacity;
	private RelativeLayout rlSdSurplusCapacity;
	private TextView txSdSurplusCapacity;
	private RelativeLayout rlSdFormat;
	private RelativeLayout rlUsbCapacity;
	private TextView txUsbCapacity;
	private RelativeLayout rlUsbSurplusCapacity;
	private TextView txUsbSurplusCapacity;
	/**
	 * Built on the first tap of the format row and reused afterwards.
	 */
	private ConfirmOrCancelDialog sdFormatDialog;

	private NormalDialog.onTimeSelectListner timeSelectListner = new NormalDialog.onTimeSelectListner() {

		@Override
		public void onTimeChange(TextView beTimeView, int value, int whell,
				DefenceWorkGroup group) {
			// whell is the picker wheel index: 0 begin hour, 1 begin minute, 2 end hour, 3 end
			// minute; any other index changes nothing but still refreshes the text. group is the
			// clone passed to showSelectTime, so timedTime itself is not touched.
			switch (whell) {
			case 0:
				group.setbBeginHour((byte) value);
				break;
			case 1:
				group.setbBeginMin((byte) value);
				break;
			case 2:
				group.setbEndHour((byte) value);
				break;
			case 3:
				group.setbEndMin((byte) value);
				break;
			}
			beTimeView.setText(group.getBeginTimeString() + "-"
					+ group.getEndTimeString());
		}

		@Override
		public void onTimeSet(AlertDialog alterDialog, DefenceWorkGroup group,
				int year, int month) {

			// The plan is sent from the edited clone, and the row stays pending until
			// RET_SET_RECORD_PLAN_TIME arrives; timedTime is rebuilt only from a received plan
			// string.
			if (selectTimeDialog != null && selectTimeDialog.isShowing())
				selectTimeDialog.dismiss();

			curModifyPlanTime = Utils.convertPlanTime(group.getbBeginHour(),
					group.getbBeginMin(), (group.getbEndHour()),
					(group.getbEndMin()));
			P2PHandler
					.getInstance().setRecordPlanTime(
							contact.getRealContactID(),
							contact.contactPassword, curModifyPlanTime, contact.getDeviceIp());
			ptTimedRecordTime
					.setModeStatde(0, "");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_record_mode1:
			// Each mode radio sends a set only when its mode differs from the confirmed one. The
			// radios are disabled, the requested mode is drawn before the reply arrives and the
			// spinner is shown; the reply handler re-enables the radios and redraws.
			if (curRecordType != 0) {
				setAllRecodeRadioEnabled(false);
				curModifyRecordType = 0;
				updateRecordType(curModifyRecordType);
				pgsRecordMode.setVisibility(View.VISIBLE);
				P2PHandler
						.getInstance().setRecordType(
								contact.getRealContactID(),
								contact.contactPassword,
								curModifyRecordType, contact.getDeviceIp());
			}
			break;
		case R.id.rb_record_mode2:
			if (curRecordType != 1) {
				setAllRecodeRadioEnabled(false);
				curModifyRecordType = 1;
				updateRecordType(curModifyRecordType);
				pgsRecordMode.setVisibility(View.VISIBLE);
				P2PHandler
						.getInstance().setRecordType(
								contact.getRealContactID(),
								contact.contactPassword,
								curModifyRecordType, contact.getDeviceIp());
			} else {
				// Tapping the radio of the active mode 1 opens the length dialog, unless the
				// length row is in its pending state 0.
				if (ptAlarmRecordTime.getModeStatde() != 0) {
					if (radioDialog == null) {
						String[] timesOfAlarm = new String[]{"1" + minuteStr,
								"2" + minuteStr, "3" + minuteStr};
						radioDialog = new RadioDialog(mContext,
								mContext
										.getResources()
										.getString(
												R.string.record_time_length),
								timesOfAlarm, curAlarmRecordTime);
						radioDialog.setOnItemClickListener(alarmTimesClickListener);
					} else {
						radioDialog.selectItem(curAlarmRecordTime);
					}

					radioDialog.show();
				}
			}

			break;
		case R.id.rb_record_mode3:
			if (curRecordType != 2) {
				setAllRecodeRadioEnabled(false);
				curModifyRecordType = 2;
				updateRecordType(curModifyRecordType);
				pgsRecordMode.setVisibility(View.VISIBLE);
				P2PHandler
						.getInstance().setRecordType(
								contact.getRealContactID(),
								contact.contactPassword,
								curModifyRecordType, contact.getDeviceIp());
			} else {

				if (ptTimedRecordTime.getModeStatde() != 0) {
					if (selectTimeDialog == null) {
						selectTimeDialog = new NormalDialog(mContext);
						selectTimeDialog.setOnTimeSelectListner(timeSelectListner);
					}
					// The dialog edits a clone, so closing it without setting leaves timedTime as
					// it was; timedTime must already have been built from a received plan string.
					DefenceWorkGroup time = timedTime.clone();
					selectTimeDialog.showSelectTime(-1, time, 0);
				}
			}
			break;
		case R.id.sv_record_switch:
			// Taps are ignored while the switch is pending (0). Otherwise the opposite of
			// curRemoteRecordState is requested, so 1 sends 0, while 0 or -1 sends 1, and the
			// switch stays pending until the settings are read back.
			if (svRecordSwitch.getModeStatde() != 0) {
				if (curRemoteRecordState == 1) {
					curModifyRemoteRecordState = 0;
					P2PHandler
							.getInstance().setRemoteRecord(
									contact.getRealContactID(),
									contact.contactPassword, curModifyRemoteRecordState, contact.getDeviceIp());
				} else {
					curModifyRemoteRecordState = 1;
					P2PHandler
							.getInstance().setRemoteRecord(
									contact.getRealContactID(),
									contact.contactPassword, curModifyRemoteRecordState, contact.getDeviceIp());
				}
				svRecordSwitch.setModeStatde(0);
			}
			break;
		case R.id.sv_pre_record_switch:
			// Same toggle scheme for pre-record; the switch leaves its pending state when
			// RET_SET_PRE_RECORD calls updatePreRecordState.
			if (svPreRecordSwitch.getModeStatde() != 0) {
				if (curPreRecordState == 1) {
					curModifyPreRecordState = 0;
					P2PHandler
							.getInstance().setPreRecord(
									contact.getRealContactID(),
									contact.contactPassword, curModifyPreRecordState, contact.getDeviceIp());
				} else {
					curModifyPreRecordState = 1;
					P2PHandler
							.getInstance().setPreRecord(
									contact.getRealContactID(),
									contact.contactPassword, curModifyPreRecordState, contact.getDeviceIp());
				}
				svPreRecordSwitch.setModeStatde(0);
			}
			break;
		case R.id.rl_sd_format:
			// Yes hides the SD rows, shows the memory card spinner and sends the format request
			// for card 16; the capacity request made by the format reply brings the rows back.
			if (sdFormatDialog == null) {
				sdFormatDialog = new ConfirmOrCancelDialog(mContext,
						R.color.selector_gray_text_button,
						R.color.selector_blue_text_button);
				sdFormatDialog.setTitle(R.string.delete_sd_remind);
				sdFormatDialog.setTextNo(mContext
						.getResources().getString(R.string.cancel));
				sdFormatDialog.setTextYes(mContext
						.getResources().getString(R.string.confirm));
				sdFormatDialog.setOnNoClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sdFormatDialog.dismiss();
					}
				});
				sdFormatDialog.setOnYesClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sdFormatDialog.dismiss();
						pgsMemoryCard.setVisibility(View.VISIBLE);
						rlSdCapacity.setVisibility(View.GONE);
						rlSdSurplusCapacity.setVisibility(View.GONE);
						rlSdFormat.setVisibility(View.GONE);
						P2PHandler
								.getInstance().formatSdCard(
										contact.getRealContactID(),
										contact.contactPassword,
										16,
										contact.getDeviceIp());
					}
				});
			}
			sdFormatDialog.show();
			break;
		}
	}

	/** 显示所有录像radiobutton */
	private void showRadioLayout() {
		rlRecordMode1.setVisibility(View.VISIBLE);

		// Mode 1's radio stays hidden for smart-home contacts, so only modes 0 and 2 can be picked
		// for them.
		if (!contact.isSmartHomeContatct()) {
			rlRecordMode2.setVisibility(View.VISIBLE);
		}

		rlRecordMode3.setVisibility(View.VISIBLE);
	}

	/** 隐藏所有录像radiobutton */
	private void hidenRadioLayout() {
		rlRecordMode1.setVisibility(View.GONE);
		rlRecordMode2.setVisibility(View.GONE);
		rlRecordMode3.setVisibility(View.GONE);
	}

	/**
	 * 根据type更新录像机设置
	 * @param type
	 */
	private void updateRecordType(int type) {
		// Draws the rows for one mode without changing curRecordType, so onClick can draw a
		// requested mode before the device replies.
		if (type == 0) {
			rbRecordMode1Checked();
			svRecordSwitch.setVisibility(View.VISIBLE);
			arrowAlarmRecordTime.setVisibility(View.GONE);
			ptAlarmRecordTime.setVisibility(View.GONE);
			rlPreRecordSwitch.setVisibility(View.GONE);
			arrowTimedRecordTime.setVisibility(View.GONE);
			ptTimedRecordTime.setVisibility(View.GONE);
		} else if (type == 1) {
			rbRecordMode2Checked();
			svRecordSwitch.setVisibility(View.GONE);

			if (!contact.isSmartHomeContatct()) {
				arrowAlarmRecordTime.setVisibility(View.VISIBLE);
				ptAlarmRecordTime.setVisibility(View.VISIBLE);
			}

			// Entering mode 1 resets pre-record to off locally, in both state and display, without
			// sending a request.
			if (isSupportPreRecored) {
				svPreRecordSwitch.setModeStatde(2);
				curPreRecordState = 0;
				rlPreRecordSwitch.setVisibility(View.VISIBLE);
			}
			arrowTimedRecordTime.setVisibility(View.GONE);
			ptTimedRecordTime.setVisibility(View.GONE);
		} else if (type == 2) {
			rbRecordMode3Checked();
			svRecordSwitch.setVisibility(View.GONE);
			arrowAlarmRecordTime.setVisibility(View.GONE);
			ptAlarmRecordTime.setVisibility(View.GONE);
			rlPreRecordSwitch.setVisibility(View.GONE);
			arrowTimedRecordTime.setVisibility(View.VISIBLE);
			ptTimedRecordTime.setVisibility(View.VISIBLE);
		} else {
			// Any other type counts as unknown: the spinner is shown and the radios stay hidden
			// until a valid type arrives.
			pgsRecordMode.setVisibility(View.VISIBLE);
			hidenRadioLayout();
		}
	}

	/**
	 * Each of the three helpers sets all three buttons explicitly, so exactly one is checked after
	 * the call.
	 */
	private void rbRecordMode1Checked() {
		rbRecordMode1.setChecked(true);
		rbRecordMode2.setChecked(false);
		rbRecordMode3.setChecked(false);
	}

	private void rbRecordMode2Checked() {
		rbRecordMode1.setChecked(false);
		rbRecordMode2.setChecked(true);
		rbRecordMode3.setChecked(false);
	}

	private void rbRecordMode3Checked() {
		rbRecordMode1.setChecked(false);
		rbRecordMode2.setChecked(false);
		rbRecordMode3.setChecked(true);
	}

	/**
	 * Maps index 0, 1 and 2 to 1, 2 and 3 minutes; any other value puts the row in pending state 0
	 * with empty text.
	 */
	private void updateAlarmRecordTime(int value) {
		if (value == 0)
			ptAlarmRecordTime.setModeStatde(1,
					"1" + minuteStr);
		else if (value == 1)
			ptAlarmRecordTime.setModeStatde(1,
					"2" + minuteStr);
		else if (value == 2)
			ptAlarmRecordTime.setModeStatde(1,
					"3" + minuteStr);
		else
			ptAlarmRecordTime.setModeStatde(0,
					"");
	}

	/**
	 * Switch states used throughout: 1 on, 2 off, 0 pending. Device state 1 maps to 1, state 0 to
	 * 2, and anything else, such as -1, to 0, which also makes onClick ignore taps.
	 */
	private void updateRemoteRecordState(int state) {
		Log.e("MediaPlayer_test", "state:" + state);
		if (state == 1) {
			svRecordSwitch.setModeStatde(1);
		} else if (state == 0) {
			svRecordSwitch.setModeStatde(2);
		} else {
			svRecordSwitch.setModeStatde(0);
		}
	}

	private void updatePreRecordState(int state) {
		if (state == 1) {
			svPreRecordSwitch.setModeStatde(1);
		} else if (state == 0) {
			svPreRecordSwitch.setModeStatde(2);
		} else {
			svPreRecordSwitch.setModeStatde(0);
		}
	}

	/**
	 * Disabled while a mode change is in flight, so a second change cannot be sent before the
	 * first reply.
	 */
	private void setAllRecodeRadioEnabled(boolean enabled) {
		rbRecordMode1.setEnabled(enabled);
		rbRecordMode2.setEnabled(enabled);
		rbRecordMode3.setEnabled(enabled);
	}

	/**
	 * Changes only the local state and display; no request is sent.
	 */
	private void closeRemoteRecordSwitch() {
		if (curRemoteRecordState == 1) {
			curRemoteRecordState = 0;
			svRecordSwitch.setModeStatde(2);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The flag keeps unregisterReceiver from running a second time, which would throw
		// IllegalArgumentException.
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Broadcasts CONTROL_BACK when the fragment is destroyed, for the host to react to.
		Intent intent = new Intent();
		intent.setAction("com.landalia.cotpro.CONTROL_BACK");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Reads four two-digit fields at fixed positions 0, 3, 6 and 9, skipping the single character
	 * after each. For an 11-character value such as 08:30-17:05 the fields are 08, 30, 17 and 05;
	 * values below 10 are cut to their last digit, giving 8, 30, 17 and 5. Any non-numeric field
	 * resets all four to 0.
	 */
	private void timeToNewDefenceGroup(String curPlanTime) {
		String beginHour = "0";
		String beginmin = "0";

		String endHour = "0";
		String endmin = "0";

		try {
			beginHour = curPlanTime.substring(0, 2);
			beginmin = curPlanTime.substring(3, 5);
			endHour = curPlanTime.substring(6, 8);
			endmin = curPlanTime.substring(9, 11);
			if (Integer.parseInt(beginHour) < 10) {
				beginHour = curPlanTime.substring(1, 2);
			}
			if (Integer.parseInt(beginmin) < 10) {
				beginmin = curPlanTime.substring(4, 5);
			}
			if (Integer.parseInt(endHour) < 10) {
				endHour = curPlanTime.substring(7, 8);
			}
			if (Integer.parseInt(endmin) < 10) {
				endmin = curPlanTime.substring(10, 11);
			}
		} catch (NumberFormatException ex) {
			beginHour = "0";
			beginmin = "0";
			endHour = "0";
			endmin = "0";
		}

		Log.e("time", beginHour + " " + beginmin);
		Log.e("time", endHour + " " + endmin);

		timedTime = new DefenceWorkGroup();
		timedTime.setbBeginHour(Byte.parseByte(beginHour));
		timedTime.setbBeginMin(Byte.parseByte(beginmin));
		timedTime.setbEndHour(Byte.parseByte(endHour));
		timedTime.setbEndMin(Byte.parseByte(endmin));

		// The row text is rebuilt from the parsed values with Utils.convertPlanTime, not copied
		// from the raw string.
		ptTimedRecordTime.setModeStatde(1,
				Utils.convertPlanTime(timedTime.getbBeginHour(), timedTime
						.getbBeginMin(), (timedTime.getbEndHour()), (timedTime
						.getbEndMin())));
	}

	private void toCloudService(String vasurl) {
		if (contact != null) {
			// Only the owner can buy. A version that is empty, "0" or "1" is treated as unknown
			// and fetched first, and the device-info branch of mReceiver finishes the flow; a
			// known version goes straight to the buy page.
			if (contact.getAddType() == Contact.ADD_TYPE_OWNER) {
				String ver = contact.cur_version;
				if (TextUtils.isEmpty(ver) || "0".equals(ver) || "1".equals(ver)) {
					// A new loading dialog is made on each attempt and cannot be closed by
					// touching outside it; the device-info reply or the timeout below closes it.
					dialog = new NormalDialog(mContext);
					dialog.showLoadingDialog2();
					dialog.setCanceledOnTouchOutside(false);
					P2PHandler.getInstance().getDeviceVersion(contact.contactId,
							contact.contactPassword, contact.getDeviceIp());
					final Timer timer = new Timer();
					// After 20 * 1000 ms (20 s) the loading dialog is closed, a late device-info
					// reply no longer opens the buy page and a toast is shown, if the fragment
					// still has an activity. TimerTask runs off the main thread, so the UI work is
					// posted through runOnUiThread. The timer's thread ends with its one task.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							timer.cancel();
							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										isClickToStartBtn = false;
										if (dialog != null && dialog.isShowing()) {
											dialog.dismiss();
										}
										if (mContext != null) {
											T.showShort(mContext, R.string.other_was_checking);
										}
									}
								});
							}
						}
					}, 20 * 1000);
				}else {
					toVasServiceBuyPage(vasurl,contact.cur_version);
				}
			} else {
				// Non-owners get an explanation dialog instead, whose button opens the help page
				// in the value-added web activity.
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
				confirmDialog.setTitle(mContext.getResources().getString(
						R.string.vas_no_master));
				confirmDialog.setTxButton(mContext.getResources().getString(
						R.string.vas_show_resolvent));
				confirmDialog.setOnComfirmClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.startActivity(new Intent(mContext, ValueAddedWebActivity.class)
								.putExtra("url",
										AppConfig.Relese.KEY_VALUEADDED_HELE_ADD));
					}
				});
				confirmDialog.show();

			}
		}
	}

	private void toVasServiceBuyPage(String vasurl, String verson) {
		// Collects the current device, the device list and the user's phone, passes them with the
		// url to the web activity, then finishes the host activity; getActivity() must be non-null
		// when this runs.
		String curDeviceInfo = VasGetInfoUtils.getCurDeviceInfo(contact);
		String deviceList = VasGetInfoUtils.getVasDeviceList(mContext);
		String curUserPhone = VasGetInfoUtils.getCurUserPhone(mContext);
		getActivity().startActivity(new Intent(getActivity(), ValueAddedWebActivity.class)
				.putExtra("url",vasurl)
				.putExtra("deviceList",deviceList)
				.putExtra("currentDevice", curDeviceInfo)
				.putExtra("currentTel", curUserPhone));
		getActivity().finish();
	}

}
