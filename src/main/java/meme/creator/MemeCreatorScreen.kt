/*
 * Builds the template creation screen: it asks the view model to load a template once, observes
 * the view model's UI state, and lays out a title bar, a preview area and a bottom button that
 * hands the current template to the view model's jump use case. The preview is a single cover
 * image sized to the template's aspect ratio. Non-MEME templates with more than one image get an
 * auto-playing pager with a segmented indicator instead. Each preview reports analytics: the
 * single view runs a play reporter whenever the template changes, and the pager logs each newly
 * settled page once.
 */
package meme.creator

import analytics.rememberPageTracker
import analytics.trackEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose.BackDispatcherLocal
import app.screen.AppThemeScreen
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.selnetra.StoryTemplateItem
import app.meme.usecase.ProcessTemplateJumpParams
import app.content.type.MemeCreatorInitParam
import app.content.type.createCustomEntranceInfo
import coil3.compose.AsyncImage
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import compose.widget.LiquidGlassStyle
import compose.widget.TitleBar
import drawable.CommonIcons
import drawable.Dimens
import kotlinx.coroutines.delay
import lacp.AppLogger
import org.json.JSONObject
import kert.AppTheme
import kert.themeToTransTitleBg

/**
 * MEME 模板创作页：顶栏标题、按钮文案与模板卡片，
 * 单图模板卡片跟随当前 MEME 模板的宽高比。
 */
