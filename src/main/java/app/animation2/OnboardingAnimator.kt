/*
 * Holds every value the onboarding screen draws from as Compose snapshot state, plus the suspend
 * steps that drive those values frame by frame through the intro. Most steps first switch the
 * phase through changePhase, which also reports the phase ordinal to onStepChanged, and then
 * animate their own group of fields. The steps run in order: dispersed cards, intro text and frame
 * 4, the frame 5 focus, the frame 6 smile leading into frame 7, the send transition, and finally
 * the frame 9 stack. In the frame 9 loop, runCardCycle and animateProgress share busy,
 * cardCycleTag, orderedCards and the card pose fields; each completed cycle rotates the order,
 * resets the poses and then runs a queued cycle or schedules an automatic one in scope.
 * triggerFinish ends the loop once and reports the time the page was shown.
 */
package app.animation2

import analytics.AppLogEventBuilder
import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import app.cardstack.BreathingOffset
import app.cardstack.CardLayout
import app.cardstack.CardStackMode
import app.cardstack.CardVisualState
import app.geometry.AnimationFrameUtils.animateWithFrames
import app.geometry.DesignScaler
import com.callelor.moment.home.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * State of the onboarding intro: every value the onboarding layers draw from, held as Compose
 * snapshot state, and the suspend steps that drive them frame by frame through the intro phases
 * of [IntroPhase]. Sizes and positions are in view pixels unless named otherwise.
 */
class OnboardingAnimator(val context: Context) {
    /** Scope the screen hands over; taps and drags launch their card cycles in it. */
    var scope: CoroutineScope? = null

    // ---- view ----
    val viewWidth: MutableFloatState = mutableFloatStateOf(0f)
    /**
     * Together with viewWidth, this is the size that every design rect and offset is scaled
     * against. Each step reads both values once when it starts, so a change made mid-step only
     * takes effect at the next step.
     */
    val viewHeight: MutableFloatState = mutableFloatStateOf(0f)
    val offsetX: MutableFloatState = mutableFloatStateOf(0f)
    val offsetY: MutableFloatState = mutableFloatStateOf(0f)

    // ---- phases and flags ----
    val phase: MutableState<IntroPhase> = mutableStateOf(IntroPhase.LOGO_HOLD)
    val logoVisible: MutableState<Boolean> = mutableStateOf(true)
    val introTextVisible: MutableState<Boolean> = mutableStateOf(false)
    val internalIntroVisible: MutableState<Boolean> = mutableStateOf(false)
    /**
     * True from the end of the intro-text fade-out until the frame 4 exit has finished.
     */
    val frame4Active: MutableState<Boolean> = mutableStateOf(false)
    val particlesActive: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Set once the frame 7 send tap starts its feedback; it is never cleared in this class.
     */
    val touchActive: MutableState<Boolean> = mutableStateOf(false)
    val smileCenter: MutableState<Boolean> = mutableStateOf(false)
    val sent: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Becomes true only after the frame 9 title and button have been revealed.
     */
    val ready: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Cleared after every dragged flip, whether it completed or snapped back.
     */
    val finished: MutableState<Boolean> = mutableStateOf(false)
    /**
     * True while the front card leaves: for the whole of runCardCycle, but in animateProgress only
     * when the flip completes.
     */
    val animatingOut: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Set once by triggerFinish. After that, isInteractive is false and any later triggerFinish
     * call returns early.
     */
    val dismissed: MutableState<Boolean> = mutableStateOf(false)

    // ---- logo, white transition, intro text ----
    val logoScale: MutableFloatState = mutableFloatStateOf(1f)
    val logoAlpha: MutableFloatState = mutableFloatStateOf(1f)
    val logoOverlayAlpha: MutableFloatState = mutableFloatStateOf(0f)
    val whiteTransitionProgress: MutableFloatState = mutableFloatStateOf(0f)
    val transitionOverlay: MutableFloatState = mutableFloatStateOf(0f)
    val transitionScaleLeft: MutableFloatState = mutableFloatStateOf(1f)
    val transitionAlphaLeft: MutableFloatState = mutableFloatStateOf(1f)
    val introScale: MutableFloatState = mutableFloatStateOf(1f)
    /**
     * Number of intro-line characters shown so far; the typing loop counts it up from 1 to the
     * string length.
     */
    val typedCharIndex: MutableIntState = mutableIntStateOf(0)
    /**
     * Counts the typed characters of the frame 4 line rather than the wordmark, and is stepped by
     * the frame 4 typing loop.
     */
    val wordmarkCharIndex: MutableIntState = mutableIntStateOf(0)
    val wordmarkAlpha: MutableFloatState = mutableFloatStateOf(0f)
    val wordmarkScale: MutableFloatState = mutableFloatStateOf(AnimationConstants.INTRO_WORDMARK_START_SCALE)
    val wordmarkOffsetY: MutableFloatState = mutableFloatStateOf(0f)
    val typewriterAlpha: MutableFloatState = mutableFloatStateOf(0f)
    /**
     * Slides the intro text by INTRO_OUT_TRANSLATE_Y as it fades, and is reset to 0 once frame 4
     * becomes active.
     */
    val focusOffsetY: MutableFloatState = mutableFloatStateOf(0f)
    /**
     * Rises with easeOut while frame 4 fades in and falls back to 0 during the frame 4 exit.
     */
    val overlayZoom: MutableFloatState = mutableFloatStateOf(0f)
    val overlayAlpha: MutableFloatState = mutableFloatStateOf(0f)
    val textHighlight: MutableFloatState = mutableFloatStateOf(0f)
    /**
     * Starts at CARD_CORNER_RADIUS and is eased to FRAME9_CARD_CORNER_RADIUS during the frame 5
     * focus.
     */
    val textSize: MutableFloatState = mutableFloatStateOf(AnimationConstants.CARD_CORNER_RADIUS)
    val pulseCount: MutableIntState = mutableIntStateOf(0)

