/*
 * Composes the panel inside BaseOverlayEx, which slides it in from the bottom and sends both back
 * presses and outside taps to one guarded dismiss. The column stacks the title, a fixed-height row
 * of two equal-width images, the optional postscript editor and the generate button. The
 * submitting flag ties these together: it disables the editor, blocks dismissal and marks the
 * button busy. The text lives with the caller, and edits come back only through onTextChanged.
 */
package app.story

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.color.safeParse
import app.swipe.anim.TransitionType
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import kert.AppTheme
import navigation.overlay.BaseOverlayEx
import navigation.overlay.imePaddingForTopOverlay
import traverse.InputState
import traverse.TraverseDescriptionEditor
import traverse.TraverseGenerateButton

/**
 * The classic traverse panel: the story's cover beside the OC's full body on the OC's theme
 * colour, the postscript field when the story takes text, and the generate button. Back and the
 * backdrop close it, except while a generation is being submitted; generating needs a non-blank
 * postscript when text input is allowed.
 */
@Composable
fun CharacterTraverseOverlay(
    imageUrl: String?,
    text: String,
    themeColor: String?,
    allowTextInput: Boolean,
    submitting: Boolean,
    fullBodyUrl: String?,
    panelState: InputState,
    autoFocusInput: Boolean,
    onConsumeFocus: () -> Unit,
    onTextChanged: (String) -> Unit,
    onGenerate: () -> Unit,
    onDismiss: () -> Unit,
) {
    // While submitting, dismissal does nothing, so the panel stays up until the request settles.
    val dismiss = { if (!submitting) onDismiss() }
    // Idle is the only panel state, so the panel shows whenever the overlay is composed.
    BaseOverlayEx(
        visible = panelState == InputState.Idle,
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        alignment = Alignment.BottomCenter,
        onDismissAction = dismiss,
        onOutsideClick = dismiss,
    ) {
        // Modifier order matters: clip comes before background so the theme colour fills only the
        // rounded shape. navigationBarsPadding comes after background so the colour runs under the
        // navigation bar while the content keeps clear of it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .imePaddingForTopOverlay()
                .clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
                .background(themeColor.safeParse(AppTheme.colors.surface))
                .navigationBarsPadding()
                .padding(start = 12.dp, top = 24.dp, end = 12.dp, bottom = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.home_character_traverse_panel_title),
                color = AppTheme.colors.textPrimary,
                fontSize = 20.sp,
                lineHeight = 28.sp,
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center,
            )
            // Both images take weight 1f, so each gets half of the width left after the 12 dp gap,
            // at the full 180 dp height.
            Row(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth()
                    .height(180.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The cover is cropped to fill its half and clipped to 16 dp corners.
                AsyncImage(
                    model = OssUrlUtils.toDownloadUrl(imageUrl),
                    contentDescription = null,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(16.dp)),
                    contentScale = ContentScale.Crop,
                )
                // Fit shows the whole figure without cropping, and without clipping it sits
                // straight on the theme colour.
                AsyncImage(
                    model = OssUrlUtils.toDownloadUrl(fullBodyUrl),
                    contentDescription = null,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    contentScale = ContentScale.Fit,
                )
            }
            // Without text input, no editor is composed and the button does not look at text.
            if (allowTextInput) {
                // Background before the horizontal padding, so the card colour also spans the 16
                // dp side padding.
                TraverseDescriptionEditor(
                    text = text,
                    enabled = !submitting,
                    shouldFocus = autoFocusInput,
                    onAutoFocus = onConsumeFocus,
                    onFocused = {},
                    onValueChange = onTextChanged,
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .background(AppTheme.colors.cardBackground, RoundedCornerShape(16.dp))
                        .padding(horizontal = 16.dp),
                )
            }
            // Example: with allowTextInput true and text "  ", isNotBlank is false and the button
            // is disabled. With allowTextInput false, it is enabled whenever nothing is
            // submitting.
            TraverseGenerateButton(
                isBusy = submitting,
                isEnabled = !submitting && (!allowTextInput || text.isNotBlank()),
                onClick = onGenerate,
                modifier = Modifier.padding(top = 16.dp),
            )
        }
    }
}
