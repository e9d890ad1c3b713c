/*
 * Draws a full-screen character picker from two flows: the selection state held by
 * AudioSettingsViewModel and the character list held by DubbingViewModel. It logs a panel-show
 * event once. Tapping back logs a click and resets the selection. Each row hands a
 * CharacterSelectAction in mode 2 to the item view. The confirm button passes the current choice
 * to selectCloneCharacter. ConstraintLayout puts the back button at the top left, the title beside
 * it, the list between them and the bottom button, and the button at the bottom.
 */
package zendario.voice.select

import zendario.audio.AudioSettingsViewModel
import zendario.audio.PanelAnalytics
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.compose2.debounceClick
import app.voice.playback.DubbingViewModel
import app.dubbing.widget.SelectCharacterItemView
import app.dubbing3.CharacterSelectAction
import app.widget.whiteLiquidStyle
import com.callelor.moment.common.R as CommonR
import com.callelor.moment.home.R as HomeR
import compose.widget.BottomButton
import drawable.CommonIcons
import kert.AppTheme

@Composable
fun SelectCharacterContent(
    audioSettingViewModel: AudioSettingsViewModel,
    characterViewModel: DubbingViewModel,
) {
    // Both states are read with collectAsState, so each new emission recomposes the screen with
    // the latest selection and list.
    val selectCharacterState by audioSettingViewModel.selectCharacterStateFlow.collectAsState()


    val uiState by characterViewModel.uiStateFlow.collectAsState()
    // With the Unit key, this effect runs once when the panel enters composition and not again on
    // recomposition. A null projectContext sends an empty map.
    LaunchedEffect(Unit) {
        PanelAnalytics.trackValneTroCharacterPanelShow(
            audioSettingViewModel.projectContext?.creatorBaseMap ?: emptyMap()
        )
    }

    // The empty click swallows taps so they do not reach the content behind the panel.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .debounceClick { }
            .background(AppTheme.colors.background)
    ) {
        // These four references link the children to each other, so the list can stretch from the
        // back button down to the confirm button.
        val (back, title, list, buttonConfirm) = createRefs()

        Image(
            modifier = Modifier
                .constrainAs(back) {
                    start.linkTo(parent.start, margin = 16.dp)
                    top.linkTo(parent.top, margin = 5.dp)
                }
                .debounceClick {
                    // This does the same work as mode 0 of ClickHandler.
                    PanelAnalytics.trackValneTroCharacterPanelClick("back",  audioSettingViewModel.getCreatorBaseMap())
                    audioSettingViewModel.resetSelectCharacterState()

                }
                .size(28.dp)
                .whiteLiquidStyle()
                .padding(6.dp),
            painter = painterResource(CommonIcons.commonBackIcon),
            colorFilter = ColorFilter.tint(
                AppTheme.colors.textPrimary
            ),
            contentDescription = null
        )
        // The title spans from the back button's end to the parent's end and is centered there. It
        // is placed vertically between the parent's top and the back button's bottom. Auto-size
        // steps the font down from 17 sp until the text fits on one line.
        Text(
            modifier = Modifier.constrainAs(title) {
                start.linkTo(back.end)
                top.linkTo(parent.top)
                bottom.linkTo(back.bottom)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            },
            text = stringResource(HomeR.string.home_select_character_for_clone),
            color = AppTheme.colors.textPrimary,
            autoSize = TextAutoSize.StepBased(maxFontSize = 17.sp),
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )

        // Both dimensions use fillToConstraints, so the list takes exactly the space between the
        // back button and the confirm button instead of wrapping its content.
        LazyColumn(
            modifier = Modifier.constrainAs(list) {
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(back.bottom)
                bottom.linkTo(buttonConfirm.top)

            }
        ) {
            // Each character object is its own key, so characters must be distinct. Equal ones
            // would produce duplicate keys. indexOf scans the list for every row. Example: with
            // three characters, lastIndex is 2, so indexes 0 and 1 pass the divider check.
            items(uiState.characters, key = { it }) { character ->
                val index = uiState.characters.indexOf(character)
                // Selection is matched by name. Every row but the last one shows a divider.
                SelectCharacterItemView(
                    "publish_clone_character_cell_$index",
                    character,
                    character.name == selectCharacterState.curSelectCharacter?.name,
                    CharacterSelectAction(audioSettingViewModel, character, 2),
                    index < uiState.characters.lastIndex,
                )


            }
        }

        // The button is pinned to the parent's bottom and padded above the navigation bar. primary
        // is true only when a character is selected. The click still passes whatever is selected,
        // null included.
        BottomButton(
            modifier = Modifier
                .navigationBarsPadding()
                .constrainAs(buttonConfirm) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                },
            primary = selectCharacterState.curSelectCharacter != null,
            buttonText = stringResource(CommonR.string.common_confirm),
            onClick = {
                audioSettingViewModel.selectCloneCharacter(selectCharacterState.curSelectCharacter)
            }
        )
    }

}
