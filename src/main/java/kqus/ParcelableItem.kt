package kqus

import android.os.Parcelable

/**
 * Holds key, Parcelable type and default of one value kept in the default MMKV instance.
 */
class ParcelableItem (val storageKey: String,val valueType: Class<Parcelable>, val defaultValue: Parcelable? = null) : BaseStorageItem(storageKey){

    /** The stored value, or defaultValue when the key is absent or cannot be decoded. */
    fun getValue(): Parcelable? = MmkvHelper.decodeParcelable(storageKey, valueType, defaultValue)

    /** Null removes the key, so a later getValue returns defaultValue. */
    fun setValue(value: Parcelable?) {
        if (value == null) {
            MmkvHelper.removeKey(storageKey)
        } else {
            MmkvHelper.getDefaultMmkv().encode(storageKey, value)
        }
    }
}
