package kqus

import com.tencent.mmkv.MMKV

/**
 * @Description Object类型存储项类，用于在MMKV中存储复杂对象
 * @param storageKey 存储键值
 * @param valueType 存储对象的Class类型，用于JSON序列化和反序列化
 */
class ObjectItem<T : Any>(
    val storageKey: String,
    private val valueType: Class<T>
) : BaseStorageItem(storageKey) {

    /**
     * Objects are kept as JSON strings in the default MMKV instance.
     */
    val mmkv: MMKV = MMKV.defaultMMKV()

    /**
     * @Description 存储的对象值；读取时从JSON反序列化，写入null时删除该键
     */
    var value: T?
        get() {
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
        set(value) {
            // Null removes the key, so a later read returns null.
            if (value == null) {
                mmkv.remove(storageKey)
            } else {
                val jsonString = value.toJson()
                mmkv.putString(storageKey, jsonString)
            }
        }

    /**
     * @Description 删除存储的对象值
     */
    fun clear() {
        mmkv.remove(storageKey)
    }
}
