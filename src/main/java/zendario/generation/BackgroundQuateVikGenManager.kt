/*
 * Keeps app-wide, in-memory state for background style generations: a StateFlow list of tracked
 * generations, a cached list of raw drafts, per-style edit snapshots and pending queue-dialog
 * marks. startTracking adds an entry, or resets an existing one, to GENERATING and mirrors it into
 * latestDrafts. syncGenerationStatuses, onStyleGenerationFinished, updateActiveGenerationPreview
 * and renameActiveGeneration then change entries and copy the same change into the cache through
 * transformDraft. Most mutations end with a tryEmit on refreshTrigger so observers reload, and
 * removeStyle also publishes the id on removedStyleId. clearAll resets all of this state at once.
 */
package zendario.generation

import app.account.AccountHelper
import quatevik.QuateVikCompletionManager
import com.callelor.moment.common.bean.zendario.QuateVikDraftInfo
import com.callelor.moment.common.bean.zendario.QuateVikDraftPreviewImage
import com.callelor.moment.common.bean.zendario.QuateVikDraftImageStatus
import com.callelor.moment.common.bean.zendario.resolveDisplayStatus
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.home.page.zendario.customstyle.data.ReferenceImageItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import lacp.LogUtils

object BackgroundQuateVikGenManager {

    private const val TAG = "BgQuateVikGenManager"

    private val globalWsListener = QuateVikMessageListener()

    /**
     * A Kotlin object initialises on first access, so these listeners are registered only once
     * something first touches this manager, and only once per process.
     */
    init {
        WebSocketProxy.registerGlobalListener(globalWsListener)
        AccountHelper.addResultListener(QuateVikRefreshListener())
    }

    private val _activeGenerations = MutableStateFlow<List<BgQuateVikGeneration>>(emptyList())
    val activeGenerations: StateFlow<List<BgQuateVikGeneration>> = _activeGenerations.asStateFlow()

    // Trigger to force UI refresh
    private val _refreshTrigger = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * There is no replay, so a signal emitted while nobody collects is lost; with the one buffer
     * slot full, tryEmit returns false, which only drops a duplicate Unit signal.
     */
    val refreshTrigger = _refreshTrigger.asSharedFlow()

    // 已删除的 styleId 通知流
    private val _removedStyleId = MutableSharedFlow<String>(extraBufferCapacity = 1)
    /**
     * Ids are not replayed, so only collectors active at removal time see them.
     */
    val removedStyleId = _removedStyleId.asSharedFlow()

    // 待弹出排队弹窗的 styleId 集合
    private val pendingQueueDialogStyleIds = mutableSetOf<String>()

    // 本地缓存的原始草稿数据
    var latestDrafts: List<QuateVikDraftInfo>? = null

    // 待处理的草稿信息
    var pendingDraftInfo: QuateVikDraftInfo? = null

    // 编辑快照：styleId → 编辑时的 referenceImages
    private val editSnapshots = mutableMapOf<String, List<ReferenceImageItem>>()

    /**
     * Entries that have moved to COMPLETED or FAILED stay in the list but return false here.
     */
    fun isGenerating(styleId: String): Boolean {
        return _activeGenerations.value.any { it.styleId == styleId && it.status == GenerationStatus.GENERATING }
    }

    /**
     * 标记某个 styleId 待弹出排队弹窗
     */
    fun markPendingQueueDialog(styleId: String) {
        pendingQueueDialogStyleIds.add(styleId)
        LogUtils.debug(TAG, "markPendingQueueDialog: styleId=$styleId, set=$pendingQueueDialogStyleIds")
    }

    /**
     * 消费待弹窗标记
     * 仅当标记存在且 queuePosition > 0 时才返回 true
     */
    fun consumePendingQueueDialog(queuePosition: Int, styleId: String): Boolean {
        val exists = pendingQueueDialogStyleIds.contains(styleId)
        LogUtils.debug(TAG, "consumePendingQueueDialog: styleId=$styleId, position=$queuePosition, exists=$exists, set=$pendingQueueDialogStyleIds")
        // The mark is removed even when the position is 0 or less, so a call with position 0
        // clears it and returns false, and a later call returns false too.
        val removed = pendingQueueDialogStyleIds.remove(styleId)
        return removed && queuePosition > 0
    }

