/*
 * Turns an attribution JSON object into AttributionInfo, reading each field with org.json opt
 * getters so missing keys fall back to empty strings, zero or false. The story id is resolved
 * separately by extractStoryId, which tries URI query parameters before the extra object. Any
 * exception in either step is printed and yields null.
 */
package app.attribution2

import android.net.Uri
import org.json.JSONObject

/**
 * 归因解析器
 */
object AttributionParser {
    
    @JvmStatic
    fun parse(json: JSONObject?): AttributionInfo? {
        if (json == null) return null
        return try {
            AttributionInfo(
                name = json.optString("name"),
                utmCampaign = json.optString("utm_campaign"),
                utmSource = json.optString("utm_source"),
                trParam1 = json.optString("tr_param1"),
                trParam2 = json.optString("tr_param2"),
                trParam3 = json.optString("tr_param3"),
                touchType = json.optString("touch_type"),
                touchTimestamp = json.optLong("touch_timestamp"),
                activationType = json.optString("activation_type"),
                activationTimestamp = json.optLong("activation_timestamp"),
                isFirstLaunch = json.optBoolean("is_first_launch"),
                storyId = extractStoryId(json)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun extractStoryId(json: JSONObject?): String? {
        if (json == null) return null
        return try {
            with(json) {
                // 优先从 tr_param1 URI 中提取
                val trParam1 = optString("tr_param1")
                if (trParam1.isNotEmpty()) {
                    parseStoryIdFromUri(trParam1)?.let { return@with it }
                }
                
                // 次选从 tr_dp URI 中提取
                val trDp = optString("tr_dp")
                if (trDp.isNotEmpty()) {
                    parseStoryIdFromUri(trDp)?.let { return@with it }
                }
                
                // 从 extra 字段解析
                optJSONObject("extra")?.let { extra ->
                    extra.optString("story_id").takeIf { it.isNotEmpty() }?.let { return@with it }
                    // Within extra, story_id beats init_story_id, and empty strings are skipped by
                    // takeIf.
                    extra.optString("init_story_id").takeIf { it.isNotEmpty() }?.let { return@with it }
                }
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun parseStoryIdFromUri(uri: String): String? {
        return try {
            val parsed = Uri.parse(uri)
            // Within one URI, init_story_id wins over story_id, which wins over storyId; a URI
            // carrying none of them returns null, so extractStoryId moves on to the next source.
            parsed.getQueryParameter("init_story_id")
                ?: parsed.getQueryParameter("story_id")
                ?: parsed.getQueryParameter("storyId")
        } catch (_: Exception) {
            null
        }
    }
}
