/*
 * Draws the interactive overlay of one story feed card inside the parent's BoxScope: author,
 * interaction rail, creation or traverse entry, page progress, same-template button, save
 * progress, traverse guide, double-tap hearts, image picture-in-picture and review status. It
 * reads flat values out of the config, play context, visibility, counts and make-same holders,
 * then builds nullable module objects and hands them to FeedCardConstraintLayout, which places
 * them against the resolved image-card layout params. Remembered bounds and widths are written by
 * layout and position callbacks and read back by the traverse guide on the next composition.
 * Exposure analytics run in LaunchedEffect blocks keyed by story id, and every click is routed to
 * the view models or to the injected callbacks. Apart from the non-standard play icon and the
 * debug label, all of this needs imageCardParams to be non-null.
 */
package app.story

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.zIndex
import app.wellevex.ImageSource
import app.comment.CommentInitParam
import moment.comment.CommentViewModel
import androidx.activity.compose.LocalActivity
import app.config.ConfigManager
import app.config.UiConfigReader
import app.config.getBoolean
import laro.BuildInfo
import app.model2.ClickType
import app.model2.OnboardMode
import app.model2.FeedBottomContentParam
import app.model2.FeedSource
import app.model2.Inspiration
import app.model2.PhotoMode
import app.model2.QuateVik
import app.model2.Remix
import app.model2.StoryFeedCardItem
import app.model2.StoryFeedConfig
import app.model2.StoryFeedItem
import app.model2.TextMode
import com.callelor.moment.common.R as CommonR
import com.callelor.moment.common.bean.user.TraverseSourceInfo
import com.callelor.moment.home.R as HomeR
import feed.card.FeedCardAuthorBadgeModule
import feed.card.FeedCardAuthorModule
import feed.card.FeedCardConstraintLayout
import feed.card.FeedCardInspirationModule
import feed.card.FeedCardInteractionRailModule
import feed.card.FeedCardProgressModule
import feed.card.FeedCardPlayIconModule
import feed.card.FeedCardSameTemplateButtonModule
import feed.card.FeedCardSaveProgressModule
import feed.card.FeedCardCharacterTraverseModule
import feed.card.FeedInteractionDisplayText
import home.feed.widget.convertNumToText
import app.obtato.StoryReporter
import app.obtato.PageMode
import app.obtato.resolveMakeSamePeripheralLayoutParams
import app.obtato.resolveMakeSameProgressAlpha
import feed.widget.BaseImagePiP
import feed.widget.DebugLabelView
import feed.widget.DoubleTapLikeEffect
import feed.widget.HeartAnimationStore
import feed.widget.ReviewStatusItem
import feed.widget.StoryPlayIcon
import kotlinx.coroutines.launch

// 只有相机拍摄或相册导入的非 AI 图片才展示来源角标
private val VALID_PHOTO_SOURCES = setOf(ImageSource.TYPE_CAMERA.value, ImageSource.TYPE_ALBUM.value)

/**
 * Feed 卡片的交互 chrome：作者信息、互动栏、创作栏、页码进度、同款按钮、保存进度、
 * 角色穿越引导、双击点赞动画、图片画中画与审核状态。所有动作通过参数注入。
 */
