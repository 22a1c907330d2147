/*
 * Runs the README usage under Robolectric. It starts the SDK with an enabled consent flow on a
 * fresh Activity and accepts the dialog that the start shows. It then initializes the AppLovin
 * adapter and loads one AdMob native ad, printing each result. Each step is followed by idle(),
 * which runs the work the SDK posted to its loopers, so the dialog is showing before clickDialog
 * and results are set before they are printed.
 */
package example

import android.app.Activity
import android.app.AlertDialog
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.android.CAS
import com.velvovik.adapters.admob.AdMobNativeAgent
import com.velvovik.adapters.applovin.AppLovinAdapter
import com.velvovik.clickDialog
import com.velvovik.idle
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * An app that uses the library, run under Robolectric, as the README shows.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleApp {

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        CAS.buildManager()
            .withConsentFlow(ConsentFlow().withDismissListener { println("Consent flow dismissed: status $it") })
            .initialize(activity)
        idle()
        println("The user accepts the consent dialog")
        clickDialog(AlertDialog.BUTTON_POSITIVE)

        val adapter = AppLovinAdapter()
        // Padded to 86 characters, the length of the App Id that the AppLovin tests accept.
        adapter.initialize("example-app-id-".padEnd(86, '0'))
        idle()
        println("AppLovin initialized: ${adapter.isInitialized}, error: ${adapter.errorMessage}")

        val agent = AdMobNativeAgent("ca-app-pub-0000000000000000/0000000000")
        agent.load()
        idle()
        println("AdMob native ad: ${agent.content}, creative id: ${agent.creativeId}")
    }
}