    // ---- card field (frames 2 to 5) ----
    val cards: SnapshotStateList<CardVisualState> = mutableStateListOf()
    val cardOverlays: SnapshotStateList<BreathingOffset> = mutableStateListOf()
    /**
     * Only a requested index; animateFrame5Focus checks it against cards and writes back the index
     * it actually uses.
     */
    val focusedCardIndex: MutableIntState = mutableIntStateOf(AnimationConstants.FRAME5_FALLBACK_FOCUS_INDEX)
    val cardsScale: MutableFloatState = mutableFloatStateOf(1f)
    val cardsFade: MutableFloatState = mutableFloatStateOf(1f)
    /**
     * Starts at 0 and follows the overall dispersal progress, not any single card's staggered
     * progress.
     */
    val cardsOpacity: MutableFloatState = mutableFloatStateOf(0f)
    /**
     * Shrinks from 1 to 0.9 during the frame 4 exit.
     */
    val cardScale: MutableFloatState = mutableFloatStateOf(1f)
    val edgeGlow: MutableFloatState = mutableFloatStateOf(0f)
    val gestureScale: MutableFloatState = mutableFloatStateOf(1f)
    val gestureOffsetX: MutableFloatState = mutableFloatStateOf(0f)
    val gestureOffsetY: MutableFloatState = mutableFloatStateOf(0f)

    // ---- focus (frame 5) ----
    val focusRect: MutableState<Rect> = mutableStateOf(Rect.Zero)
    val focusAlpha: MutableFloatState = mutableFloatStateOf(0f)
    /**
     * Read once as the starting value handed to the frame 6 focus move.
     */
    val focusProgress: MutableFloatState = mutableFloatStateOf(0f)
    val backdropAlpha: MutableFloatState = mutableFloatStateOf(0f)
    val backdropBlurAlpha: MutableFloatState = mutableFloatStateOf(0f)
    val zoomLevel: MutableFloatState = mutableFloatStateOf(0f)
    val shakeX: MutableFloatState = mutableFloatStateOf(0f)
    val shakeY: MutableFloatState = mutableFloatStateOf(0f)
    val shakeOffset: MutableState<Offset> = mutableStateOf(Offset.Zero)
    val offset: MutableState<Offset> = mutableStateOf(Offset.Zero)

    // ---- smile (frame 6) ----
    val smilePosition: MutableState<Offset> = mutableStateOf(Offset.Zero)
    val smileScale: MutableFloatState = mutableFloatStateOf(0f)
    val smileAlpha: MutableFloatState = mutableFloatStateOf(0f)
    val smileRotation: MutableFloatState = mutableFloatStateOf(0f)
    val smileRotationX: MutableFloatState = mutableFloatStateOf(0f)
    val smileRotationY: MutableFloatState = mutableFloatStateOf(0f)

    // ---- input and send (frame 7) ----
    val bounds: MutableState<Rect> = mutableStateOf(Rect.Zero)
    val igniteProgress: MutableFloatState = mutableFloatStateOf(0f)
    val glowAlpha: MutableFloatState = mutableFloatStateOf(0f)
    val dimScale: MutableFloatState = mutableFloatStateOf(0f)
    val buttonGlow: MutableFloatState = mutableFloatStateOf(0.45f)
    val buttonScale: MutableFloatState = mutableFloatStateOf(1f)
    val spinSpeed: MutableFloatState = mutableFloatStateOf(0.45f)
    val checkScale: MutableFloatState = mutableFloatStateOf(1f)
    val checkAlpha: MutableFloatState = mutableFloatStateOf(0f)
    val sendProgress: MutableFloatState = mutableFloatStateOf(0f)
    val sendAlpha: MutableFloatState = mutableFloatStateOf(0f)
    val sendScale: MutableFloatState = mutableFloatStateOf(1f)
    val sendOffset: MutableFloatState = mutableFloatStateOf(0f)

