/*
 * Draws one row of a music picker list: a cover image, a title line, a subtitle, a checkmark slot
 * and a bottom separator. Every row collects the same trial player state and compares the player's
 * param with its own tryListenParam, so at most the row whose param matches reacts to downloading
 * or playing. The spinner and the animated icon need that match and the row being selected. A
 * ConstraintLayout places the parts, with the cover as the vertical anchor for the title block and
 * the checkmark as the right edge of the text.
 */
package musicwidget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil3.compose.AsyncImage
import com.callelor.moment.common.bean.audio.MusicInfo
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import jwra.rememberOverlayIndication
import compose.widget.LoadingIcon
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.music2.MusicListViewModel
import jies.MusicParam
import jies.PlayerState
import kert.AppTheme

/**
 * 音乐列表项
 * @param musicInfo 灵感音乐信息
 * @param shouldShowCheckmark 是否显示选中勾号
 * @param tryListenParam 试听参数（用于判断加载和播放状态）
 * @param onClick 点击回调
 */
@Composable
fun MusicItemView(
    musicInfo: MusicInfo,
    shouldShowCheckmark: Boolean,
    tryListenParam: MusicParam?,
    onClick: () -> Unit
) {
    // Any change in the shared player state recomposes this row. A null tryListenParam makes both
    // flags false, even when the player's param is null. For example, if the player is Playing
    // with param A, the row holding A gets isPlaying true and a row holding B gets false.
    val playerState by MusicListViewModel.musicTrialPlayer.state.collectAsState()
    
    // 判断是否正在下载当前项
    val isDownloading = tryListenParam != null && 
        playerState.param == tryListenParam && 
        playerState is PlayerState.Downloading
    
    // 判断是否正在播放当前项
    val isPlaying = tryListenParam != null && 
        playerState.param == tryListenParam && 
        playerState is PlayerState.Playing
    
    // 背景颜色：选中时 selectedBg，默认 normalBg
    val backgroundColor = if (shouldShowCheckmark) AppTheme.colors.selectedBg else AppTheme.colors.normalBg
    
    // The whole row is the click target. The interaction source is remembered so it survives
    // recomposition instead of being recreated on each state change.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(backgroundColor)
            .debugTestTag("publish_music_item_cell")
            .debounceClick(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberOverlayIndication(),
                onClick = { onClick() }
            )
    ) {
        // 约束引用
        val (
            refCoverImageView,
            refMusicInfoStackView,
            refSubtitleLabel,
            refCheckmarkView,
            refSeparatorView
        ) = createRefs()

        // 主标题与副标题纵向紧凑排列
        createVerticalChain(refMusicInfoStackView, refSubtitleLabel, chainStyle = ChainStyle.Packed)
        
        // ==================== 1. 封面图 ImageView ====================
        Box(
            modifier = Modifier
                .debugTestTag("publish_music_cover_image")
                .constrainAs(refCoverImageView) {
                    // The constraint size and the later size(48.dp) must stay equal. Otherwise the
                    // clipped, rounded box and its constraint bounds would disagree.
                    width = Dimension.value(48.dp)
                    height = Dimension.value(48.dp)
                    // The 8dp start margin also sets where the separator begins, because the
                    // separator links to this view's start.
                    start.linkTo(parent.start, margin = 8.dp)
                    // The title and subtitle take their top and bottom from this cover, so
                    // centering it vertically also centers the text block in the row.
                    centerVerticallyTo(parent)
                }
                .size(48.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(AppTheme.colors.placeholderBg),
            contentAlignment = Alignment.Center
        ) {
            // 封面图片
            AsyncImage(
                model = OssUrlUtils.toDownloadUrl(musicInfo.coverUrl),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            
            // 加载指示器（仅在下载且选中时显示）
            if (isDownloading && shouldShowCheckmark) {
                // The Box centers its content, so the 20dp spinner sits over the middle of the
                // 48dp cover.
                LoadingIcon(
                    modifier = Modifier.debugTestTag("publish_music_loading_indicator"),
                    size = 20.dp,
                    tint = AppTheme.colors.loadingTint
                )
            }
        }
        
        // ==================== 2. 选中勾号 ImageView ====================
        Box(
            modifier = Modifier
                .constrainAs(refCheckmarkView) {
                    // The 24dp slot is laid out even when no checkmark is drawn. The text columns
                    // end against its start, so their width does not change when the selection
                    // changes.
                    width = Dimension.value(24.dp)
                    height = Dimension.value(24.dp)
                    // The 32dp end margin plus the 16dp gap before the text keeps the titles 72dp
                    // clear of the right edge.
                    end.linkTo(parent.end, margin = 32.dp)
                    centerVerticallyTo(parent)
                }
                .size(24.dp)
        ) {
            // When unselected, the Box stays composed but empty, which keeps the slot's space
            // reserved.
            if (shouldShowCheckmark) {
                Image(
                    painter = painterResource(HomeDrawableIds.home_icon_music_selected),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .debugTestTag("publish_music_checkmark_view"),
                    colorFilter = tint(AppTheme.colors.textPrimary)
                )
            }
        }
        
        // ==================== 3. 主标题容器 StackView ====================
        Row(
            modifier = Modifier
                .constrainAs(refMusicInfoStackView) {
                    // Start and end margins with fillToConstraints make the row exactly as wide as
                    // the gap between the cover and the checkmark slot.
                    start.linkTo(refCoverImageView.end, margin = 16.dp)
                    end.linkTo(refCheckmarkView.start, margin = 16.dp)
                    // Linking the top to the cover's top and the bottom to the subtitle's top
                    // makes this row the head of the packed chain. Together with the subtitle's
                    // bottom link, the title and subtitle sit as one block centered within the
                    // cover's height.
                    top.linkTo(refCoverImageView.top)
                    bottom.linkTo(refSubtitleLabel.top)
                    width = Dimension.fillToConstraints
                }
                .padding(bottom = 4.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // 主标题
            Text(
                text = musicInfo.title,
                modifier = Modifier
                    .debugTestTag("publish_music_title_label")
                    .weight(1f, fill = false),
                fontSize = 14.sp,
                fontWeight = FontWeight.W600,
                color = AppTheme.colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            
            // 播放中且选中时显示 rive 动画
            if (isPlaying && shouldShowCheckmark) {
                // The title uses weight(1f, fill = false), so it takes only the width it needs and
                // the icon follows right after it. A long title is ellipsized first, which leaves
                // room for the icon.
                MusicRiveIcon()
            } 
        }
        
        // ==================== 4. 副标题 Label ====================
        Text(
            text = musicInfo.detailText(),
            modifier = Modifier
                .debugTestTag("publish_music_subtitle_label")
                .constrainAs(refSubtitleLabel) {
                    // This 8dp margin adds to the title row's 4dp bottom padding, for 12dp between
                    // the title text and the subtitle.
                    top.linkTo(refMusicInfoStackView.bottom, margin = 8.dp)
                    // This closes the packed chain at the cover's bottom.
                    bottom.linkTo(refCoverImageView.bottom)
                    start.linkTo(refCoverImageView.end, margin = 16.dp)
                    // The horizontal links match the title row's, so both lines end at the same x.
                    end.linkTo(refCheckmarkView.start, margin = 16.dp)
                    width = Dimension.fillToConstraints
                },
            fontSize = 14.sp,
            fontWeight = FontWeight.W400,
            color = AppTheme.colors.textSecondary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        
        // ==================== 5. 分隔线 ====================
        Box(
            modifier = Modifier
                .constrainAs(refSeparatorView) {
                    // The separator is indented to line up with the cover, not the row edge, but
                    // runs to the very end of the row.
                    start.linkTo(refCoverImageView.start)
                    end.linkTo(parent.end)
                    // The separator hangs 8dp below the cover.
                    top.linkTo(refCoverImageView.bottom, margin = 8.dp)
                    width = Dimension.fillToConstraints
                }
                .height(0.5.dp)
                .background(AppTheme.colors.placeholderBg)
        )
    }
}
