// Stand-in for Google Mobile Ads (an ad service): how a mediation adapter ends its initialization.
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String error);
}
