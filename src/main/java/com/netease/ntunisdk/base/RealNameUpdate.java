package com.netease.ntunisdk.base;

/** The real-name rules the update server gives (SdkBase.checkRealName fetches them). */
public class RealNameUpdate {
    /** Takes the fetched rules, once their md5 has matched. */
    public interface RealNameUpdateListener {
        /**
         * It has a single method, so a lambda can implement it.
         */
        void onUpdate(String json);
    }
}
