/*
 * Holds the immutable state of a custom style as it moves from picked reference images through
 * generation, queueing and naming.
 */
package com.callelor.moment.home.page.zendario.customstyle.data

import com.callelor.moment.common.bean.user.ImageInfo

/**
 * A fresh draft starts at step SelectImages with status Idle and allows at most 5 reference images
 * by default. As a data class, it changes only through copy() with new values.
 */
data class CustomStyleDraft(
    val step: CustomStyleState = SelectImages,
    val referenceImages: List<ReferenceImageItem> = emptyList(),
    val generationStatus: GenerationStatus = Idle,
    val localId: String = "",
    val maxReferenceImages: Int = 5,
    val serverStyleId: String? = null,
    val remainingCount: Int? = null,
    val expectedImageCount: Int = 0,
    val generatedName: String? = null,
    val nameSafe: Boolean = true,
    val currentImages: List<ImageInfo> = emptyList(),
    val styleName: String = "",
    val hasCustomName: Boolean = false,
    val coverUrl: String = "",
    val queuePosition: Int = 0,
    val queueEstimatedMinutes: Int = 0,
    val isInQueue: Boolean = false,
)
