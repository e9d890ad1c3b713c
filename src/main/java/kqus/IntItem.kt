/*
 * Reads and writes one Int in the shared default MMKV instance under storageKey, falling back to
 * defaultValue.
 */
package kqus

class IntItem (val storageKey: String, val defaultValue: Int = 0) : BaseStorageItem(storageKey){
    fun getValue():Int{
        return MmkvHelper.getDefaultMmkv().decodeInt(storageKey, defaultValue)
    }

    fun setValue(value:Int){
        MmkvHelper.getDefaultMmkv().encode(storageKey, value)
    }
}
