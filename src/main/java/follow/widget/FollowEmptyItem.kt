/*
 * Draws a grey placeholder row shaped like a follow list entry: a round avatar block and one text
 * bar, both in the theme's neutral fill. FollowTabPageSingletons uses it as its shared lazy-list
 * item content.
 */
package follow.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kert.AppTheme

@Preview(showBackground = true)
@Composable
fun FollowEmptyItem() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 28dp corner radius on a 56dp square is half the side, so the avatar block is a circle.
        Box(
            modifier = Modifier
                .background(AppTheme.colors.neutralFill, RoundedCornerShape(28.dp))
                .size(56.dp),
        )

        // The end padding comes before fillMaxWidth, so the bar fills the space left after the
        // avatar and stops 126dp short of the row's end, like a short line of text. The second
        // fillMaxWidth changes nothing.
        Box(
            modifier = Modifier
                .padding(end = 126.dp)
                .fillMaxWidth()
                .height(14.dp)
                .fillMaxWidth()
                .background(AppTheme.colors.neutralFill, RoundedCornerShape(28.dp)),
        )
    }
}
