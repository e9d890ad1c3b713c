package app.core2

/**
 * Iteration runs from least to most recently accessed, so the first entry is the eviction
 * candidate.
 */
class LruCache2 {
    // Access-ordered: iteration runs from the least to the most recently accessed entry.
    val map: LinkedHashMap<Any, Any>

    constructor(initialCapacity: Int = 16, loadFactor: Float = 0.75f) : super() {
        this.map = LinkedHashMap(initialCapacity, loadFactor, true)
    }

    constructor(original: LruCache2) {
        this.map = LinkedHashMap(16, 0.75f, true)
        // Copying in the original's iteration order keeps its recency order, always with default
        // capacity.
        for ((key, value) in original.map) {
            this.map[key] = value
        }
    }
}
