/*
 * Stand-in for Google Mobile Ads' MobileAds, which no registry here serves: initialize only
 * writes the app id to the log.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialized: " + appId);
    }
}
