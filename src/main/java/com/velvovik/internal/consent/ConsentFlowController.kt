/*
 * Drives a consent dialog from configuration to dismissal. configureFlow copies the host's
 * listener, UI context and privacy policy URL into a pending ConsentFlow. onConsentData then
 * consumes that flow at most once: it reports a result at once, or schedules presentFlow on the
 * main thread. presentFlow picks a ConsentPlatform, stores it as the one active platform and runs
 * it. The platform reports back through onPlatformDismiss, which either keeps a non-blocking
 * platform waiting or finishes through postDismiss. postDismiss clears the shared state and
 * notifies the listener.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.content.Context
import android.util.Log
import com.velvovik.internal.AdsFeature
import com.velvovik.internal.ConsentData
import com.velvovik.internal.impl.ConsentFlowProvider
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.ConsentFlow

internal class ConsentFlowController : AdsFeature {

    override val name: String
        get() = "Consent Flow"

    /**
     * Last status from onConsentData; 0 makes presentFlow skip any dialog.
     */
    private var status = 1
    /**
     * Pending flow for automatic presentation; null once consumed, or when the provider disabled
     * it.
     */
    private var flow: ConsentFlow? = ConsentFlow()

    var platform: ConsentPlatform? = null
        private set
    var isPresenting = false
        private set

    fun configureFlow(builder: ConsentFlowProvider) {
        // Does nothing once the flow has been consumed, so later configuration is ignored.
        val thisFlow = flow ?: return
        val inputFlow = builder.getConsentFlow() ?: return
        if (!inputFlow.isEnabled) {
            if (ServiceLocator.isDebugLogEnabled()) {
                Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Auto present disabled")
            }
            // Clearing the pending flow here stops onConsentData from presenting automatically.
            flow = null
            return
        }

        if (inputFlow.dismissListener != null) {
            thisFlow.withDismissListener(inputFlow.dismissListener)
        }
        if (inputFlow.uiContext != null) {
            thisFlow.withUIContext(inputFlow.uiContext!!)
        }
        if (inputFlow.privacyPolicyUrl != null) {
            thisFlow.withPrivacyPolicy(inputFlow.privacyPolicyUrl!!)
        }
    }

    fun onConsentData(data: ConsentData) {
        status = data.status

        val thisFlow = flow ?: return
        // Consumed before any check, so automatic presentation is attempted for at most one
        // ConsentData.
        flow = null

        if (!thisFlow.isEnabled) return

        // With status 0, no dialog is shown and the listener gets 5 (unavailable) when GDPR
        // applies, otherwise 4 (not required).
        if (status == 0) {
            notifyStatus(
                if (ServiceLocator.settings.isAppliesGDPR) 5 else 4,
                thisFlow.dismissListener
            )
            return
        }

        if (ServiceLocator.isDebugLogEnabled()) {
            Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Presented automatically")
        }
        // Set before posting so callers see a presentation in progress during the gap before
        // presentFlow runs.
        isPresenting = true
        CASHandler.main {
            presentFlow(thisFlow, isRequired = false)
        }
    }

    fun presentFlow(flow: ConsentFlow, isRequired: Boolean) {
        // An explicit call also cancels any pending automatic presentation.
        this.flow = null
        // Only one platform may be active; a second request is answered with 13 and leaves the
        // first untouched.
        if (platform != null) {
            notifyStatus(13, flow.dismissListener)
            return
        }
        if (status == 0) {
            // The shared dismissal carries no listener, and the caller's listener is notified
            // directly with the GDPR-dependent code.
            postDismiss(5, null)
            notifyStatus(if (ServiceLocator.settings.isAppliesGDPR) 5 else 4, flow.dismissListener)
            return
        }
        val isBlocking: Boolean

        // A UI context given by the caller makes the platform blocking, and it stays on that
        // Activity. Without one, it follows the current Activity and can move between Activities.
        var userActivity: Activity? = flow.uiContext
        if (userActivity == null) {
            isBlocking = false
            userActivity = ServiceLocator.currentContext.getActivityOrNull()
        } else {
            isBlocking = true
            ServiceLocator.trackActivity(userActivity)
        }

        // The context is needed only to build the UMP platform; if no context can be found, the
        // flow ends with 12.
        val context: Context = userActivity?.applicationContext
            ?: ServiceLocator.currentContext.getContextOrNull()
            ?: run {
                postDismiss(12, null)
                notifyStatus(12, flow.dismissListener)
                return
            }

        isPresenting = true

        val umpLoaded = try {
            Class.forName("com.google.android.ump.UserMessagingPlatform")
            true
        } catch (t: Throwable) {
            false
        }

        // If use UMP with Vendor Consents (IAB TCF) than use UMP Platform in every case
        val newPlatform: ConsentPlatform = takeIf {
            umpLoaded && (status == 2 || ConsentPreferences.hasVendorConsents())
        }?.let {
            if (ServiceLocator.isDebugLogEnabled()) {
                Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Google User Messaging platform")
            }
            try {
                UmpPlatformFactory.create(context)
            } catch (exception: Exception) {
                null
            }
        } ?: run {
            // Otherwise fall back to the simple GDPR platform
            if (ServiceLocator.isDebugLogEnabled()) {
                Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Simple GDPR platform")
            }
            SimpleGdprPlatform()
        }

        newPlatform.apply {
            this.isRequired = isRequired
            dismissListener = flow.dismissListener
            privacyPolicyUrl = flow.privacyPolicyUrl
            activity = userActivity
            this.isBlocking = isBlocking
        }

        // Stored before getStatus or dismiss so that onPlatformDismiss recognises this platform as
        // the active one.
        this.platform = newPlatform

        val checkStatus = newPlatform.getStatus()
        // 0 means a form must be shown, so run() is posted to the main thread. Any other code ends
        // the flow at once through onPlatformDismiss.
        if (checkStatus == 0) {
            CASHandler.main(newPlatform)
        } else newPlatform.dismiss(checkStatus)
    }

    /*
     * When the platform is blocked, they must be cancelled only by a call to dismiss(CODE).
     */
    fun onPlatformDismiss(activePlatform: ConsentPlatform, status: Int) {
        // Callbacks from a platform that is no longer active are ignored.
        if (platform != activePlatform) return
        if (!activePlatform.isBlocking) {
            // For a non-blocking platform, 14 keeps it active until another Activity arrives.
            // Also, 12 with a known Activity retries present after 500 ms, and only if the
            // platform and Activity are unchanged. Without an Activity, 12 falls through and ends
            // the flow.
            if (status == 14
                    || status == 12
                    && activePlatform.let {
                        val thisActivity = it.activity ?: return@let false
                        CASHandler.main(500) {
                            if (platform == activePlatform && thisActivity == it.activity) {
                                it.present(thisActivity)
                            }
                        }
                        true
                    }) return
        }
        postDismiss(status, activePlatform.dismissListener)
        // Drops the references so the finished platform holds no Activity or listener.
        activePlatform.activity = null
        activePlatform.dismissListener = null
    }

    private fun postDismiss(status: Int, listener: ConsentFlow.OnDismissListener?) {
        // Cleared synchronously so a new presentFlow is accepted at once; the posted block
        // resolves the final code through settings before notifying.
        platform = null
        isPresenting = false
        CASHandler.post {
            val resolveStatus = ServiceLocator.settings.resolveStatus(status)
            isPresenting = false
            notifyStatus(resolveStatus, listener)
            ServiceLocator.notifyFlowDismissed()
        }
    }

    private fun notifyStatus(status: Int, dismissListener: ConsentFlow.OnDismissListener?) {
        if (ServiceLocator.isDebugLogEnabled()) {
            val resultCode = when (status) {
                3 -> "obtained"
                4 -> "not required"
                5 -> "unavailable"
                12 -> "failed without UI Context"
                13 -> "failed due to another dialog already shown"
                else -> "failed internal"
            }

            Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Status: $resultCode")
        }
        // Listener exceptions are caught and logged so they cannot break the main thread.
        if (dismissListener == null) return
        CASHandler.main {
            try {
                dismissListener.onConsentFlowDismissed(status)
            } catch (t: Throwable) {
                Log.e("CAS.AI", "Consent Flow on dismiss listener error: ${t.javaClass.name}", t)
            }
        }
    }
}
