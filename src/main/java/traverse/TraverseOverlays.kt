/*
 * Renders a bottom-sheet overlay in which the user reviews a set of roles, replaces or adds roles,
 * edits a description of at most 1500 characters and submits. RedesignedCharacterTraverseOverlay
 * hosts TraverseEditorCard, which reads TraverseEditorState and builds a role row, a description
 * field and a generate button from it. The composables never change the editor state themselves;
 * every click or edit goes out through a callback, and the caller feeds back a new state. The only
 * local state is the description field's TextFieldValue, which keeps the cursor and composition
 * between recompositions. The submission phase decides whether the sheet is shown and whether its
 * controls accept input.
 */
package traverse

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import compose.widget.DotGridOverlay
import compose.widget.LoadingIcon
import compose.widget.MaskView
import compose.widget.SafeBasicTextField
import app.globalchat.ScaledMakeSameSongIcon
import navigation.overlay.BaseOverlayEx
import navigation.overlay.imePaddingForTopOverlay
import app.onthisday.config.OnThisDayConfig
import app.swipe.anim.TransitionType
import app.swipe.anim.slideClose
import app.shadow.commonShadow
import app.shadow.commonTopShadow
import app.compose2.debounceClick
import kert.AppTheme
import feature.config.IconResources

@Composable
fun RedesignedCharacterTraverseOverlay(
    editor: TraverseEditorState,
    isEnabled: Boolean = false,
    onBackdropClick: () -> Unit = {},
    onDescriptionClick: () -> Unit,
    onDescriptionChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onDismiss: () -> Unit,
    onRoleClick: (Int) -> Unit,
    onDeleteAddedRole: (Int) -> Unit,
    onAddRole: () -> Unit,
) {
    // Only the READY phase counts as ready; CHECKING, GENERATING or any other phase makes the
    // sheet read-only and drives the visibility flags below.
    val isNotReady = editor.submissionPhase != GenerationStatus.READY
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // The overlay is visible and animates in only while the phase is READY. Its own dismiss action
    // and the swipe gesture both route to the same onDismiss.
    BaseOverlayEx(
        visible = !isNotReady,
        enterAnimated = !isNotReady,
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        alignment = Alignment.BottomCenter,
        onDismissAction = onDismiss,
    ) {
        // Modifier order matters here: the shadow is drawn before the clip so the clip does not
        // cut it off, and the background comes after the clip so it takes the rounded top corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .imePaddingForTopOverlay()
                .then(
                    if (isNotReady) {
                        // When not ready, no swipe-to-close gesture is attached, so the sheet
                        // cannot be dragged away mid-submission.
                        Modifier
                    } else {
                        Modifier.slideClose(onCloseCallBack = onDismiss)
                    },
                )
                .commonTopShadow(32.dp)
                .clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
                .background(AppTheme.colors.surface),
            contentAlignment = Alignment.TopStart,
        ) {
            // matchParentSize makes the dot grid cover the sheet without adding to its measured
            // size, so it sits behind the drag handle and column that follow.
            DotGridOverlay(modifier = Modifier.matchParentSize())
            // Drag handle
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 10.dp)
                    .size(width = 36.dp, height = 4.dp)
                    .background(AppTheme.colors.handle, RoundedCornerShape(999.dp)),
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(start = 12.dp, end = 12.dp, bottom = 12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Opens the column with the feature icon at 66dp, and the 39dp top padding leaves
                // room below the drag handle.
                ScaledMakeSameSongIcon(
                    IconResources.getCharacterTraverseIconRes(),
                    66.dp,
                    Modifier.padding(top = 39.dp),
                )
                Text(
                    text = stringResource(R.string.home_character_traverse_redesign_title),
                    color = AppTheme.colors.textPrimary,
                    fontSize = 20.sp,
                    lineHeight = 28.sp,
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 2.dp),
                )
                // The role and add callbacks are wrapped so focus is cleared and the keyboard
                // hidden before the caller's action runs; the description field therefore loses
                // focus before a role picker or similar screen opens. Delete and the description
                // callbacks pass straight through.
                TraverseEditorCard(
                    editor = editor,
                    isNotReady = isNotReady,
                    isEnabled = isEnabled,
                    onBackdropClick = onBackdropClick,
                    onDescriptionClick = onDescriptionClick,
                    onDescriptionChange = onDescriptionChange,
                    onSubmit = onSubmit,
                    onRoleClick = {
                        focusManager.clearFocus(force = true)
                        keyboardController?.hide()
                        onRoleClick(it)
                    },
                    onDeleteAddedRole = onDeleteAddedRole,
                    onAddRole = {
                        focusManager.clearFocus(force = true)
                        keyboardController?.hide()
                        onAddRole()
                    },
                    modifier = Modifier.padding(top = 20.dp),
                )
            }
        }
    }
}

