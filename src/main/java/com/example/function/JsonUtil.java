package com.example.function;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/* Request bodies: a map as a JSON object text (null values kept as JSON null). */
public class JsonUtil {

    public static String ObjectToJson(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            try {
                json.put(entry.getKey(), value == null ? JSONObject.NULL : JSONObject.wrap(value));
            } catch (JSONException e) {
                // a key is never null here
            }
        }
        return json.toString();
    }
}
