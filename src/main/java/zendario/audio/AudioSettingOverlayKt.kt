/*
 * Shows the audio settings panel as a half-height bottom sheet, plus a voice-change confirmation
 * dialog and the overlays for regenerating dubbing. Everything is driven by the StateFlows of
 * AudioSettingsViewModel. The sheet holds a main settings page and three stacked secondary pages:
 * voice selection, character picking and voice cloning. Each page slides in from the right when
 * its state field becomes non-null or true, and the pages beneath it shift one container width to
 * the left. While any of this is shown, music and dubbing playback are told to hold back. They are
 * released when it all leaves composition.
 */
package zendario.audio

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.callelor.moment.common.R as CommonR
import com.callelor.moment.home.R

import app.util2.StringResources.getString
import valnetro.CloneVoiceContent
import app.compose2.debugTestTag
import app.shadow.commonTopShadow
import navigation.overlay.LoadingOverlay
import app.music2.MusicViewModel
import app.swipe.anim.BaseOverlay
import app.swipe.anim.CommonHorizontalOverlay
import app.swipe.anim.TransitionType
import app.swipe.anim.slideClose
import app.playback.DubbingPlaybackViewModel
import zendario.voice.select.SelectCharacterContent
import kert.AppTheme
import app.toast.ToastUtils2.shortToast
import app.dubbing3.VoiceContent
import app.dubbing3.VoiceTrialViewModel

import kotlinx.coroutines.flow.update

import kotlin.math.roundToInt

/**
 * The ViewModels are passed in, not created here. The composable only reads their flows and calls
 * them, so the caller owns their lifetime.
 */
