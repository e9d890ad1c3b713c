/*
 * Renders the creator's full-screen preview of a story and turns its buttons into caller callbacks
 * and tracking events. The UI state is merged into a BaseStory and a StoryFeedItem, or into an
 * InteractiveComicFeedItem for interactive stories, and one of three branches plays or stands in
 * for the content. An audio settings view model is created here and kept in a local
 * ViewModelStore. Its music choice is pushed into MusicViewModel, and its saved dubbing goes back
 * to the caller through onDubbingChanged. The private helpers below build the parameter maps for
 * each tracked click and convert WebView player events into preview runtime events.
 */
package app.globalchat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.compose.viewModel

import com.callelor.moment.common.bean.dubbing.DubbingInfo
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.home.R

import zendario.audio.AudioSettingOverlay
import zendario.audio.AudioSettingsViewModel
import zendario.audio.AudioKind
import app.zendario.form.QuateVikCard
import app.zendario.form.PluginLoadState
import app.zendario.form.FenbeLixPreviewRuntimeEvent
import app.zendario.form.toInteractiveComicItem
import app.zendario.keys.ShareChannel
import app.compose2.MonitorLifecycle
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.creator.StoryPreviewHelper
import app.deeplink.dp2px
import app.fenbelix.FenbeLixViewModel
import app.fenbelix.SingleFeedItemPlayer
import app.fenbelix.SingleStoryPlayer
import app.fenbelix.FenbeLixWebViewEvent
import app.fenbelix.WebViewStatus
import app.model2.FeedsReportContext
import app.model2.InteractiveComicFeedItem
import app.model2.StoryFeedBottomParams
import app.model2.StoryFeedConfig
import app.model2.StoryFeedItem
import app.model2.FeedSource
import app.music2.MusicUiState
import app.music2.MusicViewModel
import app.dubbing.DubbingFeatureFlags
import app.playback.DubbingPlaybackViewModel
import app.player.state.LivePhotoViewModel
import jies.MusicParam
import analytics.PageRecorder
import kert.AppTheme
import drawable.CommonIcons
import drawable.Dimens
import ai.creator.viewpager.PageCardData
import feature.config.FeatureConfigs
import feature.config.LayoutDimens
import mers.PermissionType2
import mers.PublishSettingsButton
import mers.PreviewTitleIcon

/**
 * Used as the feed tags in StoryFeedConfig, as the current_page value in every tracking map and as
 * the currentPage of the publish settings button.
 */
private const val GlobalChatFlagTag = "global_chat_creator"

/**
 * Builds the preview from uiState on each recomposition. Derived values such as the merged images,
 * the story, its progress and the feed items are remembered under explicit keys. Any uiState field
 * missing from a remember key does not rebuild that value, so a new field read inside one of those
 * blocks must also be added to its keys. Callers receive every user action through the lambdas;
 * this composable changes no uiState itself.
 */
