/*
 * Draws a header row with a title on the left and, when showEntry is true, a pill-shaped tappable
 * chip on the right that shows a folder name and an up or down arrow. The caller owns the expanded
 * state and passes it in. The chip only reports taps through onStickyTitleClick, routed via
 * debounceClick, so the arrow changes only when the caller recomposes with a new expanded value.
 */
package selroto.album.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.Image
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import com.callelor.moment.home.HomeDrawableIds
import kert.AppTheme

@Composable
fun FenviBexStickyTitle(
    modifier: Modifier,
    albumFolderName: String,
    photoModeTitle: String,
    expanded: Boolean = false,
    showEntry: Boolean = true,
    onStickyTitleClick: () -> Unit
) {
    // heightIn with a 50dp minimum lets the row grow with larger text. Top padding is zero and
    // bottom padding is 14dp, so the extra space sits only below the content.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 50.dp)
            .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title all the width the chip leaves over, which pushes the chip to
        // the end. When showEntry is false, the title fills the whole row.
        Text(
            text = photoModeTitle,
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.notifyRoleChanged,
            fontSize = 17.sp,
            fontWeight = FontWeight.W600
        )
        if (showEntry) {
            // Modifier order matters here. Background and height come before debounceClick, so the
            // whole 36dp pill is tappable. The padding after it insets only the text and arrow,
            // not the touch area.
            Row(
                modifier = Modifier
                    .background(AppTheme.colors.chipBackground, CircleShape)
                    .height(36.dp)
                    .debounceClick { onStickyTitleClick() }
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = albumFolderName,
                    color = AppTheme.colors.notifyRoleChanged,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500
                )
                // The arrow has a null contentDescription, so accessibility services skip it. The
                // tint recolors it to match the folder text.
                Image(
                    painter = painterResource(
                        if (expanded) HomeDrawableIds.home_icon_entry_arrow_up
                        else HomeDrawableIds.home_icon_entry_arrow_down
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    colorFilter = tint(AppTheme.colors.notifyRoleChanged)
                )
            }
        }
    }
}
