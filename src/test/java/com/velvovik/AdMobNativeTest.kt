/*
 * Checks the AdMob native agent under Robolectric against a freshly started SDK. The tests cover a
 * loaded ad, its click and its paid event reaching the agent, and load errors mapping to the
 * agent's codes.
 */
package com.velvovik

import android.os.Bundle
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.velvovik.adapters.admob.AdMobNativeAgent
import com.velvovik.adapters.admob.NativeAdData
import com.velvovik.adapters.admob.handleLoadError
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdMobNativeTest {

    @Before
    fun setUp() {
        resetSdk()
        startSdk()
    }

    @Test
    fun agentReceivesTheAdItsClicksAndRevenue() {
        val agent = AdMobNativeAgent("ca-app-pub-0000000000000000/0000000000").apply { load() }
        idle()
        val nativeAd = (agent.content as NativeAdData).nativeAd
        assertEquals(nativeAd.responseInfo.responseId, agent.creativeId)
        nativeAd.performClick(Bundle())
        // 2_500_000 micros at precision 1 should arrive as revenue 2.5 in USD with precision 1.
        nativeAd.onPaidEventListener.onPaidEvent(AdValue(1, "USD", 2_500_000))
        assertEquals(1, agent.clicks)
        assertEquals(Triple(2.5, "USD", 1), Triple(agent.revenue, agent.revenueCurrency, agent.revenuePrecision))
    }

    @Test
    fun loadErrorsAreMapped() {
        // A blank ad unit fails to load; its code falls to the default branch, giving code 0 with
        // AdMob's message.
        val agent = AdMobNativeAgent(" ").apply { load() }
        idle()
        assertEquals(0 to "Invalid ad unit id", agent.errorCode to agent.errorMessage)
        // Code 2 maps to 2, and the earlier message is cleared to null.
        handleLoadError(agent, LoadAdError(2, "Network error"))
        assertEquals(2 to null, agent.errorCode to agent.errorMessage)
        handleLoadError(agent, LoadAdError(3, "No fill"))
        assertEquals(3 to null, agent.errorCode to agent.errorMessage)
    }
}
