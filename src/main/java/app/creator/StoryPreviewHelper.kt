/*
 * Pure functions that turn generated and original images into preview cards and image lists, and
 * map a card back to a position in a story. genPageCardData and mergePreviewImages both put
 * generated images before originals, so a card list and an image list follow the same order, apart
 * from the entries each one drops. calculateProgress resolves a URL from the current card, then
 * from later cards, then from earlier ones, and returns the position of the first match among the
 * story's images. No state is kept between calls.
 */
package app.creator

import ai.creator.viewpager.ContentType
import ai.creator.viewpager.PageCardData
import app.zendario.keys.ImageAction
import app.zendario.keys.ImageActionState
import app.wellevex.AiGeneratePicData
import app.wellevex.toImageInfo
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.home.page.data.ImageData

/** 预览路由与URL映射纯逻辑提取 */
object StoryPreviewHelper {

    /**
     * 计算预览进度索引
     *
     * @param storyData 包含images列表的服务器故事数据
     * @param pageCardDataList 当前页面卡片数据列表
     * @param currentIndex 当前页面索引
     * @return 故事进度索引
     */
    @JvmStatic
    fun calculateProgress(
        storyData: BaseStory,
        pageCardDataList: List<PageCardData>,
        currentIndex: Int
    ): Float {
        val serverImages = storyData.images
        // Empty input and a failed search both yield 0f, so the result cannot tell them apart.
        if (pageCardDataList.isEmpty() || serverImages.isEmpty()) {
            return 0f
        }

        // 尝试从当前页面或附近页面解析图片URL
        pageCardDataList.getOrNull(currentIndex)?.let { card ->
            getCardUrl(card)?.let { url ->
                findIndexInStory(serverImages, url).takeIf { it >= 0 }?.let {
                    // The list position becomes the progress: a URL equal to images[2].url gives
                    // 2f.
                    return it.toFloat()
                }
            }
        }

        // 向前/向后扫描
        for (i in currentIndex + 1 until pageCardDataList.size) {
            // Later cards are tried nearest first, and all of them are tried before any earlier
            // card.
            getCardUrl(pageCardDataList[i])?.let { url ->
                findIndexInStory(serverImages, url).takeIf { it >= 0 }?.let {
                    return it.toFloat()
                }
            }
        }
        // minOf clamps the start, so with 3 cards and currentIndex 7 the scan begins at card 2.
        // With currentIndex 0 the range is empty.
        for (i in minOf(currentIndex - 1, pageCardDataList.size - 1) downTo 0) {
            getCardUrl(pageCardDataList[i])?.let { url ->
                findIndexInStory(serverImages, url).takeIf { it >= 0 }?.let {
                    return it.toFloat()
                }
            }
        }

        // 找不到URL时默认指向第一张
        return 0f
    }

    /**
     * 构建PageCardData列表
     *
     * @param zendaRioPicDataList AI生成图片列表
     * @param baseImageList 原图列表
     * @param showBaseImageSelectedTip 空卡片是否显示已选原图提示
     * @param imageActionStates 各图片的操作状态
     * @return 构建后的PageCardData列表
     */
    @JvmStatic
    fun genPageCardData(
        zendaRioPicDataList: List<AiGeneratePicData>,
        baseImageList: List<ImageData>,
        showBaseImageSelectedTip: Boolean,
        imageActionStates: Map<Int, ImageActionState> = emptyMap()
    ): List<PageCardData> {
        // Action states are keyed by position in zendaRioPicDataList.
        val actionCardData = zendaRioPicDataList.mapIndexed { imageIndex, picData ->
            val actionState = imageActionStates[imageIndex]
            // A pending REGENERATE, UNDO or REDO shows the halo; a missing or other action clears
            // it.
            val showHalo = actionState?.pendingAction in setOf(
                ImageAction.REGENERATE,
                ImageAction.UNDO,
                ImageAction.REDO
            )
            // The copy carries the halo flag, so the card and its pic data agree.
            val resolvedPicData = picData.copy(showHalo = showHalo)
            PageCardData(
                cardType = ContentType.TYPE_AI_GENERATE,
                aiGeneratePicData = resolvedPicData,
                showHalo = resolvedPicData.showHalo,
                picGenStatus = resolvedPicData.picGenStatus
            )
        }

        // Photo cards never show the halo; only the empty card can stand as the placeholder for
        // the selected original.
        val baseImageCardData = baseImageList.map { imageData ->
            PageCardData(
                cardType = ContentType.TYPE_PHOTO,
                photoImageData = imageData,
                showHalo = false
            )
        }

        val emptyCard = PageCardData(
            cardType = ContentType.TYPE_PHOTO,
            photoImageData = null,
            showHalo = false,
            showPlaceholder = showBaseImageSelectedTip
        )

        // These are the original photo cards, or only the empty card when there are none.
        val displayList = baseImageCardData.ifEmpty { listOf(emptyCard) }
        // 有原图或没有生图卡片时在生图卡片后追加原图卡片，否则只显示生图卡片。
        val selectedPageList = if (baseImageList.isNotEmpty() || actionCardData.isEmpty()) {
            // For example, 2 generated and 3 original images give 5 cards, while 0 of each gives
            // only the empty card.
            actionCardData + displayList
        } else {
            // Generated images with no originals give only the generated cards, with no empty card
            // after them.
            actionCardData
        }

        return selectedPageList.ifEmpty { listOf(emptyCard) }
    }

    /**
     * 将生图与原图转为ImageInfo列表
     */
    @JvmStatic
    fun mergePreviewImages(
        baseImageList: List<ImageData>,
        zendaRioPicDataList: List<AiGeneratePicData>
    ): ArrayList<ImageInfo> {
        val imageInfoList = arrayListOf<ImageInfo>()
        // Generated images with a blank URL are skipped, so positions here can differ from card
        // positions.
        zendaRioPicDataList
            .filter { !it.url.isNullOrBlank() }
            .forEach { picData ->
                imageInfoList.add(picData.toImageInfo())
            }
        baseImageList.forEach { imageData ->
            if (imageData.cdnPath.isNotBlank()) {
                imageInfoList.add(imageData.toImageInfo())
            }
        }
        return imageInfoList
    }

    /** 在ImageInfo列表中查找指定URL的索引 */
    private fun findIndexInStory(serverImages: List<ImageInfo>, url: String): Int {
        // Matching is exact string equality. The first duplicate wins, and -1 means no match.
        return serverImages.indexOfFirst { it.url == url }
    }

    /** 从PageCardData解析URL */
    private fun getCardUrl(card: PageCardData): String? = when (card.cardType) {
        // The when has no else branch, so these two card types are all of ContentType. A blank URL
        // yields null, and the scan moves on to the next card.
        ContentType.TYPE_AI_GENERATE ->
            card.aiGeneratePicData?.url?.takeIf { it.isNotBlank() }
        ContentType.TYPE_PHOTO ->
            card.photoImageData?.cdnPath?.takeIf { it.isNotBlank() }
    }
}
