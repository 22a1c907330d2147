/*
 * Loads an AdMob native ad for one mediation agent and forwards what happens to it back to that
 * agent. loadAd builds an AdLoader that registers this object both as the native-ad listener and
 * as the ad listener, so clicks, load failures and the loaded ad all arrive here. A loaded ad is
 * handed over inside a CASHandler.main block, and only from then on does this object also receive
 * that ad's paid events.
 */
package com.velvovik.adapters.admob

import com.velvovik.mediation.MediationAgent
import com.velvovik.sdk.base.CASHandler
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

internal class AdMobNativeListener(
    private val agent: MediationAgent
) : AdListener(),
    NativeAd.OnNativeAdLoadedListener,
    OnPaidEventListener {

    fun loadAd(adUnit: String, request: AdRequest, options: NativeAdOptions) {
        AdLoader.Builder(agent.getContext(), adUnit)
            .withNativeAdOptions(options)
            .forNativeAd(this)
            .withAdListener(this)
            .build()
            .loadAd(request)
    }

    override fun onAdClicked() {
        agent.onAdClicked()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        handleLoadError(agent, error)
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        CASHandler.main(10) {
            // The paid-event listener is attached only once the ad exists, so revenue reports come
            // from this loaded ad. setCreativeIdentifier gets null when the ad has no response
            // info.
            nativeAd.setOnPaidEventListener(this@AdMobNativeListener)
            agent.setCreativeIdentifier(nativeAd.responseInfo?.responseId)
            agent.onNativeAdLoaded(NativeAdData(nativeAd))
        }
    }

    override fun onPaidEvent(value: AdValue) {
        reportPaidEvent(agent, value)
    }
}
