/*
 * Plain PreferenceStore for a context and uid, adding no behaviour of its own.
 */
package com.netease.mpay.oversea.store;

import android.content.Context;

import com.netease.mpay.oversea.data.store.base.PreferenceStore;

public class DefaultStore extends PreferenceStore {
    public DefaultStore(Context context, String uid) {
        super(context, uid);
    }
}
