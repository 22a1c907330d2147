package com.velvovik.internal

/**
 * The consent status that the SDK start hands to the consent flow: 0 no form can be shown, 1 the
 * GDPR form, 2 the form of a consent platform.
 */
internal class ConsentData(val status: Int)
