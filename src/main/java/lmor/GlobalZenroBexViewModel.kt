/*
 * Holds the state of a creator input page that keeps one draft for each ZenroBexMode, and moves
 * each draft's text, role mentions, roles and images through to a global chat launch param. The UI
 * calls the mutators, and every draft write takes stateLock and then updates mutableDraftState,
 * which is exposed as draftState. A speech engine feeds recognized text back through
 * asrResultCallback. A paged list of recommended roles is loaded from RoleApi and patched by
 * CharacterChangeEvent pushes, which are buffered while a page is in flight. initialize must run
 * before submit, because submit needs entryParam; submit uploads pending images, builds the param
 * and emits a navigation event.
 */
package lmor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.base.isPicError
import com.callelor.moment.common.bean.base.isRiskError
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.push.CharacterChange
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.home.R
import app.zendario.keys.AsrButtonUiState
import com.callelor.moment.home.page.zendario.rolelibrary.CharacterUnavailable
import com.callelor.moment.home.page.zendario.rolelibrary.DefaultRoleRepository
import com.callelor.moment.home.page.zendario.rolelibrary.DeleteCharacter
import com.callelor.moment.home.page.zendario.rolelibrary.FailedResult
import com.callelor.moment.home.page.zendario.rolelibrary.LoadEndState
import com.callelor.moment.home.page.zendario.rolelibrary.LoadErrorState
import com.callelor.moment.home.page.zendario.rolelibrary.LoadIdleState
import com.callelor.moment.home.page.zendario.rolelibrary.LoadLoadingState
import com.callelor.moment.home.page.zendario.rolelibrary.LoadState
import com.callelor.moment.home.page.zendario.rolelibrary.PageContentState
import com.callelor.moment.home.page.zendario.rolelibrary.PageEmptyState
import com.callelor.moment.home.page.zendario.rolelibrary.PageErrorState
import com.callelor.moment.home.page.zendario.rolelibrary.PageLoadingState
import com.callelor.moment.home.page.zendario.rolelibrary.PageState
import com.callelor.moment.home.page.zendario.rolelibrary.RoleApi
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryTab
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel2
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary
import com.callelor.moment.home.page.zendario.rolelibrary.RouteState
import com.callelor.moment.home.page.zendario.rolelibrary.SuccessResult
import com.callelor.moment.home.page.zendario.rolelibrary.UpsertRole
import com.callelor.moment.home.page.zendario.rolelibrary.toRoleCacheMutation
import com.callelor.moment.home.page.zendario.rolelibrary.toRoleSummary
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import app.zendario.CreationConfig
import app.zendario.StoryEntryResolver
import app.zendario.form.MentionEditor
import app.zendario.form.GlobalChatRoleMentionTextValue as RoleMentionTextValue
import app.zendario.uploadImage
import app.config.ConfigManager
import app.config.PageListener
import app.content.type.BraraFenInitParam
import app.content.type.ContentType
import app.creator.ZendaRioUtil
import app.event2.AppEvents
import app.event2.CharacterChangeEvent
import app.globalchat.GlobalZenroBexParamFactory
import app.globalchat.resolveGlobalChatConversationImageUsage
import json.JsonUtils
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import app.navigation2.RootDestination
import app.state.model.AlbumPickerInitParam
import app.state.model.Failure
import app.state.model.SuccessState
import app.state.model.UiState
import app.onthisday.config.OnThisDayConfig
import app.zendario.keys.InputMethod
import app.toast.ToastUtils
import app.util2.StringResources
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.coroutines.cancellation.CancellationException

/**
 * The constructor parameters supply reading and saving of the input method, the speech engine
 * factory and the role repository, and the defaults use ZendaRioUtil, AsrEngineListenerFactory and
 * DefaultRoleRepository. Because the class implements PageListener and registers in init,
 * ConfigManager calls onChanged on it.
 */
