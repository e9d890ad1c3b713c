/*
 * An LRU cache of byte arrays keyed by string, whose capacity is counted in kilobytes.
 */
package image.cache

import android.util.LruCache

class ByteArrayLruCache(maxSize: Int) : LruCache<String, ByteArray>(maxSize) {
    override fun entryRemoved(evicted: Boolean, key: String, oldValue: ByteArray, newValue: ByteArray?) {
        super.entryRemoved(evicted, key, oldValue, newValue)
    }

    // Entries are measured in kilobytes
    override fun sizeOf(key: String, value: ByteArray): Int {
        // Integer division: a 1500-byte array counts as 1, and any array under 1024 bytes counts
        // as 0 against the capacity.
        return value.size / 1024
    }
}
