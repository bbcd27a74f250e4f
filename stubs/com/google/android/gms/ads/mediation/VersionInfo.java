// Stand-in for Google Mobile Ads (an ad service): an adapter's or network SDK's version.
package com.google.android.gms.ads.mediation;

public class VersionInfo {
    private final String version;

    public VersionInfo(int major, int minor, int micro) {
        version = major + "." + minor + "." + micro;
    }

    @Override
    public String toString() {
        return version;
    }
}