    // ---- card stack (frame 9) ----
    val cardFade: MutableFloatState = mutableFloatStateOf(0f)
    val cardFadeBg: MutableFloatState = mutableFloatStateOf(0f)
    val cardZoom: MutableFloatState = mutableFloatStateOf(0f)
    val nextButtonAlpha: MutableFloatState = mutableFloatStateOf(0f)
    val cardTranslationX: MutableFloatState = mutableFloatStateOf(0f)
    val cardTranslationY: MutableFloatState = mutableFloatStateOf(0f)
    val cardRotation: MutableFloatState = mutableFloatStateOf(0f)
    val cardScaleX: MutableFloatState = mutableFloatStateOf(1f)
    val cardScaleY: MutableFloatState = mutableFloatStateOf(1f)
    val cardLift: MutableFloatState = mutableFloatStateOf(0f)
    val cardDepth: MutableFloatState = mutableFloatStateOf(0f)
    /**
     * Rotation of the middle card. It starts at FRAME9_MID_CARD_ROTATION and is put back there
     * after every completed cycle.
     */
    val cardSkew: MutableFloatState = mutableFloatStateOf(AnimationConstants.FRAME9_MID_CARD_ROTATION)
    /**
     * Rotation of the back card, restored to FRAME9_BACK_CARD_ROTATION after every completed
     * cycle.
     */
    val skewRate: MutableFloatState = mutableFloatStateOf(AnimationConstants.FRAME9_BACK_CARD_ROTATION)
    /**
     * Starts at the front card rotation and is not written anywhere in this class.
     */
    val cardTilt: MutableFloatState = mutableFloatStateOf(AnimationConstants.FRAME9_FRONT_CARD_ROTATION)
    val cardSpin: MutableFloatState = mutableFloatStateOf(1f)
    val cardSlideX: MutableFloatState = mutableFloatStateOf(1f)
    val cardSlideY: MutableFloatState = mutableFloatStateOf(1f)
    /**
     * Progress of the dragged front-card flip. animateProgress eases it from its current value to
     * 0 or 1 and then resets it to 0.
     */
    val cardFlipA: MutableFloatState = mutableFloatStateOf(0f)
    val cardFlipB: MutableFloatState = mutableFloatStateOf(0f)
    val cardFlipC: MutableFloatState = mutableFloatStateOf(0f)
    val cardFlipD: MutableFloatState = mutableFloatStateOf(0f)
    val cardFlipE: MutableFloatState = mutableFloatStateOf(0f)
    val cardFlipF: MutableFloatState = mutableFloatStateOf(0f)
    /**
     * Brightness factor of the flipping card: 1 at rest, down to 0.2 when the flip is complete.
     */
    val cardFlipDim: MutableFloatState = mutableFloatStateOf(1f)
    val cardFlipLift: MutableFloatState = mutableFloatStateOf(0f)
    val cardFlipScale: MutableFloatState = mutableFloatStateOf(1f)
    val cardFlipSpin: MutableFloatState = mutableFloatStateOf(1f)
    /**
     * Center of the middle card; animateFrame9Final and every completed cycle set it to the scaled
     * frame9MidCardCenter.
     */
    val startPosition: MutableState<Offset> = mutableStateOf(Offset.Zero)
    /**
     * Center of the back card, written only through setEndPosition and read through
     * getEndPosition.
     */
    private val endPositionState: MutableState<Offset> = mutableStateOf(Offset.Zero)

    /** Player indices in stack order: front, middle, back. */
    val orderedCards: SnapshotStateList<Int> = mutableStateListOf(0, 1, 2)

    // ---- gesture bookkeeping ----
    var busy: Boolean by mutableStateOf(false)
    var tapCount: Int = 0
    var touchCount: Int = 0
    /**
     * Cycles still queued. Each cycle that finishes uses up one of them by starting another cycle
     * before any automatic cycle is scheduled.
     */
    var remainingLoops: Int = 0
    /** Bumped by every card cycle; a delayed auto cycle only runs while its tag is still current. */
    var cardCycleTag: Int = 0
    /**
     * Receives the running virtual card index and whether a tap or drag caused the change; the
     * first report from animateFrame9Final passes false.
     */
    var onCardToggled: ((index: Int, isFirstCard: Boolean) -> Unit)? = null
    /**
     * Receives the ordinal of each new phase, so the reported numbers follow the declaration order
     * of IntroPhase.
     */
    var onStepChanged: ((page: Int) -> Unit)? = null
    /**
     * Grows by one with every advance and never wraps, unlike orderedCards, which only rotates its
     * three entries.
     */
    private var virtualCardIndex = 0

