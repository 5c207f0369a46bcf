// Stand-in for Google Mobile Ads (an ad service, not served here): only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Starting the ad SDK: with no ad service there is nothing to start, so initialization completes at
 * once.
 */
public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("MobileAds", "initialized for " + context.getPackageName());
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus() {});
        }
    }
}
