/*
 * Gson type token that keeps the generic Map<String, String> type.
 */
package neai

import com.google.gson.reflect.TypeToken

class ExtrasMapTypeToken : TypeToken<Map<String, String>>()
