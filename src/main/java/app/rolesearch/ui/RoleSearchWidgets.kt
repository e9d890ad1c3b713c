/*
 * Renders role search results in Compose. RoleSearchResults reads a RoleSearchState and shows one
 * of several views: a blank box, a spinner, an empty view, an error view, or a lazy grid of
 * caller-supplied cards. It changes state only by calling RoleSearchController's loadNext and
 * refresh, from the auto-load effect or from taps. SearchRoleCard is a ready-made card for the
 * grid's card slot. RoleSearchMessage and RoleSearchEmptyWithCreate are the default error and
 * empty views.
 */
package app.rolesearch.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.compose2.debounceClick
import kert.AppTheme

import coil3.compose.AsyncImage

import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import com.callelor.moment.home.page.zendario.rolelibrary.ErrorEvent
import com.callelor.moment.home.page.zendario.rolelibrary.LoadLoadingState
import com.callelor.moment.home.page.zendario.rolelibrary.PageContentState
import com.callelor.moment.home.page.zendario.rolelibrary.PageEmptyState
import com.callelor.moment.home.page.zendario.rolelibrary.PageIdleState
import com.callelor.moment.home.page.zendario.rolelibrary.PageState
import com.callelor.moment.home.page.zendario.rolelibrary.PageLoadingState
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSearchController
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSearchState
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary

/**
 * Shows a centred message, with an optional tappable retry label under it. The error branch of
 * RoleSearchResults passes the first-load error text and session::refresh here.
 */
@Composable
private fun RoleSearchMessage(
    message: String,
    modifier: Modifier,
    onRetry: (() -> Unit)?,
    retryLabel: String
) {
    val colors = AppTheme.colors
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = message,
            color = colors.secondaryTextColor,
            fontSize = 15.sp
        )
        // When onRetry is null, retryLabel is ignored and only the message is drawn.
        if (onRetry != null) {
            // debounceClick comes before padding, so the 16dp padding lies inside the clickable
            // area and enlarges the touch target around the label.
            Text(
                text = retryLabel,
                modifier = Modifier
                    .debounceClick(onClick = onRetry)
                    .padding(16.dp),
                color = colors.accentColor,
                fontSize = 15.sp
            )
        }
    }
}

/**
 * Draws a role card at a fixed 3:4 shape. aspectRatio(0.75f) is width divided by height, so a card
 * 300dp wide is 400dp tall. The whole card calls onUse, whatever role.isAvailable holds; only the
 * label text depends on that flag.
 */