/**
 * Wraps a text field with a local TextFieldValue so cursor and IME composition survive
 * recomposition, while only the plain String is reported to and received from the caller.
 */
@Composable
internal fun TraverseDescriptionEditor(
    text: String,
    enabled: Boolean,
    shouldFocus: Boolean,
    onAutoFocus: () -> Unit,
    onFocused: () -> Unit,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val lineHeight = 24.sp
    val iconSize = 20.dp
    // The icon box is as tall as one text line so the pen lines up with the first line.
    val iconBoxHeight = with(LocalDensity.current) { lineHeight.toDp() }
    // The requester is remembered so the same instance stays attached to the field across
    // recompositions; a new one each time would detach the focus request.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // The initial value puts the cursor after the last character, so a prefilled description opens
    // ready for appending.
    var textFieldValue by remember { mutableStateOf(TextFieldValue(text = text, selection = TextRange(text.length))) }

    // Resyncs only when the caller's text differs from the local text. After a normal keystroke
    // the caller echoes the same string back, the check fails and the user's cursor position is
    // kept; only an outside change, such as a reset to "abc", replaces the value and moves the
    // cursor to 3.
    LaunchedEffect(text) {
        if (textFieldValue.text != text) {
            textFieldValue = TextFieldValue(text = text, selection = TextRange(text.length))
        }
    }
    // Runs each time shouldFocus changes and acts only on a change to true; while it stays true it
    // does not fire again. Focus is requested before the keyboard is shown, and onAutoFocus is
    // called last so the caller can clear its flag.
    LaunchedEffect(shouldFocus) {
        if (shouldFocus) {
            focusRequester.requestFocus()
            keyboardController?.show()
            onAutoFocus()
        }
    }

    // Padding comes after heightIn, so the 16dp top and bottom sit inside the 76 to 160dp bounds
    // and the text area itself ranges from 44 to 128dp.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 76.dp, max = 160.dp)
            .padding(vertical = 16.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        Box(
            modifier = Modifier.size(iconSize, iconBoxHeight),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(R.drawable.home_icon_pen),
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                colorFilter = ColorFilter.tint(AppTheme.colors.textSecondary),
            )
        }
        // When disabled, every change is dropped: neither the local value nor the caller is
        // updated.
        SafeBasicTextField(
            value = textFieldValue,
            onValueChange = { newValue ->
                if (enabled) {
                    // Text of 1500 characters or fewer passes through unchanged with its own
                    // selection and composition.
                    var updatedValue = newValue
                    // Caps the description at 1500 characters, keeping selection and composition in range.
                    if (newValue.text.length > 1500) {
                        // Example: pasting 1600 characters with the cursor at 1600 keeps the first
                        // 1500 and clamps the cursor to 1500; a null composition stays null.
                        val truncated = newValue.text.take(1500)
                        val selection = TextRange(
                            newValue.selection.start.coerceIn(0, truncated.length),
                            newValue.selection.end.coerceIn(0, truncated.length),
                        )
                        val composition = newValue.composition?.let {
                            TextRange(
                                it.start.coerceIn(0, truncated.length),
                                it.end.coerceIn(0, truncated.length),
                            )
                        }
                        updatedValue = newValue.copy(truncated, selection, composition)
                    }
                    // The local value is set before the caller is notified, so the caller's echo
                    // of the same text later matches and the resync effect leaves it alone.
                    textFieldValue = updatedValue
                    onValueChange(updatedValue.text)
                }
            },
            modifier = Modifier
                .padding(start = 4.dp)
                .onFocusChanged { focusState ->
                    if (focusState.isFocused) {
                        // Fires on every gain of focus, including the one requested by the
                        // auto-focus effect, not only on taps.
                        onFocused.invoke()
                    }
                }
                .focusRequester(focusRequester)
                .weight(1f),
            enabled = enabled,
            textStyle = TextStyle(
                color = AppTheme.colors.textPrimary,
                fontSize = 17.sp,
                lineHeight = lineHeight,
            ),
            minLines = 1,
            cursorBrush = SolidColor(AppTheme.colors.textPrimary),
            decorationBox = { innerTextField ->
                Box(contentAlignment = Alignment.TopStart) {
                    // The placeholder also shows for whitespace-only text and is drawn under the
                    // inner field in the same box, so the cursor appears over it.
                    if (textFieldValue.text.isBlank()) {
                        Text(
                            text = stringResource(R.string.home_character_traverse_redesign_input_placeholder),
                            color = AppTheme.colors.textSecondary,
                            fontSize = 17.sp,
                            lineHeight = lineHeight,
                        )
                    }
                    innerTextField()
                }
            },
        )
    }
}

