/*
 * Builds an ordered, mutable list of rows: each addItem call appends one SettingItem, and
 * duplicates are kept.
 */
package feed.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class SettingItemList {
    val items = mutableListOf<SettingItem>()

    fun addItem(content: @Composable (Modifier) -> Unit) {
        items.add(
            SettingItem(
                content = content
            )
        )
    }
}
