/*
 * Creates a banner ad view on demand, attaches it to the given layout and requests an ad for it.
 * The constructor only stores the context and container, and nothing is built until loadAd runs.
 */
package co.selrivo.educationgame.util;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdBanner {
    Context context;
    LinearLayout container;
    private AdView adView;
    public AdBanner(Context context, LinearLayout container) {
        this.container = container;
        this.context = context;
    }

    public void loadAd() {
        // Each call builds a new view and adds it, so calling loadAd twice leaves two banners in
        // the container.
        adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdIds.bannerAdUnitId);
        this.container.addView(adView);
        // Reads indexes 0 to 2, so AdIds.testDeviceIds must hold at least three entries or this
        // line throws.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdIds.testDeviceIds[0])
                .addTestDevice(AdIds.testDeviceIds[1])
                .addTestDevice(AdIds.testDeviceIds[2])
                .build();
        this.adView.loadAd(adRequest);
    }
}
