/*
 * Pairs each follow relation with its relation type string and the string resource id of its tab
 * label.
 */
package com.callelor.moment.common.bean.user

import androidx.annotation.StringRes

import com.callelor.moment.common.StringResIds

import app.util2.StringResources

/*
  * 关注、粉丝、好友类型
  */
enum class FollowType(val relationType: String, @param:StringRes val descRes: Int) {
    FOLLOWING("following", StringResIds.common_follow_tab_following),
    FOLLOWER("follower", StringResIds.common_follow_tab_followers),
    FRIEND("friend", StringResIds.common_follow_tab_friends);

    /**
     * Resolves descRes on each read rather than storing the text.
     */
    val desc: String get() = StringResources.getString(descRes)
}
