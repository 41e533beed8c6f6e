/*
 * Shows a device's network mode (type 0 or type 1, which the code marks as Wi-Fi) and the Wi-Fi
 * networks it can see, and lets the user switch the mode, join a network or enter AP mode. Each
 * request goes out through P2PHandler with the contact's id, password and IP, and every answer
 * comes back as a broadcast handled by the single receiver in mReceiver. That receiver updates the
 * radios, the Wi-Fi list and the AP row, and keeps the shared fields current. last_net_type holds
 * the mode the device last confirmed, and the last_modify_* fields hold the last request so it can
 * be resent. The receiver is registered in onCreateView and unregistered in onDestroyView, and the
 * fragment's arguments must carry a serializable "contact".
 */
package com.landalia.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.activity.ApToSettingWifiActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.activity.RadarAddFirstActivity;
import com.landalia.adapter.WifiAdapter;
import com.landalia.cotpro.R;
import com.landalia.data.ApDevice;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.entity.DeviceWifiInfo;
import com.landalia.global.NpcCommon;
import com.landalia.thread.DelayThread;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.MyInputDialog;
import com.landalia.widget.MyListView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.ProgressSmallView;
import com.landalia.widget.PromptDialog2;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;

public class NetControlFrag extends BaseFragment implements View.OnClickListener {
    /**
     * Set by regFilter and cleared in onDestroyView, so the receiver is unregistered only once and
     * only after it was registered.
     */
    private boolean isRegFilter = false;
    private Contact contact;
    LinearLayout net_type_radio;
    RelativeLayout list_wifi_bar, net_type_bar;
    ProgressSmallView progressBar_net_type, progressBar_list_wifi;
    TextView tv_ap_modeChange;
    RadioButton radio_one, radio_two;
    WifiAdapter mAdapter;
    MyListView list;
    RelativeLayout dialog_input_mask, rl_ap_statechange;
    MyInputDialog dialog_input;
    private View line1;
    private View line2;
    /**
     * The device's real contact id. It is the target of every P2P request here and is compared
     * with the ids carried in incoming broadcasts.
     */
    String idOrIp;
    NormalDialog dialog_loading;
    /**
     * The mode the device last confirmed, 0 or 1. It decides which radio changeNetType's cancel
     * button restores and what a failed set rolls back to.
     */
    int last_net_type;
    /**
     * The mode most recently requested. RET_SET_NET_TYPE adopts it on success, and an ACK of 9998
     * resends it.
     */
    int last_modify_net_type;
    /**
     * The name, password and type from the last showModfyWifi submit, kept so an ACK_RET_SET_WIFI
     * of 9998 can resend the same request.
     */
    String last_modify_wifi_name;
    String last_modify_wifi_password;
    int last_modify_wifi_type;
    /**
     * Stays -1 until RET_AP_MODESURPPORT arrives. After that, 0 hides the AP row and 1 shows it.
     */
    private int apSupportResult;
    private String apSupportId;
    /**
     * True only while the device is confirmed in type 1. freshApView keeps the AP row hidden
     * whenever it is false.
     */
    private boolean isWifiState;
    /**
     * The AP-mode confirm dialog. It is also dismissed when RET_SET_AP_MODE arrives or before the
     * radar flow starts.
     */
    ConfirmOrCancelDialog dialog;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before initComponent and regFilter, which both use it. If the
        // arguments lack a "contact", the lines below throw.
        mContext = getActivity();
        Bundle bundle = getArguments();
        contact = (Contact) bundle.getSerializable("contact");
        idOrIp = contact.getRealContactID();
        View view = inflater.inflate(R.layout.fragment_net_control, container, false);
        initComponent(view);
        regFilter();//注册广播
        // The spinner stays visible until RET_GET_NET_TYPE arrives and calls showNetType.
        showProgress_net_type();
        // Starts the load. The mode comes back as RET_GET_NET_TYPE, and delivery problems come
        // back as ACK_RET_GET_NPC_SETTINGS.
        P2PHandler.getInstance().getNpcSettings(idOrIp, contact.contactPassword, contact.getDeviceIp());
        return view;
    }

    public void initComponent(View view) {
        dialog_input_mask = view.findViewById(R.id.dialog_input_mask);
        net_type_bar = view.findViewById(R.id.net_type_bar);
        list_wifi_bar = view.findViewById(R.id.list_wifi_bar);
        rl_ap_statechange = view.findViewById(R.id.rl_ap_statechange);
        net_type_radio = view.findViewById(R.id.net_type_radio);
        tv_ap_modeChange = view.findViewById(R.id.tv_ap_modeChange);
        progressBar_net_type = view.findViewById(R.id.progressBar_net_type);
        progressBar_list_wifi = view.findViewById(R.id.progressBar_list_wifi);
        line1 = view.findViewById(com.hdl.vol.R.id.line1);
        line2 = view.findViewById(R.id.line2);
        list = view.findViewById(R.id.list_wifi);
        mAdapter = new WifiAdapter(mContext, this);
        list.setAdapter(mAdapter);
        radio_one = view.findViewById(R.id.radio_one);
        radio_two = view.findViewById(R.id.radio_two);
        // Both radios and the AP row share this fragment's onClick, which dispatches on the view
        // id.
        radio_one.setOnClickListener(this);
        radio_two.setOnClickListener(this);
        rl_ap_statechange.setOnClickListener(this);
    }

    /**
     * Dispatches on the intent action. RET_* actions carry device results. ACK_* actions carry
     * delivery codes: 9999 is forwarded as CONTROL_SETTING_PWD_ERROR, 9998 resends the request,
     * and 9997 (where handled) restarts by fetching the settings again.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.landalia.cotpro.CLOSE_INPUT_DIALOG")) {
                if (dialog_input != null) {
                    Utils.hindKeyBoard(dialog_input_mask);
                    dialog_input.hide(dialog_input_mask);
                }
            } else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_NET_TYPE")) {
                // A missing extra gives -1, which matches neither branch. The view refresh below
                // still runs, so the radios show with no new selection.
                int type = intent.getIntExtra("type", -1);
                if (type == 0) {
                    last_net_type = type;
                    radio_one.setChecked(true);
                    // The radio for the current mode is made unclickable, so only a tap on the
                    // other mode reaches changeNetType.
                    radio_one.setClickable(false);
                    radio_two.setClickable(true);

                    // In mode 0, only non-NPC contacts fetch a Wi-Fi list. NPC contacts hide the
                    // list section.
                    if (contact.contactType != Contact.TYPE_NPC) {
                        showProgressWiFiList();
                        P2PHandler.getInstance().getWifiList(idOrIp, contact.contactPassword, contact.getDeviceIp());
                    } else {
                        hideWiFiList();
                    }
                    isWifiState = false;
                } else if (type == 1) {
                    last_net_type = type;
                    radio_two.setChecked(true);
                    radio_two.setClickable(false);
                    radio_one.setClickable(true);
                    showProgressWiFiList();
                    P2PHandler.getInstance().getWifiList(idOrIp, contact.contactPassword, contact.getDeviceIp());
                    //当前是wifi模式
                    isWifiState = true;

                }
                // Runs after isWifiState is updated, so the AP row follows the new mode.
                freshApView();
                showNetType();
                setRadioEnable(true);
            } else if (intent.getAction().equals("com.landalia.cotpro.RET_SET_NET_TYPE")) {
                // A result of 0 adopts the requested mode. Any other value, including a missing
                // extra (-1), restores the radios to last_net_type.
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    // last_net_type changes only here and on RET_GET_NET_TYPE, so a failed set
                    // never overwrites it.
                    last_net_type = last_modify_net_type;
                    if (last_modify_net_type == 1) {
                        showProgressWiFiList();
                        P2PHandler.getInstance().getWifiList(idOrIp, contact.contactPassword, contact.getDeviceIp());

                        radio_two.setChecked(true);
                        radio_two.setClickable(false);
                        radio_one.setClickable(true);
                        isWifiState = true;

                    } else {
                        hideWiFiList();
                        radio_one.setChecked(true);
                        radio_one.setClickable(false);
                        radio_two.setClickable(true);
                        isWifiState = false;

                    }

                    T.showShort(mContext, R.string.set_wifi_success);
                } else {
                    // On failure the radios return to the confirmed mode, and the list is fetched
                    // again only if that mode is 1.
                    if (last_net_type == 1) {
                        showProgressWiFiList();
                        P2PHandler.getInstance().getWifiList(idOrIp, contact.contactPassword, contact.getDeviceIp());
                        radio_two.setChecked(true);
                        radio_two.setClickable(false);
                        radio_one.setClickable(true);
                        isWifiState = true;
                    } else {
                        hideWiFiList();
                        radio_one.setChecked(true);
                        radio_one.setClickable(false);
                        radio_two.setClickable(true);
                        isWifiState = false;
                    }
                    T.showShort(mContext, R.string.operator_error);
                }
                freshApView();
                showNetType();
                setRadioEnable(true);
            } else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_WIFI")) {
                // iCurrentId is the device-side index of the current network, and iCount is how
                // many entries the device reported.
                int iCurrentId = intent.getIntExtra("iCurrentId", -1);
                int iCount = intent.getIntExtra("iCount", 0);
                int[] iType = intent.getIntArrayExtra("iType");
                int[] iStrength = intent.getIntArrayExtra("iStrength");
                String[] names = intent.getStringArrayExtra("names");
                wifiList.clear();
                int count = 0;
                // If any array is null, count stays 0 and the adapter receives an empty list.
                if (iType != null && iStrength != null && names != null) {
                    // Clamps to the shortest array and iCount. For example, iCount 5 with names of
                    // length 3 and the other arrays of length 4 gives count 3.
                    count = Math.min(iCount, Math.min(iType.length, Math.min(iStrength.length, names.length)));
                }
                for (int i = 0; i < count; i++) {
                    try {
                        DeviceWifiInfo info = new DeviceWifiInfo(iType[i], iStrength[i], names[i]);
                        // Entries with empty names are dropped, but each entry keeps its original
                        // position i. For example, names {"A","","C"} yields entries with indexes
                        // 0 and 2.
                        if (!TextUtils.isEmpty(info.getWifiName())) {
                            info.setIndex(i);
                            wifiList.add(info);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter receives the same wifiList instance that is cleared on the next
                // RET_GET_WIFI.
                mAdapter.updateData(iCurrentId, wifiList);
                showWiFiList();
                list.setSelection(iCurrentId);

            } else if (intent.getAction().equals("com.landalia.cotpro.RET_SET_WIFI")) {
                // On success the list is fetched again so it reflects the new connection. 20 is
                // reported as a password format error, and any other code as a generic failure.
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    P2PHandler.getInstance().getWifiList(idOrIp, contact.contactPassword, contact.getDeviceIp());
                } else if (result == 20) {
                    T.showShort(mContext, R.string.wifi_pwd_format_error);
                } else {
                    T.showShort(mContext, R.string.operator_error);
                }
            } else if (intent.getAction().equals("com.landalia.cotpro.ACK_RET_GET_NPC_SETTINGS")) {
                int result = intent.getIntExtra("result", -1);
                // The fragment takes no further action on a password error. It only forwards the
                // broadcast.
                if (result == 9999) {
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.landalia.cotpro.CONTROL_SETTING_PWD_ERROR");
                    mContext.sendBroadcast(mIntent);
                } else if (result == 9998) {
                    Log.e("my", "net error resend:get npc settings");
                    // Each 9998 triggers exactly one resend of the same request, so repeated 9998
                    // acks repeat it.
                    P2PHandler.getInstance().getNpcSettings(idOrIp, contact.contactPassword, contact.getDeviceIp());
                }
            } else if (intent.getAction().equals("com.landalia.cotpro.ACK_RET_SET_NET_TYPE")) {
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.landalia.cotpro.CONTROL_SETTING_PWD_ERROR");
                    mContext.sendBroadcast(mIntent);
                } else if (result == 9998) {
                    Log.e("my", "net error resend:set npc settings net type");
                    // Resends only while the loading dialog from changeNetType is still showing.
                    // Once that dialog is gone, 9998 is only logged.
                    if (dialog_loading != null && dialog_loading.isShowing()) {
                        P2PHandler.getInstance().setNetType(idOrIp, contact.contactPassword, last_modify_net_type, contact.getDeviceIp());
                    }
                } else if (result == 9997) {
                    // 9997 closes the loading dialog and restarts from the initial settings query.
                    // The radios are re-enabled, since RET_SET_NET_TYPE may not follow.
                    if (dialog_loading != null) {
                        dialog_loading.dismiss();
                    }
                    hideWiFiList();
                    showProgress_net_type();
                    P2PHandler.getInstance().getNpcSettings(idOrIp, contact.contactPassword, contact.getDeviceIp());
                    setRadioEnable(true);
                }
            } else if (intent.getAction().equals("com.landalia.cotpro.ACK_GET_SET_WIFI")) {
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.landalia.cotpro.CONTROL_SETTING_PWD_ERROR");
                    mContext.sendBroadcast(mIntent);
                } else if (result == 9998) {
                    Log.e("my", "net error resend:get wifi list");
                    P2PHandler.getInstance().getWifiList(idOrIp, contact.contactPassword, contact.getDeviceIp());
                }
            } else if (intent.getAction().equals("com.landalia.cotpro.ACK_RET_SET_WIFI")) {
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.landalia.cotpro.CONTROL_SETTING_PWD_ERROR");
                    mContext.sendBroadcast(mIntent);
                } else if (result == 9998) {
                    Log.e("my", "net error resend:set wifi");
                    if (dialog_loading != null && dialog_loading.isShowing()) {
                        // Uses the stored fields, because the input dialog that held these values
                        // has already been hidden.
                        P2PHandler.getInstance().setWifi(idOrIp, contact.contactPassword, last_modify_wifi_type,
                                last_modify_wifi_name,
                                last_modify_wifi_password, contact.getDeviceIp());
                    }
                } else if (result == 9997) {
                    // Same recovery as the net-type 9997 case, but the radios are not re-enabled
                    // here.
                    if (dialog_loading != null) {
                        dialog_loading.dismiss();
                    }
                    hideWiFiList();
                    showProgress_net_type();
                    P2PHandler.getInstance().getNpcSettings(idOrIp, contact.contactPassword, contact.getDeviceIp());
                }
            } else if (intent.getAction().equals("com.landalia.cotpro.RET_AP_MODESURPPORT")) {
                //拿到按钮显示的状态
                apSupportResult = intent.getIntExtra("result", -1);
                // Stored even when it names another device. freshApView compares it with idOrIp
                // before acting.
                apSupportId = intent.getStringExtra("id");
                if (apSupportId != null && contact != null) {
                    freshApView();
                }
            } else if (intent.getAction().equals("com.landalia.cotpro.RET_GET_AP_IS_WIFI_SETTING")) {
                String contactId = intent.getStringExtra("contactId");
                int option = intent.getIntExtra("option", -1);
                int isSetting = intent.getIntExtra("isSetting", -1);
                // dealApWifiSetting ignores the broadcast unless contactId matches this device.
                dealApWifiSetting(option, isSetting, contactId);
            } else if (intent.getAction().equals("com.landalia.cotpro.ACK_RET_GET_AP_IS_WIFI_SETTING")) {
                String contactId = intent.getStringExtra("contactId");
                int result = intent.getIntExtra("result", -1);
                // Only acks for this device are handled, and 9998 repeats the AP Wi-Fi setting
                // query.
                if (contact.getRealContactID().equals(contactId)) {
                    if (result == 9998) {
                        P2PHandler.getInstance().getApIsWifiSetting(contact.getRealContactID(), contact.contactPassword, contact.getDeviceIp());
                    }
                }
            } else if (intent.getAction().equals("com.landalia.cotpro.RADAR_SET_WIFI_SUCCESS")) {
                // A successful radar Wi-Fi setup closes the hosting activity.
                getActivity().finish();
            } else if (intent.getAction().equals("com.landalia.cotpro.RET_SET_AP_MODE")) {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The AP record is keyed by "GW_AP_" plus the contact id for the active user. A
                // missing record is inserted with mark 0, and an existing one has its mark reset
                // to 0.
                String contactName = "GW_AP_" + contact.contactId;
                ApDevice apDevice = DataManager.findApDeviceByActiveUserAndName(mContext, NpcCommon.mThreeNum, contactName);
                if (apDevice == null) {
                    ApDevice mApDevice = new ApDevice(NpcCommon.mThreeNum, contact.contactId, contactName, 0);
                    DataManager.insertApDevice(mContext, mApDevice);
                }else{
                    apDevice.setApMark(0);
                    DataManager.updateApDevice(mContext, apDevice);
                }
                ((MainControlActivity) mContext).finish();
            }
        }
    };
    /**
     * A single list instance is reused across every RET_GET_WIFI broadcast.
     */
    ArrayList<DeviceWifiInfo> wifiList = new ArrayList<DeviceWifiInfo>();

    /**
     * Each action checked in mReceiver must also be added here, or that branch never runs.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.landalia.cotpro.CLOSE_INPUT_DIALOG");//关闭输入框广播
        filter.addAction("com.landalia.cotpro.ACK_RET_GET_NPC_SETTINGS");
        filter.addAction("com.landalia.cotpro.ACK_RET_SET_NET_TYPE");
        filter.addAction("com.landalia.cotpro.RET_SET_NET_TYPE");
        filter.addAction("com.landalia.cotpro.RET_GET_NET_TYPE");
        filter.addAction("com.landalia.cotpro.ACK_RET_SET_WIFI");
        filter.addAction("com.landalia.cotpro.ACK_GET_SET_WIFI");
        filter.addAction("com.landalia.cotpro.RET_SET_WIFI");
        filter.addAction("com.landalia.cotpro.RET_GET_WIFI");
        filter.addAction("com.landalia.cotpro.RET_SET_AP_MODE");
        filter.addAction("com.landalia.cotpro.RET_AP_MODESURPPORT");
        filter.addAction("com.landalia.cotpro.RET_GET_AP_IS_WIFI_SETTING");
        filter.addAction("com.landalia.cotpro.ACK_RET_GET_AP_IS_WIFI_SETTING");
        filter.addAction("com.landalia.cotpro.RADAR_SET_WIFI_SUCCESS");
        // From API 33 a receiver for app-defined broadcasts must declare its export flag.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        isRegFilter = true;
    }

    /**
     * Acts only when contactId is this device. Option 1 opens either the radar flow or the AP
     * Wi-Fi setting screen, and any other option, including a missing extra (-1), sends setApMode
     * directly.
     */
    private void dealApWifiSetting(int option, int isSetting, String contactId) {
        if (idOrIp.equals(contactId)) {
            if (option == 1) {
                //当前连接的wifi名称
                String connectWifiName = WifiUtils.getInstance().getConnectWifiName();
                // The && order matters: startsWith is reached only after isWifiConnected is true.
                // A connected network whose name lacks "GW_IPC_" starts the radar flow, which
                // sends that network to this device. Otherwise ApToSettingWifiActivity opens with
                // request code 1.
                if (WifiUtils.isWifiConnected(mContext) && !connectWifiName.startsWith("GW_IPC_")) {
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Intent intent = new Intent(mContext, RadarAddFirstActivity.class);
                    intent.putExtra("apWifiName", connectWifiName);
                    intent.putExtra("isSwitchNetWork", true);
                    intent.putExtra("apDeciceid", contact.getRealContactID());
                    intent.putExtra("connectType", 2);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ApToSettingWifiActivity.class);
                    intent.putExtra("contact", contact);
                    intent.putExtra("isSetting", isSetting);
                    // The isSetting value from the broadcast is passed through unchanged.
                    startActivityForResult(intent, 1);
                }
            } else {
                P2PHandler.getInstance().setApMode(contact.getRealContactID(), contact.contactPassword, contact.getDeviceIp());
            }
        }
    }


    /**
     * The row stays hidden until support is known, the reporting id is set and the device is in
     * mode 1. After that, only a report for this device changes it. A report for another id leaves
     * the visibility as it was.
     */
    private void freshApView() {
        if (apSupportResult == -1 || apSupportId == null || !isWifiState) {
            rl_ap_statechange.setVisibility(View.GONE);
        } else {
            if (apSupportId.equals(idOrIp)) {
                if (apSupportResult == 0) {
                    rl_ap_statechange.setVisibility(View.GONE);
                } else if (apSupportResult == 1) {
                    rl_ap_statechange.setVisibility(View.VISIBLE);
                }
                // onClick reads this tag and passes it to dealApStateChange, so the tag is set
                // only once a matching report has been seen.
                rl_ap_statechange.setTag(apSupportResult);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_ap_statechange:
                // The tag holds the apSupportResult that freshApView stored.
                dealApStateChange((Integer) v.getTag());
                break;
            case R.id.radio_one:
                changeNetType(0);
                break;
            case R.id.radio_two:
                changeNetType(1);
                break;
        }
    }

    /**
     * A state of 1 adds the single-mode prompt as the title, and other states keep the default
     * title. Confirming sends setApMode, whose answer arrives as RET_SET_AP_MODE.
     */
    private void dealApStateChange(Integer state) {
        dialog = new ConfirmOrCancelDialog(mContext);
        if (state == 1) {
            dialog.setTitle(R.string.switch_single_mode_prompt);
        }
        dialog.setTextNo(getResources().getString(R.string.cancel));
        dialog.setTextYes(getResources().getString(R.string.confirm));
        dialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                P2PHandler.getInstance().setApMode(contact.getRealContactID(), contact.contactPassword, contact.getDeviceIp());
                // Dismissal does not wait for the result. The RET_SET_AP_MODE branch also
                // dismisses the dialog if it is still showing.
                dialog.dismiss();
            }
        });
        dialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation before switching to the given type. Tapping a radio checks it
     * immediately, so cancel must check the confirmed radio again. OK shows a 12-second loading
     * dialog, sends the request on a DelayThread and disables both radios until a result or the
     * timeout.
     */
    public void changeNetType(final int type) {
        final NormalDialog dialog = new NormalDialog(mContext,
                mContext.getResources().getString(R.string.warning),
                mContext.getResources().getString(R.string.modify_net_warning),
                mContext.getResources().getString(R.string.yes),
                mContext.getResources().getString(R.string.no));

        // If last_net_type is neither 0 nor 1, no cancel listener is set and cancel leaves the
        // tapped radio checked.
        switch (last_net_type) {
            case 0:
                dialog.setOnButtonCancelListener(new NormalDialog.OnButtonCancelListener() {
                    @Override
                    public void onClick() {
                        radio_one.setChecked(true);
                        radio_one.setClickable(false);
                        radio_two.setClickable(true);
                        dialog.dismiss();
                    }
                });
                break;
            case 1:
                dialog.setOnButtonCancelListener(new NormalDialog.OnButtonCancelListener() {
                    @Override
                    public void onClick() {
                        radio_two.setChecked(true);
                        radio_two.setClickable(false);
                        radio_one.setClickable(true);
                        dialog.dismiss();
                    }
                });
                break;
        }

        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {

            @Override
            public void onClick() {
                dialog_loading = new NormalDialog(mContext, mContext.getResources().getString(R.string.loading),
                        "", "", "");
                dialog_loading.setStyle(NormalDialog.STYLE_LOADING);
                // 12 * 1000L gives 12000 ms.
                dialog_loading.setTimeOut(12 * 1000L);
                dialog_loading.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {

                    @Override
                    public void onTimeOut() {
                        setRadioEnable(true);
                        if (type == 0) {
                            radio_one.setChecked(false);
                            radio_two.setChecked(true);
                            showWirdFailDialog();
                        } else {
                            radio_one.setChecked(true);
                            radio_two.setChecked(false);
                            T.showShort(mContext, R.string.operator_error);
                        }
                    }
                });
                dialog_loading.showDialog();

                // A delay of 0 sends at once but off the click handler. last_modify_net_type is
                // set just before the send, so the ack resend and the result handler read the
                // requested type.
                new DelayThread(0, new DelayThread.OnRunListener() {

                    @Override
                    public void run() {
                        last_modify_net_type = type;
                        P2PHandler.getInstance().setNetType(idOrIp, contact.contactPassword, type, contact.getDeviceIp());

                    }
                }).start();
                // The radios are enabled again by RET_GET_NET_TYPE, RET_SET_NET_TYPE, an ACK of
                // 9997 or the timeout.
                setRadioEnable(false);
            }
        });
        dialog.showNormalDialog();
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so a recreated view registers the receiver
        // again.
        if (isRegFilter) {
            mContext.unregisterReceiver(mReceiver);
            isRegFilter = false;
        }
    }

    public void setRadioEnable(boolean enable) {
        if (enable) {
            radio_one.setEnabled(true);
            radio_two.setEnabled(true);
        } else {
            radio_one.setEnabled(false);
            radio_two.setEnabled(false);
        }

    }

    /**
     * line1 is shown and hidden together with the radio group.
     */
    public void showProgress_net_type() {
        progressBar_net_type.setVisibility(View.VISIBLE);
        net_type_radio.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
    }

    public void showNetType() {
        progressBar_net_type.setVisibility(View.GONE);
        net_type_radio.setVisibility(View.VISIBLE);
        line1.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole Wi-Fi section, including its header bar and divider.
     */
    public void hideWiFiList() {
        list_wifi_bar.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
    }

    /**
     * Keeps the section bar visible with a spinner while the list is hidden until RET_GET_WIFI
     * arrives.
     */
    public void showProgressWiFiList() {
        list_wifi_bar.setVisibility(View.VISIBLE);
        progressBar_list_wifi.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
    }

    /**
     * line2 is shown only together with the list itself.
     */
    public void showWiFiList() {
        list_wifi_bar.setVisibility(View.VISIBLE);
        progressBar_list_wifi.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
    }

    /**
     * Type 0 needs no password and sends "0" in its place. Any other type needs a password that is
     * not blank. The values are stored for a possible resend, and a connecting dialog is shown for
     * 3 seconds whatever the outcome.
     */
    public void showModfyWifi(final int type, final String name) {
        dialog_input = new MyInputDialog(mContext);
        dialog_input.setTitle(mContext.getResources().getString(R.string.change_wifi) + "(" + name + ")");
        dialog_input.setBtn1_str(mContext.getResources().getString(R.string.confirm));
        dialog_input.setBtn2_str(mContext.getResources().getString(R.string.cancel));
        dialog_input.setOnButtonOkListener(new MyInputDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
                Utils.hindKeyBoard(dialog_input_mask);
                String password = dialog_input.getInput1Text();
                // For example, type 2 with "   " shows the input prompt and keeps the dialog open,
                // while type 0 with "" goes ahead.
                if (type == 0 || !"".equals(password.trim())) {

                    dialog_input.hide(dialog_input_mask);
                    last_modify_wifi_type = type;
                    last_modify_wifi_name = name;
                    last_modify_wifi_password = password;
                    if (type == 0) {
                        P2PHandler.getInstance().setWifi(idOrIp, contact.contactPassword, type, name, "0", contact.getDeviceIp());
                    } else {
                        // The password is sent as typed, untrimmed, even though the check above
                        // trims it.
                        P2PHandler.getInstance().setWifi(idOrIp, contact.contactPassword, type, name, password, contact.getDeviceIp());
                    }
                    // The runnable below closes the connecting dialog after 3000 ms, independent
                    // of RET_SET_WIFI.
                    if (mContext != null) {
                        initLoadingDialog(mContext);
                        showDialog();
                        handler.postDelayed(runnable, 3000);
                    }
                } else {
                    T.showShort(mContext, R.string.input_wifi_pwd);
                }
            }
        });

        dialog_input.setOnButtonCancelListener(new MyInputDialog.OnButtonCancelListener() {
            @Override
            public void onClick() {
                Utils.hindKeyBoard(dialog_input_mask);
                dialog_input.hide(dialog_input_mask);
            }
        });

        dialog_input.show(dialog_input_mask);
        dialog_input.setInput1HintText(R.string.input_wifi_pwd);
    }

    /**
     * Returns false if no input dialog has been created yet.
     */
    public boolean IsInputDialogShowing() {
        return dialog_input != null ? dialog_input.isShowing() : false;
    }

    /**
     * A Handler built with no arguments uses the looper of the thread that creates the fragment.
     */
    private Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            dismissDialog();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (null != handler) {
            // Drops the pending 3-second dismissal, then closes the dialog directly so none is
            // left open while paused.
            handler.removeCallbacksAndMessages(null);
        }
        dismissDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.hindKeyBoard(dialog_input_mask);
        Intent intent = new Intent();
        intent.setAction("com.landalia.cotpro.CONTROL_BACK");
        // Tells other receivers in the app that this settings screen is closing.
        mContext.sendBroadcast(intent);
    }

    PromptDialog2 wirdFaildialog;

    private void showWirdFailDialog() {

        // Builds a new prompt only if none is showing, so repeated timeouts do not stack dialogs.
        if (null == wirdFaildialog || !wirdFaildialog.isShowing()) {
            String msg = getResources().getString(R.string.operator_error);
            // The two explanation strings are separated by blank lines.
            String message = getResources().getString(R.string.connect_network_cable) + "\n\n"
                    + getResources().getString(R.string.not_support_wire_network) + "\n\n";
            wirdFaildialog = new PromptDialog2(mContext, msg, message);
            wirdFaildialog.setContentGravity(Gravity.CENTER);
            wirdFaildialog.setTitle(msg);
            wirdFaildialog.show();
        }
    }


    private AlertDialog loadingDialog;

    private void initLoadingDialog(Context mContext) {

        // Creates a new message-only dialog on each call and replaces the previous reference. The
        // window's alpha of 0.6 makes the whole dialog partly transparent.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogStyle);
        builder.setMessage(getResources().getString(R.string.device_is_connecting_please_waiting));
        loadingDialog = builder.create();

        Window window = loadingDialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams attributes = window.getAttributes();

        attributes.alpha = 0.6f;
        window.setAttributes(attributes);

    }

    private void showDialog() {
        // Does nothing if the dialog was never built or is already showing.
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissDialog() {
        // Does nothing if the dialog is absent or hidden, so onPause and the runnable can both
        // call it.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
