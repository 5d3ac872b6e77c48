// Stand-in for the ad service's interstitial ad: with no ad service here every load fails, so
// no ad is ever shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    /** Loads an interstitial ad and reports through the callback. */
    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError("no ad service"));
    }

    /** Shows the ad. */
    public void show(Activity activity) {
    }
}
