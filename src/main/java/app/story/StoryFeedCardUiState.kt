package app.story

import app.model2.Described
import app.model2.FeedCardOverlayState
import app.model2.FeedLayoutParam
import app.model2.GestureType
import traverse.CharacterTraverseOption
import traverse.InputState
import traverse.TraverseSessionState

/**
 * 故事卡 UI 状态
 */
data class StoryFeedCardUiState(val imageCardParams: FeedLayoutParam? = null, val makeSameImageCardParams: FeedLayoutParam? = null, val overlayState: FeedCardOverlayState = FeedCardOverlayState(), val showGuideDialog: Boolean = false, val guideType: GestureType = GestureType.NONE, val allowStorySlide: Boolean = true, val showSavePreviewDialog: Boolean = false, val showMakeSameLoading: Boolean = false, val inspirationBarState: Described? = null, val videoSavePhase: SaveState = SaveState.IDLE, val videoSaveStartedAtMs: Long = 0L, val characterTraverseText: String = "", val characterTraverseFullBodyUrl: String? = null, val characterTraverseOcThemeColor: String? = null, val showCharacterTraverseOverlay: Boolean = false, val showCharacterTraverseTextInput: Boolean = false, val characterTraverseSubmitting: Boolean = false, val showTraverseRechargeOverlay: Boolean = false, val traverseRechargeLocalProjectId: String? = null, val traversePanelState: InputState = InputState.Idle, val characterTraverseOptions: List<CharacterTraverseOption> = emptyList(), val traverseAutoFocusInput: Boolean = false, val showOcTraverseGuide: Boolean = false, val redesignedTraverseSession: TraverseSessionState? = null)
