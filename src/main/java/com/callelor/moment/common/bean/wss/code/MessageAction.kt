/*
 * Lists the integer action codes that tag WebSocket messages, as compile-time constants grouped by
 * feature rather than by number, so one numeric block can be split across sections; 2xx codes
 * appear in at least five of them. Several pairs follow a request-then-result pattern, such as 1
 * and 2, 3 and 4, or 106 and 407. Kotlin accepts two constants with the same value, and 120 and
 * 228 each have two names here. A received code alone therefore cannot tell which name applies,
 * and any new code must be checked against the whole object.
 */
package com.callelor.moment.common.bean.wss.code

/**
 * WebSocket消息动作定义
 */
object MessageAction {
    
    // ==================== 基础消息 ====================
    /** 未指定 */
    const val MSG_ACTION_UNSPECIFIED = 0
    /** 用户认证 */
    const val MSG_ACTION_AUTH = 1
    /** 认证结果 */
    const val MSG_ACTION_AUTH_RESULT = 2
    /** 心跳请求 */
    const val MSG_ACTION_HEARTBEAT = 3
    /** 心跳响应 */
    const val MSG_ACTION_HEARTBEAT_RESULT = 4
    
    // ==================== 项目和队列 ====================
    /** 生成项目ID */
    const val MSG_ACTION_GEN_PROJECT_ID = 5
    /** 拉取项目消息列表 */
    const val MSG_ACTION_FETCH_PROJECT_MSG = 6
    /** 项目进入后台 */
    const val MSG_ACTION_PROJECT_IN_BACKGROUND = 7
    /** 排队取消/退出队列请求 */
    const val MSG_ACTION_CANCEL_QUEUE = 106
    /** 退出队列成功推送 */
    const val MSG_ACTION_CANCEL_QUEUE_SUCCESS = 407
    
    // ==================== 图片生成 ====================
    /** 生成角色图上传 */
    const val MSG_ACTION_COMPLETE_ROLE_IMAGE = 202
    /** 绘图上传 */
    const val MSG_ACTION_IMAGE_GEN = 208
    /** 生图结束 */
    const val MSG_ACTION_IMAGE_GEN_END = 209
    /** 图片数量 */
    const val MSG_ACTION_IMAGE_COUNT = 206
    /** 重画已有的一张图 */
    const val MSG_ACTION_SINGLE_IMAGE_REDRAW = 107
    /** 撤销重画结果 */
    const val MSG_ACTION_SINGLE_IMAGE_UNDO = 108
    /** 重做重画结果 */
    const val MSG_ACTION_SINGLE_IMAGE_REDO = 109
    /** 单图操作结束 */
    const val MSG_ACTION_SINGLE_IMAGE_OPERATE_FINISHED = 216
    /** 单图删除 */
    const val MSG_ACTION_SINGLE_IMAGE_DROP = 110
    /** 项目 Story 编辑撤销 */
    const val MSG_ACTION_PROJECT_EDIT_UNDO = 111
    /** 项目 Story 编辑撤销收尾成功 */
    const val MSG_ACTION_PROJECT_EDIT_UNDO_FINISHED = 217
    /** 编辑最近一条消息 */
    const val MSG_ACTION_EDIT_LAST_MESSAGE = 117
    /** 重新编辑最近一条消息收尾成功 */
    const val MSG_ACTION_EDIT_LAST_MESSAGE_FINISHED = 229
    /** 编辑建议 */
    const val MSG_ACTION_EDIT_SUGGESTION = 103
    
    // ==================== Plan执行 ====================
    /** FormParse节点 */
    const val MSG_ACTION_FORM_PARSE = 101
    /** 开始创作 */
    const val MSG_ACTION_START_CREATION = 102
    /** 中断创作 */
    const val MSG_ACTION_INTERRUPT_CREATION = 104
    /** 保存表单 */
    const val MSG_ACTION_SAVE_FORM = 105
    
