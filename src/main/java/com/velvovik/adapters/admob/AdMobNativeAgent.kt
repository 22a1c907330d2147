/*
 * Starts an AdMob native load for one ad unit, with a default request and default native options.
 * It also holds helpers that turn AdMob load errors and paid events into the agent's callbacks.
 */
package com.velvovik.adapters.admob

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.velvovik.mediation.MediationAgent

/**
 * Loads one AdMob native ad for the mediation core.
 */
class AdMobNativeAgent(private val adUnit: String) : MediationAgent() {

    fun load() {
        AdMobNativeListener(this).loadAd(
            adUnit, AdRequest.Builder().build(), NativeAdOptions.Builder().build()
        )
    }
}

/**
 * The loaded native ad, as the agent keeps it.
 */
class NativeAdData(val nativeAd: NativeAd)

internal fun handleLoadError(agent: MediationAgent, error: LoadAdError) {
    /**
     * AdMob's network-error and no-fill codes map to the SDK's 2 and 3 with no message; any other
     * code keeps AdMob's message under code 0.
     */
    when (error.code) {
        AdRequest.ERROR_CODE_NETWORK_ERROR -> agent.onAdFailedToLoad(2)
        AdRequest.ERROR_CODE_NO_FILL -> agent.onAdFailedToLoad(3)
        else -> agent.onAdFailedToLoad(error.message, 0)
    }
}

internal fun reportPaidEvent(agent: MediationAgent, value: AdValue) {
    // Micros become currency units: 2_500_000 micros is 2.5.
    agent.onAdRevenuePaid(value.valueMicros / 1_000_000.0, value.currencyCode, value.precisionType)
}
