/*
 * Backs an image crop page: it loads the source bitmap through up to three sources, crops the
 * chosen area on save, uploads the result and reports it back. executeTask must publish the bitmap
 * to originalImage before handleSaveClicked can do anything, because saving reads that bitmap
 * rather than the one the UI passes in. On save, the crop runs on Dispatchers.IO and wraps the
 * result as TYPE_BITMAP image data. uploadCroppedImage then uploads it and calls onSaved and
 * triggerBackAction. uiState.showSaveLoading is turned on by the save path and turned off by
 * either the crop failure handler or the upload coroutine.
 */
package app.evlevo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.zendario.ImageUtils
import app.wellevex.getDownloadImageUrl
import image.withImageLoadFailureLogging
import app.imagecrop.ClipShape
import app.imagecrop.ImageCropUtils
import lacp.LogUtils
import app.toast.ToastUtils
import app.util2.StringResources
import coil3.ImageLoader
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.toBitmap
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.common.upload.ImageUploadConfig
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class EvleVoViewModel : ViewModel() {
    /**
     * The uploader keeps the default config but swaps in the same aspect-ratio processing at
     * ORIGINAL quality that the local load tier applies.
     */
    private val imageUploadUseCase = FileUploader(
        ImageUploadConfig.DEFAULT.copy(
            imageProcessor = { bytes: ByteArray ->
                ImageUtils.processImageByAspectRatio(bytes, ImageUploadConfig.ORIGINAL.imageQuality)
            }
        )
    )

    private val sessionId: String = UUID.randomUUID().toString()

    /**
     * 裁剪页初始化参数
     */
    var imageState: EvleVoInitParam? = null

    /**
     * Only the upload path uses this field, not the callback handed to executeTask, so it must be
     * assigned separately or an upload ends without closing the page.
     */
    internal var triggerBackAction: (() -> Unit)? = null

    var onSaved: ((ImageData) -> Unit)? = null
    var onCancel: (() -> Unit)? = null


    private val _uiState = MutableStateFlow(EvleVoUiState())
    val uiState: StateFlow<EvleVoUiState> = _uiState.asStateFlow()

    // 存储原始 bitmap，供裁剪使用
    private val _originalImage = MutableStateFlow<Bitmap?>(null)
    val originalImage: StateFlow<Bitmap?> = _originalImage.asStateFlow()

    companion object {
        private const val TAG = "EvleVoViewModel"
    }

    /**
     * 加载原始图片
     * 三级 fallback 机制：
     * 1. 从本地路径加载 (applyImageAspectRatioByMode)
     * 2. 尝试从 ImageData 本地解码 (ImageCropUtils.decodeBitmap)
     * 3. 使用 Coil 加载网络图片（带失败日志）
     */
    private suspend fun loadBitmapFromImageData(context: Context, imageData: ImageData, applyImageAspectRatioByMode: Boolean): Bitmap? {
        LogUtils.debug(TAG, "---------- loadBitmapFromImageData 开始 ----------")
        LogUtils.debug(TAG, "type=${imageData.type}")
        LogUtils.debug(TAG, "path=${imageData.path}")
        LogUtils.debug(TAG, "cdnPath=${imageData.cdnPath}")
        LogUtils.debug(TAG, "hasOriginalData=${imageData.originalData != null}")

        // 首先尝试从本地路径加载（优先遵从配置）
        var bitmap: Bitmap? = null
        // The first tier runs only when the caller asks for aspect-ratio processing and the image
        // is an album or cache entry; every other type goes straight to the second tier.
        if (applyImageAspectRatioByMode && (imageData.type == ImageType.TYPE_ALBUM || imageData.type == ImageType.TYPE_CACHE)) {
            val path: String? = imageData.path.takeIf { it.isNotBlank() }
            // A blank path gives a null file, and so does a path that does not exist or is not a
            // regular file; in either case the tier is skipped.
            val file: File? = path?.let { val f = File(it); if (f.exists() && f.isFile) f else null }
            if (file != null) {
                // Anything thrown while reading, processing or decoding is only logged, and bitmap
                // stays null so the next tier gets its turn.
                try {
                    var origBytes: ByteArray = file.readBytes()
                    origBytes = ImageUtils.processImageByAspectRatio(origBytes, ImageUploadConfig.ORIGINAL.imageQuality)
                    bitmap = BitmapFactory.decodeByteArray(origBytes, 0, origBytes.size)
                } catch (t: Throwable) {
                    LogUtils.warn(TAG, "处理本地裁剪初始化图片失败: path=${path}, ${t.message}")
                }
            }
        }

        if (bitmap != null) {
            LogUtils.debug(TAG, "处理后本地图片解码成功: ${bitmap.width}x${bitmap.height}")
            LogUtils.debug(TAG, "---------- loadBitmapFromImageData 结束 ----------")
            return bitmap
        }

        // 其次尝试从本地解码（ImageCropUtils.decodeBitmap）
        LogUtils.debug(TAG, "尝试本地解码...")
        // The second tier runs for every image type, including album and cache images whose first
        // tier failed or was skipped.
        bitmap = ImageCropUtils.decodeBitmap(imageData)
        if (bitmap != null) {
            LogUtils.debug(TAG, "本地解码成功: ${bitmap.width}x${bitmap.height}")
            LogUtils.debug(TAG, "---------- loadBitmapFromImageData 结束 ----------")
            return bitmap
        }

        LogUtils.debug(TAG, "本地解码返回 null")

        // 如果是网络图片，使用 Coil 加载
        LogUtils.debug(TAG, "检查是否为 TYPE_NETWORK: ${imageData.type} == ${ImageType.TYPE_NETWORK} = ${imageData.type == ImageType.TYPE_NETWORK}")

        // Only network images reach Coil; a local image that failed both earlier tiers returns
        // null here, and executeTask then closes the page.
        if (imageData.type != ImageType.TYPE_NETWORK) {
            LogUtils.warn(TAG, "不支持的图片类型: ${imageData.type}")
            LogUtils.debug(TAG, "---------- loadBitmapFromImageData 结束 ----------")
            return null
        }

        // 使用 ImageDataMappers.getDownloadImageUrl 获取 URL
        val downloadUrl = imageData.getDownloadImageUrl()
        LogUtils.debug(TAG, "准备使用 Coil 加载, downloadUrl=$downloadUrl")

        // A blank string counts as a missing URL; a non-null value that is not a String is passed
        // to Coil unchecked.
        if (downloadUrl == null || (downloadUrl is String && downloadUrl.isBlank())) {
            LogUtils.error(TAG, "downloadUrl 为空，无法加载")
            LogUtils.debug(TAG, "---------- loadBitmapFromImageData 结束 ----------")
            return null
        }

        return try {
            LogUtils.debug(TAG, "创建 ImageLoader...")

            // 创建带失败日志的 ImageLoader
            val loader = ImageLoader.Builder(context)
                .withImageLoadFailureLogging()
                .build()

            LogUtils.debug(TAG, "构建 ImageRequest...")

            // 禁用硬件加速以兼容像素操作
            val request = ImageRequest.Builder(context)
                .data(downloadUrl)
                .allowHardware(false)
                .build()

            LogUtils.debug(TAG, "执行 Coil 请求...")

            // A new loader is built on each call, so no memory cache is shared between calls;
            // execute suspends until the request succeeds or fails.
            val result = loader.execute(request)
            LogUtils.debug(TAG, "Coil 结果类型: ${result::class.java.simpleName}")

            if (result is SuccessResult) {
                val loadedBitmap = result.image.toBitmap()
                LogUtils.info(TAG, "Coil 加载成功: ${loadedBitmap.width}x${loadedBitmap.height}")
                LogUtils.debug(TAG, "---------- loadBitmapFromImageData 结束 ----------")
                loadedBitmap
            } else {
                LogUtils.warn(TAG, "Coil 加载失败, result=$result")
                LogUtils.debug(TAG, "---------- loadBitmapFromImageData 结束 ----------")
                null
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogUtils.error(TAG, "Coil 加载异常: ${e.message}")
            LogUtils.debug(TAG, "---------- loadBitmapFromImageData 结束 ----------")
            null
        }
    }

    /**
     * Loads the image to crop and publishes it; without an image, or when it cannot be loaded,
     * the page closes.
     */
    internal suspend fun executeTask(context: Context, triggerBackAction: () -> Unit, initParam: EvleVoInitParam?) {
        // A null initParam or imageData gives a null bitmap, which takes the same close-the-page
        // path as a failed load.
        val imageData = initParam?.imageData
        // The local tier applies the same aspect-ratio processing the uploader uses.
        val bitmap = imageData?.let { loadBitmapFromImageData(context, it, applyImageAspectRatioByMode = true) }
        if (bitmap == null) {
            LogUtils.error(TAG, "裁剪初始化图片加载失败")
            triggerBackAction()
            return
        }
        // Saving reads this value; until it is set, handleSaveClicked logs an error and returns.
        _originalImage.value = bitmap
    }

    private fun uploadCroppedImage(imageData: ImageData) {
        // Runs in its own coroutine, so an exception thrown by upload is not caught by the try
        // block in handleSaveClicked.
        viewModelScope.launch {
            val url = imageUploadUseCase.upload(imageData)
            // The loading flag is cleared before the result is checked, so it is off on both the
            // failure and the success path.
            _uiState.update { it.copy(showSaveLoading = false) }
            // A blank url means the upload failed: the page closes without a result.
            if (url.isBlank()) {
                ToastUtils.shortToast(StringResources.getString(R.string.home_ai_image_upload_failed))
                triggerBackAction?.invoke()
                return@launch
            }
            // Callers get the uploaded image first, then the page closes.
            onSaved?.invoke(imageData.copy(type = ImageType.TYPE_NETWORK, path = url, cdnPath = url))
            triggerBackAction?.invoke()
        }
    }

    /**
     * 处理保存点击事件
     * 执行裁剪算法，从原始大图中裁剪出发光圆对应的区域
     */
    fun handleSaveClicked(
        bitmap: Bitmap,
        canvasSize: Size,
        imageScale: Float,
        ringRadius: Float,
        ballOffset: Offset,
        baseStrokeWidth: Float = 0f
    ) {
        LogUtils.debug(TAG, "========== handleSaveClicked 开始 ==========")
        // The bitmap parameter is only used for the crop-area log; the crop itself always uses the
        // stored original image.
        viewModelScope.launch {
            // 获取原始 bitmap
            val originalBitmap: Bitmap? = _originalImage.value
            // Returns before the loading flag is set, so a save before loading completes changes
            // no UI state.
            if (originalBitmap == null) {
                LogUtils.error(TAG, "_originalImage.value 为 null，无法保存")
                LogUtils.debug(TAG, "========== handleSaveClicked 结束 ==========")
                return@launch
            }
            LogUtils.debug(TAG, "originalImage: ${originalBitmap.width}x${originalBitmap.height}")

            _uiState.update { it.copy(showSaveLoading = true) }

            try {
                // 执行裁剪算法（公式计算）
                LogUtils.debug(TAG, "开始裁剪...")
                // The crop shape is always RoundedRect; with the default baseStrokeWidth of 0, the
                // stroke adds nothing to the computed area.
                val croppedBitmap = withContext(Dispatchers.IO) {
                    ImageCropUtils.cropBitmap(
                        originalBitmap,
                        canvasSize,
                        imageScale,
                        ringRadius,
                        ballOffset,
                        ClipShape.RoundedRect,
                        baseStrokeWidth
                    )
                }
                LogUtils.debug(TAG, "裁剪完成，尺寸: ${croppedBitmap.width}x${croppedBitmap.height}")
                // The computed area is only logged and does not feed into the crop above.
                LogUtils.debug(TAG, "cropArea: ${ImageCropUtils.computeCropArea(bitmap, canvasSize, imageScale, ringRadius, ballOffset)}")

                // 创建新的 ImageData 用于上传
                val croppedImageData = ImageData(
                    type = ImageType.TYPE_BITMAP,
                    originalData = croppedBitmap,
                    path = imageState?.imageData?.path ?: ""
                )
                // The new data keeps the path from imageState, or an empty path when imageState or
                // its image is null; the pixels travel in originalData.
                LogUtils.debug(TAG, "croppedImageData 创建完成:")
                LogUtils.debug(TAG, "  type=${croppedImageData.type}")
                LogUtils.debug(TAG, "  path=${croppedImageData.path}")
                LogUtils.debug(TAG, "  hasOriginalData=${croppedImageData.originalData != null}")

                // 上传裁剪后的图片
                LogUtils.debug(TAG, "开始上传图片...")

                // This returns once the upload coroutine is launched; the loading flag stays on
                // until that coroutine clears it.
                uploadCroppedImage(croppedImageData)
            } catch (e: Exception) {
                LogUtils.error(TAG, "裁剪失败: ${e.message}")
                // Only failures from cropping or from building the data arrive here; the flag is
                // cleared because the upload that would clear it never starts.
                _uiState.update { it.copy(showSaveLoading = false) }
                ToastUtils.shortToast(StringResources.getString(R.string.home_ai_crop_failed))
                LogUtils.debug(TAG, "========== handleSaveClicked 异常结束 ==========")
            }
        }
    }
}