@Composable
internal fun BoxScope.StoryFeedCardChrome(
    config: StoryFeedConfig,
    viewModel: StoryFeedCardViewModel,
    commentViewModel: CommentViewModel,
    uiState: StoryFeedCardUiState,
    storyFeedItem: StoryFeedItem,
    playContext: StoryFeedChromePlayContext,
    visibility: StoryFeedChromeVisibility,
    counts: StoryFeedChromeCounts,
    makeSameState: StoryFeedChromeMakeSameState,
    pageName: String?,
    isGuideEnabled: Boolean,
    isLongPressing: Boolean,
    makeSameFractionProvider: () -> Float,
    pageIndex: Int,
    likeButtonAlphaAnim: Animatable<Float, AnimationVector1D>,
    isInteractive: Boolean,
    traverseSourceInfo: TraverseSourceInfo?,
    offset: Offset?,
    heartAnimationManager: HeartAnimationStore,
    activeLikeAnimationIds: SnapshotStateList<String>,
    itemIndex: Int,
    actions: FeedChromeCallbacks,
    interactiveFadeOutModifier: Modifier
) {
    // The activity is read only by the share click, which passes it on to the view model.
    val activity = LocalActivity.current
    // This scope belongs to the composition, so like-button pop animations launched from the heart
    // callback are cancelled when the chrome leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val enableCreatorView = config.enableCreatorView
    val enableDebugLabel = config.enableDebugLabel
    // 非 AI 创作页：展示创作栏、穿越入口等
    val isStandardFeed = config.source != FeedSource.AI_CREATOR
    // 用户主页中浏览自己的作品时，分享按钮换成“更多”
    val isOwnStory = if (config.source == FeedSource.USER_FEED || config.source == FeedSource.USER_SINGLE_FEED) {
        // Only user-feed sources compare the creator id with pageName. If the creator and pageName
        // are both null, the comparison is null == null and the story counts as the user's own.
        storyFeedItem.story.creator?.userId == pageName
    } else {
        false
    }
    // This uses the same test as isStandardFeed, but it gates only the picture-in-picture layer
    // further down.
    val showImagePiP = config.source != FeedSource.AI_CREATOR

    // 从 PlayContext 提取所需值
    val currentPageName = playContext.currentPageName
    // The current play id serves as the refer request id in every report and click handler below.
    val currentReferReqId = playContext.currentPlayId
    // makeSameScene and templateScene hold the same play source: the first goes to make-same
    // clicks and the second to the inspiration show report.
    val makeSameScene = playContext.currentPlaySource
    val templateScene = playContext.currentPlaySource
    val currentImageIndex = playContext.currentImageIndex
    // Selection gates the exposure reports and, through isActive, whether the buttons react.
    var isCurSelectStory = playContext.isCurSelectStory
    val isAutoPlayEnabled = playContext.isAutoPlayEnabled

    // 从 Visibility 提取所需值
    val contentAlpha = visibility.contentAlpha
    val reviewStatusAlpha = visibility.reviewStatusAlpha
    val isChromeHidden = visibility.hideInteractiveElements
    val isPinching = visibility.isPinching
    // This comes from visibility.isLongPressing and is separate from the isLongPressing parameter,
    // which only hides the save progress.
    val isDragging = visibility.isLongPressing
    val isSimpleMode = visibility.isSimpleMode

    // 从 Counts 提取所需值
    val likeCount = counts.likeCount
    val commentCount = counts.commentCount
    val shareCount = counts.shareCount

    // 从 MakeSame 提取所需值
    val isInMakeSameEndSegment = makeSameState.isInMakeSameEndSegment
    // The make-same flow flag is later passed to the progress alpha resolver as its transition
    // input.
    val isProgressTransitioning = makeSameState.isMakeSameFlowEnabled
    val maxHorizonPageSize = makeSameState.maxHorizonPageSize
    val progress = makeSameState.progress
    val peripheralLayoutMode = makeSameState.peripheralLayoutMode

    // Simple mode turns off template treatment, so neither the same-template button nor the
    // template flag given to the picture-in-picture appears there.
    val isTemplateStory = storyFeedItem.story.isTemplate && !isSimpleMode
    // Both bounds stay null until measured. The rail's traverse entry and the page indicator write
    // them through their callbacks, and the traverse guide reads them.
    var traverseEntryBounds by remember { mutableStateOf<Rect?>(null) }
    var pageIndicatorBounds by remember { mutableStateOf<Rect?>(null) }
    // The guide reports its own bubble width back into guideBubbleWidth. chromeWidth is set by the
    // heart overlay's onGloballyPositioned. Both are 0 before the first layout.
    var guideBubbleWidth by remember { mutableIntStateOf(0) }
    var chromeWidth by remember { mutableIntStateOf(0) }
    // Pinching or dragging hides not only the play icon but the whole chrome block below, because
    // that block also requires showPlayIcon.
    val showPlayIcon = !isPinching && !isDragging

    // 角色穿越入口：远端开关开启且存在穿越数据时，放在创作栏中展示
    val characterTraverseData = storyFeedItem.story.characterTraverseData
    // The default type and title describe the traverse entry. They are overwritten with the
    // creation entry's subtitle and title whenever the traverse entry is not shown.
    var creationEntryType = "traverse"
    // Three conditions must all hold: a standard feed, the remote flag in the "traverse" group
    // (false when it is missing), and traverse data on the story.
    val showTraverseEntry = isStandardFeed &&
        ConfigManager.getConfigGroup("traverse").getBoolean("action_traverse_entry_enabled", false) &&
        characterTraverseData != null
    // The entry text is trimmed, and a null or blank result falls back to the default string; for
    // example, "  " trims to "" and shows the default.
    var creationEntryTitle = characterTraverseData?.actionTraverseEntryText?.trim()?.takeIf { it.isNotEmpty() }
        ?: stringResource(CommonR.string.common_action_traverse_entry_default)

    // Non-standard feeds draw the play icon directly, even without layout params. Standard feeds
    // place it as a module inside the constraint layout.
    if (showPlayIcon && !isStandardFeed) {
        StoryPlayIcon(Modifier.then(interactiveFadeOutModifier), isAutoPlayEnabled)
    }

    // Without imageCardParams nothing below is drawn; only the non-standard play icon above and
    // the debug label at the end remain.
    val layoutParams = uiState.imageCardParams
    val makeSameLayoutParams = uiState.makeSameImageCardParams
    if (layoutParams != null) {
        if (!isChromeHidden && showPlayIcon) {
            // Make-same params are used only inside the end segment and only if they exist;
            // otherwise the base params apply.
            val fallbackLayoutParams =
                if (isInMakeSameEndSegment && makeSameLayoutParams != null) makeSameLayoutParams else layoutParams
            // The peripheral resolver decides first; the fallback is used only when it returns
            // null.
            val resolvedLayoutParams = resolveMakeSamePeripheralLayoutParams(
                isStandardFeed,
                peripheralLayoutMode,
                layoutParams,
                makeSameLayoutParams
            ) ?: fallbackLayoutParams
            // The card counts as active only while selected and outside the make-same end segment.
            // The author, rail, traverse entry and same-template button all receive this flag.
            val isActive = isCurSelectStory && !isInMakeSameEndSegment
            // The make-same button appears only on template stories in AI-creator feeds, and only
            // while content is visible.
            val showMakeSameButton = isTemplateStory && !isStandardFeed && contentAlpha > 0f

            if (isTemplateStory && isCurSelectStory) {
                // This reports once per story id while the story stays selected. Losing selection
                // removes the effect, so selecting the story again reports again.
                LaunchedEffect(storyFeedItem.story.storyId) {
                    StoryReporter.reportInspirationShow(
                        storyFeedItem,
                        currentPageName,
                        config.sourcePageName,
                        templateScene,
                        currentReferReqId
                    )
                }
            }

            // pageCount is at least 1, which keeps the range 0..pageCount-1 valid. With 4 pages,
            // progress 2.7 gives page 2 with fraction 0.7, and progress 4.0 is coerced to page 3
            // with fraction 1.0.
            val pageCount = maxOf(1, maxHorizonPageSize)
            val clampedProgress = progress.coerceIn(0f, pageCount.toFloat())
            val currentPage = clampedProgress.toInt().coerceIn(0, pageCount - 1)

            // The inspiration bar state is either null or one of the creation entry kinds matched
            // in the click handler below.
            val creationEntry = uiState.inspirationBarState
            if (isStandardFeed && contentAlpha > 0f && creationEntry != null) {
                // Inspiration entries are not reported as a creation bar show, and the other kinds
                // are reported only for the selected story.
                if (creationEntry !is Inspiration && isCurSelectStory) {
                    // These labels match the ones the click reports use: QuateVik is "style",
                    // Remix is "remix", and any other kind is "project_type".
                    val entryType = if (creationEntry is QuateVik) {
                        "style"
                    } else if (creationEntry is Remix) {
                        "remix"
                    } else {
                        "project_type"
                    }
                    // Keying on the entry type as well means a change of entry kind on the same
                    // story reports again.
                    LaunchedEffect(storyFeedItem.story.storyId, entryType) {
                        val styleItem = (creationEntry as? QuateVik)?.quateVikItem
                        StoryReporter.reportCreationBarShow(
                            storyFeedItem,
                            currentPageName,
                            config.sourcePageName,
                            entryType,
                            currentReferReqId,
                            styleItem?.style_id,
                            styleItem?.style_show_name
                        )
                    }
                }
            }

            // This flag gates the author, rail, source badge, traverse reports and traverse guide
            // together.
            val showCreatorView = enableCreatorView && !isSimpleMode && contentAlpha > 0f

            // The author module is also null when the story has no creator.
            val authorModule = if (showCreatorView) {
                storyFeedItem.story.creator?.let { creator ->
                    FeedCardAuthorModule(creator.nickname, isActive, { viewModel.onCreatorClick(currentPageName) })
                }
            } else {
                null
            }

            val interactionRail = if (showCreatorView) {
                // The counts are formatted through the remembered helper at the end of the
                // document, so their text is rebuilt only when a count changes.
                val displayText = rememberFeedInteractionDisplayText(likeCount, commentCount, shareCount)
                val avatar = storyFeedItem.story.creator?.avatar
                val creatorUserId = storyFeedItem.story.creator?.userId
                // The follow button is hidden when the creator id is unknown or equals pageName.
                val showFollow = creatorUserId != null && pageName != creatorUserId
                // A missing follow state counts as already following.
                val isFollowing = storyFeedItem.story.creator?.isFollowing ?: true
                val storyId = storyFeedItem.story.storyId
                // On the user's own story, the share slot changes to the more icon, the more label
                // and a different test tag.
                val shareIcon = if (isOwnStory) HomeR.drawable.home_icon_more else HomeR.drawable.home_icon_share
                val shareLabel = if (isOwnStory) {
                    stringResource(CommonR.string.common_more)
                } else {
                    displayText.shareText
                }
                val shareTestTag = if (isOwnStory) "feed_more_button" else "feed_share_button"
                // 创作栏未展示穿越入口时，穿越入口挂在互动栏上
                val traverseEntry = storyFeedItem.story.characterTraverseData
                    ?.takeIf { !showTraverseEntry }
                    ?.let {
                        // A non-blank full-body url means the user has picked a character. The
                        // same value is passed as the module's image and, through the blank check,
                        // as its has-character flag.
                        val selectedCharacterId = uiState.characterTraverseFullBodyUrl
                        FeedCardCharacterTraverseModule(
                            selectedCharacterId,
                            !selectedCharacterId.isNullOrBlank(),
                            isActive,
                            {
                                // With the guide enabled, the guided handler is used and also
                                // receives the story item. The play duration is read at click
                                // time, so it reflects the current playback.
                                if (isGuideEnabled) {
                                    viewModel.onGuidedTraverseEntryClicked(
                                        storyFeedItem,
                                        currentPageName,
                                        config.sourcePageName,
                                        currentReferReqId,
                                        playContext.playDurationMsProvider()
                                    )
                                } else {
                                    viewModel.onCharacterTraverseEntryClicked(
                                        currentPageName,
                                        config.sourcePageName,
                                        currentReferReqId,
                                        playContext.playDurationMsProvider()
                                    )
                                }
                            },
                            { traverseEntryBounds = it }
                        )
                    }
                FeedCardInteractionRailModule(
                    avatar,
                    showFollow,
                    isFollowing,
                    storyId,
                    pageIndex,
                    displayText.likeText,
                    displayText.commentText,
                    shareIcon,
                    shareLabel,
                    shareTestTag,
                    traverseEntry,
                    interactiveEnabled = isActive,
                    likeIconAlpha = likeButtonAlphaAnim.value,
                    animateFollowStateChanges = isInteractive,
                    onAvatarClick = { viewModel.onCreatorClick(currentPageName) },
                    onFollowClick = {
                        actions.onAnimateFollowStateChangesChanged(true)
                        viewModel.onFollowClick(storyFeedItem, currentPageName)
                    },
                    onLikeClick = {
                        viewModel.onLikeClick(
                            currentPageName,
                            config.sourcePageName,
                            currentPageName,
                            ClickType.SINGLE_CLICK
                        )
                    },
                    onCommentClick = {
                        viewModel.onCommentClick(currentPageName, config.sourcePageName, likeCount, commentCount)
                        // The first open asks the story's first page, as a deep link's panel does.
                        if (commentViewModel.page == 0) {
                            // A page of 0 means the comment list has not been loaded yet. After
                            // the initialize call, the panel is shown on every click.
                            val storyId = storyFeedItem.story.storyId
                            commentViewModel.initialize(CommentInitParam(storyId, 1, storyId)) {}
                        }
                        commentViewModel.setPanelVisible(true)
                    },
                    onShareClick = {
                        viewModel.onShareClick(activity, currentPageName, config.sourcePageName, likeCount, commentCount)
                    },
                    onLikeIconPositionChanged = actions.onLikeInteractionCenterChanged
                )
            } else {
                null
            }

            // Traverse reporting depends only on the creator view and traverse data, whichever
            // surface shows the entry.
            val traverseData = storyFeedItem.story.characterTraverseData
            if (showCreatorView && traverseData != null) {
                val selectedCharacterId = uiState.characterTraverseFullBodyUrl
                val isCharacterMissing = selectedCharacterId.isNullOrBlank()
                val hasCharacter = !isCharacterMissing
                // A missing character gives "no_character". Otherwise a story that allows text
                // input gives "postscript", and any other gives "one_click".
                val entryMode = if (isCharacterMissing) {
                    "no_character"
                } else if (traverseData.allowTextInput) {
                    "postscript"
                } else {
                    "one_click"
                }
                // This runs for each shown card with traverse data, selected or not. A null or
                // blank traversed story id falls back to the card's own story id.
                LaunchedEffect(storyFeedItem.story.storyId, currentReferReqId, entryMode, hasCharacter) {
                    StoryReporter.reportTraverseEntryShow(
                        storyFeedItem,
                        currentPageName,
                        config.sourcePageName,
                        currentReferReqId,
                        entryMode,
                        hasCharacter,
                        traverseData.traversedStoryId?.takeUnless { it.isBlank() } ?: storyFeedItem.story.storyId
                    )
                }
                // Exposure is sent only when a character exists and the story is selected, and the
                // check runs again whenever either value flips.
                LaunchedEffect(hasCharacter, isCurSelectStory) {
                    if (hasCharacter && isCurSelectStory) {
                        viewModel.onTraverseEntryExposed(currentPageName, config.sourcePageName, currentReferReqId)
                    }
                }
            }

            // Save progress appears only when the save phase is not IDLE, no long press is under
            // way and content is visible.
            val showSaveProgress = !isLongPressing && uiState.videoSavePhase != SaveState.IDLE && contentAlpha > 0f

            val makeSameText = if (showMakeSameButton) {
                // The prefix is remembered without keys, so it is read once while this call stays
                // in composition. The title is appended to it, and a missing title falls back to
                // the default make-same text.
                val titlePrefix = remember { UiConfigReader.getQuestionCopyPrefix() }
                storyFeedItem.story.copyData?.title?.let { titlePrefix + it }
                    ?: stringResource(HomeR.string.home_meme_make_same)
            } else {
                null
            }

            val badgeText = if (showCreatorView) {
                // The badge is tied to the current image. An index out of range, an AI image or
                // any source other than camera or album yields no badge, and a camera image gets
                // the camera label while the rest get the album label.
                storyFeedItem.story.images.getOrNull(currentImageIndex)
                    ?.takeIf { !it.aiGenerated && it.photoSource in VALID_PHOTO_SOURCES }
                    ?.let { image ->
                        if (image.photoSource == ImageSource.TYPE_CAMERA.value) {
                            stringResource(HomeR.string.home_feed_camera_shot)
                        } else {
                            stringResource(HomeR.string.home_feed_from_album)
                        }
                    }
            } else {
                null
            }

            val modifier = Modifier.fillMaxSize()
            val authorBadge = if (badgeText != null) FeedCardAuthorBadgeModule(badgeText) else null

            // The traverse entry takes priority over the creation entry. When the traverse entry
            // is off, the condition means creationEntry is non-null, and its title and subtitle
            // replace the traverse defaults.
            val inspiration = if (isStandardFeed && contentAlpha > 0f && (showTraverseEntry || creationEntry != null)) {
                if (!showTraverseEntry) {
                    creationEntryTitle = creationEntry!!.title
                }
                // Characters are sorted by order, with a null order last, and the first non-blank
                // image wins. For example, order 3 with an image, a null order and order 1 with a
                // blank image sort as 1, 3, null, so order 3 is chosen.
                val imageUrl = if (showTraverseEntry) {
                    (traverseData?.sourceCharacters ?: emptyList())
                        .sortedBy { it.order ?: Int.MAX_VALUE }
                        .firstOrNull { !it.imageUrl.isNullOrBlank() }
                        ?.imageUrl
                } else {
                    null
                }
                if (!showTraverseEntry) {
                    creationEntryType = creationEntry!!.subtitle
                }
                FeedCardInspirationModule(
                    creationEntryTitle,
                    creationEntryType,
                    useTraverseCardStack = showTraverseEntry,
                    traverseCharacterImageUrl = imageUrl,
                    onClick = {
                        if (showTraverseEntry) {
                            // This matches the rail's traverse click: the guided handler when the
                            // guide is enabled, and the plain handler otherwise.
                            if (isGuideEnabled) {
                                viewModel.onGuidedTraverseEntryClicked(
                                    storyFeedItem,
                                    currentPageName,
                                    config.sourcePageName,
                                    currentReferReqId,
                                    playContext.playDurationMsProvider()
                                )
                            } else {
                                viewModel.onCharacterTraverseEntryClicked(
                                    currentPageName,
                                    config.sourcePageName,
                                    currentReferReqId,
                                    playContext.playDurationMsProvider()
                                )
                            }
                        } else {
                            // Inspiration goes straight to the make-same flow without a click
                            // report. Every other kind reports a creation bar click with its label
                            // before routing.
                            when (creationEntry) {
                                is Inspiration -> viewModel.handleMakeSameClick(
                                    currentPageName,
                                    config.sourceExtras,
                                    config.sourcePageName,
                                    storyFeedItem.story.storyId,
                                    storyFeedItem.story.copyData?.questionSheetId,
                                    currentReferReqId,
                                    makeSameScene
                                )

                                is QuateVik -> {
                                    // The style id and display name go into the click report, and
                                    // then the style item itself goes to the view model.
                                    val styleItem = creationEntry.quateVikItem
                                    StoryReporter.reportCreationBarClick(
                                        storyFeedItem,
                                        currentPageName,
                                        config.sourcePageName,
                                        "style",
                                        currentReferReqId,
                                        styleItem.style_id,
                                        styleItem.style_show_name
                                    )
                                    viewModel.onQuateVikSelected(currentPageName, styleItem)
                                }

                                is Remix -> {
                                    StoryReporter.reportCreationBarClick(
                                        storyFeedItem,
                                        currentPageName,
                                        config.sourcePageName,
                                        "remix",
                                        currentReferReqId
                                    )
                                    viewModel.onRemixEntryClick(currentPageName, config.sourcePageName, currentReferReqId)
                                }

                                is OnboardMode, is PhotoMode -> {
                                    StoryReporter.reportCreationBarClick(
                                        storyFeedItem,
                                        currentPageName,
                                        config.sourcePageName,
                                        "project_type",
                                        currentReferReqId
                                    )
                                    viewModel.openCreator(currentPageName)
                                }

                                is TextMode -> {
                                    StoryReporter.reportCreationBarClick(
                                        storyFeedItem,
                                        currentPageName,
                                        config.sourcePageName,
                                        "project_type",
                                        currentReferReqId
                                    )
                                    viewModel.openTextOnlyCreator(currentPageName)
                                }

                                null -> Unit
                            }
                        }
                    }
                )
            } else {
                null
            }

            // The fraction is the part of the clamped progress beyond the current page and lies in
            // 0..1.
            val pageFraction = clampedProgress - currentPage
            val pageIndicator = FeedCardProgressModule(
                pageCount,
                currentPage,
                pageFraction,
                {
                    // The alpha is wrapped in a lambda, so the make-same fraction is read each
                    // time the module asks instead of once during composition.
                    resolveMakeSameProgressAlpha(
                        isProgressTransitioning,
                        peripheralLayoutMode,
                        makeSameFractionProvider(),
                        0.1f,
                        contentAlpha
                    )
                },
                { pageIndicatorBounds = it }
            )
            // In standard feeds the play icon is placed by the constraint layout as a module.
            val playIconModule = if (isStandardFeed) FeedCardPlayIconModule(isAutoPlayEnabled) else null
            // The same-template button exists only when makeSameText is non-null, which needs
            // showMakeSameButton.
            val sameTemplateButton = makeSameText?.let {
                FeedCardSameTemplateButtonModule(it, isActive) {
                    viewModel.handleMakeSameClick(
                        currentPageName,
                        config.sourceExtras,
                        config.sourcePageName,
                        storyFeedItem.story.storyId,
                        storyFeedItem.story.copyData?.questionSheetId,
                        currentReferReqId,
                        makeSameScene
                    )
                }
            }
            // Save progress is sized with the base layout params, not the resolved make-same
            // params.
            val saveProgressModule = if (showSaveProgress) {
                FeedCardSaveProgressModule(layoutParams, uiState.videoSavePhase, uiState.videoSaveStartedAtMs, contentAlpha)
            } else {
                null
            }

            // Modules built as null above are passed as null. Only the layout params are resolved
            // for the make-same segment.
            FeedCardConstraintLayout(
                resolvedLayoutParams,
                modifier,
                interactiveModifier = interactiveFadeOutModifier,
                author = authorModule,
                authorBadge = authorBadge,
                interactionRail = interactionRail,
                inspiration = inspiration,
                pageIndicator = pageIndicator,
                playIcon = playIconModule,
                sameTemplateButton = sameTemplateButton,
                saveProgress = saveProgressModule
            ) {
                // The guide is shown only when the UI state asks for it and the creator view is
                // on. It receives the measured entry bounds, page indicator bounds and widths
                // gathered by the callbacks above.
                StoryFeedTraverseGuide(
                    interactiveFadeOutModifier,
                    uiState.showOcTraverseGuide && showCreatorView,
                    offset,
                    traverseEntryBounds,
                    peripheralLayoutMode == PageMode.RealPage,
                    uiState.characterTraverseOcThemeColor,
                    pageIndicatorBounds,
                    chromeWidth,
                    traverseSourceInfo,
                    guideBubbleWidth,
                    { guideBubbleWidth = it },
                    {
                        if (isGuideEnabled) {
                            viewModel.onGuidedTraverseEntryClicked(
                                storyFeedItem,
                                currentPageName,
                                config.sourcePageName,
                                currentReferReqId,
                                playContext.playDurationMsProvider()
                            )
                        } else {
                            // A plain click from the bubble is tagged with the guide-bubble
                            // entrance id and click source.
                            viewModel.onCharacterTraverseEntryClicked(
                                currentPageName,
                                config.sourcePageName,
                                currentReferReqId,
                                playContext.playDurationMsProvider(),
                                entranceId = "oc_guide_bubble",
                                clickSource = "guide_bubble"
                            )
                        }
                        // The guide is dismissed after either kind of click.
                        viewModel.dismissTraverseGuide()
                    },
                    actions.onTraverseSourceClick
                )
            }

            // 底部扩展区（由配置注入）
            Box(
                Modifier
                    .navigationBarsPadding()
                    .alpha(contentAlpha)
                    .align(Alignment.BottomCenter)
            ) {
                // Bottom content is optional and comes from the config. It receives the wrapped
                // item, the selection state and the page name.
                val bottomOverlay = config.bottomContentParams.bottomContent
                if (bottomOverlay != null) {
                    bottomOverlay(
                        FeedBottomContentParam(StoryFeedCardItem(storyFeedItem), isCurSelectStory, currentPageName)
                    )
                }
            }

            // 双击点赞动画层
            Box(
                Modifier
                    .fillMaxSize()
                    .zIndex(2f)
                    .onGloballyPositioned { coords ->
                        actions.onAnimationOverlayOriginChanged(coords.positionInRoot())
                        // The root position goes to the parent for placing the heart animations,
                        // and the width is kept as chromeWidth for the traverse guide.
                        chromeWidth = coords.size.width
                    }
            ) {
                // This layer has zIndex 2 so the hearts draw above the other children of this box.
                DoubleTapLikeEffect(
                    Modifier.fillMaxSize(),
                    heartAnimationManager.animations,
                    onHeartStart = { animationId ->
                        val animation = heartAnimationManager.animations.firstOrNull { it.id == animationId }
                        // Only hearts flying to the like button of a story that was not liked yet
                        // pop the like button. The call runs in the remembered scope, which is
                        // cancelled when this chrome leaves composition.
                        if (animation != null && !animation.wasLikedBefore && animation.targetPosition != null) {
                            // The icon resource is set before the alpha snaps to 0 and animates
                            // back to 1, so the pop shows the new icon.
                            coroutineScope.launch {
                                actions.onLikeButtonIconResChanged(animation.iconResId)
                                likeButtonAlphaAnim.snapTo(0f)
                                likeButtonAlphaAnim.animateTo(1f)
                            }
                        }
                    },
                    onHeartEnd = { animationId ->
                        if (heartAnimationManager.animations.firstOrNull { it.id == animationId }?.targetPosition != null) {
                            // Only animations that have a target position are tracked in the
                            // active id list. The store is told of every finish.
                            activeLikeAnimationIds.remove(animationId)
                        }
                        heartAnimationManager.onAnimationFinished(animationId)
                    },
                )
            }

            // The picture-in-picture appears only in standard feeds, outside simple mode, and
            // while content is visible.
            if (showImagePiP && !isSimpleMode && contentAlpha > 0f) {
                Box(
                    Modifier
                        .fillMaxSize()
                        .then(interactiveFadeOutModifier)
                ) {
                    // Keying on the story id and item index gives a new picture-in-picture
                    // instance when either changes, so remembered state does not carry over to
                    // another story.
                    key(storyFeedItem.story.storyId, itemIndex) {
                        BaseImagePiP(
                            storyFeedItem,
                            itemIndex,
                            currentPageName,
                            layoutParams,
                            isTemplateStory,
                            isStandardFeed,
                            actions.onShowBaseImagePiPGuideDialog,
                            actions.onPipBounceStateChange
                        )
                    }
                }
            }

            // Review status uses its own alpha, separate from contentAlpha, and sits under the
            // status bar at the top.
            ReviewStatusItem(
                Modifier
                    .statusBarsPadding()
                    .align(Alignment.TopCenter)
                    .alpha(reviewStatusAlpha),
                storyFeedItem.story.reviewStatus
            )
        }
    }

    // The label needs both a debug build and the config flag. The result is remembered per flag
    // value, so the build check runs again only when the flag changes.
    val showDebugLabel = remember(enableDebugLabel) { BuildInfo.isDebug() && enableDebugLabel }
    if (showDebugLabel) {
        DebugLabelView(storyFeedItem, config.globalStoryViewModel)
    }
}

/** The like, comment and share counts as shown on the interaction rail; rebuilt when a count changes. */
@Composable
private fun rememberFeedInteractionDisplayText(likeCount: Int, commentCount: Int, shareCount: Int): FeedInteractionDisplayText =
    remember(likeCount, commentCount, shareCount) {
        // Each count is formatted separately by convertNumToText.
        FeedInteractionDisplayText(
            likeText = likeCount.convertNumToText(),
            commentText = commentCount.convertNumToText(),
            shareText = shareCount.convertNumToText(),
        )
    }
