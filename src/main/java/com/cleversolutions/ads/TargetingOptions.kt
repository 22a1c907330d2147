/*
 * Holds the app's targeting values in plain fields: each setter stores its value unchecked and the
 * getter hands it back. The AppLovin test shows gender 2 read as female and age 30 turned into a
 * year of birth.
 */
package com.cleversolutions.ads

/**
 * What the app tells of its user for ad targeting, through CAS.targetingOptions.
 */
class TargetingOptions internal constructor() {

    private var gender = 0
    private var age = 0
    private var keywords: Set<String>? = null
    private var locationCollectionEnabled = false

    /**
     * 0 unknown, 1 male, 2 female.
     */
    fun getGender() = gender

    fun setGender(gender: Int) {
        this.gender = gender
    }

    fun getAge() = age

    fun setAge(age: Int) {
        this.age = age
    }

    fun getKeywords() = keywords

    fun setKeywords(keywords: Set<String>?) {
        this.keywords = keywords
    }

    fun getLocationCollectionEnabled() = locationCollectionEnabled

    fun setLocationCollectionEnabled(enabled: Boolean) {
        locationCollectionEnabled = enabled
    }
}
