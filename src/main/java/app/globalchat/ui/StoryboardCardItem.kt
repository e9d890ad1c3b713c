package app.globalchat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.zendario.form.StoryboardCard
import kert.AppTheme

/**
 * The storyboard the agent writes, page by page. Once the storyboard is finished a tap opens it in
 * the storyboard editor; while pages still arrive the card only shows them.
 */
@Composable
internal fun StoryboardCardItem(card: StoryboardCard, onClick: (StoryboardCard) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(AppTheme.colors.cardBackground)
            .then(if (card.hasFinishedMessageId()) Modifier.debounceClick { onClick(card) } else Modifier)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        card.pages.forEach { page ->
            Text(text = page.content, color = AppTheme.colors.textPrimary, fontSize = 15.sp)
        }
    }
}