/**
 * A full-width 0.5dp line in the divider colour, used above and below the description field.
 */
@Composable
private fun TraverseDivider(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(0.5.dp)
            .background(AppTheme.colors.divider),
    )
}

/**
 * A 64dp tile that starts the add-role flow; it is clickable only when the sheet is editable and
 * the role limit has room.
 */
@Composable
private fun TraverseEditorAddRoleCard(
    isEditable: Boolean,
    canAddRole: Boolean,
    onAddRole: () -> Unit,
) {
    // The tint depends only on canAddRole, so while the sheet is read-only but under the limit the
    // tile still looks active even though clicks are off.
    val borderColor = if (canAddRole) {
        AppTheme.colors.textPrimary
    } else {
        AppTheme.colors.textDisabled
    }
    // Clip comes before background and the click so both the fill and the touch ripple follow the
    // 16dp rounded corners.
    Box(
        modifier = Modifier
            .size(64.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(AppTheme.colors.cardBackground)
            .debounceClick(enabled = isEditable && canAddRole, onClick = onAddRole),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(R.drawable.icon_ai_creator_add_role),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 14.dp)
                .size(20.dp),
            colorFilter = ColorFilter.tint(borderColor),
        )
        Text(
            text = stringResource(R.string.home_ai_add_role),
            color = borderColor,
            fontSize = 11.sp,
            lineHeight = 16.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 2.dp),
        )
    }
}

/**
 * Lays out hint, role row, description field and generate button in one rounded card and derives
 * every enabled and busy flag from the editor state and readiness.
 */
