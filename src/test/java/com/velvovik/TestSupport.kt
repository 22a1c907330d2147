/*
 * Helpers that the tests share. resetSdk replaces every service that ServiceLocator holds, and
 * startSdk runs the SDK start. idle, latestDialog and clickDialog drive Robolectric's loopers and
 * dialogs.
 */
package com.velvovik

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import android.preference.PreferenceManager
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.consent.ConsentFlowController
import com.velvovik.internal.consent.ConsentPreferences
import com.velvovik.internal.services.ContextService
import com.velvovik.internal.services.ServiceLocator
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** Starts the SDK's services anew, as in a new app process, and gives what the tests share. */
fun resetSdk() {
    ServiceLocator.settings = AdsSettings()
    ServiceLocator.currentContext = ContextService()
    ServiceLocator.consentFlowController = ConsentFlowController()
    ServiceLocator.initializedAdapters.clear()
    // Clears the static preferencesRef of ConsentPreferences through reflection, so no reference
    // from an earlier test survives.
    ConsentPreferences::class.java.getDeclaredField("preferencesRef")
        .apply { isAccessible = true }.set(null, null)
}

/**
 * Defaults to a disabled consent flow and the Application, so the start shows no form and records
 * no Activity.
 */
fun startSdk(flow: ConsentFlow = ConsentFlow(isEnabled = false), context: Context = RuntimeEnvironment.getApplication()) =
    CAS.buildManager().withConsentFlow(flow).initialize(context)

fun preferences() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

fun newActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** Runs what the main looper and the SDK's handler thread have due, until both are idle. */
fun idle() = repeat(3) {
    // Runs three rounds, because work run on one looper can post new work to another; the main
    // looper also advances one second for delayed posts.
    ShadowLooper.getAllLoopers().forEach { shadowOf(it).idle() }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}

/**
 * A dismissed dialog reads as null, not as the latest one.
 */
fun latestDialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

fun clickDialog(button: Int) {
    // Throws if no dialog is showing; the idle afterwards runs what the click posted.
    latestDialog()!!.getButton(button).performClick()
    idle()
}
