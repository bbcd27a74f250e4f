// Stand-in for IronSource (an ad service): the integration check, which logs what it finds.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    /**
     * Checks nothing here, unlike the real helper, which logs each network's integration status.
     */
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "IronSource stand-in: no ad networks to validate for " + activity.getPackageName());
    }
}
