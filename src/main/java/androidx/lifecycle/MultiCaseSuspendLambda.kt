/*
 * Packs many small coroutine bodies into one SuspendLambda subclass, choosing the body by
 * caseIndex and feeding it two captured values, firstArg and secondArg. A caller builds an
 * instance with a case number and its values. invoke, or the coroutine machinery, calls create to
 * get a fresh instance, then invokeSuspend runs the matching when branch. invokeSuspend is an
 * ordinary function, so no branch suspends: each finishes at once and returns Unit or a computed
 * value. The branches drive lifecycle observers, Compose state, view models updated through
 * compareAndSet loops, result callbacks, system bar styling and media store access.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.lifecycle

import app.account.AccountHelper
import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import camera.CameraSaveHandler
import app.globalchat.GlobalZenroBexUiState
import chatui.UpliftPageCardActionsImpl
import com.callelor.moment.common.R
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.wss.QuateVikGenCompleteResponse
import com.callelor.moment.common.bean.wss.QuateVikGenErrorResponse
import com.callelor.moment.common.bean.wss.QuateVikImageUpdateResponse
import com.callelor.moment.common.bean.wss.QuateVikInQueueResponse
import com.callelor.moment.common.bean.wss.QuateVikNameGeneratedResponse
import com.callelor.moment.common.bean.wss.QuateVikSafetyBlockedResponse
import com.callelor.moment.home.page.draft.DraftLoadMode
import com.callelor.moment.home.page.draft.DraftSaveAction
import com.callelor.moment.home.page.draft.DraftUiState
import com.callelor.moment.home.page.draft.DraftViewModel
import com.callelor.moment.home.page.login.LoginScreenKt
import com.callelor.moment.home.page.login.LoginViewModel
import com.callelor.moment.home.page.onboarding.interest.InterestSelectionDraft
import com.callelor.moment.home.page.onboarding.interest.InterestSelectionViewModel
import com.callelor.moment.home.page.onboarding.interest.OnboardingStep
import customstyle.CustomStyleViewModelHolder
import app.result.ResultCallback
import app.gallery.AlbumFolder
import app.gallery.AlbumLoadState
import lmor.ZenroBexMode
import lmor.GlobalZenroBexViewModel
import app.zendario.keys.InputMethod
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runInterruptibleInExpectedContext
import lifecyclestate.TargetStateHolder
import lacp.AppLogger
import app.image.MediaStoreUtils
import app.content.type.EntranceInitParam
import onboarding.OnboardingOptions
import recordui.AudioRecordingKt
import relay.CallbackRelay
import relay.RelayCallback
import app.util2.StringResources
import settings.VoiceSettings
import storage.JsonConverter
import kqus.MmkvHelper
import strings.StringConcat
import systembar.NavigationBarContent
import app.compose2.NavigationBarUtils
import systembar.StatusBarContent
import app.compose2.StatusBarUtils
import app.theme.ScreenThemeConfig
import app.toast.ToastUtils
import uplift.UpliftPageCardActions
import app.gesture.UpliftPageCardViewKt
import valnetro.CloneVoiceViewModel

/**
 * Arity 2 tells SuspendLambda that invoke takes one real argument plus the continuation; caseIndex
 * is fixed per instance and picks the branch, and firstArg is var only so create can receive a
 * replacement through the primary constructor path.
 */
