/*
 * Shows a bottom-sheet overlay where the user picks whether to save a story as a video or as
 * images, then confirms. SavePreviewDialog keeps the chosen MediaType in remembered state,
 * starting at VIDEO. Each option's click goes through a small helper that logs a
 * download_panel_click event and then updates that state. The confirm button logs again, calls the
 * matching save callback, and then calls onDismiss. A download_panel_show event is sent when the
 * dialog first composes and again whenever its keys change.
 */
package app.share.preview

import analytics.Analytics
import app.swipe.anim.TransitionType
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import navigation.overlay.BaseOverlayEx
import pec.SelectablePreviewFrame
import coil3.compose.AsyncImage
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import app.compose2.debugTestTag
import kert.AppTheme

// 卡片行内各部分的宽度权重
private const val WEIGHT_CARD = 0.333f
/**
 * Weights are relative shares of the row width after its 24dp side padding. With one image the row
 * is pad, card, gap, card, pad: 0.12 + 0.333 + 0.094 + 0.333 + 0.12 ≈ 1.0, so the two equal cards
 * sit centred.
 */
private const val WEIGHT_CENTER_PAD = 0.120000005f
private const val WEIGHT_GAP = 0.09399998f
/**
 * With more than one image the row is card, gap, multi-image section: 0.333 + 0.094 + 0.573 = 1.0,
 * so the image side gets about 1.7 times the video card's width.
 */
private const val WEIGHT_MULTI_IMAGE = 0.573f

/**
 * 视频分享下载弹窗。
 *
 * 功能: 展示视频/多图缩略预览，用户选择保存类型后点击保存。
 */
@Composable
fun SavePreviewDialog(
    story: BaseStory,
    onSaveMultiImage: () -> Unit,
    onSaveVideo: () -> Unit,
    onDismiss: () -> Unit,
    reqId: String? = null,
) {
    val groupId = story.storyId
    // Falls back to an empty string when there is no creator or no userId, so analytics always
    // receive a non-null author_id.
    val authorId = story.creator?.userId.orEmpty()
    // Chooses the layout: exactly 1 gives two equal cards. Any other count, including 0, takes the
    // multi-image branch.
    val imageCount = story.images.size

    // 默认选中视频
    var selectedType by remember {
        // Held with remember, so it survives recomposition but starts again at VIDEO whenever the
        // dialog leaves and re-enters composition.
        mutableStateOf(MediaType.VIDEO)
    }

    // Keyed on the three tracking values, so the show event is sent once per key combination
    // rather than on every recomposition.
    LaunchedEffect(groupId, authorId, reqId) {
        trackDownloadPanelShow(groupId, authorId, reqId)
    }

    val cardSpacing = 16.dp
    // The frame corners use 16dp and the content clip uses 11dp. The 5dp difference keeps the
    // inner corners following the frame's border.
    val cardInnerSpacing = cardSpacing - 5.dp

    // Null when the story has no images. Both single-image cards reuse this same cover.
    val coverUrl = story.images.firstOrNull()?.url?.let { OssUrlUtils.toDownloadUrl(it) }
    // Always passes visible = true. The sheet only goes away when the caller reacts to onDismiss
    // by removing this composable.
    BaseOverlayEx(
        visible = true,
        fullScreen = true,
        transition = TransitionType.SLIDE_BOTTOM,
        alignment = Alignment.BottomCenter,
        onDismissAction = onDismiss,
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(24.dp))

            // IntrinsicSize.Max makes the row as tall as its tallest child. That lets the
            // multi-image section's fillMaxHeight match the 9:16 video card's height.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max)
                    .padding(horizontal = 24.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // 单图时两侧留白，使两张卡片居中
                if (imageCount == 1) Spacer(Modifier.weight(WEIGHT_CENTER_PAD))
                PreviewCard(
                    imageUrl = coverUrl,
                    label = stringResource(R.string.home_share_video),
                    isSelected = selectedType == MediaType.VIDEO,
                    borderW = cardSpacing, contentP = cardInnerSpacing,
                    testTag = "share_save_video_option",
                    onClick = { onVideoOptionClick(reqId, authorId, groupId) { selectedType = it } },
                    modifier = Modifier.weight(WEIGHT_CARD),
                    badge = {
                        Icon(
                            imageVector = Icons.Filled.PlayArrow,
                            contentDescription = null,
                            tint = Color.White,
                        )
                    },
                )
                Spacer(Modifier.weight(WEIGHT_GAP))
                // 单图和多图的选中态都对应 MULTI_IMAGE
                val multiActive = selectedType == MediaType.MULTI_IMAGE
                if (imageCount == 1) {
                    PreviewCard(
                        imageUrl = coverUrl,
                        label = stringResource(R.string.home_share_type_image),
                        isSelected = multiActive,
                        borderW = cardSpacing, contentP = cardInnerSpacing,
                        testTag = "share_save_multi_image_option",
                        onClick = { onImageOptionClick(reqId, authorId, groupId) { selectedType = it } },
                        modifier = Modifier.weight(WEIGHT_CARD),
                    )
                    Spacer(Modifier.weight(WEIGHT_CENTER_PAD))
                } else {
                    // Fills the row height set by the intrinsic measurement above, so its top and
                    // bottom line up with the video card.
                    MultiImagePreviewSection(
                        story = story, count = imageCount,
                        selected = multiActive, cornerRadius = cardSpacing, contentRadius = cardInnerSpacing,
                        onClick = { onMultiImageOptionClick(reqId, authorId, groupId) { selectedType = it } },
                        modifier = Modifier.weight(WEIGHT_MULTI_IMAGE).fillMaxHeight(),
                    )
                }
            }

            androidx.compose.foundation.layout.Spacer(Modifier.height(12.dp))

            // 保存按钮，按下时降低透明度
            val saveInteractionSource = remember { androidx.compose.foundation.interaction.MutableInteractionSource() }
            // Drives the alpha below: 0.7 while pressed, 1 otherwise.
            val isPressed by saveInteractionSource.collectIsPressedAsState()
            Button(
                onClick = { onConfirmClick(reqId, authorId, groupId, selectedType, onSaveVideo, onSaveMultiImage, onDismiss) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .height(56.dp)
                    .debugTestTag("share_save_confirm_button")
                    .alpha(if (isPressed) 0.7f else 1f),
                shape = RoundedCornerShape(28.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary),
                interactionSource = saveInteractionSource,
            ) {
                // The image label depends on the count. For example, 4 images use the count string
                // formatted with 4, while exactly 1 uses the singular string.
                val label = when (selectedType) {
                    MediaType.VIDEO -> stringResource(R.string.home_share_save_video)
                    MediaType.MULTI_IMAGE -> if (imageCount == 1) stringResource(R.string.home_share_save_image)
                        else stringResource(R.string.home_share_save_image_count, imageCount)
                }
                Text(text = label, color = AppTheme.colors.text, fontSize = 17.sp, fontWeight = FontWeight.W700)
            }
            androidx.compose.foundation.layout.Spacer(Modifier.height(8.dp))
        }
    }
}

