/*
 * Composable hook that draws a remix template loading card for a slot in a lazy list.
 */
package zendario.input

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object LoadingCardComposables {
    @Composable
    fun invokeLoadingCard(
        index: Int,
        scope: LazyItemScope,
    ) {
        RemixTemplateLoadingCard()
    }
}
