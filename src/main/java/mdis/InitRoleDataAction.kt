/*
 * Builds the modify-role dialog's starting state from ModifyRoleData and registers the dialog
 * callbacks on the view model. If the view model is already initialized with an equal data object,
 * state setup is skipped so the existing UI state survives. Otherwise it records the project,
 * session and character ids, merges the role's current image ahead of the server-saved images, and
 * picks the initial gallery selection. All of this is written into uiState in one update.
 * Callbacks and the optional show event run on every call, including the skipped case.
 */
package mdis

import androidx.compose.runtime.MutableState
import com.callelor.moment.common.bean.character.CharacterImage
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.page.data.ImageData
import fvv.CommonHelpers
import kotlinx.coroutines.flow.update
import lacp.LogUtils

/**
 * 初始化角色数据并配置弹窗动作的顶层函数。
 *
 * 从角色数据中提取服务端已保存的图片列表，合并角色当前图片得到候选图片，
 * 根据当前场景确定初始选择状态。若 [ModifyRoleViewModel.initialized] 为 true
 * 且传入相等的 modifyRoleData（导航返回），则跳过 ViewModel 数据更新。
 *
 * @param viewModel [ModifyRoleViewModel] 实例
 * @param projectId 项目 ID
 * @param modifyRoleData 编辑角色所需的完整数据
 * @param onSuccess 修改完成回调
 * @param onDismiss 弹窗关闭回调
 * @param onBaseImageChanged base image 变化回调
 * @param onSelectImage 点击选择图片回调
 * @param onCancel 取消回调
 * @param trackEvent 埋点回调
 * @param dialogVisible 弹窗可见性状态
 */
