package app.landing.prefs

import kqus.BoolItem

object LandingPrefs {
    private const val KEY_IS_LANDING_NEW_USER = "KEY_IS_LANDING_NEW_USER"

    /**
     * This is built on the first read by landingPreference. The stored flag defaults to false.
     */
    private val _isLandingNewUser: BoolItem by lazy { landingPreference() }

    /**
     * Each call creates a new BoolItem. getIsLandingNewUser returns the single lazily built one.
     */
    @JvmStatic
    fun landingPreference(): BoolItem {
        return BoolItem(KEY_IS_LANDING_NEW_USER, false)
    }

    @JvmStatic
    fun getIsLandingNewUser(): BoolItem {
        return _isLandingNewUser
    }

    /**
     * Runs once the privacy agreement is accepted, that is on a fresh install: the user is stored
     * as a landing new user, a flag the first start consumes to open the default tab.
     */
    @JvmStatic
    fun load() {
        _isLandingNewUser.setValue(true)
    }
}
