package com.velvovik.internal.services

import android.app.Activity
import com.cleversolutions.ads.AdsSettings
import com.velvovik.internal.consent.ConsentFlowController
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationPrivacy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the SDK's services. They are variables so that each can be started anew, as in a new app
 * process.
 */
internal object ServiceLocator {

    var settings = AdsSettings()
    var currentContext = ContextService()
    var consentFlowController = ConsentFlowController()
    /**
     * This is a val, so a reset clears it rather than replacing it. Copy-on-write lets an adapter
     * be added while a loop over the list is running.
     */
    val initializedAdapters = CopyOnWriteArrayList<MediationAdapter>()
    var testMode = false

    fun isDebugLogEnabled() = settings.getDebugMode()

    fun isForceTesting() = testMode

    fun trackActivity(activity: Activity) = currentContext.track(activity)

    /**
     * After a form closes, every initialized adapter is handed the same MediationPrivacy object,
     * from which it rereads the choices.
     */
    fun notifyFlowDismissed() {
        for (adapter in initializedAdapters) {
            adapter.onUserPrivacyChanged(MediationPrivacy)
        }
    }
}
