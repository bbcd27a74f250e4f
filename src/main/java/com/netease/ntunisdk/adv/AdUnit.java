/*
 * Holds the per-order state of one ad: its implementation, order id, goods, user IP and timing.
 * AdvUtil builds it once an order exists and hands it to the implementation's load and show, and
 * confirmAdv reads its timestamps and goods.
 */
package com.netease.ntunisdk.adv;

import com.netease.ntunisdk.base.SdkMgr;

public class AdUnit {
    public AdCommonInterface ad;
    public String orderId;
    public int showTime;
    public int finishTime;
    public String goodsId;
    public int goodsCnt;
    public String type;
    public String userip;
    public boolean standAlone;
    public boolean npa;

    public AdUnit(AdCommonInterface ad, String orderId, String userip, String type) {
        this.ad = ad;
        this.orderId = orderId;
        this.userip = userip;
        this.type = type;
        // Standalone units skip the server confirmation in confirmAdv.
        this.standAlone = SdkMgr.getInst().hasFeature("ADV_MODE_STANDALONE");
    }

    public void markShowTime() {
        // Seconds since the epoch, truncated to int; confirmAdv reports this as the click time.
        showTime = (int) (System.currentTimeMillis() / 1000);
    }

    public void markFinishTime() {
        finishTime = (int) (System.currentTimeMillis() / 1000);
    }

    @Override
    public String toString() {
        return "AdUnit{" +
                "ad=" + ad +
                ", orderId='" + orderId + '\'' +
                ", showTime=" + showTime +
                ", finishTime=" + finishTime +
                ", goodsId='" + goodsId + '\'' +
                ", goodsCnt=" + goodsCnt +
                ", type='" + type + '\'' +
                ", userip='" + userip + '\'' +
                ", standAlone=" + standAlone +
                ", npa=" + npa +
                '}';
    }
}
