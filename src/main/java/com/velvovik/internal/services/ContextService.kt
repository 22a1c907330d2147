/*
 * Keeps the Application and the last resumed Activity, learned first from the Context passed to
 * the SDK start and then from lifecycle callbacks. The plain getters throw IllegalStateException
 * while nothing is known, and the OrNull variants return null instead. Resume and destroy events
 * also go to the consent flow controller's current platform, which is read anew on each event.
 */
package com.velvovik.internal.services

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * The app's Application and its resumed Activity. Activity changes also reach the active consent
 * platform, so that a form moves to the current Activity.
 */
class ContextService internal constructor() : Application.ActivityLifecycleCallbacks {

    private var application: Application? = null
    private var activity: Activity? = null

    fun getContext(): Context = application
            ?: throw IllegalStateException("The SDK is not started: no Context")

    fun getContextOrNull(): Context? = application

    fun getActivity(): Activity = activity
            ?: throw IllegalStateException("No Activity is resumed")

    fun getActivityOrNull(): Activity? = activity

    internal fun track(context: Context) {
        // An Activity is remembered on every call, but the Application and the callback
        // registration are set up only once.
        if (context is Activity) activity = context
        if (application != null) return
        // applicationContext must be an Application, or the cast throws.
        val app = context.applicationContext as Application
        application = app
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        this.activity = activity
        ServiceLocator.consentFlowController.platform?.attachActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Only the Activity on record is cleared; destroying any other Activity leaves it in
        // place.
        if (this.activity == activity) this.activity = null
        ServiceLocator.consentFlowController.platform?.onActivityDestroyed(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
