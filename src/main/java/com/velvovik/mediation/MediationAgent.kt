/*
 * Records the events of one network ad for whoever owns the agent. Each callback overwrites the
 * matching fields; clicks is the only one that counts up, and revenue is replaced, not summed.
 * Whether events are logged depends on debug mode in the shared settings.
 */
package com.velvovik.mediation

import android.content.Context
import android.util.Log
import com.velvovik.internal.services.ServiceLocator

/**
 * One ad of a network as the mediation core sees it. Each event is kept for the agent's owner.
 */
open class MediationAgent {

    var content: Any? = null
        private set
    var creativeId: String? = null
        private set
    var clicks = 0
        private set
    var errorCode: Int? = null
        private set
    var errorMessage: String? = null
        private set
    var revenue = 0.0
        private set
    var revenueCurrency: String? = null
        private set
    var revenuePrecision = 0
        private set

    /**
     * Throws IllegalStateException until the SDK start has recorded a Context.
     */
    open fun getContext(): Context = ServiceLocator.currentContext.getContext()

    fun onAdClicked() {
        clicks++
        log("Clicked")
    }

    fun setCreativeIdentifier(id: String?) {
        creativeId = id
    }

    fun onNativeAdLoaded(ad: Any) {
        content = ad
        log("Loaded")
    }

    /**
     * The message becomes null, so a code-only failure clears any earlier message.
     */
    fun onAdFailedToLoad(code: Int) = onAdFailedToLoad(null, code)

    fun onAdFailedToLoad(message: String?, code: Int) {
        errorCode = code
        errorMessage = message
        log("Failed to load with code $code ${message ?: ""}")
    }

    fun onAdRevenuePaid(revenue: Double, currency: String, precision: Int) {
        this.revenue = revenue
        revenueCurrency = currency
        revenuePrecision = precision
        log("Paid $revenue $currency")
    }

    private fun log(message: String) {
        // Reads debug mode from ServiceLocator's current settings on each event.
        if (ServiceLocator.isDebugLogEnabled()) {
            Log.println(Log.DEBUG, "CAS.AI", "${javaClass.simpleName}: $message")
        }
    }
}
