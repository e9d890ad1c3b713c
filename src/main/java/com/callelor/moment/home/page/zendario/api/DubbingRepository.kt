package com.callelor.moment.home.page.zendario.api

/**
 * 配音相关仓库
 *
 * 未传入 [api] 时默认使用 [DubbingApi.getInstance]。
 */
class DubbingRepository(val api: DubbingApi = DubbingApi.getInstance())
