/*
 * Reads stored IAB consent values from the app's default SharedPreferences. Each getter reads the
 * preferences again, so it returns what the consent dialogs have written. The preferences object
 * is held only weakly and is fetched again after it is collected. getVendorName turns numeric
 * identifiers into display names for logging or reporting.
 */
package com.velvovik.internal.consent

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.velvovik.internal.services.ServiceLocator
import java.lang.ref.WeakReference

internal object ConsentPreferences {

    fun getCmpId(): Int = getPreferences().getInt("IABTCF_CmpSdkID", 0)

    fun hasVendorConsents(): Boolean =
            getPreferences().contains("IABTCF_VendorConsents")

    fun getGdprApplies(): Boolean? {
        // The default of 5 stands for a missing key; only the stored values 0 and 1 map to a
        // Boolean, and anything else yields null.
        return when (getPreferences().getInt("IABTCF_gdprApplies", 5)) {
            0 -> false
            1 -> true
            else -> null
        }
    }

    fun getCcpaStatus(): Int {
        val usPrivacyString = getPreferences().getString("IABUSPrivacy_String", null)
                ?: return 0
        // Uses the third character: for "1YNN" it is 'N', giving 2. A missing, short or other
        // string gives 0.
        return when (usPrivacyString.getOrNull(2)) {
            'Y' -> 1
            'N' -> 2
            else -> 0
        }
    }

    fun getTcString(): String? = getPreferences().getString("IABTCF_TCString", null)

    fun getVendorConsentStatus(): Int {
        val consentStatus = getPreferences().getString("IABTCF_VendorConsents", null)
                ?.let { it.getOrNull(754) == '1' }
        return when (consentStatus) {
            null -> 0
            true -> 1
            else -> 2
        }
    }

    fun getUsPrivacyString(): String? = getPreferences().getString("IABUSPrivacy_String", null)

    /**
     * Unlisted identifiers are returned as text containing the number, so the result is never
     * empty.
     */
    fun getVendorName(vendorId: Int): String = when (vendorId) {
        2 -> "SFBX"
        5 -> "Usercentrics"
        6 -> "Sourcepoint Dialogue"
        7 -> "Didomi"
        10 -> "Quantcast Choices"
        21 -> "Traffective"
        28 -> "Onetrust / Cookiepro"
        31 -> "Consentmanager"
        35 -> "BurdaForward GmbH"
        76 -> "Sibbo"
        90 -> "Commanders Act"
        123 -> "Iubenda"
        171 -> "Viber Media"
        300 -> "Google UMP"
        303 -> "Impala"
        306 -> "mobile.de"
        309 -> "Kleinanzeigen"
        318 -> "Seven.One Entertainment"
        348 -> "Outfit7"
        397 -> "Autoscout24"
        3 -> "Liveramp"
        else -> "Unknown Id: $vendorId"
    }

    /**
     * Weak reference: the instance is not pinned here, and getPreferences fetches it again if it
     * was collected.
     */
    private var preferencesRef: WeakReference<SharedPreferences>? = null

    private fun getPreferences(): SharedPreferences {
        val cached = preferencesRef?.get()
        if (cached != null) return cached

        val newValue = PreferenceManager.getDefaultSharedPreferences(
            ServiceLocator.currentContext.getContext().applicationContext
        )
        preferencesRef = WeakReference(newValue)
        return newValue
    }
}
