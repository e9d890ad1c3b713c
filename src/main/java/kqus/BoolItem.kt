/*
 * Reads and writes one Boolean through MmkvHelper under storageKey, and returns defaultValue while
 * the key is unset.
 */
package kqus

class BoolItem (val storageKey: String, val defaultValue: Boolean = false) : BaseStorageItem(storageKey){
    fun getValue():Boolean{
        return MmkvHelper.decodeBool(storageKey, defaultValue)
    }

    fun setValue(value:Boolean):Boolean{
        return MmkvHelper.encodeBool(storageKey, value)
    }
}