@Composable
fun MemeCreatorScreen(
    initParam: MemeCreatorInitParam
) {
    // Fails with an IllegalStateException carrying this message when no owner is in the
    // composition, so the screen cannot run outside a host that supplies one.
    val vsoProvider = checkNotNull(LocalViewModelStoreOwner.current) {"No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"}
    // Scoped to that owner, so recompositions get the same instance and its state survives them.
    val memeCreatorViewModel: MemeCreatorViewModel = viewModel(vsoProvider)
    val analyticsLogContext = rememberPageTracker("meme_edit", initParam.source, false) { memeCreatorViewModel.commonParams() }
    val backDispatcher = BackDispatcherLocal.current


    // Each new state emitted by the flow triggers recomposition. While the template is still null,
    // isMeme is false and all fallbacks below apply.
    val uiState by memeCreatorViewModel.uiState.collectAsState()
    val isMeme = uiState.template?.projectType == ProjectType.MEME.value

    // Keyed on Unit, so the load runs once when the screen enters composition. A later initParam
    // with different values does not reload.
    LaunchedEffect(Unit) {
        memeCreatorViewModel.loadTemplate(initParam)
    }

    AppThemeScreen {
        val currentTemplate = uiState.template
        Box(Modifier.fillMaxSize()) {
            Column(
                Modifier
                    .fillMaxSize()
                    .systemBarsPadding()
            ) {
                TitleBar(
                    modifier = Modifier
                        .statusBarsPadding()
                        .themeToTransTitleBg(),
                    title = currentTemplate?.displayTitle() ?: stringResource(R.string.home_meme_template),
                    titleColor = AppTheme.colors.primary,
                    icon = CommonIcons.commonBackIcon,
                    iconStyle = LiquidGlassStyle.WhiteLiquid,
                    onIconClick = { backDispatcher?.onBackPressedDispatcher?.onBackPressed() },
                )

                // Recomputed only when width or height changes. For example, 1080 by 1920 gives
                // 0.5625. A missing template or any non-positive side falls back to 9:16.
                val templateAspectRatio = remember(currentTemplate?.width, currentTemplate?.height) {
                    currentTemplate?.let {
                        if (it.width > 0 && it.height > 0) it.width.toFloat() / it.height.toFloat() else 9f / 16f
                    } ?: (9f / 16f)
                }
                // A null template yields an empty list, which takes the single-image branch with a
                // null template.
                val templateImages = currentTemplate?.templateContents.orEmpty()
                // MEME templates always use the single cover, even when they list several images.
                if (!isMeme && templateImages.size > 1) {
                    MultiImageTemplateContent(
                        modifier = Modifier.weight(1f),
                        images = currentTemplate?.templateContents.orEmpty(),
                        shareUrl = currentTemplate?.shareUrl(),
                    )
                } else {
                    MemeTemplateContent(
                        modifier = Modifier.weight(1f),
                        template = currentTemplate,
                        aspectRatio = templateAspectRatio,
                    )
                }

                // Reads title, not the displayTitle used by the bar, so the two texts can differ.
                val buttonText = uiState.template?.title ?: stringResource(R.string.home_meme_make_same)
                val buttonShape = CircleShape
                val buttonModifier = Modifier
                    .debugTestTag("meme_upload_button")
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .fillMaxWidth()
                    .height(Dimens.commonBottomButtonHeight)
                    .clip(buttonShape)
                    .background(AppTheme.colors.primary)
                // The tap is logged and tracked before the template check, so taps made before
                // loading still produce the event but trigger no jump.
                Box(
                    modifier = buttonModifier.debounceClick {
                        AppLogger.logD("handleBottomButtonClick", "MemeCreatorViewModel")
                        analyticsLogContext?.trackEvent("make_copy", memeCreatorViewModel.commonParams())
                        // Reads the view model's mutable state at tap time instead of the captured
                        // uiState, so the template in effect when the user taps is used.
                        memeCreatorViewModel.mutableUiState.value.template?.apply {
                            with(memeCreatorViewModel) {
                                // with() brings the view model's processTemplateJumpUseCase and
                                // creatorParams into scope. If creatorParams or its entrance info
                                // is missing, the entrance info is built from the literal source
                                // name. topicIds may be null.
                                processTemplateJumpUseCase.handleTemplateJump(
                                    ProcessTemplateJumpParams(
                                        source = "meme_edit",
                                        customEntranceInfo = creatorParams?.customEntranceInfo ?: "meme_edit".createCustomEntranceInfo(),
                                        template = this@apply,
                                        topicIds = creatorParams?.topicIds
                                    )
                                )
                            }
                        }
                    },
                    contentAlignment = Alignment.Center
                ) {
                    // Long titles are kept to one line and cut with an ellipsis, so the button
                    // height stays fixed.
                    Text(
                        buttonText,
                        Modifier.padding(horizontal = 15.dp),
                        color = AppTheme.colors.onPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W600,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Shows the template cover cropped to the given aspect ratio on a placeholder background. It also
 * runs the play reporter each time the template instance changes.
 */
@Composable
private fun MemeTemplateContent(
    modifier: Modifier = Modifier,
    template: StoryTemplateItem?,
    aspectRatio: Float,
) {
    // Keyed on the template, so this runs again when the template changes, including when it
    // loads after the first composition.
    LaunchedEffect(template) { TemplatePlayReporter(template)() }
    // The cover is converted on every recomposition. A null template passes a null cover into the
    // conversion.
    val downloadUrl = OssUrlUtils.toDownloadUrl(template?.cover)
    Box(
        modifier = modifier
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 17.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        // Crop fills the whole aspect-ratio box. Clipping comes first, so both the image and the
        // placeholder get the rounded corners.
        AsyncImage(
            model = downloadUrl,
            contentDescription = "",
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .fillMaxWidth()
                .aspectRatio(aspectRatio)
                .background(AppTheme.colors.imagePlaceholder),
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * Pages through the images automatically until the user first drags. It reports each settled page
 * once and draws a progress row beneath.
 */
@Composable
private fun MultiImageTemplateContent(
    modifier: Modifier = Modifier,
    images: List<String>,
    shareUrl: String?,
    autoPlayIntervalMillis: Long = 5_000L,
) {
    // An empty list renders nothing, which leaves no pager with zero pages to modulo against
    // below.
    if (images.isEmpty()) return
    val pageCount = images.size
    val pagerState = rememberPagerState(0) { pageCount }
    // Once set by a drag, the flag is never cleared for the lifetime of this composition.
    val userScrolled = remember { mutableStateOf(false) }
    // Collects the pager's interactions for as long as the pager state lives. Only the start of a
    // drag matters here.
    LaunchedEffect(pagerState) {
        pagerState.interactionSource.interactions.collect {
            if (it is DragInteraction.Start) userScrolled.value = true
        }
    }

    // The delay comes before the check, so a drag during the wait stops playback before the next
    // step. animateScrollToPage suspends until the animation ends, so each interval starts after
    // the previous scroll has finished.
    LaunchedEffect(pagerState, pageCount) {
        while (true) {
            delay(autoPlayIntervalMillis)
            if (userScrolled.value) break
            // Wraps to the first page. With 3 pages, page 2 goes to (2+1)%3 = 0.
            pagerState.animateScrollToPage((pagerState.currentPage + 1) % pageCount)
        }
    }

    // Remembered without keys, so indices already reported stay reported even when the effect
    // below restarts for a new pageCount or shareUrl.
    val reportedPages = remember { mutableSetOf<Int>() }
    // Reads settledPage, which changes only after a scroll comes to rest. Pages passed through
    // mid-animation are therefore not reported.
    LaunchedEffect(pagerState, pageCount, shareUrl) {
        // The first emission reports page 0 with is_drag false.
        snapshotFlow { pagerState.settledPage }
            .collect { page ->
                if (pageCount <= 1) return@collect
                if (page !in reportedPages) {
                    reportedPages.add(page)
                    trackEvent("content_scroll", JSONObject().apply {
                        put("action", "scroll_to")
                        put("source", "template_picture")
                        // Tells whether the user has dragged at any time so far, not whether this
                        // scroll was a drag. After the first drag, every later report is true.
                        put("is_drag", userScrolled.value)
                        // One-based for the event: page 0 is sent as index 1, alongside the total
                        // count.
                        put("index", page + 1)
                        put("total", pageCount)
                        put("enter_page", "meme_edit")
                        // A null share URL is sent as an empty string.
                        put("share", shareUrl.orEmpty())
                    })
                }
            }
    }

    Box(
        modifier = modifier
            .padding(top = 12.dp, bottom = 17.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The horizontal padding lets neighbouring pages show at the edges. The spacing
            // separates them.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 18.dp),
                pageSpacing = 8.dp,
            ) { pageIndex ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(9f / 16f),
                    contentAlignment = Alignment.Center,
                ) {
                    AsyncImage(
                        model = OssUrlUtils.toDownloadUrl(images.getOrNull(pageIndex)),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp)),
                        contentScale = ContentScale.FillWidth,
                    )
                }
            }
            // The indicator appears only when there is more than one page.
            if (pageCount > 1) {

                Spacer(modifier = Modifier.height(8.dp))
                // 底部分段进度条：当前页及之前的段高亮，其余为底色。
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 18.dp)
                        .height(3.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Uses currentPage, which updates while scrolling, unlike the settledPage used
                    // for reporting. With 4 pages and current 1, segments 0 and 1 are highlighted
                    // and segments 2 and 3 show the track colour.
                    val current = pagerState.currentPage
                    repeat(pageCount) { idx ->
                        val color = if (idx <= current) {
                            AppTheme.colors.primary
                        } else {
                            AppTheme.colors.indicatorTrack
                        }
                        // Equal weights give every segment the same width after the 4dp gaps.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .clip(RoundedCornerShape(6.dp))
                                .background(color)
                        )
                    }
                }
            }
        }
    }
}
