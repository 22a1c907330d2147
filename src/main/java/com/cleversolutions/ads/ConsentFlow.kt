package com.cleversolutions.ads

import android.app.Activity
import com.velvovik.internal.services.ServiceLocator

/**
 * The consent form that an app asks for: shown on demand by show(), or at the SDK start when it is
 * handed to the start. ConsentFlow(isEnabled = false) turns the form at the start off.
 */
class ConsentFlow @JvmOverloads constructor(val isEnabled: Boolean = true) {

    /**
     * A fun interface, so a Kotlin lambda can serve as the listener.
     */
    fun interface OnDismissListener {
        /**
         * 3 obtained, 4 not required, 5 unavailable, 10 error, 12 no UI context, 13 another form
         * is shown.
         */
        fun onConsentFlowDismissed(status: Int)
    }

    /**
     * These can be read from outside the class, but only the with* methods set them.
     */
    var dismissListener: OnDismissListener? = null
        private set
    var uiContext: Activity? = null
        private set
    var privacyPolicyUrl: String? = null
        private set

    /**
     * Each with* returns this flow, so the calls chain.
     */
    fun withDismissListener(listener: OnDismissListener?) = apply { dismissListener = listener }

    /**
     * Makes the form blocking: it fails with 12 rather than waiting for another Activity.
     */
    fun withUIContext(activity: Activity) = apply { uiContext = activity }

    fun withPrivacyPolicy(url: String) = apply { privacyPolicyUrl = url }

    fun show() {
        // Because isRequired is true, the form is asked for even after the user has answered; a
        // start asks with false.
        ServiceLocator.consentFlowController.presentFlow(this, isRequired = true)
    }
}
