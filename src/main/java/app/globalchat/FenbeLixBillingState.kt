/*
 * Holds whether a story is billing-locked and what it costs; create derives both from the comic
 * item and the unlock status.
 */
package app.globalchat

import com.callelor.moment.common.bean.feed.InteractiveComicItem

data class FenbeLixBillingState(
    val locked: Boolean,
    val totalCost: Int,
) {
    companion object {
        fun create(
            item: InteractiveComicItem?,
            unlockStatus: Int?,
            totalCost: Int?,
        ): FenbeLixBillingState {
            val locked =
                item?.let(InteractiveComicItem::billingLocked) == true ||
                    unlockStatus == 2
            // An unlocked state always costs 0, and a locked one clamps the cost, so -5 or null
            // becomes 0.
            val normalizedCost = if (locked) totalCost?.coerceAtLeast(0) ?: 0 else 0
            return FenbeLixBillingState(
                locked = locked,
                totalCost = normalizedCost,
            )
        }
    }
}
