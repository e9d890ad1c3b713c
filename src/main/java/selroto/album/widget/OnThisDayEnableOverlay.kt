/*
 * Shows a bottom sheet that asks the user to turn on the on-this-day feature, and passes the
 * enable request to SettingsViewModel. The view model's isSubmitting flag drives two things: while
 * it is true the sheet is hidden, and after a 200 ms grace period a loading dialog covers the
 * screen. Each dismissal path in the sheet goes through one local function, so it is tracked as
 * "not_now" before the caller's onDismiss runs. The sheet body is a ConstraintLayout whose title,
 * illustration and description are linked to each other vertically. The illustration comes from
 * the first supplied photo or from two fixed placeholder cards.
 */
package selroto.album.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.callelor.moment.home.R
import compose.widget.BottomButton
import compose.widget.DotGridOverlay
import compose.widget.LoadingDialog
import kert.AppTheme
import app.compose2.debounceClick
import drawable.CommonIcons
import icons.closePainter
import kotlinx.coroutines.delay
import app.widget.whiteLiquidStyle
import app.gallery.MediaStoreFile
import navigation.overlay.BaseOverlayEx
import app.shadow.commonTopShadow
import app.screen.AppThemeScreen
import app.onthisday.OnThisDayTracker
import app.swipe.anim.TransitionType
import app.swipe.anim.slideClose

/**
 * 提交中超过该时长才展示 loading 弹窗。
 */
private const val SHOW_LOADING_DELAY_MS = 200L

/**
 * Sheet content and loading state live in one composable; onPermissionAccept is handed to the view
 * model rather than called here, and onDismiss is only reached through dismissAsNotNow.
 */
