package com.callelor.moment.home.page.main.navigation.initParam.creator

import androidx.annotation.Keep

import com.callelor.moment.common.bean.user.PatternType
import com.callelor.moment.common.bean.user.QuestionInfo
import com.callelor.moment.home.page.data.ImageData

import app.content.type.EntranceInitParam
import app.content.type.CustomEntranceInfo

/**
 * QA 创作页初始化参数
 */
@Keep
data class QaCreatorInitParam(
    override val source: String,
    override val customEntranceInfo: CustomEntranceInfo,

    /**
     * 播放来源页面标识（可选）
     */
    val playFromPage: String? = null,

    /**
     * 问卷ID
     */
    val questionSheetId: String,

    /**
     * 问答模式
     */
    val patternType: PatternType,

    /**
     * 问题列表
     */
    val questions: List<QuestionInfo>,

    /**
     * 是否可以刷新问卷
     */
    val canRefreshQuestionSheet: Boolean = false,

    /**
     * 模板ID
     */
    val templateId: String? = null,

    /**
     * 话题ID列表
     */
    val topicIds: List<String>?,

    /**
     * 来源工程ID
     */
    val sourceProjectId: String? = null,

    /**
     * 预选图片数据
     */
    val imageData: com.callelor.moment.home.page.data.ImageData? = null,

    /**
     * 本地工程ID
     */
    val localProjectId: String? = null,

    ) : EntranceInitParam(source, customEntranceInfo)
