/*
 * Holds one shared lazy-list item lambda that renders VoiceLoadingView for every index it is
 * given.
 */
package app.dubbing.widget

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object VoiceLoadingSingletons {
    val loadingItem: @Composable LazyItemScope.(Int) -> Unit = {
        VoiceLoadingView()
    }
}
