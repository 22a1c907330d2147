/*
 * Defines the shared life cycle of a consent dialog implementation. presentFlow in the controller
 * fills in the fields, and run() then checks the Activity and calls present. Non-blocking
 * platforms follow Activities through attachActivity and onActivityDestroyed, while blocking ones
 * ignore them. Every outcome goes through dismiss to the controller.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.util.Log
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.internal.content.AdContentHolder
import com.cleversolutions.ads.ConsentFlow

internal abstract class ConsentPlatform : Runnable {

    var activity: Activity? = null
    var dismissListener: ConsentFlow.OnDismissListener? = null
    var privacyPolicyUrl: String? = null

    var isRequired: Boolean = false
    var isBlocking: Boolean = false

    /**
     * Returns 0 when the form must be presented, otherwise the status code to dismiss with.
     */
    abstract fun getStatus(): Int

    abstract fun present(activity: Activity)

    override fun run() {
        // A finishing Activity is treated as missing.
        val activity = activity?.takeIf { !it.isFinishing }
        if (activity == null) {
            this.activity = null
            // A blocking platform cannot wait for another Activity, so it fails with 12. A
            // non-blocking one keeps waiting for attachActivity.
            if (isBlocking) {
                dismiss(12)
            } else {
                if (ServiceLocator.isDebugLogEnabled()) {
                    Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Waiting for the Activity")
                }
            }
            return
        }

        // Do not show over other ad content, wait for another Activity instead
        if (!isBlocking && (AdContentHolder.getActiveContent() != null
                || activity.javaClass.name == "com.google.android.gms.ads.AdActivity")) {
            // The Activity is dropped so that a later attachActivity with the same instance is not
            // ignored by the equality check.
            this.activity = null
            return
        }

        if (ServiceLocator.isDebugLogEnabled()) {
            Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Present on: ${activity.javaClass.name}")
        }
        present(activity)
    }

    /*
     * When the platform is blocked, they must be cancelled only by a call to dismiss(CODE).
     */
    fun attachActivity(activity: Activity) {
        // Repeating the current Activity does nothing, which avoids presenting twice on one
        // Activity.
        if (isBlocking || activity == this.activity) return
        this.activity = activity
        run()
    }

    fun onActivityDestroyed(activity: Activity) {
        if (isBlocking || activity != this.activity) return
        this.activity = null
        // For a non-blocking platform, 14 keeps it active in the controller, so it can move to the
        // next current Activity below.
        dismiss(14)

        val nextActivity = ServiceLocator.currentContext.getActivityOrNull()
        if (nextActivity != null && activity != nextActivity) {
            this.activity = nextActivity
            run()
        }
    }

    open fun dismiss(status: Int) {
        ServiceLocator.consentFlowController.onPlatformDismiss(this, status)
    }
}
