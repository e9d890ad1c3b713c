/*
 * Remembers, per user, whether the creator intro has been seen, in a key-value store under a fixed
 * prefix joined to the user id.
 */
package animation

import app.account.AccountHelper
import kqus.MmkvHelper as MmkvStore

object CreatorIntroStore {
    private const val KEY_PREFIX = "interactive_story_creator_intro_seen_v1"

    fun hasSeenCreatorIntro(userId: String = AccountHelper.currentUserId().orEmpty()): Boolean {
        // A blank id, as when no user is signed in, reads as not seen, and marking it writes
        // nothing.
        if (userId.isBlank()) return false
        return MmkvStore.decodeBool("${KEY_PREFIX}_$userId", false)
    }

    fun markCreatorIntroSeen(userId: String = AccountHelper.currentUserId().orEmpty()) {
        if (userId.isBlank()) return
        MmkvStore.encodeBool("${KEY_PREFIX}_$userId", true)
    }
}
