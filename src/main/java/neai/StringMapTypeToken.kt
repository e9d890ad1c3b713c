/*
 * Gives Gson the full Map<String, String> type, which erasure would otherwise hide.
 */
package neai

import com.google.gson.reflect.TypeToken

class StringMapTypeToken : TypeToken<Map<String, String>>()
