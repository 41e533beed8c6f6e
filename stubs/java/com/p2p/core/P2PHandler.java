package com.p2p.core;

import android.os.Handler;
import android.os.Looper;

import com.p2p.core.utils.ByteUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the P2P SDK's request API (named methods). Each request goes to the stand-in
 * camera of its device id ({@link Camera}); the camera answers from its state through the
 * {@link IP2P} and {@link ISetting} registered with {@link #p2pInit}, always posted to the main
 * looper. A camera that does not exist or is offline answers no setting request and rejects a
 * call (code 3); a wrong password gets the 9999 acknowledgement (a call: reject code 0).
 * The answer names given to {@link ISetting#vRet} are noted at each request.
 */
public class P2PHandler {
    /** First byte of the custom data a camera understands (sendCustomData). */
    public static final byte CUSTOM_GARAGE = 0x5A, CUSTOM_SENSORS = 0x61, CUSTOM_LAMP = 0x62,
            CUSTOM_KEEP_CLIENT = 0x63;
    private static final P2PHandler INSTANCE = new P2PHandler();

    private IP2P p2p;
    private ISetting setting;
    private Camera callCam;
    private String callId = "";
    private int callType, videoMode;
    private boolean callUp;
    private Writer rec;
    private long recStart;

    public static P2PHandler getInstance() {
        return INSTANCE;
    }

    /** Registers the app's callbacks and (re)reads the cameras from the data file. */
    public void p2pInit(IP2P p2p, ISetting setting) {
        reject();
        Camera.reload();
        this.p2p = p2p;
        this.setting = setting;
    }

    /** Signs the account in to the P2P network: possible once the SDK is initialised. */
    public boolean p2pConnect(String account, int sessionId, int loginRet, int verifyCode, int authorization, int softVersion) {
        return p2p != null && setting != null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private void ret(final String id, final String what, final Object... values) {
        post(() -> {
            if (setting != null) setting.vRet(id, what, values);
        });
    }

    private void reject(final String id, final String reason, final int code) {
        post(() -> {
            if (p2p != null) p2p.vReject(id, reason, code);
        });
    }

    /** The camera when it is reachable and takes the password (acknowledged either way), else null. */
    private Camera cam(final String id, String pwd, final String what) {
        Camera c = Camera.get(id);
        if (c == null || !c.online()) return null;
        final boolean ok = c.accepts(pwd);
        post(() -> {
            if (setting != null)
                setting.vRetAck(id, what, ok ? ISetting.ACK_OK : ISetting.ACK_PASSWORD_ERROR);
        });
        return ok ? c : null;
    }

    // ---- call flow ----

    /** Asks which of these cameras are online: vRetFriendStatus. */
    public void getFriendStatus(final String[] ids) {
        final int[] status = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            Camera c = Camera.get(ids[i]);
            status[i] = c != null && c.online() ? 1 : 0;
        }
        post(() -> {
            if (p2p != null) p2p.vRetFriendStatus(ids, status);
        });
    }

    /** A live-view call: vAccept with the camera's "video" type, or vReject. Returns 0: placed. */
    public int call(String pwd, boolean isOutCall, int type, String id, String ipMark, String pushMsg,
                    int videoMode, String contactId, int subType, int videoW, int videoH, int fishPos, int ip) {
        this.videoMode = videoMode;
        startCall(id, pwd, contactId, 1, null);
        return 0;
    }

    /** A playback call of one record file of the camera's SD card; id may be a LAN mark, the
     *  camera is the one of contactId. */
    public void playbackConnect(String id, String contactId, String pwd, String fileName, int position,
                                int videoMode, int subType, int videoW, int videoH, int fishPos, int ip) {
        this.videoMode = videoMode;
        startCall(contactId, pwd, contactId, 2, fileName);
    }

    private void startCall(final String id, String pwd, String contactId, int type, String file) {
        reject();
        Camera c = Camera.get(id);
        if (c == null || !c.online()) {
            reject(id, "device " + id + " offline", 3);
        } else if (!c.accepts(pwd)) {
            reject(id, "password error", 0);
        } else if (file != null && !files(c).contains(file)) {
            reject(id, "no record " + file, 4);
        } else {
            callCam = c;
            callId = contactId;
            callType = type;
            JSONArray v = c.s.optJSONArray("video");
            final int[] video = {v.optInt(0), v.optInt(1)};
            post(() -> {
                if (p2p != null) p2p.vAccept(id, video);
            });
        }
    }

    /** The app takes the offered stream: vReady, and for live view the watchers and SD state. */
    public void accept(int type, int panorama) {
        if (callCam == null || callUp) return;
        callUp = true;
        final Camera c = callCam;
        final boolean live = callType == 1;
        post(() -> {
            if (p2p == null) return;
            p2p.vReady(c.id);
            if (live) {
                int tf = c.has("sd") ? 1 : 0;
                p2p.vWatcherCount(c.id, c.i("watchers") + 1, c.i("remoteRecord"), tf, c.i("recordType"), 1);
                p2p.vVideoState(c.id, c.i("remoteRecord"), tf, c.i("recordType"), 1);
                p2p.vResolution(c.id, c.s.optBoolean("h265"));
            }
        });
    }

    /** Ends the call (and a recording of it). */
    public void reject() {
        stopRecoding();
        callCam = null;
        callUp = false;
    }

    public void hangUp() {
        reject();
    }

    public void setVideoMode(int mode) {
        videoMode = mode;
    }

    /** Panorama cameras turn by themselves while cruising. */
    public void setAutoCruise(int on, int speed) {
        if (callCam != null) callCam.put("cruise", on == 1 ? speed : 0);
    }

    /** A swipe on the stream turns a camera with a pan-tilt head ("ptz": pan, tilt) a step each way. */
    public void turn(int pan, int tilt) {
        JSONArray p = callUp ? callCam.s.optJSONArray("ptz") : null;
        if (p != null) callCam.put("ptz", new JSONArray().put(p.optInt(0) + pan).put(p.optInt(1) + tilt));
    }

    /** The contact id and video mode of the stream up now, or null. */
    String[] stream() {
        return callUp ? new String[]{callId, String.valueOf(videoMode)} : null;
    }

    /** Time stamp (camera clock, ms) of the stream's frame now, 0 without a stream. */
    long pts() {
        return callUp ? System.currentTimeMillis() : 0;
    }

    /** Bytes per second of the stream up now (the camera's "bitRate"), 0 without one. */
    int bitRate() {
        return callUp ? callCam.i("bitRate") : 0;
    }

    void displayStarted() {
        final Camera c = callCam;
        if (c != null) post(() -> {
            if (p2p != null) p2p.vDisplay(c.id);
        });
    }

    /** Records the stream into a file at path: a header line, then a line per second of frames. */
    public boolean starRecoding(String path) {
        if (!callUp || rec != null) return false;
        try {
            File f = new File(path);
            f.getParentFile().mkdirs();
            rec = new FileWriter(f);
            rec.write("P2P stand-in video " + callId + " mode " + videoMode + "\n");
            recStart = pts();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Closes the recording: 1 when a file was written, 0 on an error or without a recording. */
    public int stopRecoding() {
        if (rec == null) return 0;
        try {
            for (long t = recStart; t <= pts(); t += 1000) rec.write("frame " + t + "\n");
            rec.close();
            return 1;
        } catch (IOException e) {
            return 0;
        } finally {
            rec = null;
        }
    }

    public String encryptPassword(String pwd) {
        return P2PPassword.encrypt(pwd);
    }

    // ---- settings (answer names and values) ----

    /** npcSettings: netType, remoteDefence, recordType, recordTime, recordPlanTime,
     *  remoteRecord, and where the camera has them preRecord, apModeSupport, rtspType. */
    public void getNpcSettings(String id, String pwd, int ip) {
        Camera c = cam(id, pwd, "npcSettings");
        if (c == null) return;
        ret(id, "netType", c.i("netType"));
        ret(id, "remoteDefence", c.i("defence"));
        ret(id, "recordType", c.i("recordType"));
        ret(id, "recordTime", c.i("recordTime"));
        ret(id, "recordPlanTime", c.str("recordPlanTime"));
        ret(id, "remoteRecord", c.i("remoteRecord"));
        if (c.has("preRecord")) ret(id, "preRecord", c.i("preRecord"));
        if (c.has("apMode")) ret(id, "apModeSupport", c.i("apMode"));
        if (c.has("rtsp")) ret(id, "rtspType", c.i("rtsp"));
    }

    /** remoteDefence: state. */
    public void getRemoteDefence(String id, String pwd, int ip) {
        Camera c = cam(id, pwd, "remoteDefence");
        if (c != null) ret(id, "remoteDefence", c.i("defence"));
    }

    private void set(String id, String pwd, String what, String key, Object value) {
        Camera c = cam(id, pwd, what);
        if (c == null) return;
        c.put(key, value);
        ret(id, what, 0);
    }

    /** setRemoteDefence: 0. */
    public void setRemoteDefence(String id, String pwd, int state, int ip) {
        set(id, pwd, "setRemoteDefence", "defence", state);
    }

    /** Only acknowledged. */
    public void checkPassword(String id, String pwd, int ip) {
        cam(id, pwd, "checkPassword");
    }

    /** setDevicePassword: 0 and the new password (as requests send it), which the camera takes from now on. */
    public void setDevicePassword(String id, String pwd, String newPwd, int ip) {
        Camera c = cam(id, pwd, "setDevicePassword");
        if (c == null) return;
        c.put("requestPassword", newPwd);
        ret(id, "setDevicePassword", 0, newPwd);
    }

    /** setNetType: 0. */
    public void setNetType(String id, String pwd, int type, int ip) {
        set(id, pwd, "setNetType", "netType", type);
    }

    /** setRecordType: 0. A mode other than manual (0) ends the remote recording. */
    public void setRecordType(String id, String pwd, int type, int ip) {
        Camera c = cam(id, pwd, "setRecordType");
        if (c == null) return;
        c.put("recordType", type);
        if (type != 0) c.put("remoteRecord", 0);
        ret(id, "setRecordType", 0);
    }

    /** setRecordTime: 0. */
    public void setRecordTime(String id, String pwd, int time, int ip) {
        set(id, pwd, "setRecordTime", "recordTime", time);
    }

    /** setRecordPlanTime: 0. */
    public void setRecordPlanTime(String id, String pwd, String time, int ip) {
        set(id, pwd, "setRecordPlanTime", "recordPlanTime", time);
    }

    /** setRemoteRecord: 0. */
    public void setRemoteRecord(String id, String pwd, int state, int ip) {
        set(id, pwd, "setRemoteRecord", "remoteRecord", state);
    }

    /** setPreRecord: 0. */
    public void setPreRecord(String id, String pwd, int state, int ip) {
        set(id, pwd, "setPreRecord", "preRecord", state);
    }

    /** setRtspType: 0. */
    public void setRtspType(String id, String pwd, int type, int ip) {
        set(id, pwd, "setRtspType", "rtsp", type);
    }

    /** setWhiteLight: 0. */
    public void setWhiteLight(String id, String pwd, int state, int ip) {
        set(id, pwd, "setWhiteLight", "whiteLight", state);
    }

    /** setLamp: 0 (the lamp's state value: 1 off, 0 on). */
    public void setFunctionState(String id, String pwd, int state, int ip) {
        set(id, pwd, "setLamp", "lamp", state);
    }

    /** Only acknowledged; the camera keeps the schedule bytes in "whiteLightSchedule". */
    public void setWhiteLightSchedule(String id, String pwd, byte[] data, int ip) {
        Camera c = cam(id, pwd, "whiteLightSchedule");
        if (c == null) return;
        try {
            c.put("whiteLightSchedule", new JSONArray(data));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** wifiList: current index, count, types, strengths, names of the networks the camera sees. */
    public void getWifiList(String id, String pwd, int ip) {
        Camera c = cam(id, pwd, "wifiList");
        if (c == null) return;
        JSONArray w = c.s.optJSONArray("wifi");
        int n = w == null ? 0 : w.length();
        int[] type = new int[n], strength = new int[n];
        String[] names = new String[n];
        for (int i = 0; i < n; i++) {
            type[i] = w.optJSONObject(i).optInt("type");
            strength[i] = w.optJSONObject(i).optInt("strength");
            names[i] = w.optJSONObject(i).optString("name");
        }
        ret(id, "wifiList", c.i("wifiCurrent"), n, type, strength, names);
    }

    /** setWifi: 0 joined, 20 a too short password, 1 no such network or a wrong password. */
    public void setWifi(String id, String pwd, int type, String name, String password, int ip) {
        Camera c = cam(id, pwd, "setWifi");
        if (c == null) return;
        int result = 1;
        JSONArray w = c.s.optJSONArray("wifi");
        for (int i = 0; w != null && i < w.length(); i++) {
            JSONObject net = w.optJSONObject(i);
            if (!net.optString("name").equals(name)) continue;
            if (type != 0 && password.length() < 8) {
                result = 20;
            } else if (net.optString("password").equals(type == 0 ? "" : password)) {
                c.put("wifiCurrent", i);
                c.put("netType", 1);
                result = 0;
            }
        }
        ret(id, "setWifi", result);
    }

    /** apWifiSetting: option (1: the app is to give the camera a network), isSetting. */
    public void getApIsWifiSetting(String id, String pwd, int ip) {
        Camera c = cam(id, pwd, "apWifiSetting");
        if (c == null) return;
        int set = c.i("wifiCurrent") >= 0 ? 1 : 0;
        ret(id, "apWifiSetting", 1 - set, set);
    }

    /** setApMode: the camera leaves its network and opens its own (net type 2). */
    public void setApMode(String id, String pwd, int ip) {
        Camera c = cam(id, pwd, "setApMode");
        if (c == null) return;
        c.put("netType", 2);
        ret(id, "setApMode");
    }

    /** sdCapacity or usbCapacity: total, free (MB), state (1 present), card id (16 SD, 0 USB). */
    public void getSdCardCapacity(String id, String pwd, int ip) {
        Camera c = cam(id, pwd, "sdCapacity");
        if (c == null) return;
        JSONObject sd = c.obj("sd"), usb = c.obj("usb");
        if (sd != null) ret(id, "sdCapacity", sd.optInt("total"), sd.optInt("free"), 1, 16);
        if (usb != null) ret(id, "usbCapacity", usb.optInt("total"), usb.optInt("free"), 1, 0);
        if (sd == null && usb == null) {
            ret(id, "sdCapacity", 0, 0, 0, 16);
            ret(id, "usbCapacity", 0, 0, 0, 0);
        }
    }

    /** formatSd: 80 done (files gone), 82 no card, 103 while the camera records. */
    public void formatSdCard(String id, String pwd, int cardId, int ip) {
        Camera c = cam(id, pwd, "formatSd");
        if (c == null) return;
        JSONObject sd = c.obj("sd");
        int result = 82;
        if (sd != null && c.i("remoteRecord") == 1) {
            result = 103;
        } else if (sd != null) {
            try {
                sd.put("files", new JSONArray());
                sd.put("free", sd.optInt("total"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            result = 80;
        }
        ret(id, "formatSd", result);
    }

    private static List<String> files(Camera c) {
        List<String> out = new ArrayList<>();
        JSONObject sd = c.obj("sd");
        JSONArray f = sd == null ? null : sd.optJSONArray("files");
        for (int i = 0; f != null && i < f.length(); i++) out.add(f.optString(i));
        return out;
    }

    /** recordFiles: names (disc/yyyy-MM-dd_HH:mm:ss_...) recorded from start to end, newest
     *  first and at most the card's "page" of them, option0
     *  (bit 0: the card reports a fault, the data's sd "fault"), option1 (82: no SD card). */
    public void getRecordFiles(String id, String pwd, Date start, Date end, int ip) {
        Camera c = cam(id, pwd, "recordFiles");
        if (c == null) return;
        List<String> out = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);
        for (String name : files(c)) {
            try {
                Date t = f.parse(name.substring(name.indexOf('/') + 1));
                if (!t.before(start) && !t.after(end)) out.add(name);
            } catch (ParseException e) {
                // not a record file
            }
        }
        JSONObject sd = c.obj("sd");
        // The newest first, at most the card's "page" of them a request (all without one).
        Collections.sort(out, Collections.reverseOrder());
        if (sd != null && sd.has("page") && out.size() > sd.optInt("page")) {
            out = out.subList(0, sd.optInt("page"));
        }
        ret(id, "recordFiles", out.toArray(new String[0]), (byte) (sd == null ? 0 : sd.optInt("fault")),
                (byte) (sd == null ? 82 : 0));
    }

    /** deviceVersion: the camera's firmware version. */
    public void getDeviceVersion(String id, String pwd, int ip) {
        Camera c = cam(id, pwd, "deviceVersion");
        if (c != null) ret(id, "deviceVersion", c.str("version"));
    }

    /** whiteLight: state, then whiteLightSupport: 3 with a white light, else 0 alone. */
    public void getWhiteLightState(String id, String pwd, int ip) {
        Camera c = cam(id, pwd, "whiteLight");
        if (c == null) return;
        if (c.has("whiteLight")) ret(id, "whiteLight", c.i("whiteLight"));
        ret(id, "whiteLightSupport", c.has("whiteLight") ? 3 : 0);
    }

    /** The camera's optional functions: lamp (state), lockState (1 wireless, 0 wired locks),
     *  presetSupport (1 / 0), focusZoom (0, position), garageLight (its full state) for those it has. */
    public void getFunctionState(String id, String pwd, int ip) {
        Camera c = cam(id, pwd, "functionState");
        if (c == null) return;
        if (c.has("lamp")) ret(id, "lamp", c.i("lamp"));
        if (c.has("lock")) ret(id, "lockState", c.i("lock"));
        ret(id, "presetSupport", c.has("presets") ? 1 : 0);
        if (c.has("zoom")) ret(id, "focusZoom", 0, c.i("zoom"));
        if (c.has("garageLight")) ret(id, "garageLight", garage(c, 1, 0, 0));
    }

    /** setFocusZoom: 0 and the new position, or 1 and -1 without a zoom lens. */
    public void setFocusZoom(String id, String pwd, int zoom, int ip) {
        Camera c = cam(id, pwd, "setFocusZoom");
        if (c == null) return;
        if (c.has("zoom")) c.put("zoom", zoom);
        ret(id, "setFocusZoom", c.has("zoom") ? 0 : 1, c.has("zoom") ? zoom : -1);
    }

    /** setLock, after the camera opened lock 1 or 2 (the command); "lockOpened" keeps it. */
    public void controlLock(String id, String pwd, int command, int[] pulse, int ip) {
        Camera c = cam(id, pwd, "controlLock");
        if (c == null) return;
        c.put("lockOpened", command);
        ret(id, "setLock");
    }

    /** A text command (e.g. a wired-lock unlock); the camera keeps the last one, no answer. */
    public void sendCustomMessage(String id, String pwd, String message, int ip) {
        Camera c = cam(id, pwd, "customMessage");
        if (c != null) c.put("message", message);
    }

    /** Only acknowledged; the camera counts "doorOpened". */
    public void sendOpenDoor(String id, String pwd, int ip) {
        Camera c = cam(id, pwd, "openDoor");
        if (c != null) c.put("doorOpened", c.s.optInt("doorOpened") + 1);
    }

    /** unbindAlarmId: 0 and 1 when the camera stops sending alarms to the account, else 1, 1. */
    public void unbindAlarmId(String id, int ip) {
        Camera c = Camera.get(id);
        boolean ok = c != null && c.online();
        if (ok) c.put("alarmBound", false);
        ret(id, "unbindAlarmId", ok ? 0 : 1, 1);
    }

    /**
     * Preset positions (mask of saved points 0..4 in "presets"): op 2 presets {2, support, 0, mask};
     * op 1 saves point index, setPreset {1, 0, 0, index}; op 3 deletes the points of mask index,
     * deletePreset {3, 0, 0, index}; op 0 turns to point index, gotoPreset (isNew, bytes, bytes):
     * isNew 1 with "presetImages", the bytes then holding at 4 the path of the point's picture.
     */
    public void setPresetMotorPos(String id, String pwd, int op, int index) {
        Camera c = cam(id, pwd, "preset");
        if (c == null) return;
        boolean has = c.has("presets");
        int mask = has ? c.i("presets") : 0;
        if (op == 2) {
            ret(id, "presets", (Object) new byte[]{2, (byte) (has ? 1 : 0), 0, (byte) mask});
        } else if (op == 1 && has) {
            c.put("presets", mask | 1 << index);
            ret(id, "setPreset", (Object) new byte[]{1, 0, 0, (byte) index});
        } else if (op == 3 && has) {
            c.put("presets", mask & ~index);
            ret(id, "deletePreset", (Object) new byte[]{3, 0, 0, (byte) index});
        } else if (op == 0 && (mask & 1 << index) != 0) {
            boolean img = c.has("presetImages");
            byte[] b = new byte[img ? 68 : 4];
            b[2] = (byte) (img ? 1 : 0);
            b[3] = (byte) index;
            byte[] path = ("/preset/" + index + ".jpg").getBytes();
            if (img) System.arraycopy(path, 0, b, 4, path.length);
            ret(id, "gotoPreset", img ? 1 : 0, b, b);
        }
    }

    /** alarmImage: the local file and 0 after the camera sent its picture at path, else 1. */
    public void getAlarmImage(String id, String pwd, String path, String localPath) {
        Camera c = cam(id, pwd, "alarmImage");
        if (c == null) return;
        boolean ok = false;
        if (path.startsWith("/preset/") && c.has("presetImages")) {
            ok = P2PView.writeFrame(id, localPath);
        }
        ret(id, "alarmImage", localPath, ok ? 0 : 1);
    }

    /** garageLight: {CUSTOM_GARAGE, 0, 1, 0, light (int LE at 4), alarm (int LE at 8)}. */
    public void getGarageLightState(String id, String pwd, int ip) {
        Camera c = cam(id, pwd, "garageLight");
        if (c != null && c.has("garageLight")) ret(id, "garageLight", garage(c, 1, 0, c.i("garageLight")));
    }

    private static byte[] garage(Camera c, int kind, int item, int value) {
        byte[] b = {CUSTOM_GARAGE, 0, (byte) kind, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int[] v = kind == 1 ? new int[]{c.i("garageLight"), c.i("expulsion")} : new int[]{item, value};
        for (int i = 0; i < 8; i++) b[4 + i] = (byte) (v[i / 4] >> (8 * (i % 4)));
        return b;
    }

    /**
     * Byte commands by their first byte. CUSTOM_GARAGE {.., 0, 0, item (int LE at 4: 0 light,
     * 2 alarm), on (int LE at 8)}: garageLight with byte 2 = 0 and the item and value.
     * CUSTOM_SENSORS: sensorWorkMode (source id, 1, table: 0 zones, byte 9 the count, from 14
     * one 24-byte record per sensor: type, 3 id bytes, name). CUSTOM_LAMP {.., 0, option, the sensor's
     * first 4 bytes}: option 2 turns its lamp on (state 1), 3 off (state 2), 1 asks; lampState
     * (source id, 1, {CUSTOM_LAMP, 0, 0, state, the 4 bytes}). CUSTOM_KEEP_CLIENT: the camera
     * stops its alarm sound ("alarming" false), no answer.
     */
    public void sendCustomData(String id, String pwd, byte[] data, int ip) {
        String what = data[0] == CUSTOM_GARAGE ? "setGarageLight" : "customData";
        Camera c = cam(id, pwd, what);
        if (c == null) return;
        int src = c.s.optInt("id");
        if (data[0] == CUSTOM_GARAGE && c.has("garageLight")) {
            int item = ByteUtils.bytesToInt(data, 4), on = ByteUtils.bytesToInt(data, 8);
            c.put(item == 0 ? "garageLight" : "expulsion", on);
            ret(id, "garageLight", garage(c, 0, item, on));
        } else if (data[0] == CUSTOM_SENSORS && c.has("sensors")) {
            JSONArray list = c.s.optJSONArray("sensors");
            byte[] b = new byte[14 + 24 * list.length()];
            b[0] = CUSTOM_SENSORS;
            b[9] = (byte) list.length();
            for (int i = 0; i < list.length(); i++) {
                JSONObject s = list.optJSONObject(i);
                int at = 14 + 24 * i, sid = s.optInt("id");
                b[at] = (byte) s.optInt("type");
                for (int k = 0; k < 3; k++) b[at + 1 + k] = (byte) (sid >> (8 * k));
                byte[] name = s.optString("name").getBytes();
                System.arraycopy(name, 0, b, at + 4, Math.min(20, name.length));
            }
            ret(id, "sensorWorkMode", src, (byte) 1, b);
        } else if (data[0] == CUSTOM_LAMP && c.has("sensors")) {
            JSONArray list = c.s.optJSONArray("sensors");
            for (int i = 0; i < list.length(); i++) {
                JSONObject s = list.optJSONObject(i);
                int sid = s.optInt("id");
                if (data[3] != (byte) s.optInt("type") || ByteUtils.bytesToInt(new byte[]{data[4], data[5], data[6], 0}, 0) != sid) continue;
                try {
                    if (data[2] == 2 || data[2] == 3) s.put("lamp", data[2] - 1);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                ret(id, "lampState", src, (byte) 1, new byte[]{CUSTOM_LAMP, 0, 0, (byte) s.optInt("lamp"), data[3], data[4], data[5], data[6]});
            }
        } else if (data[0] == CUSTOM_KEEP_CLIENT) {
            c.put("alarming", false);
        }
    }

    // ---- the cameras' own events (for runs and tests) ----

    /**
     * Makes camera id raise an event: "alarm" (value: alarm type; alarm: type, camera type,
     * subtype, 1 while its alarms are bound to the account, see unbindAlarmId), "visitorDeleted" (visitorDeleted), "permission" (value: new permission bits;
     * permission: value).
     */
    public void cameraEvent(String id, String event, int value) {
        Camera c = Camera.get(id);
        if (event.equals("alarm")) {
            c.put("alarming", true);
            ret(id, "alarm", value, c.i("type"), c.i("subType"), c.s.optBoolean("alarmBound", true) ? 1 : 0);
        } else if (event.equals("permission")) {
            c.put("permission", value);
            ret(id, "permission", value);
        } else {
            ret(id, event);
        }
    }

    // ---- the RTSP password screen ----

    /** setRtspPassword: 0, the camera keeping the new RTSP password ("rtspPassword"); 1 from a camera without RTSP. */
    public void setRtspPassword(String id, String pwd, String rtspPwd, int ip) {
        Camera c = cam(id, pwd, "setRtspPassword");
        if (c == null) return;
        if (c.has("rtsp")) c.put("rtspPassword", rtspPwd);
        ret(id, "setRtspPassword", c.has("rtsp") ? 0 : 1);
    }
}
