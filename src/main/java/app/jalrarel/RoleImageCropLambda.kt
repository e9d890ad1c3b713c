/*
 * Reads the role's saved image selection from the owner, then either opens the crop editor or
 * applies the images at once. Both paths end in owner.applyRoleImage through playFun. The editor
 * path wires onConfirm to playFun, so it applies whatever image is passed to onConfirm. The direct
 * path passes null. Cancelling the editor calls cancelRoleImageCrop instead.
 */
package app.jalrarel

import app.zendario.keys.ImageSource
import app.zendario.keys.RoleItemMappers
import app.evlevo.EvleVoInitParam
import com.callelor.moment.home.page.zendario.data.RoleItem
import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.CoroutineScope

/**
 * Lambda-style handler that loads the saved images of a role and either opens the
 * crop flow (for a base-image role with a crop area) or applies the images directly.
 */
class RoleImageCropLambda(
    private val owner: ZendaRioController,
    private val role: RoleItem,
    private val projectId: String,
    private val roleIndex: Int,
    private val baseImages: List<ImageData>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // If no saved images are found, the handler returns without applying anything or opening
        // the editor.
        val selectedImages = owner.loadSavedRoleImages(role) ?: return
        val cropIfNeeded = role.roleSource == ImageSource.BASE_IMAGE && role.cropArea != null

        val playFun: (ImageData?) -> Unit = { croppedImage ->
            owner.applyRoleImage(
                projectId,
                roleIndex,
                role,
                baseImages,
                selectedImages.images,
                selectedImages.selectedIndex,
                croppedImage,
            )
        }
        // The crop source comes from the owner's current base images for the project, not from the
        // baseImages captured at construction. A missing list becomes empty.
        val latestBaseImages = owner.currentFormCardBaseImages(projectId) ?: emptyList()
        val initialCropSourceImage = RoleItemMappers.resolveCropSourceImage(
            role = role,
            baseImages = latestBaseImages,
        )

        val invokerFun = owner.onOpenEvleVo
        // Falls back to applying directly when the role needs no crop, no editor opener is set, or
        // no source image resolves.
        if (cropIfNeeded && invokerFun != null && initialCropSourceImage != null) {
            invokerFun(
                EvleVoInitParam(
                    imageData = initialCropSourceImage,
                    roleName = role.name,
                    showDeleteButton = true,
                    initialCropArea = role.cropArea,
                    onConfirm = playFun::invoke,
                    onCancel = { owner.cancelRoleImageCrop(projectId, roleIndex, role) },
                    projectId = owner.stateProvider().currentProjectId,
                    avatarImageSource = role.roleSource.value,
                    onTrackEvent = { eventName, params ->
                        owner.tracker().reportEvent(eventName, projectId, params)
                    },
                )
            )
        } else {
            playFun(null)
        }
    }
}
