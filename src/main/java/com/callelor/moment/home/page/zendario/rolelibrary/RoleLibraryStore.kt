package com.callelor.moment.home.page.zendario.rolelibrary

import com.callelor.moment.common.upload.OssUrlUtils
import event.AppEventHub
import app.event2.AppEvents
import app.event2.CharacterChangeEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.update

/**
 * 角色库面板 Store。
 *
 * 首屏读取详情、改名、删图与保存角色都在此处收敛，并监听全局角色变化事件；UI 直接读取 [state]。
 */
class RoleLibraryStore(
    private val repository: RoleApi,
    private val scope: CoroutineScope,
    summary: RoleSummary,
    private val mode: RolePanelType,
    private val onRoleMutation: (CreatorMarker) -> Unit = {},
    private val onRoleRenamed: (beforeName: String, role: RoleSummary) -> Unit = { beforeName, role ->
        role.toCharacterItem()?.let {
            AppEvents.post(CharacterChangeEvent.Renamed(beforeName, it))
        }
    },
) {
    // The SupervisorJob is a child of the caller's Job, so cancelling the parent scope also stops
    // this store. dispose() cancels only this store's work, and one failed task does not cancel
    // its siblings.
    private val storeScope = CoroutineScope(scope.coroutineContext + SupervisorJob(scope.coroutineContext[Job]))
    private val mutableState = MutableStateFlow(RolePanelUiState(summary = summary))
    private var fetchJob: Job? = null
    private var renameJob: Job? = null
    private var isDisposed = false

    /** UI 面板订阅的状态。 */
    val state = mutableState.asStateFlow()
    init {
        storeScope.launch {
            // 订阅事件流，处理角色变化
            AppEventHub.events()
                .filterIsInstance<CharacterChangeEvent.Changed>()
                .collect {
                    // Events still in flight after dispose() are ignored.
                    if (!isDisposed) {
                        handleCharacterChanged(it)
                    }
                }
        }
    }
    /** 释放 Store：取消进行中的任务和内部作用域。 */
    fun dispose() {
        // Repeated calls are no-ops.
        if (isDisposed) return
        isDisposed = true
        fetchJob?.cancel()
        fetchJob = null
        renameJob?.cancel()
        renameJob = null
        storeScope.cancel()
    }

    /** 已释放、详情未加载、非角色主人或正在处理时都视为不可编辑。 */
    fun editableDetail(): RoleDetail? {
        val current = mutableState.value
        val detail = current.detail
        return detail
            ?.takeUnless { isDisposed || !current.summary.isOwner || current.isBusy }
    }

    /** 重新拉取角色详情和图片；已有进行中的请求时忽略。 */
    fun refreshRole() {
        val current = fetchJob
        // A refresh already running is not restarted.
        if (current != null && current.isActive) return

        val summary = mutableState.value.summary
        mutableState.update {
            it.copy(firstLoadState = PageLoadingState)
        }

        fetchJob = storeScope.launch {
            var detail = repository.getRoleDetail(summary.id).value
            // The summary counts as current only if both sides share a non-null creatorId and the
            // detail version is at least the summary version. Otherwise a newer version of the
            // same creator is searched for in the user's own roles.
            val summaryIsLatest = summary.creatorId != null &&
                detail.role.creatorId == summary.creatorId &&
                detail.role.version >= summary.version

            if (!summaryIsLatest) {
                val filterId = summary.creatorId ?: detail.role.creatorId
                filterId?.let { id ->
                    repository.getMyRoles()
                        .value
                        .firstOrNull { it.creatorId == id && it.version > detail.role.version }
                        ?.let { updated -> detail = detail.copy(role = updated) }
                }
            }

            val nextRole = detail.role.mergeWith(summary)
            val images = detail.images
            // A computed empty page is built only when the role has no images.
            val fallbackPage = if (detail.images.isEmpty()) {
                RoleImagePage(
                    images = emptyList(),
                    currentPage = 1,
                    pageSize = PAGE_SIZE,
                    totalCount = RoleImagePaging(mode = mode).totalImageCount(
                        role = nextRole,
                        images = emptyList(),
                    ),
                )
            } else {
                null
            }
            // Falls back to a non-blank cover URL when there are no images, and stays null if
            // neither exists.
            val selected = images.firstOrNull()?.url
                ?: summary.coverImageUrl?.takeIf(String::isNotBlank)
            val paging = PaginationState(
                currentPage = 1,
                pageSize = PAGE_SIZE,
                hasLoadedAllImages = false,
            ).updated(
                page = fallbackPage,
                imageCount = nextRole.imageCount,
                mode = mode,
            )

            mutableState.update {
                RoleLibraryBehavior.applyDetail(
                    state = it,
                    role = nextRole,
                    imagePage = detail.imagePage,
                    images = images,
                    paging = paging,
                    selectedImageUrl = selected,
                )
            }

            // 前端排序会影响当前页展示，补齐剩余页后重新按后端语义对齐。
            if (images.size > PAGE_SIZE) {
                runCatching {
                    repository.getAllRoleImages(nextRole.id)
                }.onSuccess { allImages ->
                    if (allImages.isEmpty()) return@onSuccess
                    val current = mutableState.value
                    // The state may have changed while the full list loaded. The result is applied
                    // only if this role is still shown, editable and not busy, so a disposed store
                    // or a non-owner never receives it.
                    if (editableDetail()?.role?.id != nextRole.id || current.isBusy) return@onSuccess

                    val updatedRole = current.role?.copy(
                        imageCount = maxOf(current.role.imageCount, allImages.size),
                    )
                    val totalPages = RoleImagePaging(mode = mode).totalPages(
                        imageCount = updatedRole?.imageCount ?: allImages.size,
                        selectedImageCount = allImages.size,
                        isLoadingMore = current.paging.isLoadingMore,
                    )
                    val alignedPage = current.paging.copy(
                        currentPage = current.paging.currentPage.coerceAtMost(totalPages),
                        hasLoadedAllImages = true,
                    )
                    val page = RoleLibraryBehavior.calculateCurrentPage(
                        images = allImages,
                        paging = alignedPage,
                    )
                    // The previous selection survives only if it is still in the full list.
                    // Otherwise the first image of the current page is selected.
                    val selectedAfterRefresh = current.selectedImageUrl
                        ?.takeIf { url -> allImages.any { hasSameIdentity(it, url) } }
                        ?: page.firstOrNull()?.url

                    mutableState.update {
                        RoleLibraryBehavior.applyLoadedImages(
                            state = it,
                            updatedRole = updatedRole,
                            allImages = allImages,
                            paging = alignedPage,
                            defaultDetail = detail,
                            selectedImageUrl = selectedAfterRefresh,
                        )
                    }
                }
            }
        }
    }

    /** 改名：名称去掉首尾空白并截断到 [MAX_NAME_LENGTH]，与当前名称相同时直接回调成功。 */
    fun rename(
        newName: String,
        onSuccess: () -> Unit = {},
        onFailure: (String) -> Unit = {},
    ) {
        val detail = editableDetail() ?: return
        // The name is trimmed before truncation, so "  abc  " becomes "abc", and a 25-character
        // name keeps its first 20.
        val cleanedName = newName.trim().take(MAX_NAME_LENGTH)
        // The selection is captured now, so later UI changes do not affect this request.
        val selectedImageUrl = mutableState.value.selectedImageUrl.orEmpty()

        // An empty name or a rename already in flight is dropped silently, with no callback.
        if (cleanedName.isEmpty() || renameJob?.isActive == true) return
        // An unchanged name reports success without a request and without setting isBusy.
        if (cleanedName == detail.name) {
            onSuccess()
            return
        }

        // isBusy makes editableDetail() return null, which blocks other edits until the result
        // arrives.
        mutableState.update { it.copy(isBusy = true, errorMessage = null) }
        renameJob = storeScope.launch {
            val result = repository.saveRole(
                request = RoleSaveInput(
                    mode = mode,
                    roleId = detail.role.id,
                    name = cleanedName,
                    description = null,
                    tags = detail.tags,
                    currentImageUrl = selectedImageUrl,
                    newImageUrls = null,
                ),
            )
            when (result) {
                is ApiSuccess -> {
                    val role = result.value.role
                    val oldName = detail.name
                    mutableState.update {
                        it.copy(
                            summary = role,
                            detail = it.detail?.copy(name = role.name),
                            selectedImageUrl = selectedImageUrl.ifBlank { role.coverImageUrl },
                            isBusy = false,
                            errorMessage = null,
                        )
                    }
                    // 触发全局角色改名事件
                    onRoleRenamed(oldName, role)
                    onRoleMutation(UpsertRole(role))
                    onSuccess()
                }
                is ApiFailed -> {
                    val message = result.message ?: "改名失败"
                    mutableState.update {
                        it.copy(isBusy = false, errorMessage = message)
                    }
                    onFailure(message)
                }
            }
        }
    }

    /** 删除角色库图片；当前选中的图片不会被删除。 */
    fun removeImage(imageUrl: String) {
        val detail = editableDetail() ?: return
        val target = detail.images.firstOrNull { hasSameIdentity(it, imageUrl) } ?: return
        // The selected image is never deleted. Matching ignores OSS processing parameters.
        if (hasSameIdentity(target, mutableState.value.selectedImageUrl)) return
        // The count is read before the request. On success, 8 becomes 7.
        val previousCount = mutableState.value.summary.imageCount
        mutableState.update { it.copy(isBusy = true, errorMessage = null) }
        // This launches in the caller's scope, not storeScope, so dispose() does not cancel a
        // delete that has already started.
        scope.launch {
            runCatching {
                repository.deleteRoleImage(detail.role.id, target)
            }.onSuccess {
                val nextRole = detail.role.copy(imageCount = previousCount - 1)
                mutableState.update {
                    it.copy(
                        summary = nextRole,
                        detail = it.detail?.copy(
                            role = nextRole,
                            images = it.detail.images.filterNot { image ->
                                hasSameIdentity(image, imageUrl)
                            },
                        ),
                        isBusy = false,
                        errorMessage = null,
                    )
                }
                onRoleMutation(UpsertRole(nextRole))
            }.onFailure { error ->
                mutableState.update {
                    it.copy(
                        isBusy = false,
                        errorMessage = error.message ?: "删除失败",
                    )
                }
            }
        }
    }

    /**
     * 角色剧照 Tab 的保存命令。
     *
     * 保存成功后用后端返回的角色更新摘要、详情和选中图，并通过 marker 通知外部；失败时记录错误信息。
     */
    suspend fun saveRoleAndApply(
        request: RoleSaveInput,
        previousDetail: RoleDetail,
        selectedImageUrl: String,
        fallbackImageCount: Int,
        preserveImageCount: Boolean = false,
    ): RoleSummary? {
        return when (val result = repository.saveRole(request)) {
            is ApiSuccess -> {
                val role = result.value.role
                val current = mutableState.value.summary
                val previousImage = previousDetail.images
                    .firstOrNull { hasSameIdentity(it, selectedImageUrl) }
                val coverImageUrl = role.coverImageUrl ?: selectedImageUrl
                // Image count precedence is the preserved summary count first, then the server
                // count if positive, then the fallback. For example, a server count of 0 with a
                // fallback of 4 gives 4.
                val imageCount = if (preserveImageCount) {
                    current.imageCount
                } else if (role.imageCount > 0) {
                    role.imageCount
                } else {
                    fallbackImageCount
                }
                // Any field the server leaves empty or Unknown falls back to the current summary.
                // isOwner is forced true, and isVerified stays true once either side reports it.
                val savedRole = role.copy(
                    coverImageUrl = coverImageUrl,
                    coverImageSource = role.coverImageSource ?: previousImage?.sourceId ?: current.coverImageSource,
                    imageCount = imageCount,
                    status = role.status.takeIf { it != RoleStatus.Unknown } ?: current.status,
                    isPublic = previousDetail.isPublic,
                    isOwner = true,
                    isVerified = role.isVerified || current.isVerified,
                    creatorUserId = role.creatorUserId ?: current.creatorUserId,
                )
                // Listeners are notified before the local state is updated. A failed save notifies
                // no one and returns null.
                onRoleMutation(UpsertRole(savedRole))
                mutableState.update {
                    // 请求未携带描述时沿用当前详情，否则以传入的详情为准
                    val baseDetail = if (request.description == null) {
                        it.detail ?: previousDetail
                    } else {
                        previousDetail
                    }
                    it.copy(
                        summary = savedRole,
                        detail = baseDetail.copy(name = savedRole.name),
                        selectedImageUrl = savedRole.coverImageUrl,
                        isBusy = false,
                    )
                }
                savedRole
            }
            is ApiFailed -> {
                mutableState.update {
                    it.copy(isBusy = false, errorMessage = result.message)
                }
                null
            }
        }
    }

    /** 只处理当前角色的删除和图片可用性变化。 */
    private fun handleCharacterChanged(event: CharacterChangeEvent.Changed) {
        for (change in event.changes) {
            val character = change.character ?: continue
            val summaryId = mutableState.value.summary.id
            val changedId = character.characterId?.trim().orEmpty()
            // An empty summary id never matches, so a store without an id ignores every change.
            if (summaryId.isEmpty() || summaryId != changedId) continue
            when (change.changeType) {
                "delete" -> mutableState.update { it.copy(isDeleted = true) }
                "unavailable" -> {
                    // An unavailability change without a cover URL is skipped, and the loop moves
                    // on to the next change.
                    val coverImageUrl = character.coverImageUrl?.takeUnless { it.isBlank() } ?: continue
                    mutableState.update { state ->
                        val detail = state.detail ?: return@update state
                        val selectedImageUrl = state.selectedImageUrl
                        val images = detail.images
                        when (character.available) {
                            true -> {
                                // The image is added at the front only if it is missing. The
                                // summary count is left unchanged here.
                                if (images.any { hasSameIdentity(it, coverImageUrl) }) return@update state
                                state.copy(
                                    detail = detail.copy(
                                        images = listOf(RoleImage(coverImageUrl, character.coverImageSource, null)) + images,
                                    ),
                                )
                            }
                            false -> {
                                val index = images.indexOfFirst { hasSameIdentity(it, coverImageUrl) }
                                if (index < 0) return@update state
                                val remaining = images.toMutableList()
                                remaining.removeAt(index)
                                // Losing the only remaining image marks the role as deleted
                                // instead of leaving an empty gallery.
                                if (remaining.isEmpty()) return@update state.copy(isDeleted = true)
                                // 被移除的不是选中图时保留选中图，否则顺延到相邻图片
                                val nextImage = if (
                                    selectedImageUrl?.let { OssUrlUtils.removeOSSProcess(it) } !=
                                    OssUrlUtils.removeOSSProcess(coverImageUrl)
                                ) {
                                    // The selection is kept only if it is still in the list.
                                    // Otherwise, including when nothing was selected, the cover
                                    // and the selection become null.
                                    remaining.firstOrNull { hasSameIdentity(it, selectedImageUrl) }
                                } else {
                                    // The image after the removed one shifts into its index. If
                                    // the last image was removed, the previous one is used
                                    // instead. With [a, b, c], removing c leaves [a, b] and
                                    // selects b.
                                    remaining.getOrNull(index) ?: remaining.getOrNull(index - 1)
                                }
                                val summary = state.summary
                                state.copy(
                                    summary = summary.copy(
                                        coverImageUrl = nextImage?.url,
                                        coverImageSource = nextImage?.sourceId,
                                        imageCount = (summary.imageCount - 1).coerceAtLeast(remaining.size),
                                    ),
                                    detail = detail.copy(images = remaining),
                                    selectedImageUrl = nextImage?.url,
                                )
                            }
                            null -> state
                        }
                    }
                }
            }
        }
    }

    private fun hasSameIdentity(
        image: RoleImage,
        url: String?,
    ): Boolean {
        // A null or blank URL never matches any image.
        if (url.isNullOrBlank()) return false
        return OssUrlUtils.removeOSSProcess(image.url) == OssUrlUtils.removeOSSProcess(url)
    }

    private fun mergeImages(
        base: List<RoleImage>,
        incoming: List<RoleImage>,
    ): List<RoleImage> {
        // The first occurrence wins, so base images take priority over incoming duplicates. The
        // raw URL is used when it cannot be normalised.
        val seen = HashSet<String>()
        return (base + incoming).filter { image ->
            val token = OssUrlUtils.removeOSSProcess(image.url) ?: image.url
            seen.add(token)
        }
    }

    /** 还有下一页且游标非空时可以继续追加，否则视为已到底。 */
    private fun ImagePageResult.toAppendState(): PageLoadState =
        if (hasMore && !nextCursor.isNullOrBlank()) PageIdleState else PageEndState

    companion object {
        private const val MAX_NAME_LENGTH = 20
        private const val PAGE_SIZE = 5
    }
}
