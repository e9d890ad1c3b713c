/*
 * Lets concurrent callers for one URL share a single download: a DownloadState in tasks, keyed by
 * URL, counts its subscribers. The first caller launches performDownload on appScope, which
 * completes the shared completion. Each caller collects progressFlow into its optional callback
 * while awaiting that result. When the last subscriber leaves, an unfinished download's call and
 * job are cancelled and the entry is removed.
 */
package app.audio

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lacp.LogUtils

/**
 * Download coordinator for [AudioCacheManager].
 * Handles concurrent download deduplication, initiation, subscription, and cleanup.
 */
internal suspend fun AudioCacheManager.downloadAudio(
    url: String,
    onProgress: ((Float) -> Unit)?
): String? {
    // Check cache first
    if (isCached(url)) {
        LogUtils.d("AudioCacheManager", "Audio already cached: $url")
        return getCachePath(url)
    }

    // Decide whether to join existing download or start new one
    val (state, shouldStart) = synchronized(tasks) {
        // Counting under the tasks lock keeps joining and leaving from racing; two callers for one
        // URL give refCount 2, and only the first gets shouldStart true.
        val existing = tasks[url]
        if (existing != null) {
            existing.refCount.incrementAndGet()
            LogUtils.d("AudioCacheManager", "Joining existing download: $url, subscribers: ${existing.refCount.get()}")
            Pair(existing, false)
        } else {
            val newState = AudioCacheManager.DownloadState()
            newState.refCount.incrementAndGet()
            tasks[url] = newState
            LogUtils.d("AudioCacheManager", "Starting new download: $url")
            Pair(newState, true)
        }
    }

    // Start download if new
    if (shouldStart) {
        state.currentJob = appScope.launch(Dispatchers.IO) {
            val result = performDownload(url, { progress -> DownloadTask.reportProgress(state, progress) }, { call -> DownloadTask.storeCall(state, call) })
            state.completion.complete(result)
        }
    }

    // Subscribe and wait for completion
    try {
        val progressJob = appScope.launch {
            state.progressFlow.collect(ValueCollector(onProgress, 0))
        }
        // The progress collector is cancelled whether await returns or throws.
        return try { state.completion.await() } finally { progressJob.cancel() }
    } finally {
        synchronized(tasks) {
            val remaining = state.refCount.decrementAndGet()
            LogUtils.d("AudioCacheManager", "Unsubscribed from download: $url, remaining: $remaining")

            // Cancel if all subscribers gone
            if (remaining == 0) {
                // A finished download is not cancelled, but its entry is still removed, so a later
                // call checks the cache again.
                if (!state.completion.isCompleted) {
                    LogUtils.d("AudioCacheManager", "All subscribers cancelled, cancelling download: $url")
                    state.activeCall?.cancel()
                    state.currentJob?.cancel()
                }
                tasks.remove(url)
            }
        }
    }
}