@Composable
fun GlobalChatPreviewSurface(
    uiState: GlobalZenroBexUiState,
    pageTracker: PageRecorder,
    pageCardData: List<PageCardData>,
    extraParams: Map<String, String> = emptyMap(),
    isPreviewing: Boolean = false,
    visibilityOption: PermissionType2,
    autoShareOption: ShareChannel,
    onBack: () -> Unit,
    onContinueEditing: () -> Unit,
    onDubbingChanged: (String, DubbingInfo) -> Unit,
    onSavePreviewImage: () -> Unit,
    onPublish: () -> Unit,
    onCurrentPageChanged: (Int) -> Unit,
    onTrackingKey: (String) -> Unit = {},
    onPlaybackEvent: (String, Int, String, Int) -> Unit = { _, _, _, _ -> },
    onRuntimeEvent: (FenbeLixPreviewRuntimeEvent) -> Unit = {},
    onPreviewUrlChanged: (String) -> Unit = {},
    onDismissPreview: () -> Unit = {},
    onVisibilitySelected: (PermissionType2) -> Unit,
    onAutoShareOptionChanged: (ShareChannel) -> Unit,
    onStoryEnded: () -> Unit = {}
) {
    // Remembered rather than taken from viewModel(), so it lives only as long as this composition.
    // The same instance is handed to the audio settings view model, to MusicViewModel.observeStory
    // and to the feed config, so these three share one story view model.
    val fenbeLixViewModel = remember { FenbeLixViewModel() }
    // These three come from viewModel(), so they are scoped to the enclosing ViewModelStoreOwner
    // and outlive this composable, unlike the remembered ones.
    val musicViewModel: MusicViewModel = viewModel()
    val dubbingPlaybackViewModel: DubbingPlaybackViewModel = viewModel()
    val playerStateHolder: LivePhotoViewModel = viewModel()

    // Own store that keeps the audio settings view model for this preview
    val viewModelStore = remember { ViewModelStore() }
    // Created once per composition. onMusicSelected only builds a MusicParam with the track's
    // audioUrl when enabled is exactly true and a music is given. For example, enabled = null or
    // false, or enabled = true with no music, all yield MusicParam.empty.
    val audioSettingsViewModel = remember {
        AudioSettingsViewModel().apply {
            this.fenbeLixViewModel = fenbeLixViewModel
            onMusicSelected = { enabled, music ->
                val musicParam = if (enabled == true) {
                    if (music != null) MusicParam(url = music.audioUrl) else MusicParam.empty
                } else {
                    MusicParam.empty
                }
                musicViewModel.updateMusic(enabled, music, musicParam)
            }
        }
    }

    // bind AudioSettingsViewModel lifecycle
    DisposableEffect(viewModelStore) {
        // The effect key is a remembered store, so this runs once. Clearing the store on dispose
        // is what clears the audio settings view model, because nothing else owns it.
        viewModelStore.put("audio", audioSettingsViewModel)
        onDispose { viewModelStore.clear() }
    }

    // Runs on every recomposition, not in an effect. Dubbing is offered only outside preview mode,
    // while music is always offered.
    audioSettingsViewModel.configureAvailableAudioSettings(dubbingEnabled = !isPreviewing, musicEnabled = true)

    val dubbingInfo = uiState.dubbingInfo
    val localProjectId = uiState.localProjectId
    // Also re-sent on every recomposition, so the project ids and tracking map stay current when
    // uiState or extraParams change.
    audioSettingsViewModel.setGlobalChatProjectContext(uiState.projectId, localProjectId, buildGlobalChatAudioCreatorBaseMap(uiState, extraParams))

    val musicUiState by musicViewModel.uiState.collectAsState()
    // Collected so that dubbing edits recompose this surface. baseStory uses the collected value
    // as a remember key.
    val dubbingUiState by audioSettingsViewModel.dubbingCharacterViewModel.uiStateFlow.collectAsState()

    // report saved dubbing back to the caller
    DisposableEffect(audioSettingsViewModel, uiState.projectId, onDubbingChanged) {
        // The lambda captures uiState.projectId as it was when the effect ran. It is re-registered
        // when the project id or the callback changes. Nulling it on dispose keeps the view model
        // from calling into a composition that has left.
        audioSettingsViewModel.onDubbingSaved = {
            val savedDubbing = audioSettingsViewModel.dubbingCharacterViewModel.getDubbingInfo()
            if (savedDubbing != null) {
                // Nothing is reported when the dubbing view model has no dubbing info after the
                // save.
                onDubbingChanged(uiState.projectId, savedDubbing)
            }
        }
        onDispose { audioSettingsViewModel.onDubbingSaved = null }
    }

    // Set by the player's comment callback. Together with isOverlayShowing it decides whether the
    // bottom bar is drawn.
    var isSystemDialogShowing by remember { mutableStateOf(false) }
    var isOverlayShowing by remember { mutableStateOf(false) }

    // Stops any dubbing still playing once the preview leaves composition, so audio does not
    // continue after the screen closes.
    DisposableEffect(Unit) {
        onDispose { dubbingPlaybackViewModel.stopCurrentPlayback("global_chat_preview_dispose") }
    }
    // Keyed on the remembered view model, so it starts once. The coroutine is cancelled when the
    // composable leaves.
    LaunchedEffect(fenbeLixViewModel) {
        musicViewModel.observeStory(fenbeLixViewModel)
    }
    LaunchedEffect(uiState.projectId) {
        // Reloads the project music list whenever the project id changes, including the first
        // composition.
        audioSettingsViewModel.loadProjectMusicList()
    }
    LaunchedEffect(dubbingInfo) {
        // A null dubbingInfo leaves whatever the dubbing character view model already holds.
        uiState.dubbingInfo?.let { audioSettingsViewModel.dubbingCharacterViewModel.updateDubbingInfo(it) }
    }

    val aiGeneratePicDataList = uiState.aiGeneratePicDataList
    val baseImage = uiState.baseImage
    val baseImageList = uiState.baseImageList
    val isPhotoMultiUploadEntry = uiState.isPhotoMultiUploadEntry
    val fenbeLixPreview = uiState.fenbeLixPreview
    // Keys are the uiState fields captured just above. The merge combines the resolved top image
    // list with the AI-generated pictures.
    val previewImages = remember(aiGeneratePicDataList, baseImage, baseImageList, isPhotoMultiUploadEntry, fenbeLixPreview) {
        StoryPreviewHelper.mergePreviewImages(uiState.resolveTopVisualBaseImageList(), uiState.aiGeneratePicDataList)
    }

    // The block also reads audioSettingsViewModel.dubbingCharacterViewModel.getDubbingInfo(). It is refreshed only
    // through dubbingUiState changing, which is why that state is a key.
    val baseStory = remember(uiState.projectId, localProjectId, previewImages, musicUiState, dubbingInfo, dubbingUiState) {
        val projectId = uiState.projectId
        // A blank projectId falls back to the local id. For example, projectId "" and
        // localProjectId "L7" give storyId "L7".
        val storyId = if (projectId.isBlank()) localProjectId else projectId
        // isMusicEnable of null or false both leave the story without a soundtrack.
        val soundTrack = if (musicUiState.isMusicEnable == true) musicUiState.selectedMusic else null

        // dubbing edited in the audio settings wins over the one from the creator state
        val currentDubbing = audioSettingsViewModel.dubbingCharacterViewModel.getDubbingInfo() ?: dubbingInfo
        val storyDubbing = if (currentDubbing != null) {
            // An explicit dubbingEnabled in the info is kept, and only a null one is filled from
            // the collected UI state. For example, null with dubbingUiState.dubbingEnabled = true
            // becomes true.
            currentDubbing.copy(dubbingEnabled = currentDubbing.dubbingEnabled ?: dubbingUiState.dubbingEnabled)
        } else {
            null
        }

        // has video
        val hasVideo = previewImages.any { !it.videoUrl.isNullOrBlank() }

        // dynamicStatus is 1 as soon as one merged image carries a non-blank videoUrl, otherwise
        // null.
        BaseStory(
            storyId = storyId,
            projectId = uiState.projectId,
            images = previewImages,
            music = soundTrack,
            dubbing = storyDubbing,
            dynamicStatus = if (hasVideo) 1 else null
        )
    }

    val currentSelectPagerIndex = uiState.currentSelectPagerIndex
    // Recomputed when the story, the card list or the selected pager index changes, so the player
    // starts at the page the creator was on.
    val progress = remember(baseStory, pageCardData, currentSelectPagerIndex) {
        StoryPreviewHelper.calculateProgress(baseStory, pageCardData, uiState.currentSelectPagerIndex)
    }
    val storyFeedItem = remember(baseStory, progress) {
        // The feed item is built from the story and then copied with the computed progress. Both
        // steps are redone whenever either key changes.
        StoryFeedItem.createStoryFeedItem(baseStory).copy(progress = progress)
    }

    val fenbeLixBilling = uiState.fenbeLixBilling
    // Only a valid preview whose billing is not locked becomes playable. Null billing or locked =
    // null both count as unlocked; locked = true yields null.
    val interactiveComicFeedItem = remember(fenbeLixPreview, fenbeLixBilling) {
        val preview = uiState.fenbeLixPreview
        val billing = uiState.fenbeLixBilling
        if (preview != null && billing?.locked != true && preview.isValid()) {
            InteractiveComicFeedItem(preview.toInteractiveComicItem())
        } else {
            null
        }
    }

    // True whenever a preview object exists, even an invalid or locked one. That case falls
    // through to the unavailable screen below.
    val isFenbeLix = uiState.fenbeLixPreview != null

    // A blurred entry only counts when it also has a URL, so blurred entries without a URL neither
    // enable nor block saving.
    val hasValidImageUrl = uiState.aiGeneratePicDataList.any { !it.url.isNullOrBlank() }
    val hasBlurredImage = uiState.aiGeneratePicDataList.any { !it.url.isNullOrBlank() && it.isBlur }
    // Saving is offered only in preview mode for non-interactive stories. There must be at least
    // one image with a URL and no blurred (still locked) image.
    val isSavePhotoEnabled = isPreviewing && !isFenbeLix && hasValidImageUrl && !hasBlurredImage

    // interactive stories only get the audio buttons when the feature is switched on
    val isAudioSettingEnabled = if (isFenbeLix) FeatureConfigs.isFenbeLixPreviewAudioMusicEntryEnabled() else true

    // Shared by the bottom bar and the unavailable screen. Dubbing playback stops first.
    // Interactive stories dismiss the preview before the continue_edit event, other stories send
    // modify_click, and both paths end in onContinueEditing.
    val onContinueEditClick: () -> Unit = {
        dubbingPlaybackViewModel.stopCurrentPlayback("global_chat_continue_edit_clicked")
        if (isFenbeLix) {
            onDismissPreview()
            pageTracker.trackEvent("continue_edit", buildFenbeLixPreviewClickParams(uiState))
        } else {
            pageTracker.trackEvent("modify_click", buildGlobalChatPreviewClickParams(uiState, extraParams))
        }
        onContinueEditing()
    }

    // Only interactive previews are dismissed when the lifecycle pauses; a regular story preview
    // stays.
    MonitorLifecycle(onPause = {
        if (isFenbeLix) {
            onDismissPreview()
        }
    })

    // Preview
    Box(
        modifier = Modifier
            .debugTestTag("story_preview_surface")
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The config is built once per fenbeLixViewModel, so the footer height is read
        // only at that point.
        val feedConfig = remember(fenbeLixViewModel) {
            // The preview shows no creator view, takes no double-tap like and no side
            // over-scroll, and leaves the footer height free for the preview bottom bar.
            StoryFeedConfig(
                FeedSource.AI_CREATOR, GlobalChatFlagTag,
                GlobalChatFlagTag, GlobalChatFlagTag,
                enableCreatorView = false,
                enableDoubleTap = false,
                enableLeftOverScroll = false,
                enableRightOverScroll = false,
                bottomContentParams = StoryFeedBottomParams(LayoutDimens.zendaRioPreviewFooterHeight),
                globalStoryViewModel = fenbeLixViewModel,
                suppressLegacySlideGuide = true
            )
        }
        // Remembered without keys, so one report context serves the whole lifetime of the surface.
        val reportContext = remember {
            FeedsReportContext(playSource = "auto_play")
        }

        // The order matters here: a playable interactive item comes first, then an interactive
        // story without one, and any other story uses the regular player. An open detail view or
        // comment panel hides the bottom bar.
        if (interactiveComicFeedItem != null) {
            // Use WebView plugin player
            SingleFeedItemPlayer(
                modifier = Modifier.fillMaxSize(),
                feedItem = interactiveComicFeedItem,
                storyFeedConfig = feedConfig,
                feedsReportContext = reportContext,
                musicViewModel = musicViewModel,
                dubbingViewModel = dubbingPlaybackViewModel,
                livePhotoViewModel = playerStateHolder,
                isPlaying = true,
                onPagerEvent = null,
                onLike = null,
                onFollow = null,
                onCommentAvatarClicked = {},
                onDetail = { isOverlayShowing = it },
                onComment = { isSystemDialogShowing = it },
                onPlaybackTrack = onTrackingKey,
                onSceneDetails = onPlaybackEvent,
                onWebViewEvent = { event -> onRuntimeEvent(toPreviewRuntimeEvent(event)) },
                supportsSwipeHint = false
            )
        } else if (isFenbeLix) {
            // Interactive story without a playable item
            FenbeLixPreviewUnavailable(
                onClick = onContinueEditClick, modifier = Modifier.fillMaxSize()
            )
        } else {
            // Use traditional operation player
            SingleStoryPlayer(
                modifier = Modifier.fillMaxSize(),
                storyFeedConfig = feedConfig,
                feedsReportContext = reportContext,
                musicViewModel = musicViewModel,
                dubbingViewModel = dubbingPlaybackViewModel,
                livePhotoViewModel = playerStateHolder,
                storyFeedItem = storyFeedItem,
                isPlaying = true,
                // The story progress is the page index in baseStory.images.
                onProgress = { page ->
                    val url = baseStory.images.getOrNull(page.toInt())?.url
                    if (url != null) {
                        // The page value from the player indexes baseStory.images, and the image's
                        // URL is matched against each card's AI picture URL or photo cdnPath. For
                        // example, page 2 whose URL equals card 4's cdnPath reports index 4. A
                        // page out of range or an image without a URL reports nothing.
                        val index = pageCardData.indexOfFirst {
                            it.aiGeneratePicData?.url == url || it.photoImageData?.cdnPath == url
                        }
                        // -1 means no card holds that URL, and the current page is then left
                        // unchanged.
                        if (index >= 0) {
                            onCurrentPageChanged(index)
                        }
                    }
                },
                onPagerEvent = null,
                onLike = null,
                onFollow = null,
                onCommentAvatarClicked = {},
                onDetail = { isOverlayShowing = it },
                onComment = { isSystemDialogShowing = it },
                info = uiState.traverseSource
            )
        }

        // Bottom bar, hidden while a dialog or overlay of the player is open
        if (!isSystemDialogShowing && !isOverlayShowing) {
            // Regular stories can always publish. Interactive ones only with a playable item, so
            // the unavailable screen still shows the bar but with publishing disabled.
            val canPublish = !isFenbeLix || interactiveComicFeedItem != null
            GlobalChatPreviewBottomBar(
                isPublishing = uiState.isPublishing,
                canPublish = canPublish,
                isFenbeLix = isFenbeLix,
                onContinueEditing = onContinueEditClick,
                onPublish = {
                    if (isFenbeLix) {
                        // As in continue-edit, an interactive preview is dismissed before
                        // tracking. Both branches then call onPublish.
                        onDismissPreview()
                        pageTracker.trackEvent("publish_click", buildFenbeLixPreviewClickParams(uiState))
                    } else {
                        pageTracker.trackEvent("publish_click", buildGlobalChatPreviewClickParams(uiState, extraParams))
                    }
                    onPublish()
                },
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .fillMaxWidth()
                    .height(LayoutDimens.zendaRioPreviewFooterHeight),
            )
        }

        // Back Button
        Box(
            modifier = Modifier
                .debugTestTag("story_preview_back_button")
                .statusBarsPadding()
                .padding(start = 16.dp, top = 8.dp)
                .size(36.dp)
                .clip(RoundedCornerShape(28.dp))
                .background(AppTheme.colors.maskBackground)
                .debounceClick(onClick = onBack),
            contentAlignment = Alignment.Center
        ) {
            // The back icon sits on a 36 dp masked circle under the status bar, and taps are
            // debounced before onBack.
            Icon(
                painter = painterResource(id = CommonIcons.commonBackIcon),
                contentDescription = "\u8fd4\u56de\u7f16\u8f91",
                modifier = Modifier.size(20.dp),
                tint = AppTheme.colors.iconOnMask
            )
        }

        // Buttons on the top right
        Column(
            modifier = Modifier
                .statusBarsPadding()
                .padding(top = 2.dp)
                .align(Alignment.TopEnd),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Publish settings button
            PublishSettingsButton(
                permissionType = visibilityOption,
                shareChannel = autoShareOption,
                onPermissionChange = onVisibilitySelected,
                onChannelChange = onAutoShareOptionChanged,
                projectId = uiState.projectId,
                localProjectId = uiState.localProjectId,
                enterCreatorId = extraParams["enter_creator_id"] ?: "",
                groupType = "0",
                currentPage = GlobalChatFlagTag,
                params = extraParams
            )

            // dubbing button
            if (isAudioSettingEnabled && !isPreviewing) {
                // The dubbing entry needs audio enabled, a non-preview mode and the global dubbing
                // flag. Its icon follows the collected dubbingEnabled, not the story's dubbing
                // info.
                if (DubbingFeatureFlags.isDubbingEnabled) {
                    val dubbingIcon = if (dubbingUiState.dubbingEnabled) R.drawable.home_icon_preview_dubbing_enable else R.drawable.home_icon_preview_dubbing_disable
                    PreviewTitleIcon(
                        iconRes = dubbingIcon,
                        titleRes = R.string.home_preview_dubbing,
                        testTag = "story_dubbing_button",
                        onClick = {
                            trackDubbingPreviewClick(
                                pageTracker = pageTracker,
                                item = storyFeedItem,
                                uiState = uiState,
                                extraParams = extraParams,
                                audioSettingsViewModel = audioSettingsViewModel,
                                musicUiState = musicUiState
                            )
                        }
                    )
                }
            }

            // music button
            if (isAudioSettingEnabled) {
                // Unlike dubbing, the music entry is also shown in preview mode. Its icon is on
                // only when isMusicEnable is exactly true.
                if (DubbingFeatureFlags.isMusicEnabled) {
                    val musicIcon = if (musicUiState.isMusicEnable == true) R.drawable.home_icon_preview_music_enable else R.drawable.home_icon_preview_music_disable
                    PreviewTitleIcon(
                        iconRes = musicIcon,
                        titleRes = R.string.home_preview_music,
                        testTag = "story_music_button",
                        onClick = {
                            trackMusicPreviewClick(
                                pageTracker = pageTracker,
                                item = storyFeedItem,
                                uiState = uiState,
                                extraParams = extraParams,
                                audioSettingsViewModel = audioSettingsViewModel,
                                musicUiState = musicUiState
                            )
                        }
                    )
                }
            }

            // photo save button
            if (isSavePhotoEnabled) {
                // Clicks are ignored while publishing. A click sends the save_image event before
                // calling onSavePreviewImage.
                Column(
                    modifier = Modifier
                        .debugTestTag("story_preview_save_button")
                        .size(56.dp, 56.dp)
                        .debounceClick(enabled = !uiState.isPublishing, onClick = {
                            trackSaveClick(
                                pageTracker = pageTracker,
                                uiState = uiState,
                                extraParams = extraParams,
                                onSavePreviewImage = onSavePreviewImage
                            )
                        }),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.icon_share_save),
                        contentDescription = "\u4fdd\u5b58",
                        modifier = Modifier.size(28.dp),
                        tint = AppTheme.colors.iconOnMask
                    )
                    // The label uses a shadow with zero offset and a blur of 4 dp converted to
                    // pixels, so it stays readable on light images.
                    Text(
                        text = "\u4fdd\u5b58", color = AppTheme.colors.iconOnMask, fontSize = 10.sp,
                        fontWeight = FontWeight.W500, textAlign = TextAlign.Center,
                        style = TextStyle(shadow = Shadow(AppTheme.colors.shadowColor, Offset.Zero, 4.dp2px))
                    )
                }
            }
        }

        // AudioSettingOverlay: delegate to Song/Sound dialogs via AudioSettingsViewModel
        AudioSettingOverlay(audioSettingsViewModel, musicViewModel, dubbingPlaybackViewModel)
    }
}

