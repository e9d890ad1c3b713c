package topic.widget

import androidx.compose.ui.graphics.Color
import feature.config.getAbConfig
import org.json.JSONObject

/**
 * Remote A/B experiments whose config is one JSON object of named values; [key] is the
 * experiment's config key.
 */
enum class ABTestExp(val key: String) {
    CS_STYLE_RENEWAL("cs_style_renewal");

    /**
     * The colour the experiment gives under [name] ("#RRGGBB" or "#AARRGGBB"); [default] when the
     * experiment is off, names no such value, or names one that is not a colour.
     */
    fun getValue(name: String, default: Color): Color {
        val config = key.getAbConfig("")
        if (config.isBlank()) return default
        return try {
            val value = JSONObject(config).optString(name)
            if (value.isEmpty()) default else Color(android.graphics.Color.parseColor(value))
        } catch (e: Exception) {
            default
        }
    }
}
