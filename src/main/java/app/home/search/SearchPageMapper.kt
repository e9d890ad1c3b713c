/*
 * Maps character search data to a RolePage only when the characters list, hasNext and each item's
 * required fields are present. Otherwise it returns null, so a single bad item drops the whole
 * page. The check runs in two passes. An all() check first validates every item, and then a map
 * builds the RoleSummary values.
 */
package app.home.search

import com.callelor.moment.common.bean.character.CharacterSearchData
import com.callelor.moment.home.page.zendario.rolelibrary.RoleCategory
import com.callelor.moment.home.page.zendario.rolelibrary.RolePage
import com.callelor.moment.home.page.zendario.rolelibrary.RoleStatus
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary

/** 校验并转换角色搜索结果；任一必填字段缺失或无效时返回 null。 */
fun CharacterSearchData.validatedPage(): RolePage? {
    // A null list returns null. An empty list passes all() and gives a page with no items when
    // hasNext is set.
    val characters = characters ?: return null
    // A missing imageCount becomes -1 and fails the >= 0 test, so 0 passes while null or -3 fails.
    // Blank strings count as missing.
    val hasValidItems = characters.all { item ->
        item.characterId?.isNotBlank() == true &&
            item.name?.isNotBlank() == true &&
            item.coverImageUrl?.isNotBlank() == true &&
            (item.imageCount ?: -1) >= 0 &&
            item.available != null &&
            item.status != null &&
            item.visibility != null &&
            item.isOfficial != null &&
            item.isOwner != null &&
            item.isSelfImage != null &&
            item.creatorUserId != null
    }
    // hasNext must be present even when every item is valid.
    if (!hasValidItems || hasNext == null) return null

    // Because map is inline, each `?: return null` exits validatedPage itself, although the check
    // above already ensures these fields exist. Status is lowercased, so "ACTIVE" maps to Active
    // and unknown text maps to Unknown. Null categories stay null, and a missing category id or
    // name becomes an empty string. coverImageSource is always null, and nextCursor passes through
    // unchanged.
    return RolePage(
        items = characters.map { item ->
            RoleSummary(
                characterId = item.characterId ?: return null,
                name = item.name ?: return null,
                coverImageUrl = item.coverImageUrl ?: return null,
                coverImageSource = null,
                imageCount = item.imageCount ?: return null,
                isAvailable = item.available ?: return null,
                status = when (item.status.orEmpty().lowercase()) {
                    "active" -> RoleStatus.Active
                    "offline" -> RoleStatus.Offline
                    "deleted" -> RoleStatus.Deleted
                    else -> RoleStatus.Unknown
                },
                isPublic = item.visibility ?: return null,
                isOwner = item.isOwner ?: return null,
                isSelfImage = item.isSelfImage ?: return null,
                creatorUserId = item.creatorUserId ?: return null,
                isOfficial = item.isOfficial ?: return null,
                categories = item.categories?.map { category ->
                    RoleCategory(
                        id = category.categoryId.orEmpty(),
                        name = category.name.orEmpty(),
                    )
                },
            )
        },
        hasNext = hasNext ?: return null,
        nextCursor = nextCursor,
    )
}
