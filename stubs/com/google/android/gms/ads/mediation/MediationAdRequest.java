// Stand-in for Google Mobile Ads (an ad service): the request the SDK hands a custom event.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
