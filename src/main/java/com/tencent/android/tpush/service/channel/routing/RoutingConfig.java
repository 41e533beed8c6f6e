/*
 * Holds routing endpoints parsed from a JSON object whose "domain", "vip" and "port" arrays become
 * string lists. Each `next*` method shuffles its own list in place and returns the first entry, so
 * repeated calls give independent random picks that may repeat.
 */
package com.tencent.android.tpush.service.channel.routing;

import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.android.tpush.log.Logger;

public class RoutingConfig {
    private List<String> domains = null;
    private List<String> ips = null;
    private List<String> ports = null;

    /**
     * Returns null for null or empty text. Invalid JSON returns an object whose lists stay null,
     * and a missing key gives an empty list; either way the `next*` methods then return null, null
     * and 80.
     */
    public static RoutingConfig parse(String configJsonStr) {
        if (TextUtils.isEmpty(configJsonStr)) {
            return null;
        }
        RoutingConfig routingObject = new RoutingConfig();
        try {
            Logger.error("xg.vip", "create routingObject:" + configJsonStr);
            JSONObject jsonObject = new JSONObject(configJsonStr);
            JSONArray jsonArray = jsonObject.optJSONArray("domain");
            routingObject.domains = toStringList(jsonArray);
            Logger.error("xg.vip", "create routingObject domainList:" + routingObject.domains);
            jsonArray = jsonObject.optJSONArray("vip");
            routingObject.ips = toStringList(jsonArray);
            Logger.error("xg.vip", "create routingObject ipList:" + routingObject.ips);
            jsonArray = jsonObject.optJSONArray("port");
            routingObject.ports = toStringList(jsonArray);
            Logger.error("xg.vip", "create routingObject portList:" + routingObject.ports);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return routingObject;
    }

    /**
     * Never returns null, and an entry that fails to read is skipped. `getString` coerces
     * non-string values, so a JSON number 443 becomes "443".
     */
    private static List<String> toStringList(JSONArray jsonArray) {
        List<String> resultList = new LinkedList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    resultList.add(jsonArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultList;
    }

    /**
     * Returns null when no domains were parsed; a list of one entry is returned as is, without
     * shuffling.
     */
    public String nextDomain() {
        String domainNext = null;
        if (isNotEmpty(this.domains)) {
            if (this.domains.size() > 1) {
                Collections.shuffle(this.domains);
            }
            domainNext = this.domains.get(0);
        }
        return domainNext;
    }

    public String nextIp() {
        String ipNext = null;
        if (isNotEmpty(this.ips)) {
            if (this.ips.size() > 1) {
                Collections.shuffle(this.ips);
            }
            ipNext = this.ips.get(0);
        }
        return ipNext;
    }

    // Falls back to port 80 when no port list was configured.
    public Integer nextPort() {
        Integer portNext = 80;
        if (isNotEmpty(this.ports)) {
            if (this.ports.size() > 1) {
                Collections.shuffle(this.ports);
            }
            // A non-numeric entry makes `Integer.valueOf` throw `NumberFormatException` to the
            // caller; for example, ["443","8080"] yields 443 or 8080 at random.
            portNext = Integer.valueOf(this.ports.get(0));
        }
        return portNext;
    }

    private boolean isNotEmpty(List<String> list) {
        return list != null && list.size() > 0;
    }
}
