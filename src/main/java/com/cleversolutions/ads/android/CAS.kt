package com.cleversolutions.ads.android

import android.content.Context
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.TargetingOptions
import com.velvovik.internal.ConsentData
import com.velvovik.internal.consent.ConsentPreferences
import com.velvovik.internal.impl.ConsentFlowProvider
import com.velvovik.internal.services.ServiceLocator

/**
 * What an app calls: the settings, the targeting options and the SDK start.
 */
object CAS {

    /**
     * Read through ServiceLocator on each access, so a replaced settings object is seen at once.
     */
    @JvmStatic
    val settings: AdsSettings
        get() = ServiceLocator.settings

    /**
     * Made once and kept for the whole process; resetSdk does not replace it, although it replaces
     * settings.
     */
    @JvmStatic
    val targetingOptions = TargetingOptions()

    @JvmStatic
    fun buildManager() = ManagerBuilder()

    class ManagerBuilder internal constructor() : ConsentFlowProvider {

        private var consentFlow: ConsentFlow? = null
        private var testMode = false

        override fun getConsentFlow() = consentFlow

        fun withConsentFlow(flow: ConsentFlow) = apply { consentFlow = flow }

        fun withTestAdMode(enabled: Boolean) = apply { testMode = enabled }

        /**
         * Starts the SDK and its consent flow. With no configuration server, the consent status
         * comes from the stored IAB value: 0 when GDPR does not apply, 2 when it does, 1 when
         * nothing is stored.
         */
        fun initialize(context: Context) {
            ServiceLocator.testMode = testMode
            // The Context is tracked before the flow is configured, so an Activity passed here is
            // ready to show the form.
            ServiceLocator.currentContext.track(context)
            val controller = ServiceLocator.consentFlowController
            controller.configureFlow(this)
            // With IABTCF_gdprApplies stored as 1 the status is 2, the platform form; stored as 0
            // it is 0, no form; with nothing stored it is 1, the plain GDPR form.
            val status = when (ConsentPreferences.getGdprApplies()) {
                false -> 0
                true -> 2
                null -> 1
            }
            controller.onConsentData(ConsentData(status))
        }
    }
}
