/*
 * Maps an integer kind to one of many no-argument actions, wrapped as a function reference so it
 * can be passed wherever a Function0 callback is expected. The constructors only fill
 * FunctionReferenceImpl's owner, name and signature. invoke ignores those and casts receiver to
 * whatever type its kind branch needs. The branches cover role library navigation and cache work,
 * onboarding identity, avatar and tag submission, FenbeLix panel and story loading, configuration
 * fetches, and story player tracking and remix entry. Kind 9 creates a kind 15 instance on the
 * same receiver as its storage-permission callback.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import analytics.Analytics
import androidx.lifecycle.viewModelScope
import appcontext.AppContext
import com.callelor.moment.common.bean.brarotia.GenderType
import com.callelor.moment.common.bean.topic.JumpInfo
import com.callelor.moment.common.bean.user.TraverseSourceInfo
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.onboarding.interest.IdentitySubmitFailed
import com.callelor.moment.home.page.onboarding.interest.IdentitySubmitIdle
import com.callelor.moment.home.page.onboarding.interest.InterestSelectionDraft
import com.callelor.moment.home.page.onboarding.interest.InterestSelectionViewModel
import com.callelor.moment.home.page.onboarding.interest.TagsLoadFailed
import fenbelix.FenbeLixViewModel
import java.util.UUID
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.creator.LocalSwitches
import app.onthisday.config.OnThisDayConfig
import preview.PreviewSettings
import remix.RemixGuide
import remoteconfig.RemoteSwitches
import storyevents.PanelDismissedEvent
import storyplayer.StoryPlayerViewModel
import storyplayer.TraverseSourceJump
import toast.ToastHelper
import validation.NicknameValidator

/**
 * Bound no-argument function reference; [kind] selects which target is invoked on the bound receiver.
 */
class RoleLibraryActionFunction : FunctionReferenceImpl, Function0<Any?> {
    /**
     * Selects the branch of invoke. The receiver must be the type that branch casts to, or invoke
     * throws ClassCastException.
     */
    val kind: Int

    /**
     * General constructor that passes the reflective metadata straight to FunctionReferenceImpl,
     * so name and signature can be set independently of kind.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        kind: Int
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.kind = kind
    }

    /**
     * Kind 22 reports FenbeLixViewModel.selectFenbeLixDirectly and any other kind
     * reports InterestSelectionViewModel.selectUserAvatarInternal. invoke still dispatches on kind
     * alone.
     */
    constructor(receiver: Any?, kind: Int) : super(
        0,
        receiver,
        if (kind == 22) FenbeLixViewModel::class.java else InterestSelectionViewModel::class.java,
        if (kind == 22) "selectFenbeLixDirectly" else "selectUserAvatarInternal",
        if (kind == 22) "selectFenbeLixDirectly()V" else "selectUserAvatarInternal()V",
        0
    ) {
        this.kind = kind
    }

    /**
     * Kinds 25 to 29 get their own names, and any other kind reports
     * trackFenbeLixPreviewPlayEnd. invoke sends 29 to its final else branch.
     */
    constructor(receiver: StoryPlayerViewModel, kind: Int) : super(
        0,
        receiver,
        StoryPlayerViewModel::class.java,
        when (kind) {
            25 -> "onTraverseSourceClick"
            26 -> "trackCreateDraftClick"
            27 -> "trackCreationInspirationAddStoryActionBarShow"
            28 -> "trackRemixActionBarShow"
            29 -> "enterRemixMode"
            else -> "trackFenbeLixPreviewPlayEnd"
        },
        when (kind) {
            25 -> "onTraverseSourceClick()V"
            26 -> "trackCreateDraftClick()V"
            27 -> "trackCreationInspirationAddStoryActionBarShow()V"
            28 -> "trackRemixActionBarShow()V"
            29 -> "enterRemixMode()V"
            else -> "trackFenbeLixPreviewPlayEnd()V"
        },
        0
    ) {
        this.kind = kind
    }

    /**
     * Kind 19 asks storyLoader for more only when the state shows no load in progress and the end
     * not reached, so repeated triggers during a load do nothing.
     */
    private fun loadMoreStoriesIfIdle(): Any {
        val viewModel = receiver as FenbeLixViewModel
        // Reads uiState under stateLock so the check sees one snapshot. The loadMore call itself
        // runs outside the lock.
        val state = synchronized(viewModel.stateLock) {
            viewModel.uiState.value
        }
        if (!state.isLoading && !state.isEnd) {
            viewModel.storyLoader.loadMore()
        }
        return Unit
    }

