/*
 * Shows the global chat character picker. With no view model it uses the legacy selection overlay.
 * Otherwise it runs the role library flow overlay and sends each action it emits to a caller
 * callback, a toast or the image picker. Quick-create and role-image picks share one path: check
 * or request storage permission, open the album picker limited to one image, upload that image,
 * then hand the resulting string and the route state read at pick start to the view model. These
 * functions keep no state of their own between calls.
 */
package app.globalchat

import app.state.model.AlbumPickerInitParam
import app.state.model.Failure
import app.state.model.SuccessState
import kotlinx.coroutines.CancellationException
import androidx.compose.runtime.Composable
import mlce.CharacterSelectOverlay
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.rolelibrary.ConfirmSelection2
import com.callelor.moment.home.page.zendario.rolelibrary.CreateResult
import com.callelor.moment.home.page.zendario.rolelibrary.CreateStory
import com.callelor.moment.home.page.zendario.rolelibrary.DismissAction
import com.callelor.moment.home.page.zendario.rolelibrary.EditRole
import com.callelor.moment.home.page.zendario.rolelibrary.PickQuickCreateImageAction
import com.callelor.moment.home.page.zendario.rolelibrary.PickRoleImage
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryAction
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryFlowOverlay
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel2
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSaved
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary
import com.callelor.moment.home.page.zendario.rolelibrary.RouteState
import com.callelor.moment.home.page.zendario.rolelibrary.SelectionLimitReachedAction
import com.callelor.moment.home.page.zendario.rolelibrary.toCharacterItem
import com.callelor.moment.home.page.data.ImageData
import app.onthisday.config.OnThisDayConfig
import mdis.SelectCharacterData
import app.util2.StringResources
import app.toast.ToastUtils2

/**
 * The view model decides which callbacks matter. When it is null, only data, onConfirmSelection,
 * onLegacyCreateRole and onDismiss are used. When it is present, data and onLegacyCreateRole go
 * unused.
 */
@Composable
fun GlobalChatRoleLibraryOverlay(
    data: SelectCharacterData,
    viewModel: RoleLibraryViewModel2?,
    navigateToAlbumPicker: (AlbumPickerInitParam) -> Unit,
    uploadImage: suspend (ImageData) -> String,
    onConfirmSelection: (List<CharacterItem>) -> Unit,
    onLegacyCreateRole: () -> Unit,
    onEditRole: (RoleSummary) -> Unit,
    onCreateStory: (RoleSummary) -> Unit,
    onDismiss: () -> Unit,
) {
    if (viewModel == null) {
        CharacterSelectOverlay(
            data.addModifyRoleData.roleItemList,
            data.remainingSelectCount,
            onConfirmSelection,
            onLegacyCreateRole,
            onDismiss,
        )
        // Returning here keeps the role library overlay from being composed on top of the legacy
        // one.
        return
    }
    // The null check above smart-casts the view model, so every effect is handled with a non-null
    // view model.
    RoleLibraryFlowOverlay(
        viewModel,
        { effect ->
            handleRoleLibraryEffect(
                onDismiss,
                onEditRole,
                onCreateStory,
                onConfirmSelection,
                viewModel,
                navigateToAlbumPicker,
                uploadImage,
                effect,
            )
        },
    )
}

/**
 * Each action gets exactly one reaction. Dismiss, edit and create story go straight to the
 * caller's callbacks, and both image-pick actions take the same picker path.
 */
private fun handleRoleLibraryEffect(
    onDismiss: () -> Unit,
    onEditRole: (RoleSummary) -> Unit,
    onCreateStory: (RoleSummary) -> Unit,
    onConfirmSelection: (List<CharacterItem>) -> Unit,
    viewModel: RoleLibraryViewModel2,
    navigateToAlbumPicker: (AlbumPickerInitParam) -> Unit,
    uploadImage: suspend (ImageData) -> String,
    effect: RoleLibraryAction,
) {
    when (effect) {
        is PickQuickCreateImageAction -> {
            openImagePicker(viewModel, navigateToAlbumPicker, uploadImage)
        }
        is DismissAction -> onDismiss()
        is EditRole -> onEditRole(effect.role)
        is CreateStory -> onCreateStory(effect.role)
        is PickRoleImage -> openImagePicker(viewModel, navigateToAlbumPicker, uploadImage)
        is ConfirmSelection2 -> {
            // Roles whose conversion gives null are dropped. If, say, all three selected roles
            // convert to null, onConfirmSelection is not called at all, so the caller never gets
            // an empty list.
            val selectedCharacterItems = effect.roles.mapNotNull { it.toCharacterItem() }
            if (selectedCharacterItems.isNotEmpty()) {
                onConfirmSelection(selectedCharacterItems)
            }
        }
        is SelectionLimitReachedAction -> ToastUtils2.shortToast(
            StringResources.getString(
                R.string.home_character_select_max_count_toast,
                OnThisDayConfig.getCharacterRefLlmit(),
            )
        )
        is RoleSaved -> ToastUtils2.shortToast(
            StringResources.getString(
                if (effect.outcome.mergeResult == CreateResult.Merged) {
                    // Only a Merged outcome shows the merged toast; any other merge result shows
                    // the created toast.
                    R.string.home_role_library_merged
                } else {
                    R.string.home_role_library_created
                }
            )
        )
    }
}

private fun openImagePicker(
    viewModel: RoleLibraryViewModel2,
    navigateToAlbumPicker: (AlbumPickerInitParam) -> Unit,
    uploadImage: suspend (ImageData) -> String,
) {
    // The route state is read before a possible permission prompt and handed to the picker as-is.
    val state = viewModel.routeState.value
    val openPicker = {
        requestImagePicker(
            navigateToAlbumPicker = navigateToAlbumPicker,
            uploadImage = uploadImage,
            viewModel = viewModel,
            state = state,
        )
    }
    // Full storage access or partial read access is enough to open the picker right away. Without
    // either, the picker only opens through the callback given to the storage request.
    if (PermissionProxy.hasPermissions(PermissionType.STORAGE) ||
        PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE)
    ) {
        openPicker()
    } else {
        PermissionUtil.requestStorage(openPicker)
    }
}

private fun requestImagePicker(
    navigateToAlbumPicker: (AlbumPickerInitParam) -> Unit,
    uploadImage: suspend (ImageData) -> String,
    viewModel: RoleLibraryViewModel2,
    state: RouteState,
) {
    // The picked image is uploaded first, and the resulting string is passed to the view model
    // with the captured route state. Success closes the picker; a failed or blank upload keeps it
    // open with the upload-failed toast. Only the first image is used.
    navigateToAlbumPicker(
        AlbumPickerInitParam(
            source = "global_chat_role_library",
            asyncImageSelectedAction = { images, _ ->
                val image = images.firstOrNull()
                if (image == null) {
                    // An empty pick counts as success: nothing is uploaded and the view model is
                    // not touched.
                    SuccessState.INSTANCE
                } else {
                    val imageUrl = try {
                        uploadImage(image)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        null
                    }
                    // A thrown upload (null) and a whitespace-only result both return Failure, so
                    // the view model never gets an unusable image string.
                    if (imageUrl.isNullOrBlank()) {
                        Failure(StringResources.getString(R.string.home_ai_image_upload_failed))
                    } else {
                        // The route state passed here is the one captured in openImagePicker, not
                        // a fresh read, even if it changed while the picker was open.
                        viewModel.providePickedImage(imageUrl, state)
                        SuccessState.INSTANCE
                    }
                }
            },
            maxSelectCount = 1,
        )
    )
}
