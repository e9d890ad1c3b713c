/*
 * Runs one of thirty small jobs as a coroutine body: an integer index picks the job, and a single
 * untyped target is cast by each branch to the type that branch expects. A launch site builds the
 * body with its target and index. create copies both onto a fresh instance bound to a
 * continuation, invoke makes that copy and starts it, and invokeSuspend dispatches on index. Each
 * branch works only on its target and on global singletons such as the dialog list, config, logger
 * and key-value store. Most branches return Unit, while a few hand back a count, a deletion
 * result, EXIF data or bytes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.callelor.moment.home.page.zendario.rolelibrary

import mfis.AlbumPickerViewModel
import analytics.AppLogEventBuilder
import analytics.PageRecorder
import androidx.compose.runtime.snapshots.SnapshotStateList
import quatevik.QuateVikCompletionDialogState
import camera.CameraSaveController
import chatinput.ChatInputViewModel
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.dubbing.VoiceTabInfo
import com.callelor.moment.common.bean.login.LoginType
import com.callelor.moment.home.page.login.AccountBindingType
import com.callelor.moment.home.page.login.LoginViewModel
import app.config.ConfigManager
import config.getConfigBoolean
import app.dialog.DialogData
import app.dialog.DialogKind
import app.dialog.GlobalDialogManager
import diskcache.JournalCache
import app.dubbing3.VoiceTrialViewModel
import friends.FriendsUiState
import friends.FriendsViewModel
import gender.GenderPanelState
import lmor.GlobalZenroBexViewModel
import app.fenbelix.FenbeLixWebViewStore
import app.fenbelix.OpenCameraCaptureState
import fenbelix.buildFenbeLixCardWillRevealScript
import kotlinx.coroutines.flow.update
import lacp.AppLogger
import lacp.LogUtils
import app.image.ExifUtils
import media.MediaCountQuery
import app.meme.viewmodel.MemeViewModel
import app.music2.MusicListViewModel
import app.navigation.NavigationConfigData
import okio.blackholeSink
import okio.buffer
import paging.Paginator
import picker.PickedImage
import player.PlayerController
import queue.GenerationQueueManager
import app.rating.RatingPromptState
import app.util2.StringResources
import app.zendario.form.RoundActionsUiState
import app.launch.LaunchViewModel
import startup.StartupTask
import tabs.LandingTabs
import json.JsonUtils
import kqus.MmkvHelper
import java.io.File
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Coroutine body shared by several launch sites: [index] selects the work to run and
 * [target] is the object it runs on.
 */