    /**
     * 保存编辑快照：记录 styleId 对应的参考图
     * @param styleId 正在编辑的风格
     * @param referenceImages 要保存的参考图
     */
    fun saveEditSnapshot(styleId: String, referenceImages: List<ReferenceImageItem>) {
        LogUtils.debug(TAG, "saveEditSnapshot: styleId=$styleId, refCount=${referenceImages.size}")
        // A second save for the same styleId replaces the earlier list rather than merging with
        // it.
        editSnapshots[styleId] = referenceImages
    }

    /**
     * 获取编辑快照
     */
    fun getEditSnapshot(styleId: String): List<ReferenceImageItem>? {
        return editSnapshots[styleId]
    }

    /**
     * 清除某个 styleId 的编辑快照
     */
    fun clearEditSnapshot(styleId: String) {
        if (editSnapshots.remove(styleId) != null) {
            LogUtils.debug(TAG, "clearEditSnapshot: styleId=$styleId")
        }
    }

    /**
     * 强制触发 UI 刷新
     */
    fun triggerRefresh() {
        _refreshTrigger.tryEmit(Unit)
    }

    fun startTracking(
        styleId: String,
        styleName: String,
        projectId: String,
        coverImageUrl: String? = null,
        referenceImageUrls: List<String> = emptyList(),
        draftStatus: Int = 0
    ) {
        // For a tracked entry only status, images and draftDisplayStatus change; styleName and
        // projectId keep their first values, and a null cover or empty URL list keeps the old
        // value.
        val existing = _activeGenerations.value.find { it.styleId == styleId }
        if (existing != null) {
            // 已在列表中，更新状态并合并数据
            _activeGenerations.update { list ->
                list.map {
                    if (it.styleId == styleId) {
                        it.copy(
                            status = GenerationStatus.GENERATING,
                            coverImageUrl = coverImageUrl ?: it.coverImageUrl,
                            referenceImageUrls = referenceImageUrls.ifEmpty { it.referenceImageUrls },
                            draftDisplayStatus = draftStatus
                        )
                    } else {
                        it
                    }
                }
            }
        } else {
            // 新增到列表
            _activeGenerations.update { current ->
                current + BgQuateVikGeneration(
                    styleId = styleId,
                    styleName = styleName,
                    projectId = projectId,
                    coverImageUrl = coverImageUrl,
                    referenceImageUrls = referenceImageUrls,
                    draftDisplayStatus = draftStatus
                )
            }
        }

        // 同步到 latestDrafts：追加或更新
        val updatedDraft = QuateVikDraftInfo(
            styleId = styleId,
            styleShowName = styleName.takeIf { it.isNotBlank() },
            draftStatus = 0,
            coverImage = coverImageUrl?.takeIf { it.isNotBlank() }?.let { ImageInfo(url = it) },
            referenceImageUrls = referenceImageUrls.takeIf { it.isNotEmpty() },
            hasStyleName = styleName.isNotBlank()
        )
        // Merged or new, the draft is moved to the front of the cache. For example, cache [A, B]
        // tracking B gives [B', A], and a null cache becomes a one-item list.
        updatedDraft.styleId?.let { id ->
            val currentList = latestDrafts ?: emptyList()
            val existingDraft = currentList.find { it.styleId == id }

            // 已存在则合并：新值优先，缺失时回退到旧值
            val mergedDraft = if (existingDraft != null) {
                existingDraft.copy(
                    styleShowName = updatedDraft.styleShowName ?: existingDraft.styleShowName,
                    draftStatus = updatedDraft.draftStatus, // 使用新草稿的初始状态
                    coverImage = updatedDraft.coverImage ?: existingDraft.coverImage,
                    referenceImageUrls = updatedDraft.referenceImageUrls ?: existingDraft.referenceImageUrls,
                    hasStyleName = updatedDraft.hasStyleName || existingDraft.hasStyleName
                )
            } else {
                updatedDraft
            }
            latestDrafts = listOf(mergedDraft) + currentList.filter { it.styleId != id }
        }

        _refreshTrigger.tryEmit(Unit)
    }

