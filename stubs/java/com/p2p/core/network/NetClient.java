package com.p2p.core.network;

import com.p2p.core.update.UpdateCheckState;

/** Stands in for the P2P SDK's cloud client; the cloud itself is the com.libhttp stand-in. */
public class NetClient {
    public static class Holder {
        /** Readies the client for this run's app-update check, which runs once per process. */
        public static void init() {
            UpdateCheckState.getInstance().checked = true;
        }
    }
}
