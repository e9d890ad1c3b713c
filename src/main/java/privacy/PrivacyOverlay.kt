/*
 * Builds two privacy-consent overlays in Compose: a first-run policy dialog and a policy-update
 * dialog. Each public entry point turns string resources into a list of PrivacyTextItem
 * paragraphs, remembered per text color and link callback. It then passes that list to a shared
 * scaffold. The scaffold lays the paragraphs out in a scrollable area capped in height, with fade
 * masks, an agree button and a decline button. Each paragraph is drawn by PrivacyParagraphText,
 * which keeps its latest text layout for a click handler that also receives the link callback.
 */
package privacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.common.StringResIds as CommonStringResIds
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import lacp.AppLogger
import app.manager.AppManager
import app.swipe.anim.StandardVerticalOverLay
import kert.AppTheme
import app.util2.StringResources
import compose.widget.MaskView
import compose.widget.StandardDialogButton

/**
 * Tag passed to AppLogger when either dialog button is clicked.
 */
private const val TAG = "PrivacyDialog"

/**
 * Compose implementation of privacy policy dialog.
 */
@Preview
@Composable
fun PrivacyOverlay(
    onAgreeClicked: () -> Unit = {},
    onDisagreeClicked: () -> Unit = {},
    onLinkClick: (String) -> Unit = {}
) {
    // Read from the theme so the link styling built below follows the current color.
    val textColor = AppTheme.colors.onBackground
    // Keyed on textColor and onLinkClick, so a caller that passes a fresh lambda on every
    // recomposition makes this list rebuild each time.
    val paragraphs = remember(textColor, onLinkClick) {
        // App name and model name are looked up on each rebuild and substituted into the welcome
        // paragraph and the fourth item.
        val appName = ConfigHelper.getAppName()
        val aiModelName = StringResources.getString(CommonStringResIds.common_flavor_ai_model_name)
        listOf(
            StringResources.getString(HomeStringResIds.home_privacy_welcome, appName),
            StringResources.getString(HomeStringResIds.home_privacy_agree_prompt),
            StringResources.getString(HomeStringResIds.home_privacy_item1),
            StringResources.getString(HomeStringResIds.home_privacy_item2),
            StringResources.getString(HomeStringResIds.home_privacy_item3),
            StringResources.getString(HomeStringResIds.home_privacy_item4, appName, aiModelName)
        ).map { raw ->
            val match = Regex("^(\\d+\\.\\s)(.*)").find(raw)
            // The pattern needs leading digits, a dot and one whitespace character; for example
            // "2. We store logs" gives prefix "2. " and content "We store logs".
            if (match != null) {
                val prefix = match.groupValues[1]
                val content = match.groupValues[2]
                PrivacyTextItem(
                    prefix = prefix,
                    content = PrivacyText.buildPrivacyLinks(textColor, content),
                    onLinkUrlClick = onLinkClick
                )
            } else {
                // Unnumbered text such as the welcome line keeps the whole string as content, and
                // its empty prefix makes the scaffold draw it full width without a Row.
                PrivacyTextItem(
                    prefix = "",
                    content = PrivacyText.buildPrivacyLinks(textColor, raw),
                    onLinkUrlClick = onLinkClick
                )
            }
        }
    }

    // The decline label comes from stringResource during composition, while the paragraph strings
    // come from StringResources inside remember.
    PrivacyOverlayScaffold(
        paragraphs = paragraphs,
        disagreeText = stringResource(HomeStringResIds.home_privacy_disagree),
        onAgreeClicked = onAgreeClicked,
        onDisagreeClicked = onDisagreeClicked
    )
}

/**
 * Shared layout for both overlays: paragraphs go into a scrollable box, and the two callbacks are
 * wrapped with logging before they are attached to the primary and secondary buttons.
 */
