package kqus

import com.tencent.mmkv.MMKV

/**
 * @Description 枚举值存储项类，用于处理枚举类型数据在MMKV中的存储和读取
 * @param storageKey 存储键值
 * @param enumType 枚举类型的Class对象
 */
class EnumItem<T : Enum<T>>(
    private val storageKey: String,
    private val enumType: Class<T>
) : BaseStorageItem(storageKey) {

    /**
     * The enum is stored as its constant name string in the default MMKV instance.
     */
    private val mmkv: MMKV = MMKV.defaultMMKV()

    /**
     * @Description 获取存储的枚举值
     * @return 存储的枚举值对象，如果未找到则返回null
     */
    val value: T?
        get() {
            // An absent key returns null without consulting enumType.
            val enumName = mmkv.getString(storageKey, null) ?: return null

            return try {
                // The stored name must match a constant exactly, so a renamed constant reads back as
                // null.
                java.lang.Enum.valueOf(enumType, enumName)
            } catch (e: IllegalArgumentException) {
                // 当存储的值不是有效的枚举值时，返回null
                e.printStackTrace()
                null
            }
        }

    /**
     * @Description 获取存储的枚举值，如果不存在则返回默认值
     * @param defaultValue 默认枚举值
     * @return 存储的枚举值对象或默认值
     */
    /**
     * Stores the enum under its constant name, the form value and getValueOrDefault read back.
     */
    fun setValue(value: T) {
        mmkv.encode(storageKey, value.name)
    }

    fun getValueOrDefault(defaultValue: T): T {
        // Both an absent key and an unknown name fall back to defaultValue.
        val enumName = mmkv.getString(storageKey, null) ?: return defaultValue

        return try {
            java.lang.Enum.valueOf(enumType, enumName)
        } catch (e: IllegalArgumentException) {
            // 当存储的值不是有效的枚举值时，返回默认值
            e.printStackTrace()
            defaultValue
        }
    }


}
