/*
 * Base of a network adapter. initialize checks, in order, that the network's class loads and that
 * the subclass reports no verify or integration error. It then compares the SDK version with the
 * required one and calls initMain. Each failure ends in onInitialized with a message.
 * isInitialized becomes true only when onInitialized is called with no error, which this class
 * leaves to initMain or the work it starts. Initialized adapters join ServiceLocator's shared
 * list, and settings and privacy changes reach them through that list.
 */
package com.velvovik.mediation

import android.content.Context
import android.util.Log
import com.cleversolutions.ads.AdsSettings
import com.velvovik.internal.services.ContextService
import com.velvovik.internal.services.ServiceLocator
import kotlin.reflect.KClass

/**
 * Base of a network adapter. The mediation core creates one for each network and calls initialize
 * with the network's App Id.
 */
abstract class MediationAdapter(val net: String) {

    private var appID = ""

    var isInitialized = false
        private set
    var errorMessage: String? = null
        private set

    fun initialize(appID: String) {
        this.appID = appID
        try {
            // Any Throwable counts, so an error from loading the class fails the adapter with a
            // message.
            getNetworkClass()
        } catch (e: Throwable) {
            return onInitialized("$net SDK is not found")
        }
        // The integration check runs only when getVerifyError returns null, and it needs a started
        // SDK, because getContext throws otherwise.
        val error = getVerifyError() ?: getIntegrationError(getContextService().getContext())
        if (error != null) return onInitialized(error)
        val version = getVersionAndVerify()
        // A mismatch, even when only one side is null, only logs a warning, and initialization
        // goes on.
        if (version != getRequiredVersion()) {
            warning("SDK version $version differs from the required ${getRequiredVersion()}")
        }
        try {
            initMain()
        } catch (e: Throwable) {
            onInitialized(e.toString())
        }
    }

    fun onInitialized(error: String? = null) {
        isInitialized = error == null
        errorMessage = error
        if (error == null) {
            // addIfAbsent keeps a single entry even if onInitialized succeeds twice.
            ServiceLocator.initializedAdapters.addIfAbsent(this)
            Log.println(Log.INFO, "CAS.AI", "$net: Initialized")
        } else {
            Log.println(Log.ERROR, "CAS.AI", "$net: Initialization failed: $error")
        }
    }

    fun getAppID() = appID

    fun getUserID() = getSettings().userID

    fun getSettings(): AdsSettings = ServiceLocator.settings

    fun getPrivacySettings() = MediationPrivacy

    fun getContextService(): ContextService = ServiceLocator.currentContext

    fun warning(message: String) {
        Log.println(Log.WARN, "CAS.AI", "$net: $message")
    }

    abstract fun initMain()

    abstract fun getAdapterVersion(): String

    abstract fun getNetworkClass(): KClass<*>

    abstract fun getRequiredVersion(): String?

    abstract fun getVersionAndVerify(): String?

    abstract fun getVerifyError(): String?

    abstract fun getIntegrationError(context: Context): String?

    open fun onDebugModeChanged(debugMode: Boolean) {}

    open fun onMuteAdSoundsChanged(mute: Boolean) {}

    open fun onUserPrivacyChanged(privacy: MediationPrivacy) {}
}
