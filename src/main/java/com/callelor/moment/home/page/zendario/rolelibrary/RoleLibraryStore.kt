/*
 * Keeps a role library panel's UI state in one MutableStateFlow and changes it from repository
 * calls. refreshRole loads the first page of a role's detail and images, and loadMore appends
 * later pages by cursor. setPublic, addImage, rename and removeImage send edits and copy the
 * server's answer into the summary and detail. Edits first pass through editableDetail, hold
 * isSaving while the request runs, and report the changed role through onRoleMutation. A
 * CharacterChangeEvent.Changed subscription started in init adds or drops images, or asks the
 * panel to close, when the same role changes elsewhere.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import com.callelor.moment.common.upload.OssUrlUtils
import app.event2.CharacterChangeEvent
import app.event2.EventBusExtensions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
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
    val mode: ViewerRole,
    private val onRoleMutation: (CreatorMarker) -> Unit = {},
    private val onRoleRenamed: (beforeName: String, role: RoleSummary) -> Unit = { beforeName, role ->
        role.toCharacterItem()?.let {
            // The default callback posts a Renamed event only when toCharacterItem returns a
            // non-null item; otherwise the rename goes unannounced.
            EventBusExtensions.post(CharacterChangeEvent.Renamed(beforeName, it))
        }
    },
) {
    // The SupervisorJob is parented to the caller's Job, so cancelling the caller's scope also
    // ends this one. A failing child does not cancel its siblings, and dispose can cancel this
    // scope alone.
    private val storeScope = CoroutineScope(scope.coroutineContext + SupervisorJob(scope.coroutineContext[Job]))
    // Every change goes through update, so coroutines finishing in any order each apply their copy
    // to the latest state.
    private val mutableState = MutableStateFlow(RolePanelUiState(summary = summary))
    // refreshRole and loadMore share this job, so only one detail request runs at a time.
    private var fetchJob: Job? = null
    private var renameJob: Job? = null
    private var isDisposed = false
    // Non-null from construction, so the panel counts as visible from the moment the store is
    // created.
    private var visibleSince: Long? = elapsedRealtime()

    /** How long the panel has been shown, summed over the times it was visible. */
    var visibleDurationMs = 0L
        private set

    /** UI 面板订阅的状态。 */
    val state = mutableState.asStateFlow()
    init {
        // The collection lasts until storeScope is cancelled by dispose or by the parent scope.
        storeScope.launch {
            // 订阅事件流，处理角色变化
            EventBusExtensions.observe<CharacterChangeEvent.Changed>()
                .collect {
                    // Drops events that arrive after dispose has run but before cancellation
                    // reaches the collector.
                    if (!isDisposed) {
                        handleCharacterChanged(it)
                    }
                }
        }
    }
    /** 释放 Store：取消进行中的任务和内部作用域。 */
    fun dispose() {
        // A second call returns here, so dispose may be called more than once.
        if (isDisposed) return
        isDisposed = true
        fetchJob?.cancel()
        fetchJob = null
        renameJob?.cancel()
        renameJob = null
        // Also ends the event subscription and any edit coroutines launched in storeScope.
        storeScope.cancel()
    }

    /** Adds the time since the panel was shown to visibleDurationMs; a repeated call adds nothing. */
    fun accumulateVisibleTime() {
        // Example: shown at 1000 ms and called at 4500 ms adds 3500. coerceAtLeast keeps a clock
        // that moved backwards from lowering the total.
        visibleSince?.let { visibleDurationMs += (elapsedRealtime() - it).coerceAtLeast(0) }
        visibleSince = null
    }

    /** Marks an image of the list as the selected one shown in the preview. */
    fun selectImage(imageUrl: String) {
        if (isDisposed) return
        // The URL is not checked against the loaded images.
        mutableState.update { it.copy(selectedImageUrl = imageUrl) }
    }

    /** 已释放、详情未加载、非角色主人或正在处理时都视为不可编辑。 */
    fun editableDetail(): RoleDetail? {
        val current = mutableState.value
        return current.detail
            ?.takeUnless { isDisposed || !current.summary.isOwner || current.isSaving }
    }

    /** 重新拉取角色详情和图片；已有进行中的请求时忽略。 */
    fun refreshRole() {
        val current = fetchJob
        // A finished or cancelled job does not block a new request.
        if (current != null && current.isActive) return

        val summary = mutableState.value.summary
        // Old detail stays in state while the state is loading, and on failure it stays as well.
        mutableState.update {
            it.copy(firstLoadState = PageLoadingState)
        }

        fetchJob = storeScope.launch {
            when (val result = repository.getRoleDetail(summary, PAGE_SIZE)) {
                is SuccessResult -> {
                    val page = result.value
                    val images = page.detail.images
                    // The selection resets to the first loaded image, otherwise to a non-blank
                    // cover URL. Example: no images and a blank cover give a null selection and
                    // PageEmptyState.
                    val selected = images.firstOrNull()?.url
                        ?: summary.coverImageUrl?.takeIf(String::isNotBlank)
                    mutableState.update {
                        it.copy(
                            detail = page.detail,
                            selectedImageUrl = selected,
                            firstLoadState = if (images.isEmpty()) PageEmptyState else PageContentState,
                            appendState = page.toAppendState(),
                            nextCursor = page.nextCursor,
                        )
                    }
                }
                is FailedResult -> mutableState.update {
                    it.copy(firstLoadState = PageErrorState(result.message))
                }
            }
        }
    }

    /** 加载下一页图片；没有下一页、首屏未完成或已有请求时忽略。 */
    fun loadMore() {
        val current = mutableState.value
        // A null or blank cursor means there is no further page, so the call ends here.
        val cursor = current.nextCursor?.takeIf { it.isNotBlank() } ?: return
        // && binds tighter than ||. The call returns when disposed, when no detail is loaded, or
        // when appendState is neither idle nor an error, so an error state allows a retry.
        if (isDisposed || current.detail == null || current.appendState != LoadIdleState && current.appendState !is ErrorEvent) return
        // Also waits while a refreshRole request is still running.
        if (fetchJob?.isActive == true) return
        mutableState.update { it.copy(appendState = LoadLoadingState) }
        fetchJob = storeScope.launch {
            // Uses the summary and cursor captured before launch, not values read when the page
            // arrives.
            when (val result = repository.getRoleDetail(current.summary, PAGE_SIZE, cursor)) {
                is SuccessResult -> {
                    val page = result.value
                    mutableState.update {
                        // If detail is gone when the page arrives, the page is dropped and the
                        // state is left unchanged.
                        val detail = it.detail ?: return@update it
                        it.copy(
                            detail = detail.copy(images = mergeImages(detail.images, page.detail.images)),
                            appendState = page.toAppendState(),
                            nextCursor = page.nextCursor,
                        )
                    }
                }
                // The cursor is kept, so the same page can be requested again.
                is FailedResult -> mutableState.update { it.copy(appendState = ErrorEvent(result.message)) }
            }
        }
    }

    /** 切换公开状态，成功后同步摘要和详情。 */
    fun setPublic(isPublic: Boolean) {
        // editableDetail also returns null while isSaving is true, so a second edit cannot start
        // during one already running.
        val detail = editableDetail() ?: return
        mutableState.update { it.copy(isSaving = true, errorMessage = null) }
        storeScope.launch {
            when (val result = repository.updateRoleVisibility(detail.characterId, isPublic)) {
                is SuccessResult -> {
                    val visibility = result.value
                    // Reads the summary when the reply arrives, so changes made during the request
                    // are kept.
                    val role = mutableState.value.summary.copy(
                        isPublic = visibility.isPublic,
                        isAvailable = visibility.isAvailable,
                    )
                    mutableState.update {
                        it.copy(
                            summary = role,
                            detail = it.detail?.copy(isPublic = visibility.isPublic),
                            isSaving = false,
                        )
                    }
                    onRoleMutation(UpsertRole(role))
                }
                is FailedResult -> mutableState.update { it.copy(isSaving = false, errorMessage = result.message) }
            }
        }
    }

    /** 添加一张已上传的图片并设为封面。 */
    fun addImage(imageUrl: String) {
        val detail = editableDetail() ?: return
        // Captured before isSaving is set; only its imageCount is used, as the fallback count.
        val current = mutableState.value
        mutableState.update { it.copy(isSaving = true, errorMessage = null) }
        storeScope.launch {
            // previousDetail puts the new image first, with duplicates removed. Example: a summary
            // count of 3 and a server imageCount of 0 give a fallback count of 4.
            val saved = saveRoleAndApply(
                request = RoleSaveInput(
                    characterId = detail.characterId,
                    name = detail.name,
                    newImageUrls = listOf(imageUrl),
                    selectedImageUrl = imageUrl,
                ),
                previousDetail = detail.copy(images = mergeImages(listOf(RoleImage(imageUrl, null, null)), detail.images)),
                selectedImageUrl = imageUrl,
                fallbackImageCount = current.summary.imageCount + 1,
            )
            // After a successful save the role is reloaded from the server; saveRoleAndApply has
            // already cleared isSaving.
            if (saved != null) refreshRole()
        }
    }

    /** 改名：名称去掉首尾空白并截断到 [MAX_NAME_LENGTH]，与当前名称相同时直接回调成功。 */
    fun rename(
        newName: String,
        onSuccess: () -> Unit = {},
        onFailure: (String) -> Unit = {},
    ) {
        val detail = editableDetail() ?: return
        // Example: "  Alice  " becomes "Alice", and a 25-character name keeps its first 20
        // characters.
        val cleanedName = newName.trim().take(MAX_NAME_LENGTH)
        // Captured before the request; a blank value is later sent as null.
        val selectedImageUrl = mutableState.value.selectedImageUrl.orEmpty()

        // An empty name or a rename already running ends the call without calling onFailure.
        if (cleanedName.isEmpty() || renameJob?.isActive == true) return
        // Compared after trimming, so no request is sent and isSaving is not touched.
        if (cleanedName == detail.name) {
            onSuccess()
            return
        }

        mutableState.update { it.copy(isSaving = true, errorMessage = null) }
        renameJob = storeScope.launch {
            val result = repository.saveRole(
                RoleSaveInput(
                    characterId = detail.characterId,
                    name = cleanedName,
                    selectedImageUrl = selectedImageUrl.ifBlank { null },
                    newImageUrls = null,
                ),
            )
            when (result) {
                is SuccessResult -> {
                    val role = result.value.role
                    val oldName = detail.name
                    mutableState.update {
                        it.copy(
                            summary = role,
                            detail = it.detail?.copy(name = role.name),
                            selectedImageUrl = selectedImageUrl.ifBlank { role.coverImageUrl },
                            isSaving = false,
                            errorMessage = null,
                        )
                    }
                    // 触发全局角色改名事件
                    onRoleRenamed(oldName, role)
                    // The store-wide mutation callback runs after the rename event, and onSuccess
                    // runs last.
                    onRoleMutation(UpsertRole(role))
                    onSuccess()
                }
                is FailedResult -> {
                    // A blank server message is replaced with fixed text, and that text also goes
                    // to onFailure.
                    val message = result.message.ifBlank { "改名失败" }
                    mutableState.update {
                        it.copy(isSaving = false, errorMessage = message)
                    }
                    onFailure(message)
                }
            }
        }
    }

    /** 删除角色库图片；当前选中的图片不会被删除。 */
    fun removeImage(imageUrl: String) {
        val detail = editableDetail() ?: return
        // Only a URL that matches a loaded image, ignoring OSS processing parameters, is deleted;
        // any other URL ends the call.
        val target = detail.images.firstOrNull { hasSameIdentity(it, imageUrl) } ?: return
        // The selected image cannot be deleted. A null selection matches nothing, so it does not
        // block the deletion.
        if (hasSameIdentity(target, mutableState.value.selectedImageUrl)) return
        // Captured before the request, so the new count is always this value minus one.
        val previousCount = mutableState.value.summary.imageCount
        mutableState.update { it.copy(isSaving = true, errorMessage = null) }
        scope.launch {
            // Sends the stored URL of the matched image, not the URL passed in.
            when (val result = repository.deleteRoleImage(detail.characterId, target.url)) {
                is SuccessResult -> {
                    val deletion = result.value
                    val nextRole = mutableState.value.summary.copy(
                        imageCount = previousCount - 1,
                        coverImageUrl = deletion.nextCoverImageUrl ?: mutableState.value.summary.coverImageUrl,
                        coverImageSource = deletion.nextCoverImageSource ?: mutableState.value.summary.coverImageSource,
                    )
                    mutableState.update {
                        it.copy(
                            summary = nextRole,
                            detail = it.detail?.copy(
                                images = it.detail.images.filterNot { image ->
                                    hasSameIdentity(image, imageUrl)
                                },
                            ),
                            isSaving = false,
                            errorMessage = null,
                        )
                    }
                    onRoleMutation(UpsertRole(nextRole))
                }
                is FailedResult -> {
                    mutableState.update {
                        it.copy(
                            isSaving = false,
                            errorMessage = result.message.ifBlank { "删除失败" },
                        )
                    }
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
            is SuccessResult -> {
                val role = result.value.role
                val current = mutableState.value.summary
                val previousImage = previousDetail.images
                    .firstOrNull { hasSameIdentity(it, selectedImageUrl) }
                // Falls back to the caller's selected URL when the server returns no cover.
                val coverImageUrl = role.coverImageUrl ?: selectedImageUrl
                // Example: preserveImageCount false with a server imageCount of 0 and a fallback
                // of 4 gives 4. A positive server count always wins over the fallback.
                val imageCount = if (preserveImageCount) {
                    current.imageCount
                } else if (role.imageCount > 0) {
                    role.imageCount
                } else {
                    fallbackImageCount
                }
                // Any field the server leaves empty or Unknown falls back to the current summary.
                // isOwner is forced true.
                val savedRole = role.copy(
                    coverImageUrl = coverImageUrl,
                    coverImageSource = role.coverImageSource ?: previousImage?.source ?: current.coverImageSource,
                    imageCount = imageCount,
                    status = role.status.takeIf { it != RoleStatus.Unknown } ?: current.status,
                    isPublic = previousDetail.isPublic,
                    isOwner = true,
                    creatorUserId = role.creatorUserId ?: current.creatorUserId,
                )
                // Here the mutation callback runs before the state update, unlike the other edits.
                onRoleMutation(UpsertRole(savedRole))
                mutableState.update {
                    it.copy(
                        summary = savedRole,
                        detail = previousDetail.copy(name = savedRole.name),
                        selectedImageUrl = savedRole.coverImageUrl,
                        isSaving = false,
                    )
                }
                savedRole
            }
            is FailedResult -> {
                // Summary and detail stay unchanged; only isSaving and the error message change.
                mutableState.update {
                    it.copy(isSaving = false, errorMessage = result.message)
                }
                null
            }
        }
    }

    /** 只处理当前角色的删除和图片可用性变化。 */
    fun handleCharacterChanged(event: CharacterChangeEvent.Changed) {
        // One event can carry several changes, and each one is matched against this role.
        for (change in event.changes) {
            val character = change.character ?: continue
            val summaryId = mutableState.value.summary.characterId
            // The incoming id is trimmed, but the summary id is compared as it stands.
            val changedId = character.characterId?.trim().orEmpty()
            // An empty summary id matches no change.
            if (summaryId.isEmpty() || summaryId != changedId) continue
            when (change.changeType) {
                "delete" -> mutableState.update { it.copy(shouldClose = true) }
                "unavailable" -> {
                    // A change with a blank or missing cover URL is skipped, because no image
                    // could be matched.
                    val coverImageUrl = character.coverImageUrl?.takeUnless { it.isBlank() } ?: continue
                    mutableState.update { state ->
                        val detail = state.detail ?: return@update state
                        val selectedImageUrl = state.selectedImageUrl
                        val images = detail.images
                        // true puts the image back at the front unless it is already present,
                        // false removes it, and null leaves the state unchanged.
                        when (character.available) {
                            true -> {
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
                                // Removing the last image closes the panel instead of leaving an
                                // empty list.
                                if (remaining.isEmpty()) return@update state.copy(shouldClose = true)
                                // 被移除的不是选中图时保留选中图，否则顺延到相邻图片
                                val nextImage = if (
                                    selectedImageUrl?.let { OssUrlUtils.removeOSSProcess(it) } !=
                                    OssUrlUtils.removeOSSProcess(coverImageUrl)
                                ) {
                                    // Null if the selected image is not among the remaining ones.
                                    remaining.firstOrNull { hasSameIdentity(it, selectedImageUrl) }
                                } else {
                                    // Example: with images [a,b,c], removing the selected b leaves
                                    // [a,c] and selects c. Removing the selected c leaves [a,b];
                                    // index 2 is then out of range, so b is selected.
                                    remaining.getOrNull(index) ?: remaining.getOrNull(index - 1)
                                }
                                val summary = state.summary
                                state.copy(
                                    summary = summary.copy(
                                        coverImageUrl = nextImage?.url,
                                        coverImageSource = nextImage?.source,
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
        // A null or blank URL never matches, so callers can pass an empty selection.
        if (url.isNullOrBlank()) return false
        return OssUrlUtils.removeOSSProcess(image.url) == OssUrlUtils.removeOSSProcess(url)
    }

    private fun mergeImages(
        base: List<RoleImage>,
        incoming: List<RoleImage>,
    ): List<RoleImage> {
        val seen = HashSet<String>()
        return (base + incoming).filter { image ->
            val token = OssUrlUtils.removeOSSProcess(image.url) ?: image.url
            // add returns false for a token already seen, so the first occurrence wins and base
            // entries come before incoming ones.
            seen.add(token)
        }
    }

    /** 还有下一页且游标非空时可以继续追加，否则视为已到底。 */
    private fun RoleDetailPage.toAppendState(): LoadState =
        if (hasNext && !nextCursor.isNullOrBlank()) LoadIdleState else LoadEndState

    companion object {
        /**
         * Length limit applied in rename, counted in characters after trimming.
         */
        private const val MAX_NAME_LENGTH = 20
        /**
         * Number of images requested per page by both refreshRole and loadMore.
         */
        private const val PAGE_SIZE = 5
    }
}
