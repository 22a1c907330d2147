package com.velvovik.internal.content

/**
 * The full-screen ad content on screen. This fragment of the SDK shows no full-screen ads, so there
 * is none.
 */
internal object AdContentHolder {
    /**
     * This always returns null, so callers must handle having no content.
     */
    fun getActiveContent(): Any? = null
}
