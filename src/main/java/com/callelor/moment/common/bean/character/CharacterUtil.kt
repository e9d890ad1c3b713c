/*
 * Converts a CharacterItem to and from the CharacterImage, ReferImage and CharacterFullInfo
 * shapes, and checks for an empty self image. toReferImage writes the fields that
 * ReferImage.toCharacterItem reads back.
 */
package com.callelor.moment.common.bean.character

import com.callelor.moment.common.bean.wss.CharacterRef
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.common.bean.wss.globalchat.CharacterFullInfo

/**
 * 判空自用形象的url
 *
 * @receiver CharacterItem
 */
fun CharacterItem.isEmptySelfImage(): Boolean {
    // Only a self image can count as empty. A null or false isSelfImage returns false even when
    // the URL is blank.
    if (isSelfImage == true) {
        return coverImageUrl.isNullOrBlank()
    }
    return false
}

fun CharacterItem.toCharacterImage(): CharacterImage {
    return CharacterImage(imageUrl = coverImageUrl, source = coverImageSource)
}

/**
 * Every other field is copied from the given item, and only the cover URL and source are replaced.
 */
fun CharacterImage.toCharacterItem(characterItem: CharacterItem): CharacterItem {
    return characterItem.copy(
        coverImageUrl = imageUrl,
        coverImageSource = source,
    )
}

fun CharacterItem.toReferImage(): ReferImage {
    // characterDesc fills both name and description. disabled is true only when available is
    // exactly false, so a null available stays enabled.
    return ReferImage(
        name = characterDesc,
        description = characterDesc,
        url = coverImageUrl,
        characterRef = CharacterRef(
            characterId = characterId,
            source = coverImageSource,
            disabled = available == false,
        )
    )
}

fun ReferImage.toCharacterItem(): CharacterItem? {
    // A null or blank URL or description gives null instead of an item. For example, a url of " "
    // becomes null through ifBlank and returns.
    val url = this.url?.ifBlank { null } ?: return null
    val desc = description?.ifBlank { null } ?: return null
    // available becomes !disabled, so an item sent through toReferImage with a null available
    // comes back as true.
    return CharacterItem(
        characterId = characterId,
        coverImageUrl = url,
        characterDesc = desc,
        coverImageSource = source,
        available = !disabled
    )
}

fun CharacterFullInfo.toCharacterItem(): CharacterItem {
    return CharacterItem(
        characterId = characterId,
        characterDesc = characterName,
        coverImageSource = 0b100001,
        coverImageUrl = image?.url,
        available = !disabled,
    )
}