@Composable
private fun PrivacyOverlayScaffold(
    paragraphs: List<PrivacyTextItem>,
    disagreeText: String,
    onAgreeClicked: () -> Unit,
    onDisagreeClicked: () -> Unit
) {
    // Shared by the Column and both mask checks; value 0 means scrolled to the top, and value
    // equal to maxValue means scrolled to the bottom.
    val inScrollState = rememberScrollState()
    val bgColor = AppTheme.colors.background
    // Touches outside do not dismiss the overlay, and the onDismiss callback calls
    // AppManager.exitApp().
    StandardVerticalOverLay(
        containerColor = bgColor,
        title = stringResource(HomeStringResIds.home_privacy_title),
        titleColor = AppTheme.colors.onBackground,
        content = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 0.dp, max = 200.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Scrolls inside a Box capped at 200dp; when the text fits, maxValue is 0 and
                // neither mask is shown.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(inScrollState),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // key(index) ties each paragraph's composition, including its remembered
                    // layout holder, to its position in the list.
                    paragraphs.forEachIndexed { index, paragraph ->
                        key(index) {
                            if (paragraph.prefix.isEmpty()) {
                                PrivacyParagraphText(paragraph, Modifier.fillMaxWidth())
                            } else {
                                // Baseline alignment puts the number on the paragraph's first
                                // line, and weight(1f) gives the text the remaining width so
                                // wrapped lines stay indented past the prefix.
                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    Text(
                                        text = paragraph.prefix,
                                        modifier = Modifier
                                            .alignByBaseline()
                                            .padding(end = 4.dp),
                                        style = LocalTextStyle.current.copy(
                                            color = AppTheme.colors.onSurfaceVariant,
                                            fontSize = 15.sp,
                                            fontWeight = FontWeight.W400
                                        )
                                    )
                                    PrivacyParagraphText(
                                        paragraph = paragraph,
                                        modifier = Modifier
                                            .weight(1f)
                                            .alignByBaseline()
                                    )
                                }
                            }
                        }
                    }
                }
                // Fade masks hint that more content can be scrolled in that direction.
                if (inScrollState.value > 0) {
                    // Has no explicit alignment, so it sits at the top through the Box's TopStart
                    // content alignment and covers the first 20dp once the user scrolls down.
                    MaskView(
                        modifier = Modifier
                            .height(20.dp)
                            .fillMaxWidth(),
                        vertical = true,
                        startColor = AppTheme.colors.background,
                        endColor = AppTheme.colors.surface
                    )
                }
                // Shown while more content lies below; it disappears when scrolling reaches
                // maxValue.
                if (inScrollState.value < inScrollState.maxValue) {
                    MaskView(
                        modifier = Modifier
                            .height(20.dp)
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter),
                        vertical = true,
                        startColor = AppTheme.colors.surface,
                        endColor = AppTheme.colors.background
                    )
                }
            }
        },
        primaryButton = StandardDialogButton(
            text = stringResource(HomeStringResIds.home_privacy_agree),
            textColor = bgColor,
            textSize = 15.sp,
            backgroundColor = AppTheme.colors.onBackground,
            pressedTextColor = AppTheme.colors.primary,
            pressedBackgroundColor = AppTheme.colors.onSurfaceVariant,
            fontWeight = FontWeight.W500,
            testTag = "privacy_agree_button",
            onClick = {
                AppLogger.logD("Agree button clicked", TAG)
                onAgreeClicked()
            }
        ),
        secondaryButton = StandardDialogButton(
            text = disagreeText,
            textColor = AppTheme.colors.onBackground,
            textSize = 15.sp,
            backgroundColor = AppTheme.colors.onPrimary,
            pressedTextColor = AppTheme.colors.outline,
            pressedBackgroundColor = AppTheme.colors.surfaceVariant,
            fontWeight = FontWeight.W500,
            testTag = "privacy_disagree_button",
            onClick = {
                AppLogger.logD("Disagree button clicked", TAG)
                onDisagreeClicked()
            }
        ),
        onDismiss = { AppManager.exitApp() },
        dismissible = false
    )
}

/**
 * Renders one paragraph's styled content and, when the paragraph has a link callback, attaches
 * pointer input that receives the latest text layout.
 */
@Composable
private fun PrivacyParagraphText(
    paragraph: PrivacyTextItem,
    modifier: Modifier = Modifier
) {
    // A null handler leaves the Text without pointer input, so taps on it do nothing.
    val linkHandler = paragraph.onLinkUrlClick
    // Starts null and is filled by onTextLayout after the first layout, so the handler sees null
    // until then.
    val layoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
    val pointerModifier = if (linkHandler != null) {
        // Pointer input restarts when the content or the remembered handler changes, while
        // remember keeps one handler instance per paragraph and callback.
        Modifier.pointerInput(
            paragraph.content,
            remember(paragraph, linkHandler) {
                PrivacyLinkClickHandler(paragraph, layoutResult, linkHandler)
            }
        )
    } else {
        Modifier
    }
    // onTextLayout writes the holder on every layout, so the handler always reads the most recent
    // positions.
    Text(
        text = paragraph.content,
        modifier = modifier.then(pointerModifier),
        color = AppTheme.colors.onSurfaceVariant,
        fontSize = 15.sp,
        fontWeight = FontWeight.W400,
        onTextLayout = { layoutResult.value = it }
    )
}

/**
 * Policy-update variant: shows one unsplit paragraph built from the update template, with a
 * not-now option in place of disagree.
 */
@Composable
fun PrivacyUpdateOverlay(
    onAgreeClicked: () -> Unit = {},
    onNotNowClicked: () -> Unit = {},
    onLinkClick: (String) -> Unit = {}
) {
    val textColor = AppTheme.colors.onBackground
    // Same keying as the first-run dialog; this list is built without a prefix and without the
    // numbered-prefix split.
    val paragraphs = remember(textColor, onLinkClick) {
        listOf(
            PrivacyTextItem(
                content = PrivacyText.buildPrivacyLinks(
                    textColor = textColor,
                    template = StringResources.getString(HomeStringResIds.home_privacy_update_content)
                ),
                onLinkUrlClick = onLinkClick
            )
        )
    }
    // Reuses the scaffold, so the not-now callback fills the decline slot, and dismissing still
    // goes through AppManager.exitApp().
    PrivacyOverlayScaffold(
        paragraphs = paragraphs,
        disagreeText = stringResource(HomeStringResIds.home_privacy_not_now),
        onAgreeClicked = onAgreeClicked,
        onDisagreeClicked = onNotNowClicked
    )
}
