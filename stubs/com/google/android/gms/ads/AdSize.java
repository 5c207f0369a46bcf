// Stand-in for Google Mobile Ads (an ad service, not served here): only the members this app calls.
package com.google.android.gms.ads;

/** A banner's size in density-independent pixels. */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
