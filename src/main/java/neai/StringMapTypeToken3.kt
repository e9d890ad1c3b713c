/*
 * Captures the generic Map<String, String> type for Gson deserialization.
 */
package neai

import com.google.gson.reflect.TypeToken

class StringMapTypeToken3 : TypeToken<Map<String, String>>()
