/*
 * Bundles the handlers for character and reference-image actions into one value, and every handler
 * defaults to a no-op, so callers set only the handlers they need.
 */
package zendario.input

import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.home.page.data.ImageData

/**
 * As a data class, two instances holding the same lambda references compare equal.
 */
data class InputBarCallback(
    val onCharacterRemoveClick        : (CharacterItem) -> Unit = {},
    val onAddCharacterClick           : () -> Unit = {},
    val onModifyReferImageRemoveClick : (ReferImage) -> Unit = {},
    val onModifyReferImagesAdd        : (List<ReferImage>) -> Unit = {},
    val onModifyReferImageDataAdd     : (List<ImageData>) -> Unit = {},
    val onModifyReferImageDataRemoveClick : (ImageData) -> Unit = {},
    val onModifyReferImageDataRetryClick: (ImageData) -> Unit = {},
    val onModifyCharacterExit         : () -> Unit = {},
)
