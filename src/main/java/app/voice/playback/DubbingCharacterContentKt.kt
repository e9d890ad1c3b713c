/*
 * Shows the dubbing characters as a scrollable list, with a floating bottom button that starts
 * voice cloning, or a placeholder text when there are none. All displayed data comes from the view
 * model's UI state flow. The view model's sample playback is switched on only while
 * `isInPlayScreen` is true. While the screen is resumed it holds audio focus, sets `isRecording`
 * to true and runs two collector jobs in `viewModelScope`, and it undoes all of these on pause or
 * disposal. Tapping an item selects it through the view model, while the per-item switch action
 * and the bottom button call back to the caller.
 */
package app.voice.playback

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewModelScope
import app.audio2.AudioFocusCoordinator
import app.compose2.debounceClick
import app.shadow.commonShadow
import kert.AppTheme
import app.ui.layout.DubbingCharacterItemView
import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import drawable.Dimens
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun DubbingCharacterContent(
    isInPlayScreen: Boolean,
    viewModel: DubbingViewModel,
    onSwitchVoiceClicked: (DubbingCharacter) -> Unit,
    startCloneVoice: (List<DubbingCharacter>, DubbingCharacter?) -> Unit,
) {
    val uiState by viewModel.uiStateFlow.collectAsState()

    // Reads `uiState` when clicked, not when defined. The selected character is passed only if
    // dubbing is enabled; otherwise the clone flow receives null and no preselection.
    fun onDubbingImitatedClicked() {
        startCloneVoice(
            uiState.characters,
            uiState.selectedCharacter.takeIf { uiState.dubbingEnabled }
        )
    }

    // Keyed on `isInPlayScreen`: when the flag changes, the old effect disposes (setting false)
    // before the new one applies the new value, and leaving composition always ends with playback
    // set to false.
    DisposableEffect(isInPlayScreen) {
        viewModel.updateSamplePlayback(isInPlayScreen)
        onDispose {
            viewModel.updateSamplePlayback(false)
        }
    }

    // Runs on every resume. The jobs live in `viewModelScope`, so they outlive this composable;
    // each is cancelled before relaunch so at most one of each collector runs.
    LifecycleResumeEffect(Unit) {
        AudioFocusCoordinator.acquire()
        viewModel.isRecording.update { true }
        viewModel.voiceJob?.cancel()
        viewModel.voiceJob = viewModel.viewModelScope.launch { viewModel.VoiceStateCollector() }
        viewModel.playbackJob?.cancel()
        viewModel.playbackJob = viewModel.viewModelScope.launch { viewModel.PlaybackStateCollector() }

        // Mirrors the resume block step by step so focus acquire and release stay paired, and the
        // jobs stop even though their scope is still alive.
        onPauseOrDispose {
            AudioFocusCoordinator.release()
            viewModel.isRecording.update { false }
            viewModel.voiceJob?.cancel()
            viewModel.voiceJob = null
            viewModel.playbackJob?.cancel()
            viewModel.playbackJob = null
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // `Box` is inline, so this `return` leaves the whole composable: the list, the scroll
        // effect and the button are not composed when there are no characters.
        if (uiState.characters.isEmpty()) {
            Text(
                text = stringResource(HomeStringIds.home_ai_no_dubbing),
                color = AppTheme.colors.textSecondary,
                fontSize = 16.sp
            )
            return
        }

        val bottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
        // Example: a 24dp navigation bar inset gives 12*2 + 24 = 48dp; with a 48dp button height
        // the list gets 96dp of bottom padding, so the last item can scroll clear of the floating
        // button.
        val commonBottomPadding = 12.dp * 2 + bottomInset
        val listBottomPadding = Dimens.commonBottomButtonHeight + commonBottomPadding

        val listState = rememberLazyListState()
        // Scroll to the selected character once the list has been laid out.
        LaunchedEffect(Unit) {
            // Emits the item count whenever layout changes. The filter waits for the first
            // non-zero count and `take(1)` ends the flow, so the scroll happens once per
            // composition of this effect.
            snapshotFlow { listState.layoutInfo.totalItemsCount }
                .filter { total -> total > 0 }
                .take(1)
                .collect {
                    withContext(Dispatchers.Main.immediate) {
                        if (uiState.characters.isEmpty()) return@withContext

                        // Matching is by name, and the first match wins. With [A, B, C] and B
                        // selected the index is 1. When no name matches or nothing is selected,
                        // `indexOfFirst` gives -1, which is coerced to 0.
                        val selectedIndex = if (uiState.dubbingEnabled) {
                            uiState.characters
                                .indexOfFirst { character -> character.name == uiState.selectedCharacter?.name }
                                .coerceAtLeast(0)
                        } else {
                            0
                        }

                        listState.animateScrollToItem(selectedIndex)
                    }
                }
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(bottom = listBottomPadding)
        ) {
            // The index in the key keeps keys unique when two characters share a name, but moving
            // a character changes its key.
            itemsIndexed(
                items = uiState.characters,
                key = { index, character ->
                    "dubbing_list_${character.name}_$index"
                }
            ) { index, character ->
                DubbingCharacterItemView(
                    testTag = "publish_dubbing_character_cell_$index",
                    character = character,
                    isSelected = uiState.dubbingEnabled &&
                        uiState.selectedCharacter?.name == character.name,
                    showDivider = index < uiState.characters.lastIndex,
                    param = uiState.musicParam,
                    onItemClicked = { viewModel.onItemSelected(character) },
                    onSwitchVoiceClicked = { onSwitchVoiceClicked(character) }
                )
            }
        }

        if (uiState.characters.isNotEmpty()) {
            // Modifier order matters: the 12dp bottom gap is outside the shadow, background and
            // click area; the height applies to the pill itself; and the 20dp horizontal padding
            // sits inside the pill, around the icon and label.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(bottom = 12.dp)
                    .commonShadow()
                    .background(
                        color = AppTheme.colors.buttonBackground,
                        shape = CircleShape
                    )
                    .debounceClick { onDubbingImitatedClicked() }
                    .height(Dimens.commonBottomButtonHeight)
                    .widthIn(min = 176.dp)
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(HomeDrawableIds.home_icon_voice_copy),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(AppTheme.colors.buttonContent),
                )
                Text(
                    modifier = Modifier.padding(start = 4.dp),
                    text = stringResource(HomeStringIds.home_clone_for_character),
                    color = AppTheme.colors.buttonContent,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W600
                )
            }
        }
    }
}
