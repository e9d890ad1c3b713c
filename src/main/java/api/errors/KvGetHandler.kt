package api.errors

import androidx.appcompat.widget.ap
import api.bridge.AccountInfoUpdater
import api.bridge.ApiHandler
import api.bridge.JsonResults
import org.json.JSONObject
import storage.KvStore

internal class KvGetHandler : ApiHandler {

    override fun getName(): String = "getKV"

    override fun dispatch(message: api.bridge.JsMessage, callback: ap) {
        val params = message.params
        val key = params.optString("key", "")
        if (key.isEmpty()) {
            AccountInfoUpdater.complete(callback, JsonResults.createErrorResult("key is required"))
            return
        }
        val rawType = params.optString("type", "string").lowercase()
        val value = when (rawType) {
            "string" -> KvStore.decodeString(key, params.optString("defaultValue", ""))
            "boolean" -> KvStore.decodeBool(key, params.optBoolean("defaultValue", false))
            "int" -> KvStore.mmkvInstance().decodeInt(key, params.optInt("defaultValue", 0))
            "long" -> KvStore.mmkvInstance().decodeLong(key, params.optLong("defaultValue", 0L))
            "float" -> KvStore.mmkvInstance().decodeFloat(key, params.optDouble("defaultValue", 0.0).toFloat())
            "double" -> KvStore.mmkvInstance().decodeDouble(key, params.optDouble("defaultValue", 0.0))
            else -> {
                AccountInfoUpdater.complete(
                    callback,
                    JsonResults.createErrorResult("unsupported type: $rawType"),
                )
                return
            }
        }
        val data = JSONObject().apply {
            put("value", value)
        }
        AccountInfoUpdater.complete(callback, JsonResults.createSuccessResult(data))
    }
}
