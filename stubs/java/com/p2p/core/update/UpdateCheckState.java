package com.p2p.core.update;

/** Stands in for the P2P SDK's record of this run's app-update check. */
public class UpdateCheckState {
    private static final UpdateCheckState INSTANCE = new UpdateCheckState();

    /** Whether the update check ran in this process. */
    public boolean checked;

    public static UpdateCheckState getInstance() {
        return INSTANCE;
    }
}
