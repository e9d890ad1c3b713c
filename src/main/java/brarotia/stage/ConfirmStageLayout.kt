/*
 * Lays out the onboarding step where the user confirms an identity card (avatar, nickname and
 * gender) and can switch that card into a nickname edit mode. ConfirmStageLayout owns the edit
 * flag and one 0..1 Animatable. The title block, IdentityCard, NameArea, close button and confirm
 * buttons all take their size, offset or alpha from that single progress value. In identity mode
 * the tilted card's avatar is sized so the rotated card's bounding box fits between the title and
 * the gender/confirm area; in edit mode it is sized to fit above the keyboard. Measured container
 * and title heights feed back into this math on the next composition, and user actions leave only
 * through the callbacks.
 */
package brarotia.stage

import app.compose2.removeSpaces
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight.Companion.W500
import androidx.compose.ui.text.font.FontWeight.Companion.W600
import androidx.compose.ui.text.font.FontWeight.Companion.W900
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.lerp
import app.ui.anim.BlurDisappear
import app.ui.anim.buttonAppear
import app.ui.anim.cardEnter
import analytics.onboarding.OnboardingAnalytics
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import app.brarotia.BraroTiaUiState
import app.brarotia.OnboardStep
import coil3.compose.AsyncImage
import com.callelor.moment.common.bean.brarotia.GenderType
import com.callelor.moment.home.R
import com.callelor.moment.common.R as CommonR
import drawable.Dimens
import app.wellevex.getDownloadModel
import app.onboarding.IntroAnimationState
import app.onboarding.BoardingAnimDefaults
import kotlinx.coroutines.delay
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import compose.widget.LoadingIcon
import app.util2.StringResources as ResourceHost
import app.shadow.commonShadow
import kert.AppTheme
import app.toast.ToastUtils2
import brarotia.ui.TypewriterText
import app.compose2.debounceClick

/**
 * Tilt of the card in identity mode, in degrees; the same angle drives the bounding-box math, so
 * changing it changes both the tilt and the avatar size.
 */
private const val IdentityCardRotationDegree = 3f

/**
 * An edit that would make the nickname longer than this is rejected as a whole and a toast is
 * shown.
 */
private const val MaxNicknameLength = 20

/**
 * The gap, the assumed title height, the top padding and the safety spacing are added together to
 * find where the identity card may start.
 */
private val TitleGapTop: Dp = 12.dp
private val TitleLineHeight: Dp = 40.dp
private val IdentityTopPadding: Dp = 24.dp
private val IdentityCardSafeSpacing: Dp = 20.dp

/**
 * Vertical parts of the identity card other than the avatar, 140dp in total; the card's height is
 * this plus the avatar size.
 */
private val IdentityCardFixedHeight: Dp = 16.dp + 20.dp + 34.dp + 10.dp + 21.dp + 24.dp + 15.dp
/**
 * Vertical parts of the edit card other than the avatar, 100dp in total.
 */
private val EditCardFixedHeight: Dp = 16.dp + 20.dp + 40.dp + 24.dp

/**
 * 48dp: IdentityCard's outer 8dp and inner 16dp padding on each side. Card width is this plus the
 * avatar size.
 */
private val IdentityCardHorizontalPadding: Dp = 16.dp + 16.dp + 8.dp + 8.dp
/**
 * 208dp is the upper cap on the identity avatar size. The edit bounds are 120dp and 240dp, and
 * 120dp is also the threshold below which a computed size is left uncapped.
 */
private val AvatarSizeIdentity: Dp = 208.dp
private val AvatarSizeEditMin: Dp = 120.dp
private val AvatarSizeEditMax: Dp = 240.dp
private val AvatarCornerIdentity: Dp = 24.dp
private val AvatarCornerEdit: Dp = 28.dp
private val NameFontSizeIdentity: TextUnit = 24.sp
private val NameFontSizeEdit: TextUnit = 32.sp
/**
 * Confirm button distance from the bottom: 40dp in identity mode and 25dp in edit mode, where the
 * button sits on top of the keyboard.
 */
private val ConfirmButtonBottomSpacingIdentity: Dp = 40.dp
private val ConfirmButtonBottomSpacingEdit: Dp = 25.dp
/**
 * Lowest top offset the edit card may get, even when centring would place it higher.
 */
private val EditCardMinTopSpacing: Dp = 44.dp
private val ConfirmButtonHeight: Dp = 56.dp
/**
 * The 22dp gap plus the 60dp gender row are reserved below the identity card, above the confirm
 * button area.
 */
private val GenderAreaTopSpacing: Dp = 22.dp
private val GenderAreaHeight: Dp = 60.dp

/**
 * Root of the confirm step. It computes both card placements on every composition and lets the
 * card's offset interpolate between them. Nickname edits arrive through onNameChange and return
 * through uiState. onIdentityNameEditToggle reports every change of edit mode, including the
 * initial state.
 */
