/*
 * Builds the ordered rows of a profile page. The rows are a header, a draft row on the viewer's
 * own profile when drafts exist, and one story row per feed item. Filler rows follow to keep the
 * story cells even and to pad the bottom. A blocked other user's profile gets only a header and a
 * blocked row.
 */
package profile

import app.profile.ItemViewType
import profileui.ProfileListItem
import laro.CollectionUtils
import com.callelor.moment.common.bean.user.UserProfile
import app.model2.ItemInfo

internal fun UserProfileViewModel.profileList(
    profile: UserProfile?,
    feedItems: List<ItemInfo>?,
): List<ProfileListItem> {
    // The full list is built when the profile is null, not blocking, or not another user's, so
    // only a blocked other user reaches the short list.
    if (profile == null || !profile.isBlocking || profileType != ProfileType.TYPY_OTHER) {
        val items = ArrayList<ProfileListItem>()
        items += ProfileListItem(ItemViewType.TYPE_HEADER, profile)
        if (profileType == ProfileType.TYPY_MINE && profile != null) {
            val draft = profile.draft
            if (draft != null && draft.count > 0) {
                items += ProfileListItem(ItemViewType.TYPE_DRAFT, profile.draft)
            }
        }

        feedItems?.forEach { item ->
            items += ProfileListItem(ItemViewType.TYPE_STORY, item)
        }

        // A size of one means only the header was added, so an empty footer marks a profile with
        // nothing to show.
        if (CollectionUtils.getSafeSize(items) == 1) {
            items += ProfileListItem(ItemViewType.TYPE_EMPTY_FOOTER)
        }

        var itemIndex = 0
        var storyCellCount = 0
        while (itemIndex < items.size) {
            val type = items[itemIndex].type
            if (type == ItemViewType.TYPE_DRAFT || type == ItemViewType.TYPE_STORY) {
                storyCellCount = Math.addExact(storyCellCount, 1)
            }
            itemIndex++
        }

        // Draft and story rows are counted together; e.g. one draft plus two stories gives 3,
        // which is odd, so a single-column placeholder is added.
        if (storyCellCount % 2 != 0) {
            items += ProfileListItem(ItemViewType.TYPE_SINGLE_COLUMN_PLACEHOLDER)
        }

        items += ProfileListItem(ItemViewType.TYPE_BOTTOM_PADDING_PLACEHOLDER)
        return items
    }

    return listOf(
        ProfileListItem(ItemViewType.TYPE_HEADER, profile),
        ProfileListItem(ItemViewType.TYPE_BLOCKED, null),
    )
}
