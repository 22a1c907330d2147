// Stand-in for AppLovin SDK 12.4.2 (an ad service): the configuration handed on initialization.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
