package app.result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspending helpers that switch to Dispatchers.Main before notifying a ResultCallback. A null
 * callback is a no-op that returns immediately.
 */
object CallbackDispatch {
    // Suspends the caller until the main-thread block has finished.
    suspend fun <T> mainSuccess(callback: ResultCallback?, t: T) {
        if (callback == null) {
            return
        }
        withContext(Dispatchers.Main) {
            callback.onSuccess(t)
        }
    }

    suspend fun mainFailed(callback: ResultCallback?, error: String) {
        if (callback == null) {
            return
        }
        withContext(Dispatchers.Main) {
            callback.onFailed(error)
        }
    }
}
