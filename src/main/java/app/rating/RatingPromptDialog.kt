/*
 * Shows a rating prompt as a card centered in a faded, dimmed overlay. The public function wraps
 * the private card in BaseOverlay. The card stacks the app icon, a close control, a one-line title
 * and two equal buttons, and a shared helper draws both buttons. No state is kept here: the four
 * callbacks pass straight through, and each tap reaches the caller only through debounceClick.
 */
package app.rating

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.home.R

import app.swipe.anim.BaseOverlay
import app.swipe.anim.TransitionType

import app.compose2.debounceClick

import drawable.CommonIcons

import icons.closePainter

import kert.AppTheme

/**
 * isVisible is passed as true, so whether the prompt shows depends only on whether the caller
 * composes this function. onDismiss goes to the overlay's own dismiss action and is separate from
 * onCloseClick, which only the card's close control fires.
 */
@Composable
fun RatingPromptBaseOverlay(
    onDismiss: () -> Unit,
    onCloseClick: () -> Unit,
    onFeedbackClick: () -> Unit,
    onRatingClick: () -> Unit
) {
    BaseOverlay(
        isVisible = true,
        scrimAlpha = 0.45f,
        transitionType = TransitionType.FADE,
        contentAlignment = Alignment.Center,
        onDismissAction = onDismiss,
        content = {
            RatingPromptContent(
                onCloseClick = onCloseClick,
                onFeedbackClick = onFeedbackClick,
                onRatingClick = onRatingClick
            )
        }
    )
}

/**
 * The card is a fixed 280dp wide. Its children size themselves against that width: the title takes
 * 240dp, and the button row spends 32dp of it on side padding.
 */
@Composable
private fun RatingPromptContent(
    onCloseClick: () -> Unit,
    onFeedbackClick: () -> Unit,
    onRatingClick: () -> Unit
) {
    // The context is read only to load the launcher icon that the installed app declares through
    // applicationInfo.icon.
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .width(280.dp)
            .clip(RoundedCornerShape(36.dp))
            .background(AppTheme.colors.surface)
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This 100dp header layers the icon and the close control. The 64dp icon is aligned to the
        // bottom, which leaves 100 - 64 = 36dp clear above it for the close control.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(id = context.applicationInfo.icon),
                contentDescription = null,
                modifier = Modifier
                    .size(64.dp)
                    .align(Alignment.BottomCenter)
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.Crop
            )

            // Padding comes before size, so the 24dp circle sits 16dp in from the top and right
            // edges. debounceClick comes after size, so the 16dp padding is not part of the tap
            // area.
            Box(
                modifier = Modifier
                    .padding(top = 16.dp, end = 16.dp)
                    .size(24.dp)
                    .align(Alignment.TopEnd)
                    .clip(CircleShape)
                    .background(AppTheme.colors.surfaceVariant)
                    .debounceClick(onClick = onCloseClick),
                contentAlignment = Alignment.Center
            ) {
                // The tint takes onSurface, so the close glyph follows the theme rather than the
                // drawable's own color.
                Image(
                    painter = CommonIcons.closePainter(),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    colorFilter = ColorFilter.tint(AppTheme.colors.onSurface)
                )
            }
        }

        // maxLines = 1 with an ellipsis means a longer localized title is cut off inside the 240dp
        // width instead of wrapping and pushing the buttons down.
        Text(
            text = stringResource(R.string.home_rating_prompt_title),
            modifier = Modifier
                .width(240.dp)
                .padding(top = 28.dp),
            color = AppTheme.colors.primary,
            fontSize = 17.sp,
            fontWeight = FontWeight.W600,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // Both buttons have weight 1f, so they split the remaining width equally: 280 - 16 - 16 -
        // 12 = 236dp, which gives 118dp each.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 28.dp, start = 16.dp, end = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            RatingPromptButton(
                text = stringResource(R.string.home_rating_prompt_feedback),
                backgroundModifier = Modifier.background(
                    AppTheme.colors.surfaceVariant,
                    RoundedCornerShape(26.dp)
                ),
                textColor = AppTheme.colors.primary,
                modifier = Modifier.weight(1f),
                onClick = onFeedbackClick
            )

            // The rating button swaps the feedback button's colors: a primary fill with
            // surface-colored text.
            RatingPromptButton(
                text = stringResource(R.string.home_rating_prompt_rating),
                backgroundModifier = Modifier.background(
                    AppTheme.colors.primary,
                    RoundedCornerShape(26.dp)
                ),
                textColor = AppTheme.colors.surface,
                modifier = Modifier.weight(1f),
                onClick = onRatingClick
            )
        }
    }
}

/**
 * Width comes from the caller's modifier (the weight here), and the height is fixed at 48dp. A
 * 26dp corner radius is more than half of 48dp, so the shape renders as a full pill.
 */
@Composable
private fun RatingPromptButton(
    text: String,
    backgroundModifier: Modifier,
    textColor: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The caller's modifier goes first so that its weight applies to this Box. clip comes before
    // the caller's background, so the fill stays inside the rounded shape.
    Box(
        modifier = modifier
            .height(48.dp)
            .clip(RoundedCornerShape(26.dp))
            .then(backgroundModifier)
            .debounceClick(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
            lineHeight = 22.sp
        )
    }
}
