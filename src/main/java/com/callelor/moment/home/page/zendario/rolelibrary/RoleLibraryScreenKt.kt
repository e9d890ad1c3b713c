/*
 * Builds a role-library search panel and a bar listing the roles already picked. Text typed into
 * the search field is sent to session.searchController, either as a query or as a reset, and the
 * controller's state flow feeds back both the initial text and the results grid. Tapping a result
 * card either confirms one role at once or toggles it in the session, and the outcome is passed
 * out through the matching callback. Each card's position in state.selectedRoles becomes its shown
 * index. RoleSelectedBar is stateless: it draws the given list and hands removal and confirmation
 * back to the caller.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils.toDownloadUrl
import com.callelor.moment.home.R
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.rolesearch.ui.RoleSearchResults
import app.rolesearch.ui.SearchInputField
import kert.AppTheme

/**
 * Search, back button and results in one column; selection logic lives in session, while state
 * only supplies selectedRoles for numbering cards. The three optional modifiers are chained with
 * then after the built-in sizing, so callers can add to that sizing but cannot replace it.
 */
@Composable
fun RoleLibrarySearchContent(
    session: RoleLibraryState,
    state: RoleLibrarySessionState,
    modifier: Modifier,
    isEnabled: Boolean,
    onBack: () -> Unit,
    onAction: (RoleMarker) -> Unit,
    onLimitReached: () -> Unit,
    onSelected: (RoleSummary) -> Unit,
    onDeselected: (RoleSummary) -> Unit,
    rowModifier: Modifier = Modifier,
    searchModifier: Modifier = Modifier,
    resultsModifier: Modifier = Modifier
) {
    // Collected as Compose state, so every new emission from the controller recomposes this
    // function and can restart the scroll effect below.
    val searchState by session.searchController.stateFlow.collectAsState()
    // Saved with TextFieldValue.Saver so text, cursor and IME composition survive configuration
    // changes; the controller's words seed it only on first composition and later controller
    // changes do not overwrite it.
    var initialValue by rememberSaveable(stateSaver = TextFieldValue.Saver) {
        mutableStateOf(TextFieldValue(searchState.words))
    }
    val gridState = rememberLazyGridState()
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Keyed on Unit, so it runs once when the panel enters composition; the keyboard controller
    // may be null, in which case only focus is requested.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        keyboardController?.show()
    }
    // 搜索词变化时回到列表顶部
    LaunchedEffect(searchState.words) {
        // The keyed effect also runs on first composition, so a restored grid position starts at
        // the top as well.
        gridState.scrollToItem(index = 0)
    }
    Column(modifier = modifier) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(44.dp)
                .then(rowModifier)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Committed non-blank text is queried on every change, e.g. "ab" leads to query("ab");
            // blank text or text still in IME composition resets the controller instead. Clearing
            // empties the field, resets, then restores focus and the keyboard.
            SearchInputField(
                value = initialValue,
                placeholder = stringResource(R.string.home_search_role_hint),
                onValueChange = { newValue: TextFieldValue ->
                    initialValue = newValue
                    if (newValue.text.isBlank() || newValue.composition != null) {
                        session.searchController.reset()
                    } else {
                        session.searchController.query(newValue.text)
                    }
                },
                onSearch = {
                    if (initialValue.composition == null) {
                        // Only committed text is queried, and it is not checked for blank here;
                        // the keyboard hides whether or not a query was sent.
                        session.searchController.query(initialValue.text)
                    }
                    keyboardController?.hide()
                },
                onClear = {
                    initialValue = TextFieldValue("")
                    session.searchController.reset()
                    focusRequester.requestFocus()
                    keyboardController?.show()
                },
                modifier = Modifier
                    .weight(1f)
                    .height(40.dp)
                    .then(searchModifier),
                requester = focusRequester
            )
            // debounceClick comes before padding, so the 12dp and 16dp padding is part of the tap
            // area.
            Text(
                text = stringResource(R.string.home_search_role_back),
                color = AppTheme.colors.primary,
                fontSize = 15.sp,
                lineHeight = 20.sp,
                modifier = Modifier
                    .debounceClick(onClick = onBack)
                    .padding(start = 16.dp, top = 12.dp, bottom = 12.dp)
            )
        }
        Spacer(Modifier.height(24.dp))
        // weight(1f) gives the results whatever height is left after the 44dp row and 24dp spacer;
        // the empty-state create action goes out through onAction as OpenQuickCreate(null).
        RoleSearchResults(
            session.searchController,
            searchState,
            gridState,
            3,
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .then(resultsModifier),
            isEnabled,
            onEmptyCreate = {
                onAction.invoke(OpenQuickCreate(null))
            }
        ) { role: RoleSummary ->
            val onClick = remember(session, role, onSelected, onAction, onDeselected, onLimitReached) {
                // Remembered with the session, role and every callback as keys, so the handler is
                // rebuilt when any of them changes instead of calling stale callbacks.
                fun() {
                    // In immediate single mode a null marker from confirmImmediate ends the tap
                    // with no callbacks; otherwise onSelected fires before onAction, and the early
                    // return keeps the toggle path from also running.
                    if (session.selectionMode == SelectionMode.ImmediateSingle) {
                        val marker = session.confirmImmediate(role) ?: return
                        onSelected.invoke(role)
                        onAction.invoke(marker)
                        return
                    }

                    // Each toggle outcome maps to at most one callback; IgnoredUnavailable fires
                    // none.
                    when (session.toggleRole(role)) {
                        SelectionState.Selected -> {
                            onSelected.invoke(role)
                        }

                        SelectionState.Deselected -> {
                            onDeselected.invoke(role)
                        }

                        SelectionState.RejectedAtLimit -> {
                            // Only the limit callback fires here; neither onSelected nor
                            // onDeselected is called.
                            onLimitReached.invoke()
                        }

                        SelectionState.IgnoredUnavailable -> Unit
                    }
                }
            }
            // 在已选角色中的序号，未选中时为 null
            val selectedIndex = state.selectedRoles.indexOfFirst { it.characterId == role.characterId }.takeIf { it >= 0 }
            // The same toggle check fills two argument slots, the disabled flag is passed both
            // inverted and as is, and one click handler serves both click slots.
            RoleLibraryCard(
                role,
                selectedIndex,
                session.canToggleRole(role),
                session.canToggleRole(role),
                !session.isRoleDisabled(role),
                session.isRoleDisabled(role),
                onClick,
                onClick,
                true
            )
        }
    }
}

