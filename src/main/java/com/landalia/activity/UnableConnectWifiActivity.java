/*
 * Hosts one of two fragments in fragContainer for a device Wi-Fi connection step and finishes
 * itself when the add-device flow reports success, failure or exit. onCreate reads connectType
 * (default 1), isSwitchSingle and apDeviceNetwork from the intent, binds the title views, shows
 * UnableConnectWifiFrag (fragType 0) and then registers the receiver. A
 * REPLACE_MANUAL_CONNECT_WIFI broadcast swaps in ManualConnectWifiFrag, and the other four
 * registered actions finish the activity. Both fragments get the same kind of arguments bundle
 * from initFrag, and the title changes with the fragment shown.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.entity.ApDeviceNetwork;
import com.landalia.fragment.ManualConnectWifiFrag;
import com.landalia.fragment.UnableConnectWifiFrag;

public class UnableConnectWifiActivity extends BaseActivity implements View.OnClickListener {


    private ApDeviceNetwork apDeviceNetwork;
    private ImageView back_btn;
    private TextView tv_title;
    private UnableConnectWifiFrag unableConnectWifiFrag;
    private ManualConnectWifiFrag manualConnectWifiFrag;
    /**
     * The type last passed to initFrag: 0 means UnableConnectWifiFrag, and any other value means
     * ManualConnectWifiFrag.
     */
    int fragType = 0;
    /**
     * Guards unregisterReceiver in onDestroy and is cleared there, so the receiver is unregistered
     * at most once.
     */
    boolean isRegFilter = false;
    int connectType;
    boolean isSwitchSingle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unable_connect_wifi);
        // Without the extra, connectType is 1, and that value is what both fragments receive.
        connectType = getIntent().getIntExtra("connectType", 1);
        isSwitchSingle = getIntent().getBooleanExtra("isSwitchSingle", false);
        apDeviceNetwork = (ApDeviceNetwork) getIntent().getSerializableExtra("apDeviceNetwork");
        initUI();
        // Must come after initUI, because both replace methods set tv_title.
        initFrag(fragType);
        regFliter();
    }

    @Override
    public int getActivityInfo_2() {
        return 126;
    }

    public void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(UnableConnectWifiActivity.this);
    }

    public void regFliter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.landalia.cotpro.REPLACE_MANUAL_CONNECT_WIFI");
        filter.addAction("com.landalia.cotpro.ADD_CONTACT_SUCCESS");
        filter.addAction("com.landalia.cotpro.RADAR_SET_WIFI_SUCCESS");
        filter.addAction("com.landalia.cotpro.EXIT_ADD_DEVICE");
        filter.addAction("com.landalia.cotpro.RADAR_SET_WIFI_FAILED");
        registerReceiver(br, filter);
        isRegFilter = true;
    }

    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.landalia.cotpro.REPLACE_MANUAL_CONNECT_WIFI")) {
                // Only this action keeps the activity open; it switches the container to the
                // manual-connection fragment.
                initFrag(1);
            } else if (intent.getAction().equals("com.landalia.cotpro.ADD_CONTACT_SUCCESS")) {
                // Success, radar success, radar failure and exit all close this screen the same
                // way.
                finish();
            } else if (intent.getAction().equals("com.landalia.cotpro.RADAR_SET_WIFI_SUCCESS")) {
                finish();
            } else if (intent.getAction().equals("com.landalia.cotpro.EXIT_ADD_DEVICE")) {
                finish();
            } else if (intent.getAction().equals("com.landalia.cotpro.RADAR_SET_WIFI_FAILED")) {
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    public void initFrag(int type) {
        fragType = type;
        // A new bundle is built on every call, but it only reaches a fragment the first time that
        // fragment is created; later calls reuse the instance with its first arguments.
        Bundle bundle = new Bundle();
        bundle.putSerializable("apDeviceNetwork", apDeviceNetwork);
        bundle.putInt("connectType", connectType);
        bundle.putBoolean("isSwitchSingle", isSwitchSingle);
        if (type == 0) {
            replaceUnableConnectWifiFrag(bundle);
        } else {
            replaceManualConnectWifiFrag(bundle);
        }
    }

    public void replaceUnableConnectWifiFrag(Bundle bundle) {
        tv_title.setText(getResources().getString(R.string.connecting_to));
        // Created once and reused, so switching back shows the same fragment instance.
        if (unableConnectWifiFrag == null) {
            unableConnectWifiFrag = new UnableConnectWifiFrag();
            unableConnectWifiFrag.setArguments(bundle);
        }
        replaceFragment(R.id.fragContainer, unableConnectWifiFrag, "unableConnectWifiFrag");
    }

    public void replaceManualConnectWifiFrag(Bundle bundle) {
        tv_title.setText(getResources().getString(R.string.second_step_connect_network));
        if (manualConnectWifiFrag == null) {
            manualConnectWifiFrag = new ManualConnectWifiFrag();
            manualConnectWifiFrag.setArguments(bundle);
        }
        replaceFragment(R.id.fragContainer, manualConnectWifiFrag, "manualConnectWifiFrag");
    }

    /**
     * executePendingTransactions runs the replace at once instead of queueing it. Any exception,
     * such as the IllegalStateException that commit throws once the activity state has been saved,
     * is printed and the swap is dropped.
     */
    public void replaceFragment(int containerViewId, Fragment fragment, String tag) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(containerViewId, fragment, tag);
            ft.commit();
            fm.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            unregisterReceiver(br);
            // Cleared after unregistering so a second pass cannot unregister the receiver again.
            isRegFilter = false;
        }
    }
}
