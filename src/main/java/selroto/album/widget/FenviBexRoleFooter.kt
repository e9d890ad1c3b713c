/*
 * Renders one bottom button that starts story creation. Its label and its primary styling both
 * follow showLock, and onClick is passed through unchanged either way.
 */
package selroto.album.widget

import app.compose2.debugTestTag
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import compose.widget.BottomButton
import com.callelor.moment.home.HomeStrings as HomeStringIds
import kert.AppTheme

@Composable
fun FenviBexRoleFooter(
	modifier: Modifier,
	showLock: Boolean = true,
	onClick: () -> Unit
) {
	Box(
		modifier = modifier,
		contentAlignment = Alignment.TopStart
	) {
		BottomButton(
            modifier = Modifier.debugTestTag("character_create_story_button"),
			primary = showLock,
			buttonText = stringResource(
				if (showLock) {
					HomeStringIds.home_creator_go_create_story
				} else {
					HomeStringIds.home_creator_go_create_story_disable
				}
			),
			fontSize = 17.sp,
			primaryColor = AppTheme.colors.StorySource,
			onClick = onClick
		)
	}
}
