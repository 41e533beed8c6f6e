/*
 * Shows WhiteLightScheduleInfo entries from a list the caller owns. showView turns each one into a
 * time, an on/off action and a switch mode. onBindViewHolder sets three listeners per row, for the
 * row tap, the row long press and the switch tap. Each passes the holder's position at the moment
 * of the click to the OnItemClickListener given through setOnItemClickLinstener.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.entity.WhiteLightScheduleInfo;
import com.landalia.widget.SwitchView;

import java.util.ArrayList;
import java.util.Locale;

/** The white-light schedules, one row each: time, turn on or off, and a switch for enabled. */
public class WhiteLightAdapter extends RecyclerView.Adapter<WhiteLightAdapter.ViewHolder> {

    /** A row's click, its switch's click and its long click. */
    public interface OnItemClickListener {
        void onItemClick(int position);

        /**
         * The holder is passed so the receiver can redraw the row, for example through showView.
         */
        void onClick(ViewHolder holder, View view, int position);

        void onLongClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_action;
        SwitchView sv_enable;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_whitelight_time);
            tv_action = (TextView) itemView.findViewById(R.id.tv_whitelight_action);
            sv_enable = (SwitchView) itemView.findViewById(R.id.sv_whitelight_enable);
        }
    }

    private Context mContext;
    /**
     * The caller's list is kept as it is, not copied, so changes to it need a notify call.
     */
    private ArrayList<WhiteLightScheduleInfo> arrays;
    private OnItemClickListener listener;

    public WhiteLightAdapter(Context context, ArrayList<WhiteLightScheduleInfo> arrays) {
        this.mContext = context;
        this.arrays = arrays;
    }

    public void setOnItemClickLinstener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_white_light, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The row is filled before its listeners are replaced.
        showView(holder, arrays.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at click time, so a row that has moved reports
                    // where it is now. It is RecyclerView.NO_POSITION while the row is being
                    // removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so no row tap follows it.
                return true;
            }
        });
        // The switch has its own listener, so tapping it does not count as a row tap.
        holder.sv_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(holder, v, holder.getAdapterPosition());
                }
            }
        });
    }

    /** Shows a schedule in its row: the switch is on (mode 1) while it is enabled, else off. */
    public void showView(ViewHolder holder, WhiteLightScheduleInfo info) {
        // Hours and minutes are zero-padded, so hour 7 and minute 5 show as "07:05". Locale.US
        // keeps the digits ASCII.
        holder.tv_time.setText(String.format(Locale.US, "%02d:%02d", info.getHour(), info.getMin()));
        // Only scheduleON 1 shows the turn-on text; any other value shows turn-off.
        holder.tv_action.setText(info.getScheduleON() == 1 ? R.string.whitelight_turn_on : R.string.whitelight_turn_off);
        // Any enable value other than 1, such as 0, gives mode 2.
        holder.sv_enable.setModeStatde(info.getScheduleON_EN() == 1 ? 1 : 2);
    }

    @Override
    public int getItemCount() {
        return arrays.size();
    }
}
