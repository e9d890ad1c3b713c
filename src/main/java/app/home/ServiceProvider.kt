/*
 * Zero-argument function that resolves NavigatorDispatcher from the holder's registry on each
 * call, passing source and producer to the resolver.
 */
package app.home

import app.navigation2.NavigatorDispatcher
import provider.ProviderHolder
import values.ValueSource

class ServiceProvider(
    private val holder: ProviderHolder,
    private val source: ValueSource,
    private val producer: () -> Any?
) : () -> Any? {
    override fun invoke(): Any? =
        holder.provide().registry.resolver.resolve(
            NavigatorDispatcher::class,
            source,
            producer
        )
}
