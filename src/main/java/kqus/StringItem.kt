package kqus

class StringItem(val storageKey: String, val defaultValue: String = ""):BaseStorageItem(storageKey) {
    /**
     * @Description 获取存储的字符串值
     * @return 存储的字符串值
     */
    fun getValue(): String{
        // Returns defaultValue when the key is absent or decodes to null.
        return MmkvHelper.decodeString(storageKey,defaultValue)
    }

    /**
     * @Description 设置字符串值
     * @param value 要存储的字符串值
     */
    fun setValue(value: String) {
        // The success flag from encodeString is not returned.
        MmkvHelper.encodeString(storageKey, value)
    }

}
