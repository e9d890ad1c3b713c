/*
 * Shows a bottom sheet for one character, with a tappable name row, a large preview of the
 * selected image, a horizontal thumbnail strip that pages in more images near its end, and two
 * action buttons. Everything displayed comes from CharacterModifyViewModel.uiState, which is
 * seeded once through CharacterPanelUpdater. Each close path shown here goes through the shared
 * dismissOverlay lambda, which cancels view-model jobs and resets its state. The delete, rename
 * and loading dialogs are drawn outside the sheet, driven by local flags and by the view-model
 * flags isImageDeleting and isSavingCharacter. Panel shows and clicks are logged through the two
 * track functions at the end.
 */
package app.character.modify

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.character.toCharacterItem
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import kert.AppTheme
import app.compose2.debounceClick
import analytics.AppLogEventBuilder
import app.swipe.anim.TransitionType
import app.swipe.anim.slideClose
import app.shadow.commonTopShadow
import app.util2.StringResources
import app.toast.ToastUtils
import app.character.CharacterNameModifyOverlay
import drawable.CommonIcons
import drawable.Dimens
import navigation.overlay.BaseOverlayEx
import navigation.overlay.CommonHorizontalOverlayEx
import compose.widget.LoadingDialog
import compose.widget.StandardDialogButton
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update

/**
 * Threshold on items after the last visible one. With 30 items and last visible index 24, 30 - 24
 * - 1 = 5 < 6, so a page is requested. At index 23 the count is 6 and nothing happens.
 */
private const val LOAD_MORE_PRELOAD_REMAINING_ITEMS = 6

/**
 * Asks for the next page once fewer than LOAD_MORE_PRELOAD_REMAINING_ITEMS items follow the last
 * visible one.
 */
private suspend fun CharacterModifyViewModel.loadMoreIfNeeded(listState: LazyListState) {
    // The block is re-run whenever the layout info it reads changes. distinctUntilChanged means
    // loadMore fires only when the result turns true, not on every scroll frame. collect never
    // completes, so this suspends until the calling LaunchedEffect is cancelled.
    snapshotFlow {
        val layoutInfo = listState.layoutInfo
        // With nothing visible the index is -1, so the remaining count equals totalItemsCount and
        // a load happens only when fewer than 6 items exist.
        val lastVisibleItemIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
        // totalItemsCount includes the LazyRow's leading "add" item, so it is one more than
        // state.imageItems.size.
        layoutInfo.totalItemsCount > 0 &&
            layoutInfo.totalItemsCount - lastVisibleItemIndex - 1 < LOAD_MORE_PRELOAD_REMAINING_ITEMS
    }
        .distinctUntilChanged()
        .collect { shouldLoad -> if (shouldLoad) loadMore() }
}