@Composable
fun AudioSettingOverlay(
    viewModel: AudioSettingsViewModel,
    musicViewModel: MusicViewModel,
    dubbingPlaybackViewModel: DubbingPlaybackViewModel
) {
    val stateFlow = viewModel.audioSettingsStateFlow
    // collectAsState starts from the StateFlow's current value, so the first frame already
    // reflects the real visibility flags.
    val uiState by stateFlow.collectAsState()

    // 检查是否需要显示任何内容
    val shouldShowAnything = uiState.isVisible || uiState.showDubbingChangConfirmOverlay

    // Everything remembered inside this block is dropped when neither the sheet nor the confirm
    // dialog is shown. As a result, showDubbingPanel starts again at false the next time the block
    // opens.
    if (shouldShowAnything) {
        // 配音详情面板是否展开
        var showDubbingPanel by remember { mutableStateOf(false) }

        // 监听 ViewModel 数据状态
        val selectCharacterState by viewModel.selectCharacterStateFlow.collectAsState()
        // Clone text data, a selected voice character and the picker flag together decide which
        // secondary page is on top and how far each lower page is shifted.
        val cloneTextState by viewModel.cloneAudioStateFlow.collectAsState()
        val voiceContentState by viewModel.voiceContentStateFlow.collectAsState()
        // Read once when the block first composes. Other calls below read
        // viewModel.dubbingCharacterViewModel directly.
        val characterViewModel = remember { viewModel.dubbingCharacterViewModel }

        // 面板显示期间通知音乐与配音播放，离开时还原
        DisposableEffect(Unit) {
            // Keyed on Unit, so these three calls run once when the block enters composition. The
            // onDispose calls undo them once when it leaves, whether the sheet or only the confirm
            // dialog was showing.
            musicViewModel.setViewResumed(true)
            dubbingPlaybackViewModel.setInterceptBySetting(true)
            musicViewModel.setInterceptBySetting(true)
            onDispose {
                musicViewModel.setViewResumed(false)
                dubbingPlaybackViewModel.setInterceptBySetting(false)
                musicViewModel.setInterceptBySetting(false)
            }
        }

        // 主 Overlay（底部面板）
        if (uiState.isVisible) {
            // 配音详情展开时不允许关闭面板
            val isDismissAllowed = !showDubbingPanel
            // isVisible receives isDismissAllowed, so it turns false while showDubbingPanel is
            // true. That flag is set by the clone page's onCloneVoiceExecuting callback. The
            // canDismiss lambda reports a confirmation to the ViewModel before answering false.
            BaseOverlay(
                isVisible = isDismissAllowed,
                scrimAlpha = 0f,
                transitionType = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
                contentAlignment = Alignment.BottomCenter,
                canDismiss = {
                    viewModel.onAudioSettingsConfirmed()
                    false
                },
                onDismissAction = { viewModel.resetAudioSettings() },
            ) {
                // A non-null voiceCharacter is what opens the voice selection page.
                val cloneCharacter = voiceContentState.voiceCharacter
                // Control points (0.2, 0.8) and (0.2, 1) give a fast start and a long, gentle
                // finish. Every tween in the sheet shares this easing, so pages that move together
                // stay aligned.
                val easing = CubicBezierEasing(0.2f, 0.8f, 0.2f, 1f)

                // 面板内容的父容器宽度（用于精确计算偏移量）
                var containerWidthPx by remember { mutableStateOf(0) }

                // 是否有二级面板显示
                val isDubbingPanelVisible by remember(
                    cloneCharacter,
                    selectCharacterState.showSelectCharacter,
                    cloneTextState.cloneAudioTextData
                ) {
                    // True when any of the three secondary pages is requested. It drives both the
                    // main page's slide and the removal of its accessibility semantics.
                    derivedStateOf {
                        cloneCharacter != null || selectCharacterState.showSelectCharacter || cloneTextState.cloneAudioTextData != null
                    }
                }

                // 使用动画实现面板切换
                val panelOffset by animateFloatAsState(
                    targetValue = if (isDubbingPanelVisible) -1f else 0f,
                    animationSpec = tween(durationMillis = 300, easing = easing),
                    label = "audioSettingOffset"
                )

                // 选择配音角色面板偏移
                val selectCharacterPanelOffset by animateFloatAsState(
                    targetValue = if (selectCharacterState.showSelectCharacter && cloneTextState.cloneAudioTextData != null) -1f else 0f,
                    animationSpec = tween(durationMillis = 300, easing = easing),
                    label = "selectCharacterOffset"
                )

                // 音色选择面板偏移
                val voicePanelOffset by animateFloatAsState(
                    targetValue = if (cloneCharacter != null && cloneTextState.cloneAudioTextData != null) -1f else 0f,
                    animationSpec = tween(durationMillis = 300, easing = easing),
                    label = "voiceContentOffset"
                )

                // The sheet takes half the available height. Its swipe-to-close gesture is
                // disabled while a clone is executing, the same condition that blocks dismissal
                // above.
                Box(
                    modifier = Modifier
                        .debugTestTag("publish_audio_settings_panel")
                        .fillMaxWidth()
                        .fillMaxHeight(0.5f)
                        .slideClose(enable = !showDubbingPanel) {
                            // Confirmation is reported before the reset, so the confirmed values
                            // are handed over before the panel state is cleared.
                            viewModel.onAudioSettingsConfirmed()
                            viewModel.resetAudioSettings()
                        }
                        .commonTopShadow(32.dp)
                        .clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
                        .background(AppTheme.colors.panelBackground)
                ) {
                    // 顶部拖动条
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(vertical = 10.dp)
                            .width(36.dp)
                            .height(4.dp)
                            .background(AppTheme.colors.dragHandle, CircleShape)
                    )

                    // The measured width converts the -1..0 animation fractions into pixels. For
                    // example, with a width of 1080 px, an offset of -1 moves a page to x = -1080
                    // and -0.5 moves it to -540. Until the first layout the width is 0, so every
                    // page sits at x = 0.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = 24.dp)
                            .onSizeChanged { size ->
                                containerWidthPx = size.width
                            }
                    ) {
                        // 主面板，二级面板显示时屏蔽其无障碍语义
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .offset { IntOffset((panelOffset * containerWidthPx).roundToInt(), 0) }
                                .then(if (isDubbingPanelVisible) Modifier.clearAndSetSemantics { } else Modifier)
                        ) {
                            // Choosing a character here sets voiceCharacter. That opens the voice
                            // page on the right and slides this page one width to the left.
                            AudioSettingContent(viewModel, musicViewModel) { char ->
                                viewModel.setVoiceContentCharacter(char)
                            }
                        }

                        // 音色选择面板（带缓动动画）
                        androidx.compose.animation.AnimatedVisibility(
                            visible = cloneCharacter != null,
                            enter = slideInHorizontally(
                                animationSpec = tween(durationMillis = 300, easing = easing),
                                initialOffsetX = { it }
                            ),
                            exit = slideOutHorizontally(
                                animationSpec = tween(durationMillis = 300, easing = easing),
                                targetOffsetX = { it }
                            ),
                        ) {
                            // AnimatedVisibility keeps composing its content during the exit slide
                            // after cloneCharacter has already become null. This check renders
                            // nothing in that phase and provides the smart cast used below.
                            if (cloneCharacter != null) {
                                // Back leaves the voice page by clearing the character. When the
                                // picker is also composed, its BackHandler is registered later and
                                // takes precedence.
                                BackHandler { viewModel.setVoiceContentCharacter(null) }
                                // Keying by character name gives each character its own
                                // VoiceTrialViewModel in the store.
                                val voiceViewModel = viewModel<VoiceTrialViewModel>(key = cloneCharacter.name.toString())
                                // Supplies both the set of voices already taken and the index of
                                // the current character.
                                val charactersState by viewModel.dubbingCharacterViewModel.uiStateFlow.collectAsState()
                                // 已被角色占用的音色 id
                                val usedVoiceIds by remember {
                                    // Reading the delegated state inside derivedStateOf makes it
                                    // recompute whenever the character list changes. For example,
                                    // voices v1, none and v1 yield the set {v1}.
                                    derivedStateOf {
                                        charactersState.characters.mapNotNull { it.voice?.voiceId }.toSet()
                                    }
                                }
                                // Runs when the voice page content enters composition. The
                                // onDispose clears the callback once it leaves, so a selection
                                // made after that no longer reaches the dubbing character
                                // ViewModel.
                                DisposableEffect(Unit) {
                                    // The dubbing tab's sample stops while the voice panel covers it.
                                    viewModel.dubbingCharacterViewModel.stopSamplePlayback()
                                    // A voice picked on this page is written straight to the
                                    // matching dubbing character.
                                    voiceViewModel.onVoiceSelected = { char, voice ->
                                        viewModel.dubbingCharacterViewModel.updateCharacterVoice(char, voice)
                                    }
                                    onDispose {
                                        voiceViewModel.onVoiceSelected = null
                                    }
                                }
                                // The voice page shifts left only when the clone page opens above
                                // it. While covered, its accessibility semantics are removed so
                                // screen readers skip it.
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .offset { IntOffset((voicePanelOffset * containerWidthPx).roundToInt(), 0) }
                                        .then(if (cloneTextState.cloneAudioTextData != null) Modifier.clearAndSetSemantics { } else Modifier)
                                ) {
                                    // indexOfFirst returns -1 when no character has the same name,
                                    // and coerceAtLeast(0) turns that into index 0.
                                    VoiceContent(
                                        cloneCharacter,
                                        charactersState.characters.indexOfFirst { it.name == cloneCharacter.name }.coerceAtLeast(0),
                                        viewModel,
                                        voiceViewModel,
                                        usedVoiceIds
                                    )
                                }
                            }
                        }

                        // 选择配音角色面板
                        androidx.compose.animation.AnimatedVisibility(
                            visible = selectCharacterState.showSelectCharacter,
                            enter = slideInHorizontally(
                                animationSpec = tween(durationMillis = 300, easing = easing),
                                initialOffsetX = { it }
                            ),
                            exit = slideOutHorizontally(
                                animationSpec = tween(durationMillis = 300, easing = easing),
                                targetOffsetX = { it }
                            ),
                        ) {
                            // Back is tracked as a "back" panel click before the picker state is
                            // reset.
                            BackHandler {
                                viewModel.dubbingCharacterViewModel.trackPanelClick("back")
                                viewModel.resetSelectCharacterState()
                            }
                            // The dubbing tab's sample stops while the picker covers it.
                            DisposableEffect(Unit) {
                                // Runs once each time the picker enters composition. The empty
                                // onDispose restores nothing.
                                viewModel.dubbingCharacterViewModel.stopSamplePlayback()
                                onDispose { }
                            }
                            // The picker shifts a full width left when clone text data arrives,
                            // which leaves room for the clone page composed after it.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .offset { IntOffset((selectCharacterPanelOffset * containerWidthPx).roundToInt(), 0) }
                                    .then(if (cloneTextState.cloneAudioTextData != null) Modifier.clearAndSetSemantics { } else Modifier)
                            ) {
                                // Uses the character ViewModel read once at the top of the block.
                                SelectCharacterContent(viewModel, characterViewModel)
                            }
                        }

                        // 克隆音色面板
                        androidx.compose.animation.AnimatedVisibility(
                            visible = cloneTextState.cloneAudioTextData != null,
                            enter = slideInHorizontally(
                                animationSpec = tween(durationMillis = 300, easing = easing),
                                initialOffsetX = { it }
                            ),
                            exit = slideOutHorizontally(
                                animationSpec = tween(durationMillis = 300, easing = easing),
                                targetOffsetX = { it }
                            ),
                        ) {
                            // The dubbing tab's sample stops while this content is composed, even
                            // when the blank-text check below renders nothing.
                            DisposableEffect(Unit) {
                                // Composed last among the pages, so the clone page is drawn above
                                // the voice and picker pages.
                                viewModel.dubbingCharacterViewModel.stopSamplePlayback()
                                onDispose { }
                            }
                            // 仅在有可用的克隆文本时显示
                            cloneTextState.cloneAudioTextData
                                ?.takeIf { !it.audioText.isNullOrBlank() }
                                ?.let { audioTextData ->
                                    CloneVoiceContent(
                                        audioTextData = audioTextData,
                                        audioSettingViewModel = viewModel,
                                        onCloneVoiceSuccess = { voiceItem ->
                                            val cloneState = viewModel.mutableCloneAudioState
                                            val currentCharacter = cloneState.value.cloneCharacter
                                            if (currentCharacter != null) {
                                                // The clone result is attached to the character
                                                // currently stored in the clone state. If that
                                                // character is null, the success callback does
                                                // nothing.
                                                val updatedCharacter = currentCharacter.copy(voice = voiceItem)
                                                // The updated character is written back first, so
                                                // the clone state and the dubbing list hold the same
                                                // voice.
                                                cloneState.update { it.copy(cloneCharacter = updatedCharacter) }
                                                viewModel.dubbingCharacterViewModel.updateCharacterVoice(updatedCharacter, voiceItem)
                                                // Clearing the picker state closes the picker page,
                                                // if it is open, before the voice page is given the
                                                // updated character.
                                                viewModel.resetSelectCharacterState()
                                                // Setting voiceCharacter opens the voice page, or
                                                // keeps it open, now showing the newly cloned voice.
                                                viewModel.mutableVoiceContentState.update { it.copy(voiceCharacter = updatedCharacter) }
                                            }
                                        },
                                        onCloneVoiceExecuting = { showDubbingPanel = it },
                                    )
                                }
                        }

                        // 音频加载中 Loading
                        if (cloneTextState.isLoadingCloneAudioText) {
                            // Drawn after every page in the same Box, so it covers all of them. It
                            // has no close button and an empty onDismiss, so it stays until
                            // loading ends.
                            LoadingOverlay(
                                title = stringResource(id = CommonR.string.common_loading_text),
                                showClose = false,
                                onDismiss = { }
                            )
                        }
                    }
                }
            }
        }

        // 音色更改确认弹窗
        if (uiState.showDubbingChangConfirmOverlay) {
            // The dialog sits outside the sheet's branch, so it can show even while the sheet
            // itself is hidden.
            CommonHorizontalOverlay(
                title =  stringResource(id = R.string.home_ai_voice_updated_regenerate),
                confirmText = stringResource(id = CommonR.string.common_confirm),
                cancelText = stringResource(id = CommonR.string.common_cancel),
                isVisible = false,
                isDismissible = false,
                onCancel = {
                    viewModel.mutableAudioSettingsState.update { it.copy(showDubbingChangConfirmOverlay = false) }
                    viewModel.resetAudioSettings()
                    viewModel.dubbingCharacterViewModel.clearVoiceCache()
                },
                // The selected voices are sent for the project; a submit already running is not
                // started twice.
                onConfirm = { viewModel.confirmVoiceChanges() },
                onDismissAction = { }
            )
        }
    }

    // 重新生成状态 Overlay
    if (uiState.regenerateState == LoadState.LOADING) {
        // This block is outside the shouldShowAnything branch, so the regenerating overlay appears
        // even after the sheet and dialog are gone. Cancelling shows a toast after the cancel
        // call.
        LoadingOverlay(
            title = stringResource(id = R.string.home_ai_dubbing_generating),
            showClose = true,
            onDismiss = {
                // 取消进行中的重新生成，递增请求号使旧结果失效
                viewModel.cancelVoiceChanges()
                shortToast(getString(CommonR.string.common_cancelled))
            }
        )
    } else if (uiState.regenerateState == LoadState.FAILED) {
        // On failure, cancel abandons the pending voice changes, while confirm retries them.
        CommonHorizontalOverlay(
            title = stringResource(id = R.string.home_ai_dubbing_regenerate_failed),
            confirmText = stringResource(id = R.string.home_ai_regenerate_confirm_text),
            cancelText = stringResource(id = CommonR.string.common_cancel),
            isVisible = false,
            isDismissible = false,
            onCancel = { viewModel.cancelVoiceChanges() },
            // 使用上次的音色变更重试
            onConfirm = { viewModel.retryVoiceChanges() },
            onDismissAction = { }
        )
    }
}
