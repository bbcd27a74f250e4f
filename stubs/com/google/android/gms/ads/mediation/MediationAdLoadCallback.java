// Stand-in for Google Mobile Ads (an ad service): how a mediation adapter hands back a loaded ad (and gets its event callback) or a failure.
package com.google.android.gms.ads.mediation;

public interface MediationAdLoadCallback<T, U> {
    U onSuccess(T ad);

    void onFailure(String error);
}