    // ==================== 结构化问题卡 ====================
    /** 启动问题ARP对话 */
    const val MSG_ACTION_QUESTION_SESSION_START = 113
    /** ARP 问题卡消息可用 */
    const val MSG_ACTION_QUESTION_SESSION_REPLY = 114
    /** 前端提交问题卡结果 */
    const val MSG_ACTION_QUESTION_SESSION_SUBMIT = 115
    /** ARP问题编辑流程回复 */
    const val MSG_ACTION_QUESTION_SESSION_EDIT_REPLY = 118
    /** 问题回答已应用到Story */
    const val MSG_ACTION_QUESTION_APPLY = 224
    /** 问题新候选 */
    const val MSG_ACTION_QUESTION_NEW_SLOT = 222
    /** 问题对话 */
    const val MSG_ACTION_QUESTION_CHAT = 221
    /** 编辑已更新 */
    const val MSG_ACTION_QUESTION_EDIT_APPLIED = 231
    /** 单问题会话操作成功 */
    const val MSG_ACTION_QUESTION_COMPLETE = 223
    /** 首轮选项就绪 */
    @Deprecated("Use MSG_ACTION_QUESTION_OPTIONS for the unified question options payload.")
    const val MSG_ACTION_QUESTION_FIRST_OPTIONS_READY = 228
    /** 问题选项（question_options） */
    const val MSG_ACTION_QUESTION_OPTIONS = 228
    
    // ==================== 自定义风格 ====================
    /** 保存 OC 角色 */
    const val MSG_ACTION_SAVE_OC_CHARACTER = 120
    /** OC 角色卡片（服务端推送） */
    const val MSG_ACTION_OC_CHARACTER_CARD = 233
    /** OC 保存引导 */
    const val MSG_ACTION_OC_CHARACTER_SAVE_GUIDE = 234
    /** 查看分镜 */
    const val MSG_ACTION_VIEW_STORYBOARD = 123
    /** 修改分镜中的角色 */
    const val MSG_ACTION_UPDATE_STORYBOARD_REFER_IMAGES = 124
    
    // ==================== 画风生成 ====================
    const val MSG_ACTION_ART_STYLE_NAME_GENERATED = 501
    /**
     * 501 through 507 run in sequence, 508 to 510 are not assigned in this object, and the art
     * style codes resume at 511.
     */
    const val MSG_ACTION_ART_STYLE_IMAGE_UPDATE = 502
    const val MSG_ACTION_ART_STYLE_GEN_COMPLETE = 503
    const val MSG_ACTION_ART_STYLE_GEN_ERROR = 504
    const val MSG_ACTION_ART_STYLE_SAFETY_BLOCKED = 505
    /**
     * 506 and 507 mirror the general queue codes 406 and 407 in name and last digit, but keep
     * their own numbers for art style.
     */
    const val MSG_ACTION_ART_STYLE_IN_QUEUE = 506
    const val MSG_ACTION_ART_STYLE_QUEUE_CANCELED = 507
    /** 编辑参考图 */
    const val MSG_ACTION_ART_STYLE_EDIT_REFERENCE = 512

    /** 重试生成 */
    const val MSG_ACTION_ART_STYLE_RETRY = 511
    /** 重新生成封面 */
    const val MSG_ACTION_ART_STYLE_REGENERATE_COVER = 513
    /** 取消画风生成 */
    const val MSG_ACTION_ART_STYLE_CANCEL = 514
    /** 发送自定义风格描述 */
    @Deprecated("Use MSG_ACTION_SAVE_OC_CHARACTER for action 120, or MSG_ACTION_ART_STYLE_* (501-514) for custom art style.")
    const val MSG_ACTION_CUSTOM_STYLE_GENERATE = 120
    
    // ==================== 对话与消息 ====================
    /** 对话消息 */
    const val MSG_ACTION_TEXT = 205
    /** 请求消息 */
    const val MSG_ACTION_REQUEST = 204
    /** 系统话术消息 */
    const val MSG_ACTION_SYSTEM_TEXT = 215
    
    // ==================== 阶段状态 ====================
    /** 阶段开始 */
    const val MSG_ACTION_STATUS_START = 301
    /** 阶段完成 */
    const val MSG_ACTION_STATUS_COMPLETE = 302
    /** 执行进度 */
    const val MSG_ACTION_STATUS_PENDING = 303
    /** 需要用户操作 */
    const val MSG_ACTION_STATUS_WAITING_FOR_USER = 304
    /** 执行中 */
    const val MSG_ACTION_STATUS_RUNNING = 305
    /** 执行错误 */
    const val MSG_ACTION_STATUS_ERROR = 306
    
