package traverse

import android.graphics.Bitmap
import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp

/**
 * 幻境描述框外发光使用的位图及其外扩边距。
 */
@Immutable
data class TraverseGlowBitmap(
    /** 发光位图 */
    val bitmap: Bitmap,
    /** 位图四周向外扩张的边距 */
    val paddingDp: Dp,
)
