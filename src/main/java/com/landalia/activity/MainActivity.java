/*
 * Builds the camera list from FList when the screen is created and again on each
 * ACTION_REFRESH_CONTACTS broadcast, and keeps list rows and contacts in the same order. Once the
 * first list is loaded, onCreate asks P2PHandler for the status of those ids. A tap on a row turns
 * that row's contact into a live-view intent. The receiver is registered in onCreate and
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.MonitorActivity;
import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.Utils;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the account's cameras, name and id, reloaded when the contacts change (their
 * online state asked from the P2P network); a tap opens the camera's live view.
 */
public class MainActivity extends BaseActivity {
    public static final String ACTION_REFRESH_CONTACTS = "com.landalia.cotpro.refresh.contants";
    private ListView lv_contacts;
    private TextView tv_empty;
    private List<Contact> contacts = new ArrayList<Contact>();
    private ArrayAdapter<String> adapter;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public int getActivityInfo_2() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        lv_contacts = (ListView) findViewById(R.id.lv_contacts);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // tv_empty shows in place of the list whenever the adapter has no rows.
        lv_contacts.setEmptyView(tv_empty);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_contacts.setAdapter(adapter);
        lv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes contacts directly because refresh adds one row per contact,
                // in list order.
                openMonitor(contacts.get(position));
            }
        });
        // This must run after the adapter exists, because refresh clears it. It must also run
        // before the ids are gathered, so the status query covers the loaded contacts.
        refresh();
        registerReceiver(receiver, new IntentFilter(ACTION_REFRESH_CONTACTS));
        // Only the ids loaded at this point are queried. A later refresh reloads names but sends
        // no new status query.
        String[] ids = new String[contacts.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = contacts.get(i).contactId;
        }
        P2PHandler.getInstance().getFriendStatus(ids);
    }

    /** The live view of the camera: the focus-zoom or panorama one where the camera is such. */
    private void openMonitor(Contact contact) {
        Intent intent = new Intent(this, Utils.isHXSTDevice(contact) ? ChangeFocusZoomActivity.class
                : MonitorActivity.class);
        IntentUtils.getInstance().changeMoniterIntent(this, contact, intent);
        // This is put after IntentUtils has filled the intent, so this value replaces any
        // connectType extra set there.
        intent.putExtra("connectType", 0);
        startActivity(intent);
    }

    private void refresh() {
        // The whole field is replaced, so row positions stay in step with the list the click
        // handler reads.
        contacts = FList.getInstance().list();
        // Clearing first keeps rows from piling up on repeated refreshes. For example, name "Door"
        // and id "1234" give the row "Door (1234)".
        adapter.clear();
        for (Contact c : contacts) {
            adapter.add(c.contactName + " (" + c.contactId + ")");
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
