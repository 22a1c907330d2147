/*
 * Presents Google's User Messaging Platform consent form through the ConsentPlatform life cycle.
 * present shows a cached form, or requests a consent info update. The update result decides
 * whether to dismiss with a known status or load a form. A loaded form is shown on the current
 * Activity, and its dismissal ends with 3 once consent is obtained; otherwise the update-success
 * step runs again. Network and timeout errors on non-blocking platforms retry, while all other
 * errors dismiss with 10.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.content.Context
import android.util.Log
import com.velvovik.internal.services.ServiceLocator
import com.cleversolutions.ads.android.CAS
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

internal class UmpConsentPlatform(context: Context)
    : ConsentPlatform(), UserMessagingPlatform.OnConsentFormLoadSuccessListener,
        UserMessagingPlatform.OnConsentFormLoadFailureListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener,
        ConsentInformation.OnConsentInfoUpdateSuccessListener,
        ConsentForm.OnConsentFormDismissedListener {

    private val consentInfo = UserMessagingPlatform.getConsentInformation(context)
    private var consentForm: ConsentForm? = null

    override fun getStatus(): Int {
        val consentStatus = consentInfo.consentStatus
        return when {
            // isRequired forces the form even when consent is already obtained; unknown status
            // also leads to the form.
            isRequired || consentStatus == ConsentInformation.ConsentStatus.REQUIRED -> 0
            consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED -> 4
            consentStatus == ConsentInformation.ConsentStatus.OBTAINED -> 3
            else -> 0
        }
    }

    override fun onConsentFormDismissed(formError: FormError?) {
        if (formError != null) {
            // A destroyed Activity dismisses with 14: a blocking platform ends, since it ignores
            // new Activities, and others wait for another Activity.
            if (formError.message == "Activity is destroyed.") return dismiss(14)
            // Other form errors are only logged, and the status check below then decides whether
            // to finish or retry.
            Log.println(Log.ERROR, "CAS.AI", "Consent Flow: Dismissed with error: ${formError.message}")
        }
        if (consentInfo.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
            // Cleared so that a later re-check does not force the form again.
            isRequired = false
            dismiss(3)
        } else onConsentInfoUpdateSuccess()
    }

    override fun onConsentFormLoadFailure(formError: FormError) {
        // Retryable errors load the form again right away; other errors have already dismissed
        // with 10.
        if (handleError(formError)) onConsentInfoUpdateSuccess()
    }

    override fun onConsentFormLoadSuccess(consentForm: ConsentForm) {
        this.consentForm = consentForm
        showForm(consentForm, activity)
    }

    override fun onConsentInfoUpdateFailure(formError: FormError) {
        // Retries the info request only while an Activity is attached; otherwise it waits for
        // present.
        if (handleError(formError)) requestConsentInfo(activity ?: return)
    }

    override fun onConsentInfoUpdateSuccess() {
        val consentStatus = consentInfo.consentStatus
        when {
            consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED -> dismiss(4)
            // A form that is unavailable ends with 5 (unavailable).
            !consentInfo.isConsentFormAvailable -> dismiss(5)
            !isRequired && consentStatus == ConsentInformation.ConsentStatus.OBTAINED -> dismiss(3)
            else -> {
                UserMessagingPlatform.loadConsentForm(
                    ServiceLocator.currentContext.getContext(), this, this
                )
            }
        }
    }

    /**
     * A form already loaded is shown directly; otherwise presentation starts from a fresh consent
     * info request.
     */
    override fun present(activity: Activity) = consentForm?.let { showForm(it, activity) }
            ?: requestConsentInfo(activity)

    private fun showForm(form: ConsentForm, context: Activity?) {
        if (context == null) {
            if (ServiceLocator.isDebugLogEnabled()) {
                Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Required Activity context to shown")
            }
            dismiss(12)
        } else if (context.window == null) {
            if (ServiceLocator.isDebugLogEnabled()) {
                Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Cannot be shown on Activity with null windows")
            }
            dismiss(12)
        } else {
            // A destroyed Activity ends with 14, so a non-blocking platform can wait for another
            // one.
            if (context.isDestroyed) {
                dismiss(14)
                return
            }
            // The cached form is cleared before showing, so each loaded form is shown at most
            // once.
            consentForm = null
            form.show(context, this)
        }
    }

    private fun handleError(formError: FormError): Boolean {
        Log.println(Log.ERROR, "CAS.AI", "Consent Flow: " + formError.message)
        // Only non-blocking platforms retry on network or timeout errors, because they can still
        // wait. A blocking one dismisses with 10 (internal failure).
        if (!isBlocking && (formError.errorCode == FormError.ErrorCode.INTERNET_ERROR ||
                        formError.errorCode == FormError.ErrorCode.TIME_OUT)) return true
        dismiss(10)
        return false
    }

    private fun requestConsentInfo(activity: Activity) {
        val parameters = ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(ServiceLocator.settings.getAgeTag() == 1)
        val devices = CAS.settings.testDeviceIDs
        // Debug settings, with EEA geography and the configured test devices, are added only when
        // force testing is on or test device IDs are set.
        val debugSettings = if (ServiceLocator.isForceTesting() || devices.isNotEmpty())
            ConsentDebugSettings.Builder(activity)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .setForceTesting(ServiceLocator.isForceTesting())
                    .apply {
                        for (deviceId in devices) {
                            addTestDeviceHashedId(deviceId)
                        }
                    }.build()
        else null
        consentInfo.requestConsentInfoUpdate(
                activity,
                parameters
                        .setConsentDebugSettings(debugSettings)
                        .build(), this, this
        )
    }
}