    /**
     * 更新本地映射中特定 styleId 的草稿状态
     */
    fun transformDraft(styleId: String, transform: (QuateVikDraftInfo) -> QuateVikDraftInfo) {
        // Does nothing while the cache is null, and applies the transform to every entry with a
        // matching id.
        latestDrafts = latestDrafts?.map {
            if (it.styleId == styleId) transform(it) else it
        }
    }

    fun clearAll() {
        LogUtils.debug(TAG, "clearAllUserData: 清空所有用户态草稿数据")
        pendingDraftInfo = null
        latestDrafts = null
        editSnapshots.clear()
        // Only the refresh signal is emitted; removedStyleId is not, so collectors of that flow
        // are not told which styles went away.
        _activeGenerations.value = emptyList()
        pendingQueueDialogStyleIds.clear()
        _refreshTrigger.tryEmit(Unit)
    }

    /**
     * The order is: drop the tracked entry and its cached draft, publish the id, close its
     * dialogs, then drop its snapshot.
     */
    fun removeStyle(styleId: String) {
        removeActiveGeneration(styleId)
        latestDrafts = latestDrafts?.filter { it.styleId != styleId }
        _removedStyleId.tryEmit(styleId)
        // 关闭可能正显示该风格的弹窗
        QuateVikCompletionManager.dismissDialogs { it.styleId == styleId }
        // 清除该风格的编辑快照（已删除，快照无意义）
        clearEditSnapshot(styleId)
    }

    fun removeActiveGeneration(styleId: String) {
        _activeGenerations.update { current ->
            current.filter { it.styleId != styleId }
        }
    }

    /**
     * 从后端 draft 映射中同步生成中的状态
     * 如果后端已返回该 styleId 的最终状态（成功/失败），
     * 自动更新 activeGenerations，
     * 并通过 refreshTrigger 通知刷新
     */
    fun syncGenerationStatuses(drafts: List<QuateVikDraftInfo>) {
        val activeGens = _activeGenerations.value
        // With nothing tracked, the drafts are not read at all, so untracked styles are never
        // added here.
        if (activeGens.isEmpty()) return

        // If two drafts share a styleId, the later one in the list wins.
        val draftMap = drafts.associateBy { it.styleId }
        val generatingEntries = activeGens.filter { it.status == GenerationStatus.GENERATING }

        for (gen in generatingEntries) {
            val matchedDraft = draftMap[gen.styleId] ?: continue
            val resolvedStatus = matchedDraft.resolveDisplayStatus()

            // The resolved status 2 or 3 marks completion and 1 marks failure. Any other value
            // leaves the entry GENERATING, for example while the backend still reports it as
            // running.
            val newStatus = when (resolvedStatus) {
                2, 3 -> GenerationStatus.COMPLETED
                1 -> GenerationStatus.FAILED
                else -> continue // 其他状态，跳过
            }

            // The cover is taken from the draft as is, so a draft without a cover clears the
            // tracked cover URL.
            val coverUrl = matchedDraft.coverImage?.url
            val updatedGen = gen.copy(
                status = newStatus,
                coverImageUrl = coverUrl,
                draftDisplayStatus = resolvedStatus
            )

            _activeGenerations.update { current ->
                current.map { if (it.styleId == gen.styleId) updatedGen else it }
            }

            // One refresh signal is emitted per entry that changed; later ones may be dropped by
            // the one-slot buffer.
            _refreshTrigger.tryEmit(Unit)
        }
    }