/**
 * The bar holds two equal-weight pill buttons in one row of the common button height. Continue
 * editing is always clickable; publish depends on isPublishing and canPublish.
 */
@Composable
private fun GlobalChatPreviewBottomBar(
    isPublishing: Boolean,
    canPublish: Boolean,
    isFenbeLix: Boolean,
    onContinueEditing: () -> Unit,
    onPublish: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .fillMaxWidth()
                .height(Dimens.commonBottomButtonHeight),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // This button has no enabled flag, so continue editing stays available during
            // publishing.
            Row(
                modifier = Modifier
                    .debugTestTag("story_revise_button")
                    .weight(1f)
                    .fillMaxSize()
                    .clip(RoundedCornerShape(28.dp))
                    .background(AppTheme.colors.buttonSecondaryBackground)
                    .debounceClick(onClick = onContinueEditing),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.home_icon_creator_preview_edit_icon),
                    contentDescription = null, modifier = Modifier.size(20.dp), contentScale = ContentScale.Fit
                )
                Text(
                    text = "\u7ee7\u7eed\u7f16\u8f91", modifier = Modifier.padding(start = 4.dp),
                    color = AppTheme.colors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.W600
                )
            }
            // Publishing is clickable only when no publish is running and canPublish is true. The
            // button keeps its look when disabled.
            Row(
                modifier = Modifier
                    .debugTestTag("story_publish_button")
                    .weight(1f)
                    .fillMaxSize()
                    .clip(RoundedCornerShape(28.dp))
                    .background(AppTheme.colors.textPrimary)
                    .debounceClick(enabled = !isPublishing && canPublish, onClick = onPublish),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.home_icon_creator_preview_publish),
                    contentDescription = null, modifier = Modifier.size(20.dp), contentScale = ContentScale.Fit
                )
                // The publishing label wins over the others, then interactive stories get the
                // plain publish label, and regular stories get the publish-and-save label.
                val text = if (isPublishing) { stringResource(R.string.home_ai_publishing) } else if (isFenbeLix) { stringResource(R.string.home_ai_publish) } else { stringResource(R.string.home_ai_publish_and_save) }
                Text(
                    text = text, modifier = Modifier.padding(start = 4.dp), color = AppTheme.colors.backgroundPrimary,
                    fontSize = 17.sp, fontWeight = FontWeight.W600
                )
            }
        }
    }
}

