/*
 * Shows a modal bottom sheet that asks the user to pick a gender, then confirm it or skip. The
 * sheet cannot be closed by swiping, tapping the scrim or pressing back, so it only ends when the
 * caller reacts to a callback. The chosen gender is held in local Compose state: the two cards set
 * it, and the confirm button becomes active once it is non-null. Every tap is also reported
 * through onPanelClick with a panel id ("skip", "girl", "boy", "complete"), and only the confirm
 * tap passes the gender along with it.
 */
package app.zendario.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.compose.BackHandler
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.zendario.keys.Gender
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import kert.AppTheme

/**
 * The caller owns the sheet's lifetime: neither onSkip nor onGenderSelected hides anything here,
 * so the caller must stop composing this function to remove it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GenderSelectionBottomSheet(
    onGenderSelected: (Gender) -> Unit,
    onSkip: () -> Unit,
    onPanelClick: (panelId: String, gender: Gender?) -> Unit,
) {
    // Starts as null, so the confirm button is disabled until a card is tapped; the value is kept
    // across recompositions but not across configuration changes, because it uses remember rather
    // than rememberSaveable.
    var selected by remember { mutableStateOf<Gender?>(null) }
    // Skipping the partial state opens the sheet fully expanded, and refusing every change to
    // Hidden blocks dismissal by swipe or scrim tap even though onDismissRequest below does
    // nothing.
    val sheetState =
        rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
            confirmValueChange = { it != SheetValue.Hidden },
        )

    // The handler is always enabled and empty, so it consumes system back presses and the sheet
    // stays open.
    BackHandler(enabled = true) {}

    ModalBottomSheet(
        onDismissRequest = {},
        sheetState = sheetState,
        sheetMaxWidth = Dp.Unspecified,
        shape = RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp),
        containerColor = AppTheme.colors.background,
        scrimColor = AppTheme.colors.textSecondary,
    ) {
        // Derived again on each recomposition from selected, so the button's colour and
        // clickability follow the latest card tap.
        val buttonEnabled = selected != null
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .pointerInput(Unit) {
                        // Consumes vertical drags that start on the content, so they are not
                        // passed on to drag the sheet.
                        detectVerticalDragGestures { change, _ -> change.consume() }
                    }
                    .navigationBarsPadding()
                    .padding(bottom = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 18.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Matches the 48dp width of the skip label on the right, so the weighted title
                // stays centred across the full row.
                Spacer(Modifier.width(48.dp))
                Text(
                    text = stringResource(HomeStringIds.home_ai_set_gender),
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.textPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )
                Text(
                    text = stringResource(HomeStringIds.home_ai_skip),
                    modifier =
                        Modifier
                            .debugTestTag("story_gender_skip_button")
                            .width(48.dp)
                            .debounceClick {
                                // The panel event is sent first, then onSkip; the gender argument
                                // is null because nothing is confirmed when skipping.
                                onPanelClick("skip", null)
                                onSkip()
                            },
                    color = AppTheme.colors.textSecondary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.End,
                )
            }

            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 27.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // A card tap only records the choice and reports "girl" or "boy" with a null
                // gender; the gender itself reaches the caller only through the confirm button.
                GenderCard(
                    modifier = Modifier.debugTestTag("story_gender_female_card").weight(1f),
                    gender = Gender.FEMALE,
                    label = stringResource(HomeStringIds.home_ai_gender_female),
                    selected = selected == Gender.FEMALE,
                    onClick = {
                        selected = Gender.FEMALE
                        onPanelClick("girl", null)
                    },
                )
                GenderCard(
                    modifier = Modifier.debugTestTag("story_gender_male_card").weight(1f),
                    gender = Gender.MALE,
                    label = stringResource(HomeStringIds.home_ai_gender_male),
                    selected = selected == Gender.MALE,
                    onClick = {
                        selected = Gender.MALE
                        onPanelClick("boy", null)
                    },
                )
            }

            Spacer(Modifier.height(36.dp))
            // When disabled, the button gets no clickable modifier at all, rather than a disabled
            // one, so taps before a selection do nothing and show no ripple.
            Box(
                modifier =
                    Modifier
                        .debugTestTag("story_gender_confirm_button")
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                        .height(56.dp)
                        .clip(ButtonRadius)
                        .background(if (buttonEnabled) AppTheme.colors.textPrimary else AppTheme.colors.buttonDisabled)
                        .then(
                            if (buttonEnabled) {
                                // Sends "complete" together with the selected gender, then hands
                                // that same value to onGenderSelected.
                                Modifier.clickable {
                                    onPanelClick("complete", selected)
                                    // The safe call re-reads the state when the click happens; a
                                    // null value there would skip the callback and leave only the
                                    // panel event.
                                    selected?.let(onGenderSelected)
                                }
                            } else {
                                Modifier
                            },
                        ),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(HomeStringIds.home_ai_done),
                    color = if (buttonEnabled) AppTheme.colors.background else AppTheme.colors.textDisabled,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}

/**
 * A square, clickable card whose only selection feedback is a 3dp border. It keeps no state, so
 * the parent decides which card is marked selected.
 */
@Composable
private fun GenderCard(
    modifier: Modifier = Modifier,
    gender: Gender,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // clip comes before clickable, so the touch area follows the rounded shape; a null indication
    // removes the ripple, leaving the border as the only visual response.
    Box(
        modifier =
            modifier
                .aspectRatio(1f)
                .clip(CardRadius)
                .background(AppTheme.colors.cardBackground, CardRadius)
                .then(
                    if (selected) {
                        Modifier.border(3.dp, AppTheme.colors.textPrimary, CardRadius)
                    } else {
                        Modifier
                    },
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick,
                ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The gender picks the icon, and the label doubles as its content description for
        // accessibility. The bias centres the icon horizontally and places it above the vertical
        // midpoint, because a negative vertical bias moves it upward.
        Image(
            painter =
                painterResource(
                    when (gender) {
                        Gender.FEMALE -> HomeDrawableIds.home_icon_female
                        Gender.MALE -> HomeDrawableIds.home_icon_male
                    },
                ),
            contentDescription = label,
            modifier =
                Modifier
                    .size(50.dp)
                    .align(BiasAlignment(horizontalBias = 0f, verticalBias = -0.27272728f)),
        )
        // Pinned to the bottom centre with 16dp of padding, so it stays below the icon whatever
        // the card's square size is.
        Text(
            text = label,
            modifier =
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 16.dp),
            color = AppTheme.colors.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * Passed to clip, background and border alike, so the fill and the selected border follow the same
 * corners.
 */
private val CardRadius = RoundedCornerShape(28.dp)
/**
 * Has the same 28dp radius as the cards but is a separate value, so the button's corners can
 * change without affecting the cards.
 */
private val ButtonRadius = RoundedCornerShape(28.dp)

/**
 * Renders the sheet with no-op callbacks inside a 720dp-tall box. Because dismissal is blocked,
 * the preview shows only its opening state.
 */
@Preview(showBackground = true)
@Composable
private fun GenderSelectionBottomSheetPreview() {
    AppTheme {
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(720.dp)
                    .background(AppTheme.colors.background),
        ) {
            GenderSelectionBottomSheet(
                onGenderSelected = {},
                onSkip = {},
                onPanelClick = { _, _ -> },
            )
        }
    }
}
