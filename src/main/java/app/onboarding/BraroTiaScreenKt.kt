/*
 * Runs the onboarding screen. It reads the view model's ui state, turns the business step into a
 * visual step, and draws one stage layout per step, all sharing one mascot. Three effects keyed on
 * currentStep call onStepChanged, prepareStep and runStep. prepareStep is followed by the change
 * of visualStep, which picks the layout, the voice clip and the top chrome. A looping background
 * track plays only while bgmEnabled (set by the lifecycle) and isBgmAllowed (cleared while a stage
 * voice plays) are both true. Close actions either quit at once or set pendingSkipStep, which
 * shows a confirm overlay.
 */
package app.onboarding

import android.media.MediaPlayer
import androidx.activity.compose.BackHandler
import androidx.compose.animation.BoundsTransform
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.animateBounds
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.movableContentOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LookaheadScope
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import com.callelor.moment.home.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlin.math.abs
import app.navigation2.BraroTiaKey
import app.brarotia.OnboardStep
import brarotia.ui.BoardingMascot
import brarotia.ui.BoardingProgressBar
import brarotia.stage.ConfirmStageLayout
import brarotia.stage.StickerStageLayout
import brarotia.stage.StyleSelectStageLayout
import brarotia.stage.TextInputStageLayout
import brarotia.stage.TransitStageLayout
import brarotia.stage.UploadStageLayout
import brarotia.stage.WelcomeStageLayout
import analytics.onboarding.OnboardingAnalytics
import analytics.rememberPageTracker
import app.compose2.debounceClick
import app.screen.AppThemeScreen
import app.shadow.commonShadow
import kert.AppTheme
import navigation.overlay.CommonHorizontalOverlayEx
import compose.widget.DotGridOverlay

/**
 * Saves the visual step as its enum ordinal and restores it by indexing entries. This depends on
 * OnboardStep keeping the same declaration order between save and restore: a reordered enum maps
 * to a different step, and a shorter one throws on the index.
 */
private val VisualStepSaver: Saver<OnboardStep, Int> = Saver(
    save = { it.ordinal },
    restore = { OnboardStep.entries[it] },
)