    /**
     * Enum comparison uses declaration order, so this is true for FRAME9_LOOP and every phase
     * declared after it, except WELCOME_BRANCH, and only while the flow has not been dismissed.
     */
    fun isInteractive(): Boolean = phase.value >= IntroPhase.FRAME9_LOOP && phase.value != IntroPhase.WELCOME_BRANCH && !dismissed.value

    /**
     * Returns the snapshot list itself, not a copy, so callers see later rotations.
     */
    fun getCardOrder(): List<Int> = orderedCards

    fun getEndPosition(): Offset = endPositionState.value

    fun setStartPosition(value: Offset) { startPosition.value = value }
    fun setEndPosition(value: Offset) { endPositionState.value = value }
    fun setCardSkew(value: Float) { cardSkew.floatValue = value }
    fun setSkewRate(value: Float) { skewRate.floatValue = value }
    fun setCardScaleX(value: Float) { cardScaleX.floatValue = value }
    fun setCardScaleY(value: Float) { cardScaleY.floatValue = value }
    fun setCardLift(value: Float) { cardLift.floatValue = value }
    fun setCardDepth(value: Float) { cardDepth.floatValue = value }
    fun setCardRotation(value: Float) { cardRotation.floatValue = value }

    // The primary card is the middle one of the stack (drawn at the start position with the card
    // skew), the secondary card the back one (end position, skew rate).
    fun setPrimaryOffset(value: Offset) = setStartPosition(value)
    fun setPrimaryAngle(value: Float) = setCardSkew(value)
    fun setSecondaryOffset(value: Offset) = setEndPosition(value)
    fun setSecondaryAngle(value: Float) = setSkewRate(value)

    /**
     * The phase is written before the callback runs, so a listener that reads phase sees the new
     * value.
     */
    private fun changePhase(next: IntroPhase) {
        phase.value = next
        onStepChanged?.invoke(next.ordinal)
    }

    // ---- intro: stacked and dispersed cards ----

    /** Moves every card from its current pose to the dispersed pose, staggered by index. */
    suspend fun animateCardsDispersed() {
        changePhase(IntroPhase.CARDS_DISPERSED)
        val w = viewWidth.floatValue
        val h = viewHeight.floatValue
        // Seeds the stacked layout on the first run, so there is always a starting pose to move
        // from.
        if (cards.isEmpty()) cards.addAll(CardLayout.buildCards(CardStackMode.STACKED, w, h))
        // The starting poses are copied because cards[i] is overwritten on every frame.
        val from = cards.toList()
        val to = CardLayout.buildCards(CardStackMode.DISPERSED, w, h)
        // Cards beyond the shorter of the two lists are left untouched.
        val count = minOf(from.size, to.size)
        val duration = AnimationConstants.CARDS_DISPERSED_DURATION_MS
        val stagger = AnimationConstants.CARDS_DISPERSED_STAGGER_MS
        // Each card gets the full duration, and the whole run is stretched by one stagger per
        // card. With a 600 ms duration, a 50 ms stagger and 4 cards, the total is 800 ms.
        val total = duration + (stagger * count).toLong()
        animateWithFrames(total) { progress ->
            val elapsed = progress * total
            for (i in 0 until count) {
                // The card's own progress, clamped. Continuing the example, card 2 starts 100 ms
                // in; at 400 ms elapsed, local is (400 − 100) / 600 = 0.5.
                val local = ((elapsed - stagger * i) / duration).coerceIn(0f, 1f)
                cards[i] = CardVisualState.lerp(from[i], to[i], Easing2.easeInOut(local))
            }
            cardsOpacity.floatValue = Easing2.easeOut(progress)
        }
    }

