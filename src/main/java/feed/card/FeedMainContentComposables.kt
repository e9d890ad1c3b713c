/*
 * Exposes two composable BoxScope lambdas that take FeedMainContentLayoutMetrics and forward to
 * member functions with empty bodies, so invoking either one emits no UI.
 */
package feed.card

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

object FeedMainContentComposables {
    @Composable
    fun BoxScope.invokeFirstLambda(it: FeedMainContentLayoutMetrics) {
    }

    @Composable
    fun BoxScope.invokeSecondLambda(it: FeedMainContentLayoutMetrics) {
    }

    val firstLambda: @Composable BoxScope.(FeedMainContentLayoutMetrics) -> Unit = { invokeFirstLambda(it) }

    val secondLambda: @Composable BoxScope.(FeedMainContentLayoutMetrics) -> Unit = { invokeSecondLambda(it) }
}
