package feed.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class SettingsScope {
    val groups = mutableListOf<SettingItemConfig>()

    fun addGroup(content: SettingItemList.() -> Unit) {
        // Each call appends one group holding a copy of its items.
        groups += SettingItemConfig(SettingItemList().apply(content).items.toList())
    }

    /** An item added outside any group forms a group of its own. */
    fun addItem(content: @Composable (Modifier) -> Unit) {
        addGroup { addItem(content) }
    }
}
