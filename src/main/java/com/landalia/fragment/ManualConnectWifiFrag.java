/*
 * Shows the hint for joining a device's hotspot by hand and sends the user to the system Wi-Fi
 * settings. onCreateView inflates the layout, makes this fragment the button's click listener, and
 * then fills both texts from the fragment's arguments through showNetwork. The arguments must be
 * set before the view is created, because showNetwork reads them directly.
 */
package com.landalia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.entity.ApDeviceNetwork;

/**
 * The manual step of connecting a device: the phone joins the device's hotspot from the system's
 * Wi-Fi settings. connectType 2 changes an added device's network (1 adds a device);
 * isSwitchSingle means the device is switched to its own hotspot (single AP mode).
 */
public class ManualConnectWifiFrag extends BaseFragment implements View.OnClickListener {

    private TextView tv_manual_hint, tv_ap_pwd;
    private Button bt_go_wifi_setting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manual_connect_wifi, container, false);
        tv_manual_hint = (TextView) view.findViewById(R.id.tv_manual_hint);
        tv_ap_pwd = (TextView) view.findViewById(R.id.tv_ap_pwd);
        bt_go_wifi_setting = (Button) view.findViewById(R.id.bt_go_wifi_setting);
        bt_go_wifi_setting.setOnClickListener(this);
        showNetwork(getArguments());
        return view;
    }

    private void showNetwork(Bundle args) {
        ApDeviceNetwork net = (ApDeviceNetwork) args.getSerializable("apDeviceNetwork");
        int hint = R.string.wifi_manual_hint_add;
        // isSwitchSingle takes priority over connectType: isSwitchSingle true with connectType 2
        // still gives the single hint. A missing connectType defaults to 1, which gives the add
        // hint.
        if (args.getBoolean("isSwitchSingle", false)) {
            hint = R.string.wifi_manual_hint_single;
        } else if (args.getInt("connectType", 1) == 2) {
            hint = R.string.wifi_manual_hint_switch;
        }
        // With no network in the arguments, both format values become "", so the hint string still
        // formats.
        String deviceId = net == null ? "" : net.deviceId;
        String apName = net == null ? "" : net.apWifiName;
        tv_manual_hint.setText(getString(hint, deviceId, apName));
        // The password line is hidden when there is no network or its password is empty; otherwise
        // it shows the password.
        if (net == null || TextUtils.isEmpty(net.apWifiPwd)) {
            tv_ap_pwd.setVisibility(View.GONE);
        } else {
            tv_ap_pwd.setText(getString(R.string.wifi_ap_pwd, net.apWifiPwd));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_go_wifi_setting) {
            // Opens the system Wi-Fi settings so the user can join the hotspot; the fragment gets
            // no result back.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }
}
