/*
 * Keeps its own copy of the device's Wi-Fi list and the index of the network the device is on;
 * updateData replaces both and redraws. Each row is a LinearLayout built in code, with the name on
 * the left and a state on the right. A tap passes the network's type and name to
 * NetControlFrag.showModfyWifi.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.entity.DeviceWifiInfo;
import com.landalia.fragment.NetControlFrag;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks a device sees: each row shows the name and whether the device is on it
 * (its index is the current one), else whether it is open or secured. A tap on a row asks the
 * fragment to change the device's Wi-Fi to it.
 */
public class WifiAdapter extends BaseAdapter {
    private final Context context;
    private final NetControlFrag frag;
    /**
     * A list owned by the adapter; it is only ever cleared and refilled.
     */
    private final List<DeviceWifiInfo> list = new ArrayList<DeviceWifiInfo>();
    /**
     * -1 until the first updateData, so until then no row shows as connected unless a network has
     * index -1.
     */
    private int iCurrentId = -1;

    public WifiAdapter(Context context, NetControlFrag frag) {
        this.context = context;
        this.frag = frag;
    }

    public void updateData(int iCurrentId, ArrayList<DeviceWifiInfo> list) {
        this.iCurrentId = iCurrentId;
        this.list.clear();
        // The entries are copied in, so later changes to the caller's list are not seen until the
        // next updateData.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is the row built below, with the name as child 0 and the state as child
        // 1.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            // 12 dp turned into pixels; at density 2.0 that is 24 px on each side.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setPadding(pad, pad, pad, pad);
            TextView name = new TextView(context);
            // Zero width with weight 1 lets the name take the free space and pushes the state text
            // to the right end.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new TextView(context));
        }
        final DeviceWifiInfo info = list.get(position);
        ((TextView) row.getChildAt(0)).setText(info.getWifiName());
        // A match with the current index wins over the type. Otherwise type 0 shows as open and
        // any other type as secured.
        int state = info.getIndex() == iCurrentId ? R.string.wifi_connected
                : info.getType() == 0 ? R.string.wifi_open : R.string.wifi_secured;
        ((TextView) row.getChildAt(1)).setText(state);
        // The listener is replaced on every getView, so a recycled row acts on the network it now
        // shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment receives only the type and the name.
                frag.showModfyWifi(info.getType(), info.getWifiName());
            }
        });
        return row;
    }
}
