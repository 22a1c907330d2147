// Stand-in for Google UMP (a small working replacement): decides whether consent is required. The
// user's answer is the one that ConsentForm stored in the default shared preferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConsentInformation {
    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private final SharedPreferences preferences;
    private int requestedStatus = ConsentStatus.UNKNOWN;

    ConsentInformation(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getConsentStatus() {
        if (preferences.getInt("IABTCF_CmpSdkID", 0) == ConsentForm.CMP_SDK_ID) {
            return ConsentStatus.OBTAINED;
        }
        return requestedStatus;
    }

    public boolean isConsentFormAvailable() {
        int status = getConsentStatus();
        return status == ConsentStatus.REQUIRED || status == ConsentStatus.OBTAINED;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        ConsentDebugSettings debugSettings = parameters.debugSettings;
        boolean inEea = debugSettings != null
                && debugSettings.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        requestedStatus = inEea || preferences.getInt("IABTCF_gdprApplies", 0) == 1
                ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
        // Success is reported at once on the calling thread and the failure listener is never
        // called, unlike UMP, which asks Google's servers first and can fail.
        successListener.onConsentInfoUpdateSuccess();
    }
}
