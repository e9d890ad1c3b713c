/*
 * Bundles feed items awaiting insertion with an optional source and share settings.
 */
package app.feed.pending

import app.zendario.keys.ShareChannel
import app.model2.ItemInfo

/**
 * Defaults: no source, no share dialog, auto-share NO_SHARE; null is still allowed.
 */
data class PendingInsertFeedItemsData(
    val feedItemList: List<ItemInfo>,
    val source: String? = null,
    val needShowShareDialog: Boolean = false,
    val autoShareOption: ShareChannel? = ShareChannel.NO_SHARE,
)
