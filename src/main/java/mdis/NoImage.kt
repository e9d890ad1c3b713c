package mdis

/** 无图片 */
data object NoImage : UploadImageState()
