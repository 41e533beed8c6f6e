package com.message;

import java.io.Serializable;

/**
 * One system message of the active account. {@link #type} tells the kind: 1 is a
 * {@link NotificationMessage}, 2 a {@link ShareMessage}.
 */
public class SysMsgItem implements Serializable {

    /** Row id in the message table, -1 until stored. */
    public long id = -1;
    public int type;
    /** 0 unread, 1 read (handled). */
    public int status;
    /** When the message arrived, in milliseconds. */
    public long time = System.currentTimeMillis();
}
