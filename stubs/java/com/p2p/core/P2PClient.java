package com.p2p.core;

/** Stands in for the P2P SDK's second request client; forwards to {@link P2PHandler}. */
public class P2PClient {
    private static final P2PClient INSTANCE = new P2PClient();

    public static P2PClient getInstance() {
        return INSTANCE;
    }

    public void setWhiteLightSchedule(String id, String pwd, byte[] data, int ip) {
        P2PHandler.getInstance().setWhiteLightSchedule(id, pwd, data, ip);
    }
}