/**
 * Stands in for the player when an interactive preview exists but cannot be played. Its single
 * button runs the given onClick, which the surface wires to the continue-edit handler.
 */
@Composable
private fun FenbeLixPreviewUnavailable(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .background(AppTheme.colors.backgroundPrimary)
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "\u4e92\u52a8\u6545\u4e8b\u9884\u89c8\u8d44\u6e90\u672a\u5c31\u7eea", color = AppTheme.colors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.W600)
        Text(
            text = "\u8bf7\u8fd4\u56de\u7f16\u8f91\u540e\u91cd\u8bd5", modifier = Modifier.padding(top = 8.dp),
            color = AppTheme.colors.textSecondary, fontSize = 14.sp
        )
        Row(
            modifier = Modifier
                .padding(top = 20.dp)
                .height(44.dp)
                .clip(RoundedCornerShape(22.dp))
                .background(AppTheme.colors.textPrimary)
                .debounceClick(onClick = onClick)
                .padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "\u8fd4\u56de\u7f16\u8f91", color = AppTheme.colors.backgroundPrimary, fontSize = 15.sp, fontWeight = FontWeight.W500)
        }
    }
}

/**
 * extraParams go in first, so the fixed keys written afterwards replace caller values. For
 * example, extraParams status = "x" ends as "preview". Blank project ids are left out rather than
 * written as empty strings, and LinkedHashMap keeps insertion order.
 */
