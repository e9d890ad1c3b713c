/*
 * Draws the bottom footer of an album screen and picks one of four footers from the selected tab
 * and the number of chosen items. FenviBexNewFooter reads the recording button state from the view
 * model and lays a vertical gradient behind the footer. It logs an analytics event through the
 * page recorder before passing each tap to the view model. Both text-input footers get a recording
 * listener from rememberAlbumAsrCallback and report recording state back up, which sets the footer
 * height and is passed on to the caller.
 */
package selroto.album.widget

import analytics.PageRecorder
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.zendario.keys.InputMethod
import app.asr.AsrState
import app.asr.RecordGestureCallback
import app.color.AppColorPalette
import app.media.BraraFenBoxConfig
import app.media.MediaKind
import kert.AppTheme
import com.callelor.moment.home.R
import mjor.FenviBexViewModel

/**
 * The footer is chosen by isPhotoTab first, then by the count for that tab. A positive count shows
 * a single-button footer, and zero or a negative count shows the text and voice input footer.
 */
@Composable
internal fun FenviBexNewFooter(
    modifier: Modifier,
    isPhotoTab: Boolean,
    characterCount: Int,
    photoCount: Int,
    isSubmitting: Boolean,
    baseTrackParams: Map<String, String>,
    pageTracker: PageRecorder,
    viewModel: FenviBexViewModel,
    onBeforeNavigate: () -> Boolean,
    creationConfig: BraraFenBoxConfig?,
    inputType: InputMethod,
    onStateChanged: (AsrState) -> Unit = {},
) {
    val asrButtonUiState by viewModel.asrButtonState.collectAsState()
    // This state is held only in this composition and is written by the input footers'
    // onStateChanged. It starts at IDLE, so the 145dp height appears only after an input footer
    // reports a non-idle state while inputType is ASR.
    val recordState = remember { mutableStateOf(AsrState.IDLE) }
    // Taller footer while a voice recording is in progress
    val footerHeight = if (inputType == InputMethod.ASR && recordState.value != AsrState.IDLE) 145.dp else 100.dp
    // Dark themes use the theme's gradient color for the solid part of the fade, and light themes
    // use the navigation bar background.
    val gradientColor = if (AppTheme.colors.isDark) {
        AppTheme.colors.gradientColor
    } else {
        AppColorPalette.navigationBarBg
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // This box is declared before the footer content, so it is drawn underneath it. The
        // gradient runs from fully transparent at the top to the solid color at 43.7% of the
        // height, so at 100dp it is solid from about 43.7dp down.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(footerHeight)
                .background(
                    Brush.verticalGradient(
                        0f to AppTheme.colors.gradientBase.copy(alpha = 0f),
                        0.437f to gradientColor,
                        1f to gradientColor,
                    ),
                ),
        )
        if (!isPhotoTab) {
            if (characterCount > 0) {
                FenviBexRoleFooter(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(horizontal = 12.dp, vertical = 12.dp),
                    onClick = {
                        if (onBeforeNavigate()) {
                            // The event is logged and the role story starts only when
                            // onBeforeNavigate returns true; a false return drops the tap with no
                            // event.
                            pageTracker.trackEvent(
                                eventName = "role_story_start",
                                params = baseTrackParams + mapOf(
                                    "oc_character_count" to characterCount.toString(),
                                ),
                            )
                            viewModel.startRoleStory(null)
                        }
                    },
                )
            } else {
                // The placeholder comes from the creation config when it has one and otherwise
                // from the string resource. A keyboard tap logs creator_text with the ROLE kind
                // before opening the create screen.
                FenviBexInputFooter(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    inputType = inputType,
                    placeholder = creationConfig?.characterInputPlaceholderText
                        ?: stringResource(R.string.home_character_input_placeholder),
                    asrButtonUiState = asrButtonUiState,
                    onInputClicked = {
                        val contentType = MediaKind.ROLE
                        pageTracker.trackEvent(
                            eventName = "creator_text",
                            params = creatorTextTrackParams(
                                baseTrackParams = baseTrackParams,
                                contentType = contentType,
                                inputSource = "keyboard",
                            ),
                        )
                        viewModel.navigateToCreate(contentType)
                    },
                    onSwitchToVoice = { viewModel.setDisplayMode(InputMethod.ASR) },
                    asrButtonCallback = rememberAlbumAsrCallback(
                        viewModel = viewModel,
                        contentType = MediaKind.ROLE,
                        pageTracker = pageTracker,
                        baseTrackParams = baseTrackParams,
                    ),
                    onMessage = { eventName, extra ->
                        pageTracker.trackEvent(
                            eventName = eventName,
                            params = baseTrackParams + extra,
                        )
                    },
                    onStateChanged = { state ->
                        recordState.value = state
                        onStateChanged(state)
                    },
                )
            }
        } else {
            if (photoCount > 0) {
                // Taps are ignored while isSubmitting is true. onBeforeNavigate is asked only when
                // more than one photo is chosen, so with exactly one photo the event is logged and
                // navigation runs without that check.
                FenviBexPhotoFooter(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(horizontal = 12.dp, vertical = 12.dp),
                    onClick = {
                        if (isSubmitting) return@FenviBexPhotoFooter
                        if (photoCount > 1 && !onBeforeNavigate()) {
                            return@FenviBexPhotoFooter
                        }
                        pageTracker.trackEvent(
                            eventName = "album_multi_submit",
                            params = baseTrackParams + mapOf(
                                "photo_count" to photoCount.toString(),
                            ),
                        )
                        viewModel.navigateWithSelectedPhotos(forceDraft = true)
                    },
                )
            } else {
                // This uses the same wiring as the role input footer, but with the PHOTO kind, the
                // photo placeholder and a recording listener keyed to PHOTO.
                FenviBexInputFooter(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    inputType = inputType,
                    placeholder = creationConfig?.photoInputPlaceholderText
                        ?: stringResource(R.string.home_creator_input_placeholder),
                    asrButtonUiState = asrButtonUiState,
                    onInputClicked = {
                        val contentType = MediaKind.PHOTO
                        pageTracker.trackEvent(
                            eventName = "creator_text",
                            params = creatorTextTrackParams(
                                baseTrackParams = baseTrackParams,
                                contentType = contentType,
                                inputSource = "keyboard",
                            ),
                        )
                        viewModel.navigateToCreate(contentType)
                    },
                    onSwitchToVoice = { viewModel.setDisplayMode(InputMethod.ASR) },
                    asrButtonCallback = rememberAlbumAsrCallback(
                        viewModel = viewModel,
                        contentType = MediaKind.PHOTO,
                        pageTracker = pageTracker,
                        baseTrackParams = baseTrackParams,
                    ),
                    onMessage = { eventName, extra ->
                        pageTracker.trackEvent(
                            eventName = eventName,
                            params = baseTrackParams + extra,
                        )
                    },
                    onStateChanged = { state ->
                        recordState.value = state
                        onStateChanged(state)
                    },
                )
            }
        }
    }
}

