package kqus

import android.os.Parcelable

/**
 * Holds key, Parcelable type and default; it declares no read or write methods.
 */
class ParcelableItem (val storageKey: String,val valueType: Class<Parcelable>, val defaultValue: Parcelable? = null) : BaseStorageItem(storageKey){

}