@Composable
fun OnThisDayEnableOverlay(
    onThisDayImageList: List<MediaStoreFile>,
    entrySource: String,
    onDismiss: () -> Unit,
    onPermissionAccept: () -> Unit
) {
    val viewModel: SettingsViewModel = viewModel()
    // Collected as Compose state, so a change in isSubmitting recomposes both the overlay
    // visibility and the loading block at the bottom.
    val vmState by viewModel.stateFlow.collectAsState()
    val isBusy = vmState.isSubmitting
    // Keyed on entrySource, so the show event is sent once per source, not on every recomposition;
    // a new entrySource sends it again.
    LaunchedEffect(entrySource) {
        OnThisDayTracker.trackAuthShow(entrySource)
    }

    // Shared by the overlay's dismiss action, the swipe-down gesture and the close button, so
    // every one of them records "not_now" before calling onDismiss.
    fun dismissAsNotNow() {
        OnThisDayTracker.trackAuthResult("not_now", entrySource)
        onDismiss()
    }

    // While a submission runs, visible and enterAnimated both go false, so the sheet steps aside
    // and the loading dialog below is the only thing shown.
    BaseOverlayEx(
        visible = !isBusy,
        enterAnimated = !isBusy,
        dismissible = false,
        scrimAlpha = 0.45f,
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        alignment = Alignment.Center,
        onDismissAction = ::dismissAsNotNow
    ) {
        // Status-bar padding keeps the sheet below the status bar, and BottomCenter alignment
        // anchors it to the bottom edge.
        Box(
            modifier = Modifier
                .statusBarsPadding()
                .fillMaxSize(),
            contentAlignment = Alignment.BottomCenter
        ) {
            // 弹层容器：顶部阴影与圆角，支持下滑关闭，高度包含导航栏区域
            ConstraintLayout(
                modifier = Modifier
                    .wrapContentHeight()
                    .commonTopShadow(36.dp)
                    .slideClose { dismissAsNotNow() }
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = 36.dp, topEnd = 36.dp))
                    .background(AppTheme.colors.bg)
                    .height(756.dp + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding())
            ) {
                // Children are drawn in declaration order, so the dot grid placed first sits under
                // everything else, including the opaque header.
                val (header, close, title, badge, arrow, illustration, description, button, dotGrid) = createRefs()

                // Linked only at the top and sides, so its height comes from the grid composable
                // itself rather than from the sheet.
                DotGridOverlay(
                    Modifier.constrainAs(dotGrid) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                )

                // 顶部拖拽条
                Box(
                    modifier = Modifier
                        .constrainAs(header) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(AppTheme.colors.bg),
                    contentAlignment = Alignment.Center
                ) {
                    // The 10 dp vertical padding around the 4 dp handle makes the header 24 dp
                    // tall, which is where the title and close button start.
                    Box(
                        Modifier
                            .padding(vertical = 10.dp)
                            .width(36.dp)
                            .height(4.dp)
                            .background(AppTheme.colors.dragHandle, CircleShape)
                    )
                }

                // 顶部标题
                Image(
                    painter = painterResource(R.drawable.home_icon_on_this_day_overlay_title),
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(title) {
                            // Title, illustration and description each link to their neighbours
                            // above and below, so the free vertical space is shared among them.
                            // The 40 dp height less 18 dp vertical padding leaves 22 dp, and the
                            // aspect ratio makes the image about 245 dp wide inside its padding.
                            top.linkTo(header.bottom)
                            bottom.linkTo(illustration.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                        .height(40.dp)
                        .padding(horizontal = 3.dp, vertical = 9.dp)
                        .aspectRatio(11.136364f)
                )

                // Hangs under the title's right edge and serves as the anchor the badge is placed
                // against.
                Image(
                    painter = painterResource(R.drawable.home_icon_on_this_day_overlay_arrow),
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(arrow) {
                            top.linkTo(title.bottom)
                            end.linkTo(title.end)
                        }
                        .width(20.dp)
                        .height(22.dp)
                )

                // Its top matches the title's top and its start follows the arrow's end, so it
                // sits to the right of the arrow and reaches up beside the title.
                Image(
                    painter = painterResource(R.drawable.home_icon_on_this_day_overlay_badge),
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(badge) {
                            top.linkTo(title.top)
                            start.linkTo(arrow.end)
                        }
                        .size(64.dp)
                        .rotate(-6f),
                    contentScale = ContentScale.Fit
                )

                // 关闭按钮
                Image(
                    painter = CommonIcons.closePainter(),
                    contentDescription = null,
                    modifier = Modifier
                        .debounceClick { dismissAsNotNow() }
                        .constrainAs(close) {
                            // debounceClick comes before the size and padding, so the click target
                            // is the full 36 dp circle, not just the 20 dp icon.
                            top.linkTo(header.bottom)
                            end.linkTo(parent.end)
                        }
                        .whiteLiquidStyle()
                        .size(36.dp)
                        .padding(8.dp),
                    colorFilter = ColorFilter.tint(AppTheme.colors.iconPrimary)
                )

                // 主按钮区域
                BottomButton(
                    modifier = Modifier
                        .navigationBarsPadding()
                        .constrainAs(button) {
                            // Only its top is linked, to the description, and
                            // navigationBarsPadding lifts it clear of the navigation bar that the
                            // sheet's extra height covers.
                            top.linkTo(description.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                    buttonText = stringResource(R.string.home_on_this_day_enable_button),
                    onClick = { viewModel.enableWithPermission(entrySource, onPermissionAccept) }
                )

                // 底部描述区域
                val descriptionText = stringResource(R.string.home_on_this_day_enable_description)
                // Read here, outside remember, so a locale or theme change produces new keys and
                // rebuilds the annotated string.
                val linkText = stringResource(R.string.home_privacy_policy_title)
                val textColor = AppTheme.colors.textHint
                val linkColor = AppTheme.colors.themeRed
                // viewModel is a key so the link callback never keeps a view model other than the
                // current one.
                val descriptionString = remember(descriptionText, linkText, textColor, linkColor, viewModel) {
                    buildOnThisDayEnableDescriptionText(
                        text = descriptionText,
                        linkText = linkText,
                        textColor = textColor,
                        linkColor = linkColor,
                        onClick = { viewModel.openOnThisDayAgreement() }
                    )
                }
                // The color argument covers any part the annotated string leaves unstyled; the
                // spans themselves set text and link colors explicitly.
                Text(
                    text = descriptionString,
                    modifier = Modifier.constrainAs(description) {
                        top.linkTo(illustration.bottom)
                        bottom.linkTo(button.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                    color = textColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Center
                )

                // 图片区域：有图片时展示第一张，否则展示默认卡片
                Column(
                    modifier = Modifier.constrainAs(illustration) {
                        // Sits between the title and the description, so its height decides how
                        // much room the description gets.
                        top.linkTo(title.bottom)
                        bottom.linkTo(description.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Only the first photo is shown; an empty list falls through to the
                    // placeholder cards.
                    val firstImage = onThisDayImageList.firstOrNull()
                    if (firstImage != null) {
                        Spacer(Modifier.height(61.dp))
                        // Height is capped at 360 dp, and the 0.75 ratio makes the width three
                        // quarters of the height, e.g. 270 dp wide at the cap, cropped to fill.
                        Box(
                            Modifier
                                .heightIn(max = 360.dp)
                                .aspectRatio(0.75f)
                                .clip(RoundedCornerShape(24.dp))
                        ) {
                            AsyncImage(
                                model = firstImage.uri,
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                        }
                        Spacer(Modifier.height(32.dp))
                    } else {
                        // The spacers in this branch (95 and 67 dp) differ from the photo branch
                        // (61 and 32 dp) to make up for the tilted cards' different size.
                        Spacer(
                            Modifier
                                .fillMaxWidth()
                                .height(95.dp)
                        )
                        Box(
                            Modifier
                                .wrapContentHeight()
                                .wrapContentWidth()
                        ) {
                            // Drawn first, so it sits behind the other card; the 52 dp start
                            // padding shifts it right and the 7.45° rotation fans it outward.
                            Image(
                                painter = painterResource(R.drawable.home_icon_on_this_day_overlay_card2),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(start = 52.dp)
                                    .height(254.dp)
                                    .width(190.dp)
                                    .rotate(7.45f)
                                    .clip(RoundedCornerShape(24.dp)),
                                contentScale = ContentScale.Crop
                            )
                            // Drawn second and pushed down 31 dp, so it overlaps the lower-left of
                            // the back card with the opposite tilt.
                            Image(
                                painter = painterResource(R.drawable.home_icon_on_this_day_overlay_card1),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(top = 31.dp)
                                    .height(254.dp)
                                    .width(190.dp)
                                    .rotate(-4.73f)
                                    .clip(RoundedCornerShape(24.dp)),
                                contentScale = ContentScale.Crop
                            )
                        }
                        Spacer(
                            Modifier
                                .fillMaxWidth()
                                .height(67.dp)
                        )
                    }
                }
            }
        }
    }

    // This block runs only while submitting; once isBusy goes false it leaves composition and its
    // remembered flag is discarded, so the next submission waits the full delay again.
    if (isBusy) {
        var shouldShowLoading by remember { mutableStateOf(false) }
        // If the submission ends within 200 ms, the effect is cancelled with the block and no
        // dialog ever flashes.
        LaunchedEffect(Unit) {
            delay(SHOW_LOADING_DELAY_MS)
            shouldShowLoading = true
        }
        // loading 弹窗覆盖在当前 Overlay 之上
        if (!shouldShowLoading) return
        // closable is false and onDismiss does nothing, so the dialog stays up until isSubmitting
        // clears.
        LoadingDialog(
            closable = false,
            onDismiss = {}
        )
    }
}

/**
 * An empty list renders the placeholder-card branch of the illustration.
 */
@Preview
@Composable
private fun OnThisDayEnableOverlayPreview() {
    AppThemeScreen {
        OnThisDayEnableOverlay(
            onThisDayImageList = buildList { },
            onDismiss = {},
            onPermissionAccept = {},
            entrySource = ""
        )
    }
}

/**
 * Builds the description with the link phrase made clickable, but only when that phrase ends the
 * text; otherwise the text is returned plain with no link.
 */
private fun buildOnThisDayEnableDescriptionText(
    text: String,
    linkText: String,
    textColor: androidx.compose.ui.graphics.Color,
    linkColor: androidx.compose.ui.graphics.Color,
    onClick: () -> Unit
) = buildAnnotatedString {
    // indexOf finds the first occurrence only. Example: text "Read our Privacy Policy" (23 chars),
    // link "Privacy Policy" (14 chars) gives index 9, and 9 + 14 = 23, so the link is added.
    val linkStartIndex = text.indexOf(linkText)
    // Missing phrase (-1) or a first occurrence that stops short of the end both fail this check,
    // even if the phrase appears again at the end.
    val hasLinkAtEnd = linkStartIndex >= 0 && (linkStartIndex + linkText.length == text.length)
    // The fallback uses the same style as the prefix below, so the text looks the same with or
    // without a link.
    if (!hasLinkAtEnd) {
        withStyle(
            style = SpanStyle(
                color = textColor,
                fontWeight = FontWeight.W400
            )
        ) {
            append(text)
        }
        return@buildAnnotatedString
    }

    // Everything before the link index goes in here; nothing follows the link, because the check
    // above ensured it ends the text.
    withStyle(
        style = SpanStyle(
            color = textColor,
            fontWeight = FontWeight.W400
        )
    ) {
        append(text.substring(0, linkStartIndex))
    }
    // Bolder weight and link color with no underline mark the phrase, and a tap calls onClick,
    // which opens the agreement through the view model.
    withLink(
        LinkAnnotation.Clickable(
            tag = "open_on_this_day_agreement",
            styles = TextLinkStyles(
                style = SpanStyle(
                    color = linkColor,
                    fontWeight = FontWeight.W600,
                    textDecoration = TextDecoration.None
                )
            ),
            linkInteractionListener = { onClick() }
        )
    ) {
        append(linkText)
    }
}
