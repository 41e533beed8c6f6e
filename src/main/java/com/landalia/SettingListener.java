/*
 * Turns the SDK's setting answers into app broadcasts, driven by two tables instead of one method
 * per answer. vRetAck looks the answer name up in ACK, and vRet looks it up in RET; the same name
 * may sit in both, meaning the acknowledgment and the returned data. send then builds the action
 * and extras from the table row. Alarms skip the tables: they become one AlarmMessage broadcast,
 * whose messagetype depends on the static monitorId set by the live view.
 */
package com.landalia;

import android.content.Context;
import android.content.Intent;

import com.landalia.entity.AlarmMessage;
import com.p2p.core.ISetting;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the P2P SDK's setting answers into the broadcasts the screens read: each answer name has
 * its action and the names of its extras, in the order of the answer's values; "@key" puts the
 * device id under key.
 */
public class SettingListener implements ISetting {
    /**
     * Acknowledgments: each row has exactly one value key ("result" or "state"), matching the
     * single int that vRetAck passes. A "@" key adds no value.
     */
    private static final String[][] ACKS = {
            {"npcSettings", "ACK_RET_GET_NPC_SETTINGS", "result"},
            {"checkPassword", "ACK_RET_CHECK_PASSWORD", "result", "@deviceId"},
            {"remoteDefence", "ACK_GET_REMOTE_DEFENCE", "result", "@contactId"},
            {"setNetType", "ACK_RET_SET_NET_TYPE", "result"},
            {"wifiList", "ACK_GET_SET_WIFI", "result"},
            {"setWifi", "ACK_RET_SET_WIFI", "result"},
            {"apWifiSetting", "ACK_RET_GET_AP_IS_WIFI_SETTING", "result", "@contactId"},
            {"setRecordType", "ACK_RET_SET_RECORD_TYPE", "result"},
            {"setRecordTime", "ACK_RET_SET_RECORD_TIME", "result"},
            {"setRecordPlanTime", "ACK_RET_SET_RECORD_PLAN_TIME", "result"},
            {"setRemoteRecord", "ACK_RET_SET_REMOTE_RECORD", "result"},
            {"setPreRecord", "ACK_RET_SET_PRE_RECORD", "state"},
            {"sdCapacity", "ACK_GET_SD_CARD_CAPACITY", "result"},
            {"formatSd", "ACK_GET_SD_CARD_FORMAT", "result"},
            {"recordFiles", "ACK_RET_GET_PLAYBACK_FILES", "result"},
            {"preset", "ACK_RET_PRESET_POS", "state"},
            {"garageLight", "ACK_RET_GET_GARAGE_LIGHT_STATUE", "result", "@deviceId"},
            {"setGarageLight", "ACK_RET_SET_GARAGE_LIGHT_STATUE", "result", "@deviceId"},
            {"controlLock", "ACK_RET_SET_GPIO", "result"},
            {"openDoor", "ACK_OPEN_DOOR", "state"},
            {"setLamp", "ACK_SET_LAMP_STATUS", "result"},
            {"setDevicePassword", "ACK_RET_SET_DEVICE_PASSWORD", "result", "@deviceId"},
    };
    /**
     * Returned data: the count of non-"@" keys in a row must match the count of values the SDK
     * passes for that name. Rows with no keys, such as setApMode, send a bare action.
     */
    private static final String[][] RETS = {
            {"netType", "RET_GET_NET_TYPE", "type"},
            {"setNetType", "RET_SET_NET_TYPE", "result"},
            {"remoteDefence", "RET_GET_REMOTE_DEFENCE", "@contactId", "state"},
            {"setRemoteDefence", "RET_SET_REMOTE_DEFENCE", "state"},
            {"recordType", "RET_GET_RECORD_TYPE", "type"},
            {"setRecordType", "RET_SET_RECORD_TYPE", "result"},
            {"recordTime", "RET_GET_RECORD_TIME", "time"},
            {"setRecordTime", "RET_SET_RECORD_TIME", "result"},
            {"recordPlanTime", "RET_GET_RECORD_PLAN_TIME", "time"},
            {"setRecordPlanTime", "RET_SET_RECORD_PLAN_TIME", "result"},
            {"remoteRecord", "RET_GET_REMOTE_RECORD", "@deviceId", "state"},
            {"setRemoteRecord", "RET_SET_REMOTE_RECORD", "state"},
            {"preRecord", "RET_GET_PRE_RECORD", "state"},
            {"setPreRecord", "RET_SET_PRE_RECORD", "result"},
            {"apModeSupport", "RET_AP_MODESURPPORT", "@id", "result"},
            {"rtspType", "RET_GET_RTSP_TYPE", "@deviceId", "result"},
            {"setRtspType", "RET_SET_RTSP_TYPE", "result"},
            {"setRtspPassword", "RET_SET_RTSP_PASSWORD", "result"},
            {"wifiList", "RET_GET_WIFI", "iCurrentId", "iCount", "iType", "iStrength", "names"},
            {"setWifi", "RET_SET_WIFI", "result"},
            {"apWifiSetting", "RET_GET_AP_IS_WIFI_SETTING", "@contactId", "option", "isSetting"},
            {"setApMode", "RET_SET_AP_MODE"},
            {"sdCapacity", "RET_GET_SD_CARD_CAPACITY", "total_capacity", "remain_capacity", "state", "SDcardID"},
            {"usbCapacity", "RET_GET_USB_CAPACITY", "total_capacity", "remain_capacity", "state", "SDcardID"},
            {"formatSd", "RET_GET_SD_CARD_FORMAT", "result"},
            {"recordFiles", "RET_GET_PLAYBACK_FILES", "recordList", "option0", "option1"},
            {"deviceVersion", "RET_GET_DEVICE_INFO", "@contactId", "cur_version"},
            {"whiteLight", "RET_GET_WHITELIGHT_STATE", "@deviceId", "result"},
            {"whiteLightSupport", "RET_GET_WHITELIGHT_SUPPORT", "result"},
            {"setWhiteLight", "RET_SET_WHITELIGHT", "result"},
            {"lamp", "GET_LAMP_STATUS", "@deviceId", "result"},
            {"setLamp", "SET_LAMP_STATUS", "@deviceId", "result"},
            {"lockState", "RET_GET_LOCK_STATE", "result"},
            {"setLock", "RET_SET_GPIO"},
            {"presetSupport", "GET_PREPOINT_SURPPORTE", "@deviceId", "result"},
            {"presets", "RET_GET_PRESETMOTOROS", "result"},
            {"setPreset", "RET_SET_PRESETMOTOROS", "result"},
            {"deletePreset", "RET_DELETE_PRESETMOTOROS", "result"},
            {"gotoPreset", "RET_GET_IS_PRESETMOTOROS", "isNew", "result", "data"},
            {"alarmImage", "RET_GET_ALLARMIMAGE", "filename", "errorCode"},
            {"focusZoom", "RET_GET_FOCUS_ZOOM_POSITION", "@deviceId", "result", "value"},
            {"setFocusZoom", "RET_SET_FOCUS_ZOOM_POSITION", "@deviceId", "result", "value"},
            {"garageLight", "RET_GARAGE_LIGHT_STATUE", "@deviceId", "data"},
            {"sensorWorkMode", "RET_GET_SENSOR_WORKMODE", "iSrcID", "boption", "data"},
            {"lampState", "RET_GET_LAMPSTATE", "iSrcID", "boption", "data"},
            {"unbindAlarmId", "DELETE_BINDALARM_ID", "deleteResult", "resultType"},
            {"visitorDeleted", "RET_DELETE_VISITOR", "@deviceID"},
            {"permission", "RET_PERMISSION_MODIFY", "@desID", "permission"},
            {"setDevicePassword", "RET_SET_DEVICE_PASSWORD", "@deviceId", "result", "password"},
    };
    /**
     * Keyed by row[0]. Names are unique within each table, so no row hides another.
     */
    private static final Map<String, String[]> ACK = index(ACKS), RET = index(RETS);
    /**
     * Static, so it is shared by every SettingListener and outlives any single instance.
     */
    private static String monitorId = "";
    /**
     * Used only to send the broadcasts.
     */
    private final Context context;

