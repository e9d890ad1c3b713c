package app.feedlike

import app.zendario.VisibleSettingResult
import app.zendario.VisibleSettingUseCase
import app.model2.FeedInteractionTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 点赞仓库层。
 */
class FeedLikeRepository(
    private val visibleSettingUseCase : VisibleSettingUseCase = VisibleSettingUseCase()
) {
   /**
    * Sends the like state [liked] of [target] to the server.
    */
   suspend fun submitLike(target: FeedInteractionTarget, liked: Boolean): LikeResult =
      ModifyLikeLambda(this, target, liked)()

   /**
    * Deletes [target] on the server.
    */
   suspend fun deleteItem(target: FeedInteractionTarget): LikeResult =
      StoryRequestLambda(this, target)()

   /**
    * visibleType is passed unchanged to the visible setting of the item.
    */
   suspend fun submitVisibleType(target: FeedInteractionTarget, visibleType: Int): LikeResult {
      // Runs on Dispatchers.IO, and each visible-setting result maps one-to-one onto LikeResult.
      return when (val result = withContext(Dispatchers.IO) { visibleSettingUseCase.visibleSetting(target.itemId, visibleType) }) {
           is VisibleSettingResult.Success -> Success
           is VisibleSettingResult.Failed -> LikeResult.Failed(result.message)
       }
    }
}
