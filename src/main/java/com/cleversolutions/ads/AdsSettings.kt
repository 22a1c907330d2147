package com.cleversolutions.ads

import com.velvovik.internal.consent.ConsentPreferences
import com.velvovik.internal.services.ServiceLocator

/**
 * The SDK's settings, set by the app through CAS.settings. Debug mode and muted sounds reach each
 * initialized network adapter.
 */
class AdsSettings internal constructor() {

    private var debugMode = false
    private var mutedAdSounds = false
    private var ageTag = 0

    /**
     * The user's answer to the GDPR form: 0 unknown, 1 accepted, 2 denied.
     */
    var userConsent = 0
    var userID = ""
    var testDeviceIDs: Set<String> = emptySet()

    /**
     * A missing GDPR flag reads as null, which counts as not applying.
     */
    val isAppliesGDPR: Boolean
        get() = ConsentPreferences.getGdprApplies() == true

    fun getDebugMode() = debugMode

    fun setDebugMode(enabled: Boolean) {
        debugMode = enabled
        // Only adapters already in initializedAdapters are told; an adapter that initializes later
        // is not called here.
        for (adapter in ServiceLocator.initializedAdapters) adapter.onDebugModeChanged(enabled)
    }

    fun getMutedAdSounds() = mutedAdSounds

    fun setMutedAdSounds(muted: Boolean) {
        mutedAdSounds = muted
        // As with debug mode, only adapters initialized by now hear the change.
        for (adapter in ServiceLocator.initializedAdapters) adapter.onMuteAdSoundsChanged(muted)
    }

    /**
     * 0 unknown, 1 child, 2 adult.
     */
    fun getAgeTag() = ageTag

    /**
     * There is no range check, so any value is kept; MediationPrivacy reads anything but 1 and 2
     * as unknown.
     */
    fun setAgeTag(tag: Int) {
        ageTag = tag
    }

    /**
     * After a form, the answer that a consent platform stored becomes the user's answer.
     */
    internal fun resolveStatus(status: Int): Int {
        val storedConsent = ConsentPreferences.getVendorConsentStatus()
        // A stored 0 means no answer, so the earlier userConsent is kept. The status is returned
        // unchanged.
        if (storedConsent != 0) userConsent = storedConsent
        return status
    }
}