@Composable
private fun TraverseEditorCard(
    editor: TraverseEditorState,
    isNotReady: Boolean,
    isEnabled: Boolean,
    onBackdropClick: () -> Unit,
    onDescriptionClick: () -> Unit,
    onDescriptionChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onRoleClick: (Int) -> Unit,
    onDeleteAddedRole: (Int) -> Unit,
    onAddRole: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .commonShadow(32.dp, AppTheme.colors.accent.copy(alpha = 0.15f), 0.dp, 32.dp)
            .clip(RoundedCornerShape(32.dp))
            .background(AppTheme.colors.cardSurface)
            .padding(horizontal = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.home_character_traverse_roles_hint),
            color = AppTheme.colors.textSecondary,
            fontSize = 15.sp,
            lineHeight = 22.sp,
            fontWeight = FontWeight.W500,
            modifier = Modifier.padding(top = 16.dp),
        )
        // The phase is read once so the busy and enabled checks below use one consistent value.
        val submissionPhase = editor.submissionPhase
        val isEditable = !isNotReady
        // Current and added roles together may not exceed the role limit.
        val canAddRole = editor.currentRoleSlots.size + editor.addedRoles.size < OnThisDayConfig.getCharacterRefLlmit()
        TraverseEditorRoleRow(
            initialRoles = editor.initialRoleSlots,
            currentRoles = editor.currentRoleSlots,
            addedRoles = editor.addedRoles,
            isEditable = isEditable,
            canAddRole = canAddRole,
            onRoleClick = onRoleClick,
            onDelete = onDeleteAddedRole,
            onAddRole = onAddRole,
            modifier = Modifier.padding(top = 10.dp),
        )
        TraverseDivider(
            modifier = Modifier.padding(top = 13.dp),
        )
        // Auto-focus is driven by isEnabled, and the backdrop callback is reused as the signal
        // that the auto-focus has happened.
        TraverseDescriptionEditor(
            text = editor.description,
            enabled = isEditable,
            shouldFocus = isEnabled,
            onAutoFocus = onBackdropClick,
            onFocused = onDescriptionClick,
            onValueChange = onDescriptionChange,
        )
        TraverseDivider()
        // Metrics are recomputed on each recomposition from the current editor state.
        val editMetrics = editor.computeEditMetrics()
        // Busy covers CHECKING and GENERATING. Enabled needs at least one change (description
        // edited, a character replaced or a character added), the READY phase and no pending
        // submission; an untouched editor or a second tap while a submission is pending leaves the
        // button disabled.
        TraverseGenerateButton(
            isBusy = submissionPhase == GenerationStatus.CHECKING || submissionPhase == GenerationStatus.GENERATING,
            isEnabled = (editMetrics.descriptionChanged || editMetrics.replacedCharacterCount > 0 || editMetrics.addedCharacterCount > 0) &&
                submissionPhase == GenerationStatus.READY &&
                editor.pendingSubmission == null,
            onClick = onSubmit,
            modifier = Modifier.padding(top = 12.dp, bottom = 12.dp),
        )
    }
}

/**
 * Shows one role as a 64dp tile, either its image with the name in a bottom mask or just its name,
 * with optional swap icon and delete badge.
 */
@Composable
internal fun TraverseEditorRoleCard(
    role: TraverseRole,
    isEnabled: Boolean,
    onClick: () -> Unit,
    isReplaceable: Boolean = false,
    onDelete: (() -> Unit)? = null,
) {
    // The whole tile is the click target for replacing or selecting the role, turned off with the
    // same flag as the delete badge.
    Box(
        modifier = Modifier
            .size(64.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(AppTheme.colors.cardBackground)
            .debounceClick(enabled = isEnabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // With no image URL, or a blank one, the tile falls back to a name-only layout, which
        // never shows the swap icon.
        if (!role.imageUrl.isNullOrBlank()) {
            // Crop with top-centre alignment fills the square and keeps the upper part of the
            // image visible.
            AsyncImage(
                model = OssUrlUtils.toDownloadUrl(role.imageUrl),
                contentDescription = role.name,
                modifier = Modifier.fillMaxSize(),
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.Crop,
            )
            if (isReplaceable) {
                Icon(
                    painter = painterResource(R.drawable.home_icon_edit_profile_switch_avatar),
                    contentDescription = stringResource(R.string.home_character_traverse_end_card_replace_role),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(20.dp),
                    tint = AppTheme.colors.onAccent,
                )
            }
            // The name is limited to one line over the image, against two lines in the name-only
            // layout.
            MaskView(
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(24.dp),
                true,
                AppTheme.colors.maskStart,
                AppTheme.colors.maskEnd,
            ) {
                Text(
                    text = role.name,
                    color = AppTheme.colors.onAccent,
                    fontSize = 11.sp,
                    lineHeight = 16.sp,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                )
            }
        } else {
            Text(
                text = role.name,
                color = AppTheme.colors.textBody,
                fontSize = 11.sp,
                lineHeight = 16.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center,
                maxLines = 2,
                modifier = Modifier.padding(horizontal = 4.dp),
            )
        }

        // The badge is declared last so it draws above the image and mask, and its own click
        // handler takes taps in the top-end corner instead of the tile's.
        if (onDelete != null) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(2.dp)
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(AppTheme.colors.surface)
                    .debounceClick(enabled = isEnabled, onClick = onDelete),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(com.callelor.moment.common.R.drawable.common_icon_close),
                    contentDescription = stringResource(R.string.home_character_traverse_delete_added_role),
                    modifier = Modifier.size(12.dp),
                    tint = AppTheme.colors.textBody,
                )
            }
        }
    }
}

