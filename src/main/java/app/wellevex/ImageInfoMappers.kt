/*
 * Maps ImageInfo to the AI picture screen data and back. The forward mapping turns a null isBlur
 * or cost into false or 0, and leaves showHalo, picGenStatus and isSingleActionRunning at their
 * defaults, so every mapped picture starts as WAITING and not ready.
 */
package app.wellevex

import com.callelor.moment.common.bean.user.ImageInfo

/** 将图片信息转换为生图模块的界面数据。 */
internal fun com.callelor.moment.common.bean.user.ImageInfo.toAiGeneratePicData(): AiGeneratePicData {
    return AiGeneratePicData(
        description = description,
        name = name,
        url = url,
        themeColor = themeColor,
        aiGenerated = aiGenerated,
        isBlur = isBlur ?: false,
        cost = cost ?: 0,
        version = version,
        width = width,
        height = height,
        sourceImage = sourceImage,
        photoSource = photoSource,
        feedbackType = feedbackType,
        stayDuration = stayDuration
    )
}

/** 将生图模块的界面数据转换回图片信息。 */
internal fun AiGeneratePicData.toImageInfo(): com.callelor.moment.common.bean.user.ImageInfo {
    // isBlur, cost and the screen-only state are not passed back, so a round trip does not carry
    // them.
    return com.callelor.moment.common.bean.user.ImageInfo(
        description = description,
        name = name,
        url = url,
        themeColor = themeColor,
        aiGenerated = aiGenerated,
        sourceImage = sourceImage,
        width = width,
        height = height,
        photoSource = photoSource,
        feedbackType = feedbackType,
        version = version,
        stayDuration = stayDuration
    )
}
