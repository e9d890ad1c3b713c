package app.event2

/**
 *  mock_custom_style:生成错误
 *
 */
data object MockCustomStyleImageFailed : MockCustomStyleEvent()
