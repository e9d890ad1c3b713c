/*
 * Deferred lookup that, on every invoke, asks the holder's registry root scope for a
 * NavigatorDispatcher using the stored qualifier and parameters.
 */
package profile

import provider.ProviderHolder
import app.navigation2.NavigatorDispatcher
import values.ValueSource

class KoinResolveLambda(
    val holder: ProviderHolder,
    val qualifier: ValueSource,
    val parameters: () -> Any?,
): () -> Any? {
    override fun invoke(): Any? {
        return holder.provide().registry.rootScope.get(
            NavigatorDispatcher::class,
            qualifier,
            parameters
        )
    }
}
