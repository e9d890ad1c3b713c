package app.guest

import launcher.LauncherDependencyProvider

object GuestProviderHolder {
    var provider: Tagged? = null
        private set

    /**
     * Each call replaces the previous provider, so the last registration wins.
     */
    fun register(provider: LauncherDependencyProvider) {
        this.provider = provider
    }
}
