package kqus

/**
 * Only writes; setValue stores the Long under storageKey.
 */
class LongItem (val storageKey: String, val defaultValue: Long = 0) : BaseStorageItem(storageKey){

    fun setValue(value:Long){
        MmkvHelper.getDefaultMmkv().encode(storageKey, value)
    }
}
