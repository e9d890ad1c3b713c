package remix

class OnceKeyTracker {
    private val keys = mutableSetOf<String>()

    /**
     * 返回 true 表示该 key 首次加入。
     */
    fun addKey(key: String): Boolean {
        // Blank keys are never recorded and always report false.
        if (key.isBlank()) return false
        return keys.add(key)
    }
}
