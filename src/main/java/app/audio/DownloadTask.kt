package app.audio

import okhttp3.Call

/**
 * Helpers for the callbacks passed to performDownload().
 */
internal object DownloadTask {

    /** Store the in-flight [Call] so it can be cancelled when all subscribers unsubscribe */
    fun storeCall(state: AudioCacheManager.DownloadState, call: Call) { state.activeCall = call }

    /** Emit download progress to all subscribers via the state's progressFlow */
    fun reportProgress(state: AudioCacheManager.DownloadState, ratio: Float) {
        // Runs on the IO coroutine that performs the download, not on any subscriber's coroutine.
        state.progressFlow.tryEmit(ratio)
    }
}
