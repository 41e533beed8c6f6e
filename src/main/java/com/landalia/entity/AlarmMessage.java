package com.landalia.entity;

import java.io.Serializable;

/**
 * An alarm a camera raised: the camera's id, the alarm's type (13: someone rang the doorbell),
 * the camera's type and subtype, and whether its alarm binding may be removed from here.
 */
public class AlarmMessage implements Serializable {
    public static final int TYPE_EXTERNAL = 1;
    public static final int TYPE_MOTION = 2;
    public static final int TYPE_EMERGENCY = 3;
    public static final int TYPE_DOORBELL = 13;

    private final String alarmId;
    private final int alarmType;
    private final int mainType;
    private final int subType;
    private final boolean supportDelete;

    public AlarmMessage(String alarmId, int alarmType, int mainType, int subType, boolean supportDelete) {
        this.alarmId = alarmId;
        this.alarmType = alarmType;
        this.mainType = mainType;
        this.subType = subType;
        this.supportDelete = supportDelete;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public int getMainType() {
        return mainType;
    }

    public int getSubType() {
        return subType;
    }

    public boolean isSupportDelete() {
        return supportDelete;
    }
}