// 功能：渲染角色底部面板，展示封面、缩略图并提供编辑/改名入口。
// 参数说明：
// - enterCharacter 当前角色实体。
// - coverItem 用于编辑流程的封面项，可能为空。
// - selectedIndex 面板打开时应选中的图片索引。
// - fromPage 用于埋点的入口页面标识。
// 逻辑：
// - 面板关闭时取消 ViewModel 中的任务并重置状态。
// - 使用可下滑关闭的底部面板展示角色封面与可选缩略图。
// - 同时维持编辑、删除弹窗、重命名与 Loading 逻辑。
// 返回值：无。
// 注释：删除对话框、命名弹窗及 Loading 覆盖层显示在面板之外。
@Composable
fun CharacterModifyOverlay(
    enterCharacter: CharacterItem,
    coverItem: CharacterItem?,
    selectedIndex: Int,
    fromPage: String,
    viewModel: CharacterModifyViewModel = viewModel(),
    onCharacterModifyClicked: (CharacterItem?) -> Unit,
    onCreateStoryClicked: (CharacterItem) -> Unit,
    overlayDismissCallback: () -> Unit,
) {
    // Every way of closing the panel calls this. Resetting to a new CharacterModifyUiState means a
    // later opening that reuses the same view model does not start with the previous character's
    // images or name. The host callback runs last, after the cleanup.
    val dismissOverlay: () -> Unit = {
        viewModel.deleteJob = null
        viewModel.riskCheckJob?.cancel()
        viewModel.riskCheckJob = null
        viewModel.imageJob?.cancel()
        viewModel.imageJob = null
        viewModel.state.update { CharacterModifyUiState() }
        overlayDismissCallback()
    }
    // Keyed on Unit, so tracking and seeding run once per entry into composition. Later changes to
    // enterCharacter, coverItem or selectedIndex are not re-applied.
    LaunchedEffect(Unit) {
        trackCharacterPanelShow(enterCharacter, fromPage)
        CharacterPanelUpdater(
            viewModel = viewModel,
            characterItem = enterCharacter,
            coverItem = coverItem,
            selectedIndex = selectedIndex,
            trackSource = fromPage
        ) {
            // Lets CharacterPanelUpdater close the panel through the same cleanup path as the UI.
            dismissOverlay()
        }.update()
    }
    // Rendering reads uiState. The handlers further down read and update viewModel.state directly,
    // taking its value at the moment of the click.
    val state by viewModel.uiState.collectAsState()
    val imageListState = rememberLazyListState()
    // Dialog visibility lives in this composition, not in the view model, so dismissOverlay's
    // state reset does not touch it.
    val showDeleteDialog = remember { mutableStateOf(false) }
    val showNameDialog = remember { mutableStateOf(false) }
    // The effect restarts when the list size, hasMore or isLoadingMore changes. Restarting creates
    // a fresh snapshotFlow without the old distinctUntilChanged baseline. If the user is still
    // near the end when a page arrives, the condition is true again and another page is requested.
    LaunchedEffect(
        imageListState,
        state.imageItems.size,
        state.hasMore,
        state.isLoadingMore,
    ) {
        viewModel.loadMoreIfNeeded(imageListState)
    }
    // visible is fixed at true, so hiding the sheet depends on what overlayDismissCallback does.
    BaseOverlayEx(
        visible = true,
        enterAnimated = true,
        dismissible = true,
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        alignment = Alignment.BottomCenter,
        onDismissAction = dismissOverlay,
    ) {
        // A downward swipe on the sheet (slideClose) closes it through dismissOverlay. Only the
        // top two corners are rounded, matching the shadow along the top edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .slideClose { dismissOverlay() }
                .commonTopShadow(32.dp)
                .background(
                    AppTheme.colors.pageBackground,
                    RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp)
                ),
            verticalArrangement = Arrangement.Top
        ){
            //编辑栏
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 6.dp)
                    .height(60.dp),
                contentAlignment = Alignment.TopStart
            ){
                // The outer 60dp horizontal padding equals the close button's width, so the
                // centred name never runs under it. The padding sits before debounceClick, so
                // those margins are not clickable. The inner 10dp padding enlarges the tap area
                // around the name.
                Row(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .wrapContentWidth()
                        .fillMaxHeight()
                        .padding(horizontal = 60.dp)
                        .debounceClick(
                            onClick = {
                                showNameDialog.value = true
                            }
                        )
                        .padding(horizontal = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically
                ){
                    // A long name is cut to one ellipsized line so the pen icon stays visible.
                    Text(
                        text = state.characterName,
                        color = AppTheme.colors.textPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W500,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                    Icon(
                        modifier = Modifier
                            .size(22.dp),
                        painter = painterResource(
                            id = HomeDrawableIds.home_icon_pen
                        ),
                        contentDescription = null,
                        tint = AppTheme.colors.textPrimary
                    )
                }

                // Close button sizes: 60dp touch target, minus 2×16dp padding gives a 28dp circle,
                // minus 2×8dp gives a 12dp icon. The whole 60dp area is clickable because
                // debounceClick comes before the padding.
                Image(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(60.dp)
                        .debounceClick(
                            onClick = {
                                dismissOverlay()
                            }
                        )
                        .padding(16.dp)
                        .background(AppTheme.colors.surface, CircleShape)
                        .padding(8.dp),
                    painter = painterResource(id = CommonIcons.commonClose),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(AppTheme.colors.iconTint)
                )
            }
            // 封面
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .heightIn(max = 304.dp)
                    .aspectRatio(0.5625f, matchHeightConstraintsFirst = true)
                    .clip(RoundedCornerShape(32.dp))
                    .background(
                        color = AppTheme.colors.surface
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // The preview follows state.selectedImage. Thumbnail taps change it through
                // viewModel.selectImage.
                val selectedImage = state.selectedImage
                // The cover box is 9:16 (0.5625) and sized from the height first. At the 304dp
                // maximum height it is 304 × 0.5625 = 171dp wide.
                AsyncImage(
                    model = OssUrlUtils.toDownloadUrl(selectedImage?.imageUrl),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // Tapping only logs the click and opens the confirmation dialog. Nothing is
                // deleted until it is confirmed. Sizes: 52dp target, 12.5dp padding per side
                // leaves a 27dp circle, 4.5dp per side leaves an 18dp icon.
                Image(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(52.dp)
                        .debounceClick(
                            onClick = {
                                trackCharacterPanelClick(
                                    characterName = state.characterName,
                                    fromPage = fromPage,
                                    action = "delete_image"
                                )
                                showDeleteDialog.value = true
                            }
                        )
                        .padding(12.5.dp)
                        .background(
                            color = AppTheme.colors.iconBackground,
                            shape = CircleShape
                        )
                        .padding(4.5.dp),
                    painter = painterResource(id = HomeDrawableIds.icon_story_delete_black),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(AppTheme.colors.closeIconTint),
                    contentScale = ContentScale.Fit
                )
            }
            // spacedBy with CenterHorizontally centres the items when there are too few to fill
            // the row's width.
            LazyRow(
                modifier = Modifier
                    .padding(vertical = 20.dp)
                    .fillMaxWidth()
                    .height(64.dp),
                state = imageListState,
                contentPadding = PaddingValues(
                    start = 24.dp,
                    end = 24.dp
                ),
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The fixed "add" key keeps this leading item stable while image items are added
                // or removed.
                item(key = "add") {
                    CharacterModifyAddImageButton(
                        onClick = {
                            trackCharacterPanelClick(
                                characterName = state.characterName,
                                fromPage = fromPage,
                                action = "edit_image"
                            )
                            state.initCharacterItem?.let {
                                // Passes the initial character with coverImageUrl and
                                // coverImageSource set to null, unlike the edit-appearance button,
                                // which passes the selected image. If initCharacterItem is null
                                // the tap is only logged.
                                onCharacterModifyClicked(it.copy(coverImageUrl = null, coverImageSource = null))
                            }
                        }
                    )
                }
                // Read once per composition of the row's content, so the count and the key/item
                // lambdas index the same list.
                val characterImages = state.imageItems
                // The key includes the index, so two entries with the same url still get distinct
                // keys, e.g. indices 2 and 5 give different keys. Removing an earlier image shifts
                // the indices and so changes the keys of every later item.
                items(
                    count = characterImages.size,
                    key = { index ->
                        val image = characterImages[index]
                        "character_image_${image.imageUrl}_$index"
                    }
                ) { index ->
                    val image = characterImages[index]
                    val imageUrl = OssUrlUtils.toDownloadUrl(image.imageUrl)
                    // Selection is decided by equality with selectedImage, so two equal entries
                    // would both appear selected.
                    val selected = image == state.selectedImage
                    CharacterModifyThumbnail(
                        image = imageUrl,
                        selected = selected,
                        onClick = {
                            viewModel.selectImage(image)
                        }
                    )
                }
            }
            Row(
                modifier = Modifier
                    .navigationBarsPadding()
                    .padding(
                        horizontal = 24.dp,
                        vertical = 12.dp
                    )
                    .fillMaxWidth()
                    .height(Dimens.commonBottomButtonHeight),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ){
                // The two buttons share the row equally (weight 1f each) with a 10dp gap.
                CharacterModifyActionButton(
                    modifier = Modifier.weight(1f),
                    text = stringResource(com.callelor.moment.home.R.string.home_profile_edit_appearance),
                    backgroundColor = AppTheme.colors.surface,
                    textColor = AppTheme.colors.textPrimary,
                    onClick = {
                        trackCharacterPanelClick(
                            characterName = state.characterName,
                            fromPage = fromPage,
                            action = "edit_image"
                        )
                        state.initCharacterItem?.let { characterItem ->
                            val selectedImage = state.selectedImage
                            // Receives null when no image is selected. Nothing is called when
                            // initCharacterItem is null.
                            onCharacterModifyClicked(
                                selectedImage?.let {
                                    it.toCharacterItem(characterItem)
                                }
                            )
                        }
                    }
                )
                // Acts only when both a selected image and the initial character exist. Otherwise
                // the tap is ignored.
                CharacterModifyActionButton(
                    modifier = Modifier.weight(1f),
                    text = stringResource(com.callelor.moment.home.R.string.home_creator_go_create_story),
                    backgroundColor = AppTheme.colors.textPrimary,
                    textColor = AppTheme.colors.textInverse,
                    onClick = {
                        val selectedImage = state.selectedImage
                        val characterItem = state.initCharacterItem
                        if (selectedImage != null && characterItem != null) {
                            // The item is built before dismissOverlay runs, because the reset
                            // would clear selectedImage and initCharacterItem.
                            onCreateStoryClicked(selectedImage.toCharacterItem(characterItem))
                            dismissOverlay()
                        }
                    }
                )
            }
        }
    }
    // Drawn after and outside BaseOverlayEx, so it appears above the sheet rather than inside it.
    if (showDeleteDialog.value) {
        CommonHorizontalOverlayEx(
            title = StringResources.getString(com.callelor.moment.home.R.string.home_character_delete_role_image_title),
            message = AnnotatedString(
                StringResources.getString(com.callelor.moment.home.R.string.home_character_delete_role_image_desc)
            ),
            confirmText = StringResources.getString(com.callelor.moment.home.R.string.home_character_delete_role_image_confirm),
            confirmButton = StandardDialogButton.warn(),
            onCancel = {
                trackCharacterPanelClick(
                    characterName = state.characterName,
                    fromPage = fromPage,
                    action = "delete_cancel"
                )
                showDeleteDialog.value = false
            },
            onConfirm = {
                trackCharacterPanelClick(
                    characterName = state.characterName,
                    fromPage = fromPage,
                    action = "delete_confirm"
                )
                viewModel.deleteCharacterImage(
                    onSuccess = {
                        showDeleteDialog.value = false
                    },
                    onDismiss = {
                        showDeleteDialog.value = false
                        dismissOverlay()
                    }
                )
            },
            onDismissAction = {
                showDeleteDialog.value = false
            }
        )
    }
    if (showNameDialog.value) {
        CharacterNameModifyOverlay(
            characterName = state.characterName,
            onDismiss = {
                showNameDialog.value = false
            },
            onCharacterNameChanged = { newName ->
                trackCharacterPanelClick(
                    characterName = state.characterName,
                    fromPage = fromPage,
                    action = "rename"
                )
                val currentState = viewModel.state.value
                when {
                    // An unchanged name only closes the dialog without saving. This check comes
                    // first, so it wins over the empty and length checks below. The current name
                    // is taken from characterDesc, the same field trackCharacterPanelShow logs.
                    newName == currentState.initCharacterItem?.characterDesc -> {
                        showNameDialog.value = false
                    }
                    // While a save is in progress, further submissions leave the dialog open and
                    // do nothing.
                    currentState.isSavingCharacter -> {
                        // 正在保存中，忽略重复提交
                    }
                    // Empty names and names longer than 20 characters show a toast and keep the
                    // dialog open for correction.
                    newName.isEmpty() -> {
                        ToastUtils.shortToast(
                            StringResources.getString(
                                com.callelor.moment.home.R.string.home_ai_role_name_required_input
                            )
                        )
                    }
                    // String.length counts UTF-16 units, so a character outside the basic plane,
                    // such as many emoji, counts as 2 toward the limit of 20.
                    newName.length > 20 -> {
                        ToastUtils.shortToast(
                            StringResources.getString(
                                com.callelor.moment.home.R.string.home_ai_role_name_too_long
                            )
                        )
                    }
                    else -> {
                        // Setting the flag before calling saveCharacter makes repeat submissions
                        // hit the isSavingCharacter branch and triggers the loading dialog.
                        viewModel.state.update { it.copy(isSavingCharacter = true) }
                        // The value is re-read after the update so the save receives the current
                        // character and image.
                        val latestState = viewModel.state.value
                        // The name dialog closes only from requestSuccess. On any other outcome it
                        // stays open.
                        viewModel.saveCharacter(
                            characterName = newName,
                            characterItem = latestState.initCharacterItem,
                            selectedCharacterImage = latestState.selectedImage,
                            requestSuccess = {
                                showNameDialog.value = false
                            }
                        )
                    }
                }
            }
        )
    }
    // The loading dialog can appear only while a delete or save is running.
    if (state.isImageDeleting || state.isSavingCharacter) {
        // Remembered inside the if block, so it is forgotten when both flags are false, and each
        // new operation starts with it false.
        val showLoading = remember { mutableStateOf(false) }
        // 删除/保存状态变化后再决定是否展示 Loading
        LaunchedEffect(state.isImageDeleting, state.isSavingCharacter) {
            // It is set after composition, so the dialog appears from the next frame onward rather
            // than in the same pass that set a flag.
            showLoading.value = true
        }
        if (showLoading.value) {
            LoadingDialog(
                message = if (state.isImageDeleting) {
                    StringResources.getString(
                        com.callelor.moment.home.R.string.home_loading_delete
                    )
                } else {
                    StringResources.getString(
                        com.callelor.moment.home.R.string.home_loading_saving
                    )
                },
                closable = false,
                onDismiss = {},
            )
        }
    }
}

