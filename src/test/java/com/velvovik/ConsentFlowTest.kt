/*
 * Drives the consent flow under Robolectric and checks the statuses that each form reports through
 * a dismiss listener, which appends them to statuses. Each test starts from resetSdk alone, so the
 * tests that need the SDK start call startSdk themselves. The cases are the plain dialog on
 * demand, the UMP form at the start, a form waiting for an Activity, the failure statuses, and how
 * ConsentPreferences reads stored IAB values.
 */
package com.velvovik

import android.app.AlertDialog
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.android.CAS
import com.google.android.ump.FormError
import com.velvovik.internal.consent.ConsentPreferences
import com.velvovik.internal.consent.UmpConsentPlatform
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationPrivacy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConsentFlowTest {

    private val statuses = mutableListOf<Int>()
    private val listener = ConsentFlow.OnDismissListener { statuses.add(it) }

    @Before
    fun setUp() = resetSdk()

    @Test
    fun simpleDialogOnDemandKeepsTheAnswerAndShowsThePolicy() {
        val activity = newActivity()
        ConsentFlow().withUIContext(activity).withPrivacyPolicy("https://example.com/policy")
            .withDismissListener(listener).show()
        idle()
        clickDialog(AlertDialog.BUTTON_NEUTRAL)
        assertEquals("https://example.com/policy", shadowOf(activity).nextStartedActivity.dataString)
        clickDialog(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf(3), statuses)
        assertEquals(1, CAS.settings.userConsent)
        assertEquals(true, MediationPrivacy.hasConsentGDPR("AppLovin"))
    }

    @Test
    fun umpFormAtStartStoresTheDeclinedConsent() {
        // With gdprApplies 1 stored, the start hands status 2, which selects the UMP platform.
        preferences().edit().putInt("IABTCF_gdprApplies", 1).commit()
        startSdk(ConsentFlow().withDismissListener(listener), newActivity())
        idle()
        assertEquals(true, ServiceLocator.consentFlowController.platform is UmpConsentPlatform)
        clickDialog(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(listOf(3), statuses)
        assertEquals(2, ConsentPreferences.getVendorConsentStatus())
        assertEquals(false, MediationPrivacy.hasConsentGDPR("AppLovin"))
        // A second start with a new Activity shows nothing, so the listener still holds a single
        // status.
        startSdk(ConsentFlow().withDismissListener(listener), newActivity())
        idle()
        assertEquals("presented once", listOf(3), statuses)
    }

    @Test
    fun simpleDialogAnswersAndDisabledStart() {
        // The default flow of startSdk is disabled, so the start shows no dialog.
        startSdk()
        val activity = newActivity()
        idle()
        assertNull("disabled at the start", latestDialog())
        ConsentFlow().withUIContext(activity).withDismissListener(listener).show()
        idle()
        clickDialog(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(2, CAS.settings.userConsent)
        // The flow is not required and consent is already 2, so SimpleGdprPlatform.getStatus
        // returns 3 without a form, and the listener gets that 3.
        ServiceLocator.consentFlowController.presentFlow(ConsentFlow().withDismissListener(listener), false)
        idle()
        assertNull("answered already", latestDialog())
        assertEquals(listOf(3, 3), statuses)
    }

    @Test
    fun nonBlockingFormWaitsForAnActivityAndMovesOn() {
        startSdk()
        // With no UI context the form is non-blocking: nothing shows until an Activity is resumed.
        ConsentFlow().withDismissListener(listener).show()
        idle()
        assertNull(latestDialog())
        val first = Robolectric.buildActivity(android.app.Activity::class.java).setup()
        idle()
        val platform = ServiceLocator.consentFlowController.platform!!
        assertEquals(first.get(), platform.activity)
        assertNotNull(latestDialog())
        // Destroying the attached Activity releases it, and the next resumed Activity takes the
        // form over.
        first.pause().stop().destroy()
        assertNull("released its destroyed Activity", platform.activity)
        val second = newActivity()
        idle()
        assertEquals(second, platform.activity)
        clickDialog(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf(3), statuses)
    }

    @Test
    fun failuresReportTheirStatus() {
        // gdprApplies 0 makes the start hand status 0, which is reported as 4; an on-demand form
        // after that reports 5.
        preferences().edit().putInt("IABTCF_gdprApplies", 0).commit()
        startSdk(ConsentFlow().withDismissListener(listener))
        preferences().edit().putInt("IABTCF_gdprApplies", 1).commit()
        ConsentFlow().withDismissListener(listener).show()
        idle()
        assertEquals("not required, then unavailable", listOf(4, 5), statuses)

        resetSdk()
        statuses.clear()
        val activity = newActivity()
        // A finishing Activity given as the UI context makes the blocking form report 12.
        activity.finish()
        ConsentFlow().withUIContext(activity).withDismissListener(listener).show()
        idle()
        assertEquals("no UI context", listOf(12), statuses)

        preferences().edit().putString("IABTCF_VendorConsents", "1").commit()
        ConsentFlow().withUIContext(newActivity()).withDismissListener(listener).show()
        // A second form while the first is pending reports 13; a failed info update then reports
        // 10 for the first form.
        ConsentFlow().withDismissListener(listener).show()
        idle()
        val platform = ServiceLocator.consentFlowController.platform as UmpConsentPlatform
        platform.onConsentInfoUpdateFailure(FormError(FormError.ErrorCode.INTERNET_ERROR, "offline"))
        idle()
        assertEquals("another form is shown, then an error", listOf(12, 13, 10), statuses)

        // A form dismissed with the error of a destroyed Activity is expected to report 14.
        ConsentFlow().withUIContext(newActivity()).withDismissListener(listener).show()
        idle()
        (ServiceLocator.consentFlowController.platform as UmpConsentPlatform)
            .onConsentFormDismissed(FormError(FormError.ErrorCode.INTERNAL_ERROR, "Activity is destroyed."))
        idle()
        assertEquals("the blocking form's Activity is destroyed", listOf(12, 13, 10, 14), statuses)
    }

    @Test
    fun preferencesReadings() {
        startSdk()
        // With nothing stored, the readings are null, 0 and 0.
        assertEquals(listOf(null, 0, 0), readPreferences())
        preferences().edit().putInt("IABTCF_gdprApplies", 0).putString("IABUSPrivacy_String", "1NYN")
            .putString("IABTCF_VendorConsents", "1".repeat(754)).commit()
        // The two vendor strings differ only in length, and the expected vendor status moves from
        // 2 to 1 with them.
        assertEquals(listOf(false, 1, 2), readPreferences())
        preferences().edit().putInt("IABTCF_gdprApplies", 1).putString("IABUSPrivacy_String", "1YNN")
            .putString("IABTCF_VendorConsents", "1".repeat(755)).commit()
        assertEquals(listOf(true, 2, 1), readPreferences())
        // A US privacy string of only two characters reads as 0.
        preferences().edit().putString("IABUSPrivacy_String", "1Y").commit()
        assertEquals(0, ConsentPreferences.getCcpaStatus())
    }

    private fun readPreferences() = listOf(ConsentPreferences.getGdprApplies(),
        ConsentPreferences.getCcpaStatus(), ConsentPreferences.getVendorConsentStatus())
}
