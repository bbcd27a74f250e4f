package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.deeplink.DeepLinkConfig;
import com.netease.ntunisdk.base.utils.StrUtil;
import com.netease.ntunisdk.base.utils.ZipCommentUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Abstract base that keeps the shared context, listeners and child instances, and fills
 * configTable from asset files when a context is set.
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {

    private final static String TAG="UniSDK Base";
    protected Context myCtx=null;
    OnLoginDoneListener loginDoneListener=null;
    OnLeaveSdkListener leaveSdkListener=null;
    OnContinueListener continueListener=null;
    QueryRankListener queryRankListener=null;
    OnPushListener pushListener=null;
    /**
     * Filled here with DEVICE_ID and UDID through setPropStr when the context is an Activity.
     */
    Map<String, String> extraProps =new HashMap<String, String>();
    protected Map<String, SdkBase> sdkInstMap=new HashMap<String, SdkBase>();
    protected Map<String, SdkBase> loginSdkInstMap=new HashMap<String, SdkBase>();
    private Hashtable<String, String> configTable=new Hashtable<String, String>();

    /**
     * The context must not be null: the asset reads below call myCtx.getAssets() even when it is
     * not an Activity. Sources are read in a fixed order: ntunisdk_config or ntunisdk.cfg, then
     * ntunisdk_common_data, then the channel file, then DeepLinkConfig, then the distro id as the
     * last fallback for APP_CHANNEL.
     */
    public void setCtx(Context c) {
        myCtx=c;

        // Only the field of each child is set and their own setCtx is not run, so children load no
        // config here. Null entries in either map are skipped.
        for (String sdkTag : sdkInstMap.keySet()) {
            SdkBase instance=sdkInstMap.get(sdkTag);
            if (instance!=null) {
                instance.myCtx=c;
            }
        }
        for (String sdkTag : loginSdkInstMap.keySet()) {
            SdkBase instance=loginSdkInstMap.get(sdkTag);
            if (instance!=null) {
                instance.myCtx=c;
            }
        }

        // The device id and the UI thread task apply only to an Activity context. Any other
        // context goes straight to the config reads.
        if (myCtx instanceof Activity) {
            String did = Settings.Secure.getString(myCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
            // An empty or null ANDROID_ID is stored as "unknown", so DEVICE_ID and UDID are never
            // empty after this.
            if(TextUtils.isEmpty(did)) {
                did = "unknown";
            }
            this.setPropStr("DEVICE_ID", did);
            this.setPropStr("UDID", did);

            ((Activity)c).runOnUiThread(new UiThreadInitTask(this));
        }
        {
            String cfgFname="ntunisdk_config";

            AssetManager assets=myCtx.getAssets();
            InputStream cfgReader=null;
            try {
                try {
                    // If ntunisdk_config cannot be opened, the exception is only logged and
                    // ntunisdk.cfg is tried. If that open also throws, the outer IOException
                    // handler logs it and this file is skipped.
                    cfgReader = assets.open(cfgFname, AssetManager.ACCESS_BUFFER);
                } catch (Exception e) {
                    UniSdkUtils.i(TAG, "fail to read ntunisdk_config, try ntunisdk.cfg");
                }
                if (cfgReader == null) {
                    cfgFname="ntunisdk.cfg";
                    cfgReader = assets.open(cfgFname, AssetManager.ACCESS_BUFFER);
                }
                if (cfgReader == null) {
                    UniSdkUtils.d(TAG, "ntunisdk_config/ntunisdk.cfg null");
                }
                else {
                    // A zero size means nothing is parsed from this file.
                    int readSize=cfgReader.available();
                    if (readSize!=0) {
                        byte[] buffer = new byte[readSize];
                        cfgReader.read(buffer);
                        String cfgdata=new String(buffer,"UTF-8");
                        UniSdkUtils.d(TAG, cfgdata);

                        // 中文引号判断
                        if(cfgdata.contains("：") || cfgdata.contains("“") || cfgdata.contains("”")){
                            UniSdkUtils.e(TAG, cfgFname + "包含中文特殊字符");
                        }

                        JSONTokener jsonParser = new JSONTokener(cfgdata);
                        try {
                            // The whole parsed object is handed to doConfigVal under "EB", not
                            // read key by key.
                            doConfigVal((JSONObject) jsonParser.nextValue(), "EB", false);
                        }
                        catch (JSONException e) {
                            UniSdkUtils.i(TAG, "ntunisdk_config/ntunisdk.cfg config parse to json error");
                        }
                    } // end if readSize
                }// end cfgReader null
            }
            catch (IOException e) {
                UniSdkUtils.i(TAG, "ntunisdk_config/ntunisdk.cfg config not found");
                UniSdkUtils.d(TAG, cfgFname+" is null");
            }
            finally {
                if (cfgReader != null) {
                    try {
                        cfgReader.close();
                    }
                    catch (IOException e) {
                        /* eat it */
                    }
                }
            } // end of try（读配置文件）

            // Reset so that, if the next open throws, the finally block does not close the stream
            // from the previous file a second time.
            cfgReader=null;

            try {
                cfgReader = myCtx.getAssets().open("ntunisdk_common_data", AssetManager.ACCESS_BUFFER);
                if (cfgReader == null) {
                    UniSdkUtils.d(TAG, "ntunisdk_common_data null");
                }
                else {
                    int readSize=cfgReader.available();
                    if (readSize!=0) {
                        byte[] buffer = new byte[readSize];
                        cfgReader.read(buffer);
                        String cfg = new String(buffer,"UTF-8");
                        UniSdkUtils.d(TAG, cfg);

                        // 中文引号判断
                        if(cfg.contains("：") || cfg.contains("“") || cfg.contains("”")){
                            UniSdkUtils.e(TAG, "ntunisdk_common_data" + "包含中文特殊字符");
                        }

                        JSONTokener jsonParser = new JSONTokener(cfg);
                        try {
                            JSONObject cfgItems = (JSONObject) jsonParser.nextValue();
                            // APP_CHANNEL is filled only when it is still empty. The value from
                            // the APK zip comment comes first. The value in this file is used only
                            // when getLocalAppChannel() is also empty.
                            if (TextUtils.isEmpty(getAppChannel())) {
                                String commentAppchannel = ZipCommentUtil.getCommentAppchannel(myCtx);
                                if (!TextUtils.isEmpty(commentAppchannel)) {
                                    configTable.put("APP_CHANNEL", commentAppchannel);
                                } else if (TextUtils.isEmpty(getLocalAppChannel())) {
                                    doConfigVal(cfgItems, "APP_CHANNEL", false);
                                }
                            }
                            // Several of these keys are read again from the channel file later, so
                            // that file is applied after this one for the same keys.
                            doConfigVal(cfgItems, "JF_GAMEID");
                            doConfigVal(cfgItems, "XM_GAMEID");
                            doConfigVal(cfgItems, "YY_GAMEID");
                            doConfigVal(cfgItems, "DEBUG_MODE");
                            doConfigVal(cfgItems, "DEBUG_LOG");
                            doConfigVal(cfgItems, "UNISDK_LOG_STATUS");
                            doConfigVal(cfgItems, "JF_LOG_KEY");
                            doConfigVal(cfgItems, "JF_OPEN_LOG_URL");
                            doConfigVal(cfgItems, "JF_PAY_LOG_URL");
                            doConfigVal(cfgItems, "JF_CLIENT_LOG_URL");
                            doConfigVal(cfgItems, "JF_OVERSEA_OPEN_LOG_URL");
                            doConfigVal(cfgItems, "JF_OVERSEA_PAY_LOG_URL");
                            doConfigVal(cfgItems, "JF_OVERSEA_CLIENT_LOG_URL");
                            doConfigVal(cfgItems, "UNISDK_JF_GAS3");
                            doConfigVal(cfgItems, "UNISDK_JF_GAS3_WEB");
                            doConfigVal(cfgItems, "UNISDK_JF_GAS3_URL");
                        }
                        catch (JSONException e) {
                            UniSdkUtils.i(TAG, "ntunisdk_common_data config parse to json error");
                        }
                    }
                }
            }
            catch (IOException e) {
                UniSdkUtils.i(TAG, "ntunisdk_common_data config not found");
                UniSdkUtils.d(TAG, "ntunisdk_common_data" + " is null");
            }
            finally {
                if (cfgReader != null) {
                    try {
                        cfgReader.close();
                    }
                    catch (IOException e) {
                        /* eat it */
                    }
                }
            }

            // The file name is built from the channel, e.g. channel "abc" gives the asset
            // "abc_data".
            String dataFname=getChannel() + "_data";
            String channelData=null;
            // set when the file could not be opened or is empty, so nothing is parsed
            boolean skipData=false;
            // Same reset as above, so a failed open leaves no stale stream for the finally block.
            cfgReader=null;
            try {
                cfgReader = myCtx.getAssets().open(dataFname, AssetManager.ACCESS_BUFFER);
                if (cfgReader == null) {
                    UniSdkUtils.d(TAG, dataFname + " open fail");
                    skipData=true;
                }
                else {
                    int readSize=cfgReader.available();
                    if (readSize==0) {
                        UniSdkUtils.w(TAG, dataFname + " is empty");
                        skipData=true;
                    }
                    else {
                        byte[] buffer = new byte[readSize];
                        cfgReader.read(buffer);
                        channelData = new String(buffer,"UTF-8");
                        cfgReader.close();
                    }
                }
            }
            catch (IOException e) {
                UniSdkUtils.i(TAG, dataFname + " read exception");
            }
            finally {
                if (cfgReader != null) {
                    try {
                        cfgReader.close();
                    }
                    catch (IOException e) {
                        /* eat it */
                    }
                }
            }

            if (!skipData) {
                if (TextUtils.isEmpty(channelData)) {
                    UniSdkUtils.d(TAG, dataFname + " is empty");
                }
                else {
                    // the channel data may be stored Base64-encoded
                    try {
                        // Decoding is done only when StrUtil.isBase64 accepts the text. If
                        // decoding throws, the stack trace is printed and the raw text is parsed
                        // as it is.
                        if (StrUtil.isBase64(channelData)) {
                            channelData = new String(Base64.decode(channelData, Base64.DEFAULT), "UTF-8");
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 中文引号判断
                    if(channelData.contains("：") || channelData.contains("“") || channelData.contains("”")){
                        UniSdkUtils.e(TAG, dataFname + "包含中文特殊字符");
                    }

                    JSONTokener jsonParser = new JSONTokener(channelData);
                    try {
                        JSONObject cfgItems = (JSONObject) jsonParser.nextValue();
                        // The server key is read first and handed to StrUtil before any other item
                        // of this file is read.
                        doConfigVal(cfgItems, "UNISDK_SERVER_KEY", false);
                        StrUtil.setKey(getPropStr("UNISDK_SERVER_KEY"));
                        doConfigVal(cfgItems, "GAMEID", false);
                        doConfigVal(cfgItems, "APP_KEY");
                        doConfigVal(cfgItems, "APP_SECRET");
                        doConfigVal(cfgItems, "APPID");
                        doConfigVal(cfgItems, "APP_NAME", false);
                        doConfigVal(cfgItems, "APP_LOCATION");
                        doConfigVal(cfgItems, "APP_VERSION", false);
                        doConfigVal(cfgItems, "SCR_ORIENTATION", false);
                        doConfigVal(cfgItems, "CPID");
                        doConfigVal(cfgItems, "CP_KEY");
                        doConfigVal(cfgItems, "SERVER_ID");
                        doConfigVal(cfgItems, "PAY_CB_URL", false);
                        doConfigVal(cfgItems, "RSA_PRIVATE");
                        doConfigVal(cfgItems, "RSA_PUBLIC");
                        doConfigVal(cfgItems, "SDK_UPDATE_CHECK_STRICT");
                        doConfigVal(cfgItems, "BUOY_PRIVATEKEY");
                        doConfigVal(cfgItems, "USER_ID");
                        doConfigVal(cfgItems, "PACKET_ID");
                        doConfigVal(cfgItems, "EXCHANGE_RATE");
                        doConfigVal(cfgItems, "EXCHANGE_UNIT");
                        doConfigVal(cfgItems, "CHANNEL_ID");
                        doConfigVal(cfgItems, "SPLASH");
                        doConfigVal(cfgItems, "SPLASH_TIME");
                        doConfigVal(cfgItems, "SPLASH_COLOR");
                        doConfigVal(cfgItems, "SPLASH_SECOND");
                        // Also set from ntunisdk_common_data earlier. This later read applies the
                        // channel file's entry second.
                        doConfigVal(cfgItems, "DEBUG_MODE");
                        doConfigVal(cfgItems, "DEBUG_LOG");
                        // Same APP_CHANNEL precedence as for ntunisdk_common_data. Nothing is
                        // taken here once an earlier source has filled it.
                        if (TextUtils.isEmpty(getAppChannel())) {
                            String commentAppchannel = ZipCommentUtil.getCommentAppchannel(myCtx);
                            if (!TextUtils.isEmpty(commentAppchannel)) {
                                configTable.put("APP_CHANNEL", commentAppchannel);
                            } else if (TextUtils.isEmpty(getLocalAppChannel())) {
                                doConfigVal(cfgItems, "APP_CHANNEL", false);
                            }
                        }
                        doConfigVal(cfgItems, "LAUNCHER_NAME");
                        doConfigVal(cfgItems, "APPSFLYER_DEV_KEY");
                        doConfigVal(cfgItems, "ADVERTISER_APPID");
                        doConfigVal(cfgItems, "TIMELINE_KEY");
                        doConfigVal(cfgItems, "PLATFORM_KEY");
                        doConfigVal(cfgItems, "GAME_REGION");
                        doConfigVal(cfgItems, "CN");
                        doConfigVal(cfgItems, "AS");
                        doConfigVal(cfgItems, "US");
                        doConfigVal(cfgItems, "SA");
                        doConfigVal(cfgItems, "GAME_ENGINE");
                        doConfigVal(cfgItems, "CC_SHOW_FPS_SETTING");
                        doConfigVal(cfgItems, "CC_DEFAULT_FPS");
                        doConfigVal(cfgItems, "PAYTYPE");
                        doConfigVal(cfgItems, "PAYCODE");
                        doConfigVal(cfgItems, "MONTHTYPE");
                        doConfigVal(cfgItems, "LIANYUN");
                        doConfigVal(cfgItems, "SINGLE_CB", false);
                        doConfigVal(cfgItems, "DK_APPID");
                        doConfigVal(cfgItems, "DK_APP_KEY");
                        doConfigVal(cfgItems, "SHARE_QQ_API");
                        doConfigVal(cfgItems, "SHARE_WEIBO_API");
                        doConfigVal(cfgItems, "SHARE_WEIXIN_API");
                        doConfigVal(cfgItems, "SHARE_YIXIN_API");
                        doConfigVal(cfgItems, "ENABLE_EXLOGIN_GUEST");
                        doConfigVal(cfgItems, "ENABLE_EXLOGIN_WEIBO");
                        doConfigVal(cfgItems, "ENABLE_EXLOGIN_MOBILE");
                        doConfigVal(cfgItems, "ENABLE_EXLOGIN_GOOGLEPLUS");
                        doConfigVal(cfgItems, "DATA_REPORT_MODE");
                        doConfigVal(cfgItems, "GAME_NAME", false);
                        doConfigVal(cfgItems, "RETRIEVE_USER");
                        doConfigVal(cfgItems, "DOMAIN");
                        doConfigVal(cfgItems, "QQ_APPID");
                        doConfigVal(cfgItems, "QQ_APP_KEY");
                        doConfigVal(cfgItems, "WX_APPID");
                        doConfigVal(cfgItems, "WX_APP_KEY");
                        doConfigVal(cfgItems, "WEIBO_SSO_APP_KEY");
                        doConfigVal(cfgItems, "WEIBO_SSO_URL", false);
                        doConfigVal(cfgItems, "OFFER_ID");
                        doConfigVal(cfgItems, "VERIFY_MODE");
                        doConfigVal(cfgItems, "REQUEST_UNISDK_SERVER");
                        doConfigVal(cfgItems, "UNISDK_CREATEORDER_URL");
                        doConfigVal(cfgItems, "UNISDK_QUERYORDER_URL");
                        doConfigVal(cfgItems, "UNISDK_CONSUMEORDER_URL");
                        doConfigVal(cfgItems, "LANGUAGE_CODE");
                        doConfigVal(cfgItems, "COUNTRY_CODE");
                        doConfigVal(cfgItems, "PURCHASE_REG_SERVER");
                        doConfigVal(cfgItems, "SPLASH_TYPE");
                        doConfigVal(cfgItems, "REQUEST_CMCC_PAYTYPE");
                        doConfigVal(cfgItems, "DEFAULT_CMCC_PAYTYPE");
                        doConfigVal(cfgItems, "GAME_VERSION");
                        doConfigVal(cfgItems, "DERIVE_CHANNEL");
                        doConfigVal(cfgItems, "CMCC_PAYTYPE_URL");
                        doConfigVal(cfgItems, "UNISDK_LOG_STATUS");
                        doConfigVal(cfgItems, "JF_LOG_KEY");
                        doConfigVal(cfgItems, "JF_OPEN_LOG_URL");
                        doConfigVal(cfgItems, "JF_PAY_LOG_URL");
                        doConfigVal(cfgItems, "JF_CLIENT_LOG_URL");
                        doConfigVal(cfgItems, "JF_OVERSEA_OPEN_LOG_URL");
                        doConfigVal(cfgItems, "JF_OVERSEA_PAY_LOG_URL");
                        doConfigVal(cfgItems, "JF_OVERSEA_CLIENT_LOG_URL");
                        doConfigVal(cfgItems, "JF_GAMEID");
                        doConfigVal(cfgItems, "XM_GAMEID");
                        doConfigVal(cfgItems, "YY_GAMEID");
                        doConfigVal(cfgItems, "HAS_PAY_CB");
                        doConfigVal(cfgItems, "NEED_PLAY_GAME_SERVICE");
                        doConfigVal(cfgItems, "UNISDK_SERVER_URL", false);
                        doConfigVal(cfgItems, "ENABLE_UNISDK_GUEST_DISCONNECT");
                        doConfigVal(cfgItems, "ENABLE_UNISDK_GUEST_UI");
                        doConfigVal(cfgItems, "FLOATBTN_CLOSED");
                        doConfigVal(cfgItems, "FLOAT_BTN_POS");
                        doConfigVal(cfgItems, "UPDATE_CHECK_URL", false);
                        doConfigVal(cfgItems, "UPDATE_DOWNLOAD_URL", false);
                        doConfigVal(cfgItems, "UNISDK_SERVER_MODE");
                        doConfigVal(cfgItems, "UNISDK_SERVER_EXTPARAM");
                        doConfigVal(cfgItems, "UNISDK_EXT_INFO");
                        doConfigVal(cfgItems, "CODE_SCANNER_PAY_URL");
                        doConfigVal(cfgItems, "ENABLE_TV");
                        doConfigVal(cfgItems, "EXTERNAL_OP_LIST");
                        doConfigVal(cfgItems, "REMOVE_PERMISSION_LIST");
                        doConfigVal(cfgItems, "UNISDK_JF_GAS3");
                        doConfigVal(cfgItems, "UNISDK_JF_GAS3_WEB");
                        doConfigVal(cfgItems, "UNISDK_JF_GAS3_URL");
                        doConfigVal(cfgItems, "SKIN_TYPE");
                        doConfigVal(cfgItems, "USR_NAME", false);
                        // Runs after all listed keys, so it sees every value read above.
                        doSepcialConfigVal(cfgItems);
                    }
                    catch (JSONException e) {
                        UniSdkUtils.i(TAG, getChannel() + "_data config parse to json error");
                    }
                }
            }

            // Entries from DeepLinkConfig replace any file value with the same key, because putAll
            // overwrites existing keys.
            configTable.putAll(DeepLinkConfig.getConfig());
            // This is the last fallback: the distro id is used if it is present. Otherwise
            // APP_CHANNEL is stored as an empty string rather than left unset.
            if (getAppChannel() == null || "".equals(getAppChannel())) {
                String distroId = readDistroId();
                if (distroId != null && !"".equals(distroId)) {
                    configTable.put("APP_CHANNEL", distroId);
                } else {
                    configTable.put("APP_CHANNEL", "");
                }
            }
        }
    }
    /**
     * Reads "distro_id" from com.netease.apk_distro/config.json in the assets. Returns null when
     * the file is missing, is not valid JSON, or lacks that key, because getString throws a
     * JSONException for a missing key.
     */
    private String readDistroId() {
        String distroId = null;
        try {
            // 从assets的文件中读取配置
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    myCtx.getAssets().open("com.netease.apk_distro/config.json")));
            String line;
            StringBuilder builder = new StringBuilder();
            // Lines are joined without separators, which is enough for JSON text.
            while ((line=bf.readLine())!=null) {
                builder.append(line);
            }
            JSONObject json = new JSONObject(builder.toString());
            distroId = json.getString("distro_id");
        } catch (IOException | JSONException e) {
            return distroId;
        }
        return distroId;
    }
}
