/*
 * Draws the chat cards for storyboard, art-style and reference-story messages. Each card is laid
 * out inside ChatCardColumn and takes its actions through ChatCardButton. The cards hold no state:
 * they read the card model and the caller's enabled flag, and report taps through callbacks that
 * carry the card id, plus the style id when a style is picked.
 */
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.zendario.form.QuateVikCard
import app.zendario.form.ReferStoryCard
import app.zendario.form.StoryboardCard
import com.callelor.moment.home.R
import kert.AppTheme

/**
 * The storyboard the agent writes, page by page. Once the storyboard is finished a tap opens it in
 * the storyboard editor; while pages still arrive the card only shows them.
 */
@Composable
internal fun StoryboardCardItem(card: StoryboardCard, onClick: (StoryboardCard) -> Unit) {
    // The debounced click is attached only when hasFinishedMessageId is true. Otherwise a plain
    // Modifier is passed and the card takes no taps.
    ChatCardColumn(if (card.hasFinishedMessageId()) Modifier.debounceClick { onClick(card) } else Modifier) {
        card.pages.forEach { page ->
            Text(text = page.content, color = AppTheme.colors.textPrimary, fontSize = 15.sp)
        }
    }
}

/**
 * The art styles the agent offers: a tap on a style picks it; with a style already picked, the
 * button below creates with it. A handled card (disabled) takes no taps.
 */
@Composable
internal fun QuateVikCardItem(
    card: QuateVikCard,
    enabled: Boolean,
    onStyleSelected: (String, String) -> Unit,
    onConfirm: (String) -> Unit,
) {
    ChatCardColumn(Modifier) {
        card.content?.takeIf { it.isNotBlank() }?.let {
            Text(text = it, color = AppTheme.colors.textPrimary, fontSize = 15.sp)
        }
        card.artStyles.forEach { style ->
            val styleId = style.style_id.orEmpty()
            // A style with a blank id is never highlighted and its button stays disabled, even if
            // selectedStyleId is blank too.
            val selected = styleId.isNotBlank() && styleId == card.selectedStyleId
            // The label falls back from style_show_name to styleName to "".
            ChatCardButton(
                text = style.style_show_name ?: style.styleName.orEmpty(),
                highlighted = selected,
                enabled = enabled && styleId.isNotBlank(),
            ) { onStyleSelected(card.id, styleId) }
        }
        // The confirm button appears only when a listed style matches selectedStyleId and has a
        // non-blank name. A selected id that is not in artStyles shows no confirm button.
        val selectedName = card.artStyles.firstOrNull { it.style_id == card.selectedStyleId }
            ?.let { it.style_show_name ?: it.styleName }
        if (!selectedName.isNullOrBlank()) {
            ChatCardButton(
                text = stringResource(R.string.home_chat_use_style_create, selectedName),
                highlighted = true,
                enabled = enabled,
            ) { onConfirm(card.id) }
        }
    }
}

/** The story the agent wrote from the user's references, with the button that takes it on. */
@Composable
internal fun ReferStoryCardItem(card: ReferStoryCard, enabled: Boolean, onConfirm: (String) -> Unit) {
    ChatCardColumn(Modifier) {
        // The story text is shown, or the card content when the story is blank.
        Text(text = card.story.ifBlank { card.content.orEmpty() }, color = AppTheme.colors.textPrimary, fontSize = 15.sp)
        ChatCardButton(stringResource(R.string.home_ai_next_step), highlighted = true, enabled = enabled) {
            onConfirm(card.id)
        }
    }
}

@Composable
private fun ChatCardColumn(clickModifier: Modifier, content: @Composable () -> Unit) {
    // Clip comes before background so the fill follows the 24dp corners. The click modifier comes
    // before padding, so the tappable area includes the 16dp inset.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(AppTheme.colors.cardBackground)
            .then(clickModifier)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        content()
    }
}

@Composable
private fun ChatCardButton(text: String, highlighted: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // highlighted switches both the fill and the text colour. The click sits before padding, so
    // the whole pill is tappable, and enabled false turns the debounced click off.
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(if (highlighted) AppTheme.colors.buttonPrimary else AppTheme.colors.surfaceVariant)
            .debounceClick(enabled = enabled, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        color = if (highlighted) AppTheme.colors.buttonPrimaryText else AppTheme.colors.textPrimary,
        fontSize = 15.sp,
    )
}
