// Stand-in for Google Mobile Ads (an ad service, not served here): only the members this app calls.
package com.google.android.gms.ads.initialization;

/** The state of the ad SDK after initialization; the app reads nothing from it. */
public interface InitializationStatus {
}
