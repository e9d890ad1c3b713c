/*
 * Shows one custom style's detail screen: its cover, an editable name with a confirm button, and a
 * "more" menu that leads to a delete confirmation. A keyed effect loads the detail off the main
 * thread and fills the `detail` and `loading` states, from which the cover and info slots are
 * built and handed to `StyleInfoLayout`. Renaming and deleting run in the screen's coroutine scope
 * through the repository singletons, and both end by calling `onNavigateBack`. A second effect
 * derives the delayed spinner flag `savingShow` from `saving`.
 */
package loxs

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleDetailData
import kert.AppTheme
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kotlinx.coroutines.launch
import mdis.DeleteStyleConfirmDialog

@Composable
fun CustomStyleDetailScreen(
    styleId: String,
    onNavigateBack: () -> Unit,
    onRenamed: ((styleId: String, newName: String) -> Unit)? = null,
    onDelete: ((styleId: String) -> Unit)? = null,
){
    // System back goes through the same callback as the close button, so both exits behave the
    // same.
    BackHandler { onNavigateBack() }

    val scope = rememberCoroutineScope()
    // Stays null until the load finishes, and also after it if the repository returns no detail.
    val detail = remember { mutableStateOf<CustomStyleDetailData?>(null) }
    val loading = remember { mutableStateOf(true) }
    val moreVisible = remember { mutableStateOf(false) }
    val deleteConfirm = remember { mutableStateOf(false) }
    // `saving` is true while a rename is in flight. `savingShow` only becomes true once that has
    // lasted past the delay below, so quick saves never flash the spinner.
    val saving = remember { mutableStateOf(false) }
    val savingShow = remember { mutableStateOf(false) }

    // Keyed on `styleId`, so a new id restarts the load. `loading` is cleared even when the result
    // is null, which ends the loading state with nothing to show.
    LaunchedEffect(styleId) {
        val data = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Default) {
            com.callelor.moment.home.page.companionandcreator.CustomStyleViewModelSingletons.getCustomStyleDetailRepository()
                .getCustomStyleDetailWithRetry(styleId)
        }
        detail.value = data
        loading.value = false
    }

    // Each change of `saving` cancels the previous run of this effect. If a rename finishes in 60
    // ms, the pending delay is cancelled and `savingShow` stays false. If it takes 300 ms, the
    // spinner shows from about 100 ms to 300 ms.
    LaunchedEffect(saving.value) {
        if (saving.value) {
            kotlinx.coroutines.delay(100)
            // Checked again after the delay because `saving` may have turned false while
            // suspended.
            if (saving.value) {
                savingShow.value = true
            }
        } else {
            savingShow.value = false
        }
    }

    val data = detail.value

    val coverContent: (@Composable () -> Unit)? = if (data != null) {
        {
            // Prefers the cover image URL and falls back to the style icon. If both are null, the
            // box shows only its background colour.
            val coverUrl = data.coverImage?.url ?: data.styleIcon
            val downloadUrl = if (coverUrl != null) OssUrlUtils.toDownloadUrl(coverUrl) else null
            Box(
                modifier = Modifier.debugTestTag("custom_style_manage_cover_image").size(200.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .border(0.5.dp, AppTheme.colors.border, RoundedCornerShape(20.dp))
                    .background(AppTheme.colors.surfaceVariant),
                contentAlignment = Alignment.Center
            ) {
                if (downloadUrl != null) {
                    AsyncImage(
                        model = downloadUrl,
                        contentDescription = "画风封面",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
    } else null

    // Null while loading and there is no data, but an empty slot once loading has ended without
    // data, so the layout can tell "still loading" apart from "nothing loaded".
    val infoContent: (@Composable () -> Unit)? = if (data != null) {
        {
            // Keyed on the loaded name, so new data resets the field while local edits survive
            // recomposition.
            val name = remember(data.styleShowName) { mutableStateOf(data.styleShowName ?: "") }
            val focusRequester = remember { FocusRequester() }
            val focusManager = LocalFocusManager.current

            // Runs once when the info slot first composes, moving focus into the name field so the
            // keyboard opens for editing.
            LaunchedEffect(Unit) {
                focusRequester.requestFocus()
            }

            NameInputField(
                name.value,
                { name.value = it },
                focusRequester,
                "custom_style_manage_name_input",
                "custom_style_manage_char_count_label"
            )

            Spacer(modifier = Modifier.height(16.dp))

            // A whitespace-only name or an in-flight save disables the click.
            val enabled = name.value.isNotBlank() && !saving.value
            // While saving, the button keeps its active colour until the loading indicator shows
            val buttonColor = if (!enabled && (!saving.value || savingShow.value)) {
                AppTheme.colors.disabled
            } else {
                AppTheme.colors.primary
            }
            Box(
                modifier = Modifier.debugTestTag("custom_style_manage_confirm_button")
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp)
                    .height(48.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(buttonColor)
                    .debounceClick(enabled = enabled) {
                        // Trimmed before comparing, so "  Foo " against a stored "Foo" counts as
                        // unchanged and closes the screen without a rename call.
                        val n = name.value.trim()
                        if (n.isNotBlank() && n != data.styleShowName) {
                            focusManager.clearFocus()
                            // Set before launching, which disables the button at once and prevents
                            // a second rename from a repeated tap.
                            saving.value = true
                            scope.launch {
                                val remote = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Default) {
                                    com.callelor.moment.home.page.companionandcreator.CustomStyleViewModelSingletons.getCustomStyleRepository()
                                        .renameCustomStyle(styleId, n)
                                }
                                saving.value = false
                                // A null result means the rename did not succeed. The screen still
                                // closes, but `onRenamed` is not reported.
                                if (remote != null) {
                                    onRenamed?.invoke(styleId, n)
                                    onNavigateBack()
                                } else {
                                    onNavigateBack()
                                }
                            }
                        } else {
                            focusManager.clearFocus()
                            onNavigateBack()
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                if (savingShow.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = AppTheme.colors.surface,
                        strokeWidth = 2.dp
                    )
                } else {
                    Text(
                        text = stringResource(StringResIds.common_confirm),
                        color = AppTheme.colors.surface,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W600
                    )
                }
            }
        }
    } else if (!loading.value) {
        {}
    } else null

    // The arguments are positional: back callback, modifier, close-button test tag, the trailing
    // "more" button, the loading flag, then the cover and info slots.
    StyleInfoLayout(
        onNavigateBack,
        Modifier.imePadding(),
        "custom_style_manage_close_button",
        {
            Box(
                modifier = Modifier.size(40.dp)
                    .shadow(
                        elevation = 24.dp,
                        shape = CircleShape,
                        ambientColor = AppTheme.colors.shadow.copy(alpha = 0.08f)
                    )
                    .clip(CircleShape)
                    .background(AppTheme.colors.surface)
                    .debugTestTag("custom_style_manage_more_button")
                    .debounceClick { moreVisible.value = !moreVisible.value },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(HomeDrawableIds.home_icon_more),
                    contentDescription = "更多",
                    modifier = Modifier.size(20.dp),
                    tint = AppTheme.colors.primary
                )
            }
        },
        loading.value,
        coverContent,
        infoContent
    )

    if (moreVisible.value) {
        // Positions the popup below the top bar, counting the status bar inset. At density 2 with
        // a 48 px status bar, the offset is x = -32 px and y = 96 + 48 = 144 px.
        val menuOffset = with(LocalDensity.current) {
            val statusBarTop = WindowInsets.statusBars.getTop(this)
            androidx.compose.ui.unit.IntOffset(
                x = -16.dp.roundToPx(),
                y = 48.dp.roundToPx() + statusBarTop
            )
        }
        val menuItem = PopupMenuItem(
            iconResId = HomeDrawableIds.icon_story_del,
            text = stringResource(StringResIds.common_delete),
            textColor = AppTheme.colors.textPrimary,
            iconTint = AppTheme.colors.textPrimary,
            testTag = "custom_style_manage_delete_button",
            onClick = { deleteConfirm.value = true }
        )
        StylePopupMenu(
            items = listOf(menuItem),
            onDismiss = { moreVisible.value = false },
            alignment = Alignment.TopEnd,
            offset = menuOffset
        )
    }

    if (deleteConfirm.value) {
        DeleteStyleConfirmDialog(
            true,
            {
                // The dialog is closed before the delete starts, so a second confirm cannot start
                // another delete.
                deleteConfirm.value = false
                scope.launch {
                    val ok = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Default) {
                        com.callelor.moment.home.page.companionandcreator.CustomStyleViewModelSingletons.getCustomStyleRepository()
                            .deleteCustomStyle(styleId)
                    }
                    // `onDelete` fires only on success, but the screen closes in either case.
                    if (ok) {
                        onDelete?.invoke(styleId)
                        onNavigateBack()
                    } else {
                        onNavigateBack()
                    }
                }
            },
            { deleteConfirm.value = false }
        )
    }
}