private fun buildGlobalChatAudioCreatorBaseMap(
    uiState: GlobalZenroBexUiState,
    extraParams: Map<String, String>
): Map<String, String> {
    val result = LinkedHashMap<String, String>()
    result.putAll(extraParams)

    val projectId = uiState.projectId
    val localProjectId = uiState.localProjectId

    if (projectId.isNotBlank()) {
        result["project_id"] = uiState.projectId
    }
    if (localProjectId.isNotBlank()) {
        result["local_project_id"] = localProjectId
    }
    result["current_page"] = GlobalChatFlagTag
    result["status"] = "preview"
    return result
}

private fun buildGlobalChatPreviewClickParams(
    uiState: GlobalZenroBexUiState,
    extraParams: Map<String, String>
): Map<String, String> {
    // Only the most recent QuateVikCard in the message list counts. Its selected style is looked
    // up by id, and no card or no match yields null.
    val quateVikCard = uiState.messages.asReversed().filterIsInstance<QuateVikCard>().firstOrNull()
    // Returns null when there is no card, no art styles or no style whose style_id equals
    // selectedStyleId.
    val selectedStyle = quateVikCard?.artStyles?.firstOrNull { it.style_id == quateVikCard.selectedStyleId }

    val result = buildGlobalChatAudioCreatorBaseMap(uiState, extraParams)
    // The style keys are added last and replace any same-named keys in the base map. A missing
    // style gives empty strings for both.
    return result + mapOf(
        "style_name" to (selectedStyle?.style_show_name ?: ""),
        "style_id" to (selectedStyle?.style_id ?: "")
    )
}

