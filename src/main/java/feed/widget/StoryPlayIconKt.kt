/*
 * Draws a 90 dp play icon centred in a full-size box; its opacity follows a 200 ms animation that
 * moves to 1 when isVisible is false and to 0 when it is true.
 */
package feed.widget

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.callelor.moment.home.HomeDrawableIds
import anim.animValueFloat

@Composable
fun StoryPlayIcon(
    modifier: Modifier,
    isVisible: Boolean
) {
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // When isVisible changes, the target flips and the animation continues from its current
        // value, so a change partway through reverses without a jump.
        val animProgress by animateFloatAsState(
            if (!isVisible)
                1f
            else
                0f,
            tween(200),
            label = "middleButtonAnimation"
        )
        // While isVisible is false, the scale comes from animValueFloat with the progress and the
        // ends 1.4666667 and 1; a scale of 1.4666667 on 90 dp draws at 132 dp.
        val scaleSize = (if (!isVisible) animValueFloat(
            animProgress,
            1.4666667f,
            1f
        ) else 1f)

        // When isVisible is true the scale modifier is dropped, so the fade-out plays at the plain
        // 90 dp size.
        Image(
            painterResource(HomeDrawableIds.home_story_icon_play),
            modifier = Modifier.size(90.dp)
                .then(
                    if (!isVisible)
                        Modifier.scale(scaleSize)
                    else
                        Modifier
                )
                .align(Alignment.Center)
                .alpha(animProgress),
            contentDescription = null
        )
    }
}