// 功能：渲染角色缩略图，支持选中态描边与点击回调。
// 参数说明：
// - image 图片数据源。
// - selected 当前是否被选中。
// - onClick 点击回调。
// 逻辑：
// - 通过边框区分选中态，并支持防抖点击。
// - 使用圆角包裹图片，保持紧凑排列。
// 返回值：无。
@Composable
private fun CharacterModifyThumbnail(
    image: Any?,
    selected: Boolean,
    onClick: () -> Unit
) {
    // Sizes: the 64dp box holds a 56dp image, leaving a 4dp ring per side. The 2dp border sits
    // only on a selected item and leaves a 2dp gap before the image.
    val shape = RoundedCornerShape(18.dp)
    // Unselected items use the bare Modifier, so their layout size does not change when selection
    // moves.
    val borderModifier = if (selected) {
        Modifier.border(
            width = 2.dp,
            color = AppTheme.colors.selectedBorder,
            shape = shape
        )
    } else {
        Modifier
    }
    Box(
        modifier = Modifier
            .size(64.dp)
            .then(borderModifier)
            .debounceClick(onClick = onClick),
        contentAlignment = Alignment.Center
    ){
        // Cropped with TopCenter alignment, so tall images keep their top part in the small
        // square.
        AsyncImage(
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(16.dp)),
            model = image,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            alignment = Alignment.TopCenter
        )
    }
}

