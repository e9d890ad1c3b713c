package app.zendario.dialog

import androidx.compose.runtime.Composable

object GenderSelectionSingletons {
    // Gender selection sheet with no-op callbacks
    private val lambda: @Composable () -> Unit = {
        GenderSelectionBottomSheet({}, {}, { _, _ -> })
    }

    /**
     * Returns the same stored lambda on every call, never a new instance.
     */
    fun getLambda() = lambda
}