internal fun initRoleDataAndConfigureDialog(
    viewModel: ModifyRoleViewModel,
    projectId: String,
    modifyRoleData: ModifyRoleData,
    onSuccess: (ModifyRoleAdapterResult) -> Unit,
    onDismiss: () -> Unit,
    onBaseImageChanged: ((CharacterImage?) -> Unit)?,
    onSelectImage: (CharacterImage?) -> Unit,
    onCancel: (ModifyRoleAdapterResult?) -> Unit,
    trackEvent: ((String, Map<String, Any?>) -> Unit)?,
    dialogVisible: MutableState<Boolean>,
) {
    val savedImages = modifyRoleData.savedImages
    val roleItem = modifyRoleData.selectRoleItem

    // Uses ModifyRoleData equality, so an equal but distinct instance also skips setup and leaves
    // uiState untouched.
    if (viewModel.initialized && viewModel.modifyRoleData == modifyRoleData) {
            LogUtils.debug("ModifyRoleViewModel", "initRoleData skipped, same modifyRoleData (导航返回场景)")
    } else {
        // Read before the flag is set so the log can tell a first initialization from a
        // re-initialization.
        val isReInit = viewModel.initialized
        viewModel.initialized = true

            LogUtils.debug("ModifyRoleViewModel", "========== initRoleData 开始 (${if (isReInit) "重新初始化" else "首次初始化"}) ==========")

        viewModel.projectId = projectId
        viewModel.modifyRoleData = modifyRoleData
        val sessionId = CommonHelpers.createSessionId("toString(...)")
        viewModel.sessionId = sessionId
        val characterId = modifyRoleData.characterId
        viewModel.characterId = characterId

            LogUtils.debug("ModifyRoleViewModel", "角色名称: ${roleItem.name}")
            LogUtils.debug("ModifyRoleViewModel", "角色ID: $characterId")
            LogUtils.debug("ModifyRoleViewModel", "当前角色图片: ${roleItem.image?.cdnPath}")
            LogUtils.debug("ModifyRoleViewModel", "服务端历史图片数量: ${savedImages.size}")
        savedImages.forEachIndexed { index, uploadImageData ->
                LogUtils.debug("ModifyRoleViewModel", "  服务端图片[$index]: ${uploadImageData.imageUrl}")
        }

        val baseImage = modifyRoleData.baseImage
        val currentImageData = roleItem.image

        // The current image is prepended only when there is no cropped base image and its cdnPath
        // is non-empty. distinctBy is keyed on OssUrlUtils.removeOSSProcess of each URL and keeps
        // the first occurrence, so the current image stays at index 0 over any saved duplicate.
        val finalSavedImages = if (baseImage == null && currentImageData != null && currentImageData.cdnPath.isNotEmpty()) {
            val currentImageDataConverted = CharacterImage(
                imageUrl = currentImageData.cdnPath,
                themeColor = currentImageData.themeColor
            )
            val finalList = (listOf(currentImageDataConverted) + savedImages).distinctBy { OssUrlUtils.removeOSSProcess(it.imageUrl) }
            finalList
        } else {
            savedImages
        }

            LogUtils.debug("ModifyRoleViewModel", "合并后图片数量: ${finalSavedImages.size}")
        finalSavedImages.forEachIndexed { index, uploadImageData ->
                LogUtils.debug("ModifyRoleViewModel", "  合并后图片[$index]: ${uploadImageData.imageUrl}")
        }

            LogUtils.debug("ModifyRoleViewModel", "BASE_IMAGE 裁剪结果:")
            LogUtils.debug("ModifyRoleViewModel", "  是否存在: ${modifyRoleData.baseImage != null}")
            LogUtils.debug("ModifyRoleViewModel", "  type: ${modifyRoleData.baseImage?.type}")
            CommonHelpers.logWithValue("  path: ", modifyRoleData.baseImage?.path, "ModifyRoleViewModel")
            LogUtils.debug("ModifyRoleViewModel", "  hasOriginalData: ${modifyRoleData.baseImage?.originalData != null}")

        // A base image alone also counts as having images, even when the merged list is empty.
        val hasSavedImages = finalSavedImages.isNotEmpty() || modifyRoleData.baseImage != null
        // Cases are checked in order. A base image gives NewUpload. An enabled role with an image
        // gives the index of its URL in the merged list, or NewUpload if no match. Images existing
        // with no usable role image give NoSelection. Nothing at all gives NewUpload. For example,
        // a prepended current image yields SavedImage(0).
        val initialSelection = when {
            modifyRoleData.baseImage != null -> {
                UploadImageState.NewUpload()
            }
            hasSavedImages && currentImageData != null && !roleItem.disabled -> {
                if (currentImageData.cdnPath.isNotEmpty()) {
                    // Compares the raw imageUrl exactly, not the form used for de-duplication
                    // above.
                    val matchedIndex = finalSavedImages.indexOfFirst { it.imageUrl == currentImageData.cdnPath }
                    when {
                        matchedIndex >= 0 -> {
                            UploadImageState.SavedImage(matchedIndex)
                        }
                        else -> {
                            UploadImageState.NewUpload()
                        }
                    }
                } else {
                    UploadImageState.NewUpload()
                }
            }
            // 角色无图片或已禁用时不选中任何图片
            hasSavedImages -> {
                NoSelection
            }
            else -> {
                UploadImageState.NewUpload()
            }
        }

            LogUtils.debug("ModifyRoleViewModel", "初始选择状态: $initialSelection")

        // 保存原始图片 URL
        viewModel.originalImageUrl = currentImageData?.cdnPath
            CommonHelpers.logWithValue("原始图片 URL: ", viewModel.originalImageUrl, "ModifyRoleViewModel")

        // A base image takes priority as the displayed image; otherwise the role image is used, or
        // an empty ImageData when the role has none.
        val initialRoleImage = if (baseImage == null) {
            currentImageData ?: ImageData()
        } else {
            baseImage
        }
        // copy keeps the previous isConfirmModify and errorMessage, and all listed fields change
        // in a single state emission.
        viewModel.uiState.update {
            it.copy(
                roleName = roleItem.name,
                roleImage = initialRoleImage,
                roleSource = roleItem.roleSource,
                savedImages = finalSavedImages,
                newUploadedImages = listOfNotNull(baseImage),
                gallerySelection = initialSelection
            )
        }

            LogUtils.debug("ModifyRoleViewModel", "========== initRoleData 结束 ==========")
    }

    // Runs even when setup was skipped, so the latest lambdas replace earlier ones; the fourth
    // callback makes the dialog visible.
    viewModel.setCallbacks(onSuccess, onDismiss, onBaseImageChanged, { dialogVisible.value = true }, onSelectImage, onCancel)

    trackEvent?.let { track ->
        val params = mutableMapOf<String, Any?>()
        params["avatar_id"] = roleItem.name
        // 角色图片入口来源：仅非 0 时给出
        roleItem.roleSource.value.takeIf { it != 0 }?.let { params["avatar_image_source"] = it }
        val historyCount = savedImages.size
        val isExtraImage = roleItem.image?.path?.isNotBlank() == true
        // Counts the unmerged server images plus one if the role image has a non-blank path, e.g.
        // 3 saved images plus a path gives 4.
        params["num"] = historyCount + (if (isExtraImage) 1 else 0)
        params["project_id"] = projectId
        // Missing style data is reported as empty strings rather than nulls.
        params["style_name"] = roleItem.quateVik?.style_show_name ?: ""
        params["style_id"] = roleItem.quateVik?.style_id ?: ""
        track("avatar_panel_show", params)
    }
}
