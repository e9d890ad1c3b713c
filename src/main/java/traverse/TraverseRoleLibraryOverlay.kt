/*
 * Bridges a role-library overlay to the traverse panel's callbacks, toasts and telemetry. A
 * remembered uploader compresses picked images by aspect ratio. Both image-pick actions open a
 * single-image album picker behind a storage permission check, upload the picked image and hand
 * the URL back to the flow. Role summaries are converted to TraverseRole values, and summaries
 * with a blank id or name are dropped. Library telemetry is mapped onto traverse events, and
 * events without a mapping are discarded.
 */
package traverse

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.zendario.ImageUtils
import app.zendario.uploadImage
import app.onthisday.config.OnThisDayConfig
import app.state.model.AlbumPickerInitParam
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.common.upload.ImageUploadConfig
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.rolelibrary.ConfirmSelection2
import com.callelor.moment.home.page.zendario.rolelibrary.CreateResult
import com.callelor.moment.home.page.zendario.rolelibrary.CreateStory
import com.callelor.moment.home.page.zendario.rolelibrary.CreatorMode
import com.callelor.moment.home.page.zendario.rolelibrary.DismissAction
import com.callelor.moment.home.page.zendario.rolelibrary.EditRole
import com.callelor.moment.home.page.zendario.rolelibrary.LibraryEvent
import com.callelor.moment.home.page.zendario.rolelibrary.PickQuickCreateImageAction
import com.callelor.moment.home.page.zendario.rolelibrary.PickRoleImage
import com.callelor.moment.home.page.zendario.rolelibrary.QuickCreateClosed as QuickCreateCompletedEvent
import com.callelor.moment.home.page.zendario.rolelibrary.QuickCreateImageEvent
import com.callelor.moment.home.page.zendario.rolelibrary.QuickCreateNameInputEvent as QuickCreateNameInputLibraryEvent
import com.callelor.moment.home.page.zendario.rolelibrary.QuickCreateSubmitEvent as QuickCreateSubmitLibraryEvent
import com.callelor.moment.home.page.zendario.rolelibrary.QuickCreateVisibleEvent
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryAction
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryFlowOverlay
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel2
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSaved
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary
import com.callelor.moment.home.page.zendario.rolelibrary.SelectionLimitReachedAction
import com.callelor.moment.home.page.data.ImageData

@Composable
internal fun TraverseRoleLibraryOverlay(
    flow: RoleLibraryViewModel2,
    source: String,
    localProjectId: String,
    navigateToAlbumPicker: (AlbumPickerInitParam) -> Unit,
    onRolesSelected: (List<TraverseRole>) -> Unit,
    onRoleCreated: (TraverseRole) -> Unit,
    onEditRole: (RoleSummary) -> Unit,
    onCreateStory: (RoleSummary) -> Unit,
    onDismissStart: () -> Unit,
    onDismiss: () -> Unit,
    onDiagnosticEvent: (QuickCreateEvent) -> Unit,
) {
    // remember has no keys, so the overlay keeps one uploader for as long as it stays composed.
    // Its processor uses the ORIGINAL config's image quality inside a copy of the DEFAULT config.
    val uploader = remember {
        FileUploader(
            defaultConfig = ImageUploadConfig.DEFAULT.copy(
                // Runs role library image compression by aspect ratio.
                // 按宽高比执行角色库图片压缩。
                imageProcessor = { bytes ->
                    ImageUtils.processImageByAspectRatio(bytes = bytes, quality = ImageUploadConfig.ORIGINAL.imageQuality)
                }
            )
        )
    }

    /**
     * Opens the album picker directly from the role library image upload entry.
     * 角色库图片入口直接打开相册选择器。
     */
    fun openImagePicker() {
        // The route state is read when the picker opens and captured by the callback. The picked
        // URL is therefore delivered against the route that was active at launch, even if the
        // route changes while the picker or upload is running.
        val routeState = flow.routeState.value
        // This is kept as a lambda so it can run right away or be passed to the permission request
        // as its success callback.
        val launchPicker = {
            navigateToAlbumPicker(
                AlbumPickerInitParam(
                    source = source,
                    asyncImageSelectedAction = { images, _ ->
                        val imageUrl = images.firstOrNull()
                            ?.let { image -> uploadRoleImage(uploader, image, localProjectId) }
                            ?.ifBlank { null }
                        if (imageUrl != null) {
                            // Only a non-blank uploaded URL reaches the flow. An empty selection,
                            // a null upload result and a blank URL all fall through to the failure
                            // toast.
                            flow.providePickedImage(imageUrl, routeState)
                        } else {
                            ToastUtils2.shortToast(StringResources.getString(R.string.home_ai_image_upload_failed))
                        }
                        null
                    },
                    maxSelectCount = 1,
                ),
            )
        }
        // Either full storage access or partial read access is enough. Otherwise storage is
        // requested, and the picker opens only from onSuccess, so nothing opens if the request
        // does not succeed.
        if (PermissionProxy.hasPermissions(PermissionType.STORAGE) || PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE)) {
            launchPicker()
        } else {
            PermissionUtil.requestStorage(onSuccess = launchPicker)
        }
    }

    // Dispatches one role-library side effect to the owning panel.
    // 把角色库副作用分发给所属 Panel。
    val handleEffect: (RoleLibraryAction) -> Unit = remember(
        onDismiss,
        onEditRole,
        onCreateStory,
        onRolesSelected,
        onRoleCreated,
        flow,
        navigateToAlbumPicker,
        source,
        localProjectId,
        uploader,
    ) {
        { effect: RoleLibraryAction ->
            when (effect) {
                // The when covers every RoleLibraryAction case handled here. The dismiss-start
                // callback is not routed through this handler; it goes straight to the overlay.
                DismissAction -> onDismiss()

                // Both pick actions lead to the same picker. They differ only in the route state
                // that openImagePicker captures and passes to providePickedImage.
                PickQuickCreateImageAction,
                is PickRoleImage,
                -> openImagePicker()

                is EditRole -> onEditRole(effect.role)

                is CreateStory -> onCreateStory(effect.role)

                is ConfirmSelection2 -> {
                    // Summaries with a blank id or name are dropped. If none survive, takeIf
                    // yields null and onRolesSelected is skipped, so it never receives an empty
                    // list. For example, [valid, blank-name] yields a one-role list.
                    val roles = effect.roles.mapNotNull { it.toTraverseRoleOrNull() }.takeIf { it.isNotEmpty() }
                    if (roles != null) {
                        onRolesSelected(roles)
                    }
                }

                is RoleSaved -> {
                    // Only a Created result with a convertible role fires onRoleCreated. A Merged
                    // result never does, even when its role converts.
                    val outcome = effect.outcome
                    val role = outcome.role.toTraverseRoleOrNull()
                    if (outcome.mergeResult == CreateResult.Created && role != null) onRoleCreated(role)
                    ToastUtils2.shortToast(
                        StringResources.getString(
                            if (outcome.mergeResult == CreateResult.Merged) {
                                // A Merged result shows the merged toast, and every other result,
                                // Created included, shows the created toast.
                                R.string.home_role_library_merged
                            } else {
                                R.string.home_role_library_created
                            },
                        ),
                    )
                    // When the flow started in QuickCreate mode, the saved role is also selected
                    // immediately. This checks only that the role converted, so it applies to a
                    // Merged result too.
                    val createNavigation = flow.startDestination == CreatorMode.QuickCreate && role != null
                    if (createNavigation) {
                        // createNavigation is true only when role is non-null, so this list always
                        // has exactly one element.
                        val selectedRole = listOfNotNull(role)
                        onRolesSelected(selectedRole)
                    }
                }

                // The toast text is formatted with the configured character limit, read at the
                // moment the toast is shown.
                SelectionLimitReachedAction -> {
                    ToastUtils2.shortToast(
                        StringResources.getString(
                            resId = R.string.home_character_select_max_count_toast,
                            OnThisDayConfig.getCharacterRefLlmit(),
                        ),
                    )
                }
            }
        }
    }

    // Converts role-library telemetry into traverse-specific events.
    // 把角色库埋点转换为 traverse 专用事件。
    val handleDiagnostic: (LibraryEvent) -> Unit = remember(flow, onDiagnosticEvent) {
        { event: LibraryEvent ->
            val traverseEvent = event.toTraverseDiagnosticEvent(flow.entrySource)
            // entrySource is read from the flow at each event rather than when the handler is
            // remembered, so the visible event carries the flow's current entry source.
            if (traverseEvent != null) {
                onDiagnosticEvent(traverseEvent)
            }
        }
    }

    // Both handlers are rebuilt only when a remember key changes. handleEffect's keys include
    // every value that openImagePicker captures, so the picker never uses a stale flow, source or
    // project id.
    RoleLibraryFlowOverlay(
        flow = flow,
        onEffect = handleEffect,
        onDismissStart = onDismissStart,
        onDiagnosticEvent = handleDiagnostic,
    )
}

