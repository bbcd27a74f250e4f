/*
 * Bridges a mediation custom-event interstitial onto a Google Mobile Ads InterstitialAd.
 * requestInterstitialAd creates the ad for the server-supplied unit id and forwards each ad
 * lifecycle event to the mediation listener. It then loads the ad with a request shaped by
 * UniAdmobAdapter's static interstitial settings. showInterstitial can display the ad only after
 * that load has reported success, and onDestroy drops the ad.
 */
package com.netease.ntunisdk.adapter;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.netease.ntunisdk.base.UniSdkUtils;

public class AdmobInterstitialAdAdapter implements CustomEventInterstitial {

    private static final String TAG = "[AdmobInterstitialAdAdapter]";

    /**
     * Each requestInterstitialAd call sets this, replacing any earlier ad, and onDestroy clears
     * it; showInterstitial reads it.
     */
    private InterstitialAd interstitialAd;

    public AdmobInterstitialAdAdapter() {
    }

    @Override
    public void requestInterstitialAd(Context context, final CustomEventInterstitialListener listener,
                                      String serverParameter, MediationAdRequest mediationAdRequest, Bundle bundle) {
        // serverParameter is used directly as the ad unit id, and nothing checks it for null or
        // empty here.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(serverParameter);
        UniSdkUtils.i(TAG, "requestInterstitialAd: " + serverParameter);
        UniSdkUtils.i(TAG, "requestInterstitialAd: " + mediationAdRequest);
        UniSdkUtils.i(TAG, "requestInterstitialAd: " + bundle);

        // The listener is attached before loadAd so the load result is never missed. Each callback
        // only logs and forwards to the mediation listener, and a load failure passes the SDK's
        // integer error code through unchanged.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                UniSdkUtils.i(TAG, "Custom Event Interstitial onAdLoaded");
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                UniSdkUtils.i(TAG, "Custom Event Interstitial onAdFailedToLoad: " + i);
                listener.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClicked() {
                UniSdkUtils.i(TAG, "Custom Event Interstitial onAdClicked");
                listener.onAdClicked();
            }

            @Override
            public void onAdOpened() {
                UniSdkUtils.i(TAG, "Custom Event Interstitial onAdOpened");
                listener.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                UniSdkUtils.i(TAG, "Custom Event Interstitial onAdClosed");
                listener.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                UniSdkUtils.i(TAG, "Custom Event Interstitial onAdLeftApplication");
                listener.onAdLeftApplication();
            }
        });

        AdRequest.Builder builder = new AdRequest.Builder();
        // Adds the npa extra and the test devices if npaInterstitial or testDevicesForInterstitial
        // were set beforehand.
        UniAdmobAdapter.preProcessInterstitialBuilder(builder);
        interstitialAd.loadAd(builder.build());
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            // Only releases the reference, so a later showInterstitial logs an error instead of
            // showing.
            interstitialAd = null;
        }
    }

    @Override
    public void onPause() {
        //no-op
    }

    @Override
    public void onResume() {
        //no-op
    }

    @Override
    public void showInterstitial() {
        // isLoaded stays false until onAdLoaded, so calling showInterstitial before the load
        // completes only logs.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            UniSdkUtils.e(TAG, "fail to showInterstitial, ad null OR ad not loaded");
        }
    }

}
