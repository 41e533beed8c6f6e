package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.entity.RecordFileName;

import java.util.ArrayList;
import java.util.Date;

/** The camera's record files, one row each: day, time and length. */
public class RecordAdapter extends BaseAdapter {
    /** Start of the time span the list shows; loading more asks from it up to the last file. */
    public static Date startTime;
    private final Context context;
    private ArrayList<RecordFileName> list;

    public RecordAdapter(Context context, ArrayList<RecordFileName> list) {
        this.context = context;
        this.list = list;
    }

    public static void setStartTime(Date time) {
        startTime = time;
    }

    public ArrayList<RecordFileName> getList() {
        return list;
    }

    public void setList(ArrayList<RecordFileName> list) {
        this.list = list;
    }

    /** The last (oldest) file shown, or null when the list is empty. */
    public RecordFileName getLastItem() {
        return list.isEmpty() ? null : list.get(list.size() - 1);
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_record_item, parent, false);
        }
        RecordFileName file = list.get(position);
        ((TextView) convertView.findViewById(R.id.tx_record_time)).setText(file.getDate() + " " + file.getTime());
        ((TextView) convertView.findViewById(R.id.tx_record_length)).setText(
                context.getString(R.string.record_length, file.getLength()));
        return convertView;
    }
}