    /** Types the intro line character by character, then fades the wordmark in. */
    suspend fun startIntro() {
        changePhase(IntroPhase.INTRO_TEXT)
        introTextVisible.value = true
        internalIntroVisible.value = true
        // The typewriter layer fades in before any character is typed.
        animateWithFrames(AnimationConstants.INTRO_FADE_IN_DURATION_MS) { progress ->
            typewriterAlpha.floatValue = progress
        }
        // Only the length of the string is used here; the counter advances one UTF-16 char per
        // interval.
        val text = context.getString(R.string.home_onboarding_intro_top)
        // For an empty string the range 1..0 is empty, so typing takes no time and the flow goes
        // straight to the wordmark delay.
        for (i in 1..text.length) {
            typedCharIndex.intValue = i
            delay(AnimationConstants.INTRO_CHAR_INTERVAL_MS)
        }
        delay(AnimationConstants.INTRO_WORDMARK_DELAY_AFTER_LINE_MS)
        animateWithFrames(AnimationConstants.INTRO_WORDMARK_DURATION_MS) { progress ->
            val eased = Easing2.easeOut(progress)
            wordmarkAlpha.floatValue = eased
            wordmarkScale.floatValue = Easing2.lerp(AnimationConstants.INTRO_WORDMARK_START_SCALE, 1f, eased)
            wordmarkOffsetY.floatValue = Easing2.lerp(AnimationConstants.INTRO_WORDMARK_Y_OFFSET_DP, 0f, eased)
        }
        delay(AnimationConstants.INTRO_WORDMARK_HOLD_DURATION_MS)
        changePhase(IntroPhase.INTRO_OUT_FRAME4_IN)
        animateWithFrames(AnimationConstants.INTRO_OUT_DURATION_MS) { progress ->
            typewriterAlpha.floatValue = 1f - progress
            wordmarkAlpha.floatValue = 1f - progress
            // The text slides by a fraction of INTRO_OUT_TRANSLATE_Y that grows with the fade,
            // reaching the full distance when the fade ends.
            focusOffsetY.floatValue = AnimationConstants.INTRO_OUT_TRANSLATE_Y * progress
        }
        // Frame 4 only becomes active after the intro text has fully faded, and the slide offset
        // is cleared so frame 4 starts unshifted.
        introTextVisible.value = false
        frame4Active.value = true
        changePhase(IntroPhase.FRAME4_TYPEWRITER)
        focusOffsetY.floatValue = 0f
        animateWithFrames(AnimationConstants.FRAME4_FADE_IN_DURATION_MS) { progress ->
            overlayZoom.floatValue = Easing2.easeOut(progress)
        }
        val frame4Text = context.getString(R.string.home_onboarding_frame4)
        // Same typing pattern as the intro line, written into wordmarkCharIndex at the frame 4
        // interval.
        for (i in 1..frame4Text.length) {
            wordmarkCharIndex.intValue = i
            delay(AnimationConstants.FRAME4_CHAR_INTERVAL_MS)
        }
        delay(AnimationConstants.FRAME4_POST_HOLD_DURATION_MS)
        changePhase(IntroPhase.FRAME4_EXIT)
        animateWithFrames(AnimationConstants.FRAME4_EXIT_DURATION_MS) { progress ->
            val eased = Easing2.easeInOut(progress)
            overlayZoom.floatValue = 1f - eased
            // Cards shrink to 0.9 as the frame 4 overlay zooms out, both on the same easeInOut
            // curve.
            cardScale.floatValue = Easing2.lerp(1f, 0.9f, eased)
        }
        frame4Active.value = false
    }

    // ---- frame 5: focus one card ----

    suspend fun animateFrame5Focus() {
        changePhase(IntroPhase.FRAME5_FOCUS)
        val w = viewWidth.floatValue
        val h = viewHeight.floatValue
        // Falls back when the stored index is out of range. With 3 cards and a stored 5, the
        // fallback is clamped to at most 2. With no cards, the clamp to -1 and then to at least 0
        // gives 0, which getOrNull turns into a null card.
        val index = focusedCardIndex.intValue.takeIf { it in cards.indices }
            ?: AnimationConstants.FRAME5_FALLBACK_FOCUS_INDEX.coerceAtMost(cards.lastIndex).coerceAtLeast(0)
        focusedCardIndex.intValue = index
        val card = cards.getOrNull(index)
        // Rect(center, radius) builds a square whose side is the card width, centered on the card.
        // Without a card, the move starts from the current focusRect.
        val from = if (card != null) Rect(card.center, card.size.width / 2f) else focusRect.value
        val to = DesignScaler.scaleRect(AnimationConstants.frame5FocusTargetPenRect, w, h)
        val backdrop = DesignScaler.scaleRect(AnimationConstants.frame5BackdropPenRect, w, h)
        // The backdrop bounds are set in full before the focus animation starts, and are not
        // animated.
        bounds.value = backdrop
        animateWithFrames(AnimationConstants.FRAME5_FOCUS_DURATION_MS) { progress ->
            val eased = Easing2.backEaseOut(progress)
            focusRect.value = Rect(
                left = Easing2.lerp(from.left, to.left, eased),
                top = Easing2.lerp(from.top, to.top, eased),
                right = Easing2.lerp(from.right, to.right, eased),
                bottom = Easing2.lerp(from.bottom, to.bottom, eased),
            )
            backdropAlpha.floatValue = AnimationConstants.FRAME5_BACKDROP_ALPHA * Easing2.easeOut(progress)
            backdropBlurAlpha.floatValue = Easing2.easeOut(progress)
            // Carries the corner value from the card radius to the frame 9 radius on the same
            // curve as the focus rect.
            textSize.floatValue = Easing2.lerp(AnimationConstants.CARD_CORNER_RADIUS, AnimationConstants.FRAME9_CARD_CORNER_RADIUS, eased)
        }
    }