@Composable
fun ConfirmStageLayout(
  mascot: @Composable () -> Unit,
  animState: IntroAnimationState,
  uiState: BraroTiaUiState,
  onSkip: () -> Unit,
  showSkipButton: Boolean = false,
  onConfirm: () -> Unit,
  onNameChange: (String) -> Unit,
  onAvatarPick: () -> Unit,
  onGenderSelected: (GenderType) -> Unit,
  onIdentityNameEditToggle: (Boolean) -> Unit = {},
  onboardingEntrySource: String,
) {

  // Saved across recreation so the step-show analytics event fires once for this screen and not
  // again after a configuration change.
  var identityVisibleWithStatus by rememberSaveable {
    mutableStateOf(value = false)
  }
  // Keyed on the flag. On first composition the flag is false, so the event is sent with whether
  // an avatar and a nickname were already filled. The flag then flips to true, and the relaunched
  // effect does nothing.
  LaunchedEffect(key1 = identityVisibleWithStatus) {
    if (!identityVisibleWithStatus) {
      OnboardingAnalytics.trackStepShow(
        stepType = OnboardStepType.IDENTITY,
        hasPrefilledAvatar = !uiState.userAvatarImageData?.path.isNullOrBlank(),
        hasPrefilledNickname = uiState.userName.isNotBlank(),
        onboardingEntrySource = onboardingEntrySource,
      )
      identityVisibleWithStatus = true
    }
  }

  val density = LocalDensity.current
  val configuration = LocalConfiguration.current

  // Pixel height of the screen. It is used only as the starting container height until
  // onSizeChanged reports the real one; for example, 800dp at density 2.75 gives 2200px.
  val screenHeightPx = remember(density, configuration.screenHeightDp) {
    with(density) { configuration.screenHeightDp.dp.roundToPx() }
  }
  // Saved edit flag. Every switch between identity and edit mode goes through it, and the progress
  // animation follows it.
  var isNameEditing by rememberSaveable { mutableStateOf(false) }

  // The two remembered lambdas keep the same instances across recompositions. They are handed to
  // the card click, the close button and the edit confirm button.
  val startEditState = remember { { isNameEditing = true } }

  val endEditState = remember { { isNameEditing = false } }
  // The initial value matches the restored flag, so a screen recreated in edit mode starts at 1
  // and does not replay the transition.
  val editProgress = remember {
    Animatable(
      initialValue = if (isNameEditing) 1f else 0f
    )
  }

  // Also runs on first composition, so the callback receives the initial state. A new flag value
  // cancels a running animation, and the next animateTo continues from the current value over
  // 300ms.
  LaunchedEffect(key1 = isNameEditing) {
    onIdentityNameEditToggle(isNameEditing)
    editProgress.animateTo(if (isNameEditing) 1f else 0f, tween(300))
  }

  // Read once. Later changes to transitTextConfigs do not reach the title, and the value is null
  // when the step has no config.
  val typingText = remember {
    uiState.transitTextConfigs[OnboardStep.CONFIRM_IDENTITY]?.title
  }
  // Both heights are written by onSizeChanged and read during composition, so a new measured size
  // recomposes and reruns the layout math. coerceAtLeast(1) keeps the starting value above zero.
  val containerHeightPx = remember { mutableIntStateOf(value = screenHeightPx.coerceAtLeast(1)) }
  val titleHeightPx = remember { mutableIntStateOf(value = 0) }

  Box(
    modifier = Modifier
      .fillMaxSize()
      .navigationBarsPadding()
      .statusBarsPadding()
      .onSizeChanged { newSize ->
        if (containerHeightPx.intValue != newSize.height) {
          // The state is written only when the height changes, so an unchanged size does not
          // invalidate its readers.
          containerHeightPx.intValue = newSize.height
        }
      },
    contentAlignment = Alignment.TopStart
  ) {
    // The skip button is hidden while editing. Its tap stays disabled until buttonVisible is true,
    // which is the same flag that animates it in.
    if (showSkipButton && !isNameEditing) {
      Box(
        modifier = Modifier
          .statusBarsPadding()
          .align(Alignment.TopEnd)
          .debounceClick(
            enabled = animState.buttonVisible.value,
            onClick = { onSkip() },
          )
          .height(height = Dimens.commonTitleBarHeight)
          .padding(horizontal = 24.dp)
          .buttonAppear(animState.buttonVisible.value),
        contentAlignment = Alignment.Center
      ) {
        Text(
          text = stringResource(id = R.string.home_boarding_common_skip),
          color = AppTheme.colors.textSecondary,
          fontSize = 17.sp,
          fontWeight = W500,
        )
      }
    }

    // Identity mode: fit the rotated card between the title and the gender/confirm area
    val containerHeightDp = with(density) { containerHeightPx.intValue.toDp() }
    // The ime insets are read here for the edit avatar size and again inside the card's offset
    // lambda.
    val imeInsets = WindowInsets.ime
    // Until the title box has been measured, a single 40dp line is assumed. Afterwards the box's
    // heightIn(min = 64dp) keeps the measured value at 64dp or more.
    val titleHeight = if (titleHeightPx.intValue > 0) {
      with(density) { titleHeightPx.intValue.toDp() }
    } else {
      TitleLineHeight
    }
    // Top edge of the identity area: mascot height, 12dp gap, title height and 24dp. This mirrors
    // the title Column, which is offset 24dp and contains the same spacer.
    val identityTop = BoardingAnimDefaults.mascotHeight + TitleGapTop + titleHeight + IdentityTopPadding
    // 40dp + 56dp = 96dp for the button. Adding the 22dp gap and the 60dp gender row reserves
    // 178dp at the bottom.
    val identityButtonArea = ConfirmButtonBottomSpacingIdentity + ConfirmButtonHeight
    val identityBottomReserved = identityButtonArea + GenderAreaTopSpacing + GenderAreaHeight
    val rotationRadians = Math.toRadians(IdentityCardRotationDegree.toDouble())
    val identityBottom = containerHeightDp - identityBottomReserved
    val identityCardTop = identityTop + IdentityCardSafeSpacing
    // Vertical room left for the rotated card, with 20dp safety spacing both above and below,
    // floored at zero.
    val identityAvailableHeight =
      (identityBottom - IdentityCardSafeSpacing - identityCardTop).coerceAtLeast(0.dp)
    val availableHeightPx = with(density) { identityAvailableHeight.toPx() }
    val cardPaddingPx = with(density) { IdentityCardHorizontalPadding.toPx() }
    val cardFixedHeightPx = with(density) { IdentityCardFixedHeight.toPx() }
    // For 3 degrees these are about 0.0523 and 0.9986.
    val sinValue = abs(sin(rotationRadians)).toFloat()
    val cosValue = abs(cos(rotationRadians)).toFloat()
    val avatarEditMinPx = with(density) { AvatarSizeEditMin.toPx() }
    val avatarIdentityPx = with(density) { AvatarSizeIdentity.toPx() }
    // Largest avatar whose rotated bounding box still fits the available height
    val fittedAvatarPx =
      ((availableHeightPx - (cardFixedHeightPx * cosValue + cardPaddingPx * sinValue)) / (sinValue + cosValue))
        .coerceAtLeast(0f)
    // A card of height fixed+a and width padding+a, rotated by θ, has bounding height
    // (fixed+a)·cosθ + (padding+a)·sinθ; solving for a gives fittedAvatarPx. At density 1 with
    // 400px available: (400 − (140·0.9986 + 48·0.0523)) / 1.0509 ≈ 245, which is capped to 208.
    // With 250px available it gives ≈102, which is below 120 and is used as it is, neither capped
    // nor raised.
    val identityAvatarSize = with(density) {
      (if (fittedAvatarPx >= avatarEditMinPx) fittedAvatarPx.coerceAtMost(avatarIdentityPx) else fittedAvatarPx).toDp()
    }
    // Card height is the 140dp of fixed parts plus the chosen avatar size.
    val identityCardHeight = IdentityCardFixedHeight + identityAvatarSize
    val identityCardWidthPx = with(density) { (IdentityCardHorizontalPadding + identityAvatarSize).toPx() }
    // The card's width, tilted, adds width·sinθ to the height it occupies on screen.
    val rotatedWidthPart = abs(sin(rotationRadians)) * identityCardWidthPx
    // Worked example: with 400px available and a 208 avatar, the card is 348 tall and 256 wide.
    // Its rotated height is ≈ 348·0.9986 + 256·0.0523 ≈ 361, so it is placed (400 − 361)/2 ≈
    // 19.5px below identityCardTop.
    val identityCardHeightPx = with(density) { identityCardHeight.toPx() }.toDouble()
    // Vertically center the rotated card inside the available area
    val identityOffsetPx = with(density) {
      ((identityAvailableHeight -
        (abs(cos(rotationRadians)) * identityCardHeightPx + rotatedWidthPart).toFloat().toDp()) / 2f +
        identityCardTop).toPx()
    }

    // Edit mode: the card sits above the keyboard and the edit confirm button
    val containerHeight = containerHeightPx.intValue.toFloat()
    val editFixedHeightPx = with(density) { EditCardFixedHeight.toPx() }
    val editAvatarMinPx = with(density) { AvatarSizeEditMin.toPx() }
    val editAvatarMaxPx = with(density) { AvatarSizeEditMax.toPx() }
    // 25dp + 56dp = 81dp is kept free between the keyboard and the edit card for the edit confirm
    // button.
    val editBottomReservedPx = with(density) { (ConfirmButtonBottomSpacingEdit + ConfirmButtonHeight).toPx() }
    val editMinTopPx = with(density) { EditCardMinTopSpacing.toPx() }
    // Space above the keyboard, minus the button area, minus the card's 100dp of fixed parts. For
    // example, at density 1 with an 800px container and a 300px keyboard: 800 − 300 − 81 = 419,
    // and 419 − 100 = 319.
    var editAvatarPx =
      ((containerHeight - imeInsets.getBottom(density) - editBottomReservedPx).coerceAtLeast(0f) - editFixedHeightPx)
        .coerceAtLeast(0f)
    // The size is capped to 240 only when it is at least 120. So 319 becomes 240, while 90 stays
    // 90.
    if (editAvatarPx >= editAvatarMinPx) {
      editAvatarPx = editAvatarPx.coerceAtMost(editAvatarMaxPx)
    }
    val editAvatarSize = with(density) { editAvatarPx.toDp() }
    // Full edit-card height. The offset lambda uses it to centre the card in the space above the
    // button area.
    val editCardHeightPx = editFixedHeightPx + editAvatarPx

    Column(
      modifier = Modifier
        .align(Alignment.TopCenter)
        .offset(y = IdentityTopPadding)
        .graphicsLayer {
          // The title block fades out as progress rises. The alpha is read inside graphicsLayer,
          // so the fade redraws without recomposing the Column.
          alpha = 1f - editProgress.value
        },
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // The identity layout math adds BoardingAnimDefaults.mascotHeight for this slot.
      mascot()

      Spacer(modifier = Modifier.height(TitleGapTop))

      Box(
        modifier = Modifier
          .heightIn(min = 64.dp)
          .onSizeChanged { newSize ->
            if (titleHeightPx.intValue != newSize.height) {
              // This measured height replaces the assumed one in titleHeight on the next
              // composition, which moves the identity card.
              titleHeightPx.intValue = newSize.height
            }
          },
        contentAlignment = Alignment.TopStart,
      ) {
        // When typing finishes, TypewriterText's onFinished sets titleTyped.
        BlurDisappear(animState.titleVisible.value) {
          TypewriterText(
            text = typingText,
            enabled = animState.titleVisible.value,
            fontSize = 28.sp,
            fontWeight = W600,
            textAlign = TextAlign.Center,
            color = AppTheme.colors.textPrimary,
            lineHeight = 40.sp,
            onFinished = { animState.titleTyped.value = true },
          )
        }
      }
    }

    // The card receives both end sizes and interpolates between them itself. Tapping it while in
    // identity mode starts editing.
    IdentityCard(
      progressAnimatable = editProgress,
      identityAvatarSize = identityAvatarSize,
      editAvatarSize = editAvatarSize,
      isEditing = isNameEditing,
      uiState = uiState,
      visible = animState.contentVisible.value,
      onCardClick = startEditState,
      onAvatarPick = onAvatarPick,
      onNameChange = onNameChange,
      modifier = Modifier
        .align(Alignment.TopCenter)
        .offset {
          // Progress and ime insets are read during placement, so each animation frame and each
          // keyboard change re-places the card. Example: (419 − (100 + 240)) / 2 = 39.5, which is
          // raised to 44. The y offset then blends the identity offset into this value by
          // progress.
          val progress = editProgress.value
          val editTopPx =
            (((containerHeight - imeInsets.getBottom(this) - editBottomReservedPx).coerceAtLeast(0f) -
              editCardHeightPx) / 2f).coerceAtLeast(editMinTopPx)
          IntOffset(x = 0, y = lerp(identityOffsetPx, editTopPx, progress).roundToInt())
        },
    )

    // The close button exists only while editing and fades in with progress. Tapping it ends
    // editing, which runs the animation back to 0.
    if (isNameEditing) {
      Box(
        modifier = Modifier
          .align(Alignment.TopEnd)
          .padding(top = 10.dp, end = 16.dp)
          .graphicsLayer {
            alpha = editProgress.value
          }
          .size(36.dp)
          .commonShadow(28.dp)
          .clip(shape = CircleShape)
          .background(color = AppTheme.colors.surface)
          .debounceClick(onClick = endEditState),
        contentAlignment = Alignment.Center
      ) {
        Image(
          painter = painterResource(id = CommonR.drawable.common_icon_close),
          contentDescription = null,
          modifier = Modifier.size(20.dp),
          colorFilter = ColorFilter.tint(color = AppTheme.colors.iconPrimary),
        )
      }
    }

    // The gender row sits 96dp + 22dp = 118dp above the bottom, nudged 16dp down. It is hidden
    // while editing and until the content is visible.
    Row(
      modifier = Modifier
        .padding(bottom = identityButtonArea + 22.dp)
        .align(Alignment.BottomCenter)
        .offset(y = 16.dp)
        .buttonAppear(animState.contentVisible.value && !isNameEditing)
        .height(92.dp)
        .padding(16.dp),
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.CenterVertically
    ) {
      val selectedGender = uiState.gender
      val isConfirming = uiState.isConfirmingIdentity
      // Selected: 60dp tall, at least 123dp wide, with a 2dp border. Unselected: 2dp padding
      // around a 56dp height and 119dp minimum width. Both therefore take 60 × 123dp, so the row
      // does not shift when the selection changes. Taps are off while editing, while confirming,
      // or before the content is visible.
      Row(
        modifier = Modifier
          .then(
            if (selectedGender == GenderType.FEMALE) {
              Modifier
                .commonShadow()
                .clip(shape = CircleShape)
                .height(60.dp)
                .widthIn(min = 123.dp)
                .border(2.dp, AppTheme.colors.iconPrimary, CircleShape)
            } else {
              Modifier
                .padding(2.dp)
                .commonShadow(blur = 8.dp)
                .clip(shape = CircleShape)
                .height(56.dp)
                .widthIn(min = 119.dp)
            }
          )
          .background(AppTheme.colors.optionBackground)
          .debounceClick(
            enabled = !isNameEditing && !isConfirming && animState.contentVisible.value,
            onClick = { onGenderSelected(GenderType.FEMALE) },
          ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
      ) {
        Image(
          painter = painterResource(id = R.drawable.home_icon_login_boarding_female),
          contentDescription = null,
          modifier = Modifier.size(24.dp),
          contentScale = ContentScale.Fit,
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
          text = stringResource(id = R.string.home_boarding_confirm_female),
          modifier = Modifier.padding(start = 4.dp),
          color = AppTheme.colors.optionText,
          fontSize = 20.sp,
          fontWeight = W600,
        )
      }
      Spacer(modifier = Modifier.width(width = 8.dp))
      // Same sizing and tap rules as the female option, applied to MALE.
      Row(
        modifier = Modifier
          .then(
            if (uiState.gender == GenderType.MALE) {
              Modifier
                .commonShadow()
                .clip(shape = CircleShape)
                .height(60.dp)
                .widthIn(min = 123.dp)
                .border(2.dp, AppTheme.colors.iconPrimary, CircleShape)
            } else {
              Modifier
                .padding(2.dp)
                .commonShadow(blur = 8.dp)
                .clip(shape = CircleShape)
                .height(56.dp)
                .widthIn(min = 119.dp)
            }
          )
          .background(AppTheme.colors.optionBackground)
          .debounceClick(
            enabled = !isNameEditing && !isConfirming && animState.contentVisible.value,
            onClick = { onGenderSelected(GenderType.MALE) },
          ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
      ) {
        Image(
          painter = painterResource(id = R.drawable.home_icon_login_boarding_male),
          contentDescription = null,
          modifier = Modifier.size(24.dp),
          contentScale = ContentScale.Fit,
        )
        Spacer(modifier = Modifier.width(width = 4.dp))
        Text(
          text = stringResource(id = R.string.home_boarding_confirm_male),
          modifier = Modifier.padding(start = 4.dp),
          color = AppTheme.colors.optionText,
          fontSize = 20.sp,
          fontWeight = W600,
        )
      }
    }

    // imePadding lifts the button above the keyboard in edit mode. The bottom spacing switches
    // between 40dp and 25dp with the same flag.
    Box(
      modifier = Modifier
        .imePadding()
        .padding(bottom = if (isNameEditing) ConfirmButtonBottomSpacingEdit else ConfirmButtonBottomSpacingIdentity)
        .align(Alignment.BottomCenter)
        .buttonAppear(animState.contentVisible.value),
    ) {
      // A 180ms cross-fade between the identity confirm row and the edit check button, keyed on
      // the edit flag.
      AnimatedContent(
        targetState = isNameEditing,
        transitionSpec = { fadeIn(tween(180)) togetherWith fadeOut(tween(180)) },
        contentAlignment = Alignment.Center,
        label = "confirm_btn_swap",
      ) { isEdit ->
        val buttonsVisible = animState.buttonVisible.value
        val userName = uiState.userName
        val isConfirming = uiState.isConfirmingIdentity
        val avatarRequired = uiState.isAvatarRequired
        val isNameBlank = userName.isBlank()
        val hasAvatar = !uiState.userAvatarImageData?.path.isNullOrBlank()
        val hasGender = uiState.gender != GenderType.UNKNOWN
        // Ready means a non-blank name and a gender other than UNKNOWN, plus an avatar when one is
        // required.
        val isReady = if (avatarRequired) {
          !isNameBlank && hasAvatar && hasGender
        } else {
          !isNameBlank && hasGender
        }
        if (isEdit) {
          // hasName only sets the button colour; whether it can be tapped depends on
          // buttonsVisible alone.
          EditConfirmButton(
            enabled = buttonsVisible,
            hasName = if (avatarRequired) !isNameBlank && hasAvatar else !isNameBlank,
            onClick = {
              val avatarNeeded = uiState.isAvatarRequired
              val name = uiState.userName
              if (avatarNeeded && uiState.userAvatarImageData?.path.isNullOrBlank()) {
                // The avatar is checked first. When it is missing, the toast is either the
                // combined avatar-and-nickname message or the avatar-only one, depending on the
                // name.
                if (name.isBlank()) {
                  ToastUtils2.shortToast(
                    ResourceHost.getString(R.string.home_boarding_avatar_and_nickname_required)
                  )
                } else {
                  ToastUtils2.shortToast(ResourceHost.getString(R.string.home_boarding_avatar_required))
                }
                return@EditConfirmButton
              }
              if (name.isBlank()) {
                // After any toast the lambda returns, so edit mode stays on. Editing ends only
                // when every required field is present.
                ToastUtils2.shortToast(ResourceHost.getString(R.string.home_boarding_nickname_required))
                return@EditConfirmButton
              }
              endEditState()
            },
          )
        } else {
          // Readiness changes only the colours. The tap is gated by buttonsVisible and by not
          // confirming, so onConfirm also runs when the fields are not ready.
          Row(
            modifier = Modifier
              .widthIn(min = 250.dp)
              .height(height = ConfirmButtonHeight)
              .clip(shape = CircleShape)
              .then(
                if (isReady) {
                  Modifier.background(AppTheme.colors.accent)
                } else {
                  // The 22% accent is drawn over the theme background colour rather than over
                  // whatever lies behind the button.
                  Modifier
                    .background(AppTheme.colors.background)
                    .background(AppTheme.colors.accent.copy(alpha = 0.22f))
                }
              )
              .debounceClick(
                enabled = buttonsVisible && !isConfirming,
                onClick = { onConfirm() },
              )
              .padding(horizontal = 36.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
          ) {
            Text(
              text = stringResource(id = R.string.home_boarding_confirm_yes),
              color = if (isReady) AppTheme.colors.accentContent else AppTheme.colors.textDisabled,
              fontSize = 20.sp,
              fontWeight = W600,
            )
            Spacer(modifier = Modifier.width(4.dp))
            // While confirming, a spinner replaces the arrow. The spinner is always tinted
            // accentContent, whatever the readiness.
            if (isConfirming) {
              LoadingIcon(
                tint = AppTheme.colors.accentContent,
                size = 24.dp,
              )
            } else {
              Image(
                painter = painterResource(id = R.drawable.home_icon_login_boarding_arrow_right),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(
                  color = if (isReady) AppTheme.colors.accentContent else AppTheme.colors.textDisabled
                ),
              )
            }
          }
        }
      }
    }
  }
}

/**
 * Fixed 220dp pill showing a check mark. It is filled with textPrimary only when both hasName and
 * enabled are true, otherwise with textTertiary, and only enabled gates its tap.
 */
@Composable
private fun EditConfirmButton(
  enabled: Boolean,
  hasName: Boolean,
  onClick: () -> Unit,
) {
  Box(
    modifier = Modifier
      .width(width = 220.dp)
      .height(height = ConfirmButtonHeight)
      .clip(shape = CircleShape)
      .background(if (hasName && enabled) AppTheme.colors.textPrimary else AppTheme.colors.textTertiary)
      .debounceClick(enabled = enabled, onClick = onClick),
    contentAlignment = Alignment.Center
  ) {
    Image(
      painter = painterResource(id = R.drawable.home_icon_login_boarding_check_mark),
      contentDescription = null,
      modifier = Modifier.size(32.dp),
      colorFilter = ColorFilter.tint(color = AppTheme.colors.background)
    )
  }
}

/**
 * Draws the avatar and name card and blends it from the tilted, shadowed identity look into the
 * flat edit look. Progress is read during composition, so the card recomposes on every animation
 * frame. Avatar size and corner radius are interpolated between their two end values, and NameArea
 * swaps its content at the midpoint.
 */
@Composable
private fun IdentityCard(
  progressAnimatable: Animatable<Float, *>,
  identityAvatarSize: Dp,
  editAvatarSize: Dp,
  isEditing: Boolean,
  uiState: BraroTiaUiState,
  visible: Boolean,
  onCardClick: () -> Unit,
  onAvatarPick: () -> Unit,
  onNameChange: (String) -> Unit,
  modifier: Modifier = Modifier,
) {
  val progress = progressAnimatable.value
  // Example: blending 208dp towards 240dp at progress 0.5 gives 224dp.
  val avatarSize = lerp(
    start = identityAvatarSize,
    stop = editAvatarSize,
    fraction = progress,
  )
  val cardCornerRadius = lerp(
    start = AvatarCornerIdentity,
    stop = AvatarCornerEdit,
    fraction = progress,
  )
  val hasAvatar = !uiState.userAvatarImageData?.path.isNullOrBlank()
  // A card tap enters edit mode only when not already editing, when the card is visible and when
  // no confirm is in progress.
  val cardClickable = !isEditing && visible && !uiState.isConfirmingIdentity

  // The outer 8dp padding plus the inner 16dp padding on each side add up to the 48dp
  // IdentityCardHorizontalPadding used in the fit math. The card is tilted −3° in identity mode
  // and 0° in edit mode.
  Box(
    modifier = modifier
      .offset(y = (-8).dp)
      .cardEnter(
        visible = visible,
        rotation = if (isEditing) 0f else -IdentityCardRotationDegree,
        enabled = !isEditing,
      )
      .padding(8.dp)
      .then(
        // The card shadow fades out while switching to edit mode
        if (progress < 0.99f) {
          // Shadow alpha is 0.13 at progress 0 and about 0.065 at 0.5. At 0.99 or above the shadow
          // modifier is dropped entirely.
          Modifier.commonShadow(
            32.dp,
            AppTheme.colors.shadow.copy(alpha = (1f - progress) * 0.13f),
          )
        } else {
          Modifier
        }
      )
      .clip(RoundedCornerShape(32.dp))
      .background(AppTheme.colors.background.copy(alpha = 1f - progress))
      .debounceClick(enabled = cardClickable, onClick = onCardClick)
      .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 24.dp),
    contentAlignment = Alignment.TopStart
  ) {
    Column(
      modifier = Modifier.width(width = avatarSize),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // Tapping the avatar picks a new image only while editing.
      Box(
        modifier = Modifier
          .size(avatarSize)
          .debounceClick(enabled = isEditing, onClick = onAvatarPick)
          .clip(shape = RoundedCornerShape(cardCornerRadius)),
        contentAlignment = Alignment.Center
      ) {
        if (hasAvatar) {
          // When getDownloadModel returns null, the default avatar drawable is loaded instead.
          AsyncImage(
            model = uiState.userAvatarImageData.getDownloadModel()
              ?: R.drawable.home_icon_login_boarding_default_avatar,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
          )
        } else {
          Image(
            painter = painterResource(id = R.drawable.home_icon_login_boarding_default_avatar),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
          )
        }
        // The switch badge appears only in edit mode and only over an existing avatar. Its alpha
        // follows progress.
        if (isEditing && hasAvatar) {
          Image(
            painter = painterResource(id = R.drawable.home_icon_login_boarding_avatar_switch),
            contentDescription = null,
            modifier = Modifier
              .align(Alignment.TopEnd)
              .size(58.dp)
              .graphicsLayer { alpha = progressAnimatable.value },
          )
        }
      }

      Spacer(modifier = Modifier.height(20.dp))
      NameArea(
        showTitle = isEditing,
        progress = progress,
        userName = uiState.userName,
        onUserNameChange = onNameChange,
      )
    }
  }
}

/**
 * Switches the name area at progress 0.5. The identity content fades out over 0..0.5 with alpha 1
 * − 2p (0.5 at p = 0.25). The edit content fades in over 0.5..1 with alpha 2(p − 0.5) (0.5 at p =
 * 0.75). At exactly 0.5 both are composed, each at alpha 0.
 */
@Composable
private fun NameArea(
  showTitle: Boolean,
  progress: Float,
  userName: String,
  onUserNameChange: (String) -> Unit,
) {
  Box(
    modifier = Modifier.fillMaxWidth(),
    contentAlignment = Alignment.Center
  ) {
    if (progress <= 0.5) {
      NameAreaIdentityContent(
        userName = userName,
        modifier = Modifier.graphicsLayer { alpha = 1f - progress * 2f },
      )
    }
    if (progress >= 0.5) {
      NameAreaEditContent(
        showTitle = showTitle,
        progress = progress,
        userName = userName,
        userNameHint = stringResource(id = R.string.home_boarding_empty_username),
        onUserNameChange = onUserNameChange,
        modifier = Modifier.graphicsLayer { alpha = (progress - 0.5f) * 2f },
      )
    }
  }
}

/**
 * Edit-mode nickname field. It keeps a local TextFieldValue in sync with userName, focuses itself
 * and shows the keyboard after entering edit mode, and clears focus and hides the keyboard when it
 * leaves composition. That happens once progress drops below 0.5. While the text is empty, a
 * custom blinking caret and a hint are drawn over the field.
 */
@Composable
private fun NameAreaEditContent(
  showTitle: Boolean,
  progress: Float,
  userName: String,
  userNameHint: String,
  onUserNameChange: (String) -> Unit,
  modifier: Modifier = Modifier,
) {
  val keyboardController = LocalSoftwareKeyboardController.current
  val focusManager = LocalFocusManager.current
  val nameFocusRequester = remember { FocusRequester() }
  // The local TextFieldValue carries the cursor and selection, which a plain string would lose. It
  // starts with the cursor at the end.
  val userNameTextField = remember {
    mutableStateOf(value = TextFieldValue(text = userName, selection = TextRange(index = userName.length)))
  }

  // When userName changes from outside, the field is replaced and the cursor moves to the end.
  // When it already matches, nothing happens, so the user's own typing does not reset the cursor.
  LaunchedEffect(key1 = userName) {
    if (userNameTextField.value.text != userName) {
      userNameTextField.value =
        TextFieldValue(text = userName, selection = TextRange(index = userName.length))
    }
  }

  // Waits 1s after entering edit mode before focusing the field and showing the keyboard.
  LaunchedEffect(key1 = showTitle) {
    if (showTitle) {
      delay(1000)
      nameFocusRequester.requestFocus()
      keyboardController?.show()
    }
  }

  // Forced clearFocus together with keyboard hide means leaving edit mode never leaves the
  // keyboard open for this field.
  DisposableEffect(key1 = Unit) {
    onDispose {
      focusManager.clearFocus(force = true)
      keyboardController?.hide()
    }
  }

  // While editing, a tap anywhere in the area puts focus back on the field.
  Box(
    modifier = modifier
      .debounceClick(
        enabled = showTitle,
        onClick = {
          nameFocusRequester.requestFocus()
          keyboardController?.show()
        },
      ),
    contentAlignment = Alignment.Center,
  ) {
    BasicTextField(
      value = userNameTextField.value,
      onValueChange = { newValue ->
        if (newValue.text.length > MaxNicknameLength) {
          ToastUtils2.shortToast(
            ResourceHost.getString(R.string.home_nickname_max_length, MaxNicknameLength)
          )
          return@BasicTextField
        }

        val filtered = newValue.removeSpaces()
        userNameTextField.value = filtered
        onUserNameChange(filtered.text)
      },
      modifier = Modifier
        .fillMaxWidth()
        .onFocusChanged { focusState ->
          if (focusState.isFocused && showTitle) {
            keyboardController?.show()
          }
        }
        .focusRequester(focusRequester = nameFocusRequester),
      enabled = showTitle,
      textStyle = TextStyle(
        color = AppTheme.colors.textPrimary,
        fontSize = NameFontSizeEdit,
        fontWeight = W900,
        textAlign = TextAlign.Center,
      ),
      keyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Text,
        imeAction = ImeAction.Done,
      ),
      singleLine = true,
      maxLines = 1,
      cursorBrush = SolidColor(
        if (userNameTextField.value.text.isBlank()) {
          AppTheme.colors.inputFieldColor
        } else {
          AppTheme.colors.inputActiveColor
        }
      ),
      decorationBox = { innerTextField -> innerTextField() },
    )

    // The custom caret toggles every 500ms. Its loop is cancelled when this block leaves
    // composition, which happens as soon as the text is no longer blank.
    if (userNameTextField.value.text.isBlank()) {
      // Blinking caret shown in front of the hint while the field is empty
      var cursorVisible by remember { mutableStateOf(true) }
      LaunchedEffect(key1 = Unit) {
        while (true) {
          delay(500)
          cursorVisible = !cursorVisible
        }
      }
      Row(
        horizontalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
      ) {
        Box(
          modifier = Modifier.width(2.dp).height(32.dp)
            .then(
              if (cursorVisible) {
                Modifier.background(AppTheme.colors.inputActiveColor)
              } else {
                Modifier.background(AppTheme.colors.inputFieldColor)
              }
            )
        )
        Text(
          text = userNameHint,
          color = AppTheme.colors.textTertiary,
          fontSize = NameFontSizeEdit,
          fontWeight = W900,
        )
      }
    }
  }
}

/**
 * Identity-mode name line. A blank name shows an edit prompt. Otherwise the name and a fixed hint
 * are measured and placed on one line when they fit, or stacked when they do not.
 */
@Composable
private fun NameAreaIdentityContent(
  userName: String,
  modifier: Modifier = Modifier,
) {
  if (userName.isBlank()) {
    Row(
      modifier = modifier,
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.CenterVertically
    ) {
      Image(
        painter = painterResource(id = R.drawable.home_icon_login_boarding_edit),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        contentScale = ContentScale.Fit,
        colorFilter = ColorFilter.tint(AppTheme.colors.accentContent)
      )
      Text(
        text = stringResource(id = R.string.home_boarding_confirm_edit),
        modifier = Modifier.padding(start = 4.dp),
        color = AppTheme.colors.accentContent,
        fontSize = 17.sp,
        fontWeight = W500,
      )
    }
    // The early return skips text measurement for a blank name.
    return
  }

  val textMeasurer = rememberTextMeasurer()
  val density = LocalDensity.current
  val nameStyle = TextStyle(
    color = AppTheme.colors.textPrimary,
    fontSize = NameFontSizeIdentity,
    fontWeight = W900,
  )
  val hintStyle = TextStyle(
    color = AppTheme.colors.textTertiary,
    fontSize = 15.sp,
    fontWeight = W600,
  )
  Box(modifier = modifier) {
    BoxWithConstraints(
      modifier = Modifier.fillMaxWidth(),
    ) {
      val maxWidthPx = with(density) { maxWidth.roundToPx() }
      val gapPx = with(density) { 4.dp.roundToPx() }
      // Measurements are remembered per name and style and measured on one line.
      val nameWidthPx = remember(userName, textMeasurer, nameStyle) {
        textMeasurer.measure(AnnotatedString(userName), nameStyle, maxLines = 1).size.width
      }
      val hintWidthPx = remember(textMeasurer, hintStyle) {
        textMeasurer.measure(AnnotatedString("点击修改"), hintStyle, maxLines = 1).size.width
      }
      // Name and hint share one line when both fit, otherwise the hint moves below
      if (nameWidthPx + gapPx + hintWidthPx <= maxWidthPx) {
        // Both fit on one line when name + 4dp + hint ≤ max width. For example, a 150px name and
        // 60px hint with a 4px gap need 214px, which is more than 208px, so they are stacked.
        Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.spacedBy(4.dp),
          verticalAlignment = Alignment.CenterVertically
        ) {
          // weight(1f) gives the name the width left over after the hint.
          Text(
            text = userName,
            modifier = Modifier.wrapContentHeight().weight(1f),
            color = AppTheme.colors.textPrimary,
            fontSize = NameFontSizeIdentity,
            fontWeight = W900,
          )
          Text(
            text = "点击修改",
            color = AppTheme.colors.textTertiary,
            fontSize = 15.sp,
            fontWeight = W600,
          )
        }
      } else {
        Column(
          modifier = Modifier.fillMaxWidth(),
          verticalArrangement = Arrangement.spacedBy(10.dp),
          horizontalAlignment = Alignment.Start
        ) {
          // The 34dp name, 10dp gap and 21dp hint are three of the terms in
          // IdentityCardFixedHeight. Long names are ellipsised to one line.
          Text(
            text = userName,
            modifier = Modifier.height(34.dp),
            color = AppTheme.colors.textPrimary,
            fontSize = NameFontSizeIdentity,
            fontWeight = W900,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
          )
          Text(
            text = "点击修改",
            modifier = Modifier.align(Alignment.End).height(21.dp),
            color = AppTheme.colors.textTertiary,
            fontSize = 15.sp,
            fontWeight = W600,
          )
        }
      }
    }
  }
}
