package com.callelor.moment.home.page.main.navigation.initParam.creator

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.callelor.moment.common.bean.user.PatternType
import com.callelor.moment.home.page.data.ImageData
import app.content.type.EntranceInitParam
import app.content.type.CustomEntranceInfo

/**
 * questionSheetId, patternType and topicIds have no default, so every caller must pass them.
 * topicIds may still be null. source and customEntranceInfo also go to the EntranceInitParam constructor.
 */
@Keep
@StabilityInferred(parameters = 0)
data class ZenroBexInitParam(
    override val source: String,
    override val customEntranceInfo: CustomEntranceInfo,
    val playFromPage: String? = null,
    val questionSheetId: String,
    val patternType: PatternType,
    val templateId: String? = null,
    val topicIds: List<String>?,
    val sourceProjectId: String? = null,
    val imageData: ImageData? = null,
    val entryType: Int? = null,
    val localProjectId: String? = null,
    val preSelectedStyleId: String? = null,
) : EntranceInitParam(source, customEntranceInfo)
