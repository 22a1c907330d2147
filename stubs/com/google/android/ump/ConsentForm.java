// Stand-in for Google UMP (a small working replacement): a consent dialog that stores the user's
// answer in the default shared preferences as a TCF consent platform does.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;

public class ConsentForm {
    /** The CMP id that Google's consent platform writes. */
    static final int CMP_SDK_ID = 300;
    /** The vendor id whose consent bit the dialog sets. */
    private static final int VENDOR_ID = 755;

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("This app and its partners use your data to show personalized ads.")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> answer(activity, true, listener))
                .setNegativeButton("Do not consent", (dialog, which) -> answer(activity, false, listener))
                .show();
    }

    private void answer(Activity activity, boolean consent, OnConsentFormDismissedListener listener) {
        // Real UMP also writes the TC string and purpose keys; this stub writes just these three.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("IABTCF_gdprApplies", 1)
                .putInt("IABTCF_CmpSdkID", CMP_SDK_ID)
                .putString("IABTCF_VendorConsents", "0".repeat(VENDOR_ID - 1) + (consent ? "1" : "0"))
                .apply();
        listener.onConsentFormDismissed(null);
    }
}
