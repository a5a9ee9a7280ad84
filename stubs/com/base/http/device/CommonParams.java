package com.base.http.device;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the HTTP client library: the device parameters sent with a service request.
 */
public final class CommonParams {
    private CommonParams() {
    }

    /**
     * The device's values (did, country, lang, phone_model, system_version_name, app_version_number,
     * app_version_name, net_type) plus the given entries, which keep their keys and win over those.
     */
    public static JSONObject buildParams(Context context, Map<String, Object> params) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("did", DeviceInfo.getDeviceId(context));
        json.put("country", DeviceInfo.getCountry(context));
        json.put("lang", DeviceInfo.getLanguage(context));
        json.put("phone_model", DeviceInfo.getDeviceModel());
        json.put("system_version_name", DeviceInfo.getOsVersion());
        json.put("app_version_number", DeviceInfo.getVersionCode(context));
        json.put("app_version_name", DeviceInfo.getVersionName(context));
        json.put("net_type", DeviceInfo.getNetworkType2(context));
        for (Map.Entry<String, Object> e : params.entrySet()) {
            json.put(e.getKey(), JSONObject.wrap(e.getValue()));
        }
        return json;
    }
}
