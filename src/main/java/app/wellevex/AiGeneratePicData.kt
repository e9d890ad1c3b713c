package app.wellevex

import com.callelor.moment.common.bean.user.ImageInfo

/**
 * AI 生成图片的界面数据，可与 [com.callelor.moment.common.bean.user.ImageInfo] 互相转换。
 */
data class AiGeneratePicData(
    val description: String? = "",
    val name: String? = "",
    val url: String? = "",
    val themeColor: String? = null,
    val aiGenerated: Boolean = false,
    val isBlur: Boolean = false,
    val cost: Int = 0,
    val version: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val sourceImage: com.callelor.moment.common.bean.user.ImageInfo? = null,
    val photoSource: String? = null,
    val showHalo: Boolean = false,
    val picGenStatus: PicGenStatus = PicGenStatus.WAITING,
    val feedbackType: Int = 0,
    val isSingleActionRunning: Boolean = false,
    val stayDuration: Int = 0
) {
    /** True once the picture's generation has finished. */
    val ready: Boolean
        get() = picGenStatus == PicGenStatus.FINISH
}
