/*
 * Persists the current LoginAccount for one uid as an encrypted, Base64-encoded "account"
 * preference and mirrors every saved account into GuestStore, a second encrypted store holding a
 * list of accounts for many uids. loadAccount reads the preference first. Only when that entry is
 * empty does it search the list, and it copies any match back through saveAccount. saveAccount
 * writes the preference and then replaces that uid's entry in the list. AccountList is the list's
 * wire form: an outer map whose key "0" holds a Base64 string of the serialized per-account byte
 * arrays.
 */
package com.netease.mpay.oversea.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.mpay.oversea.common.log.Logger;
import com.netease.mpay.oversea.data.MapCodec;
import com.netease.mpay.oversea.data.store.base.BaseStore;
import com.netease.mpay.oversea.data.store.base.CryptoStore;
import com.netease.mpay.oversea.h.device.Base64Codec;
import com.netease.mpay.oversea.h.model.LoginAccount;

import java.util.ArrayList;
import java.util.HashMap;

class AccountStore extends BaseStore {

    /**
     * Second copy of account records; it is given this store's key, which it uses as its
     * encryption key.
     */
    private GuestStore guestStore;

    protected AccountStore(Context context, String uid) {
        super(context, uid);
        guestStore = new GuestStore(context, this.uid, key);
    }

    /**
     * Reverses saveAccount: Base64-decode, decrypt with key, then parse; empty input or a failed
     * decrypt yields null, otherwise whatever LoginAccount.fromBytes returns.
     */
    private LoginAccount decodeAccount(String encodedString){
        if(TextUtils.isEmpty(encodedString)){
            return null;
        }
        byte[] decodedData  = Base64Codec.decode(encodedString);

        byte[] rawData = decrypt(key, decodedData);
        if (rawData == null) {
            return null;
        }

        return LoginAccount.fromBytes(rawData);
    }

    public LoginAccount loadAccount() {
        LoginAccount loginAccount = null;
        // The "" default lets a missing entry and a blank one take the same fallback path.
        String encodedString = preferences.getString("account", "");
        if (TextUtils.isEmpty(encodedString)) {
            loginAccount = guestStore.getGuestAccount();
            if(loginAccount!= null){
                // Writing the found account back means later calls read it from preferences and
                // skip the list.
                saveAccount(loginAccount);
            }
            Logger.log("LOGIN_DATA", "======read sdcard=======\n" + (loginAccount != null? loginAccount.toString() : "local account is null"));
        }
        else{
            // If decoding fails, null is returned and the guest list is not consulted.
            loginAccount = decodeAccount(encodedString);
            Logger.log("LOGIN_DATA", "======read internal=======\n" + (loginAccount != null? loginAccount.toString() : "local account is null"));

        }

        return loginAccount;
    }

    public void saveAccount(LoginAccount account) {
        // A null account is ignored, so nothing is written or cleared.
        if (account == null) {
            return;
        }

        byte[] rawData = account.toBytes();
        byte[] encodedData = encrypt(key, rawData);

        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt("version", 1);
        preferencesEditor.putString("account", Base64Codec.encode(encodedData));
        preferencesEditor.apply();
        // Keeps the shared list current so the account can be found there when the "account"
        // preference is empty.
        guestStore.putAccount(account);
        Logger.log("LOGIN_DATA", "======write=======\n" + (account != null? account.toString() : "local account is null"));

    }

    public static class AccountList {
        private ArrayList<LoginAccount> accounts = new ArrayList<>();
        /**
         * Returns null when the outer data fails to cast, raises NullPointerException, or yields
         * an empty map; an inner list that fails to cast only leaves the result empty, and entries
         * whose bytes do not parse are dropped.
         */
        public static AccountList fromBytes(byte[] data) {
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

            AccountList accountList = new AccountList();
            ArrayList<byte[]> accounts = null;
            try {
                accounts = MapCodec.readList((ArrayList<?>) MapCodec.deserialize(Base64Codec.decode(map.remove("0"))), byte[].class);
            } catch (ClassCastException e) {
            }
            accountList.accounts = new ArrayList<LoginAccount>();
            if (accounts != null) {
                for (byte[] bytes : accounts) {
                    LoginAccount account = LoginAccount.fromBytes(bytes);
                    if (account != null) {
                        accountList.accounts.add(account);
                    }
                }
            }

            return accountList;
        }

        /**
         * Each account becomes one byte-array element in list order, wrapped as {"0":
         * Base64(serialized list)} and serialized again.
         */
        public byte[] toBytes() {
            ArrayList<byte[]>  accounts = new ArrayList<>();
            if (accounts != null) {
                for (LoginAccount account : this.accounts) {
                    accounts.add(account.toBytes());
                }
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("0", Base64Codec.encode(MapCodec.serialize(accounts)));
            return MapCodec.serialize(map);
        }
    }

    /**
     * One encrypted blob holding an AccountList that can contain entries for several uids.
     */
    private static class GuestStore extends CryptoStore {
        private final String guestId;

        public GuestStore(Context context, String uid,String guestId) {
            super(context, uid, "oversea6748624719139167360", false);
            this.guestId = guestId;
        }
        private void saveList(AccountList accountList) {
            Logger.log("save guest account", accountList);
            if(accountList == null){
                return;
            }
            byte[] encodedData = encrypt(guestId, accountList.toBytes());
            writeBytes(encodedData);
        }

        /**
         * Null when nothing is stored or the decrypted bytes do not parse as an AccountList.
         */
        private AccountList loadList() {
            AccountList accountList = null;
            if(readString() != null){
                String encodedString = readString();
                accountList = AccountList.fromBytes(decrypt(guestId, encodedString));
            }
            return accountList;
        }

        /**
         * Returns the first entry whose uid equals this store's uid, or null.
         */
        public LoginAccount getGuestAccount(){
           AccountList  accountList  = loadList();
            if(accountList!=null){
                if(accountList.accounts == null){
                    return null;
                }
                for(LoginAccount item : accountList.accounts){
                    if(item.uid.equals(uid)){
                        return item;
                    }
                }
            }
            return null;
        }

        /**
         * The first entry with the same uid is removed before appending, so the updated account
         * ends up last and replaces its earlier record; with nothing loaded a new list is started.
         */
        public void putAccount(LoginAccount account){
            AccountList accountList = loadList();
            if(accountList == null){
                accountList = new AccountList();
            }else{
                LoginAccount targetAccount = null;
                for(LoginAccount target : accountList.accounts){
                    if(target.uid.equals(account.uid)){
                        targetAccount = target;
                        break;
                    }
                }
                if(targetAccount != null){
                    accountList.accounts.remove(targetAccount);
                }
            }
            accountList.accounts.add(account);
            saveList(accountList);
        }
    }
}
