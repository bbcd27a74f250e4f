/*
 * Downloads a JSON descriptor of the latest protocol over HTTP and caches its localized strings
 * and full text on the device. It also records, per uid, which id-version pair that user
 * confirmed. refreshProtocol blocks on the network and sets protocolId, which every later key and
 * file name uses, so it must run before the other methods. With a descriptor like
 * {"VersionId":{"Id":7},"Id":3} the strings go under title7/confirm7/accept7/reject7. The
 * downloaded version goes under protocol_7 = 3, the text file is unisdk_protocol_7_3, and a
 * confirmed uid maps to "7-3".
 */
package com.netease.ntunisdk.base.protocol.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.FileUtil;
import com.netease.ntunisdk.base.utils.NetUtil;

import java.io.File;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolProvider {
    private Context context;
    private SharedPreferences prefs;
    /**
     * Holds 0 after a failed fetch or parse, otherwise whatever VersionId.Id held, even if it is
     * not positive. It scopes all preference keys and file names.
     */
    private int protocolId;
    /**
     * Stays null when neither the cached nor the server strings pass isInvalid.
     */
    private ProtocolText protocol;

    public ProtocolProvider(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("UniSDK_protocol_new", Context.MODE_PRIVATE);
    }

    public final void refreshProtocol() {
        // Both are reset first, so a refresh that returns early leaves no id or strings from an
        // earlier call.
        protocolId = 0;
        protocol = null;
        String latestUrlKey = "COMPACT_URL";
        String latestDefaultUrl = "https://update-a.example/html/latest_default.json";
        // The COMPACT_URL property overrides the default, and a null or whitespace-only value
        // falls back to it.
        String requestUrl = SdkMgr.getInst().getPropStr(latestUrlKey);
        if (requestUrl == null || TextUtils.isEmpty(requestUrl.trim())) {
            requestUrl = latestDefaultUrl;
        }

        UniSdkUtils.i("UniSDK-protocol-provider", "latest protocol requestUrl = " + requestUrl);

        String latestResultString = NetUtil.doGet(requestUrl);
        UniSdkUtils.i("UniSDK-protocol-provider", "latest protocol result = " + latestResultString);
        if (TextUtils.isEmpty(latestResultString)) {
            return;
        }

        JSONObject latestProtocol;
        try {
            latestProtocol = new JSONObject(latestResultString);
        } catch (JSONException e) {
            UniSdkUtils.e("UniSDK-protocol-provider", "jsonException >> " + e.getMessage());
            return;
        }
        JSONObject versionId = latestProtocol.optJSONObject("VersionId");
        if (versionId == null) {
            return;
        }
        // optInt yields 0 when Id is missing, which stops the refresh here and leaves protocolId
        // at 0.
        protocolId = versionId.optInt("Id");
        UniSdkUtils.i("UniSDK-protocol-provider", "get protocolId = " + protocolId);
        if (protocolId <= 0) {
            return;
        }

        // read from preferences
        ProtocolText savedProtocol = new ProtocolText();
        // The cached strings for this id are loaded first, so a response without i18n still yields
        // the strings saved by an earlier refresh.
        savedProtocol.title = prefs.getString("title" + protocolId, null);
        savedProtocol.confirmText = prefs.getString("confirm" + protocolId, null);
        savedProtocol.acceptText = prefs.getString("accept" + protocolId, null);
        savedProtocol.rejectText = prefs.getString("reject" + protocolId, null);
        if (!savedProtocol.isInvalid()) {
            UniSdkUtils.i("UniSDK-protocol-provider", "I18nObjectFromPreferences : " + savedProtocol.toString());
            this.protocol = savedProtocol;
        }
        if (this.protocol != null) {
            this.protocol.longLogo = isTwV36Url(requestUrl);
            this.protocol.envoyLogo = "http://update-b.example/html/latest_v39.tw.json".equals(requestUrl)
                || "https://update-c.example/html/latest_v39.tw.json".equals(requestUrl)
                || "http://update-c.example/html/latest_v39.tw.json".equals(requestUrl)
                || "https://update-b.example/html/latest_v39.tw.json".equals(requestUrl);
        }

        JSONObject i18n = latestProtocol.optJSONObject("i18n");
        if (i18n != null) {
            ProtocolText serverProtocol = new ProtocolText();
            // optString returns "" for missing keys, so empty strings are saved and overwrite the
            // cache before validation. An invalid server set therefore nulls protocol even if the
            // cache was valid.
            serverProtocol.title = i18n.optString("unisdk_protocol_title");
            serverProtocol.confirmText = i18n.optString("unisdk_protocol_confirm");
            serverProtocol.acceptText = i18n.optString("unisdk_protocol_accept");
            serverProtocol.rejectText = i18n.optString("unisdk_protocol_reject");

            // save to preferences
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("title" + protocolId, serverProtocol.title);
            editor.putString("confirm" + protocolId, serverProtocol.confirmText);
            editor.putString("accept" + protocolId, serverProtocol.acceptText);
            editor.putString("reject" + protocolId, serverProtocol.rejectText);
            editor.commit();
            if (serverProtocol.isInvalid()) {
                this.protocol = null;
            } else {
                UniSdkUtils.i("UniSDK-protocol-provider", "I18nObjectFromJson : " + serverProtocol.toString());
                this.protocol = serverProtocol;
            }
            if (this.protocol != null) {
                this.protocol.longLogo = isTwV36Url(requestUrl);
            }
        }

        // check protocol version
        int version = latestProtocol.optInt("Id");
        UniSdkUtils.i("UniSDK-protocol-provider", "get version = " + version);
        int currentVersion = prefs.getInt("protocol_" + protocolId, 0);
        UniSdkUtils.i("UniSDK-protocol-provider", "localVersion = " + currentVersion);
        // A download happens when nothing is stored or the server is newer. With stored 3, server
        // 3 skips and server 4 downloads. With stored 0, any server value downloads.
        boolean needUpdateProtocol = currentVersion <= 0 || version > currentVersion;
        UniSdkUtils.i("UniSDK-protocol-provider", "needUpdateProtocol = " + needUpdateProtocol);
        if (!needUpdateProtocol) {
            return;
        }

        // download latest protocol text
        String latestText = loadProtocolText(latestProtocol);
        UniSdkUtils.i("UniSDK-protocol-provider", "latest protocol text = " + latestText);
        if (TextUtils.isEmpty(latestText)) {
            UniSdkUtils.e("UniSDK-protocol-provider", "down ProtocolText error");
            return;
        }

        // save the protocol text to a file
        String protocolFilePath = getProtocolFilePath(version);
        UniSdkUtils.i("UniSDK-protocol-provider", "latest protocol path = " + protocolFilePath);
        // The stored version only advances after the file is written, so a failed write or
        // download is retried on the next refresh.
        if (FileUtil.writeFile(protocolFilePath, latestText)) {
            UniSdkUtils.i("UniSDK-protocol-provider", "save protocol info");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("protocol_" + protocolId, version);
            editor.commit();
        } else {
            UniSdkUtils.e("UniSDK-protocol-provider", "save ProtocolText error");
        }
    }

    private static boolean isTwV36Url(String requestUrl) {
        return "http://update-b.example/html/latest_v36.tw.json".equals(requestUrl)
            || "https://update-c.example/html/latest_v36.tw.json".equals(requestUrl)
            || "http://update-c.example/html/latest_v36.tw.json".equals(requestUrl)
            || "https://update-b.example/html/latest_v36.tw.json".equals(requestUrl);
    }

    /**
     * The Base64 URL takes precedence and requires a Hash, and when it is present but Hash is
     * empty the result is null without trying the plain URL. The decoded text is kept only if its
     * MD5 matches the hash ignoring case. A decode failure also yields null. Text from the plain
     * URL is returned unchecked.
     */
    private static String loadProtocolText(final JSONObject latestProtocol) {
        String latestText = null;
        final String fullTextBase64HttpsUrl = latestProtocol.optString("FullTextBase64HttpsUrl");
        if (!TextUtils.isEmpty(fullTextBase64HttpsUrl)) {
            String hash = latestProtocol.optString("Hash");
            if (!TextUtils.isEmpty(hash)) {
                final String download = NetUtil.doGet(fullTextBase64HttpsUrl);
                if (!TextUtils.isEmpty(download)) {
                    try {
                        byte[] decode = Base64.decode(download, Base64.DEFAULT);
                        latestText = new String(decode, "UTF-8");
                    } catch (Exception e) {
                        return latestText;
                    }
                    String md5 = md5(latestText);
                    if (!hash.equalsIgnoreCase(md5)) {
                        latestText = null;
                    }
                }
            }
        } else {
            final String fullTextHttpsUrl = latestProtocol.optString("FullTextHttpsUrl");
            if (TextUtils.isEmpty(fullTextHttpsUrl)) {
                return latestText;
            }
            latestText = NetUtil.doGet(fullTextHttpsUrl);
        }
        return latestText;
    }

    /**
     * Produces lowercase hex, two characters per digest byte, and returns "" on failure, which
     * never equals the non-empty hash it is compared with.
     */
    private static String md5(String src) {
        String s;
        char str[];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(src.getBytes());
            byte[] md5 = md.digest();
            char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

            // 长度加倍
            str = new char[md5.length * 2];
            int k = 0;
            // 遍历字节数组，通过位运算转换成字符放到字符数组中去
            for (int i = 0; i < md5.length; i++) {
                byte b = md5[i];
                // The & 0xf strips the sign extension. Byte 0xA3 (-93) widens to 0xFFFFFFA3, >>> 4
                // gives 0x0FFFFFFA, and the mask leaves 0xA, so the output is 'a' then '3'.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            // 字符数组转换成字符串返回
            s = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return s;
    }

    /**
     * Returns true unless the uid's stored string equals the current "id-version". A stored "7-3"
     * against a current version of 4 gives "7-4", so the user is asked again.
     */
    public final boolean needsConfirmByUid(final String uid) {
        String uInfo = prefs.getString(uid, null);
        boolean needsConfirm = true;
        if (uInfo != null) {
            UniSdkUtils.i("UniSDK-protocol-provider", "checkProtocolByUid >> uInfo = " + uInfo);
            int version = prefs.getInt("protocol_" + protocolId, 0);
            if (uInfo.equals(protocolId + "-" + version)) {
                needsConfirm = false;
            }
        }
        return needsConfirm;
    }

    /**
     * Records the current id-version for the uid, so it depends on a prior refresh having set
     * protocolId. apply writes asynchronously, and an empty uid is ignored.
     */
    public final void saveConfirmByUid(final String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        int version = prefs.getInt("protocol_" + protocolId, 0);
        final String info = protocolId + "-" + version;
        UniSdkUtils.i("UniSDK-protocol-provider", String.format("saveConfirmByUid : [%s,%s]", uid, info));
        prefs.edit().putString(uid, info).apply();
    }

    /**
     * Looks for the file of the stored version under the current id, then an alternate path.
     * Failing both, it reads the bundled default asset, so an empty return means the asset read
     * gave nothing.
     */
    public final String getProtocolText() {
        int version = prefs.getInt("protocol_" + protocolId, 0);
        String path = getProtocolFilePath(version);
        if (!new File(path).exists()) {
            path = context.getFilesDir().getAbsolutePath() + "unisdk_protocol_" + protocolId + "_" + version;
        }
        UniSdkUtils.i("UniSDK-protocol-provider", "getProtocolText ,path = " + path);
        String protocolText;
        if (new File(path).exists()) {
            protocolText = FileUtil.readFile(path, "UTF-8");
        } else {
            UniSdkUtils.i("UniSDK-protocol-provider", "read default");
            protocolText = FileUtil.readAssetsFileAsString(context, "unisdk_protocol_default_txt");
        }
        return protocolText;
    }

    private String getProtocolFilePath(int version) {
        String fileName = "unisdk_protocol_" + protocolId + "_" + version;
        File file = new File(context.getFilesDir(), fileName);
        return file.getAbsolutePath();
    }

    public final ProtocolText getProtocol() {
        return protocol;
    }
}
