package kqus

import com.tencent.mmkv.MMKV

/**
 * @Description Object类型存储项类，用于在MMKV中存储复杂对象
 * @param storageKey 存储键值
 * @param valueType 存储对象的Class类型，用于JSON序列化和反序列化
 */
class ObjectItem(
    private val storageKey: String,
    private val valueType: Class<Any>
) : BaseStorageItem(storageKey) {

    /**
     * Objects are kept as JSON strings in the default MMKV instance.
     */
    private val mmkv: MMKV = MMKV.defaultMMKV()

    /**
     * @Description 获取存储的对象值
     * @return 存储的对象值
     */
    fun getValue(): Any? {
        val jsonString = mmkv.getString(storageKey, null) ?: return null

        return try {
            // jsonToObj returns null on a parse failure, so a malformed value also yields null.
            GsonUtils.jsonToObj(jsonString, valueType)
        } catch (e: IllegalArgumentException) {
            // 当存储的值不是有效的JSON格式时，返回null
            e.printStackTrace()
            null
        }
    }

    /**
     * @Description 设置对象值
     * @param value 要存储的对象值
     */
    fun setValue(value: Any?) {
        // Null removes the key, so a later getValue returns null.
        if (value == null) {
            mmkv.remove(storageKey)
        } else {
            val jsonString = value.toJson()
            mmkv.putString(storageKey, jsonString)
        }
    }
}
