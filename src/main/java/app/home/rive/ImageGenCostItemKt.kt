/*
 * Renders one line of cost text, centred across the available width with fixed padding and the
 * theme's emitCurrentRole colour; the preview shows it with a sample message.
 */
package app.home.rive

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kert.AppTheme

@Composable
fun ImageGenCostItem(content: String) {
    // Padding comes before fillMaxWidth, so the 20.dp side insets sit outside the filled width and
    // the text centres within what remains.
    Box(
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 24.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = content,
            color = AppTheme.colors.emitCurrentRole,
            fontSize = 13.sp,
            fontWeight = FontWeight.W500
        )
    }
}

@Preview(showBackground = true)
@Composable
fun ImageGenCostItemPreview() {
    ImageGenCostItem("本次创作消耗 2 枚松果，充值后可解锁剩余作品")
}
