package com.velvovik.mediation

import com.velvovik.internal.consent.ConsentPreferences
import com.velvovik.internal.services.ServiceLocator

/**
 * The user's privacy choices as a network reads them: true, false, or null when unknown.
 */
object MediationPrivacy {

    fun hasConsentGDPR(net: String): Boolean? = toFlag(ServiceLocator.settings.userConsent)

    fun isOutSaleCCPA(net: String): Boolean? = toFlag(ConsentPreferences.getCcpaStatus())

    fun isAppliesCOPPA(net: String): Boolean? = toFlag(ServiceLocator.settings.getAgeTag())

    /**
     * For example, userConsent 1 gives true, 2 gives false, and 0 or any other value gives null.
     */
    private fun toFlag(value: Int): Boolean? = when (value) {
        1 -> true
        2 -> false
        else -> null
    }
}
