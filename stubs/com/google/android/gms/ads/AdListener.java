// Stand-in for Google Mobile Ads (an ad service): the ad events a listener receives.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
