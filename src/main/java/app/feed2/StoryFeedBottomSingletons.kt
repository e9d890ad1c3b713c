/*
 * Exposes one shared composable lambda that renders the feed's bottom footer for the feed item
 * carried by its parameter.
 */
package app.feed2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import app.model2.FeedBottomContentParam
import feed.FeedBottomFooter

object StoryFeedBottomSingletons {
    val feedBottomFooterLambda: @Composable BoxScope.(FeedBottomContentParam) -> Unit = { param ->
        FeedBottomFooter(param.feedItem)
    }
}
