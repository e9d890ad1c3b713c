/*
 * Captures the generic Map<String, Any> type so Gson can deserialize into it.
 */
package neai

import com.google.gson.reflect.TypeToken

class AnyMapTypeToken : TypeToken<Map<String, Any>>()
