/*
 * Wraps a String-to-String HashMap that MapCodec turns to and from bytes, and that toJson turns
 * into a JSONObject. fromBytes returns null when the decoded object fails the checked String map
 * conversion. mapsEqual compares two maps by size, then key by key with null-aware value equality.
 */
package com.netease.mpay.oversea.h.model;

import com.netease.mpay.oversea.data.MapCodec;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SerializedMap {
    public HashMap<String, String> map;

    public SerializedMap(HashMap<String, String> map) {
        this.map = map;
    }

    public static SerializedMap fromBytes(byte[] data) {
        HashMap<String, String> map;
        try {
            map = MapCodec.checkedMap((HashMap) MapCodec.deserialize(data), String.class, String.class);
        } catch (ClassCastException e) {
            return null;
        }
        return new SerializedMap(map);
    }

    private static boolean valuesEqual(String value1, String value2) {
        if (value1 != null && value2 != null)
            return value1.equals(value2);
        return value1 == value2;
    }

    /**
     * A key missing from map2 reads as null there. Worked example: {a:"1"} and {a:"2"} have the
     * same size, but their values differ, so the result is false.
     */
    public static boolean mapsEqual(HashMap<String, String> map1, HashMap<String, String> map2) {
        if (map1 != null && map2 != null) {
            if (map1.size() != map2.size()) {
                return false;
            }
            Set<Map.Entry<String, String>> set = map1.entrySet();
            for (Map.Entry<String, String> entry : set) {
                String value1 = entry.getValue();
                String value2 = map2.get(entry.getKey());
                if (!valuesEqual(value1, value2)) {
                    return false;
                }
            }
            return true;
        }

        // Reached only when at least one map is null: two nulls compare equal, and one null
        // compares unequal.
        return map1 == map2;
    }

    public byte[] toBytes() {
        // Copying into a new HashMap lets a null map serialize as an empty one.
        HashMap<String, String> copy = new HashMap<String, String>();
        if (map != null)
            copy.putAll(map);
        return MapCodec.serialize(copy);
    }

    /**
     * map must be non-null here. Null values are left out of the JSON, and a JSONException returns
     * null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        Set<String> keys = map.keySet();
        try {
            for (String key : keys) {
                if (map.get(key) != null)
                    json.put(key, map.get(key));
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
