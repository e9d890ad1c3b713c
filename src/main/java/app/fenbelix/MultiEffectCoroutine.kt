/*
 * Runs thirty small effect bodies behind one suspend-lambda class, chosen by the integer selector,
 * which also decides how subject and captured are cast. A caller builds an instance that holds the
 * values a body needs. Each invoke passes through create to build a fresh instance with the same
 * selector, then runs invokeSuspend on that copy once. For selectors 6, 8, 17, 21 and 22, create
 * takes the subject from the invoke argument instead of from the instance. The bodies update
 * Compose state or view-model fields (several through compare-and-set retry loops), send analytics
 * events, or create and release MediaPlayer objects, and none of them suspends.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.fenbelix

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import app.rive.ViewModelInstance
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import com.callelor.moment.home.HomeRawIds
import com.callelor.moment.home.HomeStrings
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.math.abs
import app.model2.ItemInfo
import app.model2.PageData
import app.model2.StoryFeedCardItem
import app.model2.StoryFeedItem
import animation.AnalyticsEvent
import animation.CreatorIntroStore
import animation.FenbeLixIntroTracker
import animation.IntroMode
import animation.IntroTrackingContext
import app.story.SaveState
import app.story.StateCollectorJob
import app.story.StateLoadCollector
import app.story.StoryFeedCardViewModel
import app.story.storyFeedCardLambda50
import traverse.PanelKind
import traverse.TraverseEventReporter
import traverse.TraverseSessionState
import feed.widget.tapGuideContentLambda1
import app.fenbelix.remix.FenbeLixRemixEditorState
import app.fenbelix.remix.RemixStateHolder
import app.content.type.ContentEntryParams
import app.content.type.TemplateEntryParams
import app.navigation2.AppNavigator
import app.navigation2.InterestSelectionKey
import app.navigation2.BraroTiaKey
import app.onboarding.BraroTiaViewModel
import app.brarotia.BraroTiaUiState
import app.brarotia.OnboardStep
import app.brarotia.TransitTextConfig
import app.util2.StringResources
import analytics.AppLogEventBuilder
import applog.buildEvent
import meme.creator.MemeCreatorViewModel
import app.prompt.PromptUtils
import app.notification3.NotificationCenterViewModel
import app.notification3.NotificationUiState
import app.notification3.notificationCenterScreenLambda0
import settings.account.UserSettingsViewModel
import account.delete.AccountDeleteState
import account.delete.LoginViewModel
import account.delete.accountDeleteScreenLambda1
import app.feed.SearchViewModel
import app.feedback.FeedbackViewModel
import app.account.AccountHelper
import app.toast.ToastUtils2
import app.callerix.CalleRixViewModel
import brarotia.stage.stickerStageLayoutLambda6
import brarotia.stage.stickerStageLayoutLambda9
import brarotia.stage.stickerStageLayoutLambda10
import brarotia.stage.textEditExpandedCardAxmokPgLambda11
import brarotia.stage.textEditExpandedCardAxmokPgLambda12

/**
 * Shared coroutine body for several effects; [selector] picks which body runs,
 * [subject] and [captured] hold the values that body works on.
 */
