/*
 * Builds shareable images from a story's pictures. Each picture is downloaded concurrently along
 * with its EXIF bytes, then matched back to the story's image entries by position. The pictures
 * are then either stitched into one long image with a rendered header and footer, or decorated one
 * by one. Both paths paint the brand logo, the nickname and the AI-generated watermark through
 * drawBrandLogo and drawAIWatermark. Output goes to the gallery through ImageCompressSaver, to a
 * FileProvider temp file for sharing, or back to the caller as DecoratedImage objects. A
 * story-id-to-timestamp map, stored in MMKV as JSON and locked by synchronizing on the map, lets
 * mergeImagesForMultipleDecorated skip stories decorated in the last 30 minutes.
 */
package app.share.save

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap
import app.color.safeParse
import app.deeplink.DensityUtils
import app.image.SaveResult
import app.util2.StringResources as ResourceHost
import app.webview.WebUrlUtils
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import kqus.GsonUtils
import kqus.MmkvHelper
import kqus.ScreenUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import lacp.LogUtils
import share.save.widget.generateQRCode
import share.link.ShareUrlUtil
import androidx.compose.ui.graphics.Color as ComposeColor

/**
 * Singleton whose init block runs once, on first access, so the throttle map is restored before
 * any public method can read it.
 */
object ImageMergeUtil {

    private const val TAG = "ImageMergeUtil"

    /**
     * MMKV key under which the story-id-to-timestamp map is stored as one JSON object.
     */
    private const val KEY_DECORATED_SAVE_TIMESTAMPS = "image_merge_decorated_save_timestamps"

    /**
     * Maps a story id to the epoch millis of its last recorded decorated save. Writers synchronize
     * on this map so that an update and its persist happen together.
     */
    private val decoratedSaveTimestamps = ConcurrentHashMap<String, Long>()
    /**
     * 30 minutes is 1,800,000 ms. Younger entries block repeat decorating. Older ones are dropped
     * on load, in cleanup, or when looked up.
     */
    private val MULTI_DECORATED_SAVE_WINDOW_MS = TimeUnit.MINUTES.toMillis(30)

    /**
     * Restores the map from MMKV on first use and keeps only entries still inside the window. A
     * parse error is logged and leaves whatever entries were restored before the failure.
     */
    init {
        val raw =
            MmkvHelper.decodeString(
                KEY_DECORATED_SAVE_TIMESTAMPS,
                "",
            )
        if (!raw.isNullOrBlank()) {
            runCatching {
                // Requests Map<String, Long> from Gson, but the loop below still accepts any
                // Number or numeric String for each value.
                val type =
                    GsonUtils.getType(
                        Map::class.java,
                        String::class.java,
                        java.lang.Long::class.java,
                    )
                val restored = GsonUtils.jsonToObj<Map<String?, Any?>>(raw, type)
                val now = System.currentTimeMillis()
                restored?.forEach { (key, value) ->
                    val id = key
                    // Both 42 and "42" restore as 42L. Values of any other type, and strings that
                    // are not numbers, skip the entry.
                    val timestamp =
                        when (value) {
                            is Number -> value.toLong()
                            is String -> value.toLongOrNull()
                            else -> null
                        }
                    if (id.isNullOrBlank() || timestamp == null) return@forEach
                    // An entry saved 10 minutes ago is kept. One saved 45 minutes ago is dropped
                    // here and is not written back.
                    if (now - timestamp < MULTI_DECORATED_SAVE_WINDOW_MS) {
                        decoratedSaveTimestamps[id] = timestamp
                    }
                }
            }.onFailure {
                LogUtils.warn(TAG, "loadDecoratedSaveTimestamps failed: ${it.message}")
            }
            // If stored data existed but nothing survived (all expired, all malformed, or parsing
            // failed), the stale key is deleted rather than left in place.
            if (decoratedSaveTimestamps.isEmpty()) {
                MmkvHelper.removeKey(KEY_DECORATED_SAVE_TIMESTAMPS)
            }
        }
    }

    /**
     * Serializes a copy so Gson never iterates the live map. Every caller here holds the map lock.
     * An empty map removes the key instead of storing an empty object, and a blank JSON result
     * leaves the stored value untouched.
     */
    private fun persistDecoratedSaveTimestamps() {
        val snapshot = HashMap(decoratedSaveTimestamps)
        if (snapshot.isEmpty()) {
            MmkvHelper.removeKey(KEY_DECORATED_SAVE_TIMESTAMPS)
            return
        }
        val json = GsonUtils.toJson(snapshot)
        if (!json.isNullOrBlank()) {
            MmkvHelper.encodeString(KEY_DECORATED_SAVE_TIMESTAMPS, json)
        }
    }

    /**
     * Marks a story as decorated now. For the next 30 minutes, mergeImagesForMultipleDecorated
     * then returns an empty list for that id unless forced. Null or blank ids are ignored. This is
     * the only method here that adds entries.
     */
    fun recordDecoratedSave(storyId: String?) {
        if (storyId.isNullOrBlank()) return
        synchronized(decoratedSaveTimestamps) {
            decoratedSaveTimestamps[storyId] = System.currentTimeMillis()
            persistDecoratedSaveTimestamps()
        }
    }