/**
 * Unlike the regular click params, this map carries no extraParams. The project id comes from the
 * interactive preview when present, and the project type falls back to the interactive comic
 * value.
 */
private fun buildFenbeLixPreviewClickParams(uiState: GlobalZenroBexUiState): Map<String, String> {
    val interactivePreview = uiState.fenbeLixPreview
    return mapOf(
        "current_page" to GlobalChatFlagTag,
        "status" to "preview",
        "preview_session_id" to uiState.fenbeLixPreviewSessionId,
        "project_id" to (interactivePreview?.projectId ?: uiState.projectId),
        "project_type" to (interactivePreview?.projectType ?: ProjectType.INTERACTIVE_COMIC.value).toString(),
        "content_version" to interactivePreview?.contentVersion.orEmptyString()
    )
}

/**
 * Null becomes an empty string. For example, a missing contentVersion is sent as "".
 */
private fun Long?.orEmptyString(): String = this?.toString() ?: ""

/**
 * music_id is filled only when music is enabled and a track is selected, otherwise "". The base
 * map is added last, so its keys, including extraParams, replace the three local ones. The dubbing
 * type is then selected on the audio settings view model, which AudioSettingOverlay also receives.
 */
private fun trackDubbingPreviewClick(
    pageTracker: PageRecorder,
    item: StoryFeedItem,
    uiState: GlobalZenroBexUiState,
    extraParams: Map<String, String>,
    audioSettingsViewModel: AudioSettingsViewModel,
    musicUiState: MusicUiState
) {
    val musicId = when (musicUiState.isMusicEnable == true) {
        true -> musicUiState.selectedMusic?.musicId ?: ""
        false -> ""
    }

    pageTracker.trackEvent(
        AudioKind.DUBBING.route,
        mapOf(
            "status" to "preview",
            "music_id" to musicId,
            "voice_id_list" to (item.story.voiceIdList ?: "")
        ) + buildGlobalChatAudioCreatorBaseMap(uiState, extraParams)
    )
    audioSettingsViewModel.selectAudioSettingType(AudioKind.DUBBING)
}