class GlobalZenroBexViewModel(
    private val initialInputTypeProvider: () -> InputMethod = ZendaRioUtil::getCreationInputMethod,
    /** Persists the chosen input type. */
    private val inputTypeSaver: (InputMethod) -> Unit = { inputType ->
        ZendaRioUtil.setCreationInputMethod(inputType)
    },
    private val asrEngineFactory: (StateListener) -> CreationInputEngine = AsrEngineListenerFactory,
    private val recommendedRoleRepository: RoleApi = DefaultRoleRepository(),
) : ViewModel(),
    KoinComponent,
    PageListener {

    // Becomes true only at the end of initialize. buildTrackingParams checks it to choose between
    // the live state and the raw entry param.
    private var initialized: Boolean = false
    // The setter is private and only initialize writes it. submit returns at once while this is
    // null.
    var entryParam: BraraFenInitParam? = null
        private set
    // While this job or nextPageJob is active, pushed character changes are also buffered. Each
    // job's completion handler clears its own field only when the field still points to that job.
    private var firstPageJob: Job? = null
    private var nextPageJob: Job? = null
    // Set to the wall-clock millis at each handleAsrStart.
    private var asrStartTime: Long? = null
    // Set by handleAsrStop and taken once by handleAsrFinished. It is cleared on error or cancel,
    // so a late result reaches no caller.
    private var asrResultCallback: ((String) -> Unit)? = null

    // Resolved through Koin. All navigation from this class goes through its emit.
    private val navigatorDispatcher: NavigatorDispatcher by inject()
    // Although it is lazy, init calls isEntryVisibleProvider on it, so it is created during
    // construction.
    private val fenbeLixEntryUseCase: StoryEntryResolver by lazy {
        StoryEntryResolver()
    }
    // Created on the first upload and shared by the draft uploads and the role library upload.
    private val imageUploadUseCase: FileUploader by lazy { FileUploader() }

    // One MentionEditor per mode, so each draft's mentions are tracked separately.
    // mentionEditorFor throws for any mode that is not a key here.
    private val mentionEditors: MutableMap<ZenroBexMode, MentionEditor> =
        mutableMapOf(
            ZenroBexMode.COMIC to MentionEditor(),
            ZenroBexMode.INTERACTIVE_STORY to MentionEditor(),
        )

    // Every write to the draft state in this class holds this lock, so each read-check-update
    // sequence sees no interleaved write from another method here.
    val stateLock = Any()

    // Role changes that arrive while a recommended-role page is loading.
    private val recommendedRoleChangesDuringLoad = mutableListOf<CharacterChange>()

    // The engine callback of CreationInputEngine writes the volume here.
    internal val mutableAsrState = MutableStateFlow(AsrButtonUiState())
    // A read-only view. The volume inside it is written by the engine callback, and onAsrError
    // resets it to zero.
    val asrState: StateFlow<AsrButtonUiState> = mutableAsrState.asStateFlow()

    // The engine is built on the first access to value, with ViewModelDelegate(this) as its
    // listener. onCleared and cancelAsrRecognition check isInitialized first, so stopping or
    // releasing never creates an engine.
    private val asrEngineDelegate: Lazy<CreationInputEngine> = lazy { asrEngineFactory(ViewModelDelegate(this)) }

    // The single UI state, which holds both drafts, the selected mode, the recommended roles and
    // the submit flags.
    private val mutableDraftState = MutableStateFlow(BraraFenUiState())
    val draftState: StateFlow<BraraFenUiState> = mutableDraftState.asStateFlow()

    // clearPendingRequest nulls this and closes the request it held.
    internal val mutablePendingRequest = MutableStateFlow<RoleLibraryViewModel2?>(null)
    val pendingRequest: StateFlow<RoleLibraryViewModel2?> = mutablePendingRequest.asStateFlow()

    // init registers for config changes, starts listening for character pushes, and seeds the
    // entry visibility and text limit.
    init {
        ConfigManager.addListener(this)
        viewModelScope.launch {
            // The collector runs for the life of viewModelScope and handles only Changed events.
            AppEvents.events.filterIsInstance<CharacterChangeEvent.Changed>().collect { event ->
                val changes = event.changes
                synchronized(stateLock) {
                    // A page that is still loading was fetched before this change. The change is
                    // therefore buffered, and the loader applies it to the page's items; without
                    // the buffer, the arriving page would restore the stale role.
                    if (firstPageJob?.isActive == true || nextPageJob?.isActive == true) {
                        recommendedRoleChangesDuringLoad += changes
                    }
                    // Roles already in the list are patched at once, whether or not a load is
                    // running.
                    mutableDraftState.update { state ->
                        state.copy(
                            recommendedRoles = applyRecommendedRoleChanges(state.recommendedRoles, changes),
                        )
                    }
                }
            }
        }
        // Both values are read outside the lock, and only the state write takes it.
        val entryVisible = fenbeLixEntryUseCase.isEntryVisibleProvider()
        val textMaxLength = getCreationLimit()
        synchronized(stateLock) {
            mutableDraftState.update { state ->
                state.copy(
                    fenbeLixEntryVisible = entryVisible,
                    textMaxLength = textMaxLength,
                )
            }
        }
    }

    /** Re-reads the configured text limit after the remote configuration changed. */
    override fun onChanged() {
        // Only the stored limit changes here. Text already in a draft is cut only on its next
        // updateText.
        val currentLimit = getCreationLimit()
        synchronized(stateLock) {
            mutableDraftState.update { state -> state.copy(textMaxLength = currentLimit) }
        }
    }

    // Order of teardown: unregister from config, cancel both page loads, cancel speech (stopping
    // the engine if it exists), release the engine only if one was built, then close any pending
    // request.
    override fun onCleared() {
        ConfigManager.removeListener(this)
        firstPageJob?.cancel()
        nextPageJob?.cancel()
        cancelAsrRecognition()
        if (asrEngineDelegate.isInitialized()) asrEngineDelegate.value.engine.releaseEngine()
        clearPendingRequest()
    }

    // Picks the mode from the entry's projectType and seeds only that mode's draft with
    // storyContent, with the cursor at the end. For example, "abc" gives BraraFenDraft("abc", 3,
    // 3), and the other draft keeps its prior value.
    fun initialize(entryParam: BraraFenInitParam) {
        this.entryParam = entryParam
        val initParam = entryParam.initialGlobalChatParam
        // Any other projectType, including a null param, selects COMIC.
        val storyType = if (initParam?.projectType == ProjectType.INTERACTIVE_COMIC.value) {
            ZenroBexMode.INTERACTIVE_STORY
        } else {
            ZenroBexMode.COMIC
        }
        val inputType = initialInputTypeProvider()
        val entryVisible = fenbeLixEntryUseCase.isEntryVisibleProvider()
        val textMaxLength = getCreationLimit()
        updateState { state ->
            val text = initParam?.storyContent ?: ""
            val draft = BraraFenDraft(text, text.length, text.length)
            state.copy(
                selectedStoryType = storyType,
                comicDraft = if (storyType == ZenroBexMode.COMIC) draft else state.comicDraft,
                fenbeLixDraft = if (storyType != ZenroBexMode.INTERACTIVE_STORY) {
                    // The interactive draft is replaced only in INTERACTIVE_STORY mode.
                    state.fenbeLixDraft
                } else {
                    draft
                },
                inputType = inputType,
                fenbeLixEntryVisible = entryVisible,
                textMaxLength = textMaxLength,
            )
        }
        // Set after the state write, so tracking reads the seeded mode from then on.
        initialized = true
    }

    // Does nothing while a first-page load is active. Otherwise it cancels any next-page load and
    // resets the list, the cursor and both load states before fetching.
    fun loadRecommendedRolesFirstPage() {
        if (firstPageJob?.isActive == true) return
        nextPageJob?.cancel()
        nextPageJob = null
        // Changes buffered for an earlier load must not be replayed onto the new page.
        recommendedRoleChangesDuringLoad.clear()
        synchronized(stateLock) {
            // The append state is LoadEndState until the first page succeeds, so
            // loadRecommendedRolesNextPage rejects calls during the reset.
            mutableDraftState.update { state ->
                state.copy(
                    recommendedRoles = emptyList(),
                    recommendedRolesFirstLoadState = PageLoadingState,
                    recommendedRolesAppendState = LoadEndState,
                    recommendedRolesNextCursor = null,
                )
            }
        }
        val job = viewModelScope.launch {
            // A null cursor asks the repository for the first page.
            val result = recommendedRoleRepository.getRoles(
                tab = RoleLibraryTab.Common,
                pageSize = RECOMMENDED_ROLE_PAGE_SIZE,
                cursor = null,
            )
            synchronized(stateLock) {
                when (result) {
                    is SuccessResult -> {
                        val page = result.value
                        // Changes pushed while this request was in flight are applied to the fresh
                        // items.
                        val roles = applyRecommendedRoleChanges(page.items, recommendedRoleChangesDuringLoad)
                        mutableDraftState.update { current ->
                            current.copy(
                                recommendedRoles = roles,
                                recommendedRolesFirstLoadState = recommendedRolesFirstLoadState(roles),
                                recommendedRolesAppendState = recommendedRolesAppendState(page.hasNext, page.nextCursor),
                                recommendedRolesNextCursor = page.nextCursor,
                            )
                        }
                    }
                    // A failed first page shows its message, and nothing is appended after it.
                    is FailedResult -> mutableDraftState.update { current ->
                        current.copy(
                            recommendedRolesFirstLoadState = PageErrorState(result.message),
                            recommendedRolesAppendState = LoadEndState,
                        )
                    }
                }
            }
        }
        firstPageJob = job
        // This also runs on cancel. The identity check stops a replaced job from clearing a newer
        // job's field or buffer.
        job.invokeOnCompletion {
            if (firstPageJob === job) {
                firstPageJob = null
                recommendedRoleChangesDuringLoad.clear()
            }
        }
    }

    // Runs only after a first load ended in content or empty, and only when the append state is
    // idle, or is an error and retryOnError is true. For example, LoadLoadingState returns early,
    // so repeated scroll triggers start one request. A null cursor also returns.
    fun loadRecommendedRolesNextPage(retryOnError: Boolean) {
        val cursor = synchronized(stateLock) {
            val snapshot = mutableDraftState.value
            val firstLoadState = snapshot.recommendedRolesFirstLoadState
            val appendState = snapshot.recommendedRolesAppendState
            if ((firstLoadState !is PageContentState && firstLoadState !is PageEmptyState) ||
                (appendState != LoadIdleState && (!retryOnError || appendState !is LoadErrorState))
            ) {
                // synchronized is inline, so this returns from the whole method, and no job is
                // launched.
                return
            }
            val nextCursor = snapshot.recommendedRolesNextCursor ?: return
            // The state is marked loading under the same lock as the check, so two concurrent
            // callers cannot both pass the guard.
            mutableDraftState.update { current ->
                current.copy(recommendedRolesAppendState = LoadLoadingState)
            }
            nextCursor
        }
        // Starts a fresh buffer for this request.
        recommendedRoleChangesDuringLoad.clear()
        val job = viewModelScope.launch {
            val result = recommendedRoleRepository.getRoles(
                tab = RoleLibraryTab.Common,
                pageSize = RECOMMENDED_ROLE_PAGE_SIZE,
                cursor = cursor,
            )
            synchronized(stateLock) {
                when (result) {
                    is SuccessResult -> {
                        val page = result.value
                        // Only the new page's items need the buffered changes, because rows
                        // already shown were patched directly by the collector.
                        val roles = applyRecommendedRoleChanges(page.items, recommendedRoleChangesDuringLoad)
                        mutableDraftState.update { current ->
                            current.copy(
                                recommendedRoles = current.recommendedRoles + roles,
                                recommendedRolesAppendState = recommendedRolesAppendState(page.hasNext, page.nextCursor),
                                recommendedRolesNextCursor = page.nextCursor,
                            )
                        }
                    }
                    // The error append state lets loadRecommendedRolesNextPage(retryOnError = true)
                    // retry the same cursor.
                    is FailedResult -> mutableDraftState.update { current ->
                        current.copy(recommendedRolesAppendState = LoadErrorState(result.message))
                    }
                }
            }
        }
        nextPageJob = job
        // Same cleanup rule as the first page: it clears only when this job is still the current
        // one.
        job.invokeOnCompletion {
            if (nextPageJob === job) {
                nextPageJob = null
                recommendedRoleChangesDuringLoad.clear()
            }
        }
    }

    /** Applies pushed character changes to the already loaded recommended roles. */
    private fun applyRecommendedRoleChanges(
        roles: List<RoleSummary>,
        changes: List<CharacterChange>,
    ): List<RoleSummary> {
        // Changes are applied in list order, and each pass maps the whole list, so a later change
        // for the same id sees the result of the earlier ones.
        var result = roles
        for (change in changes) {
            result = result.mapNotNull { role ->
                val changedRoleId = change.character?.characterId?.trim()
                if (role.characterId != changedRoleId) return@mapNotNull role
                // An "update" rebuilds the summary from the pushed character with the old role as
                // previous, and keeps the role if the character is null.
                if (change.changeType == "update") {
                    change.character?.toRoleSummary(previous = role) ?: role
                } else {
                    // Other change types map through toRoleCacheMutation: an upsert replaces the
                    // role, unavailable flags it, a delete drops it through mapNotNull, and null
                    // keeps it.
                    when (val mutation = change.toRoleCacheMutation(role)) {
                        is UpsertRole -> mutation.role
                        is CharacterUnavailable -> role.copy(isAvailable = false)
                        is DeleteCharacter -> null
                        null -> role
                    }
                }
            }
        }
        return result
    }

    // Paging continues only with more pages and a non-blank cursor. For example, hasMore true with
    // cursor "" gives LoadEndState.
    private fun recommendedRolesAppendState(hasMore: Boolean, nextCursor: String?): LoadState =
        if (hasMore && !nextCursor.isNullOrBlank()) LoadIdleState else LoadEndState

    // Roles without a cover or marked unavailable count as empty. The next-page guard still
    // accepts PageEmptyState, so paging can go on from an empty-looking first page.
    private fun recommendedRolesFirstLoadState(roles: List<RoleSummary>): PageState =
        if (roles.any { role -> role.isAvailable && !role.coverImageUrl.isNullOrBlank() }) {
            PageContentState
        } else {
            PageEmptyState
        }

    // Only one callback is kept, and a second call replaces the first. While isAsrResultPending is
    // true, submit returns early.
    fun handleAsrStop(onResult: (String) -> Unit) {
        asrResultCallback = onResult
        updateState { state -> state.copy(isAsrResultPending = true) }
    }

    // The callback is taken and cleared, and the pending flag is dropped, before the callback runs
    // outside the lock. A callback that calls submit therefore is not blocked by the pending flag.
    private fun handleAsrFinished(text: String) {
        val pendingResultCallback = asrResultCallback
        asrResultCallback = null
        synchronized(stateLock) {
            mutableDraftState.update { state ->
                state.copy(isAsrResultPending = false)
            }
        }
        pendingResultCallback?.invoke(text)
    }

    /** Called by the engine's callback handler when a sentence has been recognized. */
    fun onAsrResult(text: String) {
        handleAsrFinished(text)
    }

    /**
     * Called by the engine's callback handler when recognition failed. The volume drops to zero,
     * and the pending result is dropped so submit is no longer blocked.
     */
    fun onAsrError() {
        asrResultCallback = null
        synchronized(stateLock) {
            mutableAsrState.value = mutableAsrState.value.copy(volume = 0f)
            mutableDraftState.update { state -> state.copy(isAsrResultPending = false) }
        }
    }

    // With the callback cleared, a result that arrives after this call invokes nothing.
    fun cancelAsrRecognition() {
        asrResultCallback = null
        synchronized(stateLock) {
            mutableDraftState.update { state ->
                state.copy(isAsrResultPending = false)
            }
        }
        if (asrEngineDelegate.isInitialized()) asrEngineDelegate.value.engine.stopEngine()
    }

    /** A press or tap on the ASR button starts a new recognition round. */
    fun handleAsrStart() {
        // The first call builds the engine through the lazy delegate.
        asrStartTime = System.currentTimeMillis()
        asrEngineDelegate.value.engine.restartEngine()
    }

    /**
     * Ends the current utterance; the recognized text is handed to onResult once the engine
     * reports the sentence end.
     */
    fun startAsrRecognition(onResult: (String) -> Unit) {
        // The callback is stored before finishTalking, so a sentence end reported during that call
        // finds it.
        handleAsrStop(onResult)
        asrEngineDelegate.value.engine.finishTalking()
    }

    /**
     * A press-to-talk result is inserted at the cursor and the draft is submitted at once, with
     * the ASR press input method.
     */
    fun submitAsrResult(text: String) {
        // A blank result changes nothing and submits nothing.
        if (text.isBlank()) return
        val draft = draftState.value.activeDraft
        // The selection may be reversed or beyond the text, so it is ordered and clamped. For
        // "hello" with selection 4 to 2, start is 2 and end is 4, and inserting "X" gives "heXo"
        // with the cursor at 3.
        val start = minOf(draft.selectionStart, draft.selectionEnd).coerceIn(0, draft.text.length)
        val end = maxOf(draft.selectionStart, draft.selectionEnd).coerceIn(0, draft.text.length)
        val merged = draft.text.substring(0, start) + text + draft.text.substring(end)
        // updateText applies the text limit and the mention editor, so inserted text past
        // textMaxLength is cut.
        updateText(start + text.length, start + text.length, merged)
        submit(INPUT_METHOD_ASR_PRESS)
    }

    /**
     * Uploads the first picked image and hands its URL to the role library for the route that was
     * shown when the picker opened. A failed upload keeps the picker open with a toast.
     */
    suspend fun applyRoleImages(
        roleLibrary: RoleLibraryViewModel2,
        route: RouteState,
        images: List<ImageData>,
    ): UiState {
        // Only the first image is used. An empty list succeeds with no upload.
        val image = images.firstOrNull() ?: return SuccessState.INSTANCE
        val imageUrl = try {
            uploadRoleLibraryImage(image)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        // A null or blank URL gives a Failure with the upload-failed string, and the role library
        // is not called.
        if (imageUrl.isNullOrBlank()) {
            return Failure(StringResources.getString(R.string.home_ai_image_upload_failed))
        }
        roleLibrary.providePickedImage(imageUrl, route)
        return SuccessState.INSTANCE
    }

    /** Leaves the creator input page. */
    fun navigateBack() {
        navigatorDispatcher.emit(RootDestination)
    }

    /** Opens the album picker; the picked images come back through the param's callback. */
    fun openAlbumPicker(param: AlbumPickerInitParam) {
        navigatorDispatcher.emit(NavigationEvent.NavigateToAlbumPicker(param))
    }

    // The flow is nulled before close, so observers see no request, and a second call returns
    // early.
    fun clearPendingRequest() {
        val request = mutablePendingRequest.value ?: return
        mutablePendingRequest.value = null
        request.close()
    }

    // Only the selection changes. Each mode keeps its own draft, so switching back restores the
    // earlier text.
    fun selectStoryType(storyType: ZenroBexMode) {
        updateState { state -> state.copy(selectedStoryType = storyType) }
    }

    // Ignored while a submit is running. Speech is cancelled first, so a pending result cannot
    // land in the switched draft.
    private fun selectFenbeLixDirectly() {
        val isSubmitting = synchronized(stateLock) { mutableDraftState.value.isSubmitting }
        if (isSubmitting) return
        cancelAsrRecognition()
        updateState { state -> state.copy(selectedStoryType = ZenroBexMode.INTERACTIVE_STORY) }
    }

    // Clears the remembered inputTypeBeforeAutomaticMention in both drafts, so an explicit choice
    // overrides it. The choice is saved outside the lock.
    fun switchInputType(inputType: InputMethod) {
        synchronized(stateLock) {
            mutableDraftState.update { state ->
                state.copy(
                    comicDraft = state.comicDraft.copy(inputTypeBeforeAutomaticMention = null),
                    fenbeLixDraft = state.fenbeLixDraft.copy(inputTypeBeforeAutomaticMention = null),
                    inputType = inputType,
                )
            }
        }
        inputTypeSaver(inputType)
    }

    // The text is cut to textMaxLength before the mention editor normalizes it. The returned value
    // lets the caller match its field to the stored text and selection.
    fun updateText(selectionStart: Int, selectionEnd: Int, text: String): RoleMentionTextValue {
        lateinit var result: RoleMentionTextValue
        synchronized(stateLock) {
            mutableDraftState.update { state ->
                val draft = state.activeDraft
                val limitedText = text.take(state.textMaxLength)
                result = mentionEditorFor(state.selectedStoryType).applyText(selectionStart, selectionEnd, limitedText)
                state.withDraft(
                    draft.copy(
                        text = result.text,
                        selectionStart = result.selectionStart,
                        selectionEnd = result.selectionEnd,
                        inputTypeBeforeAutomaticMention = if (result.text.isNotBlank()) draft.inputTypeBeforeAutomaticMention else null,
                    ),
                )
            }
        }
        return result
    }

    /** Adds the roles to the current draft and returns the roles that were newly added. */
    fun addRoles(roles: List<CharacterItem>): List<CharacterItem> = synchronized(stateLock) {
        // An empty list returns an empty result with no state change.
        if (roles.isEmpty()) return@synchronized emptyList()
        // The ids are captured before the update, so the result at the end can list only the roles
        // that are new.
        val previousRoleIds = mutableDraftState.value.activeDraft.roles.mapNotNull { roleIdOf(it) }.toSet()
        val maxRoleCount = OnThisDayConfig.getCharacterRefLlmit()
        // updateState takes stateLock again on the same thread. JVM monitors are reentrant, so
        // this does not block.
        updateState { state ->
            val draft = state.activeDraft
            val existingRoles = draft.roles
            val existingRoleIds = existingRoles.mapNotNull { roleIdOf(it) }.toMutableSet()
            val addedRoles = ArrayList<CharacterItem>()
            val mentionedRoles = ArrayList<CharacterItem>()
            for (item in roles.distinctBy { roleIdOf(it) }) {
                val roleId = roleIdOf(item) ?: continue
                // A role already attached gets a new mention in the text but is not added twice.
                if (roleId in existingRoleIds) {
                    mentionedRoles.add(item)
                    continue
                }
                // For example, with a limit of 3, two roles attached and A and B requested, A is
                // added (0+2 < 3), and B is dropped (1+2 = 3) with no mention inserted.
                if (addedRoles.size + existingRoles.size < maxRoleCount) {
                    existingRoleIds.add(roleId)
                    addedRoles.add(item)
                    mentionedRoles.add(item)
                }
            }
            // Nothing to mention leaves the state as it is.
            if (mentionedRoles.isEmpty()) return@updateState state
            val editor = mentionEditorFor(state.selectedStoryType)
            var textValue = RoleMentionTextValue(draft.text, draft.selectionStart, draft.selectionEnd)
            for (item in mentionedRoles) {
                // Each mention is inserted at the selection left by the previous insert, so they
                // appear in order at the cursor.
                textValue = editor.insertMention(textValue.text, item, textValue.selectionStart, textValue.selectionEnd)
            }
            // The remembered type is kept only if it, or the current type when none is remembered,
            // is ASR; otherwise it becomes null.
            val textInputType = (draft.inputTypeBeforeAutomaticMention ?: state.inputType).takeIf { it == InputMethod.ASR }
            state.withDraft(
                draft.copy(
                    text = textValue.text,
                    selectionStart = textValue.selectionStart,
                    selectionEnd = textValue.selectionEnd,
                    inputTypeBeforeAutomaticMention = textInputType,
                    roles = existingRoles + addedRoles,
                    attachmentOrder = draft.attachmentOrder + addedRoles.mapNotNull { item ->
                        roleIdOf(item)?.let { roleId -> RoleKey(roleId) }
                    },
                ),
            )
        }
        // Filters the stored roles by the ids captured before, which yields the roles added in
        // this call.
        mutableDraftState.value.activeDraft.roles.filter { item -> roleIdOf(item) !in previousRoleIds }
    }

    // Removes the role's mention from the text, the role itself and its RoleKey, and clears the
    // remembered input type if the text became blank.
    fun removeRole(removedRoleId: String) {
        updateState { state ->
            val draft = state.activeDraft
            val textValue = mentionEditorFor(state.selectedStoryType)
                .removeMention(draft.selectionStart, draft.selectionEnd, draft.text, removedRoleId)
            state.withDraft(
                draft.copy(
                    text = textValue.text,
                    selectionStart = textValue.selectionStart,
                    selectionEnd = textValue.selectionEnd,
                    inputTypeBeforeAutomaticMention = if (textValue.text.isBlank()) null else draft.inputTypeBeforeAutomaticMention,
                    roles = draft.roles.filter { item -> roleIdOf(item) != removedRoleId },
                    attachmentOrder = draft.attachmentOrder.filterNot { attachment ->
                        attachment is RoleKey && attachment.characterId == removedRoleId
                    },
                ),
            )
        }
    }

    // Images with a blank key, or a key already present in the draft or earlier in this batch, are
    // skipped, and then only the free slots are taken. For example, maxCount 9 with 7 existing and
    // 4 new unique images accepts 2; with 10 existing it accepts none.
    fun addImages(images: List<ImageData>, maxCount: Int) {
        updateCurrentDraft { _, draft ->
            val existingImages = draft.images
            val existingKeys = existingImages.map { imageKey(it) }.toMutableSet()
            val acceptedImages = images
                .filter { image ->
                    val key = imageKey(image)
                    key.isNotBlank() && existingKeys.add(key)
                }
                .take((maxCount - existingImages.size).coerceAtLeast(0))
            // Nothing accepted returns the same draft.
            if (acceptedImages.isEmpty()) return@updateCurrentDraft draft
            draft.copy(
                images = existingImages + acceptedImages,
                attachmentOrder = draft.attachmentOrder + acceptedImages.map { image -> ImageKey(imageKey(image)) },
            )
        }
    }

    // Removes the image and its ImageKey by the same key that imageKey derives.
    fun removeImage(key: String) {
        updateCurrentDraft { _, draft ->
            draft.copy(
                images = draft.images.filter { image -> imageKey(image) != key },
                attachmentOrder = draft.attachmentOrder.filterNot { attachment ->
                    attachment is ImageKey && attachment.key == key
                },
            )
        }
    }

    // The transform gets the whole state and the active draft, and its result is written back
    // through withDraft, all under the lock.
    fun updateCurrentDraft(
        transform: (BraraFenUiState, BraraFenDraft) -> BraraFenDraft,
    ) {
        synchronized(stateLock) {
            mutableDraftState.update { state ->
                state.withDraft(transform(state, state.activeDraft))
            }
        }
    }

    // Routes any state transform through stateLock, so it is ordered with the other writes here.
    fun updateState(transform: (BraraFenUiState) -> BraraFenUiState) {
        synchronized(stateLock) {
            mutableDraftState.update(transform)
        }
    }

    // Returns without work when initialize has not run, a submit is running, or a speech result is
    // pending. isSubmitting is set under the same lock as that check, so a double tap launches
    // once.
    fun submit(inputMethod: String = INPUT_METHOD_TEXT, withMentions: Boolean = true) {
        val currentEntryParam = entryParam ?: return
        synchronized(stateLock) {
            val state = mutableDraftState.value
            if (state.isSubmitting || state.isAsrResultPending) return
            mutableDraftState.update { current -> current.copy(isSubmitting = true) }
        }
        viewModelScope.launch {
            // When an upload fails, no param is built and nothing navigates.
            val imagesReady = prepareDraftImagesForSubmit()
            val initParam = if (imagesReady) {
                createGlobalChatInitParam(currentEntryParam, inputMethod, withMentions)
            } else {
                null
            }
            // A null param means the draft was empty, so the page stays.
            if (initParam != null) {
                navigatorDispatcher.emit(NavigationEvent.ReplaceBraraFenWithGlobalChat(initParam))
            }
            // The flag is cleared whether or not navigation happened, so the user can submit
            // again.
            updateState { state -> state.copy(isSubmitting = false) }
        }
    }

    // Returns null when the draft has blank text, no images and no roles. Otherwise it starts from
    // the entry's initial param, or builds one from the text, and overrides its fields with the
    // draft and the entry.
    fun createGlobalChatInitParam(
        entryParam: BraraFenInitParam,
        inputMethod: String = INPUT_METHOD_TEXT,
        withMentions: Boolean = true,
    ): GlobalZenroBexInitParam? = synchronized(stateLock) {
        val state = mutableDraftState.value
        val draft = state.activeDraft
        if (draft.text.isBlank() && draft.images.isEmpty() && draft.roles.isEmpty()) {
            return@synchronized null
        }
        val projectType = if (state.selectedStoryType == ZenroBexMode.INTERACTIVE_STORY) {
            ProjectType.INTERACTIVE_COMIC.value
        } else {
            ProjectType.TEXT.value
        }
        // Blank text is sent as null.
        val storyContent = draft.text.takeIf { it.isNotBlank() }
        val baseParam = entryParam.initialGlobalChatParam ?: GlobalZenroBexParamFactory.fromTextOnly(
            "creator_input",
            entryParam.customEntranceInfo,
            entryParam.preSelectedStyleId,
            entryParam.topicIds,
            storyContent,
            listOf(inputMethod),
            entryParam.localProjectId,
        )
        // creationMode keeps the base value and falls back to TEXT, draftItem is always null, and
        // an empty role list is sent as null.
        baseParam.copy(
            source = "creator_input",
            customEntranceInfo = entryParam.customEntranceInfo,
            topicIds = entryParam.topicIds,
            projectType = projectType,
            localProjectId = entryParam.localProjectId,
            creationTabTracking = true,
            preSelectedStyleId = entryParam.preSelectedStyleId,
            inputMethods = listOf(inputMethod),
            storyContent = storyContent,
            creationMode = baseParam.creationMode ?: ContentType.TEXT,
            draftItem = null,
            initialCharacterItems = draft.roles.takeIf { it.isNotEmpty() },
            initialRoleMentionSubmission = if (withMentions) {
                // Mentions are sent only when withMentions is true.
                mentionEditorFor(state.selectedStoryType)
                    .toSubmission(draft.text, resolveGlobalChatConversationImageUsage(projectType))
            } else {
                null
            },
            initialInputConversationImages = draft.toBraraFenConversationImages(
                resolveGlobalChatConversationImageUsage(projectType),
            ),
            extras = entryParam.extras,
        )
    }

    // Before initialize, the mode is derived from the param by the same rule initialize uses.
    // After it, the live selection is used.
    fun buildTrackingParams(param: BraraFenInitParam): Map<String, Any?> {
        val storyType = if (initialized) {
            mutableDraftState.value.selectedStoryType
        } else if (param.initialGlobalChatParam?.projectType == ProjectType.INTERACTIVE_COMIC.value) {
            ZenroBexMode.INTERACTIVE_STORY
        } else {
            ZenroBexMode.COMIC
        }
        return buildBraraFenTrackingParams(param, storyType)
    }

    // Adds the page name to the tracking params.
    fun buildPageTrackingParams(param: BraraFenInitParam): Map<String, Any?> =
        buildTrackingParams(param) + ("current_page" to "creator_input")

    /**
     * Uploads the draft images that have no CDN path yet.
     *
     * @return false when an upload failed for a reason other than a content rejection.
     */
    private suspend fun prepareDraftImagesForSubmit(): Boolean {
        // The state is read once, and the uploads run outside the lock. Results are written back
        // by image key, so images added during the upload are not part of this round.
        val state = synchronized(stateLock) { mutableDraftState.value }
        val storyType = state.selectedStoryType
        // Images that already have a CDN path are skipped, so a retry uploads only the ones still
        // missing.
        val pendingImages = state.activeDraft.images.filter { image -> image.cdnPath.isBlank() }
        if (pendingImages.isEmpty()) return true
        // The upload usage value depends on the mode the draft belongs to.
        val usage = if (storyType == ZenroBexMode.INTERACTIVE_STORY) 36 else 28
        // map is inline, so the suspend uploads run one after another.
        val results = pendingImages.map { image -> image to uploadDraftImage(image, usage) }
        val uploadedImages = results.mapNotNull { (image, result) ->
            result.uploadedImage?.let { uploaded -> imageKey(image) to uploaded }
        }.toMap()
        // Images whose upload came back with shouldDiscard are removed from the draft.
        val rejectedKeys = results.mapNotNull { (image, result) ->
            imageKey(image).takeIf { result.shouldDiscard }
        }.toSet()
        // Failed images stay in the draft and block the submit with a retry toast.
        val failedResults = results.filter { (_, result) -> result.uploadedImage == null && !result.shouldDiscard }
        // The draft is updated before any toast, so uploaded and rejected images are recorded even
        // when the submit stops.
        updateDraftImagesAfterSubmitUpload(storyType, uploadedImages, rejectedKeys)
        // Only the first non-blank rejection message is shown.
        val rejectedMessage = results.firstNotNullOfOrNull { (_, result) ->
            result.message?.takeIf { message -> result.shouldDiscard && message.isNotBlank() }
        }
        if (rejectedMessage != null) {
            ToastUtils.shortToast(rejectedMessage)
        }
        if (failedResults.isNotEmpty()) {
            ToastUtils.shortToast(
                StringResources.getString(R.string.home_global_chat_base_image_upload_failed_retry),
            )
            return false
        }
        return true
    }

    // Writes to the draft of the mode captured before the upload, not to the current selection, so
    // switching modes mid-upload still updates the right draft.
    private fun updateDraftImagesAfterSubmitUpload(
        storyType: ZenroBexMode,
        uploadedImages: Map<String, ImageData>,
        rejectedKeys: Set<String>,
    ) {
        if (uploadedImages.isEmpty() && rejectedKeys.isEmpty()) return
        synchronized(stateLock) {
            mutableDraftState.update { state ->
                val draft = if (storyType == ZenroBexMode.INTERACTIVE_STORY) {
                    state.fenbeLixDraft
                } else {
                    state.comicDraft
                }
                val images = draft.images.mapNotNull { image ->
                    val key = imageKey(image)
                    // Uploaded images replace the old ones by key, rejected ones are dropped, and
                    // the rest are kept as they were.
                    if (key in rejectedKeys) null else uploadedImages[key] ?: image
                }
                val attachmentOrder = draft.attachmentOrder.filterNot { attachment ->
                    attachment is ImageKey && attachment.key in rejectedKeys
                }
                val updatedDraft = draft.copy(images = images, attachmentOrder = attachmentOrder)
                if (storyType == ZenroBexMode.INTERACTIVE_STORY) {
                    state.copy(fenbeLixDraft = updatedDraft)
                } else {
                    state.copy(comicDraft = updatedDraft)
                }
            }
        }
    }

    // The callbacks fill the local variables. A result counts as success only when the trimmed URL
    // is non-empty. Otherwise the image is marked for discard when the error code is a risk or
    // picture error.
    private suspend fun uploadDraftImage(image: ImageData, usage: Int): BraraFenImageUploadResult {
        var uploadedUrl: String? = null
        var themeColor: String? = null
        var errorMessage: String? = null
        // Stays -1 when the call throws or onFailure never runs, so shouldDiscard depends only on
        // a code that was reported.
        var errorCode = -1
        try {
            imageUploadUseCase.uploadImage(
                image,
                uploadType = usage,
                onSuccess = { url, color ->
                    uploadedUrl = url
                    themeColor = color
                },
                onFailure = { message, code ->
                    errorMessage = message
                    errorCode = code
                },
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            errorMessage = e.message
        }
        val cdnPath = uploadedUrl?.trim()?.takeIf { it.isNotEmpty() }
        return if (cdnPath != null) {
            BraraFenImageUploadResult(
                uploadedImage = image.copy(themeColor = themeColor ?: image.themeColor, cdnPath = cdnPath),
            )
        } else {
            BraraFenImageUploadResult(
                message = errorMessage,
                shouldDiscard = errorCode.isRiskError() || errorCode.isPicError(),
            )
        }
    }

    // Exceptions reach the caller, which applyRoleImages catches. The result is null when
    // onSuccess never runs.
    suspend fun uploadRoleLibraryImage(image: ImageData): String? {
        var uploadedUrl: String? = null
        imageUploadUseCase.uploadImage(
            image,
            uploadType = 2,
            onSuccess = { url, _ -> uploadedUrl = url },
        )
        return uploadedUrl
    }

    // checkNotNull throws IllegalStateException for a mode that has no editor.
    private fun mentionEditorFor(storyType: ZenroBexMode): MentionEditor =
        checkNotNull(mentionEditors[storyType])

    // Ids are trimmed, and a blank id gives null. Such roles are skipped by addRoles and cannot be
    // removed by id.
    internal fun roleIdOf(item: CharacterItem): String? =
        item.characterId?.trim()?.takeIf { it.isNotEmpty() }

    /** Identifies an image by its local path, then its CDN path, then its original data. */
    internal fun imageKey(image: ImageData): String =
        image.path.takeUnless { it.isBlank() }
            ?: image.cdnPath.takeUnless { it.isBlank() }
            ?: image.originalData?.hashCode()?.toString()
            ?: ""

    // The config group is round-tripped through JSON into CreationConfig. A missing config, or a
    // limit of zero or below, falls back to 500.
    private fun getCreationLimit(): Int {
        val config = JsonUtils.toObj(
            JsonUtils.toJson(ConfigManager.getConfigGroup("creation_config")),
            CreationConfig::class.java,
        )
        return config?.textMaxLength?.takeIf { it > 0 } ?: 500
    }

    private companion object {
        /**
         * These strings are placed in the inputMethods list of the launch param.
         */
        const val INPUT_METHOD_ASR_PRESS = "asr_press"
        const val INPUT_METHOD_TEXT = "text"
        /**
         * The number of roles asked for on each page request.
         */
        const val RECOMMENDED_ROLE_PAGE_SIZE = 30
    }
}
