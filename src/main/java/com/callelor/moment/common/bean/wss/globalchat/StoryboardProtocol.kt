package com.callelor.moment.common.bean.wss.globalchat

/** 查看分镜请求使用的文本 */
const val VIEW_STORYBOARD_REQUEST_TEXT = "查看分镜"
