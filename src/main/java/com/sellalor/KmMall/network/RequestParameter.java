package com.sellalor.KmMall.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellalor.KmMall.app.DataDictionary;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.model.entity.OrderListEntitys;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the request parameters (plain JSON text of a map) and the headers that identify the
 * caller: "token" (the session token, empty for a guest), "deviceId" and "platform".
 */
public class RequestParameter {
    private static RequestParameter instance;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private RequestParameter() {
    }

    public static synchronized RequestParameter getInstance(Context context) {
        if (instance == null) {
            instance = new RequestParameter();
        }
        return instance;
    }

    /** JSON object text of the map ({@code null} gives "": no parameters at all). */
    public String getParamsJson(Map map) {
        if (map == null) {
            return "";
        }
        return gson.toJson(map);
    }

    /** The map's JSON text URL-encoded, for a query that ends with "?json=". */
    public String getParamsStr(Map<String, String> map) {
        try {
            return URLEncoder.encode(getParamsJson(map), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The appraisal of an order: the map's keys (orderCode, Assess_Type_one..four) plus
     * "orderItemMessage": [{orderItemId, prodAppraisePoint, appraiseContents, appendContents,
     * appraiseId}, ...].
     */
    public String getEstimateParamsJson(Map<String, String> map,
                                        Map<Integer, OrderListEntitys.OrderItemMessage> orderItemMessageMap) {
        JsonObject json = gson.toJsonTree(map).getAsJsonObject();
        JsonArray items = new JsonArray();
        for (Map.Entry<Integer, OrderListEntitys.OrderItemMessage> entry : orderItemMessageMap.entrySet()) {
            JsonObject item = gson.toJsonTree(entry.getValue()).getAsJsonObject();
            item.addProperty("orderItemId", entry.getKey());
            items.add(item);
        }
        json.add("orderItemMessage", items);
        return json.toString();
    }

    /** The headers of a Volley request (never null). */
    public Map<String, String> assembleHeaders(String parameters) {
        Map<String, String> headers = new HashMap<>();
        headers.put("token", SpCache.getToken());
        headers.put("deviceId", DataDictionary.getDeviceId());
        headers.put("platform", "android");
        return headers;
    }

    /** The same headers on a raw connection (the avatar upload). */
    public void assembleHeaders(HttpURLConnection con, String paramsJson) {
        for (Map.Entry<String, String> entry : assembleHeaders(paramsJson).entrySet()) {
            con.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }
}
