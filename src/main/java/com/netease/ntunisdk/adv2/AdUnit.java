/*
 * Holds the state of one loaded ad: the ad implementation, the order ids, the reward goods, the
 * client IP and extra key/value data that is merged into callbacks and confirm requests.
 * standAlone is read from the ADV_MODE_STANDALONE feature once, when the unit is built. Show and
 * finish times are whole seconds since the epoch.
 */
package com.netease.ntunisdk.adv2;

import android.text.TextUtils;

import com.netease.ntunisdk.base.SdkMgr;

import java.util.HashMap;
import java.util.Map;

public class AdUnit {
    public AdCommonInterface ad;
    public String orderId;
    public String jfOrderId;
    public int showTime;
    public int finishTime;
    public String goodsId;
    public int goodsCnt;
    public String type;
    public String userip;
    public boolean standAlone;
    public boolean npa;
    public String extInfo;
    /**
     * Stays null until the first append; readers must treat null and empty alike.
     */
    public Map<String,Object> extraMap = null;
    public AdUnit(AdCommonInterface ad, String orderId, String userip, String type) {
        this.ad = ad;
        this.orderId = orderId;
        this.userip = userip;
        this.type = type;
        this.standAlone = SdkMgr.getInst().hasFeature("ADV_MODE_STANDALONE");
    }
    public void markShowTime() {
        this.showTime = (int) (System.currentTimeMillis() / 1000);
    }
    public void markFinishTime() {
        this.finishTime = (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * The map is created even when the pair is then dropped, so after append("", x) extraMap is
     * empty, not null.
     */
    public void append(String key, Object val) {
        if(extraMap == null) {
            extraMap = new HashMap<>();
        }
        if (!TextUtils.isEmpty(key) && val != null) {
            extraMap.put(key, val);
        }
    }

    @Override
    public String toString() {
        return "AdUnit{" +
                "ad=" + ad +
                ", orderId='" + orderId + '\'' +
                ", jfOrderId='" + jfOrderId + '\'' +
                ", showTime=" + showTime +
                ", finishTime=" + finishTime +
                ", goodsId='" + goodsId + '\'' +
                ", goodsCnt=" + goodsCnt +
                ", type='" + type + '\'' +
                ", userip='" + userip + '\'' +
                ", standAlone=" + standAlone +
                ", npa=" + npa +
                ", extInfo='" + extInfo + '\'' +
                ", extraMap=" + extraMap +
                '}';
    }
}
