package app.obtato

import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps, per page, the ids of the groups whose play was reported, so the comment lists of those
 * groups are sealed (left unchanged) for that page. Written from the IO dispatcher after each
 * group_play event.
 */
class LogCache private constructor() {

    private val sealedCommentLists = ConcurrentHashMap<String, MutableSet<String>>()

    fun putSealedCommentList(groupId: String, page: String) {
        sealedCommentLists.getOrPut(page) { ConcurrentHashMap.newKeySet() }.add(groupId)
    }

    companion object {
        @Volatile
        private var instance: LogCache? = null

        fun getInstance(): LogCache =
            instance ?: synchronized(this) { instance ?: LogCache().also { instance = it } }
    }
}
