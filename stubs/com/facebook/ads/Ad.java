// Stand-in for Facebook Audience Network (an ad service): an ad of a placement.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void loadAd();
}
