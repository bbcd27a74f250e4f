// Stand-in for Vungle (an ad service): it keeps the user's GDPR consent that the app last reported.
package com.vungle.warren;

public class Vungle {
    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    private static Consent consent;

    /**
     * The consent message version is dropped here; Vungle keeps it and returns it from
     * getConsentMessageVersion.
     */
    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consent = status;
    }

    public static Consent getConsentStatus() {
        return consent;
    }
}
