/*
 * Draws the end-of-list marker for the comment list: one centred line of hint-coloured 13sp text
 * from string resources, with no parameters or state.
 */
package app.comment.popup

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.home.R
import kert.AppTheme

/**
 * 评论列表底部的"没有更多"尾标。
 *
 * 由调用方决定何时显示，本 composable 只负责渲染样式。
 */
@Composable
fun NoMoreFooter() {
    // fillMaxWidth makes Center place the text in the middle of the whole row, not of a box sized
    // to the text.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        // The string is resolved on each composition, so it follows the current locale's
        // resources.
        Text(
            text = stringResource(R.string.home_comment_no_more),
            color = AppTheme.colors.hintText,
            fontSize = 13.sp,
        )
    }
}
