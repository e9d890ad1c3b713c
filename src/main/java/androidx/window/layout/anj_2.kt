/*
 * Routes one-argument callbacks to view-model and state-holder logic. Each anj_2 instance is a
 * bound function reference, and its callbackIndex selects one branch of invoke. That branch casts
 * the single argument and the bound receiver to the types it expects, then either delegates to a
 * view-model method or edits state directly. Several branches update a MutableStateFlow with a
 * read, copy and compareAndSet retry loop, so a write from another thread between the read and the
 * write is not lost. Index 1 returns the fetch call's result, index 4 returns a Boolean, and the
 * other completing branches return Unit. The file-level suppression lets this code reach members
 * that Kotlin visibility would otherwise hide from it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package androidx.window.layout

import androidx.compose.animation.core.aizi_2
import androidx.compose.foundation.text.input.internal.selection.adm_2
import analytics.AppLogEventBuilder
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.brarotia.GenderType
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.home.page.zendario.data.RoleItem
import com.callelor.moment.home.page.zendario.rolelibrary.CreatorMarker
import com.callelor.moment.home.page.zendario.rolelibrary.CreatorRoleLibraryViewModel
import com.callelor.moment.home.page.zendario.rolelibrary.MineDestination
import com.callelor.moment.home.page.zendario.rolelibrary.RoleCategoryTab
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibrarySessionState
import com.callelor.moment.home.page.zendario.rolelibrary.RolePanelMutation
import com.callelor.moment.home.page.zendario.rolelibrary.RoleTab
import com.callelor.moment.home.page.zendario.rolelibrary.roleIdentity
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.onboarding.interest.InterestSelectionCache
import com.callelor.moment.home.page.onboarding.interest.InterestSelectionUiState
import com.callelor.moment.home.page.onboarding.interest.InterestSelectionViewModel
import app.config.ConfigManager
import lmor.BraraFenUiState
import creationinput.CreationTabInputViewModel
import app.jalrarel.ListMergeFunction
import app.chat.GlobalChatCreateAction
import app.chat.GlobalZenroBexInput
import creatorinput.InitParamHolder
import app.globalchat.DispatchFunction1
import app.globalchat.GlobalZenroBexViewModel2
import app.globalchat.ImageUploadUiState
import globalchat.ImageUploadUtils
import app.globalchat.MessageStateEditor
import app.globalchat.UploadState
import app.globalchat2.UploadPendingImagesLambda
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.clj_2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import lacp.AppLogger
import previewevent.InteractiveStoryPreviewRuntimeEvent
import app.zendario.form.PluginLoadState
import questionoptions.ChatSessionTracker
import app.home.generation.Dispatcher
import remoteconfig.ConfigConstant
import remoteconfig.getConfigInt
import app.zendario.keys.Gender
import app.zendario.keys.RoleItemMappers
import roledata.RoleItemType

/** Bound one-argument function references; [callbackIndex] selects the target of each one. */
class anj_2(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val callbackIndex: Int,
) : FunctionReferenceImpl(
    arity,
    boundReceiver,
    owner,
    name,
    signature,
    flags,
), Function1<Any?, Any?>, SuspendFunction {

    /**
     * Binds the reference to a GlobalZenroBexViewModel2 with arity 1 and flags 0. The name and
     * signature come from the two helpers at the end of the file, keyed by the same callbackIndex,
     * so they always describe the index passed here. For example, index 13 yields the name
     * updateCurrentSelectPagerIndex and the signature updateCurrentSelectPagerIndex(I)V.
     */
    constructor(owner: GlobalZenroBexViewModel2, callbackIndex: Int) : this(
        1,
        owner,
        GlobalZenroBexViewModel2::class.java,
        referenceName(callbackIndex),
        referenceSignature(callbackIndex),
        0,
        callbackIndex,
    )

    /**
     * Every branch first casts p1 to the type it expects and, where it needs one, casts the bound
     * receiver. An argument or receiver of the wrong type therefore fails with ClassCastException
     * rather than being ignored.
     */
    override fun invoke(p1: Any?): Any? {
        return when (callbackIndex) {
            0 -> {
                p1 as aop_2
                throw ClassCastException()
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val continuation = p1 as Continuation<Any?>
                // The continuation is passed through unchanged, and this branch returns the call's
                // own result instead of Unit.
                coil3.network.anj_2.`_access$doFetch`(this.receiver as coil3.network.anj_2, continuation)
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val mutation = p1 as RolePanelMutation
                (this.receiver as CreatorRoleLibraryViewModel).dispatchRolePanelMutation(mutation)
                Unit
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val visible = p1 as Boolean
                // Visibility changes feed panel analytics. Nothing happens when the tracker is
                // absent or already released, and a value equal to the current isVisible is
                // ignored, so a repeated true does not restart timing.
                val visibilityTracker = (this.receiver as CreatorRoleLibraryViewModel).panelAnalytics
                if (visibilityTracker != null && !visibilityTracker.isReleased) {
                    if (visibilityTracker.isVisible != visible) {
                        visibilityTracker.isVisible = visible
                        if (visible) {
                            // When both an active tab and a pending tab exist, showing the panel
                            // only resets visibleSince from the tracker's clock. Otherwise the
                            // pending tab, if any, is reported as newly visible through
                            // onTabVisible.
                            if (visibilityTracker.activeTab != null && visibilityTracker.pendingTab != null) {
                                visibilityTracker.visibleSince = visibilityTracker.clock.invoke() as Long
                            } else {
                                // pendingTab is a pair of tab and index. The second element is
                                // read as a Number and narrowed with toInt, so a stored 3L is
                                // passed on as 3.
                                val initialVisibleTab = visibilityTracker.pendingTab
                                if (initialVisibleTab != null) {
                                    visibilityTracker.onTabVisible(
                                        initialVisibleTab.first as RoleTab,
                                        (initialVisibleTab.second as Number).toInt(),
                                    )
                                }
                            }
                        } else {
                            // Hiding always goes through onHidden, whether or not a tab was
                            // pending.
                            visibilityTracker.onHidden()
                        }
                    }
                }
                Unit
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val tab = p1 as RoleTab
                val sessionState = this.receiver as RoleLibrarySessionState
                // Answers whether switching to tab would show any loaded role. The tab that is
                // already selected always gives false. Otherwise the result is true as soon as one
                // role matches the tab, and an empty role list gives false.
                if (tab == sessionState.selectedTab) {
                    false
                } else {
                    sessionState.roles.any { roleItem ->
                        when (tab) {
                            // MineDestination matches only roles the user owns, while
                            // CreatorMarker matches a role by characterId against the items
                            // already held in that tab's state.
                            MineDestination -> roleItem.isOwner
                            // A RoleCategoryTab checks the role's own categories for the tab id.
                            // It falls back to the characterId lookup in the tab state only when
                            // categories is null; an empty category list gives false with no
                            // fallback.
                            CreatorMarker -> sessionState.getTabState(tab).items.any { it.characterId == roleItem.characterId }
                            is RoleCategoryTab -> roleItem.categories?.any { it.id == tab.id }
                                ?: sessionState.getTabState(tab).items.any { it.characterId == roleItem.characterId }
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                }
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val name = p1 as String
                // Only identity.name changes. All other fields come from whichever snapshot the
                // successful compareAndSet accepted.
                val viewModel = this.receiver as InterestSelectionViewModel
                @Suppress("UNCHECKED_CAST")
                val mutableState = viewModel.mutableState as MutableStateFlow<Any?>
                // Rebuilds the copy from a fresh read each time and retries until compareAndSet accepts it,
                // so a change made between the read and the write is not overwritten.
                do {
                    val currentState = mutableState.value as InterestSelectionUiState
                    val updatedState = currentState.copy(
                        identity = currentState.identity.copy(name = name),
                    )
                } while (!mutableState.compareAndSet(currentState, updatedState))
                Unit
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val gender = p1 as GenderType
                val viewModel = this.receiver as InterestSelectionViewModel
                @Suppress("UNCHECKED_CAST")
                val mutableState = viewModel.mutableState as MutableStateFlow<Any?>
                // Same retry pattern as the name branch, but it replaces only identity.gender.
                do {
                    val currentState = mutableState.value as InterestSelectionUiState
                    val updatedState = currentState.copy(
                        identity = currentState.identity.copy(gender = gender),
                    )
                } while (!mutableState.compareAndSet(currentState, updatedState))
                Unit
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                val tagId = p1 as String
                val viewModel = this.receiver as InterestSelectionViewModel
                @Suppress("UNCHECKED_CAST")
                val mutableState = viewModel.mutableState as MutableStateFlow<Any?>
                val value = mutableState.value as InterestSelectionUiState
                // Toggles tagId in the selection. The toggle is skipped while a submission is in
                // flight or when the id is blank or whitespace only.
                if (!value.isSubmitting && tagId.isNotBlank()) {
                    // toMutableSet builds a new set, so the toggle never mutates the set held by
                    // the current state. add returns false for an id that is already present,
                    // which turns a second tap into a removal. For example, {a, b} with b gives
                    // {a}, and with c gives {a, b, c}.
                    val mutableSet = value.selectedTagIds.toMutableSet()
                    if (!mutableSet.add(tagId)) {
                        mutableSet.remove(tagId)
                    }
                    // The draft is rebuilt from the new selection, with its second and third
                    // positional arguments set to null and an empty list.
                    val updatedDraft = viewModel.draft.copy(
                        mutableSet.toList(),
                        null,
                        emptyList(),
                    )
                    // The draft is stored on the view model and saved to the cache under the
                    // current keyword before the UI state is published, so the cache already holds
                    // the new selection while the flow update is still retrying.
                    viewModel.draft = updatedDraft
                    (viewModel.cache as InterestSelectionCache).saveDraft(viewModel.keyword, updatedDraft)
                    // The loop publishes the set computed above from the first read. A retry only
                    // re-copies the surrounding state onto that set.
                    do {
                        val currentState = mutableState.value
                        val updatedState = (currentState as InterestSelectionUiState).copy(
                            selectedTagIds = mutableSet,
                        )
                    } while (!mutableState.compareAndSet(currentState, updatedState))
                }
                Unit
            }
            8 -> {
                @Suppress("UNCHECKED_CAST")
                val error = p1 as Throwable
                (this.receiver as clj_2).aigl(error)
                Unit
            }
            9 -> {
                @Suppress("UNCHECKED_CAST")
                val images = p1 as List<ImageData>
                val viewModel = this.receiver as CreationTabInputViewModel
                // Reads the image limit from the creation_config remote config group, with 1 as
                // the default when the key is unset.
                val configuredLimit = ConfigConstant.getConfigInt(
                    "creation_config",
                    "chat_input_image_limit",
                    1,
                )
                // Clamps the limit to at least 1, so a configured 0 or -2 becomes 1 while 5 stays
                // 5.
                val imageLimit = configuredLimit.coerceAtLeast(
                    1,
                )
                // The update is built from the view model, the incoming images and the clamped
                // limit, and is applied through updateInputState.
                viewModel.updateInputState(
                    aizi_2(
                        viewModel,
                        images,
                        imageLimit,
                        16,
                    ),
                )
                Unit
            }
            10 -> {
                @Suppress("UNCHECKED_CAST")
                val role = p1 as CharacterItem
                val viewModel = this.receiver as CreationTabInputViewModel
                // A role with no representative form key is ignored and leaves the draft state
                // untouched.
                val representativeFormKey = CreationTabInputViewModel.representativeFormKey(role)
                if (representativeFormKey != null) {
                    val stateLock = viewModel.stateLock
                    var updated: Boolean
                    // The retry loop runs while stateLock is held, so it is serialized with other
                    // holders of that lock. The compareAndSet retry still covers writers that do not take
                    // the lock.
                    synchronized(stateLock) {
                        @Suppress("UNCHECKED_CAST")
                        val state = viewModel.mutableDraftState as MutableStateFlow<Any?>
                        do {
                            val value = state.value
                            val currentInput = value as BraraFenUiState
                            // applyRoleSelection is recomputed from each fresh snapshot, so a
                            // retry never publishes a result built from a stale draft.
                            val updatedInput = CreationTabInputViewModel.applyRoleSelection(
                                viewModel,
                                representativeFormKey,
                                currentInput,
                            )
                            updated = state.compareAndSet(value, updatedInput)
                        } while (!updated)
                        Unit
                    }
                }
                Unit
            }
            11 -> {
                @Suppress("UNCHECKED_CAST")
                val image = p1 as ImageData
                val viewModel = this.receiver as CreationTabInputViewModel
                // Only the image's key reaches the update built by adm_2, not the ImageData
                // instance.
                val imageKey = CreationTabInputViewModel.imageKeyOf(image)
                viewModel.updateInputState(adm_2(13, viewModel, imageKey))
                Unit
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                val event = p1 as String
                val viewModel = this.receiver as GlobalZenroBexViewModel2
                val tracker = viewModel.tracker
                // Normalizes the event by trimming and lowercasing it, so " Finish " and "FINISH"
                // both match finish. finish only ends preview play. restart ends play and then
                // starts it again, in that order. Any other value is ignored.
                val lowerCase = event.trim().toString().lowercase()
                if (lowerCase == "finish") {
                    tracker.reportPreviewPlayEnd()
                } else {
                    if (lowerCase == "restart") {
                        tracker.reportPreviewPlayEnd()
                        tracker.reportPreviewPlayStart()
                    }
                }
                Unit
            }
            13 -> {
                // Indices 13, 17 and 25 all run this same pager-index update. p1 may be any Number
                // and is narrowed with toInt.
                @Suppress("UNCHECKED_CAST")
                val pagerIndex = (p1 as Number).toInt()
                (
                    this.receiver as GlobalZenroBexViewModel2
                    ).updateCurrentSelectPagerIndex(pagerIndex)
                Unit
            }
            14 -> {
                @Suppress("UNCHECKED_CAST")
                val image = p1 as ImageData
                val viewModel = this.receiver as GlobalZenroBexViewModel2
                val sessionStore = viewModel.sessionStore
                // A retry is attempted only if the session store allows one for the current input
                // images. The failed images are then collected by looking up each image's upload
                // state under its base upload key. An image with no upload-state entry does not
                // count as failed.
                if (sessionStore.canRetryUpload(sessionStore.stateStore().currentState().inputImages)) {
                    val uiState = sessionStore.stateStore().currentState()
                    val destructed = image
                    val failedImages = uiState.inputImages.filter {
                        val failed = (
                            uiState
                                .uploadStates[ImageUploadUtils.baseImageUploadKey(it)] as ImageUploadUiState?
                        )?.status == UploadState.FAILED
                        failed
                    }
                    if (failedImages.isNotEmpty()) {
                        // The tapped image and the failed images are compared by base upload key,
                        // not by instance.
                        val containsTarget = failedImages.any {
                            val failedKey = ImageUploadUtils.baseImageUploadKey(it)
                            val targetKey = ImageUploadUtils.baseImageUploadKey(destructed)
                            failedKey == targetKey
                        }
                        // The launch needs the tapped image to be among the failed ones, but the
                        // job then receives every failed image. For example, with A and B both
                        // failed, tapping A retries both.
                        if (containsTarget) {
                            val hasFailedImages = failedImages.isNotEmpty()
                            if (hasFailedImages) {
                                // The upload is launched in the session store's scope rather than
                                // awaited, so this callback returns at once.
                                sessionStore.scope().launch(
                                    block = UploadPendingImagesLambda(sessionStore, failedImages, null),
                                )
                            }
                        }
                    }
                }
                Unit
            }
            15 -> {
                @Suppress("UNCHECKED_CAST")
                val referImage = p1 as ReferImage
                (this.receiver as GlobalZenroBexViewModel2).removeInputModifyCharacterReferImage(referImage)
                Unit
            }
            16 -> {
                @Suppress("UNCHECKED_CAST")
                val referImages = p1 as List<ImageData>
                (
                    this.receiver as GlobalZenroBexViewModel2
                    ).addInputModifyCharacterReferImages(referImages)
                Unit
            }
            17 -> {
                // Same as index 13.
                @Suppress("UNCHECKED_CAST")
                val pagerIndex = (p1 as Number).toInt()
                (
                    this.receiver as GlobalZenroBexViewModel2
                    ).updateCurrentSelectPagerIndex(pagerIndex)
                Unit
            }
            18 -> {
                @Suppress("UNCHECKED_CAST")
                val selectedImages = p1 as List<ImageData>
                (
                    this.receiver as GlobalZenroBexViewModel2
                    ).addInputBarSelectedImages(selectedImages)
                Unit
            }
            19 -> {
                @Suppress("UNCHECKED_CAST")
                val pendingImage = p1 as ImageData
                (
                    this.receiver as GlobalZenroBexViewModel2
                    ).removePendingChatInputImage(pendingImage)
                Unit
            }
            20 -> {
                @Suppress("UNCHECKED_CAST")
                val pendingImage = p1 as ImageData
                (
                    this.receiver as GlobalZenroBexViewModel2
                    ).retryPendingChatInputImage(pendingImage)
                Unit
            }
            21 -> {
                @Suppress("UNCHECKED_CAST")
                val finished = p1 as Boolean
                (
                    this.receiver as GlobalZenroBexViewModel2
                    ).handleAddStoryFinished(finished)
                Unit
            }
            22 -> {
                @Suppress("UNCHECKED_CAST")
                val text = p1 as String
                val viewModel = this.receiver as GlobalZenroBexViewModel2
                val inputFeature = viewModel.inputFeature
                // Nothing happens until the init param holder has an initParam. The provider's
                // result is cast to InitParamHolder.
                val paramHolder = inputFeature.initParamProvider.invoke() as InitParamHolder
                val initParam = paramHolder.initParam
                if (initParam != null) {
                    // needsInputImageUpload is a function value applied to the current input
                    // images, and its result is cast to Boolean.
                    val imageCheck = inputFeature.needsInputImageUpload
                    val inputImages = inputFeature.stateStore().currentState().inputImages
                    val imagesNeedUpload = imageCheck.invoke(inputImages) as Boolean
                    val characterNeedsUpload = inputFeature.needsCharacterImageUpload(inputFeature.stateStore().currentState())
                    val sceneNeedsUpload = GlobalZenroBexInput.needsSceneImageUpload(inputFeature.stateStore().currentState())
                    val referNeedsUpload = inputFeature.needsReferImageUpload(inputFeature.stateStore().currentState())
                    val storyNeedsUpload = GlobalZenroBexInput.needsStoryImageUpload(inputFeature.stateStore().currentState())
                    // An upload is required if any of five checks is true: the input images, or
                    // the character, scene, refer or story images.
                    val otherNeedsUpload = characterNeedsUpload || sceneNeedsUpload || referNeedsUpload || storyNeedsUpload
                    val uploadRequired = imagesNeedUpload || otherNeedsUpload
                    // No create action is launched while a send is in progress. Only the character
                    // and input-image flags are passed to GlobalChatCreateAction along with the
                    // text; the scene, refer and story checks only gate the launch.
                    if (uploadRequired && !inputFeature.stateStore().currentState().isSending) {
                        inputFeature.scope().launch(
                            block = GlobalChatCreateAction(inputFeature, characterNeedsUpload, imagesNeedUpload, initParam, text, null),
                        )
                    }
                }
                Unit
            }
            23 -> {
                @Suppress("UNCHECKED_CAST")
                val roleItems = p1 as List<RoleItem>
                val viewModel = this.receiver as GlobalZenroBexViewModel2
                val creatorController = viewModel.creatorController
                val pendingFormKey = creatorController.pendingRoleFormKey
                val withCharacterInput = "with_character_input"
                // The key with_character_input means the roles become character items. Only
                // TYPE_ROLE entries are kept, roles that toCharacterItem maps to null are dropped,
                // and duplicates by roleIdentity keep their first occurrence.
                if (pendingFormKey == withCharacterInput) {
                    val characterItems = roleItems.filter {
                        it.type == RoleItemType.TYPE_ROLE
                    }.mapNotNull {
                        RoleItemMappers.toCharacterItem(it)
                    }.distinctBy {
                        roleIdentity(it)
                    }
                    // The pending key is cleared before the reducer runs. A second success
                    // callback therefore finds a null key, falls into the else branch and does
                    // nothing.
                    creatorController.pendingRoleFormKey = null
                    creatorController.uiStore().reduce(DispatchFunction1(characterItems, 8))
                    // A config refresh is triggered only on the with_character_input path.
                    ConfigManager.refresh()
                } else {
                    // Any other non-null key names a form card. If no card matches that key, the
                    // key stays pending and nothing is applied.
                    val formKey = creatorController.pendingRoleFormKey
                    if (formKey != null) {
                        val formCard = creatorController.findFormCard(formKey)
                        if (formCard != null) {
                            val formRoles = roleItems.filter { roleItem ->
                                roleItem.type == RoleItemType.TYPE_ROLE
                            }
                            // Order matters here: the key is cleared, then the TYPE_ROLE entries
                            // are merged into the UI state for that form, and only then is the
                            // form's role update submitted.
                            creatorController.pendingRoleFormKey = null
                            creatorController.uiStore().reduce(
                                ListMergeFunction(creatorController, formKey, formRoles, 1),
                            )
                            creatorController.submitFormCardRoleUpdate(
                                formKey,
                            )
                        }
                    }
                }
                Unit
            }
            24 -> {
                @Suppress("UNCHECKED_CAST")
                val gender = p1 as Gender
                val viewModel = this.receiver as GlobalZenroBexViewModel2
                val creatorController = viewModel.creatorController
                creatorController.selectReferStoryGender(gender)
                Unit
            }
            25 -> {
                // Same as index 13.
                @Suppress("UNCHECKED_CAST")
                val pagerIndex = (p1 as Number).toInt()
                (
                    this.receiver as GlobalZenroBexViewModel2
                    ).updateCurrentSelectPagerIndex(pagerIndex)
                Unit
            }
            26 -> {
                @Suppress("UNCHECKED_CAST")
                val sceneId = p1 as String
                val viewModel = this.receiver as GlobalZenroBexViewModel2
                val previewFeature = viewModel.previewFeature
                // Hands the scene id to the preview feature's store as a reducer action.
                previewFeature.uiStore().reduce(Dispatcher(sceneId, 16))
                Unit
            }
            27 -> {
                @Suppress("UNCHECKED_CAST")
                val event = p1 as InteractiveStoryPreviewRuntimeEvent
                val viewModel = this.receiver as GlobalZenroBexViewModel2
                val previewFeature = viewModel.previewFeature
                val previewStore = previewFeature.uiStore()
                previewStore.reduce(
                    DispatchFunction1(
                        event,
                        13,
                    ),
                )
                // Every event is dispatched to the preview store first. Only a LOADED event also
                // reports preview play start, so start is never reported before the store has
                // received the event.
                if (event.type == PluginLoadState.LOADED) {
                    val previewTracker = previewFeature.previewTracker()
                    previewTracker.reportPreviewPlayStart()
                }
                Unit
            }
            28 -> {
                @Suppress("UNCHECKED_CAST")
                val queuePopupType = (p1 as Number).toInt()
                val viewModel = this.receiver as GlobalZenroBexViewModel2
                val tracker = viewModel.tracker
                // Builds a popup_show event with a fixed popup_type, the numeric type from p1 and
                // the current queue type name in lowercase.
                val builder = AppLogEventBuilder.create("popup_show")
                val popupTypePair = Pair("popup_type", "service_busy_queue_started")
                val extraParams = mapOf(
                    popupTypePair,
                    Pair("type", queuePopupType),
                    Pair(
                        "queue_type",
                        tracker.stateSnapshot().state.queueType.name.lowercase(),
                    ),
                )
                // The map that buildGlobalChatTrackingParams returns for these extras is added to
                // the builder, and report sends the event.
                builder.putAll(
                    tracker.buildGlobalChatTrackingParams(
                        extra = extraParams,
                    ),
                )
                builder.report()
                Unit
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val messageId = p1 as String
                val viewModel = this.receiver as GlobalZenroBexViewModel2
                val sessionTracker = viewModel.sessionTracker
                // Blank ids are ignored. The text message state is reset first, and the rest only
                // happens when that reset actually changes the UI state: dispatching the action,
                // recording the id as help-answered and cancelling a reveal. A message that is
                // already reset is therefore a no-op.
                if (messageId.isNotBlank()) {
                    val uiState = sessionTracker.currentUiState()
                    val updatedState = MessageStateEditor.resetTextMessageState(messageId, uiState)
                    if (updatedState != uiState) {
                        val action = Dispatcher(messageId, 15)
                        // The listener is optional; when it is null the action is dropped, but the
                        // id is still recorded.
                        sessionTracker.messageEventListener?.invoke(action)
                        sessionTracker.helpAnsweredMessageIds.add(messageId)
                        val pendingReveal = sessionTracker.pendingOptionsReveal
                        // A pending options reveal is cancelled only when it belongs to this same
                        // message id.
                        if (pendingReveal != null) {
                            var matchedReveal: ChatSessionTracker.PendingQuestionOptionsReveal? = null
                            val revealMessageId = pendingReveal.messageId
                            if (revealMessageId == messageId) {
                                matchedReveal = pendingReveal
                            }
                            if (matchedReveal != null) {
                                val revealJob = sessionTracker.revealJob
                                val jobActive = revealJob?.isActive == true
                                val hasPendingReveal = sessionTracker.pendingOptionsReveal != null
                                // The debug log is written only when the reveal job is active or a
                                // reveal is still pending, but cancelOptionsReveal runs either way
                                // for a matching reveal.
                                if (jobActive || hasPendingReveal) {
                                    val message = "questionOptionsReveal cancel: reason=help_answer, pending=$matchedReveal"
                                    val tag = "GlobalZenroBexViewModel"
                                    AppLogger.logD(message, tag)
                                }
                                sessionTracker.cancelOptionsReveal()
                            }
                        }
                    }
                }
                Unit
            }
        }
    }
}

/** Name of the view-model method that the reference with [callbackIndex] points to. */
private fun referenceName(callbackIndex: Int): String = when (callbackIndex) {
    // Indices 13, 17 and 25 share one name and signature, matching the shared branch in invoke.
    13 -> "updateCurrentSelectPagerIndex"
    14 -> "retryBaseImageUpload"
    15 -> "removeInputModifyCharacterReferImage"
    16 -> "addInputModifyCharacterReferImages"
    17 -> "updateCurrentSelectPagerIndex"
    18 -> "addInputBarSelectedImages"
    19 -> "removePendingChatInputImage"
    20 -> "retryPendingChatInputImage"
    21 -> "handleAddStoryFinished"
    22 -> "handleAsrBaseImageUploadRequired"
    23 -> "handleModifyRoleSuccess"
    24 -> "onReferStoryGenderSelected"
    25 -> "updateCurrentSelectPagerIndex"
    26 -> "updateFenbeLixPreviewScene"
    27 -> "updateFenbeLixPreviewRuntimeEvent"
    28 -> "trackQueuePopupShow"
    // Indices below 13 or above 29 all fall through to the last name.
    29 -> "showQuestionOptionsForHelpAnswer"
    else -> "handleFenbeLixPreviewPlaybackTrackingEvent"
}

/** JVM signature of the view-model method that the reference with [callbackIndex] points to. */
private fun referenceSignature(callbackIndex: Int): String = when (callbackIndex) {
    13 -> "updateCurrentSelectPagerIndex(I)V"
    14 -> "retryBaseImageUpload(Lcom/callelor/moment/home/page/data/ImageData;)V"
    15 -> "removeInputModifyCharacterReferImage(Lcom/callelor/moment/common/bean/wss/ReferImage;)V"
    16 -> "addInputModifyCharacterReferImages(Ljava/util/List;)V"
    17 -> "updateCurrentSelectPagerIndex(I)V"
    18 -> "addInputBarSelectedImages(Ljava/util/List;)V"
    19 -> "removePendingChatInputImage(Lcom/callelor/moment/home/page/data/ImageData;)V"
    20 -> "retryPendingChatInputImage(Lcom/callelor/moment/home/page/data/ImageData;)V"
    21 -> "handleAddStoryFinished(Z)V"
    22 -> "handleAsrBaseImageUploadRequired(Ljava/lang/String;)V"
    23 -> "handleModifyRoleSuccess(Ljava/util/List;)V"
    24 -> "onReferStoryGenderSelected(Lcom/callelor/moment/home/page/zendario/data/Gender;)V"
    25 -> "updateCurrentSelectPagerIndex(I)V"
    26 -> "updateFenbeLixPreviewScene(Ljava/lang/String;)V"
    27 -> "updateFenbeLixPreviewRuntimeEvent(Lcom/callelor/moment/home/page/zendario/globalchatcreator/data/InteractiveStoryPreviewRuntimeEvent;)V"
    28 -> "trackQueuePopupShow(I)V"
    // Index 29 and the else case both take a single String, written Ljava/lang/String;.
    29 -> "showQuestionOptionsForHelpAnswer(Ljava/lang/String;)V"
    else -> "handleFenbeLixPreviewPlaybackTrackingEvent(Ljava/lang/String;)V"
}
