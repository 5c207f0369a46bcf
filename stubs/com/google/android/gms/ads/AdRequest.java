// Stand-in for Google Mobile Ads (an ad service, not served here): only the members this app calls.
package com.google.android.gms.ads;

/** One ad request. With no ad service, the test devices it names go nowhere. */
public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