@Composable
fun SearchRoleCard(
    role: RoleSummary,
    onUse: () -> Unit,
) {
    val colors = AppTheme.colors
    // clip comes before background and the click modifier, so both the fill and the click feedback
    // are cut to the rounded corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(0.75f)
            .clip(RoundedCornerShape(8.dp))
            .background(colors.cardColor)
            .debounceClick(onClick = onUse),
        contentAlignment = Alignment.TopStart
    ) {
        // With no cover URL, let skips the download-URL conversion and passes null as the model.
        // Crop with TopCenter fills the card and keeps the top of the image in view.
        AsyncImage(
            modifier = Modifier.fillMaxSize(),
            model = role.coverImageUrl?.let(OssUrlUtils::toDownloadUrl),
            contentScale = ContentScale.Crop,
            alignment = Alignment.TopCenter,
            contentDescription = role.name
        )
        // Bottom caption bar. The gradient runs from gradientStart to gradientEnd at 60% alpha.
        // The 20dp top padding gives the gradient room to fade in above the text.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            colors.gradientStart,
                            colors.gradientEnd.copy(alpha = 0.6f)
                        )
                    )
                )
                .padding(
                    start = 12.dp, top = 20.dp, end = 12.dp, bottom = 10.dp
                ),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the name the width left after the label row. A long name is cut to
            // one line with an ellipsis, and the label keeps its full size.
            Text(
                text = role.name,
                modifier = Modifier.weight(1f),
                color = colors.captionColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.W500,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(HomeDrawableIds.home_icon_pen),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    colorFilter = tint(colors.captionColor)
                )
                // The label picks its string from role.isAvailable.
                Text(
                    text = stringResource(
                        if (role.isAvailable) HomeStringIds.home_search_role_use
                        else HomeStringIds.home_search_role_unavailable
                    ),
                    color = colors.captionColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W500,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Lays out search results from state, with columns fixed for the grid. errorContent replaces the
 * default first-load error message, and onEmptyCreate swaps the plain empty view for one with a
 * create button. card draws each role, so the grid itself knows nothing of card layout.
 */
@Composable
internal fun RoleSearchResults(
    session: RoleSearchController,
    state: RoleSearchState,
    gridState: LazyGridState,
    columns: Int,
    modifier: Modifier = Modifier,
    autoLoad: Boolean = true,
    errorContent: (@Composable (modifier: Modifier, onRetry: () -> Unit) -> Unit)? = null,
    onEmptyCreate: (() -> Unit)? = null,
    card: @Composable (RoleSummary) -> Unit,
) {
    // Requests the next page once the loading footer scrolls into view.
    LaunchedEffect(
        gridState,
        autoLoad,
        state.roles.size,
        state.appendState,
        state.nextCursor
    ) {
        // The effect's keys restart the collector whenever the size, append state or cursor
        // change, so the check inside compares against current values. Example: with 20 roles,
        // items 0 to 19 are cards and the footer is index 20. Scrolling until index 20 is the last
        // visible item calls loadNext. After the page arrives, roles.size changes, the effect
        // restarts, and the footer moves to the new end.
        snapshotFlow {
            // Yields null when nothing is laid out. Null never equals roles.size, so an empty
            // layout triggers no load.
            gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
        }
            .collect { lastVisibleIndex ->
                if (autoLoad
                    && state.appendState == LoadLoadingState
                    && state.nextCursor != null
                    && lastVisibleIndex == state.roles.size
                ) {
                    // The index check matches only the footer, and the appendState check limits
                    // loading to the loading footer. An error footer loads nothing until it is
                    // tapped. A null nextCursor means no further page is requested.
                    session.loadNext()
                }
            }
    }
    val colors = AppTheme.colors

    // Only the Content branch builds the grid. Every other first-load state replaces it entirely
    // with a single view that takes the caller's modifier.
    when (val firstLoadState = state.firstLoadState) {
        // Draws nothing but still applies the modifier, so the slot keeps whatever size the
        // modifier gives it.
        PageState.Idle -> {
            Box(modifier = modifier)
        }

        PageState.Loading -> {
            Box(modifier = modifier, contentAlignment = Alignment.Center) {
                CircularProgressIndicator(
                    modifier = Modifier.size(28.dp),
                    color = colors.accentColor
                )
            }
        }

        // With onEmptyCreate the empty view carries a create button. Without it, the plain empty
        // result is shown with the same empty string.
        PageState.Empty -> {
            if (onEmptyCreate != null) {
                RoleSearchEmptyWithCreate(modifier, onEmptyCreate)
            } else {
                SearchEmptyResult(modifier, stringResource(HomeStringIds.home_search_role_empty))
            }
        }

        is PageState.Error -> {
            if (errorContent != null) {
                // A custom error view receives the same modifier and session::refresh that the
                // default message would use.
                errorContent(modifier, session::refresh)
            } else {
                // Shows the error's own message and retries through session::refresh.
                RoleSearchMessage(
                    firstLoadState.message,
                    modifier,
                    session::refresh,
                    stringResource(HomeStringIds.home_role_library_retry)
                )
            }
        }

        PageState.Content -> {
            // Two columns get 8dp gaps and 8dp outer padding. Any other count gets 1dp gaps and no
            // padding, so three columns tile almost edge to edge.
            val gap = if (columns == 2) 8.dp else 1.dp

            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = modifier,
                state = gridState,
                contentPadding = PaddingValues(if (columns == 2) 8.dp else 0.dp),
                verticalArrangement = Arrangement.spacedBy(gap),
                horizontalArrangement = Arrangement.spacedBy(gap)
            ) {
                // Lazy grids reject duplicate keys, so state.roles must not hold two entries with
                // the same characterId. Stable keys also keep each card's state attached to its
                // role across page appends.
                items(
                    state.roles,
                    key = { it.characterId }
                ) { role ->
                    card(role)
                }
                // At most one footer is added, right after the roles, so its index is roles.size.
                // The auto-load effect relies on that index. Append states other than loading and
                // error add no footer.
                when (val appendState = state.appendState) {
                    LoadLoadingState -> {
                        // Spanning all columns puts the spinner on its own full-width row.
                        item(span = { GridItemSpan(columns) }) {
                            Box(
                                modifier = Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.Center
                            ) {
                                CircularProgressIndicator()
                            }
                        }
                    }

                    is ErrorEvent -> {
                        // The error footer also spans every column and is at least 64dp tall. It
                        // only acts when tapped, because the auto-load check requires the loading
                        // state.
                        item(span = { GridItemSpan(columns) }) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 64.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // The label and the click action both branch on state.requiresRestart.
                                // Change them together, or the text will promise a different
                                // action than the one that runs.
                                Text(
                                    text = stringResource(
                                        if (state.requiresRestart) {
                                            HomeStringIds.home_search_role_restart
                                        } else {
                                            HomeStringIds.home_interest_selection_load_more_failed
                                        },
                                    ),
                                    modifier = Modifier
                                        .debounceClick {
                                            if (state.requiresRestart) {
                                                session.refresh()
                                            } else {
                                                session.loadNext(true)
                                            }
                                        }
                                        .padding(16.dp),
                                    color = colors.secondaryTextColor,
                                    fontSize = 14.sp,
                                    lineHeight = 20.sp,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }

                    else -> {}
                }
            }
        }
    }
}

/**
 * Empty view with a create button. verticalScroll lets the title and button scroll when the space
 * is shorter than the content plus its 72dp top and bottom padding. The padding comes after the
 * scroll modifier, so it scrolls along with the content.
 */
@Composable
private fun RoleSearchEmptyWithCreate(modifier: Modifier, onClick: () -> Unit) {
    val colors = AppTheme.colors
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(vertical = 72.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(HomeStringIds.home_search_role_empty),
            color = colors.titleColor,
            fontSize = 17.sp,
            fontWeight = FontWeight.W500,
            letterSpacing = 0.sp,
            lineHeight = 24.sp
        )

        // Pill-shaped button. CircleShape on a wide row rounds the ends fully, and padding after
        // debounceClick keeps the whole pill, padding included, clickable.
        Row(
            modifier = Modifier
                .clip(CircleShape)
                .background(colors.buttonColor)
                .debounceClick(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 9.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(HomeDrawableIds.icon_ai_creator_add_role),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                colorFilter = tint(colors.accentColor)
            )
            Text(
                text = stringResource(HomeStringIds.home_creator_role_create),
                color = colors.accentColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500,
                letterSpacing = 0.sp,
                lineHeight = 22.sp,
                maxLines = 1
            )
        }
    }
}
