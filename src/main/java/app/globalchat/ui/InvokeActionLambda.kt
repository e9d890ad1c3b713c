/*
 * Adapts a plain action to a suspending block that ignores its coroutine scope.
 */
package app.globalchat.ui

import kotlinx.coroutines.CoroutineScope

private class InvokeActionLambda(
    private val action: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        action()
    }
}
