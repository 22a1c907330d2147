package com.velvovik.sdk.base

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

/**
 * Runs the SDK's work on the main looper, or later on the SDK's own handler thread.
 */
object CASHandler {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The thread starts on the first post() and is never quit.
     */
    private val sdkHandler by lazy { Handler(HandlerThread("CAS.AI").apply { start() }.looper) }

    /**
     * The action is always posted rather than run at once, even when the caller is already on the
     * main thread.
     */
    fun main(action: Runnable) = main(0, action)

    fun main(delayMillis: Long, action: Runnable) {
        mainHandler.postDelayed(action, delayMillis)
    }

    fun post(action: Runnable) {
        sdkHandler.post(action)
    }
}
