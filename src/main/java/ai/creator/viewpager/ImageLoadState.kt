/*
 * Runs a suspend image loader in the given scope and publishes its outcome as Compose state, so
 * readers of result recompose when it arrives. The job, isLoading and hasLoaded fields are plain
 * vars and do not trigger recomposition.
 */
package ai.creator.viewpager

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import coil3.request.ImageResult as ImageRequestResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ImageLoadState(
    private val scope: CoroutineScope,
    private val loadImage: suspend () -> ImageRequestResult
) {
    var job: Job? = null
    var isLoading: Boolean = false
    var hasLoaded: Boolean = false
    var result: ImageRequestResult? by mutableStateOf(null)
        private set

    /** Starts loading once; a finished load or one still running is not restarted. */
    fun load() {
        // A cancelled or failed job leaves hasLoaded false and is no longer active, so a later
        // call starts the load again.
        if (hasLoaded || job?.isActive == true) return
        isLoading = true
        job = scope.launch {
            result = loadImage()
            hasLoaded = true
            isLoading = false
        }
    }
}
