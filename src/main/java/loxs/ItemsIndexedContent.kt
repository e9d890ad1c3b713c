/*
 * Renders one reference-image thumbnail of a lazy list by index. The image at that index is loaded
 * asynchronously, cropped into a 48dp square with 8dp rounded corners, and tagged for tests with
 * its index.
 */
package loxs

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.RoundedCornerShape

import app.wellevex.getDownloadModel
import app.compose2.debounceClick
import app.compose2.debugTestTag

import coil3.compose.AsyncImage

import com.callelor.moment.home.page.zendario.customstyle.data.ReferenceImageItem

/**
 * 自定义风格参考图缩略图列表项
 * 点击仅在 enabled 时触发 onClick
 */
class ItemsIndexedContent(
    private val items: List<ReferenceImageItem>,
    private val enabled: Boolean,
    private val onClick: () -> Unit
) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        // The index must fall within items, and an out-of-range index throws.
        val referenceImage = items[index]
        // The click lambda is remembered per enabled and onClick, so a disabled item swallows
        // clicks and a new lambda is made only when either value changes.
        AsyncImage(
            model = referenceImage.imageData.getDownloadModel(),
            contentDescription = null,
            modifier = Modifier
                .debugTestTag("custom_style_gen_ref_thumbnail_$index")
                .size(48.dp)
                .clip(RoundedCornerShape(8.dp))
                .debounceClick(onClick = remember(enabled, onClick) { { if (enabled) onClick() } }),
            contentScale = ContentScale.Crop
        )
    }
}