class RoleLibraryBody(
    @JvmField val target: Any?,
    continuation: Continuation<Any?>?,
    @JvmField val index: Int,
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    /**
     * Builds a new body with the same target and index, so every launch runs against its own
     * continuation; value is ignored because each branch reads only target.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return RoleLibraryBody(target, completion as Continuation<Any?>, index)
    }

    /**
     * Binds the body to completion through create and starts it at once with a successful Unit
     * result; scope only passes through to create, where it is unused.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? {
        return (create(scope, completion as Continuation<*>) as RoleLibraryBody).invokeSuspend(Result.success(Unit))
    }

    /**
     * No branch suspends, so this runs once per launch and the chosen branch's value becomes the
     * coroutine's result.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failure carried in result is rethrown before any branch runs.
        result.getOrThrow()
        // Any index outside 0 to 28, negatives included, falls through to the else branch.
        return when (index) {
            0 -> {
                val viewModel = target as RoleLibraryViewModel
                // Requests the first page only while isLoaded is false, so running this body again
                // after a load does nothing.
                if (!viewModel.isLoaded) {
                    viewModel.loadFirstPage(FirstPageLoad)
                }
                Unit
            }
            1 -> {
                trackManagedRolePanelEvent((target as ManagedRolePanelHost).panel)
                Unit
            }
            2 -> {
                (target as RoleLibraryLoader).reload()
                Unit
            }
            3 -> {
                val viewModel = target as LoginViewModel
                // A non-null conflictType is cleared first so the same conflict is handled once;
                // then the login type is chosen and sendSms runs after both updates, seeing the
                // new state.
                val conflictType = viewModel.bindingState.value.conflictType
                if (conflictType != null) {
                    viewModel.bindingState.update { it.copy(conflictType = null) }
                    viewModel.loginType.update {
                        // TYPE_SAME_CHANNEL_DIFFERENT_ACCOUNT forces PHONE and also calls
                        // onLoginTypeChanged; any other conflict restores lastLoginType, or PHONE
                        // when that is null, without that call.
                        if (conflictType == AccountBindingType.TYPE_SAME_CHANNEL_DIFFERENT_ACCOUNT) {
                            val type = LoginType.PHONE
                            viewModel.onLoginTypeChanged(type)
                            type
                        } else {
                            viewModel.lastLoginType.value ?: LoginType.PHONE
                        }
                    }
                    viewModel.sendSms()
                }
                Unit
            }
            4 -> {
                val cache = target as JournalCache
                // All maintenance holds cache.lock, so trimming and journal rewriting cannot
                // interleave with other code that takes the same lock.
                synchronized(cache.lock) {
                    // A cache that was never initialized or is already closed is left untouched;
                    // this return leaves invokeSuspend with Unit.
                    if (!cache.initialized || cache.closed) {
                        return Unit
                    }
                    try {
                        cache.trimToSize()
                    } catch (e: IOException) {
                        cache.mostRecentTrimFailed = true
                    }
                    try {
                        if (cache.journalRewriteRequired()) {
                            cache.writeJournal()
                        }
                    } catch (e: IOException) {
                        // After a failed rewrite the flag is set and journalWriter becomes a
                        // buffered okio blackhole sink, so later journal writes are discarded
                        // instead of throwing.
                        cache.mostRecentRebuildFailed = true
                        cache.journalWriter = blackholeSink().buffer()
                    }
                }
                Unit
            }
            5 -> {
                val controller = target as PlayerController
                // Releases the session if present and then clears the field, so a second run finds
                // null and does nothing.
                controller.session?.release()
                controller.session = null
                Unit
            }
            6 -> {
                (target as AppLogEventBuilder).report()
                Unit
            }
            7 -> {
                (target as PageRecorder).flush()
                Unit
            }
            8 -> {
                (target as CameraSaveController)
                    .showError(StringResources.getString(StringResIds.common_camera_save_no_permission))
                Unit
            }
            9 -> {
                val dialog = target as DialogData
                // MutableStateFlow.update may rerun this lambda under contention, so its log lines
                // can repeat. A dialog whose type is not Default is dropped when one of that type
                // is already listed, while Default dialogs may stack. Example: a list holding one
                // dialog of type X stays at size one when another X arrives.
                GlobalDialogManager._globalDialogList.update { list ->
                    val type = dialog.type
                    if (type != DialogKind.Default && list.any { it.type == type }) {
                        AppLogger.log("GlobalDialogManager", "Dialog type $type already exists, skip adding")
                        list
                    } else {
                        AppLogger.log("GlobalDialogManager", "Adding dialog: type=$type, id=${dialog.id}")
                        list + dialog
                    }
                }
                Unit
            }
            10 -> {
                val query = target as MediaCountQuery
                // Only _id is requested because just the row count is used. The selection has two
                // placeholders, so SUPPORTED_MIME_TYPES must supply exactly two values. A null
                // cursor yields 0, and use closes the cursor after reading count.
                val cursor = query.context.contentResolver
                    .query(query.contentUri, arrayOf("_id"), "mime_type IN (?, ?)", MediaCountQuery.SUPPORTED_MIME_TYPES, null)
                cursor?.use { it.count } ?: 0
            }
            11 -> {
                val viewModel = target as VoiceTrialViewModel
                // Turns the dubbing tabs config into VoiceTabInfo items by serializing it to JSON
                // and parsing it back; a null parse result becomes an empty list.
                val tabs = JsonUtils.toList(
                    JsonUtils.toJson(ConfigManager.getConfigValue("dubbing", "tabs")),
                    VoiceTabInfo::class.java
                ) ?: emptyList()
                // An empty config falls back to DEFAULT_TAB_LIST, and appending
                // DEFAULT_TAB_LIST[1] requires that list to hold at least two entries. The
                // selected index is computed from the final list and the character's voice.
                viewModel.uiState.update { state ->
                    var tabList = tabs.ifEmpty { VoiceTrialViewModel.DEFAULT_TAB_LIST }
                    // The "my" tab is always present
                    if (tabList.none { it.value == "my" }) {
                        tabList = tabList + VoiceTrialViewModel.DEFAULT_TAB_LIST[1]
                    }
                    state.copy(
                        tabs = tabList,
                        selectedTabIndex = viewModel.calculateInitialTabIndex(tabList, viewModel.character?.voice)
                    )
                }
                Unit
            }
            12 -> {
                (target as GlobalZenroBexViewModel).handleAsrFinished(null)
                Unit
            }
            13 -> {
                (target as GenerationQueueManager).onQueueCanceled()
                Unit
            }
            14 -> {
                // The chat id goes through toTrackingId only when present, and a missing role is
                // sent as an empty avatar_id.
                val tracker = (target as GenderPanelState).tracker
                val role = tracker.getState().config.roleSelection.role
                val event = AppLogEventBuilder.create("gender_panel_show")
                val chatId = tracker.getState().chatId
                event.putAll(
                    tracker.buildGlobalChatTrackingParams(chatId = if (chatId != null) tracker.toTrackingId(chatId) else null)
                )
                event.put("avatar_id", role?.name ?: "")
                event.post()
                Unit
            }
            15 -> {
                (target as ChatInputViewModel).handleAsrFinished(null)
                Unit
            }
            16 -> {
                val state = target as RoundActionsUiState
                AppLogger.logD(
                    "show GlobalChatRoundActions anchorId=${state.anchorId}" +
                        ", directGenerateAvailable=${state.directGenerateAvailable}" +
                        ", showRoundActions=${state.showRoundActions}" +
                        ", showAdviceOptions=${state.showAdviceOptions}" +
                        ", adviceCount=${state.adviceOptions.size}" +
                        ", canRegenerate=${state.canRegenerate}" +
                        ", canUndo=${state.canUndo}" +
                        ", likeState=${state.likeState}" +
                        ", feedbackAcked=${state.feedbackAcked}" +
                        ", enabled=${state.enabled}" +
                        ", undoPending=${state.undoPending}" +
                        ", hasLockedImages=${state.hasLockedImages}",
                    "GlobalChatRoundActions"
                )
                Unit
            }
            17 -> {
                // Reports nothing unless initParam is set. Example: with music enabled and the
                // selected id at list position 2, music_id is that id and index is 3; with music
                // disabled both are empty strings, and an enabled selection missing from the list
                // keeps index empty.
                val viewModel = target as MusicListViewModel
                val uiState = viewModel.uiState
                var index = ""
                val initParam = viewModel.initParam
                if (initParam != null) {
                    val musicEnabled = uiState.value.musicEnabled
                    val selectedMusic = uiState.value.selectedMusic
                    val musicId = if (musicEnabled == true) selectedMusic?.musicId ?: "" else ""
                    if (musicEnabled == true && selectedMusic != null) {
                        // The position is looked up in mutableUiState's list while the selection
                        // comes from uiState.
                        val position = viewModel.mutableUiState.value.musicList
                            .indexOfFirst { it.musicId == selectedMusic.musicId }
                        // Reported position is 1-based
                        if (position >= 0) {
                            index = (position + 1).toString()
                        }
                    }
                    val event = AppLogEventBuilder.create("popup_show")
                    event.put("popup_type", "save_music_settings")
                    event.put("music_id", musicId)
                    event.put("group_id", initParam.groupId)
                    val trackingParams = viewModel.buildTrackingParams()
                    if (trackingParams.isNotEmpty()) {
                        event.putAll(trackingParams)
                    }
                    event.put("index", index)
                    event.report()
                }
                Unit
            }
            18 -> {
                (target as SnapshotStateList<*>).clear()
                Unit
            }
            // Returns the Boolean from delete, or null when there is no temp file, instead of
            // Unit.
            19 -> {
                (target as AlbumPickerViewModel).tempFile?.delete()
            }
            // Returns whether the file was deleted.
            20 -> {
                (target as File).delete()
            }
            21 -> {
                // Returns whatever readExif gives for the uri's path.
                ExifUtils.readExif((target as PickedImage).uri.path)
            }
            22 -> {
                (target as StartupTask).initialize()
                Unit
            }
            23 -> {
                AppLogger.log("FriendsViewModel", "\u7528\u6237\u767b\u51fa\uff0c\u6e05\u7a7a\u670b\u53cb\u5217\u8868")
                // Puts every piece of friends state back to its starting value: empty list, fresh
                // UI state, page 1 with lastPage -1, zero lastRequestTime, null counters, no
                // selection and no refresh.
                val viewModel = target as FriendsViewModel
                AppLogger.log("FriendsViewModel", "resetData: \u5f00\u59cb\u91cd\u7f6e")
                viewModel.friendList.value = emptyList()
                viewModel.uiState.value = FriendsUiState()
                viewModel.isLoadingMore = false
                viewModel.lastPage = -1
                viewModel.currentPage = 1
                viewModel.lastRequestTime = 0L
                viewModel.unreadCount.update { null }
                viewModel.newFriendCount.update { null }
                val paginator = viewModel.paginator.value
                // Cancels any running page load before the paginator gets a new PageCursor.
                paginator.loadJob?.cancel()
                paginator.cursor = Paginator.PageCursor()
                viewModel.lastResult = null
                viewModel.hasRequested = false
                viewModel.selectedIndex.value = -1
                viewModel.isRefreshing.value = false
                AppLogger.log("FriendsViewModel", "resetData: \u91cd\u7f6e\u5b8c\u6210")
                Unit
            }
            24 -> {
                // Does nothing for a null or released store. The script uses the page state's
                // storyId, falling back to the store's own storyId; no script is run when the
                // builder returns null, and the JavaScript result is discarded.
                val store = target as FenbeLixWebViewStore?
                if (store != null && !store.isReleased) {
                    val script = buildFenbeLixCardWillRevealScript(store.pageState.storyId ?: store.storyId)
                    if (script != null) {
                        store.webView.evaluateJavascript(script, null)
                    }
                }
                Unit
            }
            25 -> {
                // Returns the captured bytes to the caller; an empty file fails with
                // IllegalStateException empty_capture, and a read error propagates from readBytes.
                val bytes = (target as OpenCameraCaptureState).captureFile.readBytes()
                if (bytes.isEmpty()) {
                    throw IllegalStateException("empty_capture")
                }
                bytes
            }
            26 -> {
                val state = target as QuateVikCompletionDialogState
                // Logs at most the last 30 characters of the cover URL; a shorter URL is logged
                // whole and null stays null.
                val coverUrl = state.coverUrl?.takeLast(30)
                AppLogger.log(
                    "QuateVikCompletionFlow",
                    "render dialog state: styleId=${state.styleId}, title=${state.title}, draftStatus=${state.draftStatus}, coverUrl=$coverUrl"
                )
                Unit
            }
            27 -> {
                val state = target as RatingPromptState
                // The rating prompt is shown only once
                if (!MmkvHelper.decodeBool("rating_prompt_shown", false)) {
                    // The flag is stored before the event is built, so the event is not sent again
                    // on later runs even if this report fails.
                    MmkvHelper.encodeBool("rating_prompt_shown", true)
                    val event = AppLogEventBuilder.create("popup_show")
                    event.put("popup_type", "app_review")
                    event.put("group_id", state.groupId)
                    event.put("author_id", state.authorId)
                    event.put("current_page", state.currentPage)
                    event.report()
                }
                Unit
            }
            28 -> {
                // requiresLogin comes from the android_requires_login flag of login_config.
                val viewModel = target as LaunchViewModel
                viewModel.uiState.update {
                    it.copy(requiresLogin = ConfigManager.getConfigBoolean("login_config", "android_requires_login"))
                }
                val configData = ConfigManager.getCommonConfig()
                val navigationConfigs = JsonUtils.toList(
                    JsonUtils.toJson(configData?.get("navigation_config")),
                    NavigationConfigData::class.java
                ) ?: emptyList()
                // Landing tab for logged-in users, falling back to the default tab
                val loggedInTab = navigationConfigs
                    .firstOrNull { it.type == "landing_tab" && it.loggedIn == true }
                    ?.tab
                // Takes the first landing_tab entry with loggedIn true, and only if it equals the
                // alternate or default tab; anything else gives the default. Entries with a null
                // loggedIn match neither this nor the guest rule. Example: an entry naming a third
                // tab yields defaultTab().
                viewModel.loggedInLandingTab = loggedInTab
                    ?.takeIf { it == LandingTabs.alternateTab() || it == LandingTabs.defaultTab() }
                    ?: LandingTabs.defaultTab()
                // Landing tab for guests, falling back to the default tab
                val guestTab = navigationConfigs
                    .firstOrNull { it.type == "landing_tab" && it.loggedIn == false }
                    ?.tab
                viewModel.guestLandingTab = guestTab
                    ?.takeIf { it == LandingTabs.alternateTab() || it == LandingTabs.defaultTab() }
                    ?: LandingTabs.defaultTab()
                Unit
            }
            else -> {
                // An error page forces a full reload by resetting initFinished and clearing
                // loadedItems before loadInitialData. Otherwise data loads only while initFinished
                // is false, and later runs just log and skip.
                val viewModel = target as MemeViewModel
                val state = viewModel.state
                AppLogger.log(
                    "MemeViewModel",
                    "initialize() called, isErrorPage: ${state.value.isErrorPage}, initFinished: ${viewModel.initFinished}"
                )
                if (state.value.isErrorPage) {
                    AppLogger.log("MemeViewModel", "initialize() -> forceRefreshData()")
                    AppLogger.log("MemeViewModel", "forceRefreshData() called, resetting initFinished flag")
                    viewModel.initFinished = false
                    viewModel.loadedItems.clear()
                    viewModel.loadInitialData()
                } else if (!viewModel.initFinished) {
                    AppLogger.log("MemeViewModel", "initialize() -> loadInitialData()")
                    viewModel.loadInitialData()
                } else {
                    AppLogger.log("MemeViewModel", "initialize() -> already initialized, skipping")
                }
                Unit
            }
        }
    }
}
