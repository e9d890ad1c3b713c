/*
 * Keeps one shared composable BoxScope lambda whose body is empty.
 */
package app.share.preview

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal object SelectablePreviewFrameSingletons {
    val lambda: @Composable BoxScope.() -> Unit = {
    }
}
