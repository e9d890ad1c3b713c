package feed.compose

class SettingsScope {
    val groups = mutableListOf<SettingItemConfig>()

    fun addGroup(content: SettingItemList.() -> Unit) {
        // Each call appends one group holding a copy of its items.
        groups += SettingItemConfig(SettingItemList().apply(content).items.toList())
    }
}
