/*
 * Converts between the preview model and the feed's InteractiveComicItem, and builds cover picture
 * data from the model. Going from item to model returns null when the project id, the content id,
 * the player or the player URI cannot be resolved. So any model it returns passes isValid. Going
 * from model to item always produces an item.
 */
package app.zendario.form

import app.wellevex.AiGeneratePicData
import app.wellevex.PicGenStatus
import com.callelor.moment.common.bean.feed.InteractiveComicItem
import com.callelor.moment.common.bean.feed.InteractiveComicPlayer
import com.callelor.moment.common.bean.user.ProjectType

const val DEFAULT_INTERACTIVE_STORY_MAX_LENGTH = 3000

/**
 * Reverse of toFenbeLixPreviewModel. A null requiredAppVersion is sent as an empty string
 * and an empty theme map as null, and that mapper turns both back.
 */
fun FenbeLixPreviewModel.toInteractiveComicItem(): InteractiveComicItem {
    // localProjectId has no field in the item, so a round trip drops it unless it is passed back
    // as the parameter of toFenbeLixPreviewModel.
    return InteractiveComicItem(
        contentId = contentId,
        contentVersion = contentVersion,
        projectId = projectId,
        projectType = projectType,
        requiredAppVersion = requiredAppVersion.orEmpty(),
        title = title,
        coverUri = coverUri,
        player = InteractiveComicPlayer(
            playerUri = h5Uri,
            packageRootUri = packageRootUri,
            packageSizeBytes = packageSizeBytes,
        ),
        sceneThemeColors = sceneThemeColors.takeIf { it.isNotEmpty() },
    )
}

fun FenbeLixPreviewModel.toCoverPicData(): AiGeneratePicData? {
    // A blank coverUri means there is no picture, so null is returned.
    val coverUrl = coverUri.takeIf { it.isNotBlank() } ?: return null
    // The description falls back to projectId when contentId is blank. The theme color is the
    // scene-cover entry, or null if that key is absent.
    return AiGeneratePicData(
        description = contentId.ifBlank { projectId },
        url = coverUrl,
        themeColor = sceneThemeColors["scene-cover"],
        picGenStatus = PicGenStatus.FINISH,
    )
}

fun InteractiveComicItem.toFenbeLixPreviewModel(
    localProjectId: String? = null,
    defaultProjectType: Int? = null,
): FenbeLixPreviewModel? {
    val resolvedProjectId = projectId.takeIf { it.isNotBlank() } ?: return null
    // The content id fallback below depends on this order. For example, a blank contentId with a
    // null type and no default resolves to INTERACTIVE_COMIC, so projectId is used as the content
    // id. With any other type, the function returns null.
    val resolvedProjectType = projectType ?: defaultProjectType ?: ProjectType.INTERACTIVE_COMIC.value
    // Interactive comics may use the project id as their content id.
    val resolvedContentId = contentId.takeIf { it.isNotBlank() }
        ?: resolvedProjectId.takeIf { resolvedProjectType == ProjectType.INTERACTIVE_COMIC.value }
        ?: return null
    // Without a player or a non-blank player URI there is no h5Uri to fill, so no model is built.
    val resolvedPlayer = player ?: return null
    val resolvedPlayerUri = resolvedPlayer.playerUri?.takeIf { it.isNotBlank() } ?: return null
    return FenbeLixPreviewModel(
        projectId = resolvedProjectId,
        localProjectId = localProjectId?.takeIf { it.isNotBlank() },
        contentId = resolvedContentId,
        contentVersion = contentVersion,
        projectType = resolvedProjectType,
        requiredAppVersion = requiredAppVersion.takeIf { it.isNotBlank() },
        title = title,
        coverUri = coverUri,
        h5Uri = resolvedPlayerUri,
        packageRootUri = resolvedPlayer.packageRootUri,
        packageSizeBytes = resolvedPlayer.packageSizeBytes,
        sceneThemeColors = sceneThemeColors.orEmpty(),
    )
}