    // ---- frame 6: smile ----

    /**
     * The smile grows in at its pen position while the focus light moves up, the arc draws and the
     * frame 6 line shows; after the hold, frame 7 starts.
     */
    suspend fun animateFrame6Smile() {
        changePhase(IntroPhase.FRAME6)
        val w = viewWidth.floatValue
        val h = viewHeight.floatValue
        smilePosition.value = DesignScaler.scaleOffset(AnimationConstants.frame6SmilePenRect.center, w, h)
        val light = DesignScaler.scaleRect(AnimationConstants.frame6LightPenRect, w, h)
        // coroutineScope returns only after the block and everything launched in it have ended, so
        // the hold delay waits for both the focus move and the smile growth.
        coroutineScope {
            animateIntroFocus(this@OnboardingAnimator, focusRect.value, light, focusProgress.floatValue)
            animateWithFrames(AnimationConstants.FRAME6_TEXT_REVEAL_DURATION_MS) { progress ->
                val eased = Easing2.backEaseOut(progress)
                smileScale.floatValue = eased
                // The rotation follows linear progress, while the scale uses the back easing.
                smileRotation.floatValue = progress
            }
        }
        delay(AnimationConstants.FRAME6_POST_HOLD_DURATION_MS)
        changePhase(IntroPhase.FRAME7)
        // Frame 7 is entered only after the frame 6 hold, and this step returns only when
        // everything launched for frame 7 has ended.
        coroutineScope { launchFrameAnimations(w, h, this@OnboardingAnimator) }
    }

    // ---- frame 7: input and send ----

    /** The send tap: the check pulses and the button presses and settles, then the send runs. */
    suspend fun animateFrame7SendFeedback() {
        touchActive.value = true
        // runSend starts only after the scope holding the feedback tasks has finished.
        coroutineScope { TaskLauncher(0, this, this@OnboardingAnimator).launch() }
        runSend()
    }

    /**
     * Sends the typed input: the input lights up, the focus moves onto the transition card, the
     * cards and the smile move to their frame 9 places, then the final stack is built.
     */
    suspend fun runSend() {
        // Marks the input as sent before the transition phase is entered.
        sent.value = true
        changePhase(IntroPhase.FRAME9_TRANSITION)
        val w = viewWidth.floatValue
        val h = viewHeight.floatValue
        // The two fades and the card and smile moves run in parallel. The view width and height
        // are passed as endOffsetYFraction and hiddenCardOffsetY as they stand.
        coroutineScope {
            launch { alphaFadeAnimation() }
            launch { fadeInAnimation() }
            launchAnimations(
                state = this@OnboardingAnimator,
                startBounds = DesignScaler.scaleRect(AnimationConstants.frame9TransitionCardPenRect, w, h),
                endOffsetYFraction = w,
                hiddenCardOffsetY = h,
                smileTarget = DesignScaler.scaleOffset(AnimationConstants.frame9CharacterPenRect.center, w, h),
            )
        }
        // The state machine runs only after every transition animation has ended.
        SuspendStateMachine(this).run()
    }

    // ---- frame 9: card stack ----

    /** Shows the final stack with its title and button and enables the interaction. */
    suspend fun animateFrame9Final() {
        changePhase(IntroPhase.FRAME9_FINAL)
        val w = viewWidth.floatValue
        val h = viewHeight.floatValue
        // The middle and back cards are placed at their resting centers before the stack fades in.
        setStartPosition(DesignScaler.scaleOffset(AnimationConstants.frame9MidCardCenter, w, h))
        setEndPosition(DesignScaler.scaleOffset(AnimationConstants.frame9BackCardCenter, w, h))
        // The card settle runs alongside the two reveals, which run one after the other: first the
        // title, then the button. The scope also waits for the settle.
        coroutineScope {
            launch {
                animateWithFrames(AnimationConstants.FRAME9_CARD_SETTLE_DURATION_MS) { progress ->
                    val eased = Easing2.easeInOut(progress)
                    cardFade.floatValue = eased
                    cardFadeBg.floatValue = eased
                    cardZoom.floatValue = eased
                }
            }
            animateWithFrames(AnimationConstants.FRAME9_TITLE_REVEAL_DURATION_MS) { progress ->
                overlayAlpha.floatValue = Easing2.easeOut(progress)
            }
            animateWithFrames(AnimationConstants.FRAME9_SECONDARY_REVEAL_DURATION_MS) { progress ->
                nextButtonAlpha.floatValue = Easing2.easeOut(progress)
            }
        }
        // The loop phase and ready flag are set only after all the reveals. The current virtual
        // index is then reported as not user-caused, and the first automatic cycle is scheduled.
        changePhase(IntroPhase.FRAME9_LOOP)
        ready.value = true
        onCardToggled?.invoke(virtualCardIndex, false)
        scheduleAutoCycle()
    }

