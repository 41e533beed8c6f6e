/*
 * Binds rows straight from SysMsgManager's message list; positions and item count both come from
 * that list. A ShareMessage row shows the sharing user and device name, and any other message
 * shows its title and content. Every row shows the time and an unread dot. Clicks and long clicks
 * are passed, with the message, to the listener set through setOnItemClickListener.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.message.NotificationMessage;
import com.message.ShareMessage;
import com.message.SysMsgItem;
import com.message.SysMsgManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of the system message list, read from {@link SysMsgManager} each time they are drawn.
 */
public class SysMsgAdapter extends RecyclerView.Adapter<SysMsgAdapter.Holder> {

    /**
     * Implemented by the screen that owns the list. It receives the tapped view and its message
     * for a tap or a long press.
     */
    public interface onItemClickListener {
        void onItemClick(View view, SysMsgItem msg);

        void onItemLongClick(View view, SysMsgItem msg);
    }

    private final Context context;
    private onItemClickListener listener;

    public SysMsgAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_sys_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The list is read at bind time and not copied here, so changes to it must be followed by
        // a notify call to keep rows and count in step.
        final SysMsgItem msg = SysMsgManager.getInstance().getMessages().get(position);
        // Any message that is not a ShareMessage is cast to NotificationMessage.
        if (msg instanceof ShareMessage) {
            ShareMessage s = (ShareMessage) msg;
            // The share_a_camera_to_you string is formatted with the sharing user's name.
            holder.title.setText(String.format(context.getString(R.string.share_a_camera_to_you), s.userName));
            holder.content.setText(s.deviceName);
        } else {
            NotificationMessage n = (NotificationMessage) msg;
            holder.title.setText(n.title);
            holder.content.setText(n.content);
        }
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(msg.time)));
        // Status 0 shows the unread dot. INVISIBLE keeps the dot's space, so rows line up either
        // way.
        holder.unread.setVisibility(msg.status == 0 ? View.VISIBLE : View.INVISIBLE);
        // The listeners are bound again on every bind, each capturing that row's current message.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (listener != null) {
                    listener.onItemClick(v, msg);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, msg);
                }
                // Returning true consumes the long press, so it does not also count as a tap.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counted from the same list onBindViewHolder reads, so the two stay consistent.
        return SysMsgManager.getInstance().getMessages().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, content, time;
        final View unread;

        Holder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.tv_title);
            content = (TextView) v.findViewById(R.id.tv_content);
            time = (TextView) v.findViewById(R.id.tv_time);
            unread = v.findViewById(R.id.v_unread);
        }
    }
}
