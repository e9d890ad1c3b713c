package com.callelor.moment.common.bean.user

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * SOURCE retention makes this a lint-only check: at runtime values are plain Strings, and other
 * strings still compile.
 */
@StringDef(RelationType.FOLLOWER, RelationType.FOLLOWING, RelationType.FRIEND)
@Retention(AnnotationRetention.SOURCE)
annotation class RelationType {
    // the user is the follower of the target user
    // and the target user is the following of the user
    companion object {
        const val FOLLOWER = "follower"

        // the user is the following of the target user
        // and the target user is the follower of the user
        const val FOLLOWING = "following"

        // the user and the target user are friend
        const val FRIEND = "friend"
    }
}
