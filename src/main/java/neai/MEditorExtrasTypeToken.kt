/*
 * Carries the Map<String, String> type to Gson for the meme editor extras.
 */
package neai

import com.google.gson.reflect.TypeToken

class MEditorExtrasTypeToken : TypeToken<Map<String, String>>()
