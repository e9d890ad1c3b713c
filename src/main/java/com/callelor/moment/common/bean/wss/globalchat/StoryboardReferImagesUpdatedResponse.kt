package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * Server -> Client: 分镜单页引用图片刷新完成
 */
class StoryboardReferImagesUpdatedResponse : WSResponse<StoryboardReferImagesUpdatedData>()
