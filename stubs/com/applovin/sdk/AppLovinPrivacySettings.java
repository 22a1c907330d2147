// Stand-in for AppLovin SDK 12.4.2 (an ad service): keeps the three privacy flags.
package com.applovin.sdk;

import android.content.Context;

/**
 * Flags stay in memory only and the context is ignored, unlike the SDK, which persists them.
 */
public class AppLovinPrivacySettings {
    private static boolean userConsent;
    private static boolean doNotSell;
    private static boolean ageRestrictedUser;

    public static void setHasUserConsent(boolean value, Context context) {
        userConsent = value;
    }

    public static boolean hasUserConsent(Context context) {
        return userConsent;
    }

    public static void setDoNotSell(boolean value, Context context) {
        doNotSell = value;
    }

    public static boolean isDoNotSell(Context context) {
        return doNotSell;
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
        ageRestrictedUser = value;
    }

    public static boolean isAgeRestrictedUser(Context context) {
        return ageRestrictedUser;
    }
}
