package com.landalia.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A record file on the camera's SD card, read from its name as the camera gives it:
 * {@code disc1/2024-05-01_08:15:00_M(60S).av} (disc, start date and time, record type, length in
 * seconds, or minutes with M). Files sort newest first; two are the same file when their names are.
 */
public class RecordFileName implements Serializable, Comparable<RecordFileName> {
    private final String fileName;
    private long startTime;
    private int length;
    private String date = "";
    private String time = "";
    private String eTime = "";

    public RecordFileName(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
        String name = this.fileName.substring(this.fileName.lastIndexOf('/') + 1);
        try {
            Date start = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).parse(name);
            startTime = start.getTime();
            date = name.substring(0, 10);
            time = name.substring(11, 19);
        } catch (ParseException | IndexOutOfBoundsException e) {
            return;
        }
        int open = name.indexOf('('), close = name.indexOf(')');
        if (open != -1 && close > open + 1) {
            try {
                length = Integer.parseInt(name.substring(open + 1, close - 1));
                if (name.charAt(close - 1) == 'M') {
                    length *= 60;
                }
            } catch (NumberFormatException e) {
                length = 0;
            }
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date end = new Date(startTime + length * 1000L);
        // a file that runs past midnight ends, for its day, at the day's last second
        eTime = day.format(end).equals(date) ? new SimpleDateFormat("HH:mm:ss", Locale.US).format(end) : "23:59:59";
    }

    /** The name as the camera gave it (the playback request takes it back). */
    public String getFileName() {
        return fileName;
    }

    /** When recording began, in ms (0 when the name has no time). */
    public long getStartTime() {
        return startTime;
    }

    /** The day it began, yyyy-MM-dd. */
    public String getDate() {
        return date;
    }

    /** The time of day it began, HH:mm:ss. */
    public String getTime() {
        return time;
    }

    /** The time of day it ended, HH:mm:ss. */
    public String geteTime() {
        return eTime;
    }

    /** Length in seconds. */
    public int getLength() {
        return length;
    }

    @Override
    public int compareTo(RecordFileName other) {
        if (startTime != other.startTime) {
            return startTime > other.startTime ? -1 : 1;
        }
        return fileName.compareTo(other.fileName);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecordFileName && ((RecordFileName) o).fileName.equals(fileName);
    }

    @Override
    public int hashCode() {
        return fileName.hashCode();
    }
}