    public SettingListener(Context context) {
        this.context = context;
    }

    private static Map<String, String[]> index(String[][] table) {
        Map<String, String[]> m = new HashMap<>();
        // If a name were repeated, the later row would replace the earlier one.
        for (String[] row : table) m.put(row[0], row);
        return m;
    }

    /** The device the live view shows ("" for none): its alarms are messagetype 1, others' 2. */
    public static void setMonitorID(String id) {
        monitorId = id;
    }

    @Override
    public void vRetAck(String deviceId, String what, int result) {
        // The int result is boxed into values, so put stores it as an int extra.
        send(ACK.get(what), deviceId, result);
    }

    @Override
    public void vRet(String deviceId, String what, Object... values) {
        // An alarm is handled apart: its four values build one AlarmMessage instead of one extra
        // each.
        if ("alarm".equals(what)) {
            // values: alarm type, camera type, subtype, whether its alarms are bound (may be unbound)
            int alarmType = (Integer) values[0];
            context.sendBroadcast(new Intent("com.landalia.cotpro.MONITOR_NEWDEVICEALARMING")
                    .putExtra("alarmMessage", new AlarmMessage(deviceId, alarmType, (Integer) values[1],
                            (Integer) values[2], (Integer) values[3] == 1))
                    .putExtra("messagetype", deviceId.equals(monitorId) ? 1 : 2)
                    .putExtra("alarm_type", alarmType));
            return;
        }
        // A name found in neither branch gives null here, and send then broadcasts nothing.
        send(RET.get(what), deviceId, values);
    }

    private void send(String[] row, String deviceId, Object... values) {
        // Answers with no row in the table are dropped without a broadcast.
        if (row == null) return;
        Intent intent = new Intent("com.landalia.cotpro." + row[1]);
        // v counts values separately from i, because "@" keys take no value. Example: RET row
        // "remoteDefence" puts deviceId under "contactId" and values[0] under "state".
        int v = 0;
        for (int i = 2; i < row.length; i++) {
            String key = row[i];
            // substring(1) strips the "@", so "@contactId" becomes the extra "contactId".
            if (key.startsWith("@")) intent.putExtra(key.substring(1), deviceId);
            else put(intent, key, values[v++]);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Picks the putExtra overload by runtime type, so receivers can read the extra with the
     * matching typed getter. An Integer is unboxed so that it is stored as an int extra rather
     * than as a Serializable.
     */
    private static void put(Intent intent, String key, Object value) {
        if (value instanceof Integer) intent.putExtra(key, (int) (Integer) value);
        else if (value instanceof Byte) intent.putExtra(key, (byte) (Byte) value);
        else if (value instanceof String) intent.putExtra(key, (String) value);
        else if (value instanceof byte[]) intent.putExtra(key, (byte[]) value);
        else if (value instanceof int[]) intent.putExtra(key, (int[]) value);
        else intent.putExtra(key, (String[]) value);
    }
}
