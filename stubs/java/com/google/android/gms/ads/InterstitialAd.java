// Stand-in for Google Mobile Ads' InterstitialAd (ad service, not rebuilt): loads and shows nothing, says so in the log.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.d("InterstitialAd", "stand-in: no ad loaded for " + adUnitId);
    }

    public void show() {
        Log.d("InterstitialAd", "stand-in: no ad shown for " + adUnitId);
    }
}
