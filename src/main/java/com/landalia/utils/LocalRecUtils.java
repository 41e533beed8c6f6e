/*
 * Builds a LocalRec from a file's path, name and last-modified time, tagged with the given type.
 */
package com.landalia.utils;

import com.landalia.entity.LocalRec;

import java.io.File;

/** Local pictures and recordings as {@link LocalRec}s. */
public class LocalRecUtils {

    public static LocalRec getInfo(File file, LocalRec.Type type) {
        LocalRec rec = new LocalRec();
        rec.path = file.getPath();
        rec.name = file.getName();
        rec.time = file.lastModified();
        rec.type = type;
        return rec;
    }
}
