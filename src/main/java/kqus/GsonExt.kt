package kqus

import java.lang.reflect.Type

/**
 * 对象转Json
 */
fun Any?.toJson(): String? = GsonUtils.toJson(this)

/**
 * 转集合
 */
fun <T> String?.toList(clazz: Class<T>): List<T>? = this?.let { GsonUtils.jsonToList(it, clazz) }

/**
 * 转对象
 */
fun <T> String?.toObj(clazz: Class<T>): T? = this?.let { GsonUtils.jsonToObj(it, clazz) }

/**
 * 用于处理复杂泛型类型的方法
 */
fun <T> String?.toObj(type: Type): T? = this?.let { GsonUtils.jsonToObj(it, type) }