// 功能：渲染面板中的添加图按钮。
// 参数说明：
// - onClick 点击回调。
// 逻辑：
// - 以带背景的圆角按钮显示“+”图标。
// - 使用防抖点击避免重复触发。
// 返回值：无。
@Composable
private fun CharacterModifyAddImageButton(
    onClick: () -> Unit
){
    // Padding of 4dp around 56dp makes 64dp in total, the same footprint as a thumbnail, so the
    // add button lines up with the images.
    Box(
        modifier = Modifier
            .padding(4.dp)
            .size(56.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(
                color = AppTheme.colors.surface
            )
            .debounceClick(onClick = onClick),
        contentAlignment = Alignment.Center
    ){
        Icon(
            modifier = Modifier.size(20.dp),
            painter = painterResource(id = HomeDrawableIds.home_icon_album_add),
            contentDescription = null,
            tint = AppTheme.colors.textPrimary
        )
    }
}

// 功能：构建角色操作按钮，用于编辑形象/创建故事。
// 参数说明：
// - text 按钮文案。
// - backgroundColor 背景色。
// - textColor 文本颜色。
// - modifier 外部修饰符。
// - onClick 点击回调。
// 逻辑：
// - 统一高度的圆形背景按钮，配合防抖点击。
// 返回值：无。
// 注释：供面板底部操作区复用。
@Composable
private fun CharacterModifyActionButton(
    text: String,
    backgroundColor: Color,
    textColor: Color,
    modifier: Modifier,
    onClick: () -> Unit,
){
    // CircleShape on a box wider than it is tall draws a pill with fully rounded ends.
    Box(
        modifier = modifier
            .height(56.dp)
            .background(backgroundColor, CircleShape)
            .debounceClick(onClick = onClick),
        contentAlignment = Alignment.Center
    ){
        Text(
            text = text,
            color = textColor,
            fontSize = 17.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Sends the displayed character name as character_id and the same fromPage value as both
 * current_page and source. The action string distinguishes the clicks, e.g. "delete_image",
 * "rename".
 */
fun trackCharacterPanelClick(characterName: String, fromPage: String, action: String) {
    val event = AppLogEventBuilder.create("character_panel_click")
    event.put("current_page", fromPage)
    event.put("source", fromPage)
    event.put("scene", "manage")
    event.put("character_id", characterName)
    event.put("click_name", action)
    event.send()
}

/**
 * A null characterDesc is sent as an empty string, so the event always carries a character_id
 * field.
 */
internal fun trackCharacterPanelShow(enterCharacter: CharacterItem, fromPage: String) {
    val event = AppLogEventBuilder.create("character_panel_show")
    event.put("current_page", fromPage)
    event.put("source", fromPage)
    event.put("scene", "manage")
    event.put("character_id", enterCharacter.characterDesc ?: "")
    event.send()
}