    // ==================== 风控 ====================
    /** 风控检查结果 */
    const val MSG_ACTION_RISK_RESULT = 401
    /** 每日图片生成配额限制 */
    const val MSG_ACTION_RISK_DAILY_IMAGE_LIMIT = 402
    /** 并发创作限制 */
    const val MSG_ACTION_RISK_CONCURRENT_CREATION_LIMIT = 403
    /** 队列位置更新 */
    const val MSG_ACTION_QUEUE_POSITION_UPDATE = 406
    /** 金币余额不足 */
    const val MSG_ACTION_INSUFFICIENT_BALANCE = 408
    
    // ==================== 全局对话 ====================
    const val MSG_ACTION_GLOBAL_CHAT_ART_STYLE = 226
    /**
     * Global chat codes mix ranges: 116, the select action, sits among the 11x codes of the
     * question card section, while the other three use 225 to 227.
     */
    const val MSG_ACTION_GLOBAL_CHAT_ART_STYLE_SELECT = 116
    /**
     * 227 is grouped with global chat, while 228 right after it is the question options code in
     * the question card section.
     */
    const val MSG_ACTION_GLOBAL_CHAT_START_GENERATE = 227
    const val MSG_ACTION_GLOBAL_CHAT_REFER_STORY = 225
    
    // ==================== 其他扩展消息 ====================
    /** 互动故事生成开始 */
    const val MSG_ACTION_INTERACTIVE_STORY_GENERATION_STARTED = 237
    /**
     * 236 is declared between 237 and 235, so the interactive story codes 235 to 237 appear in
     * reverse order.
     */
    const val MSG_ACTION_INTERACTIVE_STORY_LLM_RESULT = 236
    /** 互动故事结果 */
    const val MSG_ACTION_INTERACTIVE_STORY_RESULT = 235
    /** 互动故事提交内容 */
    const val MSG_ACTION_INTERACTIVE_STORY_SUBMIT_CONTENT = 121
    /** 开始 OC 角色生成 */
    const val MSG_ACTION_START_OC_CHARACTER_GENERATION = 119
    /**
     * These undocumented codes fill gaps between documented ones declared elsewhere; 201 and 203
     * sit beside 202 from image generation and 204 from dialogue.
     */
    const val MSG_ACTION_GEN_MSG_ID = 201
    const val MSG_ACTION_PLAN = 203
    /**
     * 210 to 214 form a consecutive run, and 215, the system text code in the dialogue section,
     * continues it.
     */
    const val MSG_ACTION_ELEMENTS_ANALYZER = 210
    const val MSG_ACTION_STORY_WRITER = 211
    const val MSG_ACTION_CHARACTER_CREATOR = 212
    const val MSG_ACTION_SCENE_COMPOSER = 213
    const val MSG_ACTION_AVG_MESSAGE = 214
    /**
     * 220 sits next to the question card codes 221 to 224 but is not part of that section.
     */
    const val MSG_ACTION_DUBBING = 220
    /**
     * 207 completes the run from 206 to 209, whose other members are declared in the image
     * generation section.
     */
    const val MSG_ACTION_IMAGE_GEN_START = 207
    /**
     * The storyboard codes 241 to 245 are declared out of order (242, 243, 241, 244, 245), and
     * only their names link them to the 12x storyboard actions above.
     */
    const val MSG_ACTION_STORYBOARD_START = 242
    const val MSG_ACTION_STORYBOARD_PAGE = 243
    const val MSG_ACTION_REFER_IMAGE = 241
    const val MSG_ACTION_STORYBOARD_FINISHED = 244
    /**
     * 245 ends the 24x run, and the deprecated custom style pushes below jump to 250.
     */
    const val MSG_ACTION_STORYBOARD_REFER_IMAGES_UPDATED = 245
    // ==================== 自定义画风 WS 推送 ====================
    /** 自定义画风进度 */
    @Deprecated("Use MSG_ACTION_ART_STYLE_* (501-514) instead")
    const val MSG_ACTION_CUSTOM_STYLE_PROGRESS = 250
    /** 自定义画风结果 */
    @Deprecated("Use MSG_ACTION_ART_STYLE_* (501-514) instead")
    const val MSG_ACTION_CUSTOM_STYLE_RESULT = 251
    
    // ==================== WebSocket事件 ====================
    /** WebSocket提示 */
    const val MSG_ACTION_WS_TOAST = 910
    /** WebSocket多端登录 */
    const val MSG_ACTION_WS_CLOSE_BY_OTHER_CONN = 900
    /** WebSocket 模拟响应 */
    const val MSG_ACTION_WS_MOCK_RESPONSE = 901
}
