package provider

/**
 * Lazily resolves a [T] from the Koin handle that [ProviderHolder.provide] returns; the lookup runs
 * on first read of the delegated property.
 */
inline fun <reified T : Any> ProviderHolder.inject(): Lazy<T> =
    lazy(LazyThreadSafetyMode.SYNCHRONIZED) { provide().get<T>(T::class, null, null) }
