/*
 * Draws a tinted navigation icon that cross-fades over 300 ms between a normal and a selected
 * image. Remembered state holds each image's resource id, and `selected` drives three float
 * animations. A ConstraintLayout stacks the two images, and the normal one shrinks to the selected
 * size as it fades.
 */
package app.home.widget

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import app.navigation4.NavItem

/**
 * Flipping `selected` between recompositions starts all three animations; `tintColor` tints both
 * images alike.
 */
@Composable
fun PhotoNavItem(
    navItem: NavItem,
    selected: Boolean = false,
    tintColor: Color,
) {
    val normalRes = navItem.iconNormalRes
    val selectRes = navItem.selectIconRes

    // 状态持有
    var normalResState = remember { mutableIntStateOf(normalRes) }
    // The normal id is refreshed only while unselected, so the normal image keeps its previous
    // icon while it is faded out.
    if (!selected) {
        normalResState.intValue = normalRes
    }
    var selectResState = remember { mutableIntStateOf(selectRes) }
    // Likewise the selected id changes only while selected, so the fading-out selected image keeps
    // its last icon after deselection.
    if (selected) {
        selectResState.intValue = selectRes
    }

    // 动画规格
    val animationSpec = tween<Float>(
        durationMillis = 300
    )

    // 相关动画 目标值计算
    val normalScale by animateFloatAsState(
        targetValue = if (selected) 26f / 34f else 1f,
        animationSpec = animationSpec,
        label = "normalScale"
    )

    // With the scale above, selecting shrinks the 34 dp normal icon by 26/34 (about 0.765) to 26
    // dp, the selected icon's size, while this alpha takes it to 0.
    val normalAlpha by animateFloatAsState(
        targetValue = if (!selected) 1f else 0f,
        animationSpec = animationSpec,
        label = "normalAlpha"
    )
    // This has the opposite target to `normalAlpha` and the same spec, so the two images
    // cross-fade in step.
    val selectAlpha by animateFloatAsState(
        targetValue = if (selected) 1f else 0f,
        animationSpec = animationSpec,
        label = "selectAlpha"
    )


    // 动画视图
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Neither reference gets any constraints, so both images are placed at the layout's
        // origin.
        val selectedIconRef = createRef()
        // normalIconRef is drawn after selectedIconRef, so the normal icon sits on top.
        val normalIconRef = createRef()

        // 使用“动画选中“的 icon
        Image(
            modifier = Modifier
                .constrainAs(selectedIconRef) {
                }
                .size(26.dp)
                .alpha(
                    alpha = selectAlpha
                ),
            painter = painterResource(selectResState.intValue),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            colorFilter = ColorFilter.tint(tintColor)
        )

        // 使用正常的 icon
        Image(
            modifier = Modifier
                .constrainAs(normalIconRef) {
                }
                .size(34.dp)
                .scale(
                    scale = normalScale
                )
                .alpha(normalAlpha),
            painter = painterResource(normalResState.intValue),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            // 添加颜色过滤
            colorFilter = ColorFilter.tint(tintColor)
        )

    }
}
