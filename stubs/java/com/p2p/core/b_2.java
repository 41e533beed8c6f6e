package com.p2p.core;

/**
 * Stands in for the P2P SDK's request API under its short names. Each forwards to the named
 * request of {@link P2PHandler}, worked out from the callers' arguments and the answers they wait
 * for:
 * a() instance; static a(int) setVideoMode; a(pwd, out, type, id, ipMark, push, mode, contactId,
 * subType, w, h, fishPos, ip) call; a(account, session, ret, code, auth, version) p2pConnect;
 * a(int, int) accept; a(id, pwd, ip) getWifiList (RET_GET_WIFI); a(id, pwd, int, ip)
 * setRemoteDefence; a(id, pwd, type, name, password, ip) setWifi;
 * b(id, pwd, ip) getNpcSettings; b(id, pwd, int, ip) setRemoteRecord; b(id, pwd, String, ip)
 * setRecordPlanTime; b(path) starRecoding;
 * c() reject; c(id, pwd, ip) getRemoteDefence; c(id, pwd, int, ip) setRecordType;
 * c(id, pwd, byte[], ip) sendCustomData;
 * d() hangUp; d(id, pwd, ip) checkPassword; d(id, pwd, int, ip) setRecordTime;
 * f(id, pwd, int, ip) setNetType; g() stopRecoding; l(id, pwd, ip) getDeviceVersion;
 * m(id, pwd, ip) getSdCardCapacity; m(id, pwd, int, ip) formatSdCard; n(id, pwd, int, ip)
 * setPreRecord; p(id, pwd, ip) setApMode; q(id, pwd, ip) getWhiteLightState;
 * s(id, pwd, int, ip) setRtspType; u(id, pwd, ip) getApIsWifiSetting;
 * y(id, pwd, ip) getFunctionState.
 */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private final P2PHandler h = P2PHandler.getInstance();

    public static b_2 a() {
        return INSTANCE;
    }

    public static void a(int mode) {
        P2PHandler.getInstance().setVideoMode(mode);
    }

    public int a(String pwd, boolean out, int type, String id, String ipMark, String push, int mode,
                 String contactId, int subType, int w, int h, int fishPos, int ip) {
        return this.h.call(pwd, out, type, id, ipMark, push, mode, contactId, subType, w, h, fishPos, ip);
    }

    public boolean a(String account, int session, int ret, int code, int auth, int version) {
        return h.p2pConnect(account, session, ret, code, auth, version);
    }

    public void a(int type, int panorama) {
        h.accept(type, panorama);
    }

    public void a(String id, String pwd, int ip) {
        h.getWifiList(id, pwd, ip);
    }

    public void a(String id, String pwd, int state, int ip) {
        h.setRemoteDefence(id, pwd, state, ip);
    }

    public void a(String id, String pwd, int type, String name, String password, int ip) {
        h.setWifi(id, pwd, type, name, password, ip);
    }

    public void b(String id, String pwd, int ip) {
        h.getNpcSettings(id, pwd, ip);
    }

    public void b(String id, String pwd, int state, int ip) {
        h.setRemoteRecord(id, pwd, state, ip);
    }

    public void b(String id, String pwd, String time, int ip) {
        h.setRecordPlanTime(id, pwd, time, ip);
    }

    public boolean b(String path) {
        return h.starRecoding(path);
    }

    public void c() {
        h.reject();
    }

    public void c(String id, String pwd, int ip) {
        h.getRemoteDefence(id, pwd, ip);
    }

    public void c(String id, String pwd, int type, int ip) {
        h.setRecordType(id, pwd, type, ip);
    }

    public void c(String id, String pwd, byte[] data, int ip) {
        h.sendCustomData(id, pwd, data, ip);
    }

    public void d() {
        h.hangUp();
    }

    public void d(String id, String pwd, int ip) {
        h.checkPassword(id, pwd, ip);
    }

    public void d(String id, String pwd, int time, int ip) {
        h.setRecordTime(id, pwd, time, ip);
    }

    public void f(String id, String pwd, int type, int ip) {
        h.setNetType(id, pwd, type, ip);
    }

    public int g() {
        return h.stopRecoding();
    }

    public void l(String id, String pwd, int ip) {
        h.getDeviceVersion(id, pwd, ip);
    }

    public void m(String id, String pwd, int ip) {
        h.getSdCardCapacity(id, pwd, ip);
    }

    public void m(String id, String pwd, int cardId, int ip) {
        h.formatSdCard(id, pwd, cardId, ip);
    }

    public void n(String id, String pwd, int state, int ip) {
        h.setPreRecord(id, pwd, state, ip);
    }

    public void p(String id, String pwd, int ip) {
        h.setApMode(id, pwd, ip);
    }

    public void q(String id, String pwd, int ip) {
        h.getWhiteLightState(id, pwd, ip);
    }

    public void s(String id, String pwd, int type, int ip) {
        h.setRtspType(id, pwd, type, ip);
    }

    public void u(String id, String pwd, int ip) {
        h.getApIsWifiSetting(id, pwd, ip);
    }

    public void y(String id, String pwd, int ip) {
        h.getFunctionState(id, pwd, ip);
    }
}
