/*
 * Supplies a reusable lazy-list item that draws a full-width divider in the theme's divider
 * colour, ignoring the index it is given.
 */
package brarotia.stage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kert.AppTheme

/**
 * The lambda is created once with the object. Padding comes before height and background, so the
 * item is 40dp tall but only its bottom 1dp is painted.
 */
object TextInputStageSingletons {
  // 1dp separator line, 39dp below the previous item.
  val lambda: @Composable LazyItemScope.(Int) -> Unit =
      { _ ->
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 39.dp)
            .height(1.dp)
            .background(AppTheme.colors.divider),
    )
  }
}
