package com.message;

/**
 * Another user shares a camera with this account. {@link #code} is the answer to the share,
 * {@link #DEFAULT_CODE} while none has come.
 */
public class ShareMessage extends SysMsgItem {

    public static final String DEFAULT_CODE = "-1";

    public String code = DEFAULT_CODE;
    public String userName;
    public String deviceId;
    public String deviceName;

    public ShareMessage(String userName, String deviceId, String deviceName) {
        this.type = 2;
        this.userName = userName;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    public boolean isHandled() {
        return status == 1;
    }
}
