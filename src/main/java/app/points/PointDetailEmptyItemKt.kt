package app.points

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.compose2.roundedBackground
import kert.AppTheme

/**
 * 积分骨架加载项
 */
@Preview(showBackground = true)
@Composable
fun PointDetailEmptyItem() {
    // Padding of 24dp horizontal and 8dp vertical matches PointDetailItem, so placeholder rows
    // share the outer insets of loaded rows. Both bars are filled with the theme's placeholder
    // color through roundedBackground.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 标题骨架
        Box(
            modifier = Modifier
                .width(183.dp)
                .height(16.dp)
                .fillMaxWidth()
                .roundedBackground(28f, AppTheme.colors.placeholder)
        )

        // 时间骨架
        Box(
            modifier = Modifier
                .padding(top = 8.dp)
                .height(16.dp)
                .width(101.dp)
                .roundedBackground(28f, AppTheme.colors.placeholder)
        )
    }
}
