package com.velvovik.internal.consent

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.velvovik.internal.services.ServiceLocator

/**
 * The plain GDPR dialog, for when the Google UMP form is not used. The answer is kept as the user's
 * consent in the settings.
 */
internal class SimpleGdprPlatform : ConsentPlatform() {

    /**
     * Once an answer is kept and the form is not required, this returns 3 (obtained) and no dialog
     * shows; otherwise it returns 0.
     */
    override fun getStatus(): Int =
            if (isRequired || ServiceLocator.settings.userConsent == 0) 0 else 3

    override fun present(activity: Activity) {
        // The dialog cannot be cancelled, so Back or a tap outside it cannot close it without an
        // answer.
        val dialog = AlertDialog.Builder(activity)
                .setTitle("Personalized ads")
                .setMessage("We and our partners use your data to show ads that suit you. Do you agree?")
                .setCancelable(false)
                .setPositiveButton("Accept") { _, _ -> onAnswer(1) }
                .setNegativeButton("Decline") { _, _ -> onAnswer(2) }
        privacyPolicyUrl?.let { url ->
            // The dialog closes on any button, so it comes back after the policy is opened.
            dialog.setNeutralButton("Privacy Policy") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                present(activity)
            }
        }
        dialog.show()
    }

    private fun onAnswer(consent: Int) {
        ServiceLocator.settings.userConsent = consent
        // The answer is stored before dismiss(3), so whatever runs on dismissal reads the new
        // value.
        dismiss(3)
    }
}
