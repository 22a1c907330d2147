/*
 * Holds the ad unit id list that puts the AppLovin adapter into mediation mode. It also provides a
 * reflective helper that writes the SDK's internal "auto_init_mediation_debugger" property to
 * false, and maps AppLovin error codes to agent load failures.
 */
package com.velvovik.adapters.applovin

import com.applovin.impl.uj
import com.applovin.impl.xe
import com.applovin.sdk.AppLovinSdk
import com.velvovik.mediation.MediationAgent

val adUnitIds: MutableList<String> = ArrayList()

@Suppress("UNCHECKED_CAST")
private fun getInternalProperties(): Map<String, Any?> {
    xe.U1.b().lowercase()
    // Reads static field "d" by reflection and turns accessibility off again afterwards. A value
    // that is not a map makes this throw NullPointerException.
    return (uj::class.java.getDeclaredField("d").run {
        isAccessible = true
        get(null)
            .also { isAccessible = false }
    } as? Map<String, Any?>)
        ?: throw NullPointerException("Internal AppLovin properties field name mismatch")
}

fun AppLovinSdk.disableMediationDebuggerAutoInit() {
    setProperty(this,
        findProperty("auto_init_mediation_debugger", getInternalProperties()), false)
}

/**
 * Throws when the key is absent or its value is not of type uj.
 */
private fun findProperty(key: String, map: Map<String, Any?>): uj {
    return (map[key] as? uj)
        ?: throw NullPointerException("Internal AppLovin property with key [$key] not found.")
}

private fun setProperty(sdk: AppLovinSdk, property: uj, value: Any?) {
    val coreSdk = sdk.a()
    val propertyStore = coreSdk.h0()
    propertyStore.a(property, value)
}

/**
 * Listed codes go to the numeric overload or to a fixed message with 0. Any other code yields a
 * message plus 0, e.g. 500 gives "UNSPECIFIED_ERROR 500".
 */
fun MediationAgent.applyErrorCode(code: Int) {
    when (code) {
        -1009, -1001 -> onAdFailedToLoad(2)
        -900, -7 -> onAdFailedToLoad(6)
        -800 -> onAdFailedToLoad("Invalid response or wrong OS", 0)
        -22 -> onAdFailedToLoad("Not initialized", 0)
        204 -> onAdFailedToLoad(3)
        -202, -201, -200 -> onAdFailedToLoad("Device memory may be out of space", 0)
        else -> onAdFailedToLoad("UNSPECIFIED_ERROR " + code, 0)
    }
}
