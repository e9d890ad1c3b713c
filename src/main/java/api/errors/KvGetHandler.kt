/*
 * Reads one value from the default MMKV store for the "getKV" bridge call, decodes it by the
 * requested type and returns it under "value" in a success result. A missing key or an unknown
 * type ends in an error result instead.
 */
package api.errors

import api.bridge.AccountInfoUpdater
import api.bridge.ApiHandler
import api.bridge.JsonResults
import org.json.JSONObject
import kqus.MmkvHelper

internal class KvGetHandler : ApiHandler {

    override val name: String = "getKV"

    override fun dispatch(message: api.bridge.JsMessage, callback: api.bridge.ApiCallback) {
        val params = message.params
        val key = params.optString("key", "")
        if (key.isEmpty()) {
            AccountInfoUpdater.complete(callback, JsonResults.createErrorResult("key is required"))
            return
        }
        // The type defaults to string and is lowercased, so "INT" selects the int branch.
        val rawType = params.optString("type", "string").lowercase()
        // A missing defaultValue falls back to an empty string, false or zero; a float default is
        // read as a double and narrowed.
        val value = when (rawType) {
            "string" -> MmkvHelper.decodeString(key, params.optString("defaultValue", ""))
            "boolean" -> MmkvHelper.decodeBool(key, params.optBoolean("defaultValue", false))
            "int" -> MmkvHelper.getDefaultMmkv().decodeInt(key, params.optInt("defaultValue", 0))
            "long" -> MmkvHelper.getDefaultMmkv().decodeLong(key, params.optLong("defaultValue", 0L))
            "float" -> MmkvHelper.getDefaultMmkv().decodeFloat(key, params.optDouble("defaultValue", 0.0).toFloat())
            "double" -> MmkvHelper.getDefaultMmkv().decodeDouble(key, params.optDouble("defaultValue", 0.0))
            else -> {
                // This returns early so that no success result follows the error.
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
