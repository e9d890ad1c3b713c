package app.banner

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage

/**
 * 通用首部图标容器，固定 48dp 并居中显示内容。
 * 整数视为本地 Drawable 资源，按 40dp 以 Fit 方式显示；其他图片按 48dp 以 Crop 方式显示。
 *
 * @param data 可为 Drawable 资源 ID 或图片模型，空值时不绘制任何内容
 */
@Composable
fun BannerLeadingIcon(data: Any?, modifier: Modifier = Modifier) {
    // Null data draws nothing.
    if (data == null) return
    // Integer data is drawn as a resource at 40dp with Fit. Anything else fills the 48dp box with
    // Crop and 8dp rounded corners.
    val isDrawable = data is Int
    Box(modifier = modifier.size(48.dp), contentAlignment = Alignment.Center) {
        AsyncImage(
            model = data,
            contentDescription = null,
            modifier = if (isDrawable) {
                Modifier.size(40.dp)
            } else {
                Modifier.size(48.dp).clip(RoundedCornerShape(8.dp))
            },
            contentScale = if (isDrawable) ContentScale.Fit else ContentScale.Crop,
        )
    }
}
