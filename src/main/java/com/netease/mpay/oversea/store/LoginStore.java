/*
 * Keeps the current login for a uid (LoginInfo, user id and login type) as a process-wide
 * singleton that caches values and loads them lazily. saveLogin encrypts the LoginInfo under
 * "data", mirrors a reduced AccountEntry into ExtLoginStore, and records the user through
 * AccountStore. Loading prefers the "data" preference and falls back to the ExtLoginStore entry.
 * User id and type are taken from AccountStore and then overridden by the loaded login. logout
 * keeps guest logins but strips their token and session key, and deletes other logins from
 * preferences and the external list. ExtLoginStore and decodeLoginInfo use the singleton's key, so
 * the instance must exist first.
 */
package com.netease.mpay.oversea.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.mpay.oversea.common.log.Logger;
import com.netease.mpay.oversea.data.MapCodec;
import com.netease.mpay.oversea.data.store.base.BaseStore;
import com.netease.mpay.oversea.data.store.base.CryptoStore;
import com.netease.mpay.oversea.h.device.Base64Codec;
import com.netease.mpay.oversea.h.model.AccountEntry;
import com.netease.mpay.oversea.h.model.LoginAccount;
import com.netease.mpay.oversea.h.model.LoginInfo;
import com.netease.mpay.oversea.h.model.LoginType;
import com.netease.mpay.oversea.h.model.TokenFlags;
import com.netease.mpay.oversea.settings.SdkManager;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginStore extends BaseStore {

    /**
     * Set by getInstance and cleared by reset.
     */
    private static LoginStore instance;
    private LoginType loginType  = LoginType.UNKNOWN;
    private LoginInfo loginInfo;
    private AccountStore accountStore;
    private ExtLoginStore extStore;
    private SdkConfigStore sdkConfigStore;
    /**
     * Last non-empty user id seen; an empty id passed to updateUser never overwrites it.
     */
    private String userId;
    private LoginStore(Context context, String uid) {
        super(context, uid);
        accountStore = new AccountStore(context, uid);
        extStore = new ExtLoginStore(context, uid);
        sdkConfigStore = new SdkConfigStore(context,uid);
    }

    /**
     * Returns null if Base64 decoding or decryption returns null.
     */
    private LoginInfo decodeLoginInfo(String encodeString, int version) {
        byte[] decodedData = Base64Codec.decode(encodeString);
        if (decodedData == null) {
            return null;
        }

        byte[] rawData = decrypt(instance.key, decodedData);

        if (rawData != null) {
            return LoginInfo.fromBytes(rawData);
        } else {
            return null;
        }
    }

    /**
     * Synchronized so concurrent first calls create a single instance; afterwards context and uid
     * are ignored until reset.
     */
    public static synchronized LoginStore getInstance(Context context, String uid) {
        if (instance == null) {
            instance = new LoginStore(context, uid);
        }
        return instance;
    }

    /**
     * The next getInstance builds a new store, whose fields reload lazily from storage.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Returns early only when both ids are non-null and equal and the type matches. Otherwise the
     * type is replaced and a LoginAccount is saved. Example: userId "a" with GUEST, then a call
     * with "" and another type keeps userId "a", switches the type and writes a new record.
     */
    private void updateUser(String userId,@NonNull LoginType loginType){
        if(this.userId!=null&&userId!=null&&this.userId.equals(userId)&&this.loginType == loginType){
            return;
        }
        if(!TextUtils.isEmpty(userId)){
            this.userId = userId;
        }
        this.loginType = loginType;
        // A null type is stored as 0.
        int type = this.loginType!=null?this.loginType.getValue():0;
        LoginAccount loginAccount = new LoginAccount(uid,this.userId,type);
        accountStore.saveAccount(loginAccount);
    }

    private synchronized void loadFromStorage() {
        String data = preferences.getString("data", "");
        int version = preferences.getInt("version", 1);


        // The fallback LoginInfo carries only account name, user id, login type and loggedOut;
        // token and session key stay null.
        if (TextUtils.isEmpty(data)) {
            AccountEntry extLoginInfo = extStore.getAccount();
            if(extLoginInfo!=null){
                loginInfo = new LoginInfo.Builder(extLoginInfo.accountName,null,null,
                        extLoginInfo.userId,extLoginInfo.loginType,null,null).build();
                loginInfo.loggedOut = extLoginInfo.loggedOut;
            }
        }else{
            loginInfo = decodeLoginInfo(data, version);
        }
        // AccountStore sets userId and loginType first; if a login was loaded, updateUser then
        // overrides them and saves the account record again.
        LoginAccount loginAccount = accountStore.loadAccount();
        if(loginAccount!= null){
            userId = loginAccount.userId;
            loginType = LoginType.fromValue(loginAccount.loginType);
        }
        if(loginInfo!=null){
            updateUser(loginInfo.userId,loginInfo.loginType);
        }

        Logger.log("LOGIN_DATA", "======read=======\n" + (loginInfo != null? loginInfo.toString() : "loginInfo is null"));
    }

    /**
     * Order: cache in memory, write encrypted preference, mirror to ExtLoginStore, update the user
     * record, then adjust token flags.
     */
    public void saveLogin(LoginInfo loginInfo) {
        Logger.log("saveLogin", loginInfo);
        if (loginInfo == null) {
            return;
        }
        this.loginInfo = loginInfo;
        byte[] rawData = loginInfo.toBytes();

        byte[] encodedData = encrypt(instance.key, rawData);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt("version", 1);
        preferencesEditor.putString("data", Base64Codec.encode(encodedData));
        preferencesEditor.apply();
        extStore.saveAccount(loginInfo);
        updateUser(loginInfo.userId,loginInfo.loginType);

        // In debug mode, saving a non-empty login token persists the flags with enabled false and
        // copies that value into the debug setting, turning debug off.
        if(SdkManager.getSettings().debug && !TextUtils.isEmpty(loginInfo.loginToken)){
            TokenFlags tokenFlags = sdkConfigStore.getConfig();
            tokenFlags.enabled = false;
            sdkConfigStore.saveConfig(tokenFlags);
            SdkManager.getSettings().debug = tokenFlags.enabled;
        }

        Logger.log("LOGIN_DATA", "======write=======\n" + (loginInfo != null? loginInfo.toString() : "loginInfo is null"));

    }

    /**
     * Triggers a full reload, which also replaces the cached loginInfo, whenever the id is empty.
     */
    public String getUserId(){
        if(TextUtils.isEmpty(userId)){
            loadFromStorage();
        }
        return userId;
    }
    /**
     * Reloads when the type is null or still UNKNOWN with value 0.
     */
    public LoginType getLoginType(){
        if(loginType == null
                ||(loginType == LoginType.UNKNOWN && loginType.getValue() == 0)){
            loadFromStorage();
        }
        return loginType;
    }


    /**
     * Reloads only while nothing is cached, so with no stored login every call reads storage
     * again.
     */
    public LoginInfo getCurrentLogin() {
        if(loginInfo == null){
            loadFromStorage();
        }
        Logger.log("LOGIN_DATA", "======current:"+this.uid+"=======\n"+ (loginInfo != null? loginInfo.toString() : "loginInfo is null"));
        return loginInfo;
    }

    public synchronized void logout() {
        Logger.log("logout");
        LoginInfo current = getCurrentLogin();
        // A guest login stays stored and marked loggedOut, so its identity survives logout.
        if(current!=null&&LoginType.GUEST == current.loginType){
            current.loginToken = null;
            current.sessionKey = null;
            current.loggedOut = true;
            saveLogin(current);
        }
        else{
            // Non-guest or absent login: the preference and the ExtLoginStore entry are removed,
            // while cached userId, loginType and the AccountStore record are left as they are.
            loginInfo = null;
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.remove("data");
            preferencesEditor.apply();
            extStore.clear();
        }
        Logger.log("LOGIN_DATA", "======logout=======\n" + (loginInfo != null? loginInfo.toString() : "loginInfo is null"));
    }
    /**
     * Clears only the login token; the session key and other fields are saved unchanged.
     */
    public void wipeLoginToken(){
        Logger.log("wipeLoginToken");
        LoginInfo loginInfo = getCurrentLogin();
        if (loginInfo != null) {
            loginInfo.loginToken = null;
            saveLogin(loginInfo);
        }
        this.loginInfo = loginInfo;
    }

    public LoginInfo getLogin() {
        return getCurrentLogin();
    }

    /**
     * Same wire format as AccountList, but holds AccountEntry items and swallows any exception
     * from the inner list.
     */
    static class LoginInfoList {
        public ArrayList<AccountEntry> accounts = new ArrayList<>();

        public static LoginInfoList fromBytes(byte[] data) {
            HashMap<String, String> map;
            try {
                Object obj = MapCodec.deserialize(data);
                map = (HashMap<String, String>) MapCodec.readMap((HashMap) obj, String.class, String.class);
            } catch (ClassCastException e) {
                return null;
            } catch (NullPointerException e) {
                Logger.log(e);
                return null;
            }
            if (map == null || map.isEmpty()) {
                return null;
            }

            LoginInfoList loginInfoList = new LoginInfoList();
            ArrayList<byte[]> accounts = null;
            try {
                accounts = MapCodec.readList((ArrayList<?>) MapCodec.deserialize(Base64Codec.decode(map.remove("0"))), byte[].class);
            } catch (Exception e) {
            }
            if (accounts != null) {
                for (byte[] bytes : accounts) {
                    AccountEntry entry = AccountEntry.fromBytes(bytes);
                    if (entry != null) {
                        loginInfoList.accounts.add(entry);
                    }
                }
            }

            return loginInfoList;
        }

        public byte[] toBytes() {
            ArrayList<byte[]>  accounts = new ArrayList<>();
            if (this.accounts != null) {
                for (AccountEntry entry : this.accounts) {
                    accounts.add(entry.toBytes());
                }
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("0", Base64Codec.encode(MapCodec.serialize(accounts)));
            return MapCodec.serialize(map);
        }
    }

    /**
     * Encrypted list whose storage name includes the uid, encrypted with the singleton's key.
     */
    static class ExtLoginStore extends CryptoStore {
        ExtLoginStore(Context context, String uid) {
            super(context, uid, "mpay_oversea_sdk_" + uid, false);
        }

        private void saveList(LoginInfoList extLoginInfoList) {
            Logger.log("saveExtLoginStore", extLoginInfoList);
            if(extLoginInfoList == null){
                return;
            }
            byte[] encodedData = encrypt(instance.key, extLoginInfoList.toBytes());
            writeBytes(encodedData);
        }

        /**
         * Null when nothing is stored or the decrypted bytes do not parse.
         */
        private LoginInfoList loadList() {
            LoginInfoList infoList = null;
            if(readString() != null){
                String encodedString = readString();
                infoList = LoginInfoList.fromBytes(decrypt(instance.key, encodedString));
            }
            return infoList;
        }

        /**
         * Returns the first entry whose uid matches this store's uid, or null.
         */
        AccountEntry getAccount() {
            LoginInfoList infoList = loadList();
            if(infoList!=null){
                if(infoList.accounts == null){
                    return null;
                }
                for(AccountEntry item : infoList.accounts){
                    if(item.uid.equals(uid)){
                        return item;
                    }
                }
            }
            return null;
        }

        /**
         * The entry keeps only uid, account name, user id, login type and loggedOut from the
         * LoginInfo.
         */
        void saveAccount(LoginInfo loginInfo){
            if(loginInfo == null){
                return;
            }
            AccountEntry entry = new AccountEntry(uid,loginInfo.accountName,loginInfo.userId,loginInfo.loginType,loginInfo.loggedOut);
            LoginInfoList infoList  = loadList();
            if(infoList == null){
                infoList = new LoginInfoList();
            }else{
                AccountEntry targetEntry = null;
                // The first entry with the same uid is dropped before appending, so the new entry
                // replaces it and goes last.
                for(AccountEntry target : infoList.accounts){
                    if(target.uid.equals(entry.uid)){
                        targetEntry = target;
                        break;
                    }
                }
                if(targetEntry != null){
                    infoList.accounts.remove(targetEntry);
                }
            }
            infoList.accounts.add(entry);
            saveList(infoList);
        }

        void clear(){
            LoginInfoList infoList  = loadList();
            if(infoList == null){
                return ;
            }
            // The break right after remove prevents the for-each loop from going on over a changed
            // list; if no entry matches, nothing is written.
            for(AccountEntry target : infoList.accounts){
                if(target.uid.equals(uid)){
                    infoList.accounts.remove(target);
                    saveList(infoList);
                    break;
                }
            }
        }
    }
}
