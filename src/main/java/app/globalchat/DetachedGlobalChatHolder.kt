package app.globalchat

import lacp.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

private const val DETACHED_TAG = "GlobalChatDetachedBinding"

internal object DetachedGlobalChatHolder {
    // Stand-in used when no global chat session is bound. The scope is cancelled up front,
    // so nothing launched on it ever runs.
    val detachedGlobalChatScope: CoroutineScope =
        CoroutineScope(SupervisorJob()).also { it.cancel() }

    /**
     * One shared state instance, so every detached store made below wraps the same object.
     */
    val detachedGlobalChatUiState: GlobalZenroBexUiState = GlobalZenroBexUiState()

    fun detachedGlobalChatStateStore(): GlobalZenroBexStore {
        return GlobalZenroBexStore(detachedGlobalChatUiState)
    }

    fun reportDetachedGlobalChatBinding(site: String) {
        // Logging failures are swallowed so the caller of a detached binding is never interrupted.
        runCatching {
            AppLogger.logE(
                "detached binding used (unbound or cleared): $site",
                DETACHED_TAG,
            )
        }
    }
}
