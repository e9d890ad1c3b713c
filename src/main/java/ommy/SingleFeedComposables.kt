/*
 * Supplies footer content inside a Box layout, passing only the param's feed item to
 * FeedBottomFooter.
 */
package ommy

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import app.model2.FeedBottomContentParam
import feed.FeedBottomFooter

object SingleFeedComposables {
    @Composable
    fun BoxScope.content(param: FeedBottomContentParam) {
        FeedBottomFooter(param.feedItem)
    }
}
