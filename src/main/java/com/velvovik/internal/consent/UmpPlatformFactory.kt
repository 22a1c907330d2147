package com.velvovik.internal.consent

import android.content.Context

/**
 * Creates the Google UMP platform, so that its class is loaded only when UMP is linked.
 */
internal object UmpPlatformFactory {
    /**
     * UmpConsentPlatform is named only here, so callers never refer to it directly.
     */
    fun create(context: Context): ConsentPlatform = UmpConsentPlatform(context)
}
