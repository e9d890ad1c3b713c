package quatevik.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.shadow.commonShadow
import coil3.compose.AsyncImage
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import coil3.request.ImageRequest
import lacp.LogUtils
import kert.AppTheme

/**
 * Holds no state of its own. Every visual comes from the arguments, the caller owns selection, and
 * a click reaches the caller only through onAction while the item is selected.
 */
@Composable
fun QuateVikItemView(
    modifier: Modifier = Modifier,
    quateVikItem: QuateVikItem,
    isSelected: Boolean,
    action: ItemAction = ItemAction.None,
    onAction: (() -> Unit)? = null
) {
    // Modifier order matters here. The border is drawn around the whole tile, then a 5 dp gap,
    // then the shadow, clip and surface background. The 17 dp border corners equal the 12 dp card
    // corners plus the 5 dp gap, so the two outlines stay concentric. An unselected tile keeps a
    // transparent border, so its size does not change between states. A null or blank style_id
    // gives the test tag suffix "unknown".
    Column(
        modifier = modifier.debugTestTag("story_art_style_${quateVikItem.style_id?.takeIf { it.isNotBlank() } ?: "unknown"}")
            .border(
                width = 2f.dp,
                color = if (isSelected) AppTheme.colors.primary else Color.Transparent,
                shape = RoundedCornerShape(17.dp),
            )
            .padding(5.dp)
            .commonShadow(
                12f.dp,
                AppTheme.colors.textPrimary.copy(alpha = 0.08f),
                2f.dp,
                8f.dp,
            )
            .clip(RoundedCornerShape(12f.dp))
            .background(AppTheme.colors.surface),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        // fillMaxWidth plus aspectRatio(1f) makes the image area a square exactly as wide as the
        // column.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            contentAlignment = Alignment.Center
        ) {
            // Only the top corners are rounded, so the image meets the label below with a straight
            // edge. The placeholder color shows wherever the image has not drawn.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(
                        topStart = 12f.dp,
                        topEnd = 12f.dp,
                        bottomStart = 0f.dp,
                        bottomEnd = 0f.dp
                    ))
                    .background(AppTheme.colors.placeholder),
            ) {
                val context = LocalContext.current
                val styleIcon = quateVikItem.style_icon

                val downloadUrl = OssUrlUtils.toDownloadUrl(styleIcon)

                val styleId = quateVikItem.style_id
                // takeLast keeps the last len characters for the log line only. A shorter string
                // comes back whole, and null stays null.
                fun trimUrl(url: String?, len: Int): String? {
                    return url?.takeLast(len)
                }
                val iconKey = trimUrl(styleIcon, 20)
                val urlKey = trimUrl(downloadUrl, 30)

                val isDraft = quateVikItem.isDraft
                val draftStatus = quateVikItem.draftDisplayStatus
                // This log runs on every recomposition of this box. The log inside the remember
                // block below runs only when the request is rebuilt, so the two can be told apart
                // in the output.
                LogUtils.debug("QuateVikItem", "recompose: id=$styleId, icon=$iconKey, url=$urlKey, isDraft=$isDraft, draftStatus=$draftStatus")
                // Keyed on downloadUrl alone, so a change of context or style_id by itself does
                // not rebuild the request.
                val imageRequest = remember(downloadUrl) {
                    LogUtils.debug("QuateVikItem", "imageRequest rebuilt: id=${quateVikItem.style_id}, url=${trimUrl(downloadUrl, 30)}")
                    ImageRequest.Builder(context).data(downloadUrl).build()
                }

                // Crop fills the square and cuts off the overflow. The null contentDescription
                // leaves the image undescribed for accessibility.
                AsyncImage(
                    model = imageRequest,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                    ,
                    contentScale = ContentScale.Crop,
                )

                // Example: a draft with status 2 gets the error icon at top-left, and status 3
                // gets the "新" badge. Status 0 or any other value draws no marker here, and
                // non-drafts never get one.
                if (quateVikItem.isDraft) {
                    val isError = quateVikItem.draftDisplayStatus == 1 || quateVikItem.draftDisplayStatus == 2
                    val isPending = quateVikItem.draftDisplayStatus == 3
                    when {
                        isError -> {
                            Icon(
                                painter = painterResource(id = R.drawable.home_icon_draft_error),
                                contentDescription = null,
                                tint = Color.Unspecified,
                                modifier = Modifier
                                    .align(Alignment.TopStart)
                                    .padding(4.dp)
                                    .size(20.dp)
                            )
                        }
                        isPending -> {
                            Box(
                                modifier = Modifier
                                    .align(Alignment.TopStart)
                                    .padding(4.dp)
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(AppTheme.colors.primary)
                                    .padding(horizontal = 8f.dp, vertical = 1.dp)
                            ) {
                                androidx.compose.material3.Text(
                                    text = "新",
                                    color = AppTheme.colors.textPrimary,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.W500
                                )
                            }
                        }
                    }
                }
                
                // 右上角操作按钮（仅选中项）- 圆形样式
                if (isSelected && action != ItemAction.None && onAction != null) {
                    // Any action other than Edit or Delete maps to null, and then no button is
                    // drawn. By this point onAction has been checked as non-null, so the call
                    // inside the click handler needs no safe call.
                    val iconRes = when (action) {
                        ItemAction.Edit -> R.drawable.home_icon_pen
                        ItemAction.Delete -> R.drawable.icon_delete_outlined
                        else -> null
                    }
                    if (iconRes != null) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(4.dp)
                                .size(20.dp)
                                .clip(RoundedCornerShape(50))
                                .background(AppTheme.colors.textPrimary.copy(alpha = 0.7f))
                                .debugTestTag("story_art_style_edit_button_${quateVikItem.style_id?.takeIf{ it.isNotBlank() } ?: "unknown"}")
                                .debounceClick {
                                    onAction.invoke()
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                painter = painterResource(id = iconRes),
                                contentDescription = null,
                                tint = AppTheme.colors.surface,
                                modifier = Modifier.size(12f.dp),
                            )
                        }
                    }
                }
            }
        }
        // These repeat the status checks used for the marker above. Status 1 or 2 gives the label
        // "生成失败" in the error color, and status 0 gives "生成中..." in the secondary color. Status 3
        // or any other value falls back to style_show_name, shown as empty when it is null.
        val isDraftFailed = quateVikItem.isDraft && (quateVikItem.draftDisplayStatus == 1 || quateVikItem.draftDisplayStatus == 2)
        val isGeneratingDraft = quateVikItem.isDraft && (quateVikItem.draftDisplayStatus == 0)
        val displayText = when {
            isGeneratingDraft -> "生成中..."
            isDraftFailed -> "生成失败"
            else -> quateVikItem.style_show_name.orEmpty()
        }
        // With one line and an ellipsis, a long name cannot make the tile taller.
        Text(
            modifier = Modifier.debugTestTag("story_art_style_name_label")
                .fillMaxWidth().padding(vertical = 6.dp),
            text = displayText,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            color = when {
                isDraftFailed -> AppTheme.colors.error
                isGeneratingDraft -> AppTheme.colors.textSecondary
                else -> AppTheme.colors.textLabel
            },
            fontSize = 12.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Only style_show_name is set. action keeps its default None, so the tile shows the selected
 * border but no corner button.
 */
@Preview
@Composable
fun StyleOptionItemPreview() {
    QuateVikItemView(quateVikItem = QuateVikItem(style_show_name = "qq"), isSelected = true)
}