private fun trackDownloadPanelShow(groupId: String, authorId: String, reqId: String?) {
    // The group id is passed at creation; the author id and optional request id are added before
    // sending.
    val event = Analytics.newEvent("download_panel_show", "group_id", groupId)
    event.putString("author_id", authorId)
    // 空白的 reqId 不上报
    reqId?.takeIf { it.isNotBlank() }?.let { event.putString("req_id", it) }
    event.send()
}

/**
 * One save option: the cover inside a selectable frame whose outer corners use [borderW] and whose
 * content is clipped with [contentP], with an optional [badge] centred on the cover.
 */
@Composable
private fun PreviewCard(
    imageUrl: String?,
    label: String,
    isSelected: Boolean,
    borderW: Dp,
    contentP: Dp,
    testTag: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    badge: (@Composable BoxScope.() -> Unit)? = null,
) {
    // The frame is given a fixed 9:16 aspect ratio, so the card's height follows from its weighted
    // width.
    SelectablePreviewFrame(
        label = label,
        selected = isSelected,
        cornerRadius = borderW,
        shapeRadius = contentP,
        testTag = testTag,
        onClick = onClick,
        modifier = modifier,
        // Story covers are 9:16.
        aspectRatio = 9f / 16f,
        alignment = Alignment.Center,
    ) {
        // Crops the cover to fill the frame. A null URL leaves the frame without an image.
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // Invoked after the image, so the badge is drawn on top of the cover, centred by the
        // frame's alignment.
        badge?.invoke(this)
    }
}

/**
 * Shares its group, author and reqId handling with trackDownloadPanelShow and adds the click_name
 * field.
 */
private fun trackDownloadPanelClick(reqId: String?, authorId: String, groupId: String, clickName: String) {
    val event = Analytics.newEvent("download_panel_click", "group_id", groupId)
    event.putString("author_id", authorId)
    // 空白的 reqId 不上报
    reqId?.takeIf { it.isNotBlank() }?.let { event.putString("req_id", it) }
    event.putString("click_name", clickName)
    event.send()
}

private fun onVideoOptionClick(reqId: String?, authorId: String, groupId: String, setSelectedType: (MediaType) -> Unit) {
    trackDownloadPanelClick(reqId, authorId, groupId, clickName = "video")
    setSelectedType(MediaType.VIDEO)
}

/**
 * Used by the single-image card. It logs "multi" and selects MULTI_IMAGE, the same as the
 * multi-image section's handler.
 */
private fun onImageOptionClick(reqId: String?, authorId: String, groupId: String, setSelectedType: (MediaType) -> Unit) {
    trackDownloadPanelClick(reqId, authorId, groupId, clickName = "multi")
    setSelectedType(MediaType.MULTI_IMAGE)
}

/**
 * Used by the multi-image section. Both image choices therefore record the same click_name.
 */
private fun onMultiImageOptionClick(reqId: String?, authorId: String, groupId: String, setSelectedType: (MediaType) -> Unit) {
    trackDownloadPanelClick(reqId, authorId, groupId, clickName = "multi")
    setSelectedType(MediaType.MULTI_IMAGE)
}

/**
 * Runs in a fixed order: log the click, run the save callback for the current selection, then
 * dismiss. If a save callback throws, onDismiss is not reached.
 */
private fun onConfirmClick(
    reqId: String?,
    authorId: String,
    groupId: String,
    selectedType: MediaType,
    onSaveVideo: () -> Unit,
    onSaveMultiImage: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Any selection other than VIDEO is reported as download_multi.
    val clickName = if (selectedType == MediaType.VIDEO) "download_video" else "download_multi"
    trackDownloadPanelClick(reqId, authorId, groupId, clickName = clickName)
    when (selectedType) {
        MediaType.VIDEO -> onSaveVideo()
        MediaType.MULTI_IMAGE -> onSaveMultiImage()
    }
    // Runs after the save callback returns, so the caller receives the save request before the
    // dismissal.
    onDismiss()
}
