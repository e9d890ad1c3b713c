/*
 * Renders a skeleton card built only from placeholder shapes. It has a 44dp circle, two bars
 * beside the circle and a non-scrolling row of four portrait tiles below them. The constraint
 * blocks handle placement. The two bars form a packed chain that is centred on the circle and
 * starts 8dp after it. The row spans the full width, 16dp under the circle.
 */
package topic.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import kert.AppTheme

@Composable
@Preview(showBackground = true)
fun TopicEmptyCard() {

    // This is the container width in pixels, and it is converted to dp below.
    val width = LocalWindowInfo.current.containerSize.width

    val density = LocalDensity.current
    // Tiles are sized so about three and a half fit across, minus 6dp. For example, 1080px at
    // density 3 gives 308.6px, which is 102.9dp, so the result is about 96.9dp.
    val itemWidth: Dp = remember(width) {
        with(density) {
            (width.toFloat() / 3.5f).toDp() - 6.dp
        }
    }

    ConstraintLayout(
        modifier = Modifier.padding(vertical = 16.dp),
    ) {
        val headItem = createRef()
        val textItem = createRef()
        val subtitleItem = createRef()
        val lazyRow = createRef()

        // A packed chain keeps the title and subtitle bars together, so the pair is positioned as
        // one group.
        val chain = createVerticalChain(textItem, subtitleItem, chainStyle = ChainStyle.Packed)

        constrain(chain, AnchorConstrainBlock(headItem))
        Box(
            modifier = Modifier
                .constrainAs(headItem, ParentConstrainBlock)
                .size(44.dp)
                .background(AppTheme.colors.placeholder, shape = CircleShape)
        )

        // The padding comes before the height, so the measured box is 26dp tall with the bar drawn
        // in the top 16dp. This leaves a 10dp gap above the subtitle.
        Box(
            modifier = Modifier
                .constrainAs(textItem, TopConstrainBlock(headItem))
                .padding(bottom = 10.dp)
                .height(16.dp)
                .width(160.dp)
                .background(AppTheme.colors.placeholder, shape = CircleShape)
        )

        // This is the shorter, thinner subtitle bar, offset 8dp from the circle like the title
        // bar.
        Box(
            modifier = Modifier
                .constrainAs(subtitleItem, BelowConstrainBlock(headItem))
                .width(110.dp)
                .height(12.dp)
                .background(AppTheme.colors.placeholder, shape = CircleShape)
        )

        //list view

        LazyRow(
            modifier = Modifier
                .constrainAs(lazyRow, FillConstrainBlock(headItem))
                .fillMaxWidth().wrapContentHeight(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            userScrollEnabled = false,
            content = LazyRowItemsBlock(itemWidth),
        )
    }
}
