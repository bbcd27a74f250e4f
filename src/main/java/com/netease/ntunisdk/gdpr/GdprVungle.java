/*
 * Forwards a boolean ad consent choice to the Vungle SDK as an opted-in or opted-out status.
 */
package com.netease.ntunisdk.gdpr;

import android.content.Context;

import com.netease.ntunisdk.GdprAdInterface;
import com.vungle.warren.Vungle;

public class GdprVungle implements GdprAdInterface {
    @Override
    public void set(Context context, boolean consent) {
        // Sent with every update as the consent message version.
        String consentMessageVersion = "6.3.24";
        Vungle.updateConsentStatus(consent == true ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, consentMessageVersion);
    }
}
