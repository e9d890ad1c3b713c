/*
 * Draws the welcome step of onboarding: a caller-supplied mascot, a typewriter title below it, an
 * optional skip action at the top right and a start button at the bottom. Visibility and
 * clickability all read the shared IntroAnimationState: titleVisible starts the title, the title
 * sets subtitleVisible once it has finished typing, and contentVisible reveals and enables the
 * skip action and the start button. The step-shown analytics event fires from a launched effect
 * when autoPlay is true, and the start button logs a click before calling onConfirm.
 */
package brarotia.stage

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.compose2.debounceClick
import app.onboarding.BoardingAnimDefaults
import app.onboarding.IntroAnimationState
import app.ui.anim.BlurDisappear
import app.ui.anim.buttonAppear
import analytics.onboarding.OnboardingAnalytics
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.R
import drawable.Dimens
import kert.AppTheme
import brarotia.ui.TypewriterText

/**
 * Gap kept between the start button and the navigation bar inset, applied after
 * navigationBarsPadding so it adds to the inset.
 */
private val WelcomeButtonBottomSpacing = 40.dp

/**
 * A null text counts as empty for the line limit and is still reported as fromTitle. The enabled
 * flag gates only the skip action, never the start button.
 */
@Composable
fun WelcomeStageLayout(
    text: String?,
    mascot: @Composable () -> Unit,
    animState: IntroAnimationState,
    enabled: Boolean,
    showSkip: Boolean = true,
    onboardingEntrySource: String,
    onConfirm: () -> Unit,
    onSkip: () -> Unit,
    buttonText: String = stringResource(R.string.home_boarding_next),
    autoPlay: Boolean = true,
) {
    // Keyed on autoPlay, so the event fires on first composition when autoPlay is true, and again
    // only if autoPlay changes back to true or the layout re-enters composition; ordinary
    // recompositions do not repeat it.
    LaunchedEffect(autoPlay) {
        if (autoPlay) settleEntryAnimation(onboardingEntrySource)
    }

    val colors = AppTheme.colors
    // One line per newline in the title, used as the title's line limit
    val titleLineCount = remember(text) { (text ?: "").count { it == '\n' } + 1 }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {

        // The offset moves the whole centred mascot-and-title block, so the mascot and title shift
        // together.
        Column(
            modifier = Modifier.fillMaxSize()
                .offset(y = BoardingAnimDefaults.mascotOffsetY),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            mascot()
            Spacer(modifier = Modifier.height(20.dp))
            // The blur container and the typewriter read the same titleVisible value, so typing
            // starts as the title becomes visible.
            BlurDisappear(visible = animState.titleVisible.value) {
                // maxLines follows the newline count, for example "Hello\nthere" gives 2 lines.
                // Auto-size then steps the font between 24 and 32 sp to fit, instead of wrapping
                // into extra lines. onFinished sets subtitleVisible to true once typing is done.
                TypewriterText(
                    text = text,
                    modifier = Modifier.padding(horizontal = 40.dp),
                    enabled = animState.titleVisible.value,
                    fontSize = 32.sp,
                    lineHeight = 48.sp,
                    autoSize = TextAutoSize.StepBased(minFontSize = 24.sp, maxFontSize = 32.sp),
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center,
                    color = colors.subtitleText,
                    maxLines = titleLineCount,
                    onFinished = { animState.subtitleVisible.value = true }
                )
            }
        }

        // With showSkip false the skip box is not composed at all. When it is shown, the same
        // condition drives its click and its appearance, so it can only be tapped while visible.
        if (showSkip) {
            Box(
                modifier = Modifier
                    .statusBarsPadding()
                    .align(Alignment.TopEnd)
                    .debounceClick(enabled = enabled && animState.contentVisible.value, onClick = {
                        onSkip()
                    })
                    .height(Dimens.commonTitleBarHeight)
                    .padding(horizontal = 24.dp)
                    .buttonAppear(visible = enabled && animState.contentVisible.value),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.home_boarding_common_skip),
                    color = colors.skipText,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W500
                )
            }
        }

        // The start button depends only on contentVisible, so it can appear and respond while
        // enabled is false.
        Box(
            modifier = Modifier.navigationBarsPadding().padding(bottom = WelcomeButtonBottomSpacing).align(Alignment.BottomCenter)
                .buttonAppear(visible = animState.contentVisible.value),
            contentAlignment = Alignment.TopStart,
        ) {
            // Clip comes before background so the fill is pill-shaped. The click modifier comes
            // before the horizontal padding, so the padded area is tappable too. The click is
            // tracked with the title before onConfirm runs.
            Row(
                modifier = Modifier
                    .widthIn(min = 250.dp)
                    .height(Dimens.commonBottomButtonHeight)
                    .clip(CircleShape)
                    .background(colors.buttonBackground)
                    .debounceClick(
                        enabled = animState.contentVisible.value,
                        onClick = {
                            OnboardingAnalytics.trackOnboardingClick(
                                step = OnboardStepType.WELCOME,
                                clickName = "start_now",
                                fromTitle = text,
                                onboardingEntrySource = onboardingEntrySource
                            )
                            onConfirm()
                        }
                    )
                    .padding(horizontal = 36.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = buttonText,
                    color = colors.textPrimary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.W600
                )
                Spacer(modifier = Modifier.width(4.dp))
                // The arrow has no content description, so accessibility services skip it. It is
                // tinted with the label's colour so the two match.
                Image(
                    painter = painterResource(HomeDrawableIds.home_icon_login_boarding_arrow_right),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(colors.textPrimary)
                )
            }
        }
    }
}

/**
 * Runs once the welcome stage plays in: reports the welcome step as shown, with the entry source
 * the onboarding was opened from.
 */
private fun settleEntryAnimation(onboardingEntrySource: String) {
    // Only the welcome step type and the entry source are sent; the title text is reported on
    // click, not here.
    OnboardingAnalytics.trackStepShow(
        stepType = OnboardStepType.WELCOME,
        onboardingEntrySource = onboardingEntrySource
    )
}
