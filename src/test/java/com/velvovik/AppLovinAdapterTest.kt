/*
 * Tests the AppLovin adapter against a freshly started SDK under Robolectric. The tests cover what
 * the adapter passes to the AppLovin SDK at initialization and how it rejects App Ids. They also
 * check that later settings changes and a consent answer reach the SDK, and how applyErrorCode
 * maps error codes onto a MediationAgent.
 */
package com.velvovik

import android.app.AlertDialog
import com.applovin.impl.xe
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinTargetingData.Gender
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.android.CAS
import com.velvovik.adapters.applovin.AppLovinAdapter
import com.velvovik.adapters.applovin.adUnitIds
import com.velvovik.adapters.applovin.applyErrorCode
import com.velvovik.mediation.MediationAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AppLovinAdapterTest {

    /**
     * An 86-character App Id; the tests expect it to initialize.
     */
    private val appId = "k".repeat(86)
    private val context = RuntimeEnvironment.getApplication()
    private val sdk = AppLovinSdk.getInstance(context)

    @Before
    fun setUp() {
        resetSdk()
        startSdk()
    }

    /**
     * Creates a new adapter on each call and idles, so the work posted during initialization has
     * run before the result is read.
     */
    private fun initAdapter(appId: String = this.appId) = AppLovinAdapter().apply {
        initialize(appId)
        idle()
    }

    @Test
    fun casModeAppliesPrivacyTargetingAndSettings() {
        // The test expects this stored US privacy string to make isDoNotSell true.
        preferences().edit().putString("IABUSPrivacy_String", "1YYN").commit()
        // Everything here is set before initialization, so no adapter is in the initialized list
        // yet, and initialize itself must apply these values.
        CAS.settings.apply {
            userConsent = 1
            userID = "user-1"
            setAgeTag(1)
            setDebugMode(true)
            setMutedAdSounds(true)
        }
        CAS.targetingOptions.apply {
            setGender(2)
            setAge(30)
            setKeywords(setOf("games"))
        }
        assertTrue(initAdapter().isInitialized)
        val config = sdk.configuration
        assertEquals("cas" to "12.4.2.0", config.mediationProvider to config.pluginVersion)
        assertEquals(Gender.FEMALE, config.targetingData.gender)
        // Age 30 becomes the current year minus 30.
        assertEquals(Calendar.getInstance()[Calendar.YEAR] - 30, config.targetingData.yearOfBirth)
        assertEquals(listOf("games"), config.targetingData.keywords)
        assertTrue(AppLovinPrivacySettings.hasUserConsent(context))
        assertTrue(AppLovinPrivacySettings.isDoNotSell(context))
        assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser(context))
        assertTrue(sdk.settings.isVerboseLoggingEnabled && sdk.settings.isMuted)
        assertEquals("user-1", sdk.settings.userIdentifier)
        assertFalse(sdk.settings.termsAndPrivacyPolicyFlowSettings.isEnabled)
    }

    @Test
    fun maxModeRegistersAdUnitsAndTurnsTheDebuggerOff() {
        newActivity()
        // A registered ad unit switches the provider to max. The top-level list is cleared in
        // finally, so other tests see it empty.
        adUnitIds.add("unit-1")
        try {
            assertTrue(initAdapter().isInitialized)
            assertEquals("max", sdk.configuration.mediationProvider)
            assertEquals(listOf("unit-1"), sdk.configuration.adUnitIds)
            assertEquals(false, sdk.a().h0().get(xe.U1))
        } finally {
            adUnitIds.clear()
        }
    }

    @Test
    fun invalidAppIdsFail() {
        // Expected failures: an empty id, a short id, and then an 86-character id other than the
        // accepted one, whose message names the manifest.
        assertEquals("AppId is empty", initAdapter("").errorMessage)
        assertEquals("AppId is invalid", initAdapter("short").errorMessage)
        assertTrue(initAdapter().isInitialized)
        assertEquals("Invalid App Id in manifest", initAdapter("z".repeat(86)).errorMessage)
    }

    @Test
    fun debugModeAndMuteReachTheSdkAfterInitialization() {
        // The adapter is initialized first, so these setters reach it through ServiceLocator's
        // list of initialized adapters.
        initAdapter()
        CAS.settings.setDebugMode(true)
        CAS.settings.setMutedAdSounds(true)
        assertTrue(sdk.settings.isVerboseLoggingEnabled && sdk.settings.isMuted)
        CAS.settings.setDebugMode(false)
        CAS.settings.setMutedAdSounds(false)
        assertFalse(sdk.settings.isVerboseLoggingEnabled || sdk.settings.isMuted)
    }

    @Test
    fun theAnswerOfAFormReachesTheSdk() {
        // Consent starts as false, so a true afterwards can only come from the accepted dialog.
        AppLovinPrivacySettings.setHasUserConsent(false, context)
        initAdapter()
        ConsentFlow().withUIContext(newActivity()).show()
        idle()
        clickDialog(AlertDialog.BUTTON_POSITIVE)
        assertTrue(AppLovinPrivacySettings.hasUserConsent(context))
    }

    @Test
    fun applyErrorCodeReportsTheMappedFailure() {
        // Integer results are expected codes; strings are expected messages, which come with code
        // 0.
        val expected = mapOf(
            -1009 to 2, -900 to 6, 204 to 3, -800 to "Invalid response or wrong OS", -22 to "Not initialized",
            -202 to "Device memory may be out of space", 5 to "UNSPECIFIED_ERROR 5"
        )
        for ((code, result) in expected) {
            val agent = MediationAgent().apply { applyErrorCode(code) }
            // Compares the message when one is set, and the code otherwise.
            assertEquals("code $code", result, agent.errorMessage ?: agent.errorCode)
            if (result is String) assertEquals(0, agent.errorCode)
        }
    }
}
