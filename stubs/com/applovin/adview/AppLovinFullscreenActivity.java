// Stand-in for AppLovin SDK 12.4.2 (an ad service): the class whose presence shows the SDK is linked.
package com.applovin.adview;

public class AppLovinFullscreenActivity {
}
