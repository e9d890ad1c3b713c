package app.draft2

import com.callelor.moment.common.bean.user.DraftItem

/**
 * Newest first: the user's edit time, or the last update time when there is none.
 */
class DraftUpdatedAtComparator : Comparator<Pair<DraftItem, *>> {
    override fun compare(first: Pair<DraftItem, *>, second: Pair<DraftItem, *>): Int {
        val secondTime = second.first.userUpdatedAt ?: second.first.updatedAt.toLong()
        val firstTime = first.first.userUpdatedAt ?: first.first.updatedAt.toLong()
        // Arguments swapped for descending order.
        return compareValues(secondTime, firstTime)
    }
}
