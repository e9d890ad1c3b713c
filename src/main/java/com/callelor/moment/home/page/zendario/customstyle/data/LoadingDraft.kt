package com.callelor.moment.home.page.zendario.customstyle.data

/** 正在加载草稿 */
data object LoadingDraft : GenerationStatus()
