package com.landalia.entity;

import java.io.Serializable;

/**
 * One white-light schedule of the camera: at hour:min the light turns on (scheduleON 1) or off
 * (0), when the schedule is enabled (scheduleON_EN 1). index is the camera's number for it.
 * Schedules are ordered by their time of day.
 */
public class WhiteLightScheduleInfo implements Comparable<WhiteLightScheduleInfo>, Serializable {
    private static final long serialVersionUID = 1L;

    private int hour;
    private int min;
    private int scheduleON;
    private int scheduleON_EN;
    private int index;

    public WhiteLightScheduleInfo(int hour, int min, int scheduleON, int scheduleON_EN, int index) {
        this.hour = hour;
        this.min = min;
        this.scheduleON = scheduleON;
        this.scheduleON_EN = scheduleON_EN;
        this.index = index;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getScheduleON() {
        return scheduleON;
    }

    public void setScheduleON(int scheduleON) {
        this.scheduleON = scheduleON;
    }

    public int getScheduleON_EN() {
        return scheduleON_EN;
    }

    public void setScheduleON_EN(int scheduleON_EN) {
        this.scheduleON_EN = scheduleON_EN;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int compareTo(WhiteLightScheduleInfo another) {
        return (hour * 60 + min) - (another.hour * 60 + another.min);
    }
}
