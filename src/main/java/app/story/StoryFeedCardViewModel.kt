package app.story

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.model2.GestureType
import app.model2.StoryFeedItem
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import app.toast.ToastUtils
import app.topic.usecase.GetTopicDetailUseCase
import app.usecase.FollowUserUseCase
import app.util2.StringResources
import com.callelor.moment.common.bean.brarotia.OnboardScene
import com.callelor.moment.common.bean.user.CharacterTraverseData
import com.callelor.moment.home.HomeStrings
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ndur.StartOnboardUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import remix.OnceKeyTracker
import traverse.resolveCharacterTraverseOptions

/**
 * Koin injection lets this model reach the navigator without a constructor argument.
 * One instance per story card; [Factory] builds it with the card's [storyFeedItem].
 */
class StoryFeedCardViewModel(val storyFeedItem: StoryFeedItem) : ViewModel(), KoinComponent {

    // Resolved lazily from the root Koin scope on first access.
    val navigatorDispatcher: NavigatorDispatcher by inject()

    val followUserUseCase by lazy { FollowUserUseCase() }

    private val startOnboardUseCase by lazy { StartOnboardUseCase() }

    /** Loads the aggregation (topic) detail behind an inspiration. */
    val getAggregationDetailUseCase = GetTopicDetailUseCase()

    /**
     * The card's UI state. Effects and coroutines of the card update it in place; the OC body,
     * theme colour and options start from the story's traverse data.
     */
    val mutableUiState = MutableStateFlow(
        StoryFeedCardUiState(
            characterTraverseFullBodyUrl = storyFeedItem.story.characterTraverseData?.ocFullBodyUrl,
            characterTraverseOcThemeColor = storyFeedItem.story.characterTraverseData?.ocThemeColor,
            characterTraverseOptions = storyFeedItem.story.characterTraverseData
                ?.resolveCharacterTraverseOptions()
                .orEmpty(),
        )
    )
    val uiState: StateFlow<StoryFeedCardUiState> = mutableUiState.asStateFlow()

    /** Live photo status of the story; a missing dynamic status starts at 0. */
    val dynamicStatus: MutableIntState = mutableIntStateOf(storyFeedItem.story.dynamicStatus ?: 0)

    /** Traverse data of the card's story; null when the story offers no traverse. */
    val characterTraverseData: CharacterTraverseData?
        get() = storyFeedItem.story.characterTraverseData

    /** Id of the gesture guide dialog this card queued, while it is queued or shown. */
    var guideDialogId: String? = null

    /** Whether the card is the visible one; set by the card's visibility effect. */
    var pendingLoginFlag: Boolean = false

    /** Keys of remix entry exposures this card already reported. */
    val stateManager = OnceKeyTracker()

    /** Set by the card's delayed effect before it shows the loading dialog for a playback release. */
    var pendingPlaybackRelease: Boolean = false

    /** True during the short "saved" phase after a local video save finished. */
    var localVideoSaveCompleting: Boolean = false
        private set
    private var localVideoSaveJob: Job? = null

    /**
     * Shows the completing phase of a local video save; after [VIDEO_SAVE_COMPLETION_DURATION_MS]
     * it is cleared again. A new call replaces an earlier timer.
     */
    fun startLocalVideoSaveCompleting() {
        localVideoSaveJob?.cancel()
        localVideoSaveCompleting = true
        mutableUiState.update { it.copy(videoSavePhase = SaveState.COMPLETING, videoSaveStartedAtMs = 0L) }
        localVideoSaveJob = viewModelScope.launch {
            delay(VIDEO_SAVE_COMPLETION_DURATION_MS)
            clearLocalVideoSaveState()
        }
    }

    /** Ends the completing phase; a save still in progress keeps its SAVING state. */
    fun clearLocalVideoSaveState() {
        localVideoSaveJob?.cancel()
        localVideoSaveJob = null
        localVideoSaveCompleting = false
        mutableUiState.update {
            if (it.videoSavePhase == SaveState.COMPLETING) it.copy(videoSavePhase = SaveState.IDLE, videoSaveStartedAtMs = 0L) else it
        }
    }

    /**
     * The guide dialog is gone: its id is dropped and the guide flag and type are cleared.
     */
    fun dismissGuideDialog() {
        guideDialogId = null
        mutableUiState.update { it.copy(showGuideDialog = false, guideType = GestureType.NONE) }
    }

    /** Drops the pending guide type, so no guide is queued for it. */
    fun resetGuideType() {
        mutableUiState.update { it.copy(guideType = GestureType.NONE) }
    }

    fun hideSavePreview() {
        mutableUiState.update { it.copy(showSavePreviewDialog = false) }
    }

    fun hideLoading() {
        mutableUiState.update { it.copy(showMakeSameLoading = false) }
    }

    /**
     * Starts the traverse login boarding: on success opens BraroTia with the welcome text, on
     * failure shows the message.
     */
    suspend fun startCharacterTraverseBraroTia() {
        when (val result = startOnboardUseCase.execute(OnboardScene.TRAVERSE)) {
            is StartOnboardUseCase.StartOnboardResult.Success -> {
                val welcomeText = StringResources.getString(HomeStrings.home_character_traverse_login_boarding_welcome)
                navigatorDispatcher.emit(
                    NavigationEvent.NavigateToBraroTia(
                        "character_traverse",
                        "traverse_no_character",
                        welcomeText = welcomeText,
                    )
                )
            }

            is StartOnboardUseCase.StartOnboardResult.Failed -> ToastUtils.shortToast(result.message)
        }
    }

    /**
     * Traverse mode for tracking: "no_character" overrides everything; otherwise "postscript"
     * when text input is allowed and "one_click" when it is not.
     */
    fun CharacterTraverseData.toTraverseMode(hasCharacter: Boolean = true): String = when {
        !hasCharacter -> "no_character"
        !allowTextInput -> "one_click"
        else -> "postscript"
    }

    /**
     * Tracking parameters of the card's story for remix entry events; a blank [fromPage] is left
     * out.
     */
    fun buildTrackingParams(currentPage: String, fromPage: String, playId: String): Map<String, Any> =
        buildMap {
            put("group_id", storyFeedItem.story.storyId)
            storyFeedItem.story.creator?.userId?.let { put("author_id", it) }
            put("current_page", currentPage)
            if (fromPage.isNotBlank()) put("from_page", fromPage)
            put("play_id", playId)
        }

    class Factory(private val storyFeedItem: StoryFeedItem) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // This factory builds only this view model class, with the item it was given.
            if (!modelClass.isAssignableFrom(StoryFeedCardViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            return StoryFeedCardViewModel(storyFeedItem) as T
        }
    }
}
