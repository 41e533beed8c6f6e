/*
 * A settings menu and a fragment container share one screen. replaceFrag hides the menu and puts a
 * page with the contact as its argument in the container. Removing a page leads to a CONTROL_BACK
 * broadcast, and the receiver shows the menu again only if the container is empty. currentFrag is
 * how the back button, the back key and the receiver tell whether a page is showing. The receiver
 * is registered once in onCreate and released in onDestroy through the isRegFilter flag.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.fragment.NetControlFrag;
import com.landalia.fragment.RecordControlFrag;
import com.landalia.utils.T;

/**
 * A device's settings: the menu offers the network and the record settings, and the chosen page
 * is shown in the container in the menu's place. A page that closes (CONTROL_BACK) or asks for it
 * (REPLACE_MAIN_CONTROL) brings the menu back; a refused device password closes the screen.
 */
public class MainControlActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Comes from the "contact" extra. Every page gets it as an argument, and showMain reads its
     * name for the title.
     */
    private Contact contact;
    private TextView tv_setting;
    private View layout_main;
    /**
     * Set only after registering, so onDestroy unregisters only a receiver that was registered.
     */
    private boolean isRegFilter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_control);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        layout_main = findViewById(R.id.layout_main);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.net_control).setOnClickListener(this);
        findViewById(R.id.record_control).setOnClickListener(this);
        // The menu is visible from the start, titled with the device name, until a page is chosen.
        showMain();
        regFilter();
    }

    @Override
    public int getActivityInfo_2() {
        return 38;
    }

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.landalia.cotpro.CONTROL_SETTING_PWD_ERROR");
        filter.addAction("com.landalia.cotpro.CONTROL_BACK");
        filter.addAction("com.landalia.cotpro.REPLACE_MAIN_CONTROL");
        // The three actions come from the pages: a refused password, a page closing, and a request
        // to leave the page.
        registerReceiver(mReceiver, filter);
        isRegFilter = true;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.landalia.cotpro.CONTROL_SETTING_PWD_ERROR")) {
                T.showShort(MainControlActivity.this, R.string.dialog_password_error);
                finish();
            } else if (intent.getAction().equals("com.landalia.cotpro.CONTROL_BACK")) {
                // A page was destroyed: the menu comes back unless another page shows by now.
                if (currentFrag() == null) {
                    showMain();
                }
            } else if (intent.getAction().equals("com.landalia.cotpro.REPLACE_MAIN_CONTROL")) {
                // Only the page is removed here; the menu returns when the resulting CONTROL_BACK
                // arrives and finds the container empty.
                removeFrag();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // The on-screen back goes through onBackPressed, so it behaves exactly like the
                // back key.
                onBackPressed();
                break;
            case R.id.net_control:
                // Each tap builds a fresh page, and it replaces whatever page is in the container.
                replaceFrag(new NetControlFrag(), R.string.network_control);
                break;
            case R.id.record_control:
                replaceFrag(new RecordControlFrag(), R.string.record_control);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While a page shows, back removes it and stays on this screen. Only from the menu does
        // back close the screen.
        if (currentFrag() != null) {
            removeFrag();
        } else {
            finish();
        }
    }

    private Fragment currentFrag() {
        // Null here means no page is showing, which is the menu state every caller tests for.
        return getSupportFragmentManager().findFragmentById(R.id.fragContainer);
    }

    private void replaceFrag(Fragment frag, int title) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact", contact);
        frag.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        // commitAllowingStateLoss commits even after the state has been saved.
        // executePendingTransactions applies it at once, so a CONTROL_BACK from the replaced page
        // finds the new page and keeps the menu hidden.
        fm.beginTransaction().replace(R.id.fragContainer, frag).commitAllowingStateLoss();
        fm.executePendingTransactions();
        // The menu is hidden and the title switches to the page's string, for example
        // network_control.
        layout_main.setVisibility(View.GONE);
        tv_setting.setText(title);
    }

    /** Takes the page away; its CONTROL_BACK then shows the menu. */
    private void removeFrag() {
        Fragment frag = currentFrag();
        if (frag != null) {
            // No executePendingTransactions here, so the page leaves when the fragment manager
            // next runs its transactions.
            getSupportFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
        }
    }

    private void showMain() {
        layout_main.setVisibility(View.VISIBLE);
        tv_setting.setText(contact.contactName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            unregisterReceiver(mReceiver);
            isRegFilter = false;
        }
    }
}