/**
 * Converts a compact role-library summary into the traverse role carrier.
 * 把角色库摘要转换为 traverse 角色载体。
 */
internal fun RoleSummary.toTraverseRoleOrNull(): TraverseRole? {
    // The id is trimmed first, so a whitespace-only id counts as missing and makes the whole
    // conversion return null. For example, " abc " becomes "abc".
    val selectedRoleId = characterId.trim().takeIf(String::isNotEmpty) ?: return null
    // The name follows the same rule as the id: after trimming it must be non-empty, or there is
    // no role.
    val roleName = name.trim().takeIf(String::isNotEmpty) ?: return null
    // Unlike the id and name, a blank or absent cover URL does not reject the role; it only
    // becomes null.
    val imageUrl = coverImageUrl?.trim()?.takeIf(String::isNotEmpty)

    return TraverseRole(
        roleId = selectedRoleId,
        name = roleName,
        imageUrl = imageUrl,
    )
}

/**
 * Uploads one selected role image and returns its final URL.
 * 上传角色图片并返回最终 URL。
 */
private suspend fun uploadRoleImage(
    uploader: FileUploader,
    imageData: ImageData,
    projectId: String,
): String? {
    // A URL is returned only if onSuccess has assigned it by the time uploadImage returns.
    // Otherwise the result is null, which the picker callback treats as an upload failure.
    var uploadedImageUrl: String? = null
    uploader.uploadImage(
        imageData = imageData,
        uploadType = 2,
        onSuccess = { imageUrl, _ ->
            uploadedImageUrl = imageUrl
        },
    )
    return uploadedImageUrl
}

/**
 * Converts library diagnostic events into traverse diagnostic events.
 * 把角色库埋点转换为 traverse 埋点。
 */
private fun LibraryEvent.toTraverseDiagnosticEvent(characterType: String): QuickCreateEvent? = when (this) {
    // Only the visible event carries the character type. Event types not listed map to null and
    // are never forwarded.
    QuickCreateVisibleEvent -> QuickCreateVisible(characterType)
    // These three events carry no data and map one-to-one onto traverse objects. The completed
    // event keeps its completed flag.
    QuickCreateImageEvent -> QuickCreateImageClickEvent
    QuickCreateNameInputLibraryEvent -> QuickCreateNameInputEvent
    QuickCreateSubmitLibraryEvent -> QuickCreateSubmitEvent
    is QuickCreateCompletedEvent -> QuickCreateClosed(completed)
    else -> null
}
