package com.velvovik.internal

/**
 * A feature of the SDK, named in its logs.
 */
internal interface AdsFeature {
    val name: String
}
