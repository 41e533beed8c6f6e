package com.landalia.global;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * The application: keeps itself as {@link #app} for code without a Context, the screen size, and
 * the active account's id in {@link NpcCommon#mThreeNum}.
 */
public class MyApp extends Application {
    public static MyApp app;
    public static int SCREENWIDTH;
    public static int SCREENHIGHT;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        SCREENWIDTH = dm.widthPixels;
        SCREENHIGHT = dm.heightPixels;
        com.landalia.entity.Account account = AccountPersist.getInstance().getActiveAccountInfo(this);
        NpcCommon.mThreeNum = account == null ? "" : account.three_number;
        com.p2p.core.P2PHandler.getInstance().p2pInit(new com.landalia.P2PListener(this), new com.landalia.SettingListener(this));
    }
}
