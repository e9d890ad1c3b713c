package com.callelor.moment.home.page.main.navigation.initParam.creator

import aed.a_2
import androidx.compose.runtime.internal.StabilityInferred
import com.callelor.moment.common.bean.user.PatternType
import com.callelor.moment.home.page.data.ImageData
import msm.aay_2
import msm.aed_2

/**
 * questionSheetId, patternType and topicIds have no default, so every caller must pass them.
 * topicIds may still be null. source and customEntranceInfo also go to the aay_2 constructor.
 */
@a_2
@StabilityInferred(parameters = 0)
data class ZenroBexInitParam(
    override val source: String,
    override val customEntranceInfo: aed_2,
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
) : aay_2(source, customEntranceInfo)
