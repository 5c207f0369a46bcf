// Stand-in for Google Mobile Ads (an ad service, not served here): only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * A banner view. There is no ad service, so loading fills nothing and the view stays empty, taking
 * no room on the screen.
 */
public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("AdView", "no banner for " + adUnitId + " (" + adSize.width + "x" + adSize.height + ")");
    }
}