    /**
     * Every branch returns Unit except kinds 4, 14, 21 and 23, which return whatever the
     * receiver's call returns. Negative kinds and kinds 29 and above fall to the final else
     * branch.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                (receiver as RoleLibraryViewModel2).resetToIdle()
                Unit
            }
            1 -> {
                // Kind 1 raises the exit confirmation only while the state is not locked, so a
                // locked state turns the call into a no-op.
                val viewModel = receiver as RoleLibraryState
                if (!viewModel.isLocked) {
                    viewModel.uiState.update { it.copy(exitConfirmVisible = true) }
                }
                Unit
            }
            2 -> {
                val viewModel = receiver as RoleLibraryState
                if (!viewModel.isLocked) {
                    // Back handling exits on the home page and calls navigateTo with the current
                    // page and true on search or detail. Nothing happens while locked.
                    when (val page = viewModel.uiState.value.page) {
                        RoleLibraryHome -> viewModel.onExit()
                        RoleLibrarySearch, is RoleLibraryDetail -> viewModel.navigateTo(page, true)
                    }
                }
                Unit
            }
            3 -> {
                (receiver as RoleLibraryState).closeSheet()
                Unit
            }
            // Returns the limit itself rather than Unit, so a caller of this kind gets a value
            // back.
            4 -> (receiver as OnThisDayConfig).getCharacterRefLimit()
            5 -> {
                (receiver as RoleLibraryCache).invalidate()
                Unit
            }
            6 -> {
                (receiver as RoleLibraryCache).getCache().refreshMine()
                Unit
            }
            7 -> {
                (receiver as ImageGenUpdate).commit()
                Unit
            }
            8 -> {
                val viewModel = receiver as InterestSelectionViewModel
                // Checks run in a fixed order: missing avatar (when required), then blank
                // nickname, then unknown gender, then invalid nickname characters. Only when all
                // pass is the identity submitted, and each failure shows one toast and stops.
                val identity = viewModel.uiState.value.identity
                val avatarRequired = identity.avatarRequired
                val nickname = identity.nickname
                if (avatarRequired) {
                    val avatar: ImageData? = identity.avatar
                    val path = avatar?.path
                    // A null avatar and a blank path both count as no avatar. When the nickname is
                    // also blank, one combined toast is shown instead of two.
                    if (path == null || path.isBlank()) {
                        if (nickname.isBlank()) {
                            ToastHelper.shortToast(AppContext.getString(R.string.home_boarding_avatar_and_nickname_required))
                            return Unit
                        }
                        ToastHelper.shortToast(AppContext.getString(R.string.home_boarding_avatar_required))
                        return Unit
                    }
                }
                if (nickname.isBlank()) {
                    ToastHelper.shortToast(AppContext.getString(R.string.home_boarding_nickname_required))
                } else if (identity.gender != GenderType.UNKNOWN) {
                    for (c in nickname) {
                        if (!NicknameValidator.isAllowedChar(c)) {
                            ToastHelper.shortToast(AppContext.getString(R.string.home_nickname_invalid_chars))
                            return Unit
                        }
                    }
                    // Submission runs in viewModelScope, so invoke returns before submitIdentity
                    // finishes.
                    viewModel.viewModelScope.launch {
                        viewModel.submitIdentity()
                    }
                } else {
                    ToastHelper.shortToast(AppContext.getString(R.string.home_boarding_gender_required))
                }
                Unit
            }
            9 -> {
                val viewModel = receiver as InterestSelectionViewModel
                // Without partial storage read permission, storage is requested with a kind 15
                // callback, which calls selectUserAvatarInternal on the same view model when
                // PermissionUtil invokes it.
                if (!PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE)) {
                    PermissionUtil.requestStorage(RoleLibraryActionFunction(viewModel, 15))
                } else {
                    viewModel.selectUserAvatarInternal()
                }
                Unit
            }
            10 -> {
                (receiver as InterestSelectionViewModel).confirmIdentity()
                Unit
            }
            11 -> {
                val viewModel = receiver as InterestSelectionViewModel
                // Retry is issued only from the failed state, so taps while loading or after
                // success do nothing.
                if (viewModel.uiState.value.tagsState is TagsLoadFailed) {
                    viewModel.retryLoadTags()
                }
                Unit
            }
            12 -> {
                val viewModel = receiver as InterestSelectionViewModel
                val state = viewModel.uiState
                // Resets the submit state to idle before confirming again, so the retry does not
                // start from the failed state.
                if (state.value.identitySubmitState is IdentitySubmitFailed) {
                    state.update { it.copy(identitySubmitState = IdentitySubmitIdle) }
                    viewModel.confirmIdentity()
                }
                Unit
            }
            13 -> {
                val viewModel = receiver as InterestSelectionViewModel
                // Sorting makes the comparison with the stored pending tag ids independent of
                // order. A selection of [3, 1] matches a pending [1, 3], so the earlier request id
                // is kept.
                val list = viewModel.uiState.value.selectedTagIds.sorted()
                if (list.isNotEmpty()) {
                    val job = viewModel.submitTagsJob
                    // Starts a submit only if no job is active and tags were not already
                    // submitted, so a double tap does not launch two requests.
                    if ((job == null || !job.isActive) && !viewModel.hasSubmittedTags) {
                        // Reuse the stored request id only while it still belongs to the same tag selection.
                        var pendingRequestId = viewModel.draft.pendingRequestId
                        if (pendingRequestId != null) {
                            // A changed selection drops the old id and a fresh UUID replaces it,
                            // while an unchanged selection reuses the id for the repeated submit.
                            if (viewModel.draft.pendingTagIds.sorted() != list) {
                                pendingRequestId = null
                            }
                            if (pendingRequestId == null) {
                                pendingRequestId = UUID.randomUUID().toString()
                            }
                        } else {
                            pendingRequestId = UUID.randomUUID().toString()
                        }
                        // The draft is replaced in memory and saved under draftKey before the
                        // launch, so the tags and request id are stored before the submit begins.
                        val draft: InterestSelectionDraft = viewModel.draft.copy(list, pendingRequestId, list)
                        viewModel.draft = draft
                        viewModel.draftStore.save(viewModel.draftKey, draft)
                        val requestId: String = pendingRequestId
                        // Storing the job lets the isActive check above block a second submit
                        // while this one runs.
                        viewModel.submitTagsJob = viewModel.viewModelScope.launch {
                            viewModel.submitInterestTags(requestId, list)
                        }
                    }
                }
                Unit
            }
            14 -> (receiver as RemoteSwitches).fetch()
            15 -> {
                (receiver as InterestSelectionViewModel).selectUserAvatarInternal()
                Unit
            }
            16 -> {
                val viewModel = receiver as FenbeLixViewModel
                // Dismisses first, then posts PanelDismissedEvent on eventBus so its subscribers
                // are told after the panel state has changed.
                viewModel.dismissPanel()
                viewModel.eventBus.post(PanelDismissedEvent)
                Unit
            }
            17 -> {
                (receiver as FenbeLixViewModel).openRolePicker(false)
                Unit
            }
            18 -> {
                val viewModel = receiver as FenbeLixViewModel
                // Toggles the picker: it reads under stateLock whether the role picker panel is
                // shown, then closes it or opens it with true outside the lock.
                val pickerOpen = synchronized(viewModel.stateLock) {
                    viewModel.uiState.value.panel is RolePickerPanel
                }
                if (pickerOpen) {
                    viewModel.closeRolePicker()
                } else {
                    viewModel.openRolePicker(true)
                }
                Unit
            }
            19 -> loadMoreStoriesIfIdle()
            20 -> {
                (receiver as FenbeLixViewModel).dismissPanel()
                Unit
            }
            21 -> (receiver as LocalSwitches).fetch()
            22 -> {
                (receiver as FenbeLixViewModel).selectFenbeLixDirectly()
                Unit
            }
            23 -> (receiver as PreviewSettings).fetch()
            24 -> {
                (receiver as StoryPlayerViewModel).tracker.trackFenbeLixPreviewPlayEnd()
                Unit
            }
            25 -> {
                val chatHost = (receiver as StoryPlayerViewModel).chatHost
                val source: TraverseSourceInfo? = chatHost.stateStore().currentState().traverseSource
                // No traverse source means nothing happens. A source without a router shows the
                // story-deleted toast, and otherwise the jump runs in chatHost's coroutine scope.
                if (source != null) {
                    val router: JumpInfo? = source.router
                    if (router == null) {
                        ToastHelper.shortToast(AppContext.getString(R.string.home_share_story_deleted))
                    } else {
                        chatHost.coroutineScope().launch {
                            TraverseSourceJump.open(router, source)
                        }
                    }
                }
                Unit
            }
            26 -> {
                (receiver as StoryPlayerViewModel).tracker.trackCreateDraftClick()
                Unit
            }
            27 -> {
                (receiver as StoryPlayerViewModel).tracker.trackCreationInspirationAddStoryActionBarShow("input")
                Unit
            }
            28 -> {
                val tracker = (receiver as StoryPlayerViewModel).tracker
                // The key joins its parts with underscores, so story id s1 gives
                // remix_action_bar_s1_input. action_bar_show is tracked only when markExposed
                // returns true for that key.
                val exposureKey = listOf("remix_action_bar", tracker.storyInfo().storyId, "input").joinToString("_")
                if (tracker.exposureRecorder.markExposed(exposureKey)) {
                    val params = tracker.buildGlobalChatTrackingParams("input")
                    Analytics.track("action_bar_show", params + mapOf("action_bar_type" to "remix"))
                }
                Unit
            }
            else -> {
                // Covers kind 29 and any unlisted kind. It tracks the remix click, collapses the
                // input panel with startRemixInput as its callback, then hides the keyboard and
                // marks the remix guide as entered.
                val viewModel = receiver as StoryPlayerViewModel
                val tracker = viewModel.chatSession.tracker
                val params = tracker.buildGlobalChatTrackingParams("input")
                Analytics.track("action_bar_click", params + mapOf("action_bar_type" to "remix"))
                viewModel.inputPanel.collapse { viewModel.startRemixInput() }
                viewModel.hideKeyboard()
                RemixGuide.markEntered()
                Unit
            }
        }
    }
}
