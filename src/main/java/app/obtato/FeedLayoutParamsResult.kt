/*
 * Pairs the feed layout params for image cards and make-same image cards.
 */
package app.obtato

import app.model2.FeedLayoutParam

internal data class FeedLayoutParamsResult(
    val imageCardParams: FeedLayoutParam,
    val makeSameImageCardParams: FeedLayoutParam,
)
