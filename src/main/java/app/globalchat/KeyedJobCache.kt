package app.globalchat

import coil3.request.ImageResult
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.Deferred

/**
 * Caches one async job per key.
 */
class KeyedJobCache(
    private val scope: CoroutineScope,
    private val execute: suspend (key: String) -> ImageResult
) {
    internal var closed = false
    /**
     * Read and written only inside synchronized(lock), including the cleanup in completion
     * callbacks.
     */
    internal val jobs = LinkedHashMap<String, Deferred<ImageResult>>()
    internal val lock = Any()

    fun load(key: String): Deferred<ImageResult> {
        synchronized(lock) {
            val existing = jobs[key]
            // An active job for the key is returned as is, so callers for the same key share one
            // request.
            if (existing != null && existing.isActive) {
                return existing
            }
            existing?.cancel()
            // LAZY start puts the job in the map before it runs. A job that completes at once
            // still finds itself there and removes its entry.
            val newJob: Deferred<ImageResult> = scope.async(
                context = CoroutineName("KeyedJobCache($key)"),
                start = CoroutineStart.LAZY
            ) {
                execute(key)
            }
            newJob.invokeOnCompletion {
                synchronized(lock) {
                    // Only remove if this exact job is still the cached entry.
                    // If load already replaced it with a newer job,
                    // the newer job's completion callback will clean up instead.
                    if (jobs[key] === newJob) {
                        jobs.remove(key)
                    }
                }
            }
            jobs[key] = newJob
            newJob.start()
            return newJob
        }
    }
}
