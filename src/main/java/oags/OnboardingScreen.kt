package oags

import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.callelor.moment.home.R
import app.animation2.OnboardingAnimator
import app.animation2.AnimationConstants
import app.animation2.IntroPhase
import kert.AppTheme
import app.geometry.DesignScaler
import compose.widget.DotGridOverlay
import glow.EdgeGlowOverlay
import app.compose2.debugTestTag
import feature.config.FeatureConfigs
import kotlin.collections.aaod_2

@Composable
fun OnboardingScreen(onFinish: () -> Unit) {
    // Objects remembered below hold the application context rather than the Activity.
    val context = LocalContext.current.applicationContext
    val density = LocalDensity.current
    val dsToken = AppTheme.colors

    // === 主状态实例 ===
    val animator = remember { OnboardingAnimator(context) }
    val scope = rememberCoroutineScope()
    // rememberCoroutineScope returns the same scope on every recomposition, so this repeated
    // assignment is idempotent. The scope is cancelled when the screen leaves composition, which
    // stops any work the animator launched in it.
    animator.scope = scope

    val sent = animator.sent
    val ready = animator.ready

    // === 资源列表 ===
    val cardIds = remember {
        listOf(
            R.drawable.onboarding_card_01,
            R.drawable.onboarding_card_02,
            R.drawable.onboarding_card_03,
            R.drawable.onboarding_card_04,
            R.drawable.onboarding_card_05,
            R.drawable.onboarding_card_06,
            R.drawable.onboarding_card_07,
            R.drawable.onboarding_card_08,
            R.drawable.onboarding_card_09,
            R.drawable.onboarding_card_10,
            R.drawable.onboarding_card_11,
            R.drawable.onboarding_card_12,
            R.drawable.onboarding_card_13,
            R.drawable.onboarding_card_14,
            R.drawable.onboarding_card_15,
            R.drawable.onboarding_card_16,
            R.drawable.onboarding_card_17,
            R.drawable.onboarding_card_18,
            R.drawable.onboarding_card_19,
            R.drawable.onboarding_card_20
        )
    }

    // === 卡片与 Bitmap 状态 ===
    val cards = remember { mutableStateListOf<CardVisualState>() }
    val bgBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val flyingCards = remember { mutableStateListOf<FlyingCard>() }
    val flyingBitmap = remember { mutableStateOf<Bitmap?>(null) }

    // === 图片加载协程 ===
    LaunchedEffect(Unit) {
        loadOnboardingImages(
            cardIds = cardIds,
            accentColor = dsToken.primary,
            density = density,
            context = context,
            cardsOut = cards,
            flyingOut = flyingCards,
            bgBitmapOut = bgBitmap,
            flyingBitmapOut = flyingBitmap
        )
    }

    // === 音频播放器状态 ===
    val revealPlayer = remember { arrayOfNulls<MediaPlayer>(1) }
    // These one-slot arrays are plain mutable holders shared by the effect functions below.
    // Swapping the player inside them does not trigger recomposition.
    val flipPlayer = remember { arrayOfNulls<MediaPlayer>(1) }
    val bgmStarted = remember { mutableStateOf(false) }
    val flipPlayed = remember { mutableStateOf(false) }
    // 音频统一管理
    DisposableEffect(Unit) {
        manageAudioPlayback(
            mediaScope = scope,
            context = context,
            flipPlayed = flipPlayed,
            flipPlayer = flipPlayer,
            revealPlayer = revealPlayer,
            bgmStarted = bgmStarted
        )
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner, so a new owner disposes the old observer before registering on the
    // new one.
    DisposableEffect(lifecycleOwner) {
        observePlaybackLifecycle(
            lifecycleOwner = lifecycleOwner,
            revealPlayer = revealPlayer,
            flipPlayer = flipPlayer,
            bgmStarted = bgmStarted,
            flipPlayed = flipPlayed
        )
    }
    // Keyed on ready.value, so the block restarts, and any previous run is cancelled, each time
    // ready flips.
    LaunchedEffect(ready.value) {
        handleReadyAudio(
            animator = animator,
            flipPlayed = flipPlayed,
            revealPlayer = revealPlayer,
            flipPlayer = flipPlayer
        )
    }

    // === ExoPlayer 预加载 ===
    val exoPlayers = remember {
        // The players are built and prepared once per composition, before any card shows them, and
        // looped with zero volume. The list order follows frame9VideoRawIds.
        frame9VideoRawIds.map { resId ->
            val uri = "android.resource://${context.packageName}/$resId"
            ExoPlayer.Builder(context).build().apply {
                // Passing false means the player does not manage audio focus, so the muted looping
                // videos never take focus away from the MediaPlayer audio.
                setAudioAttributes(AudioAttributes.DEFAULT, false)
                setMediaItem(MediaItem.fromUri(Uri.parse(uri)))
                repeatMode = Player.REPEAT_MODE_ONE
                volume = 0f
                addListener(PlayerEventForwarder(this))
                prepare()
            }
        }
    }
    // ExoPlayer 统一管理
    val exoPlayingCards = remember { mutableIntStateOf(0) }
    // This is a plain set, not snapshot state, so adding or removing entries never recomposes the
    // screen.
    val exoCardStates = remember { mutableSetOf<Int>() }
    DisposableEffect(Unit) {
        manageExoPlayback(
            animator = animator,
            lifecycleExoPlayers = exoPlayers,
            exoCardStates = exoCardStates,
            exoPlayingCards = exoPlayingCards
        )
    }
    DisposableEffect(lifecycleOwner) {
        observeExoLifecycle(
            lifecycleOwner = lifecycleOwner,
            exoPlayers = exoPlayers,
            animator = animator,
            exoPlayingCards = exoPlayingCards
        )
    }

    // === 拦截返回键 ===
    BackHandler(enabled = true) { }

    // 在入场记录与按钮点击之间共享的时间值
    val timeHolder = remember { longArrayOf(0L) }

    // === UX 交互 / 视觉特效 ===
    LaunchedEffect(Unit) {
        trackIntroTransitions(
            animator = animator,
            timeHolder = timeHolder
        )
    }
    // Keyed on particlesActive, so each toggle cancels the running observer and starts a new one.
    LaunchedEffect(animator.particlesActive.value) {
        observeParticleAnimation(
            animator = animator,
            density = density
        )
    }

    // === 根 Box ===
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                if (animator.logoVisible.value) AppTheme.colors.onPrimary
                else AppTheme.colors.background
            )
            .onGloballyPositioned { coords ->
                animator.offsetX.floatValue = coords.positionInWindow().x
                // Position and size are in pixels, in window coordinates.
                animator.offsetY.floatValue = coords.positionInWindow().y
                animator.viewWidth.floatValue = coords.size.width.toFloat()
                animator.viewHeight.floatValue = coords.size.height.toFloat()
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Logo 层
        if (animator.phase.value <= IntroPhase.WHITE_TRANSITION) {
            Image(
                painter = painterResource(R.drawable.onboarding_logo),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(214.67.dp)
                    .graphicsLayer { alpha = animator.logoAlpha.floatValue }
            )
        }

        // === 主容器 ===
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // With clipping off, children scaled up by the gesture transform can draw past
                    // this box's bounds.
                    clip = false
                    scaleX = animator.gestureScale.floatValue
                    scaleY = animator.gestureScale.floatValue
                    translationX = animator.gestureOffsetX.floatValue
                    translationY = animator.gestureOffsetY.floatValue
                }
        ) {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.background)
            )

            if (animator.transitionOverlay.floatValue > 0f) {
                Image(
                    painter = painterResource(R.drawable.onboarding_logo),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(214.67.dp)
                        .graphicsLayer { alpha = animator.logoOverlayAlpha.floatValue }
                )
            }

            DotGridOverlay()

            // Both lists must be filled before the layer can pair slots with cards. cards stays
            // empty until the loader completes.
            if (animator.cards.isNotEmpty() && cards.isNotEmpty()) {
                CardLayer(
                    cards = cards,
                    animator = animator,
                    density = density.density
                )
            }

            EdgeGlowOverlay(
                intensity = animator.edgeGlow.floatValue
            )

            // 背景模糊
            val bgBmp = bgBitmap.value
            // The blur layer needs a positive-width focus rect and a loaded background bitmap,
            // otherwise there is nothing to crop.
            if (animator.backdropBlurAlpha.floatValue > 0f &&
                animator.focusRect.value.right - animator.focusRect.value.left > 0f &&
                bgBmp != null
            ) {
                BackdropBlurLayer(
                    animator = animator,
                    density = density.density,
                    bgBitmap = bgBmp
                )
            }

            // 引导文字
            if (animator.introTextVisible.value) {
                IntroTextLayer(
                    animator = animator
                )
            }

            // Frame 4 文案
            if (animator.frame4Active.value) {
                Frame4TextLayer(animator = animator)
            }

            if (animator.smileCenter.value && animator.smileRotation.floatValue > 0f) {
                // sent 时以 frame9CharacterPenRect 中心按视图尺寸缩放后的位置为基准，否则用 smilePosition
                val iconBase = if (sent.value) {
                    // The design-space pen rect center is mapped to the current view size in
                    // pixels.
                    val scaled = DesignScaler.scaleOffset(AnimationConstants.frame9CharacterPenRect.center, animator.viewWidth.floatValue, animator.viewHeight.floatValue)
                    scaled
                } else {
                    animator.smilePosition.value
                }
                PineconeSongIcon(
                    modifier = Modifier.graphicsLayer {
                        // cameraDistance is in pixels, so it is scaled by density. At density 3 it
                        // is 36.
                        cameraDistance = 12f * density.density
                        // Subtracting half of the 120dp icon centers it on iconBase. At density 3
                        // that offset is 180px.
                        translationX = iconBase.x - (60f * density.density)  // 120dp / 2 = 60dp
                        translationY = iconBase.y - (60f * density.density)
                        scaleX = animator.smileScale.floatValue
                        scaleY = animator.smileScale.floatValue
                        alpha = animator.smileAlpha.floatValue
                        rotationX = animator.smileRotationX.floatValue
                        rotationY = animator.smileRotationY.floatValue
                        rotationZ = animator.smileRotation.floatValue
                    },
                    size = 120.dp
                )
            }
            if (animator.shakeX.floatValue > 0f) {
                ArcCanvas(animator = animator, density = density.density)
            }
            if (animator.shakeY.floatValue > 0f) {
                Frame6TextLayer(
                    animator = animator,
                    density = density.density
                )
            }
            if (animator.touchActive.value) {
                Frame7InputLayer(
                    animator = animator,
                    density = density.density,
                    touchBgBitmap = flyingBitmap.value
                )
            }

            // Frame 9 标题
            if (animator.sendProgress.floatValue > 0f) {
                Frame9TitleLayer(animator = animator, density = density.density)
            }

            // Frame 9 流体层
            if (animator.cardZoom.floatValue > 0f && flyingCards.isNotEmpty()) {
                Frame9FluidOverlay(
                    animator = animator,
                    density = density.density,
                    flyingCards = flyingCards
                )
            }

            // Frame 9 堆叠层
            if (sent.value) {
                Frame9StackLayer(
                    animator = animator,
                    density = density.density,
                    players = exoPlayers,
                    scope = scope
                )
            }

            // 过渡遮罩
            if (animator.cardFade.floatValue > 0f) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { alpha = animator.cardFadeBg.floatValue }
                        .background(AppTheme.colors.background)
                )
            }

            // 底部操作按钮
            if (animator.nextButtonAlpha.floatValue > 0f) {
                val buttonModifier = Modifier
                    .zIndex(20f)
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 60.dp)
                    .size(width = 270.dp, height = 56.dp)
                    .graphicsLayer { alpha = animator.nextButtonAlpha.floatValue }

                Box(
                    modifier = aaod_2.ab(buttonModifier, 28)
                        .background(dsToken.primary)
                        .debugTestTag("newcomer_next_button")
                        .clickable { animator.triggerFinish(timeHolder, onFinish) },
                    contentAlignment = Alignment.Center
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        Text(
                            text = stringResource(R.string.home_onboarding_frame9_action),
                            style = TextStyle(
                                color = AppTheme.colors.onPrimary,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        )
                        Image(
                            painter = painterResource(R.drawable.onboarding_arrow_right),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp)
                        )
                    }
                }
            }

            // ready 后结束引导
            if (ready.value) {
                if (FeatureConfigs.isCreationTabRedesignEnabled) {
                    LaunchedEffect(Unit) { onFinish() }
                } else {
                    OnboardingWelcomeBranch(onFinish = onFinish)
                }
            }
        }
    }
}
