/*
 * Bundles an ordered list of SettingItem rows to be rendered together.
 */
package feed.compose

data class SettingItemConfig(
    val items: List<SettingItem>
)
