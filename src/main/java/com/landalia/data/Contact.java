package com.landalia.data;

import com.landalia.utils.Utils;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * A camera of the active account. The abilities the camera reports ({@link #functions},
 * {@link #shakeHead}) and the rights its owner gave ({@link #permission}) drive the screens.
 */
public class Contact implements Serializable {
    /** contactType values. */
    public static final int TYPE_NPC = 2;
    public static final int TYPE_DOORBELL = 5;
    public static final int TYPE_IPC = 7;
    public static final int TYPE_SMART_HOME = 8;
    /** subType values of the panorama (fisheye) cameras. */
    public static final int SUBTYPE_PANORAMA_360 = 16;
    public static final int SUBTYPE_PANORAMA_720 = 17;
    /** addType: 0 unknown (not bound), 1 the account owns it, 2 shared with the account. */
    public static final int ADD_TYPE_OWNER = 1;
    public static final int ADD_TYPE_VISITOR = 2;
    /** Permission bit 0 tells whether the owner manages the visitors' rights at all. */
    public static final int PERMISSION_MANAGE = 0;
    /** Permission bit of watching the live video. */
    public static final int PERMISSION_MONITOR = 4;
    /** Function bit of a camera with a focus-zoom lens (opened in its own live view). */
    public static final int FUNCTION_FOCUS_ZOOM = 9;

    public String activeUser = "";
    public String contactId = "";
    public String contactName = "";
    public String contactPassword = "";
    public String userPassword = "";
    public int contactType = TYPE_IPC;
    public int subType;
    public int onLineState;
    public int defenceState;
    public int messageCount;
    public int mode;
    public int videow;
    public int videoh;
    public int fishPos;
    public String cur_version = "";
    public InetAddress ipadressAddress;
    public int addType = ADD_TYPE_OWNER;
    public int permission;
    public String modifyTime = "";
    /** Bit n set: the camera supports function n (see isSupportFunction). */
    public long functions;
    public boolean shakeHead;

    public String getContactId() {
        return contactId;
    }

    /** The id that device requests go to: the device id itself. */
    public String getRealContactID() {
        return contactId;
    }

    /** The password as the device requests take it (the encrypted form). */
    public String getPassword() {
        return contactPassword;
    }

    /** The device's LAN address as an int (0 when it has none). */
    public int getDeviceIp() {
        return Utils.ipToIntValue(ipadressAddress);
    }

    /** The last part of the LAN address, under which a LAN call finds the device ("" without one). */
    public String getIpMark() {
        if (ipadressAddress == null) {
            return "";
        }
        return String.valueOf(ipadressAddress.getAddress()[3] & 0xff);
    }

    /** The id to connect to: the LAN mark when the device is on the LAN, else the device id. */
    public String getIpContactId() {
        String mark = getIpMark();
        return mark.length() > 0 ? mark : contactId;
    }

    public int getAddType() {
        return addType;
    }

    public int getSubType() {
        return subType;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public boolean hasPermission(int index) {
        return (permission >> index & 1) == 1;
    }

    /** Whether the owner manages what visitors may do; without it a visitor may do everything. */
    public boolean isStartPermissionManage() {
        return hasPermission(PERMISSION_MANAGE);
    }

    public boolean isCanMonitor() {
        return addType != ADD_TYPE_VISITOR || !isStartPermissionManage() || hasPermission(PERMISSION_MONITOR);
    }

    public boolean isPanorama() {
        return subType == SUBTYPE_PANORAMA_360 || subType == SUBTYPE_PANORAMA_720;
    }

    /** The 360-degree panorama camera (four views, gyroscope). */
    public boolean is360Panorama() {
        return subType == SUBTYPE_PANORAMA_360;
    }

    /** The other panorama camera, the 180-degree one (fisheye view, auto cruise). */
    public boolean is180Panorama() {
        return isPanorama() && !is360Panorama();
    }

    public boolean isSmartHomeContatct() {
        return contactType == TYPE_SMART_HOME;
    }

    public boolean isSupportFunction(int index) {
        return (functions >> index & 1) == 1;
    }

    public boolean isSupportShakeHead() {
        return shakeHead;
    }
}
