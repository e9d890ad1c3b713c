package kqus

/**
 * Long stored under storageKey; an unset key reads as defaultValue.
 */
class LongItem (val storageKey: String, val defaultValue: Long = 0) : BaseStorageItem(storageKey){
    fun getValue():Long{
        return MmkvHelper.getDefaultMmkv().decodeLong(storageKey, defaultValue)
    }

    fun setValue(value:Long){
        MmkvHelper.getDefaultMmkv().encode(storageKey, value)
    }
}