    /**
     * Finishes or reverts a dragged flip of the front card. Completing it moves the front card to
     * the back and starts the next card.
     */
    suspend fun animateProgress(complete: Boolean) {
        // The flip continues from wherever the drag left it, not from 0.
        val from = cardFlipA.floatValue
        val target = if (complete) 1f else 0f
        // Completing uses the exit duration, and snapping back uses the shorter-named snap-back
        // duration.
        val duration = if (complete) AnimationConstants.PAN_EXIT_DURATION_MS else AnimationConstants.PAN_SNAP_BACK_DURATION_MS
        val w = viewWidth.floatValue
        val h = viewHeight.floatValue
        val midCenter = DesignScaler.scaleOffset(AnimationConstants.frame9MidCardCenter, w, h)
        val backCenter = DesignScaler.scaleOffset(AnimationConstants.frame9BackCardCenter, w, h)
        // Setting busy makes any runCardCycle that starts meanwhile return at once, so a tap
        // cannot cut into the flip.
        busy = true
        animatingOut.value = complete
        coroutineScope {
            // The snap-back helper starts from the current pose fields, which are passed by name
            // as they stand, and eases the two pulled cards back to the resting centers.
            if (!complete) {
                // The middle and back cards the drag pulled forward go back to their places.
                AnimationSequenceScope(
                    target = this@OnboardingAnimator,
                    startX = cardTranslationX.floatValue,
                    startY = cardTranslationY.floatValue,
                    startScale = cardRotation.floatValue,
                    startAlpha = cardScaleX.floatValue,
                    endY = cardScaleY.floatValue,
                    startOffset0 = packOffset(startPosition.value),
                    endOffset0 = packOffset(midCenter),
                    offset0Alpha = cardSkew.floatValue,
                    startOffset1 = packOffset(getEndPosition()),
                    endOffset1 = packOffset(backCenter),
                    offset1Alpha = skewRate.floatValue,
                ).launchAll(this)
            }
            if (complete) {
                // The front card leaves from where the drag left it.
                launch {
                    // startScaleY receives the scaled inner card height rather than a scale.
                    CardExitAnimation(
                        state = this@OnboardingAnimator,
                        startScaleX = cardScaleX.floatValue,
                        startLift = cardLift.floatValue,
                        startScaleY = DesignScaler.scaleSize(AnimationConstants.frame9CardInnerSize, w, h).height,
                        startRotation = cardDepth.floatValue,
                        startDepth = cardRotation.floatValue,
                        startScaleY1 = cardScaleY.floatValue,
                    )
                }
            }
            // All flip fields follow one eased value p. For example, from 0.4 with complete true,
            // p runs from 0.4 to 1; at p = 1, cardFlipDim is 0.2, cardFlipScale is 0.99 and
            // cardFlipD is PAN_MAX_ROTATION_RAD.
            animateWithFrames(duration) { progress ->
                val p = Easing2.lerp(from, target, Easing2.easeOut(progress))
                cardFlipA.floatValue = p
                cardFlipD.floatValue = AnimationConstants.PAN_MAX_ROTATION_RAD * p
                cardFlipScale.floatValue = 1f - p * 0.01f
                cardFlipDim.floatValue = 1f - p * 0.8f
                cardFlipE.floatValue = p
            }
        }
        finished.value = false
        // Only a completed flip rotates the order and puts the stack back at its resting poses.
        // Unlike runCardCycle, nothing is queued or scheduled afterwards.
        if (complete) {
            advanceCards(true)
            setStartPosition(midCenter)
            setEndPosition(backCenter)
            setCardSkew(AnimationConstants.FRAME9_MID_CARD_ROTATION)
            setSkewRate(AnimationConstants.FRAME9_BACK_CARD_ROTATION)
            resetCardTransform()
        }
        // Every flip field is reset whatever the outcome, including cardFlipB and cardFlipC, which
        // this step does not animate.
        animatingOut.value = false
        busy = false
        cardFlipA.floatValue = 0f
        cardFlipB.floatValue = 0f
        cardFlipC.floatValue = 0f
        cardFlipD.floatValue = 0f
        cardFlipE.floatValue = 0f
        cardFlipDim.floatValue = 1f
        cardFlipScale.floatValue = 1f
    }

    /** Packs an offset as the frame helpers read it: x bits in the high word, y bits in the low. */
    private fun packOffset(value: Offset): Long =
        (value.x.toRawBits().toLong() shl 32) or (value.y.toRawBits().toLong() and 0xffffffffL)