class MultiCaseSuspendLambda(
    @JvmField var firstArg: Any?,
    @JvmField val secondArg: Any?,
    completion: Continuation<Any?>?,
    @JvmField val caseIndex: Int
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Leaves firstArg null, for cases whose first value arrives later as the invoke argument (0,
     * 13 and 14) or that never read it.
     */
    constructor(secondArg: Any?, completion: Continuation<Any?>?, caseIndex: Int) :
        this(null, secondArg, completion, caseIndex)

    /**
     * Swaps the order so the data lands in firstArg and the callback in secondArg, and pins
     * caseIndex to 10, the success-delivery branch.
     */
    constructor(callback: ResultCallback, data: Any?, completion: Continuation<Any?>?) :
        this(data, callback, completion, 10)

    /**
     * Every start gets a new instance with the same secondArg and caseIndex, so one template
     * object can be launched many times without the runs sharing a firstArg.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // cases 0, 13 and 14 take the invoke argument as their first value
        val f = if (caseIndex == 0 || caseIndex == 13 || caseIndex == 14) value else firstArg
        return MultiCaseSuspendLambda(f, secondArg, completion as Continuation<Any?>, caseIndex)
    }
    /**
     * Builds the fresh instance for p1 and runs it straight away with a Unit success result; the
     * value of the chosen branch becomes the return value.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as MultiCaseSuspendLambda).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Rethrows any failure passed in on resumption before a branch runs.
        result.getOrThrow()
        // Any caseIndex outside 0 to 28, negatives included, falls through to the else branch.
        when (caseIndex) {
            0 -> { // scope=firstArg, lifecycle scope=secondArg: observe the lifecycle or cancel the scope
                val scope = firstArg as CoroutineScope
                val holder = secondArg as LifecycleCoroutineScopeImpl
                val owner = holder.lifecycle
                // Lifecycle.State is ordered DESTROYED < INITIALIZED < CREATED < STARTED <
                // RESUMED, so only a DESTROYED lifecycle takes the cancel path; any other state
                // registers the holder as an observer.
                if (owner.currentState.compareTo(Lifecycle.State.INITIALIZED) >= 0) {
                    owner.addObserver(holder)
                } else {
                    scope.coroutineContext.cancel()
                }
                return Unit
            }
            1 -> { // holder=firstArg, target state=secondArg
                // Records the desired state before applyTargetState so that the apply step reads
                // the new target.
                val vm = firstArg as TargetStateHolder
                vm.targetState = secondArg as Lifecycle.State
                vm.applyTargetState()
                return Unit
            }
            2 -> { // list=firstArg, target list=secondArg; every element must be null
                for (v in (firstArg as List<*>)) {
                    // A null is added at most once however many null elements arrive, because of
                    // the contains check; the first non-null element stops the loop with
                    // ClassCastException.
                    if (v == null) { if (!(secondArg as SnapshotStateList<Any?>).contains(null)) secondArg.add(null) } else { throw ClassCastException() }
                }
                return Unit
            }
            3 -> { // fr=firstArg, ctl=secondArg
                (firstArg as FocusRequester).requestFocus()
                // A null keyboard controller still lets the focus request happen and only skips
                // showing the keyboard.
                val ctl = secondArg as SoftwareKeyboardController?
                ctl?.show()
                return Unit
            }
            4 -> { // vm=firstArg, navigationToGlobalZenroBex=secondArg; resets the drafts when the user changed
                val vm = firstArg as DraftViewModel
                vm.navigationToGlobalZenroBex = secondArg as Function1<*, *>
                // Compares the logged-in user id with the one the drafts were loaded for, choosing
                // one of three reload paths.
                val curUid = AccountHelper.currentUserId()
                if (vm.currentUserId != curUid) {
                    // Cancels and clears both jobs before resetting, so an in-flight load for the
                    // old user cannot write into the fresh state; e.g. stored "a" and current "b"
                    // cancels, resets to page 1 and cold-loads for "b".
                    vm.loadJob?.cancel(); vm.loadJob = null; vm.refreshJob?.cancel(); vm.refreshJob = null
                    // Retries until the swap to a default DraftUiState wins against concurrent
                    // writers.
                    while (true) { val o = vm.uiState.value; if (vm.uiState.compareAndSet(o, DraftUiState())) break }
                    vm.page = 1; vm.currentUserId = curUid; vm.load(DraftLoadMode.COLD)
                } else if (vm.uiState.value.pendingAction is DraftSaveAction) {
                    vm.load(DraftLoadMode.COLD)
                } else {
                    vm.refresh(vm.refreshTarget)
                }
                return Unit
            }
            5 -> { // onLoginSuccess=firstArg, state=secondArg
                val state = secondArg as State<*>
                // The state is read again for the argument, so the callback gets the decision held
                // at call time, and nothing happens while loginSuccess is false.
                if (LoginScreenKt.`LoginScreen$lambda$4`(state).loginSuccess) {
                    (firstArg as Function1<Any?, Unit>).invoke(
                        LoginScreenKt.`LoginScreen$lambda$4`(state).postLoginOnboardingDecision
                    )
                }
                return Unit
            }
            6 -> { // state=firstArg, vm=secondArg; shows the error once, then clears it
                val message = LoginScreenKt.`LoginScreen$lambda$4`(firstArg as State<*>).error
                if (message != null) {
                    val msgVm = secondArg as LoginViewModel
                    // The toast is shown before the error is cleared; once the loop below nulls
                    // the error, a later run on the same state finds null and shows nothing.
                    ToastUtils.shortToast(message)
                    // compareAndSet retries so that only the error field is cleared while any
                    // other field changed concurrently is kept.
                    while (true) {
                        val o = msgVm.uiState.value
                        if (msgVm.uiState.compareAndSet(o, o.copy(error = null))) break
                    }
                }
                return Unit
            }
            7 -> { // ivm=firstArg, cmd=secondArg; restores the saved selection of a newly resolved user
                val ivm = firstArg as InterestSelectionViewModel
                val cmd = secondArg as OnboardingOptions
                val identityStepEnabled = cmd.identityStepEnabled
                // The provider result is cast to String, and only a non-blank id that differs from
                // loadedUserId triggers a restore; repeated runs for the same user are no-ops.
                val resolvedUid = ivm.userIdProvider.invoke() as String
                if (resolvedUid.isNotBlank() && ivm.loadedUserId != resolvedUid) {
                    ivm.loadedUserId = resolvedUid
                    ivm.userId = resolvedUid
                    val draft = if (resolvedUid.isBlank()) {
                        InterestSelectionDraft()
                    } else {
                        // The draft key is the prefix plus the id, e.g. id "42" reads
                        // "interest_selection_draft_v1_42"; a null conversion result falls back to
                        // an empty draft.
                        JsonConverter.toObj(
                            MmkvHelper.decodeString(StringConcat.concat("interest_selection_draft_v1_", resolvedUid)),
                            InterestSelectionDraft::class.java
                        ) ?: InterestSelectionDraft()
                    }
                    ivm.draft = draft
                    // The identity step is shown only when the options enable it and the saved
                    // draft has not finished it; otherwise the stage starts at Interests.
                    val hasIdentity = identityStepEnabled && !draft.identityCompleted
                    // Sets the stage and the restored tag selection in one atomic swap, copying
                    // the tags to a set.
                    while (true) { val pr = ivm.uiState.value; if (ivm.uiState.compareAndSet(pr, pr.copy(stage = if (hasIdentity) OnboardingStep.Identity else OnboardingStep.Interests, selectedTagIds = ivm.draft.selectedTagIds.toSet()))) break }
                    // Runs after draft and stage are in place, so the reload sees the restored
                    // user.
                    ivm.reloadContent()
                }
                return Unit
            }
            8 -> { // relay=firstArg, nextCallback=secondArg
                val jm = firstArg as CallbackRelay
                // Replaces the relay's current callback with the one passed in.
                jm.callback = secondArg as RelayCallback
                return Unit
            }
            9 -> { // callback=firstArg, msg=secondArg
                (firstArg as ResultCallback).onFailed(secondArg as String)
                return Unit
            }
            10 -> { // data=firstArg, callback=secondArg
                (secondArg as ResultCallback).onSuccess(firstArg)
                return Unit
            }
            11 -> { // context=firstArg, theme=secondArg; styles the system bars of an activity
                // A Context that is not an Activity leaves the bars untouched.
                val activity = (firstArg as Context) as? Activity
                if (activity != null) {
                    // useLightSystemBar false means dark content icons on both bars; true gives
                    // light content on both.
                    val dark = !(secondArg as ScreenThemeConfig).useLightSystemBar
                    StatusBarUtils.setStatusBarStyle(activity, if (dark) StatusBarContent.DARK_CONTENT else StatusBarContent.LIGHT_CONTENT)
                    NavigationBarUtils.setNavigationBarStyle(activity, if (dark) NavigationBarContent.DARK_CONTENT else NavigationBarContent.LIGHT_CONTENT)
                }
                return Unit
            }
            12 -> { // handler=firstArg, e=secondArg
                val handler = firstArg as CameraSaveHandler
                val e = secondArg as Exception
                // A null exception message is formatted as an empty string into the save-failed
                // text.
                handler.showMessage(StringResources.getString(R.string.common_camera_save_failed, e.message ?: ""))
                return Unit
            }
            13 -> { // scope=firstArg, block=secondArg
                val dispatcherHost = firstArg as CoroutineScope
                val producer = secondArg as Function0<*>
                // Returns the block's value, run through runInterruptibleInExpectedContext with
                // the scope's context.
                return runInterruptibleInExpectedContext(dispatcherHost.coroutineContext, producer)
            }
            14 -> { // item=firstArg, channel=secondArg
                // Passes a non-null item through unchanged; a null item raises
                // IllegalArgumentException naming secondArg in its message.
                if (firstArg != null) return firstArg else throw IllegalArgumentException("null element found in ${secondArg}.")
            }
            15 -> { // handler=firstArg, uri=secondArg; failures are only logged
                // Any Throwable from this call, errors included, is logged with getLogWTF and
                // swallowed, so the branch always returns Unit.
                try {
                    (firstArg as com.google.android.material.shape.apc).aed(secondArg as Uri, null)
                } catch (th: Throwable) {
                    AppLogger.getLogWTF(th)
                }
                return Unit
            }
            16 -> { // mediaUtils=firstArg, folder=secondArg; loads the folder cover, cached when possible
                val mediaUtils = firstArg as MediaStoreUtils; val f = secondArg as AlbumFolder
                val cache = mediaUtils.coverImageCache; val cid = f.bucketId
                // A cache hit marks the folder loaded without querying the media store.
                val cached = cache[cid]
                if (cached != null) { f.setCoverLoaded(cached) } else {
                    try {
                        val cover = mediaUtils.getSingleFolderCover(cid)
                        // The cover is cached before the folder is updated, so later folders with
                        // the same bucketId take the hit path.
                        mediaUtils.coverImageCache.put(cid, cover)
                        f.setCoverLoaded(cover)
                    } catch (e: Exception) {
                        // On failure nothing is cached, so a later run queries again; the folder's
                        // state shows the Error holding the exception.
                        f.mutableState.value = AlbumLoadState.Error(e)
                        e.printStackTrace()
                    }
                }
                return Unit
            }
            17 -> { // mediaUtils=firstArg, uri=secondArg; deletes the entry when it is missing or empty
                val mediaUtils = firstArg as MediaStoreUtils; val uri = secondArg as Uri
                val contentResolver = mediaUtils.context.contentResolver
                val shouldDelete = try {
                    val inputStream: InputStream? = contentResolver.openInputStream(uri)
                    // A stream whose first read returns -1 is empty and marks the entry for
                    // deletion; a stream with data gives false. A null stream raises IOException,
                    // which the catch below does not handle, so it reaches the caller.
                    inputStream?.use { it.read() == -1 } ?: throw IOException("Photo provider is temporarily unavailable")
                } catch (e: FileNotFoundException) {
                    true
                }
                // Deletes only when flagged, and the returned Boolean tells the caller whether a
                // delete was attempted.
                if (shouldDelete) contentResolver.delete(uri, null, null)
                return shouldDelete
            }
            18 -> { // actions=firstArg, card height state=secondArg
                (firstArg as UpliftPageCardActions?)?.apply { (this as UpliftPageCardActionsImpl).target.onCardHeightChanged(UpliftPageCardViewKt.`UpliftPageCardView_yBXNGS4$lambda$22`(secondArg as MutableIntState)) }
                return Unit
            }
            19 -> { // vm=firstArg, onCloneVoiceSuccess=secondArg
                val vm = firstArg as CloneVoiceViewModel
                // Stores the success callback on the view model.
                vm.onCloneVoiceSuccess = secondArg as Function1<*, *>
                return Unit
            }
            20 -> { // vm=firstArg, recording button state=secondArg
                // Reads the recording button's current state and copies it into the view model's
                // recordingState.
                val recordState = AudioRecordingKt.`RecordingButton$lambda$3`(secondArg as MutableState<*>)
                val mediaUtils = firstArg as CloneVoiceViewModel
                mediaUtils.recordingState.value = recordState
                return Unit
            }
            21 -> { // vm=firstArg, entrance param=secondArg; initializes the creator once
                val codeStr = firstArg as GlobalZenroBexViewModel
                val dot = secondArg as EntranceInitParam
                // The initialized flag makes every run after the first a no-op, so the entrance
                // parameters are applied only once.
                if (!codeStr.initialized) {
                    codeStr.initialized = true
                    codeStr.entranceParam = dot
                    val globalZenroBexInitParam = dot.initParam
                    val zendaRioMode = if (globalZenroBexInitParam != null) {
                        val projectType = globalZenroBexInitParam.projectType
                        // Only a project type equal to INTERACTIVE_COMIC's value selects
                        // INTERACTIVE_STORY; a null init param or any other type selects COMIC.
                        if (projectType != null && projectType == ProjectType.INTERACTIVE_COMIC.value) {
                            ZenroBexMode.INTERACTIVE_STORY
                        } else {
                            ZenroBexMode.COMIC
                        }
                    } else {
                        ZenroBexMode.COMIC
                    }
                    // The init param's input type wins, and defaultInputType is called only when
                    // the param or its type is null.
                    val initImputType = globalZenroBexInitParam?.initialInputType ?: (codeStr.defaultInputType.invoke() as InputMethod)
                    val isVoice = (codeStr.voiceSettings.value as VoiceSettings).isVoiceEnabled.invoke() as Boolean
                    val creationLimit = GlobalZenroBexViewModel.getCreationLimit()
                    // The lock serializes this swap with other holders of stateLock, and
                    // compareAndSet retries until initializeState's result replaces the exact
                    // value it was built from.
                    synchronized(codeStr.stateLock) {
                        while (true) {
                            val value = codeStr.uiState.value
                            if (codeStr.uiState.compareAndSet(value, GlobalZenroBexViewModel.initializeState(globalZenroBexInitParam, zendaRioMode, initImputType, isVoice, creationLimit, value))) {
                                break
                            }
                        }
                    }
                    val initCustomStyle = dot.customStyles
                    // Null custom styles are applied as an empty list; the session starts only
                    // after state and styles are set.
                    codeStr.applyCustomStyles(initCustomStyle ?: emptyList())
                    codeStr.startSession()
                }
                return Unit
            }
            22 -> { // vm=firstArg, result=secondArg
                // Passes the recognized text to the view model's ASR-finished handler.
                GlobalZenroBexViewModel.`_access$handleAsrFinished`(firstArg as GlobalZenroBexViewModel, secondArg as String)
                return Unit
            }
            23 -> { // onNameGenerated: $receiver=firstArg, msg=secondArg
                // Forwards the response to the holder's name-generated handler; cases 24 to 28
                // forward likewise to the handler for their own response type.
                CustomStyleViewModelHolder.`_access$onNameGenerated`(firstArg as CustomStyleViewModelHolder, secondArg as QuateVikNameGeneratedResponse)
                return Unit
            }
            24 -> { // onImageUpdate: $receiver=firstArg, msg=secondArg
                CustomStyleViewModelHolder.`_access$onImageUpdate`(firstArg as CustomStyleViewModelHolder, secondArg as QuateVikImageUpdateResponse)
                return Unit
            }
            25 -> { // onGenComplete: $receiver=firstArg, msg=secondArg
                CustomStyleViewModelHolder.`_access$onGenComplete`(firstArg as CustomStyleViewModelHolder, secondArg as QuateVikGenCompleteResponse)
                return Unit
            }
            26 -> { // generation error: $receiver=firstArg, msg=secondArg
                (firstArg as CustomStyleViewModelHolder).onGenError(secondArg as QuateVikGenErrorResponse)
                return Unit
            }
            27 -> { // onSafetyBlocked: $receiver=firstArg, msg=secondArg
                CustomStyleViewModelHolder.`_access$onSafetyBlocked`(firstArg as CustomStyleViewModelHolder, secondArg as QuateVikSafetyBlockedResponse)
                return Unit
            }
            28 -> { // onInQueue: $receiver=firstArg, msg=secondArg
                CustomStyleViewModelHolder.`_access$onInQueue`(firstArg as CustomStyleViewModelHolder, secondArg as QuateVikInQueueResponse)
                return Unit
            }
            else -> { // state=firstArg, callback=secondArg; invoked with 1 while the step is 0
                // The callback is invoked with 1 only while step is 0; any other step leaves it
                // uncalled.
                if ((firstArg as GlobalZenroBexUiState).step == 0) (secondArg as Function1<Any?, Unit>).invoke(1)
                return Unit
            }
        }
    }
}
