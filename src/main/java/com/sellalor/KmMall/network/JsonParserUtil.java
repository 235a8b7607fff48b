package com.sellalor.KmMall.network;

import android.content.Context;
import android.text.TextUtils;

import com.sellalor.KmMall.app.DataDictionary;
import com.sellalor.KmMall.util.log.KLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the envelope {"code", "message", "returnObject"} of the server's replies.
 */
public class JsonParserUtil {
    private static final String TAG = "JsonParserUtil";
    /** Code given to a reply that is not JSON: reaches onFailure with the raw text. */
    private static final int CODE_UNPARSABLE = -1;
    private static JsonParserUtil instance;

    private JsonParserUtil() {
    }

    public static synchronized JsonParserUtil getInstance(Context context) {
        if (instance == null) {
            instance = new JsonParserUtil();
        }
        return instance;
    }

    /** Code and message of a reply given as JSON text. */
    public DataDictionary filterStringCode(String json) {
        JSONObject object = parse(json);
        if (object == null) {
            return new DataDictionary(CODE_UNPARSABLE, json);
        }
        return filterCode(object);
    }

    /** Code and message of a reply given as a JSON object. */
    public DataDictionary filterCode(JSONObject object) {
        return new DataDictionary(object.optInt("code", CODE_UNPARSABLE), object.optString("message", ""));
    }

    /** The top-level "message". */
    public static String filterMessage(String json) {
        JSONObject object = parse(json);
        return object == null ? "" : object.optString("message", "");
    }

    /** The top-level "code" (-1 when the text is not JSON). */
    public static int filterRegisterCode(String json) {
        JSONObject object = parse(json);
        return object == null ? CODE_UNPARSABLE : object.optInt("code", CODE_UNPARSABLE);
    }

    /** The order status of a getOrderStatus reply (returnObject.orderStatus, 1 = unpaid); -1 when absent. */
    public static int filterCode(String json) {
        JSONObject value = returnObject(json);
        return value == null ? CODE_UNPARSABLE : value.optInt("orderStatus", CODE_UNPARSABLE);
    }

    /** The amount to pay of a getOrderStatus reply (returnObject.money), "0" when absent. */
    public static String filterMoney(String json) {
        JSONObject value = returnObject(json);
        return value == null ? "0" : value.optString("money", "0");
    }

    /** The token of a genToken reply (returnObject.token); empty when none. */
    public static String filterToken(String json) {
        JSONObject value = returnObject(json);
        return value == null ? "" : value.optString("token", "");
    }

    private static JSONObject returnObject(String json) {
        JSONObject object = parse(json);
        return object == null ? null : object.optJSONObject("returnObject");
    }

    private static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            KLog.w(TAG, "not JSON: " + json);
            return null;
        }
    }
}