    /**
     * Drops every entry whose age is at least the window and persists only if something was
     * removed, so a call with nothing to drop never touches MMKV.
     */
    fun cleanupExpiredTimestamps() {
        synchronized(decoratedSaveTimestamps) {
            val now = System.currentTimeMillis()
            var changed = false
            val iterator = decoratedSaveTimestamps.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (now - entry.value >= MULTI_DECORATED_SAVE_WINDOW_MS) {
                    iterator.remove()
                    changed = true
                }
            }
            if (changed) {
                persistDecoratedSaveTimestamps()
            }
        }
    }

    /**
     * 将装饰图片和位图按顺序配对
     */
    private fun pairImagesWithBitmaps(
        images: List<ImageInfo>,
        bitmapPairs: List<Pair<Bitmap?, ByteArray?>>,
    ): List<DownloadedImage>? {
        // Failed downloads are filtered out upstream, so a single failure shortens the list and
        // makes the counts differ. Pairing by index would then attach the wrong bitmaps, so the
        // whole batch fails instead.
        if (images.size != bitmapPairs.size) {
            LogUtils.warn(TAG, "downloaded image size mismatch: expected=${images.size}, actual=${bitmapPairs.size}")
            return null
        }

        // Pairs by index, relying on downloadImagesWithExif keeping input order. The return inside
        // the inline lambda exits the whole function, so any null bitmap yields null rather than a
        // partial list.
        return images.mapIndexed { index, image ->
            val bitmap =
                bitmapPairs[index].let { (bmp, _) ->
                    bmp ?: run {
                        LogUtils.warn(TAG, "downloadImagesWithExif returned null bitmap at index=$index")
                        return null
                    }
                }
            DownloadedImage(
                bitmap = bitmap,
                exif = bitmapPairs[index].second,
                aiGenerated = image.aiGenerated,
            )
        }
    }

    /**
     * 筛选出有可用 URL 的图片；做同款的故事将所有图片标记为 AI 生成
     */
    private fun collectValidImages(story: BaseStory): List<ImageInfo> {
        // Removing null or blank URLs here keeps this list aligned with the URL list that callers
        // build from it, as long as each URL converts to a download URL.
        val images = story.images.filter { !it.url.isNullOrBlank() }
        if (!story.isRemix) {
            return images
        }
        // For remix stories every entry is copied with aiGenerated = true, so every image counts
        // as AI-generated downstream whatever its own flag says.
        return images.map { it.copy(aiGenerated = true) }
    }

    /**
     * 保存临时文件用于分享
     * 返回文件路径和FileProvider URI
     */
    @Throws(IOException::class)
    fun saveTempShareFile(
        activity: Activity,
        bitmap: Bitmap,
    ): Pair<String, Uri> {
        // Prefers a share_temp folder under the external cache when that directory exists, and
        // otherwise uses the internal cache. An exception from the external lookup also falls back
        // to internal.
        val tempDir =
            try {
                // 尝试使用外部存储
                val externalDir = activity.externalCacheDir
                if (externalDir != null && externalDir.exists()) {
                    File(externalDir, "share_temp")
                } else {
                    // 降级使用内部存储
                    File(activity.cacheDir, "share_temp")
                }
            } catch (e: Exception) {
                LogUtils.warn(TAG, "无法访问外部存储，使用内部存储: ${e.message}")
                File(activity.cacheDir, "share_temp")
            }

        // If the folder still does not exist after this, opening the stream below throws, and that
        // propagates as the declared IOException.
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }

        // A millisecond timestamp in the name keeps one share from overwriting another's file.
        val fileName = "share_${System.currentTimeMillis()}.jpg"
        val tempFile = File(tempDir, fileName)

        LogUtils.debug(TAG, "创建临时分享文件: ${tempFile.absolutePath}")

        // Writes JPEG at quality 90. The use block closes the stream even if compress throws.
        FileOutputStream(tempFile).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.flush()
        }

        // 验证文件创建成功
        LogUtils.debug(TAG, "临时文件创建成功:")
        LogUtils.debug(TAG, "  路径: ${tempFile.absolutePath}")
        LogUtils.debug(TAG, "  大小: ${tempFile.length() / 1024}KB")
        LogUtils.debug(TAG, "  可读: ${tempFile.canRead()}")

        // The authority must match a FileProvider declared in the manifest as packageName +
        // ".fileprovider" whose paths cover this cache folder. Otherwise getUriForFile throws
        // IllegalArgumentException.
        val uri =
            FileProvider.getUriForFile(
                activity,
                "${activity.packageName}.fileprovider",
                tempFile,
            )
        LogUtils.debug(TAG, "FileProvider URI: $uri")

        // First is the absolute file path, second the content URI. mergeImagesForShare copies both
        // into its SaveResult.Success.
        return Pair(tempFile.absolutePath, uri)
    }

    /**
     * 批量下载图片（带 EXIF 提取）
     */
    internal suspend fun downloadImagesWithExif(
        context: Context,
        urls: List<String>,
    ): List<Pair<Bitmap?, ByteArray?>> =
        withContext(Dispatchers.IO) {
            // Starts every download at once on IO, and awaitAll returns them in request order. A
            // thrown error or a null result becomes null and is removed by filterNotNull, so the
            // output can be shorter than urls, and positions then no longer line up.
            urls
                .map { url ->
                    async {
                        runCatching {
                            downloadSingleImage(context, url)
                        }.onFailure {
                            LogUtils.error(TAG, "downloadSingleImage failed, url=$url, error=${it.message}")
                        }.getOrNull()
                    }
                }.awaitAll()
                .filterNotNull()
        }

    /**
     * 为单张位图添加所有装饰
     *
     * @param bitmap 原始位图
     * @param imageWidth 图片宽度
     * @param backgroundColor 背景颜色
     * @param addAIWatermark 是否添加AI生成水印（仅AI生成的图片需要）
     * @param context Android Context
     * @param nickname 作者昵称
     * @param style 水印样式
     * @param compactRemixWatermark 是否为做同款故事（决定是否使用紧凑水印）
     */
    private fun createDecoratedImage(
        bitmap: Bitmap,
        imageWidth: Int,
        backgroundColor: ComposeColor,
        addAIWatermark: Boolean,
        context: Context,
        nickname: String?,
        style: ShareLayout,
        compactRemixWatermark: Boolean,
    ): Bitmap? {
        return try {
            // Shadows the parameter. The caller's compact request is checked by
            // RemixWatermarkUtils against this bitmap's size, and only that answer drives the logo
            // and the AI watermark below.
            val compactRemixWatermark =
                RemixWatermarkUtils.shouldUseCompactRemixWatermark(
                    compactRemixWatermark,
                    bitmap.width,
                    bitmap.height,
                )
            // 根据缩放比例计算目标高度
            val scale = imageWidth.toFloat() / bitmap.width.toFloat()
            // Keeps the aspect ratio at the requested width. A 1080x1440 source at imageWidth 720
            // gives scale 0.667 and targetHeight 960. toInt truncates any fraction.
            val targetHeight = (bitmap.height * scale).toInt()

            // 创建最终输出画布
            val finalBitmap = Bitmap.createBitmap(imageWidth, targetHeight, Bitmap.Config.ARGB_8888)
            val finalCanvas = Canvas(finalBitmap)

            // 绘制背景色
            val bgPaint = Paint().apply { color = backgroundColor.toArgb() }
            // Fills the whole output with the background color first, so it shows through any
            // transparent pixels of the source.
            finalCanvas.drawRect(0f, 0f, imageWidth.toFloat(), targetHeight.toFloat(), bgPaint)

            // 创建裁剪路径
            val clipPath =
                Path().apply {
                    val rect = RectF(0f, 0f, imageWidth.toFloat(), targetHeight.toFloat())
                    addRect(rect, Path.Direction.CW)
                }

            // The saved count lets the finally block remove the clip even when drawing throws. The
            // clip rectangle equals the output bounds.
            val saveCount = finalCanvas.save()
            finalCanvas.clipPath(clipPath)

            try {
                // 缩放原图到目标尺寸
                val scaledOriginal =
                    Bitmap.createScaledBitmap(
                        bitmap,
                        imageWidth,
                        targetHeight,
                        true,
                    )

                // 绘制原图（现在已经在裁剪区域内）
                finalCanvas.drawBitmap(scaledOriginal, 0f, 0f, null)

                // Offsets are 0 because this canvas holds only this one image.
                drawBrandLogo(
                    canvas = finalCanvas,
                    context = context,
                    nickname = nickname,
                    imageWidth = imageWidth,
                    imageHeight = targetHeight,
                    style = style,
                    compact = compactRemixWatermark,
                    offsetX = 0f,
                    offsetY = 0f,
                )

                // Every image flagged as AI-generated gets its own watermark here, unlike the
                // stitched path, which marks only the last such image.
                if (addAIWatermark) {
                    drawAIWatermark(finalCanvas, imageWidth, targetHeight, style, compactRemixWatermark)
                }

                scaledOriginal.recycle()
            } finally {
                // 恢复画布状态
                finalCanvas.restoreToCount(saveCount)
            }

            finalBitmap
        } catch (e: Exception) {
            // Any Exception during scaling or drawing is logged and becomes null, and
            // createDecoratedImagesWithExif then leaves that image out.
            LogUtils.error(TAG, "创建装饰图片失败: ${e.message}")
            null
        }
    }

    /**
     * 带 EXIF 保留的图片装饰
     * 在 IO 线程执行，不阻塞主线程；EXIF 写入在装饰完成后进行
     */
    private suspend fun createDecoratedImageWithExif(
        bitmap: Bitmap,
        exif: ByteArray?,
        imageWidth: Int,
        backgroundColor: ComposeColor,
        addAIWatermark: Boolean,
        context: Context,
        nickname: String?,
        style: ShareLayout,
        compactRemixWatermark: Boolean,
    ): DecoratedImage? =
        withContext(Dispatchers.IO) {
            // A null from createDecoratedImage short-circuits to null. Otherwise the decorated
            // pixels are paired with the source EXIF bytes unchanged.
            runCatching {
                val decoratedBitmap =
                    createDecoratedImage(
                        bitmap = bitmap,
                        imageWidth = imageWidth,
                        backgroundColor = backgroundColor,
                        addAIWatermark = addAIWatermark,
                        context = context,
                        nickname = nickname,
                        style = style,
                        compactRemixWatermark = compactRemixWatermark,
                    ) ?: return@runCatching null

                DecoratedImage(
                    bitmap = decoratedBitmap,
                    exif = exif,
                )
            }.onFailure {
                LogUtils.error(TAG, "createDecoratedImageWithExif failed: ${it.message}")
            }.getOrNull()
        }

    /**
     * 按屏幕宽度为每张图片生成装饰图片
     */
    private suspend fun createDecoratedImagesWithExif(
        activity: Activity,
        images: List<DownloadedImage>,
        backgroundColor: ComposeColor,
        nickname: String?,
        style: ShareLayout,
        isRemix: Boolean,
    ): List<DecoratedImage> {
        // Decorates one image at a time, each at screen width. Failed images are left out, so the
        // result can be shorter than the input, and indices no longer match the story's images.
        val decoratedImages = ArrayList<DecoratedImage>()
        val screenWidth = ScreenUtils.screenWidth()
        for (image in images) {
            // isRemix goes in as the compact-watermark request. createDecoratedImage still checks
            // it against each bitmap's dimensions.
            val decorated =
                createDecoratedImageWithExif(
                    image.bitmap,
                    image.exif,
                    screenWidth,
                    backgroundColor,
                    image.aiGenerated,
                    activity,
                    nickname,
                    style,
                    isRemix,
                )
            if (decorated != null) {
                decoratedImages.add(decorated)
            }
        }
        return decoratedImages
    }

    /**
     * 下载单张图片（带 EXIF 提取）
     */
    private suspend fun downloadSingleImage(
        context: Context,
        url: String,
    ): Pair<Bitmap?, ByteArray?>? =
        withContext(Dispatchers.IO) {
            // Only moves loadImageWithExif onto the IO dispatcher. A null or thrown result is
            // dealt with by downloadImagesWithExif.
            loadImageWithExif(context, url)
        }

    /**
     * 保存位图到相册（带 EXIF 保留）
     *
     * @param context Activity Context
     * @param bitmap 要保存的位图
     * @param exif 可选的 EXIF 数据（用于保留原始元数据）
     * @return SaveResult 保存结果
     */
    internal suspend fun saveBitmapToGallery(
        context: Context,
        bitmap: Bitmap,
        exif: ByteArray? = null,
    ): SaveResult =
        withContext(Dispatchers.IO) {
            // Runs ImageCompressSaver on IO and returns its SaveResult as is. exif may be null.
            ImageCompressSaver(context, bitmap, exif).save()
        }

    /**
     * 将故事图片拼接为长图并保存到相册，结果通过回调返回
     */
    suspend fun mergeAndSaveToGallery(
        activity: Activity,
        story: BaseStory,
        onResult: (SaveResult) -> Unit,
    ) {
        // Every outcome, success or failure, is reported through onResult rather than a return
        // value or an exception.
        try {
            val images = collectValidImages(story)
            // Download URLs come from the filtered images, in the same order, so the later
            // positional pairing lines up.
            val urls = images.mapNotNull { image -> image.url?.let { OssUrlUtils.toDownloadUrl(it) } }
            // Falls back to a download-channel URL tagged with the story id when resolveShareUrl
            // returns null. The result feeds the QR code in the footer.
            val shareUrl =
                ShareUrlUtil.resolveShareUrl(story, 8)
                    ?: WebUrlUtils.createDownloadChannelUrl(mapOf("init_story_id" to story.storyId))
            // Checked after shareUrl is resolved, so that lookup runs even when there is nothing
            // to download.
            if (urls.isEmpty()) {
                onResult(SaveResult.Failure(ResourceHost.getString(HomeStringIds.home_image_merge_no_images)))
                return
            }
            LogUtils.debug(TAG, "开始下载 ${urls.size} 张图片")
            val downloaded = downloadImagesWithExif(activity, urls)
            // Null means at least one download failed or came back without a bitmap.
            val pairedImages = pairImagesWithBitmaps(images, downloaded)
            if (pairedImages == null) {
                onResult(SaveResult.Failure(ResourceHost.getString(HomeStringIds.home_image_merge_download_failed)))
                return
            }
            val bitmaps = pairedImages.map { it.bitmap }
            // Only the first image's EXIF bytes are carried onto the stitched output. This is null
            // if the first had none.
            val exif = pairedImages.firstOrNull()?.exif
            if (bitmaps.isEmpty()) {
                onResult(SaveResult.Failure(ResourceHost.getString(HomeStringIds.home_image_merge_download_failed)))
                return
            }
            LogUtils.debug(TAG, "图片下载完成，开始拼接")
            // The first image's themeColor, which may be null, is parsed by safeParse and passed
            // to the header and footer renderers as background.
            val themeColor = images.getOrNull(0)?.themeColor
            val backgroundColor = themeColor.safeParse()
            // A missing creator becomes an empty nickname, and drawBrandLogo then draws the logo
            // without an @ label.
            val nickname = story.creator?.nickname ?: ""
            val mergedBitmap = mergeImagesVertically(activity, pairedImages, backgroundColor, nickname, shareUrl)
            if (mergedBitmap == null) {
                onResult(SaveResult.Failure(ResourceHost.getString(HomeStringIds.home_image_merge_stitch_failed)))
                return
            }
            LogUtils.debug(TAG, "图片拼接完成，开始保存到相册")
            val result = saveBitmapToGallery(activity, mergedBitmap, exif)
            onResult(result)
            // The downloaded bitmaps and the stitched one are released only after onResult has
            // been called.
            bitmaps.forEach { it.recycle() }
            mergedBitmap.recycle()
        } catch (e: Exception) {
            // Any exception becomes a failure whose message includes e.message, or an empty string
            // when that is null.
            LogUtils.error(TAG, "合并保存图片失败: ${e.message}")
            onResult(
                SaveResult.Failure(
                    ResourceHost.getString(HomeStringIds.home_save_failed_with_reason, e.message ?: ""),
                ),
            )
        }
    }

    /**
     * 为故事的每张图片生成装饰图片；同一故事在时间窗口内重复调用时跳过
     */
    suspend fun mergeImagesForMultipleDecorated(
        activity: Activity,
        story: BaseStory,
        force: Boolean = false,
        style: ShareLayout = ShareLayout.VERTICAL_DEFAULT,
    ): List<DecoratedImage>? {
        try {
            val storyId = story.storyId
            // Throttling applies only when not forced and the story has an id. A null or blank id
            // always proceeds.
            if (!force && !storyId.isNullOrBlank()) {
                val now = System.currentTimeMillis()
                val recentlySaved =
                    synchronized(decoratedSaveTimestamps) {
                        val lastSavedAt = decoratedSaveTimestamps[storyId]
                        if (lastSavedAt != null) {
                            if (now - lastSavedAt < MULTI_DECORATED_SAVE_WINDOW_MS) {
                                true
                            } else {
                                // The two-argument remove deletes the entry only if its value is
                                // still lastSavedAt.
                                decoratedSaveTimestamps.remove(storyId, lastSavedAt)
                                persistDecoratedSaveTimestamps()
                                false
                            }
                        } else {
                            false
                        }
                    }
                if (recentlySaved) {
                    LogUtils.info(
                        TAG,
                        "mergeImagesForMultipleDecorated: skip storyId=$storyId within ${MULTI_DECORATED_SAVE_WINDOW_MS / 1000} seconds",
                    )
                    // An empty list means skipped inside the window, while null further down means
                    // failure, so callers can tell the two apart.
                    return emptyList()
                }
            }
            val images = story.images
            // A story with entries but no usable URLs is caught by the next check instead. Both
            // cases return null.
            if (images.isEmpty()) {
                LogUtils.warn(TAG, "故事没有图片")
                return null
            }
            val validImages = collectValidImages(story)
            if (validImages.isEmpty()) {
                LogUtils.warn(TAG, "故事没有可用的图片URL")
                return null
            }
            val urls = validImages.mapNotNull { image -> image.url?.let { OssUrlUtils.toDownloadUrl(it) } }
            // A single failed download makes pairing null and the whole call returns null. No
            // partial set is produced.
            val downloaded = downloadImagesWithExif(activity, urls)
            val pairedImages = pairImagesWithBitmaps(validImages, downloaded)
            if (pairedImages == null) {
                LogUtils.warn(TAG, "图片下载失败或数量不一致")
                return null
            }
            val bitmaps = pairedImages.map { it.bitmap }
            if (bitmaps.isEmpty()) {
                LogUtils.warn(TAG, "没有成功加载的图片")
                return null
            }
            // Background comes from the first valid image's theme color. Unlike the stitched
            // paths, the nickname stays nullable here.
            val backgroundColor = validImages.getOrNull(0)?.themeColor.safeParse()
            val nickname = story.creator?.nickname
            val isRemix = story.isRemix
            val decoratedImages =
                createDecoratedImagesWithExif(activity, pairedImages, backgroundColor, nickname, style, isRemix)
            // Decorated bitmaps are always freshly allocated, so the downloaded sources are
            // released right after. The returned bitmaps belong to the caller.
            bitmaps.forEach { it.recycle() }
            LogUtils.debug(TAG, "图片装饰完成，生成${decoratedImages.size}张装饰图片")
            // May hold fewer items than the story has images if some decorations failed.
            return decoratedImages
        } catch (e: Exception) {
            LogUtils.error(TAG, "图片装饰失败: ${e.message}")
            return null
        }
    }

    /**
     * 将故事图片拼接为长图并写入临时文件，用于分享
     */
    suspend fun mergeImagesForShare(
        activity: Activity,
        story: BaseStory,
        shareScene: Int,
    ): SaveResult {
        // Same pipeline as mergeAndSaveToGallery, but it uses the caller's shareScene and writes
        // the result to a temp file instead of the gallery.
        try {
            val images = collectValidImages(story)
            val urls = images.mapNotNull { image -> image.url?.let { OssUrlUtils.toDownloadUrl(it) } }
            val shareUrl =
                ShareUrlUtil.resolveShareUrl(story, shareScene)
                    ?: WebUrlUtils.createDownloadChannelUrl(mapOf("init_story_id" to story.storyId))
            if (urls.isEmpty()) {
                return SaveResult.Failure(ResourceHost.getString(HomeStringIds.home_image_merge_no_images))
            }
            LogUtils.debug(TAG, "开始下载 ${urls.size} 张图片")
            val downloaded = downloadImagesWithExif(activity, urls)
            val pairedImages =
                pairImagesWithBitmaps(images, downloaded)
                    ?: return SaveResult.Failure(ResourceHost.getString(HomeStringIds.home_image_merge_download_failed))
            val bitmaps = pairedImages.map { it.bitmap }
            val exif = pairedImages.firstOrNull()?.exif
            LogUtils.debug(TAG, "合并图片EXIF来源: " + (if (exif != null) "使用第一张图EXIF" else "无EXIF数据"))
            if (bitmaps.isEmpty()) {
                return SaveResult.Failure(ResourceHost.getString(HomeStringIds.home_image_merge_download_failed))
            }
            LogUtils.debug(TAG, "图片下载完成，开始拼接")
            val themeColor = images.getOrNull(0)?.themeColor
            val backgroundColor = themeColor.safeParse()
            val nickname = story.creator?.nickname ?: ""
            val mergedBitmap = mergeImagesVertically(activity, pairedImages, backgroundColor, nickname, shareUrl)
            // When stitching fails, the downloaded bitmaps are released before returning.
            if (mergedBitmap == null) {
                bitmaps.forEach { it.recycle() }
                return SaveResult.Failure(ResourceHost.getString(HomeStringIds.home_image_merge_stitch_failed))
            }
            LogUtils.debug(TAG, "图片拼接完成，创建临时文件")
            // Temp-file failures are caught locally so that both bitmaps can be released before
            // the failure result is returned.
            val tempFile =
                try {
                    saveTempShareFile(activity, mergedBitmap)
                } catch (e: Exception) {
                    LogUtils.error(TAG, "创建临时文件失败: ${e.message}")
                    bitmaps.forEach { it.recycle() }
                    mergedBitmap.recycle()
                    return SaveResult.Failure("创建临时文件失败: ${e.message}")
                }
            // Bitmaps are released once the JPEG is on disk. Only the file path and its URI are
            // handed back.
            bitmaps.forEach { it.recycle() }
            mergedBitmap.recycle()
            // The display name takes a new timestamp and a different prefix, so it never equals
            // the file name on disk. The URI fills the second and fourth fields and the absolute
            // path the third.
            return SaveResult.Success(
                "temp_share_${System.currentTimeMillis()}.jpg",
                tempFile.second,
                tempFile.first,
                tempFile.second,
            )
        } catch (e: Exception) {
            LogUtils.error(TAG, "合并图片失败: ${e.message}")
            return SaveResult.Failure("合并失败: ${e.message}")
        }
    }

    /**
     * 将多张图片纵向拼接为长图（含头部和尾部）
     */
    private suspend fun mergeImagesVertically(
        activity: Activity,
        images: List<DownloadedImage>,
        backgroundColor: ComposeColor,
        nickname: String,
        shareUrl: String,
    ): Bitmap? {
        // Empty input gives null, which callers report as a stitch failure.
        if (images.isEmpty()) {
            return null
        }
        // Declared outside try so finally can release them on every path, including the early null
        // return below.
        var headerBitmap: Bitmap? = null
        var footerBitmap: Bitmap? = null
        // AI 水印只绘制在最后一张 AI 生成的图片上
        val lastAiIndex = images.indexOfLast { it.aiGenerated }
        val style = RemixWatermarkUtils.resolveWatermarkStyle()
        var mergedBitmap: Bitmap? = null
        try {
            val screenWidth = ScreenUtils.screenWidth()
            // Size in dp. It is converted to pixels for QR generation and passed to renderFooter
            // as dp.
            val qrCodeSizeDp = 64
            // A blank share URL leaves the QR bitmap null. Generation itself runs on IO.
            val qrCodeBitmap =
                if (shareUrl.isBlank()) {
                    null
                } else {
                    withContext(Dispatchers.IO) {
                        generateQRCode(shareUrl, DensityUtils.getDp2px(qrCodeSizeDp).toInt())
                    }
                }
            // Header and footer are rendered on the main thread, both at screen width over the
            // story background.
            withContext(Dispatchers.Main) {
                headerBitmap = MergeImageRenderer.renderHeader(activity, screenWidth, backgroundColor)
                footerBitmap =
                    MergeImageRenderer.renderFooter(activity, screenWidth, backgroundColor, qrCodeSizeDp, qrCodeBitmap, nickname)
            }
            val header = headerBitmap
            val footer = footerBitmap
            // Either render returning null aborts the stitch. finally still releases whichever one
            // was created.
            if (header == null || footer == null) {
                return null
            }
            // Each image is scaled to screen width with its aspect ratio kept. A 720x960 picture
            // on a 1080 screen becomes 1440 tall.
            val scaledHeights =
                images.map { image ->
                    val scale = screenWidth.toFloat() / image.bitmap.width
                    (image.bitmap.height * scale).toInt()
                }
            val totalHeight = header.height + footer.height + scaledHeights.sum()
            // Computed as Long so that height times width does not overflow Int.
            val totalPixels = totalHeight.toLong() * screenWidth
            // 像素总数超过上限时等比缩小
            val scale =
                if (totalPixels > 30_000_000L) {
                    sqrt(30_000_000L.toDouble() / totalPixels).toFloat()
                } else {
                    1f
                }
            val outputWidth = if (scale < 1f) (screenWidth * scale).toInt() else screenWidth
            val outputHeight = if (scale < 1f) (totalHeight * scale).toInt() else totalHeight
            if (scale < 1f) {
                LogUtils.debug(TAG, "长图像素超限，缩放: ${screenWidth}x$totalHeight -> ${outputWidth}x$outputHeight")
            }
            // Allocated at the reduced size. The canvas scale below lets all later drawing use
            // full-size coordinates.
            mergedBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(mergedBitmap)
            if (scale < 1f) {
                canvas.scale(scale, scale)
            }
            canvas.drawBitmap(header, 0f, 0f, null)
            // currentY walks down the canvas in unscaled units, starting just under the header.
            var currentY = header.height.toFloat()
            images.forEachIndexed { index, image ->
                val scaledHeight = scaledHeights[index]
                // Each image is scaled to its precomputed height and released right after drawing,
                // so at most one scaled copy exists at a time.
                val scaledBitmap = Bitmap.createScaledBitmap(image.bitmap, screenWidth, scaledHeight, true)
                canvas.drawBitmap(scaledBitmap, 0f, currentY, null)
                // Called without compact, so every stitched image uses the non-compact layout of
                // the resolved style, shifted down by offsetY.
                drawBrandLogo(
                    canvas = canvas,
                    context = activity,
                    nickname = nickname,
                    imageWidth = screenWidth,
                    imageHeight = scaledHeight,
                    style = style,
                    offsetX = 0f,
                    offsetY = currentY,
                )
                // Only the last AI-generated image is marked, using the default style and the
                // non-compact layout, shifted into that image's slot.
                if (lastAiIndex == index && image.aiGenerated) {
                    drawAIWatermark(canvas, screenWidth, scaledHeight, offsetY = currentY)
                }
                currentY += scaledHeight.toFloat()
                scaledBitmap.recycle()
            }
            // totalHeight is header plus images plus footer, so the footer exactly fills the
            // remainder.
            canvas.drawBitmap(footer, 0f, currentY, null)
            LogUtils.debug(
                TAG,
                "图片拼接完成，总高度: ${totalHeight}px, 头部高度: ${header.height}px, 尾部高度: ${footer.height}px",
            )
            // The caller owns the merged bitmap. Header and footer are released in finally.
            return mergedBitmap
        } catch (e: Exception) {
            LogUtils.error(TAG, "拼接图片失败: ${e.message}")
            // A partly drawn output is released on failure.
            mergedBitmap?.recycle()
            return null
        } finally {
            headerBitmap?.recycle()
            footerBitmap?.recycle()
        }
    }

    /**
     * 绘制品牌Logo和昵称
     */
    fun drawBrandLogo(
        canvas: Canvas,
        context: Context,
        nickname: String?,
        imageWidth: Int,
        imageHeight: Int,
        style: ShareLayout,
        compact: Boolean = false,
        offsetX: Float = 0f,
        offsetY: Float = 0f,
    ) {
        // Picks the logo drawable by style. Because the when is used as an expression, it must
        // cover every ShareLayout value.
        val homeIconLogo =
            when (style) {
                ShareLayout.VERTICAL_DEFAULT ->
                    HomeDrawableIds.home_icon_logo
                ShareLayout.HORIZONTAL_COLORED ->
                    HomeDrawableIds.water_mark_horizontal_colored_logo
                ShareLayout.HORIZONTAL_WHITE ->
                    HomeDrawableIds.water_mark_horizontal_white_logo
            }
        // A missing drawable means nothing is drawn. The bitmap is copied to an ARGB_8888 bitmap
        // that this method owns and releases.
        val original =
            ContextCompat.getDrawable(
                context,
                homeIconLogo,
            )?.toBitmap() ?: return
        val logoBitmap = original.copy(Bitmap.Config.ARGB_8888, true) ?: return
        // Compact layout: the logo and "· @nickname" are centered together as one row near the
        // bottom, sized by RemixWatermarkUtils for this image size.
        if (compact) {
            logoBitmap.density = Bitmap.DENSITY_NONE
            val layout =
                RemixWatermarkUtils.calculateCompactRemixWatermarkLayout(
                    imageWidth,
                    imageHeight,
                )
            val rawNickname = nickname.orEmpty()
            // Truncates to 8 characters plus "...", so "abcdefghij" becomes "abcdefgh...". A name
            // of exactly 8 characters stays as is.
            val shortNickname =
                rawNickname.take(8).let {
                    if (rawNickname.length > it.length) "$it..." else it
                }
            // A blank nickname leaves the text empty, so only the logo is drawn, still centered.
            val brandText = shortNickname.takeIf { it.isNotBlank() }?.let { "· @$it" } ?: ""
            val scaledLogo =
                Bitmap.createScaledBitmap(
                    logoBitmap,
                    layout.brandLogoWidth.roundToInt().coerceAtLeast(1),
                    layout.brandLogoHeight.roundToInt().coerceAtLeast(1),
                    true,
                )
            scaledLogo.density = Bitmap.DENSITY_NONE
            val nicknamePaint =
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.parseColor("#E6FFFFFF")
                    textSize = layout.nicknameTextSize
                    // The shadow radius grows with width at 1.4222 px per 390 px, about 3.94 px at
                    // 1080 wide.
                    setShadowLayer(imageWidth * 1.4222f / 390f, 0f, 0f, Color.parseColor("#80000000"))
                }
            val textWidth = nicknamePaint.measureText(brandText)
            val margin = layout.brandBottomMargin
            // Centers logo plus text in the image. At 1080 wide with 200 px of content, the row
            // starts at x = 440 + offsetX.
            val startX = (imageWidth - (textWidth + scaledLogo.width)) / 2f + offsetX
            val bottomY = imageHeight + offsetY - margin - scaledLogo.height
            // Aligns the text's visual middle with the logo's middle. ascent is negative, so the
            // baseline lands below the center by half of ascent plus descent.
            val textCenterY =
                scaledLogo.height / 2f +
                    bottomY -
                    ((nicknamePaint.fontMetrics.ascent + nicknamePaint.fontMetrics.descent) / 2f)

            // finally releases the scaled logo and its source even if drawing throws.
            try {
                canvas.drawBitmap(scaledLogo, startX, bottomY, Paint(Paint.ANTI_ALIAS_FLAG))
                canvas.drawText(brandText, startX + scaledLogo.width, textCenterY, nicknamePaint)
            } finally {
                scaledLogo.recycle()
                // createScaledBitmap returns the source itself when the sizes already match, so
                // this check keeps the same object from being recycled twice.
                if (scaledLogo != logoBitmap) {
                    logoBitmap.recycle()
                }
            }
            return
        }

        val logoWidth = logoBitmap.width
        val logoHeight = logoBitmap.height
        logoBitmap.density = Bitmap.DENSITY_NONE
        // Shadows the parameter. VERTICAL_DEFAULT keeps the full nickname, while other styles
        // truncate it to 8 characters plus "...". A blank name gives null and no text is drawn.
        val nickname =
            if (style == ShareLayout.VERTICAL_DEFAULT) {
                nickname?.takeIf { it.isNotBlank() }?.let { "@$it" }
            } else {
                val raw = nickname.orEmpty()
                val short =
                    if (raw.length > 8) {
                        "${raw.take(8)}..."
                    } else {
                        raw
                    }
                if (short.isBlank()) null else "@$short"
            }

        // Vertical layout: the logo is scaled to 90 px tall at the left, with the nickname
        // directly beneath it, and the block sits at the bottom of the image slot.
        if (style == ShareLayout.VERTICAL_DEFAULT) {
            LogUtils.debug(
                TAG,
                "drawBrandLogo input -> nicknameLabel=$nickname, imageWidth=$imageWidth, imageHeight=$imageHeight, offsetX=$offsetX, offsetY=$offsetY, margin=22.5, targetHeight=90.0",
            )
            val processedBitmap =
                if (logoBitmap.height > 0) {
                    // A 180x60 logo scales by 1.5 to 270x90. A logo of zero height is used as is,
                    // which avoids dividing by zero.
                    val targetHeight = 90f
                    val scale = targetHeight / logoBitmap.height.toFloat()
                    val targetWidth = logoBitmap.width * scale
                    Bitmap.createScaledBitmap(
                        logoBitmap,
                        targetWidth.roundToInt().coerceAtLeast(1),
                        targetHeight.roundToInt().coerceAtLeast(1),
                        true,
                    )
                } else {
                    logoBitmap
                }

            processedBitmap.density = Bitmap.DENSITY_NONE

            LogUtils.debug(
                TAG,
                "drawBrandLogo logoBitmap -> originalSize=${logoWidth}x$logoHeight, scaledSize=${processedBitmap.width}x${processedBitmap.height}",
            )

            val textPaint =
                nickname?.let {
                    Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        color = Color.WHITE
                        textSize = 30f
                    }
                }
            // Text height runs from the top to the bottom font metric and is 0 without a nickname.
            // The extra 24 px stays as space below the text.
            val textHeight = textPaint?.run { fontMetrics.bottom - fontMetrics.top } ?: 0f
            val totalContentHeight = processedBitmap.height + textHeight + 24f

            // The logo starts 28 px left of the text, which puts it 5.5 px left of offsetX.
            val textX = offsetX + 22.5f
            val logoX = textX - 28f
            val baseBottomY = imageHeight + offsetY
            // Clamped at canvas y 0 so a block taller than the image does not start above the
            // canvas.
            val logoY = (baseBottomY - totalContentHeight).coerceAtLeast(0f)

            val logoPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            // Save and restore around the draw leave the canvas state as the caller had it.
            val logoSave = canvas.save()
            try {
                canvas.drawBitmap(processedBitmap, logoX, logoY, logoPaint)
            } finally {
                canvas.restoreToCount(logoSave)
            }
            // Both logo bitmaps are released right after drawing. The identity check prevents
            // recycling the same object twice.
            processedBitmap.recycle()
            if (processedBitmap != logoBitmap) {
                logoBitmap.recycle()
            }

            textPaint?.let { paint ->
                nickname?.let {
                    // Text top begins exactly at the logo's bottom edge, because fontMetrics.top
                    // is negative.
                    val textY =
                        logoY +
                            processedBitmap.height -
                            paint.fontMetrics.top
                    val shadowPaint =
                        Paint(Paint.ANTI_ALIAS_FLAG).apply {
                            color = Color.parseColor("#80000000")
                            textSize = paint.textSize
                        }
                    // A 50%-black copy drawn 2 px lower acts as a drop shadow under the white
                    // text.
                    canvas.drawText(it, textX, textY + 2f, shadowPaint)
                    canvas.drawText(it, textX, textY, paint)
                }
            }
            return
        }

        // 根据图片尺寸自适应调整字体大小，最小22px
        val textSize = (minOf(imageWidth, imageHeight) * 0.03f).coerceAtLeast(22f)

        // 计算图标大小（匹配文字大小）
        val targetHeight = 2.2f * textSize
        // Logo height is 2.2 times the text size, about 71 px for 32.4 px text. Width keeps the
        // logo's aspect ratio.
        val finalLogoBitmap =
            if (logoBitmap.height > 0) {
                val logoScaleFactor = targetHeight / logoBitmap.height
                Bitmap.createScaledBitmap(
                    logoBitmap,
                    (logoBitmap.width * logoScaleFactor).roundToInt().coerceAtLeast(1),
                    targetHeight.roundToInt().coerceAtLeast(1),
                    true,
                )
            } else {
                logoBitmap
            }
        finalLogoBitmap.density = Bitmap.DENSITY_NONE
        val iconWidth = finalLogoBitmap.width.toFloat()
        val iconHeight = finalLogoBitmap.height.toFloat()

        // 设置文字画笔
        val textPaint =
            run {
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    // 半透明白色
                    color = Color.parseColor("#E6FFFFFF")
                    this.textSize = textSize
                    isAntiAlias = true
                    setShadowLayer(textSize * 0.1f, 0f, 0f, Color.parseColor("#80000000"))
                }
            }

        // 创建分隔点画笔
        val separatorPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.parseColor("#CCFFFFFF")
                this.style = Paint.Style.FILL
                setShadowLayer(textSize * 0.1f, 0f, 0f, Color.parseColor("#80000000"))
            }

        // Sizes are in pixels. Text starts 22 px after the logo, and a 6 px dot centered 4 px
        // after the logo sits inside that gap.
        val logoGap = 22f
        val separatorGap = 4f
        val separatorSize = 6f // 分隔点直径

        // 计算总内容宽度
        val totalContentWidth =
            iconWidth +
                logoGap +
                (nickname?.let { textPaint?.measureText(it) } ?: 0f)

        // 计算起始X坐标（居中）
        val startX = (imageWidth - totalContentWidth) / 2f + offsetX

        // The baseline sits above the image slot's bottom by 12 dp, plus 0.3 times the text size,
        // plus the font's bottom metric.
        val margin = DensityUtils.getDp2px(12)
        // The run block above always returns a Paint, so this assertion cannot fail.
        val nicknamePaint = textPaint!!
        val textBaseline = imageHeight + offsetY - margin - textSize * 0.3f - nicknamePaint.fontMetrics.bottom

        // 计算文字的垂直中心
        val nicknameText = nickname.orEmpty()
        val textBounds = Rect()
        nicknamePaint.getTextBounds(nicknameText, 0, nicknameText.length, textBounds)
        // Vertical middle of the drawn glyphs, taken from their bounds relative to the baseline.
        // The logo and the dot are centered on it.
        val textMiddle = (textBounds.top + textBounds.bottom) / 2f + textBaseline
        val iconEndX = iconWidth + startX

        // 绘制文字
        canvas.drawText(
            nicknameText,
            iconEndX + logoGap,
            textBaseline,
            nicknamePaint,
        )

        // 绘制图标（垂直居中对齐文字）
        canvas.drawBitmap(finalLogoBitmap, startX, textMiddle - iconHeight / 2f, Paint(Paint.ANTI_ALIAS_FLAG))

        // 绘制分隔点（居中对齐）
        if (nickname != null) canvas.drawCircle(iconEndX + separatorGap, textMiddle, separatorSize / 2f, separatorPaint)

        // Releases the scaled logo and, if it is a different object, its source. The isRecycled
        // checks skip any bitmap already released.
        if (!finalLogoBitmap.isRecycled) {
            finalLogoBitmap.recycle()
        }
        if (finalLogoBitmap != logoBitmap && !logoBitmap.isRecycled) {
            logoBitmap.recycle()
        }
    }

    /**
     * 绘制AI生成水印
     *
     * @param canvas 画布
     * @param imageWidth 图片宽度
     * @param imageHeight 图片高度
     */
    fun drawAIWatermark(
        canvas: Canvas,
        imageWidth: Int,
        imageHeight: Int,
        style: ShareLayout = ShareLayout.VERTICAL_DEFAULT,
        compactRemixWatermark: Boolean = false,
        offsetX: Float = 0f,
        offsetY: Float = 0f,
    ) {
        // Text comes from string resources, so its width and placement follow the current
        // language.
        val text = ResourceHost.getString(HomeStringIds.home_ai_watermark_text)

        val minSize = minOf(imageWidth, imageHeight)
        // Compact size scales with width only, about 37.4 px at 1080 wide. Otherwise it is 3% of
        // the shorter side, at least 24 px.
        val textSize =
            if (compactRemixWatermark) {
                imageWidth * 13.5f / 390f
            } else {
                (minSize * 0.03f).coerceAtLeast(24f)
            }
        val layout =
            if (compactRemixWatermark) {
                RemixWatermarkUtils.calculateCompactRemixWatermarkLayout(imageWidth, imageHeight)
            } else {
                null
            }
        val textPaint =
            Paint().apply {
                color = if (compactRemixWatermark) Color.parseColor("#E6FFFFFF") else Color.parseColor("#CCFFFFFF")
                this.textSize = textSize
                isAntiAlias = true
                setShadowLayer(
                    if (compactRemixWatermark) {
                        imageWidth * 1.7778f / 390f
                    } else {
                        textSize * 0.1f
                    },
                    0f,
                    0f,
                    Color.parseColor("#80000000"),
                )
            }
        val textWidth = textPaint.measureText(text)
        // The compact form draws bare text in the bottom-right corner, inset on both sides by the
        // layout margin, with no box.
        if (compactRemixWatermark) {
            // requireNotNull cannot fail here, because layout is always computed when compact is
            // true.
            val margin = requireNotNull(layout).aiRightAndBottomMargin
            val x = offsetX + imageWidth - textWidth - margin
            val baseline = offsetY + imageHeight - margin - textPaint.fontMetrics.bottom
            canvas.drawText(text, x, baseline, textPaint)
            return
        }
        // Non-compact form: a box around the text with horizontal padding of 0.5 times textSize
        // and vertical padding of 0.3 times textSize, placed 12 dp from the right and bottom edges
        // of the image slot.
        val textHeight = textPaint.fontMetrics.let { it.bottom - it.top }
        val paddingX = textSize * 0.5f
        val paddingY = textSize * 0.3f
        val backgroundWidth = textWidth + paddingX * 2
        val backgroundHeight = textHeight + paddingY * 2
        val margin = DensityUtils.getDp2px(12)
        val startX = offsetX + imageWidth - backgroundWidth - margin
        val startY = offsetY + imageHeight - backgroundHeight - margin
        val endX = startX + backgroundWidth
        val endY = startY + backgroundHeight

        // Only VERTICAL_DEFAULT outlines the box. Other styles draw just the text, at the same
        // position inside the box area.
        if (style == ShareLayout.VERTICAL_DEFAULT) {
            // Outline width is 8% of the text size, about 2.6 px for 32.4 px text.
            val strokeWidth = textSize * 0.08f // 描边宽度
            val shadowPaint =
                Paint().apply {
                    color = Color.parseColor("#80000000")
                    this.style = Paint.Style.STROKE
                    this.strokeWidth = strokeWidth
                    isAntiAlias = true
                }
            val strokePaint =
                Paint().apply {
                    color = Color.parseColor("#CCFFFFFF")
                    this.style = Paint.Style.STROKE
                    this.strokeWidth = strokeWidth
                    isAntiAlias = true
                }
            val rect = RectF(startX, startY, endX, endY)
            // Draws a dark outline and then a light one on the same rectangle, with corner radius
            // equal to the vertical padding.
            canvas.drawRoundRect(rect, paddingY, paddingY, shadowPaint)
            canvas.drawRoundRect(rect, paddingY, paddingY, strokePaint)
        }

        // 绘制文字（居中）
        val textX = startX + paddingX
        // The baseline is set so the text's descent ends paddingY above the box bottom.
        val textY = endY - paddingY - textPaint.fontMetrics.bottom
        canvas.drawText(text, textX, textY, textPaint)
    }
}
