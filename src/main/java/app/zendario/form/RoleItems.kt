/*
 * Edits lists of RoleItem by position and turns form state objects into Ply and StoryMoods models.
 * Each role edit maps over the list and copies only the item at the given index whose type is
 * TYPE_ROLE, stamping lastModified with the current time. An index outside the list changes no
 * item. clearRoleImage and updateRoleImage then drop every non-role item, so positions in their
 * results can differ from the input. applyGender and markGenderPopupShown keep all items in place.
 */
package app.zendario.form

import app.zendario.keys.Gender
import app.zendario.keys.ImageSource
import app.zendario.keys.ItemType
import com.callelor.moment.home.page.zendario.data.RoleItem
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType

private const val DEFAULT_STORY_MAX_LENGTH = 500

/**
 * With skipNameFilter false, the role whose image is cleared is also removed if its name is blank;
 * for [blank-named role, role "A"] and index 0 the result is just ["A"].
 */
internal fun List<RoleItem>.clearRoleImage(index: Int, skipNameFilter: Boolean = false): List<RoleItem> {
    return mapIndexed { itemIndex, item ->
        if (itemIndex == index && item.type == ItemType.TYPE_ROLE) {
            item.copy(
                imageData = null,
                localImagePath = null,
                imageSource = ImageSource.MANUAL,
                imageRemoved = true,
                lastModified = System.currentTimeMillis(),
            )
        } else {
            item
        }
    }.let { roles ->
        if (skipNameFilter) {
            roles
        } else {
            // Drops the role at the given index when its name is blank
            roles.filterIndexed { roleIndex, item ->
                roleIndex != index || !item.name.isBlank()
            }
        }
    }.filter { item ->
        item.type == ItemType.TYPE_ROLE
    }
}

internal fun List<RoleItem>.updateRoleImage(index: Int, data: ImageData?): List<RoleItem> {
    return mapIndexed { itemIndex, item ->
        if (itemIndex == index && item.type == ItemType.TYPE_ROLE) {
            // A null image counts as a removal, so imageRemoved becomes true, the same state
            // clearRoleImage sets.
            val removed = data == null
            item.copy(
                imageData = data,
                localImagePath = null,
                imageSource = ImageSource.MANUAL,
                imageRemoved = removed,
                lastModified = System.currentTimeMillis(),
            )
        } else {
            item
        }
    }.filter { item ->
        item.type == ItemType.TYPE_ROLE
    }
}

internal fun List<RoleItem>.applyGender(index: Int, gender: Gender): List<RoleItem> {
    return mapIndexed { itemIndex, item ->
        if (itemIndex == index && item.type == ItemType.TYPE_ROLE) {
            // Setting a gender raises the popup flag, which markGenderPopupShown lowers again.
            item.copy(
                gender = gender.value,
                shouldShowGenderPopup = true,
                lastModified = System.currentTimeMillis(),
            )
        } else {
            item
        }
    }
}

internal fun List<RoleItem>.markGenderPopupShown(index: Int): List<RoleItem> {
    return mapIndexed { itemIndex, item ->
        if (itemIndex == index && item.type == ItemType.TYPE_ROLE) {
            item.copy(
                shouldShowGenderPopup = false,
                lastModified = System.currentTimeMillis(),
            )
        } else {
            item
        }
    }
}

/**
 * Copies the card's fields one to one, with enabled carried as isEnabled.
 */
internal fun QuateVikCard.toGlobalChatQuateVikFormModel(): Ply {
    return Ply(
        id = id,
        content = content,
        artStyles = artStyles,
        selectedStyleId = selectedStyleId,
        isEnabled = enabled,
    )
}

internal fun ReferStoryFormState.toGlobalChatReferStoryFormModel(textMinLength: Int = 3000): StoryMoods {
    return StoryMoods(
        id = id,
        content = content,
        story = story,
        basePrompt = basePrompt,
        baseImages = baseImages,
        roleItems = roleItems,
        isEnabled = enabled,
        isFormParsing = isFormParsing,
        isStartGenerateLoading = isStartGenerateLoading,
        riskDescription = riskDescription,
        textMinLength = textMinLength,
    )
}

internal fun ReferStoryRoleFormState.toGlobalChatReferStoryFormModel(): StoryMoods {
    return StoryMoods(
        id = id,
        content = content,
        story = story,
        basePrompt = basePrompt,
        baseImages = baseImages,
        roleItems = roleItems.ifEmpty {
            // This runs only when there are no roles. Each refer image becomes an unnamed role,
            // and adding imageIndex gives each one a distinct, rising timestamp; for example,
            // three images get now, now+1 and now+2.
            referImages.mapIndexed { imageIndex, imageUrl ->
                RoleItem(
                    name = "",
                    imageData = imageUrl.toNetworkImageData(),
                    imageSource = ImageSource.UNKNOWN,
                    lastModified = System.currentTimeMillis() + imageIndex,
                )
            }
        },
        isEnabled = enabled,
        isFormParsing = isFormParsing,
        riskDescription = riskDescription,
    )
}

/**
 * Stores the same URL as both networkUrl and imageUrl.
 */
private fun String.toNetworkImageData(): ImageData {
    return ImageData(
        type = ImageType.TYPE_NETWORK,
        networkUrl = this,
        imageUrl = this,
    )
}
