/*
 * Shows a dark-themed splash screen with a centered logo and an optional skip button that fades
 * in. The fade is driven by a remembered target alpha, which a one-time delayed effect sets, and
 * an animated alpha that follows it. A tap on the skip button logs the tap, calls the caller's
 * callback and then sends an analytics event.
 */
package app.splash

import analytics.Analytics
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.screen.AppThemeScreen
import app.screen.darkThemeConfig
import com.callelor.moment.home.HomeDrawableIds
import kotlinx.coroutines.delay
import lacp.LogUtils
import splash.widget.SkipIcon

/**
 * Splash screen with a themed background and centered logo.
 *
 * @param showSkip    Whether to show the skip button.
 * @param onSkip      Callback invoked when the user taps the skip button.
 */
@Composable
fun SplashScreen(
    showSkip: Boolean = false,
    onSkip: () -> Unit = {},
) {
    // Keyed on showSkip, so this effect restarts whenever the flag changes, and it logs only while
    // the flag is true.
    LaunchedEffect(showSkip) {
        if (showSkip) {
            LogUtils.debug("SplashScreen", "Skip button shown")
        }
    }
    // Starts at 0 so the skip button is invisible at first; remember keeps the value across
    // recompositions.
    var targetAlpha by remember { mutableFloatStateOf(0f) }
    // Moves toward targetAlpha over 200 ms, so the button reaches full opacity about 2200 ms after
    // the first composition.
    val skipButtonAlpha by animateFloatAsState(
        targetValue = targetAlpha,
        animationSpec = tween(durationMillis = 200),
        label = "alpha_animation"
    )
    // Fades the skip button in after a short delay
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once for the whole time the screen stays composed.
        delay(2000)
        targetAlpha = 1f
    }
    AppThemeScreen(themeConfig = darkThemeConfig()) {
        // Logo centered on screen, skip button optionally at the top end with animated alpha
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The fade timer runs even while showSkip is false, so a button first shown after 2
            // seconds appears at full opacity at once.
            if (showSkip) {
                SkipIcon(
                    modifier = Modifier
                        .statusBarsPadding()
                        .align(Alignment.TopEnd)
                        .padding(top = 4.dp, end = 12.dp)
                        .debugTestTag( "newcomer_skip_button")
                        .debounceClick {
                            // Order: log, then the caller's callback, then the analytics event.
                            LogUtils.debug("SplashScreen", "Skip button clicked")
                            onSkip()
                            Analytics
                                .create("promo_video_skip_click")
                                .send()
                        },
                    alpha = skipButtonAlpha
                )
            }

            // The bottom padding comes before size, giving a 157 dp tall box that is centered, so
            // the logo sits 3.5 dp above the true center.
            Image(
                painter = painterResource(id = HomeDrawableIds.splash_logo),
                contentDescription = null,
                modifier = Modifier
                    .padding(bottom = 7.dp)
                    .align(Alignment.Center)
                    .size(150.dp),
            )
        }
    }
}
