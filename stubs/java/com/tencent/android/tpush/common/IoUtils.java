// Stand-in for the push SDK's IO helper: closes streams and sockets, ignoring failures.
package com.tencent.android.tpush.common;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
