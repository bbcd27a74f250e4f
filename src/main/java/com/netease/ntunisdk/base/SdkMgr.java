package com.netease.ntunisdk.base;

import android.content.Context;

import com.netease.ntunisdk.base.utils.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the running channel SDK that the game and UniSDK's own classes reach.
 */
public class SdkMgr {
    private static final String TAG = "UniSDK SdkMgr";
    static GamerInterface inst;

    public static GamerInterface getInst() {
        return inst;
    }

    /**
     * Creates the channels the asset ntunisdk_config names by class: "channel", the main one that
     * getInst() returns, and the "modules" in this build (a class the build lacks is skipped),
     * added to it so that its ntInit inits them all.
     */
    public static void init(Context ctx) {
        try {
            JSONObject config = new JSONObject(FileUtil.readAssetsFileAsString(ctx, "ntunisdk_config"));
            // A "channel" class that can't be loaded is not skipped like a module: init fails with
            // IllegalStateException.
            SdkBase main = create(config.getString("channel"), ctx);
            inst = main;
            Map<String, SdkBase> modules = new HashMap<String, SdkBase>();
            JSONArray names = config.optJSONArray("modules");
            for (int i = 0; names != null && i < names.length(); i++) {
                try {
                    SdkBase module = create(names.getString(i), ctx);
                    // Keyed by each module's own channel name, so two modules with one name keep
                    // only the last.
                    modules.put(module.getChannel(), module);
                } catch (ClassNotFoundException e) {
                    // Only a missing class is skipped; any other failure while creating a module
                    // ends the whole init.
                    UniSdkUtils.i(TAG, names.getString(i) + " is not in this build");
                }
            }
            main.addSdkInstances(modules);
        } catch (Exception e) {
            // A missing asset gives null text, which fails to parse and lands here too. inst may
            // already be set when this throws.
            throw new IllegalStateException("ntunisdk_config: " + e, e);
        }
    }

    private static SdkBase create(String className, Context ctx) throws Exception {
        // Each class needs a public constructor taking a Context and must extend SdkBase, or the
        // cast throws.
        return (SdkBase) Class.forName(className).getConstructor(Context.class).newInstance(ctx);
    }
}
