/*
 * Sets up the AppLovin SDK for the mediation layer and keeps its settings in line with later
 * changes. initMain builds an initialization configuration from privacy flags, targeting options
 * and the configure hook. It checks the key already held by the SDK instance, then starts the SDK
 * with this object as the listener, and onSdkInitialized reports success. Whether the shared
 * adUnitIds list has entries decides the mode. The sdk field is assigned just before initialize,
 * so the debug and mute handlers depend on initMain having got that far.
 */
package com.velvovik.adapters.applovin

import android.content.Context
import android.content.pm.PackageManager

import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.applovin.sdk.AppLovinTargetingData
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationPrivacy
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.android.CAS

import java.util.Calendar

import kotlin.reflect.KClass

abstract class AppLovinAdapterBase(net: String) : MediationAdapter(net),
    AppLovinSdk.SdkInitializationListener,
    AppLovinSdkInitializationConfiguration.SettingsConfigurator {

    /**
     * Assigned in initMain only after the App Id check passes, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sdk: AppLovinSdk

    override fun initMain() {
        // A non-empty adUnitIds list selects provider "max" with those ids and an activity
        // context. Otherwise the provider is "cas" with the adapter version and the plain service
        // context.
        val mediateMode = adUnitIds.isNotEmpty()
        val context = if (mediateMode) getContextService().getActivity() else getContextService().getContext()
        // Privacy flags are pushed before the SDK instance is fetched and initialized.
        onUserPrivacyChanged(getPrivacySettings())
        val casTargeting: TargetingOptions = CAS.targetingOptions
        val alTargeting = AppLovinTargetingData.builder()
        // A gender of 1 maps to MALE and 2 to FEMALE; any other value leaves gender unset.
        if (casTargeting.getGender() == 1) alTargeting.setGender(AppLovinTargetingData.Gender.MALE)
        else if (casTargeting.getGender() == 2) alTargeting.setGender(AppLovinTargetingData.Gender.FEMALE)
        alTargeting.setKeywords(casTargeting.getKeywords()?.toList())
        try {
            // Age becomes a birth year, e.g. age 30 gives the current year minus 30. An age of 0
            // or below sends no year, and any exception here is only logged.
            if (casTargeting.getAge() > 0) {
                val yearOfBirth = Calendar.getInstance()[Calendar.YEAR] - casTargeting.getAge()
                alTargeting.setYearOfBirth(yearOfBirth)
            }
        } catch (e: Throwable) {
            warning(e.toString())
        }
        val initializationConfig = AppLovinSdkInitializationConfiguration.builder(getAppID(), context)
            .configureSettings(this)
            .setTargetingData(alTargeting.build())
        if (mediateMode) {
            initializationConfig.setMediationProvider("max")
                .setAdUnitIds(adUnitIds)
        } else {
            initializationConfig.setMediationProvider("cas")
                .setPluginVersion(getAdapterVersion())
        }
        val sdkInstance = AppLovinSdk.getInstance(context)
        // If the instance already holds a non-empty key that differs from this adapter's App Id,
        // setup ends with an error through onInitialized and initialize is never called.
        if (!sdkInstance.getSdkKey().isNullOrEmpty() && sdkInstance.sdkKey != getAppID()) {
            return onInitialized("Invalid App Id in manifest")
        }
        if (mediateMode) {
            // A failure in the reflective property write is only logged, and initialization goes
            // on.
            try {
                sdkInstance.disableMediationDebuggerAutoInit()
            } catch (e: Throwable) {
                warning(e.toString())
            }
        }
        sdk = sdkInstance
        sdkInstance.initialize(initializationConfig.build(), this)
    }

    /**
     * Invoked by the SDK while it builds its settings, because initMain passes this object to
     * configureSettings.
     */
    override fun configure(alSettings: AppLovinSdkSettings) {
        val settings = getSettings()

        if (settings.getDebugMode()) {
            alSettings.setVerboseLogging(true)
        }

        if (getUserID().isNotEmpty()) {
            alSettings.setUserIdentifier(getUserID())
        }

        // The SDK's own terms and privacy flow is turned off; consent flags are set by
        // onUserPrivacyChanged instead.
        alSettings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(false)
        alSettings.isMuted = settings.getMutedAdSounds()
        alSettings.isCreativeDebuggerEnabled = false
        alSettings.setLocationCollectionEnabled(CAS.targetingOptions.getLocationCollectionEnabled())
    }

    /**
     * This and onMuteAdSoundsChanged go through sdk, so neither may run before initMain has
     * assigned it.
     */
    override fun onDebugModeChanged(debugMode: Boolean) {
        sdk.getSettings().setVerboseLogging(debugMode)
    }

    override fun onMuteAdSoundsChanged(mute: Boolean) {
        sdk.getSettings().isMuted = mute
    }

    override fun getAdapterVersion(): String {
        return "12.4.2.0"
    }

    override fun getNetworkClass(): KClass<*> {
        return AppLovinFullscreenActivity::class
    }

    override fun getRequiredVersion(): String? {
        return "12.4.2"
    }

    override fun getVersionAndVerify(): String? {
        return AppLovinSdk.VERSION
    }

    override fun getVerifyError(): String? {
        return when {
            getAppID().isEmpty() -> "AppId is empty"
            // Only emptiness and an exact length of 86 characters are checked, not the content.
            getAppID().length != 86 -> "AppId is invalid"
            else -> null
        }
    }

    /**
     * An "applovin.sdk.key" meta-data entry in the manifest is reported as a wrong integration.
     * Any exception while reading it, such as missing metaData, is logged and treated as no error.
     */
    override fun getIntegrationError(context: Context): String? {
        try {
            with(context.applicationContext) {
                packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    .metaData
                    .run {
                        if (containsKey("applovin.sdk.key")) {
                            return "The AppLovin SDK was integrated incorrectly.\n" +
                                    "Please remove <meta-data> with 'applovin.sdk.key' name from the AndroidManifest.xml."
                        }
                    }
            }
        } catch (e: Throwable) {
            warning(e.toString())
        }
        return null
    }

    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        onInitialized()
    }

    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        val context = getContextService().getContext()
        // Each flag is set only when getPrivacySettings returns a non-null value for "AppLovin"; a
        // null leaves the SDK's current setting untouched.
        getPrivacySettings().hasConsentGDPR("AppLovin")?.let { gdpr ->
            AppLovinPrivacySettings.setHasUserConsent(gdpr, context)
        }
        getPrivacySettings().isOutSaleCCPA("AppLovin")?.let { ccpa ->
            AppLovinPrivacySettings.setDoNotSell(ccpa, context)
        }
        getPrivacySettings().isAppliesCOPPA("AppLovin")?.let { coppa ->
            AppLovinPrivacySettings.setIsAgeRestrictedUser(coppa, context)
        }
    }
}
