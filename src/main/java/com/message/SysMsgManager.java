package com.message;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.landalia.data.DataManager;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.libhttp.entity.SystemMessageResult;
import com.libhttp.http.HttpMethods;
import com.libhttp.subscribers.SubscriberListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The active account's system messages, newest first, kept in DataManager's table sys_msg.
 * Every change of the list is announced with {@link #RET_REFRESH_SYSTEM_MESSAGE}. The messages come
 * from the cloud ({@link #receive}).
 */
public class SysMsgManager {

    public static final String RET_REFRESH_SYSTEM_MESSAGE = "com.landalia.cotpro.RET_REFRESH_SYSTEM_MESSAGE";
    private static final String TABLE = "sys_msg";
    private static SysMsgManager manager;

    private final Context context;
    private List<SysMsgItem> messages;
    private String owner;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable receiveAgain = new Runnable() {
        @Override
        public void run() {
            receive();
        }
    };

    private SysMsgManager(Context context) {
        this.context = context;
    }

    public static synchronized SysMsgManager getInstance() {
        if (manager == null || manager.context != MyApp.app) {
            manager = new SysMsgManager(MyApp.app);
        }
        return manager;
    }

    private static String activeUser() {
        return NpcCommon.mThreeNum == null ? "" : NpcCommon.mThreeNum;
    }

    /** The active account's messages, newest first; loaded again when the account changes. */
    public synchronized List<SysMsgItem> getMessages() {
        String user = activeUser();
        if (messages == null || !user.equals(owner)) {
            owner = user;
            messages = new ArrayList<>();
            Cursor c = DataManager.db(context).query(TABLE, null, "activeUser=?",
                    new String[]{user}, null, null, "time DESC, id DESC");
            try {
                while (c.moveToNext()) {
                    messages.add(fromRow(c));
                }
            } finally {
                c.close();
            }
        }
        return messages;
    }

    /** Stores a message that has arrived for the active account. */
    public synchronized void addMessage(SysMsgItem msg) {
        List<SysMsgItem> list = getMessages();
        ContentValues v = values(msg);
        v.put("activeUser", owner);
        v.put("type", msg.type);
        v.put("time", msg.time);
        msg.id = DataManager.db(context).insert(TABLE, null, v);
        int i = 0;
        while (i < list.size() && list.get(i).time > msg.time) {
            i++;
        }
        list.add(i, msg);
        refresh();
    }

    /** Stores a changed message; a copy (a message handed to another screen) replaces the listed one. */
    public synchronized void updateMessage(SysMsgItem msg) {
        DataManager.db(context).update(TABLE, values(msg), "id=?",
                new String[]{String.valueOf(msg.id)});
        List<SysMsgItem> list = getMessages();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == msg.id) {
                list.set(i, msg);
            }
        }
        refresh();
    }

    public synchronized void deleteMessage(SysMsgItem msg) {
        DataManager.db(context).delete(TABLE, "id=?", new String[]{String.valueOf(msg.id)});
        getMessages().remove(msg);
        refresh();
    }

    private void refresh() {
        context.sendBroadcast(new Intent(RET_REFRESH_SYSTEM_MESSAGE));
    }

    private static ContentValues values(SysMsgItem msg) {
        ContentValues v = new ContentValues();
        v.put("status", msg.status);
        if (msg instanceof NotificationMessage) {
            NotificationMessage n = (NotificationMessage) msg;
            v.put("title", n.title);
            v.put("content", n.content);
            v.put("url", n.url);
            v.put("category", n.getCategory());
        } else if (msg instanceof ShareMessage) {
            ShareMessage s = (ShareMessage) msg;
            v.put("code", s.code);
            v.put("userName", s.userName);
            v.put("deviceId", s.deviceId);
            v.put("deviceName", s.deviceName);
        }
        return v;
    }

    private static SysMsgItem fromRow(Cursor c) {
        SysMsgItem msg;
        if (c.getInt(c.getColumnIndexOrThrow("type")) == 2) {
            ShareMessage s = new ShareMessage(str(c, "userName"), str(c, "deviceId"), str(c, "deviceName"));
            s.code = str(c, "code");
            msg = s;
        } else {
            msg = new NotificationMessage(str(c, "title"), str(c, "content"), str(c, "category"), str(c, "url"));
        }
        msg.id = c.getLong(c.getColumnIndexOrThrow("id"));
        msg.status = c.getInt(c.getColumnIndexOrThrow("status"));
        msg.time = c.getLong(c.getColumnIndexOrThrow("time"));
        return msg;
    }

    private static String str(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    /**
     * Asks the cloud for the system messages it sent after the newest one the active account has
     * received, stores them, and asks again a minute later. A deleted message is not received again.
     */
    public void receive() {
        handler.removeCallbacks(receiveAgain);
        handler.postDelayed(receiveAgain, 60 * 1000L);
        final String user = activeUser();
        HttpMethods.getInstance().getSystemMessage(received(user), new SubscriberListener<SystemMessageResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(SystemMessageResult result) {
                // An answer for an account no longer active, or one that an earlier answer
                // already stored, adds nothing.
                long last = received(user), newest = last;
                for (SystemMessageResult.SystemMessage m : result.getMessages()) {
                    if (m.time > last && user.equals(activeUser())) {
                        SysMsgItem msg = m.type == 2 ? new ShareMessage(m.userName, m.deviceId, m.deviceName)
                                : new NotificationMessage(m.title, m.content, m.category, m.url);
                        msg.time = m.time;
                        addMessage(msg);
                        newest = Math.max(newest, m.time);
                    }
                }
                context.getSharedPreferences(TABLE, Context.MODE_PRIVATE).edit()
                        .putLong("received_" + user, newest).apply();
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
            }
        });
    }

    /** The time of the newest message the account has received from the cloud, 0 before any. */
    private long received(String user) {
        return context.getSharedPreferences(TABLE, Context.MODE_PRIVATE).getLong("received_" + user, 0);
    }
}
