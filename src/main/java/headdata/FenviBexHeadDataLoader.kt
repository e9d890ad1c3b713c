package headdata

import app.config.ConfigManager
import app.media.FenviBexHeadData
import kqus.GsonUtils

// Remote config group that carries the album page's header texts and buttons (same shape as
// [FenviBexHeadData]).
private const val HEAD_DATA_GROUP_KEY = "fenvibex_head_data"

/** Null when the config holds no such group or it does not read as [FenviBexHeadData]. */
fun loadFenviBexHeadData(): FenviBexHeadData? {
    val group = ConfigManager.getConfigGroup(HEAD_DATA_GROUP_KEY) ?: return null
    val json = GsonUtils.toJson(group) ?: return null
    return try {
        GsonUtils.jsonToObj(json, FenviBexHeadData::class.java)
    } catch (e: Exception) {
        null
    }
}
