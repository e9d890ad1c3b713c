package topic.widget

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Singleton provider for Topic loading item components.
 */
object TopicLoadingSingletons {
    /**
     * Lambda function for rendering a loading item in LazyColumn.
     */
    internal val itemLambda: @Composable LazyItemScope.(Int) -> Unit = {
        TopicEmptyCard()
    }
}
