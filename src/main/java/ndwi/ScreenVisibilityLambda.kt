package ndwi

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos

suspend fun ScreenVisibilityLambda(
    shouldLoad: Boolean,
    isLoaded: MutableState<Boolean>,
    isVisible: MutableState<Boolean>
) {
    // Loading not requested resets both flags, so the next request starts hidden again.
    if (!shouldLoad) {
        isLoaded.value = false
        isVisible.value = false
        return
    }

    // Only a hidden screen waits a frame with isLoaded false first.
    if (!isVisible.value) {
        isLoaded.value = false
        // Wait for the next frame before marking the screen as loaded
        withFrameNanos { }
    }

    isLoaded.value = true
    isVisible.value = true
}
