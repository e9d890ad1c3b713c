package app.chat

import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/** 併發處理每張圖片並等待全部完成，回傳各自的結果。 */
suspend fun uploadAllImages(
    level: Int,
    images: List<ImageData>,
    editor: GlobalZenroBexInput,
    scope: CoroutineScope,
) = images.map { imageData ->
    scope.async { ChatImageLoader(level = level + 4, imageData, editor) }
}.awaitAll()
