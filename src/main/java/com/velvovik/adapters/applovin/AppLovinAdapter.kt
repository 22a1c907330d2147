package com.velvovik.adapters.applovin

/**
 * The AppLovin network adapter that the mediation core creates.
 */
class AppLovinAdapter : AppLovinAdapterBase("AppLovin")
