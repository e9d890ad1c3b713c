/*
 * Renders one square thumbnail cell for a media file. Coil loads the image at thumbSize, and it is
 * drawn cropped into a 1:1 box. Overlays are stacked above it in declaration order. When selected,
 * a non-empty selectIndex gives a dim mask and a numbered blue badge; an empty one gives just an
 * outlined circle. A drag mask is drawn last, over everything, and clicks reach onClick through
 * debounceClick.
 */
package mgor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.color.AppColorPalette
import app.compose2.debounceClick
import app.gallery.MediaStoreFile
import app.shadow.commonShadow
import kert.AppTheme

import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.request.allowRgb565
import coil3.request.crossfade
import coil3.size.Precision
import coil3.size.Size

/**
 * With the defaults isSelected true and selectIndex empty, the outlined circle still shows, so
 * callers pass isSelected = false to hide the badge entirely.
 */
@Composable
fun AlbumImageItem(
    modifier: Modifier = Modifier,
    thumbSize: Int,
    imageFile: MediaStoreFile,
    isSelected: Boolean = true,
    selectIndex: String = "",
    isDrag: Boolean = false,
    onClick: () -> Unit,
) {
    val context = LocalContext.current // 获取当前 Compose 上下文
    // Both cache keys depend only on the media id, so every thumbSize for one file shares the same
    // memory and disk entry. The request is rebuilt on each recomposition, but those stable keys
    // let repeat loads hit the cache.
    val request =
        ImageRequest.Builder(context) // 新建图片请求构建器，使用当前上下文
            .data(imageFile.uri) // 指定图片数据来源（这里为媒体文件对应的 URI）
            .size(Size(thumbSize, thumbSize)) // 设定请求图片的目标尺寸（方形缩略图）
            .precision(Precision.INEXACT) // 采用非精确尺寸策略
            .allowRgb565(true) // 允许使用 RGB565 降低内存占用
            .memoryCacheKey("thumb_${imageFile.id}") // 以媒体 ID 定义内存缓存键
            .diskCacheKey("thumb_${imageFile.id}") // 以媒体 ID 定义磁盘缓存键
            .allowHardware(true) // 允许硬件位图加速加载与展示
            .crossfade(false) // 关闭淡入淡出动画
            .memoryCachePolicy(CachePolicy.ENABLED) // 启用内存缓存策略
            .diskCachePolicy(CachePolicy.ENABLED) // 启用磁盘缓存策略
            .build() // 构造最终的图片请求对象
    // Children of this Box paint in order, so the image sits at the bottom and each later overlay
    // covers what came before it.
    Box(
        modifier =
        modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .debounceClick {
                onClick()
            }, // 外层容器占满宽度并设置 1:1 方形区域，给图片添加点击事件
        contentAlignment = Alignment.TopStart // 子元素默认以左上角为对齐基准
    ) { // Box 容器开始
        // Because the parent is forced square, Crop trims the longer side of non-square photos
        // instead of letterboxing them.
        AsyncImage(
            model = request, // 使用前面构建的图片请求作为数据源
            contentDescription = null, // 装饰性图片不提供无障碍文本
            modifier = Modifier.fillMaxSize(), // 图片占满父容器区域
            contentScale = ContentScale.Crop, // 采用裁剪方式填充以维持比例
        ) // AsyncImage 定义结束
        if (isSelected) { // 仅当被选中时显示角标
            // 角标：有序号时显示带文字的圆形徽标，否则显示细描边圆圈
            if (selectIndex.isNotEmpty()) {
                // Dims the whole cell only in the numbered case; the outline-only branch leaves
                // the image undimmed.
                Box(
                    modifier =
                    Modifier
                        .fillMaxSize() // 覆盖整个单元格
                        .background(AppTheme.colors.selectedMask)
                )
                // Padding comes before size, so the 20dp circle sits 4dp in from the top-right
                // corner instead of shrinking inside it. The shadow precedes the background, so it
                // is drawn beneath the blue fill.
                Box(
                    modifier =
                    Modifier
                        .padding(top = 4.dp, end = 4.dp) // 距顶部和右侧 4dp 内间距
                        .align(Alignment.TopEnd) // 固定在右上角
                        .size(20.dp) // 直径 20dp 的圆形角标
                        .commonShadow()
                        .background(
                            color = AppColorPalette.selectBlue,
                            shape = CircleShape
                        ), // 圆形蓝色背景
                    contentAlignment = Alignment.Center // 文本在中心显示
                ) { // 角标容器开始
                    Text(
                        text = selectIndex, // 角标文字显示选择顺序
                        color = AppTheme.colors.contrast,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.W600,
                    )
                }
            } else {
                Box(
                    modifier =
                    Modifier
                        .padding(top = 4.dp, end = 4.dp) // 距顶部和右侧 4dp 内间距
                        .align(Alignment.TopEnd) // 固定在右上角
                        .size(20.dp) // 直径 20dp 的圆形角标
                        .border(
                            width = 1.5.dp, // 描边宽度
                            color = AppTheme.colors.contrast.copy(alpha = 0.7f), // 半透明细描边
                            shape = CircleShape, // 圆形形状
                        ), // 细描边
                )
            }
        }
        // Declared last, so this mask also covers the selection mask and badge.
        if (isDrag) { // 拖动状态下覆盖半透明遮罩
            Box(
                modifier =
                Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.contrast.copy(alpha = 0.6f))
            )
        }
    } // Box 容器结束
} // 函数结束
