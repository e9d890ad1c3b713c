/*
 * Wraps one lazily built Gson (lenient, without HTML escaping) in static JSON helpers. Each helper
 * catches every Exception, prints it and returns null instead of throwing. jsonToList passes Gson
 * a List type built by getType, so element types survive erasure. The Type overload of jsonToObj
 * handles other generic shapes.
 */
package kqus

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object GsonUtils {

    private val gson: Gson by lazy {
        GsonBuilder()
            .setLenient()
            .disableHtmlEscaping()
            .create()
    }

    /**
     * 构建泛型类型
     */
    @JvmStatic
    fun getType(raw: Class<*>, vararg args: Type?): ParameterizedType {
        return ParameterizedTypeImpl(raw, args)
    }

    /**
     * json字符串转集合
     */
    @JvmStatic
    fun <T> jsonToList(json: String, clazz: Class<T>): List<T>? {
        return try {
            // For clazz User the type is List<User>, so Gson builds User elements instead of
            // generic maps.
            val type = getType(List::class.java, clazz)
            gson.fromJson(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * json字符串转对象
     */
    @JvmStatic
    fun <T> jsonToObj(json: String, clazz: Class<T>): T? {
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 对象转Json
     */
    @JvmStatic
    fun toJson(value: Any?): String? {
        // Null input returns null instead of the JSON text "null" that Gson would produce.
        if (value == null) return null

        return try {
            gson.toJson(value)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * json字符串转对象
     */
    @JvmStatic
    fun <T> jsonToObj(json: String, type: Type): T? {
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