/**
 * Keeps one RecordingListener per set of keys. remember compares keys with equals, so a new params
 * map with the same entries keeps the listener, while a changed entry or another view model builds
 * a new one.
 */
@Composable
private fun rememberAlbumAsrCallback(
    viewModel: FenviBexViewModel,
    contentType: MediaKind,
    pageTracker: PageRecorder,
    baseTrackParams: Map<String, String>,
): RecordGestureCallback {
    return remember(viewModel, contentType, pageTracker, baseTrackParams) {
        RecordingListener(
            viewModel = viewModel,
            tracker = pageTracker,
            params = baseTrackParams,
            contentType = contentType,
        )
    }
}

/**
 * Adds the tab and input source to the base parameters, and with + the right-hand entries replace
 * any matching keys in the base map. For example, base {screen=album} with PHOTO and keyboard
 * gives {screen=album, current_tab=creator_photo, input_type=keyboard}; any kind other than PHOTO
 * gives role_tab.
 */
internal fun creatorTextTrackParams(
    baseTrackParams: Map<String, String>,
    contentType: MediaKind,
    inputSource: String,
): Map<String, String> {
    return baseTrackParams + mapOf(
        "current_tab" to if (contentType == MediaKind.PHOTO) "creator_photo" else "role_tab",
        "input_type" to inputSource,
    )
}
