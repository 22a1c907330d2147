// Stand-in for Google Mobile Ads (an ad service): a loaded native ad with no creative.
package com.google.android.gms.ads.nativead;

import android.os.Bundle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    private final ResponseInfo responseInfo;
    private final AdListener adListener;
    private OnPaidEventListener paidEventListener;

    public NativeAd(ResponseInfo responseInfo, AdListener adListener) {
        this.responseInfo = responseInfo;
        this.adListener = adListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * Only stored here; the real ad reports revenue through it.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return paidEventListener;
    }

    /** A click on the ad's view, which the ad listener hears of. */
    public void performClick(Bundle clickData) {
        adListener.onAdClicked();
    }
}