/**
 * One horizontal row: initial roles, then added roles, then the add card.
 */
@Composable
private fun TraverseEditorRoleRow(
    initialRoles: List<TraverseRole>,
    currentRoles: List<TraverseRole>,
    addedRoles: List<TraverseRole>,
    isEditable: Boolean,
    canAddRole: Boolean,
    onRoleClick: (Int) -> Unit,
    onDelete: (Int) -> Unit,
    onAddRole: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Spacing of 8dp between tiles; the row scrolls horizontally once the tiles outgrow the card
    // width.
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Clicks from both lists share one index space, but deletion does not. With 3 initial
        // roles, the second added role reports click 4 and delete 1. Initial roles show the swap
        // icon unless an equal role is in addedRoles.
        itemsIndexed(initialRoles) { index, role ->
            TraverseEditorRoleCard(
                role = role,
                isEnabled = isEditable,
                onClick = { onRoleClick(index) },
                isReplaceable = role !in addedRoles,
            )
        }
        // Indexes of these roles follow the initial ones for clicks; deletion uses their own index.
        itemsIndexed(addedRoles) { index, role ->
            TraverseEditorRoleCard(
                role = role,
                isEnabled = isEditable,
                onClick = { onRoleClick(initialRoles.size + index) },
                onDelete = { onDelete(index) },
            )
        }
        // The add tile always comes last and is shown even when disabled, so the user can see that
        // the limit has been reached.
        item {
            TraverseEditorAddRoleCard(isEditable, canAddRole, onAddRole)
        }
    }
}

/**
 * Renders a pill-shaped button whose shadow, fill, text colour and click all follow isEnabled,
 * while isBusy only adds a spinner.
 */
@Composable
internal fun TraverseGenerateButton(
    isBusy: Boolean,
    isEnabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The shadow is applied before the clip so it stays visible outside the pill, and only while
    // enabled.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(if (isEnabled) Modifier.commonShadow() else Modifier)
            .height(56.dp)
            .clip(CircleShape)
            .background(if (isEnabled) AppTheme.colors.accent else AppTheme.colors.buttonDisabled)
            .debounceClick(enabled = isEnabled, onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        // The spinner and the enabled state are independent; in the card they are never both true,
        // since enabled needs READY and busy needs CHECKING or GENERATING.
        if (isBusy) {
            LoadingIcon(
                tint = AppTheme.colors.onAccent,
                size = 20.dp,
            )
        }
        // The 4dp start padding is added only when the spinner is shown, to keep a gap between it
        // and the label.
        Text(
            text = stringResource(R.string.home_character_traverse_generate_sparkles),
            color = if (isEnabled) AppTheme.colors.onAccent else AppTheme.colors.textOnDisabled,
            fontSize = 17.sp,
            lineHeight = 24.sp,
            fontWeight = FontWeight.W600,
            textAlign = TextAlign.Center,
            modifier = if (isBusy) Modifier.padding(start = 4.dp) else Modifier,
        )
    }
}
