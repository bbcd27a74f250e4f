/*
 * Keeps one device identifier string across runs. It is stored encrypted in an app-private file,
 * copied into an ExternalIdStore, and copied as plain text into SharedPreferences whenever a file
 * write fails. getId reads the private file first. If that file is missing, it restores the id
 * from the external copy or generates a new one from DeviceIds.getRawDeviceId. Each successful
 * path rewrites the other copies so they stay in step. The private file and the external copy use
 * the same key string, derived from the file name.
 */
package com.netease.mpay.oversea.h.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.mpay.oversea.common.util.Logger;
import com.netease.mpay.oversea.data.store.file.CryptoStore;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class DeviceIdStore {

    /**
     * This name is used as the private file name, the SharedPreferences name, the base of the
     * external file name and the input of the key digest. Changing it makes every stored id
     * unreachable.
     */
    private static final String fileName = "device3247353318869876128";
    private final String key;

    private Context context;
    private String suffix;

    DeviceIdStore(Context context, @NonNull String suffix) {
        this.key = Base64Codec.encode(Base64Codec.digest(fileName.getBytes()));
        this.context = context;
        this.suffix = suffix;
    }

    private void saveToFile(String raw) {
        // If encryption returns null, write throws NullPointerException. That exception is caught
        // below, so the id still ends up in SharedPreferences.
        try (DataOutputStream stream = new DataOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            stream.write(CryptoUtils.encryptWithFixedIv(raw.getBytes(), key));
        } catch (IOException | NullPointerException e) {
            Logger.logException(e);
            // The value is stored unencrypted, under the same preference key that readId falls
            // back to.
            SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("mpay3247353318869876128", raw);
            editor.apply();
        }
    }

    private String generateId() {
        String androidId = DeviceIds.getRawDeviceId(context);
        // The new id is written to both the private file and the external store, so the next
        // readId finds it.
        saveToFile(androidId);
        new ExternalIdStore(context, suffix).saveId(androidId);
        return androidId;
    }

    /**
     * Worked example: with suffix "abc", the suffixed name is used only if a file named fileName +
     * "_abc" already exists; otherwise the plain fileName is used.
     */
    private static String resolveFileName(Context context, String suffix) {
        if (new File(CryptoStore.PathResolver.getFilePath(context, fileName + "_" + suffix, false)).exists()) {
            return fileName + "_" + suffix;
        } else {
            return fileName;
        }
    }

    private String readId() {
        String androidId = null;
        try (FileInputStream stream = context.openFileInput(fileName)) {
            byte[] data = new byte[stream.available()];
            stream.read(data);
            // If decryption fails and returns null, new String throws. The generic catch below
            // then leaves androidId null, and the SharedPreferences block recovers it.
            androidId = new String(CryptoUtils.decryptWithFixedIv(data, key));
            //更新当前文件值到扩展区域
            new ExternalIdStore(context, suffix).saveId(androidId);
        } catch (FileNotFoundException e) {
            //device文件不存在，用扩展区域的文件尝试恢复
            androidId = new ExternalIdStore(context, suffix).getId();
            // An empty external copy means there is nothing to restore, so a fresh id is generated
            // and written everywhere. Otherwise the private file is recreated from the external
            // value.
            if (TextUtils.isEmpty(androidId)) {
                androidId = generateId();
            } else {
                saveToFile(androidId);
            }
        } catch (Exception e) {
            // androidId keeps whatever was assigned before the failure; if it is empty, the block
            // below still produces a value.
            Logger.logException(e);
        }

        // This is the last resort. It uses the plain-text preference saved by a failed file write,
        // or a freshly computed raw id, then rewrites both stores with it.
        if (TextUtils.isEmpty(androidId)) {
            SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            androidId = prefs.getString("mpay3247353318869876128", DeviceIds.getRawDeviceId(context));
            saveToFile(androidId);
            new ExternalIdStore(context, suffix).saveId(androidId);
        }

        return androidId;
    }

    String getId() {
        return readId();
    }

    /**
     * A new instance is created on every access, so resolveFileName is checked again each time.
     * The key is derived exactly as in the outer class, so one key string serves both copies.
     */
    public class ExternalIdStore extends CryptoStore {
        private final String key;

        ExternalIdStore(Context context, String fileSuffix) {
            super(context, fileSuffix, resolveFileName(context, fileSuffix), false);
            this.key = Base64Codec.encode(Base64Codec.digest(fileName.getBytes()));
        }

        private String getId() {
            return loadId();
        }

        private void saveId(String raw) {
            Logger.logMessage("saveExtAndroidID", raw);
            write(CryptoUtils.encryptWithFixedIv(raw.getBytes(), key));
        }

        /**
         * Returns null when there is no stored data, or when decryption or string building throws.
         */
        @Nullable
        private String loadId() {
            byte[] data = read();
            if (data != null) {
                try {
                    return new String(CryptoUtils.decryptWithFixedIv(data, key));
                } catch (Exception ignored) {
                    return null;
                }
            }
            return null;
        }
    }

}