/**
 * Same map as the dubbing click but sent under the music route, and it then selects the music type
 * on the audio settings view model.
 */
private fun trackMusicPreviewClick(
    pageTracker: PageRecorder,
    item: StoryFeedItem,
    uiState: GlobalZenroBexUiState,
    extraParams: Map<String, String>,
    audioSettingsViewModel: AudioSettingsViewModel,
    musicUiState: MusicUiState
) {
    val musicId = when (musicUiState.isMusicEnable == true) {
        true -> musicUiState.selectedMusic?.musicId ?: ""
        false -> ""
    }

    pageTracker.trackEvent(
        AudioKind.MUSIC.route,
        mapOf(
            "status" to "preview",
            "music_id" to musicId,
            "voice_id_list" to (item.story.voiceIdList ?: "")
        ) + buildGlobalChatAudioCreatorBaseMap(uiState, extraParams)
    )
    audioSettingsViewModel.selectAudioSettingType(AudioKind.MUSIC)
}

/**
 * The event is recorded before the save callback runs.
 */
private fun trackSaveClick(
    pageTracker: PageRecorder,
    uiState: GlobalZenroBexUiState,
    extraParams: Map<String, String>,
    onSavePreviewImage: () -> Unit
) {
    pageTracker.trackEvent("save_image", buildGlobalChatPreviewClickParams(uiState, extraParams))
    onSavePreviewImage()
}

/**
 * Copies scene id, message and URL unchanged and only translates the status type.
 */
private fun toPreviewRuntimeEvent(e: FenbeLixWebViewEvent): FenbeLixPreviewRuntimeEvent {
    return FenbeLixPreviewRuntimeEvent(
        type = toPreviewRuntimeEventType(e.type),
        sceneId = e.sceneId,
        message = e.message,
        url = e.url
    )
}

/**
 * The when has no else branch, so it has to cover every WebViewStatus value. A new status in
 * WebViewStatus stops this from compiling until it gets a PluginLoadState mapping.
 */
private fun toPreviewRuntimeEventType(runtimeEventType: WebViewStatus): PluginLoadState {
    return when (runtimeEventType) {
        WebViewStatus.LOADED -> PluginLoadState.LOADED
        WebViewStatus.LOAD_FAILED -> PluginLoadState.LOAD_FAILED
        WebViewStatus.RUNTIME_ERROR -> PluginLoadState.RUNTIME_ERROR
        WebViewStatus.PERMISSION_DEGRADED -> PluginLoadState.PERMISSION_DEGRADED
    }
}
