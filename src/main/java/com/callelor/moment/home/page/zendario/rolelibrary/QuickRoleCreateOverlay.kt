/*
 * Shows a bottom sheet for creating a role, drawn entirely from the uiState of a
 * RoleEditorViewModel. User actions go one way into the view model: the name field calls
 * updateName, the Done button calls submit, and the visibility menu calls updatePublic. The image
 * tile only calls onPickImage, and the view model's next uiState redraws the sheet. While isSaving
 * is true, the overlay gets visible and dismissible set to false and every clickable part is
 * disabled. A non-null savedOutcome is passed to onSaved once for each new value.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R

import app.swipe.anim.TransitionType
import app.swipe.anim.slideClose
import app.compose2.debounceClick
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import drawable.CommonIcons
import icons.closePainter
import navigation.overlay.BaseOverlayEx
import navigation.overlay.imePaddingForTopOverlay
import app.shadow.commonShadow
import app.shadow.commonTopShadow
import kert.AppTheme

/**
 * The first four parameters drive the flow; the six that default to empty lambdas are hooks fired
 * next to the main actions, so callers can leave any of them out.
 */
@Composable
fun QuickRoleCreateOverlay(
    state: RoleEditorViewModel,
    onPickImage: () -> Unit,
    onSaved: (RoleSaveOutcome) -> Unit,
    onDismiss: () -> Unit,
    onBack: () -> Unit = {},
    onNameFocused: () -> Unit = {},
    onDone: () -> Unit = {},
    onNameChanged: () -> Unit = {},
    onClose: () -> Unit = {},
    onShow: () -> Unit = {},
) {
    // Each read of uiState.value below takes the current snapshot, so any new state from the view
    // model recomposes the parts that read it.
    val uiState = state.uiState.collectAsState()
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    // The container size is in pixels: a 2400 px tall window gives 1800 px, which becomes 600 dp
    // at density 3.
    val windowInfo = LocalWindowInfo.current
    // The sheet takes three quarters of the window height
    val sheetHeight = with(density) { (windowInfo.containerSize.height * 0.75f).toDp() }
    // actionMenuVisible decides whether RoleActionMenu is composed; avatarAnchorBottom holds the
    // window-space bottom edge, in pixels, of the visibility label and stays 0 until that label is
    // first laid out.
    var actionMenuVisible by remember { mutableStateOf(false) }
    var avatarAnchorBottom by remember { mutableIntStateOf(0) }
    // The menu is closed before focus is requested, and keyboardController may be null, in which
    // case only focus moves to the name field.
    fun focusAndShowKeyboard() {
        actionMenuVisible = false
        focusRequester.requestFocus()
        keyboardController?.show()
    }

    // The effect restarts only when savedOutcome changes, so recompositions with the same outcome
    // do not call onSaved again, and a null outcome calls nothing.
    LaunchedEffect(uiState.value.savedOutcome) {
        uiState.value.savedOutcome?.let(onSaved)
    }
    // The dismiss action calls onDismiss, while a tap outside the sheet calls onBack, so callers
    // can treat the two differently.
    BaseOverlayEx(
        dismissible = !uiState.value.isSaving,
        visible = !uiState.value.isSaving,
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        alignment = Alignment.BottomCenter,
        onDismissAction = onDismiss,
        onOutsideClick = onBack,
        fullScreen = true,
    ) {
        // Keyed on the view model, so onShow fires once when the content enters composition and
        // again only if a different view model is passed.
        LaunchedEffect(state) {
            onShow()
        }
        // The height is fixed at sheetHeight, and slideClose is turned off while saving.
        // navigationBarsPadding comes after background, so the rounded background covers the
        // navigation bar area while the content stays inset above it.
        Column(
            modifier = Modifier
                .imePaddingForTopOverlay()
                .fillMaxWidth()
                .height(sheetHeight)
                .slideClose(
                    enable = !uiState.value.isSaving,
                    onCloseCallBack = onDismiss,
                )
                .commonTopShadow(32.dp)
                .background(
                    AppTheme.colors.background,
                    RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp),
                )
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The header Column and the close button share this Box, so the title stays centred
            // whatever the button's size.
            Box(
                modifier = Modifier.fillMaxWidth(),
            ) {
                Column(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = stringResource(R.string.home_creator_role_create),
                        color = AppTheme.colors.textPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W500,
                        lineHeight = 24.sp,
                    )
                    // The label shows the current visibility and opens the action menu when
                    // tapped. Its position is written on every layout pass so the menu can use it
                    // as an anchor.
                    Text(
                        text = if (uiState.value.isPublic) {
                            stringResource(R.string.home_role_library_public)
                        } else {
                            stringResource(R.string.home_role_library_private)
                        },
                        color = AppTheme.colors.textSecondary,
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                        modifier = Modifier
                            .onGloballyPositioned {
                                // Float pixels are truncated, so a bottom of 312.8 px is stored as
                                // 312.
                                avatarAnchorBottom = it.boundsInWindow().bottom.toInt()
                            }
                            .debounceClick(
                                enabled = !uiState.value.isSaving,
                                onClick = { actionMenuVisible = true },
                            ),
                    )
                }
                // onClose runs before onDismiss. With padding(8.dp) last, the icon is drawn inside
                // the 36 dp circle at 20 dp.
                Image(
                    painter = CommonIcons.closePainter(),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = (-16).dp, y = 16.dp)
                        .size(36.dp)
                        .commonShadow(
                            shape = CircleShape,
                            color = AppTheme.colors.shadow.copy(alpha = 0.08f),
                            blur = 24.dp,
                        )
                        .background(AppTheme.colors.surface, CircleShape)
                        .debounceClick(
                            enabled = !uiState.value.isSaving,
                            onClick = {
                                onClose()
                                onDismiss()
                            },
                        )
                        .padding(8.dp),
                    colorFilter = tint(AppTheme.colors.textPrimary),
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // weight(1f) lets the list take only the height left between the header and the Done
            // button inside the fixed sheet height, scrolling when the error row or a raised
            // keyboard needs more room.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                item {
                    // Tapping the 230 by 306 dp tile only calls onPickImage; the picture appears
                    // after the view model sets imageUrl.
                    Box(
                        modifier = Modifier
                            .size(230.dp, 306.dp)
                            .clip(RoundedCornerShape(32.dp))
                            .background(AppTheme.colors.fillSecondary)
                            .debounceClick(
                                enabled = !uiState.value.isSaving,
                                onClick = onPickImage,
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (uiState.value.imageUrl == null) {
                            Image(
                                painter = painterResource(R.drawable.icon_ai_creator_add_role),
                                contentDescription = null,
                                modifier = Modifier.size(36.dp),
                                colorFilter = tint(AppTheme.colors.textPrimary),
                            )
                        } else {
                            AsyncImage(
                                model = OssUrlUtils.toDownloadUrl(uiState.value.imageUrl!!),
                                contentDescription = null,
                                contentScale = ContentScale.Crop,
                                alignment = Alignment.TopCenter,
                                modifier = Modifier.matchParentSize(),
                            )
                        }
                    }
                }
                item {
                    // The field is fully controlled: the text shown is always uiState.name, so
                    // typing only sticks once updateName has produced a new state.
                    BasicTextField(
                        value = uiState.value.name,
                        onValueChange = { name ->
                            if (name != uiState.value.name) {
                                // The comparison limits onNameChanged to calls whose text differs
                                // from the current name, while updateName is called either way.
                                onNameChanged()
                            }
                            state.updateName(name)
                        },
                        modifier = Modifier
                            .padding(start = 24.dp, top = 24.dp, end = 24.dp)
                            .fillMaxWidth()
                            .height(56.dp)
                            .clip(RoundedCornerShape(28.dp))
                            .background(AppTheme.colors.fillSecondary)
                            .focusRequester(focusRequester)
                            .onFocusChanged {
                                // This also fires when focusAndShowKeyboard moves focus here from
                                // the action menu, not only on a direct tap.
                                if (it.isFocused) {
                                    onNameFocused()
                                }
                            },
                        enabled = !uiState.value.isSaving,
                        textStyle = TextStyle(
                            color = AppTheme.colors.textPrimary,
                            fontSize = 17.sp,
                            lineHeight = 24.sp,
                        ),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        singleLine = true,
                        decorationBox = { innerTextField ->
                            Row(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(horizontal = 20.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.home_icon_pen),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(end = 12.dp)
                                        .size(22.dp),
                                    colorFilter = tint(AppTheme.colors.textPrimary),
                                )
                                Box(
                                    modifier = Modifier.weight(1f),
                                    contentAlignment = Alignment.CenterStart,
                                ) {
                                    // The hint is drawn under innerTextField in the same Box and
                                    // disappears once the name has any character.
                                    if (uiState.value.name.isEmpty()) {
                                        Text(
                                            text = stringResource(R.string.home_role_library_name_hint),
                                            color = AppTheme.colors.textTertiary,
                                            fontSize = 17.sp,
                                            lineHeight = 24.sp,
                                        )
                                    }
                                    innerTextField()
                                }
                                // The counter is name.length over a fixed 20, so the name "Ava"
                                // shows 3/20.
                                Text(
                                    text = "${uiState.value.name.length}/20",
                                    color = AppTheme.colors.textTertiary,
                                    fontSize = 13.sp,
                                )
                            }
                        },
                    )
                }
                // The error row is added only while errorMessage is non-null, so clearing it in
                // the view model removes the row.
                uiState.value.errorMessage?.let { error ->
                    item {
                        Text(
                            text = error,
                            color = AppTheme.colors.error,
                            fontSize = 13.sp,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 24.dp, top = 8.dp, end = 24.dp),
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // Colour, background and clickability all follow canSave, so a button that looks
            // disabled also ignores taps. onDone runs before submit.
            Text(
                text = stringResource(R.string.home_role_library_done),
                color = if (uiState.value.canSave) AppTheme.colors.textInverse else AppTheme.colors.textTertiary,
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(start = 24.dp, end = 24.dp, bottom = 16.dp)
                    .fillMaxWidth()
                    .height(56.dp)
                    .clip(RoundedCornerShape(28.dp))
                    .background(
                        if (uiState.value.canSave) AppTheme.colors.textPrimary else AppTheme.colors.fillDisabled,
                    )
                    .debounceClick(
                        enabled = uiState.value.canSave,
                        onClick = {
                            onDone()
                            state.submit()
                        },
                    )
                    .padding(vertical = 16.dp),
            )
        }
        // The menu gets the label's bottom pixel, the negated isPublic flag and three callbacks:
        // the first focuses the name field, the second flips visibility and the third only closes
        // the menu.
        if (actionMenuVisible) {
            RoleActionMenu(
                avatarAnchorBottom,
                !uiState.value.isPublic,
                { focusAndShowKeyboard() },
                {
                    // The menu is hidden first, then updatePublic receives the opposite of the
                    // current isPublic, so a public role becomes private and the reverse.
                    actionMenuVisible = false
                    state.updatePublic(!uiState.value.isPublic)
                },
                { actionMenuVisible = false },
            )
        }
    }
}
