package app.feedlike

import app.zendario.VisibleSettingCoroutine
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
    * liked is an Int here and is passed unchanged to VisibleSettingCoroutine.
    */
   suspend fun submitLike(target: FeedInteractionTarget, liked: Int): LikeResult {
      // Runs on Dispatchers.IO, and each visible-setting result maps one-to-one onto LikeResult.
      return when (val result = withContext(Dispatchers.IO) { VisibleSettingCoroutine(type = target.itemType, liked = liked, itemId = target.itemId) }) {
           is VisibleSettingResult.Success -> Success
           is VisibleSettingResult.Failed -> LikeResult.Failed(result.message)
       }
    }
}
