/*
 * Stand-in for the ad SDK's MobileAds, which no registry here serves. An ad service is not rebuilt:
 * initialize only lets the screens run; nothing is sent and no ad is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
