package com.landalia.entity;

import java.util.Locale;

/** A daily time span: begin and end hour and minute, as the device keeps them (bytes). */
public class DefenceWorkGroup implements Cloneable {
    private byte bBeginHour;
    private byte bBeginMin;
    private byte bEndHour;
    private byte bEndMin;

    public byte getbBeginHour() {
        return bBeginHour;
    }

    public void setbBeginHour(byte bBeginHour) {
        this.bBeginHour = bBeginHour;
    }

    public byte getbBeginMin() {
        return bBeginMin;
    }

    public void setbBeginMin(byte bBeginMin) {
        this.bBeginMin = bBeginMin;
    }

    public byte getbEndHour() {
        return bEndHour;
    }

    public void setbEndHour(byte bEndHour) {
        this.bEndHour = bEndHour;
    }

    public byte getbEndMin() {
        return bEndMin;
    }

    public void setbEndMin(byte bEndMin) {
        this.bEndMin = bEndMin;
    }

    /** The begin time as "HH:mm". */
    public String getBeginTimeString() {
        return String.format(Locale.US, "%02d:%02d", bBeginHour, bBeginMin);
    }

    /** The end time as "HH:mm". */
    public String getEndTimeString() {
        return String.format(Locale.US, "%02d:%02d", bEndHour, bEndMin);
    }

    /** A copy that can be edited without changing this group. */
    @Override
    public DefenceWorkGroup clone() {
        try {
            return (DefenceWorkGroup) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