/**
 * Draws roles in list order with no state of its own.
 */
@Composable
fun RoleSelectedBar(
    roles: List<RoleSummary>,
    onRemove: (RoleSummary) -> Unit,
    onConfirm: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.surface)
    ) {
        // Scrolls sideways and composes only visible tiles; padding and 8dp spacing sit inside the
        // scrolling area.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // characterId is the item key, so ids must be unique in roles, and each tile keeps its
            // state when others are removed.
            items(roles, key = { it.characterId }) { r ->
                val shape = RoundedCornerShape(16.dp)
                // clip comes before background, so the placeholder colour takes the 16dp rounded
                // shape; the border is drawn with the same shape.
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .clip(shape)
                        .background(AppTheme.colors.imagePlaceholder)
                        .border(0.5.dp, AppTheme.colors.outline, shape)
                ) {
                    // contentDescription is null because the name is shown as text over the image;
                    // Crop fills the 64dp tile.
                    AsyncImage(
                        model = toDownloadUrl(r.coverImageUrl),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                    // 底部渐变上的角色名
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .height(20.dp)
                            .background(
                                Brush.verticalGradient(
                                    listOf(AppTheme.colors.scrimStart, AppTheme.colors.scrimEnd)
                                )
                            )
                            .padding(horizontal = 10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Long names are cut to one line with an ellipsis inside the 20dp strip.
                        Text(
                            text = r.name,
                            modifier = Modifier.fillMaxWidth(),
                            color = AppTheme.colors.onScrim,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.W500,
                            letterSpacing = 0.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 16.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // The 32dp tap target is larger than the 15dp circle drawn inside it, and a
                    // tap passes this tile's role to onRemove.
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .size(32.dp)
                            .debounceClick(onClick = { onRemove(r) })
                    ) {
                        // Inset 4.5dp from the corner, the circle holds a 9dp icon.
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(top = 4.5.dp, end = 4.5.dp)
                                .size(15.dp)
                                .clip(CircleShape)
                                .background(AppTheme.colors.iconBackground)
                                .border(0.234375.dp, AppTheme.colors.iconBorder, CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            // The accessibility label is formatted with the role's name, so each
                            // remove button is told apart.
                            Image(
                                painter = painterResource(R.drawable.home_icon_role_selected_remove),
                                contentDescription = stringResource(R.string.home_search_role_remove, r.name),
                                modifier = Modifier.size(9.dp),
                                colorFilter = tint(AppTheme.colors.onScrim)
                            )
                        }
                    }
                }
            }
        }
        // 底部操作栏
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The count follows roles.size, and weight(1f) pushes the button to the end of the
            // row.
            Text(
                text = stringResource(R.string.home_search_role_selected_count, roles.size),
                color = AppTheme.colors.primary,
                fontSize = 15.sp,
                modifier = Modifier.weight(1f)
            )
            // RoundedCornerShape(50) is 50 percent, giving a pill; debounceClick comes before
            // padding, so the whole 48dp pill takes taps.
            Box(
                modifier = Modifier
                    .height(48.dp)
                    .clip(RoundedCornerShape(50))
                    .background(AppTheme.colors.primary)
                    .debounceClick(onClick = onConfirm)
                    .padding(horizontal = 32.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                // softWrap false with one line keeps the label from wrapping inside the pill.
                Text(
                    text = stringResource(R.string.home_role_library_done),
                    color = AppTheme.colors.onPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                    lineHeight = 21.sp,
                    softWrap = false,
                    maxLines = 1
                )
            }
        }
    }
}
