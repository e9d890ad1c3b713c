/*
 * Draws a loading skeleton of two stacked pill-shaped bars and a bottom hairline; the bars link to
 * each other, forming one vertical chain between the parent's top and bottom margins.
 */
package app.dubbing.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import kert.AppTheme

@Preview(showBackground = true)
@Composable
fun VoiceLoadingView() {
    // The wrapped height follows that chain: 11 + 15 + 11 + 12 + 14 = 63dp.
    ConstraintLayout(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
        // All refs are created up front because each bar's constraints need the other bar's
        // reference.
        val (tv_name, tv_time, v_line) = createRefs()
        Box(modifier = Modifier
            .constrainAs(tv_name, DotStartConstraints(tv_time))
            .width(112.dp)
            .height(15.dp)
            .background(AppTheme.colors.placeholder, CircleShape))
        Box(modifier = Modifier
            .constrainAs(tv_time, TrailingDotConstraints(tv_name))
            .width(72.dp)
            .height(12.dp)
            .background(AppTheme.colors.placeholder, CircleShape))
        // The hairline is pinned to the bottom outside the chain, so it sits over the bottom
        // margin rather than below the lower bar.
        Box(modifier = Modifier
            .constrainAs(v_line, DividerConstraints)
            .height(0.5.dp)
            .background(AppTheme.colors.placeholder))
    }
}
