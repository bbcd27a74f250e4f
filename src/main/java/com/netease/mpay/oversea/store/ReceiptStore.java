/*
 * Keeps a list of receipt maps for a uid, encrypted and Base64-encoded under "receipt". Each
 * public method loads the whole list, changes it and writes it back with a synchronous commit.
 * Decoding failures yield an empty list rather than null, so a corrupt entry is overwritten by the
 * next save.
 */
package com.netease.mpay.oversea.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.oversea.common.log.Logger;
import com.netease.mpay.oversea.data.store.base.PreferenceStore;
import com.netease.mpay.oversea.h.device.Base64Codec;
import com.netease.mpay.oversea.h.model.SerializedMap;
import com.netease.mpay.oversea.h.model.SerializedMapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ReceiptStore extends PreferenceStore {

    public ReceiptStore(Context context, String uid) {
        super(context, uid);
    }

     /**
      * Any failed step (Base64, decrypt, parse) gives a new empty list, so callers can use items
      * without null checks.
      */
     private SerializedMapList decodeReceipts(String encodedString) {
        byte[] decodedData = Base64Codec.decode(encodedString);
        if(decodedData == null){
            return new SerializedMapList();
        }

        byte[] rawData = decrypt(key, decodedData);
        if(rawData == null){
            return new SerializedMapList();
        }

        SerializedMapList mapList = SerializedMapList.fromBytes(rawData);
        if(mapList == null){
            return new SerializedMapList();
        }
        Logger.log("loadReceiptStore",mapList);
        return mapList;
    }

    private boolean saveReceipts(SerializedMapList mapList) {
        Logger.log("saveRoleStore",mapList);
        byte [] rawData = mapList.toBytes();
        byte [] encodedData = encrypt(key, rawData);

        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt("version", 1);
        preferencesEditor.putString("receipt", Base64Codec.encode(encodedData));

        // commit is synchronous and its result is returned by addReceipt.
        return preferencesEditor.commit();
    }

    private SerializedMapList loadReceipts() {
        String stringData = preferences.getString("receipt", "");
        SerializedMapList mapList = null;
        if(stringData.equals("")){
            mapList = new SerializedMapList();
        } else {
            mapList = decodeReceipts(stringData);
        }
        return mapList;
    }

    public ArrayList<SerializedMap> getReceipts() {
        ArrayList<SerializedMap> results = new ArrayList<>();
        SerializedMapList mapList = loadReceipts();
        // At most the first six receipts in stored order are returned; with 9 stored, items 0 to
        // 5.
        int maxSize = mapList.items.size()>6?6:mapList.items.size();
        for (int i=0;i<maxSize;i++){
            results.add(mapList.items.get(i));
        }

        return results;
    }

    /**
     * Each given receipt removes at most one stored entry equal under mapsEqual; the list is
     * rewritten even if nothing matched.
     */
    public void removeReceipts(ArrayList<SerializedMap> receipts) {
        SerializedMapList mapList = loadReceipts();
        for(SerializedMap receipt : receipts) {
            Iterator<SerializedMap> iterator = mapList.items.iterator();
            while(iterator.hasNext()) {
                SerializedMap stored = iterator.next();
                if(SerializedMap.mapsEqual(stored.map, receipt.map)) {
                    iterator.remove();
                    break;
                }
            }
        }
        saveReceipts(mapList);
    }

    /**
     * A receipt already stored returns true without writing; otherwise it is appended and the
     * commit result is returned.
     */
    public boolean addReceipt(HashMap<String, String> map) {
        SerializedMapList mapList = loadReceipts();

        for(SerializedMap stored : mapList.items) {
            if(SerializedMap.mapsEqual(stored.map, map)) {
                return true;
            }
        }
        mapList.items.add(new SerializedMap(map));
        return saveReceipts(mapList);
    }


}
