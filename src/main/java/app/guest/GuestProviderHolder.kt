package app.guest

object GuestProviderHolder {
    /**
     * Registers a guest account when no user id is stored; GuestInterceptor calls it and waits for
     * the result.
     */
    interface GuestProvider {
        suspend fun loginAsGuest(): Boolean
    }

    var provider: GuestProvider? = null
        private set

    /**
     * Each call replaces the previous provider, so the last registration wins.
     */
    @JvmName("registerProvider")
    fun setProvider(provider: GuestProvider) {
        this.provider = provider
    }
}
