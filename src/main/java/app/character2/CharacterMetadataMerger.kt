/*
 * Fills gaps in a newer character item from an older one, so a partial update doesn't erase
 * metadata that is already known.
 */
package app.character2

import com.callelor.moment.common.bean.character.CharacterItem

internal fun CharacterItem.inheritMissingMetadata(previous: CharacterItem): CharacterItem {
    // The receiver's non-null values win; for example, a null imageCount with a previous value of
    // 5 gives 5.
    return copy(
        imageCount = imageCount ?: previous.imageCount,
        status = status ?: previous.status,
        statusText = statusText ?: previous.statusText,
        unavailableReason = unavailableReason ?: previous.unavailableReason,
        visibility = visibility ?: previous.visibility,
        isOwner = isOwner ?: previous.isOwner,
        isSelfImage = isSelfImage ?: previous.isSelfImage,
        creatorUserId = creatorUserId ?: previous.creatorUserId,
    )
}
