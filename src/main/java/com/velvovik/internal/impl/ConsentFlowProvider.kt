package com.velvovik.internal.impl

import com.cleversolutions.ads.ConsentFlow

/**
 * Gives the consent flow that an app hands to the SDK start.
 */
interface ConsentFlowProvider {
    /**
     * Null when the app handed no flow to the start.
     */
    fun getConsentFlow(): ConsentFlow?
}
