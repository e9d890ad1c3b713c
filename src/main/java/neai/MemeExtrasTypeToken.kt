/*
 * Carries the Map<String, String> type to Gson for meme link extras.
 */
package neai

import com.google.gson.reflect.TypeToken

class MemeExtrasTypeToken : TypeToken<Map<String, String>>()
