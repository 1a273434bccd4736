/*
 * Parses the text of a JSON array of objects into a list of key-value maps, one per object in
 * order. Blank text, an empty array, a non-object element or any parse failure all yield null
 * rather than an empty list, so callers test for null.
 */
package com.example.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/* Reply lists: the text of a JSON array of objects as maps; null when there is nothing. */
public class JsonUtil {

    public static List<Map<String, Object>> parseJsonArrayStrToListForMaps(String jsonArrayStr) {
        if (jsonArrayStr == null || jsonArrayStr.trim().equals("")) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(jsonArrayStr);
            if (array.length() == 0) {
                return null;
            }
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                Iterator<String> keys = item.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = item.get(key);
                    // JSON null becomes "" so callers can call toString on any value, while nested
                    // objects and arrays stay as parsed: [{"a":1,"b":null}] gives [{a=1, b=""}].
                    map.put(key, value == JSONObject.NULL ? "" : value);
                }
                list.add(map);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