    fun onStyleGenerationFinished(
        styleId: String,
        draftStatus: Int,
        coverUrl: String?,
        previewUrls: List<String> = emptyList(),
        blockType: String? = null
    ) {
        // Only the last 20 characters of the URL reach the log.
        val maskedCoverUrl = coverUrl?.takeLast(20)
        LogUtils.debug(TAG, "onStyleGenerationFinished: styleId=$styleId, draftStatus=$draftStatus, coverUrl=$maskedCoverUrl")
        
        // 清理编辑快照（风格已结束，快照无意义）
        clearEditSnapshot(styleId)

        // The snapshot is already cleared above, even when the style turns out not to be tracked.
        val current = _activeGenerations.value.find { it.styleId == styleId }
        if (current == null) {
            LogUtils.warn(TAG, "onStyleGenerationFinished: styleId=$styleId not found in activeGenerations")
            return
        }

        // 状态守卫：只有 GENERATING 状态才允许转换
        if (current.status != GenerationStatus.GENERATING) {
            // A repeated finish message for the same style, or one after syncGenerationStatuses
            // already settled it, is ignored here and leaves the cache untouched.
            LogUtils.warn(TAG, "onStyleGenerationFinished: styleId=$styleId status=${current.status}, skip")
            return
        }

        // draftStatus: 1=失败，其余视为完成
        val fgGenStatus = when (draftStatus) {
            1 -> GenerationStatus.FAILED
            else -> GenerationStatus.COMPLETED
        }

        // Unlike the cached draft below, the tracked cover is set to coverUrl even when it is
        // null.
        val updatedGen = current.copy(
            status = fgGenStatus,
            coverImageUrl = coverUrl,
            previewImageUrls = previewUrls.ifEmpty { current.previewImageUrls },
            draftDisplayStatus = draftStatus
        )

        _activeGenerations.update { list ->
            list.map { if (it.styleId == styleId) updatedGen else it }
        }

        // 同步更新 latestDrafts 中的注册项
        val newDisplayStatus = if (draftStatus == 1) 2 else 1
        // The cached draftStatus gets 2 when draftStatus is 1 and 1 otherwise. A blank preview URL
        // is stored with FAILED status.
        transformDraft(styleId) { draft ->
            val updatedMediaList = if (previewUrls.isNotEmpty()) {
                previewUrls.map { url ->
                    QuateVikDraftPreviewImage(url = url, status = if (url.isNullOrBlank()) QuateVikDraftImageStatus.FAILED else QuateVikDraftImageStatus.SUCCESS)
                }
            } else draft.previewImages

            draft.copy(
                draftStatus = newDisplayStatus,
                previewImages = updatedMediaList,
                coverImage = coverUrl?.let { ImageInfo(url = it) } ?: draft.coverImage,
                // 若 WS 推送携带了拦截类型，同步写入
                blockedType = blockType ?: draft.blockedType
            )
        }
        LogUtils.debug(TAG, "onStyleGenerationFinished: updated, emitting refreshTrigger")
        _refreshTrigger.tryEmit(Unit)
    }

    /**
     * 更新正在生成中的风格的预览图
     */
    fun updateActiveGenerationPreview(
        styleId: String,
        coverUrl: String?,
        previewUrls: List<String>
    ) {
        // An untracked style returns here, so its cached draft is not updated either.
        val current = _activeGenerations.value.find { it.styleId == styleId } ?: return
        
        _activeGenerations.update { list ->
            list.map {
                if (it.styleId == styleId) {
                    it.copy(
                        coverImageUrl = coverUrl ?: it.coverImageUrl,
                        previewImageUrls = previewUrls.ifEmpty { it.previewImageUrls }
                    )
                } else it
            }
        }

        // 同步到 latestDrafts
        transformDraft(styleId) { draft ->
            draft.copy(
                coverImage = coverUrl?.let { ImageInfo(url = it) } ?: draft.coverImage,
                previewImages = if (previewUrls.isNotEmpty()) {
                    // Here a blank URL is stored as UNSPECIFIED rather than FAILED, since the
                    // style may still be generating.
                    previewUrls.map { url ->
                        QuateVikDraftPreviewImage(url = url, status = if (url.isNullOrBlank()) QuateVikDraftImageStatus.UNSPECIFIED else QuateVikDraftImageStatus.SUCCESS)
                    }
                } else draft.previewImages
            )
        }
        _refreshTrigger.tryEmit(Unit)
    }

    /**
     * 更新风格名称
     */
    fun renameActiveGeneration(
        styleId: String,
        styleShowName: String
    ) {
        // Renaming is skipped, cache included, for styles that are not tracked; the name is
        // written even when blank, and hasStyleName is set to true in both places.
        val current = _activeGenerations.value.find { it.styleId == styleId } ?: return
        
        _activeGenerations.update { list ->
            list.map { 
                if (it.styleId == styleId) {
                    it.copy(
                        styleName = styleShowName,
                        hasStyleName = true
                    )
                } else it
            }
        }

        transformDraft(styleId) { draft ->
            draft.copy(
                styleShowName = styleShowName,
                hasStyleName = true
            )
        }
        _refreshTrigger.tryEmit(Unit)
    }

}
