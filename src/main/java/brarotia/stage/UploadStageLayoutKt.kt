/*
 * Renders the onboarding step where the user picks a base image: the mascot, a typed title and an
 * optional subtitle from this step's transit text config, a tappable card that previews the image,
 * and a skip action. Each part follows the visibility flags in IntroAnimationState until the intro
 * has finished once on this step. After that, a saved flag keeps everything shown without
 * replaying the animations. The card cycles through bundled images while no image URI is set, and
 * loads the URI with Coil once there is one. Card and skip taps go to the caller's callbacks and
 * are disabled while an upload runs.
 */
package brarotia.stage

import coil3.request.CachePolicy
import coil3.request.ImageRequest
import app.compose2.debounceClick
import app.brarotia.BraroTiaUiState
import app.brarotia.OnboardStep
import app.onboarding.BoardingAnimDefaults
import app.onboarding.IntroAnimationState
import app.shadow.commonShadow
import kert.AppTheme
import app.ui.anim.BlurDisappear
import app.ui.anim.buttonAppear
import app.ui.anim.cardEnter
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.size.Precision
import coil3.size.Scale
import compose.widget.LoadingIcon
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import brarotia.ui.TypewriterText

// поочерёдно показывает встроенные изображения, пока базовое изображение не задано

@Composable
private fun BaseImageCycle() {
    // The list is remembered so it is not rebuilt on recomposition; its order is the order of the
    // cycle.
    val images = remember {
        listOf(
            HomeDrawableIds.home_icon_login_boarding_img_0,
            HomeDrawableIds.home_icon_login_boarding_img_1,
            HomeDrawableIds.home_icon_login_boarding_img_2,
            HomeDrawableIds.home_icon_login_boarding_img_3,
            HomeDrawableIds.home_icon_login_boarding_img_4,
            HomeDrawableIds.home_icon_login_boarding_img_5,
        )
    }
    var index by remember { mutableIntStateOf(0) }
    LaunchedEffect(Unit) {
        while (true) {
            // The modulo wraps the index: with six images, index 5 becomes 0. The effect is keyed
            // on Unit, so it loops for as long as this composable stays in composition. It is
            // cancelled when the composable leaves, for example when an image URI arrives and the
            // else branch below is dropped.
            index = (index + 1) % images.size
            delay(1500)
        }
    }
    // Keyed by the index, the 300 ms blend fits well inside each 1500 ms hold.
    Crossfade(targetState = index, animationSpec = tween(300), label = "BaseImageCycle") { i ->
        Image(
            painter = painterResource(images[i]),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

@Composable
fun UploadStageLayout(
    mascot: @Composable () -> Unit,
    animState: IntroAnimationState,
    uiState: BraroTiaUiState,
    onBaseImageSelected: () -> Unit,
    onSkip: () -> Unit,
    onboardingEntrySource: String,
) {
    // rememberSaveable lets the flag survive activity recreation.
    val hasPendingNavigation = rememberSaveable { mutableStateOf(false) }
    val transitTexts = uiState.transitTextConfigs
    val baseImageUri = uiState.uploadedBaseImageLocalUri
    val isUploading = uiState.isUploading
    // This lookup is null when the config has no entry for this step; the title is then passed as
    // null and the subtitle becomes empty.
    val baseUploadTransit = transitTexts[OnboardStep.BASE_IMAGE_UPLOAD]
    // The effect relaunches each time the flag changes. It returns without waiting when there is
    // no transit config. Otherwise it clears the flag after 500 ms, but only when the entry source
    // is non-empty.
    LaunchedEffect(hasPendingNavigation.value) {
        if (baseUploadTransit == null) return@LaunchedEffect
        delay(500)
        if (onboardingEntrySource.isNotEmpty()) {
            hasPendingNavigation.value = false
        }
    }

    val hasCompletedIntro = rememberSaveable { mutableStateOf(false) }
    val isBaseImageStep = uiState.currentStep == OnboardStep.BASE_IMAGE_UPLOAD
    // после завершения интро элементы остаются видимыми без повторной анимации
    val shouldKeepVisible = hasCompletedIntro.value && isBaseImageStep
    // Example: if animState.titleVisible is false but the intro already finished on this step, the
    // title still shows.
    val titleVisible = animState.titleVisible.value || shouldKeepVisible
    val buttonVisible = animState.buttonVisible.value || shouldKeepVisible
    // The subtitleOffset value is used directly as the layer alpha and is pinned to 1 once the
    // content is kept visible.
    val subtitleAlpha =
        if (shouldKeepVisible) 1f else animState.subtitleOffset.value

    // The effect reruns when the step or the button flag changes. It exits at once off this step
    // or when the intro is already marked complete.
    LaunchedEffect(isBaseImageStep, animState.buttonVisible.value) {
        if (!isBaseImageStep || hasCompletedIntro.value) return@LaunchedEffect
        // first { it } returns immediately if the button is already visible and otherwise suspends
        // until it is. Because the flag that is set 100 ms later is saveable, coming back after
        // recreation shows the final state at once.
        snapshotFlow { animState.buttonVisible.value }
            .first { it }
        delay(100)
        hasCompletedIntro.value = true
    }

    Column(
        modifier = Modifier.fillMaxSize().systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This reserves the ProgressBarReservedHeight at the top, so the content starts below that
        // space.
        Spacer(Modifier.height(BoardingAnimDefaults.ProgressBarReservedHeight))
        Spacer(Modifier.height(32.dp))
        mascot()
        Spacer(Modifier.height(12.dp))
        BlurDisappear(visible = titleVisible) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // When the content is kept visible, charDelay and duration drop to 0, so the title
                // appears whole instead of being typed out again.
                TypewriterText(
                    text = baseUploadTransit?.title,
                    enabled = titleVisible,
                    charDelay = if (shouldKeepVisible) 0L else 50L,
                    duration = if (shouldKeepVisible) 0 else 200,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.W600,
                    color = AppTheme.colors.textPrimary,
                    lineHeight = 32.sp,
                    onFinished = { animState.titleTyped.value = true },
                )
                val subtitleText = baseUploadTransit?.subtitle.orEmpty()
                // A missing or blank subtitle also drops its spacer, so no empty gap is left.
                if (subtitleText.isNotBlank()) {
                    Spacer(Modifier.height(12.dp))
                    Column(
                        modifier = Modifier.graphicsLayer { alpha = subtitleAlpha },
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = subtitleText,
                            color = AppTheme.colors.textSecondary,
                            fontSize = 17.sp,
                            lineHeight = 24.sp,
                        )
                    }
                }
            }
        }
        Spacer(Modifier.height(32.dp))
        // cardEnter comes first, so the whole card, shadow included, animates in. The shadow is
        // applied before the clip, so the rounded clip does not cut it off. Taps work only once
        // the button is visible and no upload is running.
        Column(
            modifier = Modifier
                    .cardEnter(buttonVisible, rotation = -3f)
                    .padding(8.dp)
                    .commonShadow(
                        radius = 32.dp,
                    )
                    .clip(RoundedCornerShape(32.dp))
                    .background(AppTheme.colors.cardBackground)
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 24.dp).debounceClick(enabled = buttonVisible && !isUploading,
                onClick = { onBaseImageSelected() }),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .size(208.dp)
                    .clip(RoundedCornerShape(24.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // isNullOrBlank treats both null and an empty or blank URI as having no image,
                // which shows the bundled cycle.
                if (!baseImageUri.isNullOrBlank()) {
                    val context = LocalContext.current
                    // Scale.FILL with EXACT precision asks Coil to decode at a size that fills the
                    // box. With memory and disk caching on, recomposition can reuse the decoded
                    // image. ContentScale.Crop then trims the overflow to keep the 208 dp square
                    // filled.
                    val request = ImageRequest.Builder(context)
                        .data(baseImageUri)
                        .scale(Scale.FILL)
                        .precision(Precision.EXACT)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .diskCachePolicy(CachePolicy.ENABLED)
                        .build()
                    AsyncImage(
                        model = request,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                    // The box centers its content, so the spinner is drawn over the middle of the
                    // image. It only appears when an image URI exists.
                    if (isUploading) {
                        LoadingIcon(
                            tint = AppTheme.colors.loadingIndicator,
                            size = 32.dp,
                        )
                    }
                } else {
                    BaseImageCycle()
                }
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(HomeDrawableIds.home_icon_entry_add),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
                Text(
                    text = stringResource(HomeStringIds.home_boarding_upload_action),
                    color = AppTheme.colors.textPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
        Spacer(Modifier.weight(1f))
        // Skip requires both the UI state's permission and either the content-visible flag or the
        // kept-visible state.
        val canSkip = uiState.canSkipBaseImage && (animState.contentVisible.value || shouldKeepVisible)
        // The 56 dp box stays in the layout while the text is hidden, so nothing moves when the
        // skip text appears. Only the text itself is animated by buttonAppear.
        Box(
            modifier = Modifier
                    .height(56.dp)
                    .wrapContentWidth().debounceClick(enabled = canSkip && !isUploading,
                onClick = onSkip),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(HomeStringIds.home_boarding_common_skip),
                modifier = Modifier.buttonAppear(canSkip).padding(horizontal = 24.dp),
                color = AppTheme.colors.textSecondary,
                fontSize = 18.sp,
                fontWeight = FontWeight.W600,
            )
        }
        // This fixed bottom margin sits below the skip row, while the weighted spacer above takes
        // up all the remaining height.
        Spacer(Modifier.height(40.dp))
    }
}
