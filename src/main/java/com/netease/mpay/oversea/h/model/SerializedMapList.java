/*
 * Serializes a list of SerializedMap items as a one-entry String map. Under key "0" it holds the
 * Base64 text of a serialized list of each item's bytes; fromBytes reverses these steps.
 */
package com.netease.mpay.oversea.h.model;

import com.netease.mpay.oversea.data.MapCodec;
import com.netease.mpay.oversea.h.device.Base64Codec;

import java.util.ArrayList;
import java.util.HashMap;

public class SerializedMapList {
    public ArrayList<SerializedMap> items = new ArrayList<SerializedMap>();

    public static SerializedMapList fromBytes(byte[] data) {
        HashMap<String, String> map;
        try {
            map = MapCodec.checkedMap((HashMap) MapCodec.deserialize(data), String.class, String.class);
            if (map == null)
                return null;
        } catch (ClassCastException e) {
            return null;
        }
        // An empty map returns null. toBytes always writes key "0", so even a list with no items
        // round-trips to an empty list rather than null.
        if (map.isEmpty())
            return null;

        ArrayList<byte[]> bytesList = null;
        try {
            String listStr = map.remove("0");
            byte[] listBytes = Base64Codec.decode(listStr);
            Object listData = MapCodec.deserialize(listBytes);
            // If the nested data fails the checked list conversion, bytesList stays null and an
            // empty list is returned.
            bytesList = MapCodec.checkedList((ArrayList) listData, byte[].class);
        } catch (ClassCastException e) {
        }
        SerializedMapList mapList = new SerializedMapList();
        if (bytesList != null)
            for (byte[] bytes : bytesList) {
                // Items whose bytes do not decode are dropped, so the result may be shorter than
                // the stored list.
                SerializedMap item = SerializedMap.fromBytes(bytes);
                if (item != null)
                    mapList.items.add(item);
            }
        return mapList;
    }

    public byte[] toBytes() {
        ArrayList<byte[]> bytesList = new ArrayList<byte[]>();
        if (items != null)
            for (SerializedMap item : items) {
                bytesList.add(item.toBytes());
            }
        HashMap<String, String> map = new HashMap<String, String>();
        byte[] listBytes = MapCodec.serialize(bytesList);
        map.put("0", Base64Codec.encode(listBytes));

        return MapCodec.serialize(map);
    }
}
