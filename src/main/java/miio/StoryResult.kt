/*
 * The outcome of a story load: either the story, or a message with an optional error code.
 */
package miio

import com.callelor.moment.common.bean.user.BaseStory

sealed class StoryResult {
    data class Success(val story: BaseStory) : StoryResult()
    data class Error(val message: String, val errorCode: Int? = null) : StoryResult()
}