class MultiEffectCoroutine(
    var subject: Any?,
    val captured: Any?,
    completion: Continuation<Any?>?,
    val selector: Int,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Leaves subject null. create uses this constructor for selectors whose subject comes from the
     * invoke argument, then sets that subject with also.
     */
    constructor(
        captured: Any?,
        completion: Continuation<Any?>?,
        selector: Int,
    ) : this(null, captured, completion, selector)

    /**
     * Builds a new instance with this selector and casts subject and captured to the types that
     * selector's body expects, so a value of the wrong type fails here with ClassCastException.
     * Nullable casts let null pass through. Selectors 6, 8, 17, 21 and 22 ignore this.subject and
     * take value instead, so one instance can serve many arguments. Any selector outside 0–28
     * falls to else and is rebuilt as selector 29.
     */
    override fun create(
        value: Any?,
        completion: Continuation<*>,
    ): Continuation<Unit> =
        when (selector) {
            0 -> MultiEffectCoroutine(this.subject as FenbeLixWebViewStore?, this.captured as MutableState<Boolean>?, completion as Continuation<Any?>, 0)
            1 -> MultiEffectCoroutine(this.subject as ItemInfo?, this.captured as MutableState<Boolean>?, completion as Continuation<Any?>, 1)
            2 -> MultiEffectCoroutine(this.subject as PagerState?, this.captured as PageData?, completion as Continuation<Any?>, 2)
            3 -> MultiEffectCoroutine(this.subject as PagerState?, this.captured as MutableIntState?, completion as Continuation<Any?>, 3)
            4 -> MultiEffectCoroutine(this.subject as RemixStateHolder?, this.captured as FenbeLixRemixEditorState?, completion as Continuation<Any?>, 4)
            5 -> MultiEffectCoroutine(this.subject as StoryFeedItem?, this.captured as MutableFloatState?, completion as Continuation<Any?>, 5)
            // The invoke argument becomes the subject, and the body later casts it to the
            // CoroutineScope that launches the two collectors.
            6 -> MultiEffectCoroutine(this.captured as MutableState<Any?>?, completion as Continuation<Any?>, 6).also { it.subject = value }
            7 -> MultiEffectCoroutine(this.subject as TraverseSessionState?, this.captured as StoryFeedCardViewModel?, completion as Continuation<Any?>, 7)
            // The invoke argument becomes the save state that the body reads. A null value steers
            // the body to the COMPLETING, IDLE or unchanged paths.
            8 -> MultiEffectCoroutine(this.captured as StoryFeedCardViewModel?, completion as Continuation<Any?>, 8).also { it.subject = value }
            9 -> MultiEffectCoroutine(this.subject as ViewModelInstance?, this.captured as MutableState<Boolean>?, completion as Continuation<Any?>, 9)
            10 -> MultiEffectCoroutine(this.subject as ContentEntryParams?, this.captured as IntroTrackingContext?, completion as Continuation<Any?>, 10)
            11 -> MultiEffectCoroutine(this.subject as BraroTiaViewModel?, this.captured as BraroTiaKey?, completion as Continuation<Any?>, 11)
            12 -> MultiEffectCoroutine(this.subject as OnboardStepType?, this.captured as String?, completion as Continuation<Any?>, 12)
            13 -> MultiEffectCoroutine(this.subject as Context?, this.captured as Int?, completion as Continuation<Any?>, 13)
            14 -> MultiEffectCoroutine(this.subject as MutableFloatState?, this.captured as MutableFloatState?, completion as Continuation<Any?>, 14)
            15 -> MultiEffectCoroutine(this.subject as BraroTiaUiState?, this.captured as MutableState<TextFieldValue>?, completion as Continuation<Any?>, 15)
            16 -> MultiEffectCoroutine(this.subject as Function1<AppNavigator, Unit>?, this.captured as AppNavigator?, completion as Continuation<Any?>, 16)
            // The body only tests the type of this invoke argument, against BraroTiaKey and
            // InterestSelectionKey.
            17 -> MultiEffectCoroutine(this.captured as HomeMainViewModel?, completion as Continuation<Any?>, 17).also { it.subject = value }
            18 -> MultiEffectCoroutine(this.subject as HomeMainViewModel?, this.captured as String?, completion as Continuation<Any?>, 18)
            19 -> MultiEffectCoroutine(this.subject as MemeCreatorViewModel?, this.captured as TemplateEntryParams?, completion as Continuation<Any?>, 19)
            20 -> MultiEffectCoroutine(this.subject as NotificationCenterViewModel?, this.captured as State<NotificationUiState>?, completion as Continuation<Any?>, 20)
            // The argument is stored as subject, but this selector's body reads only the captured
            // player.
            21 -> MultiEffectCoroutine(this.captured as MediaPlayer?, completion as Continuation<Any?>, 21).also { it.subject = value }
            // As with selector 21, the stored argument is unused, and the body reads only the
            // captured Context.
            22 -> MultiEffectCoroutine(this.captured as Context?, completion as Continuation<Any?>, 22).also { it.subject = value }
            23 -> MultiEffectCoroutine(this.subject as CalleRixViewModel?, this.captured as String?, completion as Continuation<Any?>, 23)
            24 -> MultiEffectCoroutine(this.subject as SearchViewModel?, this.captured as Function1<Any?, Unit>?, completion as Continuation<Any?>, 24)
            25 -> MultiEffectCoroutine(this.subject as SearchViewModel?, this.captured as String?, completion as Continuation<Any?>, 25)
            26 -> MultiEffectCoroutine(this.subject as UserSettingsViewModel?, this.captured as Function0<Unit>?, completion as Continuation<Any?>, 26)
            27 -> MultiEffectCoroutine(this.subject as LoginViewModel?, this.captured as Function2<Any?, Any?, Any?>?, completion as Continuation<Any?>, 27)
            28 -> MultiEffectCoroutine(this.subject as State<AccountDeleteState>?, this.captured as LoginViewModel?, completion as Continuation<Any?>, 28)
            else -> MultiEffectCoroutine(this.subject as Function1<Any?, Unit>?, this.captured as FeedbackViewModel?, completion as Continuation<Any?>, 29)
        } as Continuation<Unit>

    /**
     * Never runs a body on this instance. Each call creates a new copy through create and starts
     * it with a successful Unit result, so this instance's fields stay as they were and repeated
     * calls share no coroutine state. continuation must be a Continuation or the cast throws. No
     * body suspends, so the value returned is the body's own result: Unit, a MediaPlayer, or null.
     */
    override fun invoke(
        value: Any?,
        continuation: Any?,
    ): Any? {
        val completion = continuation as Continuation<*>
        // Every branch does the same thing; the split only mirrors the selector branches in
        // create.
        return when (selector) {
            0 -> create(value, completion) as MultiEffectCoroutine
            1 -> create(value, completion) as MultiEffectCoroutine
            2 -> create(value, completion) as MultiEffectCoroutine
            3 -> create(value, completion) as MultiEffectCoroutine
            4 -> create(value, completion) as MultiEffectCoroutine
            5 -> create(value, completion) as MultiEffectCoroutine
            6 -> create(value, completion) as MultiEffectCoroutine
            7 -> create(value, completion) as MultiEffectCoroutine
            8 -> create(value, completion) as MultiEffectCoroutine
            9 -> create(value, completion) as MultiEffectCoroutine
            10 -> create(value, completion) as MultiEffectCoroutine
            11 -> create(value, completion) as MultiEffectCoroutine
            12 -> create(value, completion) as MultiEffectCoroutine
            13 -> create(value, completion) as MultiEffectCoroutine
            14 -> create(value, completion) as MultiEffectCoroutine
            15 -> create(value, completion) as MultiEffectCoroutine
            16 -> create(value, completion) as MultiEffectCoroutine
            17 -> create(value, completion) as MultiEffectCoroutine
            18 -> create(value, completion) as MultiEffectCoroutine
            19 -> create(value, completion) as MultiEffectCoroutine
            20 -> create(value, completion) as MultiEffectCoroutine
            21 -> create(value, completion) as MultiEffectCoroutine
            22 -> create(value, completion) as MultiEffectCoroutine
            23 -> create(value, completion) as MultiEffectCoroutine
            24 -> create(value, completion) as MultiEffectCoroutine
            25 -> create(value, completion) as MultiEffectCoroutine
            26 -> create(value, completion) as MultiEffectCoroutine
            27 -> create(value, completion) as MultiEffectCoroutine
            28 -> create(value, completion) as MultiEffectCoroutine
            else -> create(value, completion) as MultiEffectCoroutine
        }.invokeSuspend(Result.success(Unit))
    }

    /**
     * Never reads result. The selector's branch decides both the work and the return value. That
     * value is Unit everywhere except selectors 13 and 22, which return a MediaPlayer or null.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (selector) {
            0 -> {
                // A null store skips all work, and the captured flag is not read.
                val store = this.subject as FenbeLixWebViewStore?
                if (store != null) {
                    val enabled = isFenbeLixWebViewLambda25(captured as MutableState<Boolean>)
                    val recorder = store.webViewRecorder
                    // Holding the recorder's lock makes the check, the write and the start or
                    // cancel one step, so two threads cannot both see the old flag and both act on
                    // it.
                    synchronized(recorder) {
                        // Only a change of the flag triggers work. Setting the same value again
                        // neither restarts nor cancels startup.
                        if (recorder.trackingEnabled != enabled) {
                            recorder.trackingEnabled = enabled
                            if (enabled) {
                                recorder.checkStartupCompletion()
                            } else {
                                recorder.cancelStartup()
                            }
                        }
                        Unit
                    }
                }
                Unit
            }
            1 -> {
                val isEditing = captured as MutableState<Boolean>
                // subject must be non-null; the non-null cast throws before the helper runs.
                singleFeedItemPlayerLambda10(isEditing, this.subject as ItemInfo)
                Unit
            }
            2 -> {
                // Resets progress on pages more than one step from the pager's current page.
                // Neighbouring pages keep their playback position.
                val targetIndex = (this.subject as PagerState).currentPage
                val pageData = captured as PageData
                // If the pager index is past the list, nothing is reset. For example, page 5 with
                // 5 items leaves every item alone, and so does an empty list.
                if (targetIndex >= pageData.feedItems.size) {
                    Unit
                } else {
                    // Example: with current page 4 and 8 items, indices 3, 4 and 5 are kept, while
                    // 0–2 and 6–7 get progress 0 and music position 0.
                    for (index in pageData.feedItems.indices) {
                        // Only pages more than one step away from the current one are reset.
                        if (abs(index - targetIndex) <= 1) {
                            continue
                        }
                        // The safe cast and ?. skip items that are not StoryFeedCardItem or that
                        // have no storyFeedItem. The music position is reset only when musicParam
                        // is present.
                        val item = pageData.feedItems[index] as? StoryFeedCardItem
                        item?.storyFeedItem?.apply {
                            progress = 0f
                            musicParam?.position = 0f
                        }
                    }
                    Unit
                }
            }
            3 -> {
                val currentPage = captured as MutableIntState
                val pagerState = this.subject as PagerState
                // Compares the value the first helper derives from the int state with the pager's
                // current page. The second helper is called with the pager's page only when the
                // two differ, so equal values cause no write.
                if (verticalStoryPlayerLambda12(currentPage) != pagerState.currentPage) {
                    verticalStoryPlayerLambda13(currentPage, pagerState.currentPage)
                }
                Unit
            }
            4 -> {
                val holder = this.subject as RemixStateHolder
                val localProjectId = (captured as FenbeLixRemixEditorState).localProjectId
                // Reports at most once per holder. isTraversing is checked and set before
                // reporting, and only when the editor shown in the UI state has the captured
                // localProjectId. A second run, or an editor for another project, sends nothing.
                if (!holder.isTraversing && holder.uiState.value.editor?.localProjectId == localProjectId) {
                    holder.isTraversing = true
                    // Without a current tracking context, the flag is still set but no event is
                    // reported.
                    holder.currentContext?.let { context ->
                        holder.tracker.reportWithContext(
                            event = "traverse_panel_show",
                            tc = context,
                            extra = mapOf("entry_source" to context.entrySource.value),
                        )
                    }
                }
                Unit
            }
            5 -> {
                // Passes the item's progress, as read at this moment, to the helper together with
                // the captured float state.
                storyFeedCardLambda50(captured as MutableFloatState, (this.subject as StoryFeedItem).progress)
                Unit
            }
            6 -> {
                // subject is the invoke argument set in create. Both collectors are launched into
                // this scope with the same updater, so they run side by side as children of the
                // scope.
                val scope = this.subject as CoroutineScope
                val updater = captured as MutableState<Any?>
                scope.launch(block = StateCollectorJob(updater, null) as suspend CoroutineScope.() -> Unit)
                scope.launch(block = StateLoadCollector(updater, null) as suspend CoroutineScope.() -> Unit)
                Unit
            }
            7 -> {
                val session = this.subject as TraverseSessionState
                // Skips the whole effect when the role picker was opened from the end card. It
                // also skips when there is no feed session, or when the panel show was already
                // tracked.
                if (session.rolePicker?.launchOrigin != PanelKind.EndCard) {
                    val viewModel = captured as StoryFeedCardViewModel
                    val viewModelMutableState = viewModel.mutableUiState
                    val uiState = viewModelMutableState.value
                    val feedSession = uiState.redesignedTraverseSession
                    if (feedSession != null && !feedSession.isPanelShowTracked) {
                        val trackingContext = feedSession.trackingContext
                        // A blank playId suppresses the analytics event, but the loop below still
                        // marks the panel as visible.
                        if (trackingContext.playId.isNotBlank()) {
                            val event = AppLogEventBuilder.create("traverse_panel_show")
                            event.putAll(TraverseEventReporter.traverseContextParams(trackingContext))
                            event.putString("entry_source", trackingContext.panelEntrySource.value)
                            event.send()
                        }
                        // Re-reads the state and recomputes it until compareAndSet succeeds, so an
                        // update made in between is not overwritten. onPanelVisible receives both
                        // the session read before the loop and the current one. If the current
                        // session has become null, the state is written back unchanged.
                        do {
                            val currentState = viewModelMutableState.value
                            val nextState = currentState.redesignedTraverseSession
                                ?.let { current -> currentState.copy(redesignedTraverseSession = StoryFeedCardViewModel.onPanelVisible(feedSession, current)) }
                                ?: currentState
                        } while (!viewModelMutableState.compareAndSet(currentState, nextState))
                    }
                }
                Unit
            }
            8 -> {
                // This SaveState comes from imagecompose and is nullable. It is a different type
                // from the app.story SaveState values written below.
                val saveState = this.subject as imagecompose.SaveState?
                val viewModel = captured as StoryFeedCardViewModel
                val viewModelMutableState = viewModel.mutableUiState
                // Picks the status in priority order. A non-null save state gives SAVING with its
                // start time. Otherwise a completing local save gives COMPLETING, even over
                // SAVING. Otherwise any status but SAVING becomes IDLE, and SAVING is kept.
                // Example: a null subject, localVideoSaveCompleting false and status SAVING leave
                // the state unchanged.
                do {
                    val currentState = viewModelMutableState.value
                    val nextState =
                        if (saveState != null) {
                            currentState.copy(
                                saveState = SaveState.SAVING,
                                videoSaveStartedAtMs = saveState.startedAtMs,
                            )
                        } else if (viewModel.localVideoSaveCompleting) {
                            currentState.copy(saveState = SaveState.COMPLETING, videoSaveStartedAtMs = 0L)
                        } else if (currentState.saveState != SaveState.SAVING) {
                            currentState.copy(saveState = SaveState.IDLE, videoSaveStartedAtMs = 0L)
                        } else {
                            currentState
                        }
                } while (!viewModelMutableState.compareAndSet(currentState, nextState))
                Unit
            }
            9 -> {
                val viewModelInstance = this.subject as ViewModelInstance
                // Maps the captured boolean, read through the helper, to 1f or 0f for the named
                // number input.
                viewModelInstance.setNumber("Numberdiraction", if (tapGuideContentLambda1(captured as MutableState<Boolean>)) 1f else 0f)
                Unit
            }
            10 -> {
                val params = this.subject as ContentEntryParams
                // Only CREATOR_START marks the creator intro as seen. Every mode still sends the
                // SHOW event with the captured tracking context.
                if (params.mode == IntroMode.CREATOR_START) {
                    CreatorIntroStore.markCreatorIntroSeen()
                }
                FenbeLixIntroTracker.track(params.mode, AnalyticsEvent.SHOW, captured as IntroTrackingContext)
                Unit
            }
            11 -> {
                val viewModel = this.subject as BraroTiaViewModel
                // Missing or blank welcome text is stored as null, so the fallback string resource
                // is used below.
                viewModel.welcomeOverride = (captured as BraroTiaKey).welcomeText?.takeIf { it.isNotBlank() }
                val uiState = viewModel.uiState
                // The config is rebuilt on each retry. Adding the pair replaces only the WELCOME
                // entry of the map and keeps the other steps' configs.
                do {
                    val currentState = uiState.value
                    val transitConfig = viewModel.welcomeOverride?.let { TransitTextConfig(text = it) }
                        ?: TransitTextConfig(text = StringResources.getString(HomeStrings.home_boarding_transit_welcome))
                    val nextState =
                        currentState.copy(
                            transitTextConfigs = currentState.transitTextConfigs + (OnboardStep.WELCOME to transitConfig),
                        )
                } while (!uiState.compareAndSet(currentState, nextState))
                Unit
            }
            12 -> {
                val step = this.subject as OnboardStepType
                val entrySource = captured as String
                // Sends one popup_show event for the quit confirmation, carrying the step's value
                // and the captured entry source. No state changes.
                val event = AppLogEventBuilder.buildEvent("popup_show", "current_page", "login_onboarding")
                event.putString("popup_type", "onboarding_quit_confirm")
                event.putString("step", step.value)
                event.putString("onboarding_entry_source", entrySource)
                event.send()
                Unit
            }
            // Creates a player for the captured raw resource id with the subject Context.
            // MediaPlayer.create returns null when creation fails, and that null is returned as
            // is.
            13 -> MediaPlayer.create(this.subject as Context, captured as Int)
            14 -> {
                val startRotation = this.subject as MutableFloatState
                // Clamps the value the first helper reads to the range from 0 up to the bound read
                // from the captured state, then writes it back. For example, 1.4 with a bound of
                // 1.0 becomes 1.0, and -0.2 becomes 0. coerceIn throws if the bound is below 0.
                stickerStageLayoutLambda10(startRotation, stickerStageLayoutLambda9(startRotation).coerceIn(0f, stickerStageLayoutLambda6(captured as MutableFloatState)))
                Unit
            }
            15 -> {
                val introText = captured as MutableState<TextFieldValue>
                val state = this.subject as BraroTiaUiState
                // Replaces the field only when its text differs from the UI state, and puts the
                // cursor at the end: "abc" gives TextRange(3). Equal text keeps the current
                // selection.
                if (textEditExpandedCardAxmokPgLambda11(introText).text != state.introText) {
                    textEditExpandedCardAxmokPgLambda12(introText, TextFieldValue(state.introText, TextRange(state.introText.length)))
                }
                Unit
            }
            16 -> {
                val onNavigate = this.subject as Function1<AppNavigator, Unit>?
                onNavigate?.invoke(captured as AppNavigator)
                Unit
            }
            17 -> {
                // Only for these two key types is the pending push message cleared; any other
                // subject leaves it alone.
                if (this.subject is BraroTiaKey || this.subject is InterestSelectionKey) {
                    val viewModel = captured as HomeMainViewModel
                    val pendingMut = viewModel.pendingPushMessageMutable
                    // Retries until compareAndSet swaps whatever value it last read for null.
                    do {
                        val cur = pendingMut.value
                    } while (!pendingMut.compareAndSet(cur, null))
                }
                Unit
            }
            // Casts both values as non-null and hands the captured string to
            // completeProjectGeneration on the subject view model.
            18 -> {
                (this.subject as HomeMainViewModel).completeProjectGeneration(captured as String)
                Unit
            }
            19 -> {
                val viewModel = this.subject as MemeCreatorViewModel
                val params = captured as TemplateEntryParams
                // Runs only the first time. Once creatorParams is set, later runs leave the params
                // and the UI state untouched, even when the params differ.
                if (viewModel.creatorParams == null) {
                    viewModel.creatorParams = params
                    val mutableUiState = viewModel.mutableUiState
                    do {
                        val currentState = mutableUiState.value
                        // Writes the template, the prompt text derived from it and an image limit
                        // of 9 together, retrying if the state changed between read and write.
                        val nextState =
                            currentState.copy(
                                template = params.template,
                                promptText = PromptUtils.prompt(params.template),
                                imageMaxCount = 9,
                            )
                    } while (!mutableUiState.compareAndSet(currentState, nextState))
                }
                Unit
            }
            20 -> {
                val viewModel = this.subject as NotificationCenterViewModel
                // Shows the toast read through the captured state, if there is one. toastMessage
                // in the view model's state is then cleared whether or not a toast was shown.
                val toast = notificationCenterScreenLambda0(captured as State<NotificationUiState>).toastMessage
                if (toast != null) {
                    ToastUtils2.shortToast(toast)
                }
                val state = viewModel.uiState
                do {
                    val currentState = state.value
                    val nextState = currentState.copy(toastMessage = null)
                } while (!state.compareAndSet(currentState, nextState))
                Unit
            }
            21 -> {
                // Detaches the completion listener, stops the player if it is playing, and
                // releases it. runCatching discards any exception, and a null player does nothing.
                val targetRotation = captured as MediaPlayer?
                runCatching {
                    targetRotation?.setOnCompletionListener(null)
                    if (targetRotation?.isPlaying == true) {
                        targetRotation.stop()
                    }
                    targetRotation?.release()
                }
                Unit
            }
            // Creates the welcome sound player from the captured Context. Any exception thrown
            // during creation is turned into a null result.
            22 -> runCatching { MediaPlayer.create(captured as Context, HomeRawIds.home_raw_onboard_welcome) }.getOrNull()
            23 -> {
                // Writes the captured album image URL into the UI state, retrying until no other
                // update lands between the read and the write.
                val viewModel = this.subject as CalleRixViewModel
                val albumImageUrl = captured as String
                val uiStateFlow = viewModel.uiState
                do {
                    val currentState = uiStateFlow.value
                } while (!uiStateFlow.compareAndSet(currentState, currentState.copy(albumImageUrl = albumImageUrl)))
                Unit
            }
            24 -> {
                val viewModel = this.subject as SearchViewModel
                val requestLogin = captured as Function1<Any?, Unit>
                // Replaces the login requester on every run. The owner id and content handler are
                // set only once, guarded by isAccountListenerAdded. A blank current user id is
                // passed on as null.
                viewModel.loginRequester = requestLogin
                if (!viewModel.isAccountListenerAdded) {
                    viewModel.isAccountListenerAdded = true
                    viewModel.roleSearcher.setOwnerId(AccountHelper.currentUserId().ifBlank { null })
                    AccountHelper.saveContentHandler(viewModel.contentHandler)
                }
                Unit
            }
            25 -> {
                val viewModel = this.subject as SearchViewModel
                // Sets the captured owner id and resets the role searcher before the search is
                // reset with the current query. The current tab is refreshed only when input is
                // not locked.
                viewModel.roleSearcher.setOwnerId(captured as String)
                viewModel.roleSearcher.reset()
                viewModel.resetSearch(viewModel.query)
                if (!viewModel.isInputLocked) {
                    viewModel.refreshCurrentTab()
                }
                Unit
            }
            26 -> {
                val viewModel = this.subject as UserSettingsViewModel
                // Overwrites any callback set by an earlier run.
                viewModel.callback = captured as Function0<Unit>
                Unit
            }
            27 -> {
                val viewModel = this.subject as LoginViewModel
                // Overwrites any callback set by an earlier run. The cast accepts any two-argument
                // function.
                viewModel.callback = captured as Function2<Any?, Any?, Any?>
                Unit
            }
            28 -> {
                // An error read through the helper from the subject state is shown as a toast and
                // then cleared in the captured view model's state. Without an error nothing
                // happens.
                val error = accountDeleteScreenLambda1(this.subject as State<AccountDeleteState>).error
                if (error != null) {
                    val viewModel = captured as LoginViewModel
                    ToastUtils2.shortToast(error)
                    val uiStateFlow = viewModel.uiStateFlow
                    do {
                        val currentState = uiStateFlow.value
                        val nextState = currentState.copy(error = null)
                    } while (!uiStateFlow.compareAndSet(currentState, nextState))
                }
                Unit
            }
            else -> {
                // Reached for selector 29 and for any selector outside 0–28. A null launcher
                // leaves the view model's existing launcher in place.
                val feedbackLauncher = this.subject as Function1<Any?, Unit>?
                if (feedbackLauncher != null) {
                    val viewModel = captured as FeedbackViewModel
                    viewModel.feedbackLauncher = feedbackLauncher
                }
                Unit
            }
        }
}