/**
 * Everything the flow needs from navigation comes from navKey: source, welcome text, entry source,
 * start step and the target key passed to quitAndFinish.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun BraroTiaScreen(navKey: BraroTiaKey) {
    val entrySource = navKey.source
    val welcomeText = navKey.welcomeText
    val onboardingEntrySource = navKey.onboardingEntrySource

    rememberPageTracker("login_onboarding", entrySource)

    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val viewModel: BraroTiaViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()

    // 当前实际步骤（业务）
    val currentStep = uiState.currentStep
    // These two entry-source values switch on forced-welcome mode. In that mode the welcome title
    // may come from navKey, the close buttons can appear and the traverse top bar replaces the
    // plain progress bar.
    val isWelcomeTraverse = onboardingEntrySource == "traverse_no_character"
    val isProfileOcCreate = onboardingEntrySource == "profile_oc_create"
    val isForcedTraverseOrProfileOcCreateWelcome = isWelcomeTraverse || isProfileOcCreate
    // In forced mode a non-blank welcomeText wins. For example, "  " is blank, so it falls back to
    // the WELCOME config title, and that is null when no config exists for WELCOME. Outside forced
    // mode the config title is always used.
    val welcomeTitle: String? = if (isForcedTraverseOrProfileOcCreateWelcome) {
        welcomeText?.takeIf { it.isNotBlank() }
            ?: uiState.transitTextConfigs[OnboardStep.WELCOME]?.title
    } else {
        uiState.transitTextConfigs[OnboardStep.WELCOME]?.title
    }

    // bgmEnabled follows the lifecycle (true after ON_RESUME, false after ON_PAUSE). isBgmAllowed
    // goes false while a stage voice plays and after the screen leaves. isBgmPlaying mirrors the
    // player so start and pause are not issued twice.
    var bgmEnabled by remember { mutableStateOf(false) }
    var isBgmAllowed by remember { mutableStateOf(true) }
    var bgmPlayer by remember { mutableStateOf<MediaPlayer?>(null) }
    var isBgmPlaying by remember { mutableStateOf(false) }
    var stageVoicePlayer by remember { mutableStateOf<MediaPlayer?>(null) }
    // voicePlayedStep records the visual step whose voice already started, so re-runs of the voice
    // effect do not replay it. voiceRequestId numbers each voice so only the newest player's
    // completion listener changes state.
    var voicePlayedStep by remember { mutableStateOf<OnboardStep?>(null) }
    var isStageVoiceCompleted by remember { mutableStateOf(false) }
    var stageVoiceJob by remember { mutableStateOf<Job?>(null) }
    var voiceRequestId by remember { mutableIntStateOf(0) }
    // A non-null value shows the skip confirmation overlay for that step type.
    // isIdentityInputFocused hides the close button while the identity input has focus.
    var pendingSkipStep by remember { mutableStateOf<OnboardStepType?>(null) }
    var isIdentityInputFocused by remember { mutableStateOf(false) }

    // 停止并释放当前阶段语音
    fun stopAndClearStageVoice() {
        // Cancels the job of the effect that started the voice, stops the player only if it is
        // playing, then releases it. It leaves isBgmAllowed as it is, so background music stays
        // paused until a later voice completes or the flags are set elsewhere.
        stageVoiceJob?.cancel()
        stageVoiceJob = null
        stageVoicePlayer?.run {
            if (isPlaying) stop()
            release()
        }
        stageVoicePlayer = null
    }

    // Keyed on welcomeText only, so initialize runs once per distinct welcome text, not on every
    // change of navKey.
    LaunchedEffect(welcomeText) {
        viewModel.initialize(navKey)
    }

    // 管理 BGM 的生命周期：前台且页面显示时播放，切后台时暂停
    DisposableEffect(context, lifecycleOwner) {
        // MediaPlayer.create returns null if the resource cannot be prepared. In that case
        // bgmPlayer stays null and the playback effect returns early, so the screen runs without
        // music.
        val player = MediaPlayer.create(context, R.raw.home_raw_login_board_background)
        player?.isLooping = true
        bgmPlayer = player

        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // A voice that was cut off before completing clears voicePlayedStep, so it plays
                // again after resume. A completed voice keeps its marker and is not replayed.
                Lifecycle.Event.ON_PAUSE -> {
                    bgmEnabled = false
                    if (stageVoicePlayer != null && !isStageVoiceCompleted) voicePlayedStep = null
                    stopAndClearStageVoice()
                }
                // bgmEnabled is a key of both the music effect and the voice effect, so resuming
                // restarts music and may start the pending voice.
                Lifecycle.Event.ON_RESUME -> bgmEnabled = true
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)

        // Removes the observer first so no lifecycle callback touches a released player. It then
        // stops the voice and releases the music player.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            stopAndClearStageVoice()
            // BGM 仅随登录引导流程销毁
            player?.release()
            bgmPlayer = null
            isBgmPlaying = false
        }
    }

    LaunchedEffect(Unit) {
        // This coroutine never finishes on its own. Its finally block runs only when the
        // composition leaves, which blocks further music and stops any voice.
        try {
            awaitCancellation()
        } finally {
            // 离开页面时停止阶段语音
            isBgmAllowed = false
            stopAndClearStageVoice()
        }
    }

    // BGM 仅受前后台 + 阶段语音状态控制播放/暂停，不依赖步骤切换
    LaunchedEffect(bgmEnabled, isBgmAllowed) {
        // Keys are only the two flags. bgmPlayer is set earlier by the DisposableEffect, and
        // bgmEnabled starts false, so the first real start happens on ON_RESUME. Music starts when
        // both flags are true and pauses when either is false.
        val player = bgmPlayer ?: return@LaunchedEffect
        if (bgmEnabled && isBgmAllowed) {
            if (!isBgmPlaying) {
                player.start()
                isBgmPlaying = true
            }
        } else if (isBgmPlaying) {
            player.pause()
            isBgmPlaying = false
        }
    }

    // 登录引导流程中拦截物理返回键，不做任何处理
    BackHandler(enabled = true) {}

    // 当前 UI 视觉步骤：默认跟随业务 currentStep；业务仍为 PREPARE 时先停在入口步骤的前一步
    var visualStep by rememberSaveable(stateSaver = VisualStepSaver) {
        // While the business step is still PREPARE and the flow starts later, the visual step
        // begins one entry earlier in declaration order. If startStep is the first entry,
        // getOrNull(-1) gives null and startStep itself is used. After recreation the saved value
        // replaces this computation.
        var step = currentStep
        val initialStep = navKey.startStep
        if (initialStep != OnboardStep.PREPARE && step == OnboardStep.PREPARE) {
            step = OnboardStep.entries.getOrNull(initialStep.ordinal - 1) ?: initialStep
        }
        mutableStateOf(step)
    }
    // Reported by the sticker layout and multiplied into the top bar alpha, but only while the
    // visual step is STICKER_SELECT.
    var stickerTopBarAlpha by remember { mutableFloatStateOf(1f) }

    val animState = rememberBoardingAnimState()

    LaunchedEffect(Unit) {
        // Hands the shared animation state to the view model once, before any step-driven
        // animation needs it.
        viewModel.uiReady(animState)
    }
    LaunchedEffect(visualStep) {
        // On a new visual step the voice flags reset, unless the voice marker already belongs to
        // that step. Focus is cleared so the close button can show again on the identity step.
        if (voicePlayedStep != visualStep) {
            voicePlayedStep = null
            isStageVoiceCompleted = false
        }
        isIdentityInputFocused = false
    }

    val voiceRawId = resolveBraroTiaVoiceRawId(visualStep, isWelcomeTraverse, isProfileOcCreate)
    // Also re-keyed on animation phase and bgmEnabled, so a voice skipped while paused starts
    // after resume. The early return blocks a replay for a step whose voice already began. A step
    // with no clip (null id) plays nothing and leaves music as it is.
    LaunchedEffect(visualStep, animState.phase.value, voiceRawId, bgmEnabled) {
        if (voiceRawId == null || !bgmEnabled || voicePlayedStep == visualStep) return@LaunchedEffect
        stopAndClearStageVoice()
        // Each voice gets a fresh id. If step A's clip is request 3 and step B starts request 4, a
        // late completion from 3 fails the id check and cannot re-enable music during B.
        voiceRequestId += 1
        val requestId = voiceRequestId
        // If creation fails, voicePlayedStep is not set, so the next change of any key retries
        // this step's voice.
        val player = MediaPlayer.create(context, voiceRawId) ?: return@LaunchedEffect
        // 阶段语音播放结束后恢复 BGM
        player.setOnCompletionListener {
            if (voiceRequestId == requestId) {
                isStageVoiceCompleted = true
                isBgmAllowed = true
            }
        }
        stageVoicePlayer = player
        // Stores this effect's job so the next stopAndClearStageVoice cancels it along with the
        // player.
        stageVoiceJob = coroutineContext[Job]
        voicePlayedStep = visualStep
        isStageVoiceCompleted = false
        // Clearing this pauses the music through the playback effect until the completion listener
        // sets it back.
        isBgmAllowed = false
        player.start()
    }

    // Three effects run on each change of currentStep, each in its own coroutine. This one only
    // notifies the view model.
    LaunchedEffect(currentStep) {
        viewModel.onStepChanged(currentStep, navKey)
    }
    LaunchedEffect(currentStep) {
        // PREPARE is skipped, so the visual step stays at its initial value until a real step
        // arrives. visualStep is set only after prepareStep returns. If currentStep changes first,
        // this coroutine is cancelled and the older step never becomes visual.
        if (currentStep == OnboardStep.PREPARE) return@LaunchedEffect
        viewModel.prepareStep(currentStep, navKey, animState)
        visualStep = currentStep
    }
    LaunchedEffect(currentStep) {
        viewModel.runStep(currentStep, navKey, animState)
    }

    AppThemeScreen {
        // The whole screen fades through animState.screenAlpha, applied at layer level.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { alpha = animState.screenAlpha.value },
        ) {
            DotGridOverlay()
            // During PREPARE only the dot grid is drawn. The return also skips the top bar and the
            // close buttons below.
            if (visualStep == OnboardStep.PREPARE) return@AppThemeScreen
            LookaheadScope {
                val density = LocalDensity.current
                val configuration = LocalConfiguration.current
                val layoutDirection = LocalLayoutDirection.current
                val safeDrawing = WindowInsets.safeDrawing
                val rightInset = safeDrawing.getRight(density, layoutDirection)
                val bottomInset = safeDrawing.getBottom(density)
                // Wrapped in rememberUpdatedState because the mascot content is remembered once.
                // Its graphicsLayer reads .value and so always sees the current pixel offsets
                // after density, size or inset changes.
                val mascotEnterOffsetY = rememberUpdatedState(remember(density) { with(density) { 40.dp.toPx() } })
                // 吉祥物从屏幕中心移动到右下角时的位移
                val mascotCornerOffsetX = rememberUpdatedState(
                    remember(density, configuration.screenWidthDp, rightInset) {
                        // This is half the screen width minus the exit margin and half the large
                        // mascot size, in pixels, minus the right inset. For example, with a 360dp
                        // width, margin M and large size S, it is (180 - M - S/2)dp converted to
                        // px, less the inset.
                        with(density) {
                            (configuration.screenWidthDp.dp / 2 - BoardingAnimDefaults.MascotExitMargin -
                                BoardingAnimDefaults.MascotSizeLarge / 2).toPx()
                        } - rightInset
                    }
                )
                val mascotCornerOffsetY = rememberUpdatedState(
                    remember(density, configuration.screenHeightDp, bottomInset) {
                        // This mirrors the horizontal offset but also subtracts the extra bottom
                        // spacing, then the bottom inset in pixels.
                        with(density) {
                            (configuration.screenHeightDp.dp / 2 - BoardingAnimDefaults.MascotExitMargin -
                                BoardingAnimDefaults.MascotSizeLarge / 2 - BoardingAnimDefaults.MascotCornerBottomSpacing).toPx()
                        } - bottomInset
                    }
                )
                val mascot = remember {
                    // One movable content instance is remembered, so the same mascot node moves
                    // between stage layouts and keeps its state. animateBounds inside the
                    // LookaheadScope animates each position or size change over 300ms with
                    // EaseOut.
                    movableContentOf {
                        BoardingMascot(
                            Modifier
                                .animateBounds(
                                    lookaheadScope = this@LookaheadScope,
                                    boundsTransform = BoundsTransform { _, _ ->
                                        tween(durationMillis = 300, easing = EaseOut)
                                    },
                                )
                                .graphicsLayer {
                                    val enter = animState.mascotEnter.value
                                    val scale = animState.mascotScale.value
                                    val corner = animState.mascotCorner.value
                                    alpha = animState.mascotAlpha.value * enter
                                    // The enter value drives fade, scale and slide. With enter 0
                                    // the alpha is 0, scale is 0.7 × scale and the mascot sits
                                    // 40dp lower. With enter 0.5 and scale 1, the scale is 0.85.
                                    // With corner 1 the full corner offset is applied; with 0.5,
                                    // half of it.
                                    val mascotScale = (0.3f * enter + 0.7f) * scale
                                    scaleX = mascotScale
                                    scaleY = mascotScale
                                    translationX = mascotCornerOffsetX.value * corner
                                    translationY = mascotCornerOffsetY.value * corner +
                                        mascotEnterOffsetY.value * (1f - enter)
                                },
                            if (visualStep.isMascotLarge) BoardingAnimDefaults.MascotSizeLarge else BoardingAnimDefaults.MascotSizeSmall,
                        )
                    }
                }
                // Each layout receives the same mascot content and animState. The layout chosen
                // here follows visualStep, not currentStep.
                when (visualStep) {
                    OnboardStep.WELCOME -> WelcomeStageLayout(
                        welcomeTitle,
                        mascot,
                        animState,
                        uiState.isProgressRestored,
                        !isForcedTraverseOrProfileOcCreateWelcome,
                        onboardingEntrySource,
                        viewModel::confirmWelcome,
                        {
                            viewModel.quitAndFinish(
                                navKey.targetKey,
                                OnboardStepType.WELCOME,
                                "welcome_skip",
                                onboardingEntrySource,
                            )
                        },
                        autoPlay = navKey.startStep == OnboardStep.PREPARE,
                    )
                    OnboardStep.CONFIRM_IDENTITY -> ConfirmStageLayout(
                        mascot,
                        animState,
                        uiState,
                        {
                            viewModel.quitAndFinish(
                                navKey.targetKey,
                                OnboardStepType.IDENTITY,
                                "identity_skip",
                                onboardingEntrySource,
                            )
                        },
                        navKey.startStep == OnboardStep.CONFIRM_IDENTITY && uiState.isProgressRestored,
                        viewModel::confirmIdentity,
                        viewModel::updateUserName,
                        { viewModel.clickAvatar(onboardingEntrySource) },
                        { viewModel.selectGender(it, onboardingEntrySource) },
                        { isIdentityInputFocused = it },
                        onboardingEntrySource,
                    )
                    OnboardStep.INTRO_QUESTIONS,
                    OnboardStep.STICKER_RESULT,
                    OnboardStep.STYLE_RESULT,
                    OnboardStep.BASE_IMAGE_UPLOAD_RESULT,
                    OnboardStep.FINISH -> {
                        // The title is remembered per visual step, so config updates while a step
                        // shows do not change its text.
                        val transitTitle = remember(visualStep) { uiState.transitTextConfigs[visualStep]?.title }
                        TransitStageLayout(transitTitle, mascot, animState)
                    }
                    OnboardStep.STICKER_SELECT -> StickerStageLayout(
                        mascot,
                        animState,
                        uiState,
                        { viewModel.toggleSticker(it, onboardingEntrySource) },
                        viewModel::confirmStickerSelection,
                        onboardingEntrySource,
                        { alpha ->
                            if (abs(stickerTopBarAlpha - alpha) > 0.001f) stickerTopBarAlpha = alpha
                        },
                    )
                    OnboardStep.STYLE_SELECT -> StyleSelectStageLayout(
                        mascot,
                        animState,
                        uiState,
                        viewModel::selectStyleImage,
                        { viewModel.changeStyleBatch(onboardingEntrySource) },
                        onboardingEntrySource,
                    )
                    OnboardStep.BASE_IMAGE_UPLOAD -> UploadStageLayout(
                        mascot,
                        animState,
                        uiState,
                        viewModel::onBaseImageSelected,
                        { viewModel.skipBaseImageUpload(onboardingEntrySource) },
                        onboardingEntrySource,
                    )
                    OnboardStep.TEXT_INPUT -> TextInputStageLayout(
                        mascot,
                        animState,
                        uiState,
                        viewModel::updateIntroText,
                        { viewModel.changeTextIntro(onboardingEntrySource) },
                        viewModel::submitTextInputStep,
                        { viewModel.skipTextInput(onboardingEntrySource) },
                        onboardingEntrySource,
                    )
                    // Never reached, because of the PREPARE return above. It is kept so the when
                    // covers every entry.
                    OnboardStep.PREPARE -> Unit
                }
            }
            // The close button needs forced mode and a step with a skip type, which excludes
            // PREPARE and FINISH. On CONFIRM_IDENTITY it also needs the input to be unfocused.
            // Example: forced mode on CONFIRM_IDENTITY with the input focused hides it.
            val skipStepType = visualStep.traverseSkipStepTypeOrNull()
            val showTraverseClose = isForcedTraverseOrProfileOcCreateWelcome && skipStepType != null &&
                (visualStep != OnboardStep.CONFIRM_IDENTITY || !isIdentityInputFocused)
            val closeStepType = if (showTraverseClose) skipStepType else null
            // The top bar appears from INTRO_QUESTIONS onward in declaration order. Forced mode
            // uses the bar with a close slot; otherwise only the progress bar is shown under the
            // system bars.
            if (visualStep.ordinal >= OnboardStep.INTRO_QUESTIONS.ordinal) {
                if (isForcedTraverseOrProfileOcCreateWelcome) {
                    BraroTiaTraverseTopBar(
                        showClose = showTraverseClose,
                        progressProvider = { animState.progress.value },
                        progressAlphaProvider = {
                            val stickerAlpha = if (visualStep == OnboardStep.STICKER_SELECT) stickerTopBarAlpha else 1f
                            animState.topBarAlpha.value * stickerAlpha
                        },
                        onCloseClick = {
                            if (skipStepType != null) {
                                // Steps that need confirmation log the exit click and open the
                                // overlay. Other steps quit at once with the "exit_button" reason.
                                if (visualStep.shouldConfirmBeforeTraverseSkip()) {
                                    viewModel.trackExitButtonClick(skipStepType, onboardingEntrySource)
                                    pendingSkipStep = skipStepType
                                } else {
                                    viewModel.quitAndFinish(
                                        navKey.targetKey,
                                        skipStepType,
                                        "exit_button",
                                        onboardingEntrySource,
                                    )
                                }
                            }
                        },
                        modifier = Modifier.align(Alignment.TopCenter),
                    )
                } else {
                    Box(modifier = Modifier.align(Alignment.TopCenter).systemBarsPadding()) {
                        BoardingProgressBar(
                            progress = { animState.progress.value },
                            modifier = Modifier.graphicsLayer {
                                // Read inside graphicsLayer, so alpha changes redraw the layer
                                // without recomposing the bar.
                                val stickerAlpha = if (visualStep == OnboardStep.STICKER_SELECT) stickerTopBarAlpha else 1f
                                alpha = animState.topBarAlpha.value * stickerAlpha
                            },
                        )
                    }
                }
            }
            // Steps before INTRO_QUESTIONS have no top bar, so the close button sits alone at the
            // top start. closeStepType is non-null only when showTraverseClose holds.
            if (closeStepType != null && visualStep.ordinal < OnboardStep.INTRO_QUESTIONS.ordinal) {
                BraroTiaCloseButtonContainer(modifier = Modifier.align(Alignment.TopStart)) {
                    BraroTiaCloseButton(
                        onClick = {
                            if (visualStep.shouldConfirmBeforeTraverseSkip()) {
                                viewModel.trackExitButtonClick(closeStepType, onboardingEntrySource)
                                pendingSkipStep = closeStepType
                            } else {
                                viewModel.quitAndFinish(
                                    navKey.targetKey,
                                    closeStepType,
                                    "exit_button",
                                    onboardingEntrySource,
                                )
                            }
                        },
                    )
                }
            }
        }
    }

    // 跳过确认弹窗
    val pendingSkipStepSnapshot = pendingSkipStep
    // The value is read into a local so the overlay callbacks capture a fixed, non-null step type,
    // even after pendingSkipStep is cleared.
    if (pendingSkipStepSnapshot != null) {
        LaunchedEffect(pendingSkipStepSnapshot) {
            // Logged once per distinct pending step type, not on every recomposition of the
            // overlay.
            OnboardingAnalytics.trackPopupShow(pendingSkipStepSnapshot, onboardingEntrySource)
        }
        CommonHorizontalOverlayEx(
            title = stringResource(R.string.home_boarding_skip_confirm_title),
            message = AnnotatedString(stringResource(R.string.home_boarding_skip_confirm_desc)),
            cancelText = stringResource(R.string.home_publish_cancel),
            confirmText = stringResource(R.string.home_boarding_skip_confirm_action),
            onCancel = {
                OnboardingAnalytics.trackPopupClick("cancel_quit", pendingSkipStepSnapshot, onboardingEntrySource)
                pendingSkipStep = null
            },
            onConfirm = {
                OnboardingAnalytics.trackPopupClick("confirm_quit", pendingSkipStepSnapshot, onboardingEntrySource)
                pendingSkipStep = null
                viewModel.quitAndFinish(
                    navKey.targetKey,
                    pendingSkipStepSnapshot,
                    "exit_button",
                    onboardingEntrySource,
                    false,
                )
            },
            onDismissAction = { pendingSkipStep = null },
        )
    }
}

@Composable
private fun BraroTiaTraverseTopBar(
    showClose: Boolean,
    progressProvider: () -> Float,
    progressAlphaProvider: () -> Float,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // When there is no close button, a 36dp spacer takes its place. It matches the button size, so
    // the progress bar keeps the same start position and fills the remaining width by weight.
    Row(
        modifier = modifier
            .systemBarsPadding()
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (showClose) BraroTiaCloseButton(onClick = onCloseClick) else Spacer(modifier = Modifier.size(36.dp))
        Spacer(modifier = Modifier.width(16.dp))
        BoardingProgressBar(
            progress = progressProvider,
            modifier = Modifier.weight(1f).graphicsLayer { alpha = progressAlphaProvider() },
            0.dp,
            0.dp,
            0.dp,
        )
    }
}

@Composable
private fun BraroTiaCloseButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Draws a 36dp circular button with a shadow and a surface background; clicks go through
    // debounceClick. The icon is decorative to accessibility, since its contentDescription is
    // null.
    Box(
        modifier = modifier
            .size(36.dp)
            .commonShadow(28.dp)
            .clip(CircleShape)
            .background(AppTheme.colors.surface)
            .debounceClick(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(com.callelor.moment.common.R.drawable.common_icon_close),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            colorFilter = ColorFilter.tint(AppTheme.colors.onSurface),
        )
    }
}

@Composable
private fun BraroTiaCloseButtonContainer(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // Uses the same system-bar padding and 16dp/4dp padding as the traverse top bar, so the
    // standalone close button lines up with the one in the bar.
    Box(
        modifier = modifier
            .systemBarsPadding()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) { content() }
}

private fun resolveBraroTiaVoiceRawId(
    step: OnboardStep,
    isWelcomeTraverse: Boolean,
    isProfileOcCreate: Boolean,
): Int? {
    // Steps other than WELCOME use their titleRes as the clip, and a null there means no voice.
    // WELCOME swaps in a dedicated clip for each forced entry source and checks the traverse
    // source first.
    if (step != OnboardStep.WELCOME) {
        return step.titleRes
    } else {
        return when {
            isWelcomeTraverse -> R.raw.home_raw_login_board_welcome_traverse
            isProfileOcCreate -> R.raw.home_raw_login_board_welcome_profile
            else -> step.titleRes
        }
    }
}

private fun OnboardStep.shouldConfirmBeforeTraverseSkip(): Boolean {
    // There is no else branch, so adding an OnboardStep entry fails to compile until it is sorted
    // into one list. Confirmation is required from the sticker steps through text input.
    return when (this) {
        OnboardStep.WELCOME, OnboardStep.CONFIRM_IDENTITY, OnboardStep.INTRO_QUESTIONS, OnboardStep.PREPARE, OnboardStep.FINISH -> false
        OnboardStep.STICKER_SELECT, OnboardStep.STICKER_RESULT, OnboardStep.STYLE_SELECT, OnboardStep.STYLE_RESULT, OnboardStep.BASE_IMAGE_UPLOAD, OnboardStep.BASE_IMAGE_UPLOAD_RESULT, OnboardStep.TEXT_INPUT -> true
    }
}

private fun OnboardStep.traverseSkipStepTypeOrNull(): OnboardStepType? {
    // Maps each step to the step type used for quitting and analytics. PREPARE and FINISH map to
    // null, which hides every close button on those steps.
    return when (this) {
        OnboardStep.WELCOME -> OnboardStepType.WELCOME
        OnboardStep.CONFIRM_IDENTITY -> OnboardStepType.IDENTITY
        OnboardStep.INTRO_QUESTIONS, OnboardStep.STICKER_SELECT, OnboardStep.STICKER_RESULT -> OnboardStepType.TAG
        OnboardStep.STYLE_SELECT, OnboardStep.STYLE_RESULT -> OnboardStepType.STYLE
        OnboardStep.BASE_IMAGE_UPLOAD, OnboardStep.BASE_IMAGE_UPLOAD_RESULT -> OnboardStepType.IMAGE_UPLOAD
        OnboardStep.TEXT_INPUT -> OnboardStepType.TEXT_INTRO
        OnboardStep.PREPARE, OnboardStep.FINISH -> null
    }
}