    /**
     * Sends the front card out and brings the next one forward. [byUser] is true for a tap or a
     * drag; queued taps ([remainingLoops]) run one more cycle each.
     */
    suspend fun runCardCycle(byUser: Boolean) {
        // A cycle requested while another is running is dropped, not queued; queuing goes through
        // remainingLoops.
        if (busy) return
        busy = true
        // Bumping the tag makes any pending automatic cycle stale.
        cardCycleTag++
        animatingOut.value = true
        val w = viewWidth.floatValue
        val h = viewHeight.floatValue
        // The scaled inner card height is used as the settle's stable vertical offset.
        val stableOffsetY = DesignScaler.scaleSize(AnimationConstants.frame9CardInnerSize, w, h).height
        val settle = AnimationConstants.FRAME9_PAGE_LOOP_EXIT_DURATION_MS
        // Control returns here only after the settle sequence and everything it launches have
        // ended.
        coroutineScope {
            SettleSequence(
                settleDuration = settle,
                state = this@OnboardingAnimator,
                stableOffsetY = stableOffsetY,
                firstCapturedStartPos = startPosition.value,
                stableStartPos = DesignScaler.scaleOffset(AnimationConstants.frame9FrontCardCenter, w, h),
                firstCapturedSkew = cardSkew.floatValue,
                firstCapturedEndPos = getEndPosition(),
                stableEndPos = DesignScaler.scaleOffset(AnimationConstants.frame9MidCardCenter, w, h),
                firstCapturedSkewRate = skewRate.floatValue,
            )
        }
        // The order is rotated only after the settle has finished.
        advanceCards(byUser)
        // The stack is drawn again from its resting poses for the new order.
        setStartPosition(DesignScaler.scaleOffset(AnimationConstants.frame9MidCardCenter, w, h))
        setEndPosition(DesignScaler.scaleOffset(AnimationConstants.frame9BackCardCenter, w, h))
        setCardSkew(AnimationConstants.FRAME9_MID_CARD_ROTATION)
        setSkewRate(AnimationConstants.FRAME9_BACK_CARD_ROTATION)
        resetCardTransform()
        animatingOut.value = false
        busy = false
        // busy is already cleared, so the nested call passes the guard. With remainingLoops at 2,
        // two more cycles run back to back, and only the last one schedules an automatic cycle.
        if (remainingLoops > 0) {
            remainingLoops--
            runCardCycle(true)
        } else {
            scheduleAutoCycle()
        }
    }

    /** The card that went out is drawn at the back again, untransformed. */
    private fun resetCardTransform() {
        setCardScaleX(1f)
        setCardScaleY(1f)
        setCardLift(0f)
        setCardDepth(0f)
        setCardRotation(0f)
    }

    /**
     * Moves the front entry to the back, so [0, 1, 2] becomes [1, 2, 0]. An empty list is left as
     * it is, but the virtual index still advances and the callback still fires.
     */
    private fun advanceCards(byUser: Boolean) {
        if (orderedCards.isNotEmpty()) orderedCards.add(orderedCards.removeAt(0))
        virtualCardIndex++
        onCardToggled?.invoke(virtualCardIndex, byUser)
    }

    /** Turns the stack on by itself after the loop delay unless another cycle started meanwhile. */
    private fun scheduleAutoCycle() {
        // Without a scope set by the screen, no automatic cycle is scheduled.
        val s = scope ?: return
        // The tag is captured now, so any cycle or finish that happens before the delay ends makes
        // this one stale.
        val tag = cardCycleTag
        // The launch returns at once; the delay and the tag check run in the screen's scope.
        s.launch { DelayedCheckAction(AnimationConstants.FRAME9_PAGE_LOOP_DELAY_MS, tag, this@OnboardingAnimator).run() }
    }

    /**
     * The continue button: reports the end of the onboarding page with the time since the show
     * start in [timeHolder] (0 when none was recorded), closes the stack and calls [onFinish] once.
     */
    fun triggerFinish(timeHolder: LongArray, onFinish: () -> Unit) {
        // Only the first call reports and finishes, because later calls see dismissed already set.
        if (dismissed.value) return
        dismissed.value = true
        // The tag bump makes any pending automatic cycle stale, so the stack stops turning.
        cardCycleTag++
        val showStart = timeHolder.firstOrNull() ?: 0L
        val pageEndEvent = AppLogEventBuilder.create("page_end")
        pageEndEvent.putString("current_page", "onboarding_card")
        // With no recorded start, or an empty holder, the duration is 0; otherwise it is the
        // milliseconds elapsed since the start, for example 1500 if the page was shown 1.5 s ago.
        pageEndEvent.putNumber("duration", if (showStart > 0L) System.currentTimeMillis() - showStart else 0L)
        pageEndEvent.report()
        // The phase change is reported before onFinish runs, and this phase keeps isInteractive
        // false.
        changePhase(IntroPhase.WELCOME_BRANCH)
        onFinish()
    }
}
