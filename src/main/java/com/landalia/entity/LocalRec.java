package com.landalia.entity;

import java.io.Serializable;

/** A picture or recording kept on the phone: its file, name, time and kind. */
public class LocalRec implements Serializable {
    public enum Type {
        TypeImage
    }

    public String path;
    public String name;
    /** Last change of the file, milliseconds. */
    public long time;
    public Type type;
}
