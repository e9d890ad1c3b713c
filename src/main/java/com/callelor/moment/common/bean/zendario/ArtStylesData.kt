/*
 * Turns draft state into tracking labels and display codes, and a raw draft status of 5 wins over
 * any display status.
 */
package com.callelor.moment.common.bean.zendario

// Display status 0 is shown as generating, 1 as failed.
internal fun mapDraftTrackStatus(item: QuateVikItem): String = when {
    item.draftStatus == 5 -> "queuing"
    item.draftDisplayStatus == 0 -> "generating"
    item.draftDisplayStatus == 1 -> "failed"
    else -> "success_pending"
}

internal fun QuateVikDraftInfo.resolveDisplayStatus(): Int {
    // Any other draft status falls back to 0.
    return when (draftStatus) {
        0 -> 0
        1 -> {
            when {
                // Null or empty previews give 3.
                previewImages.orEmpty().any { image ->
                    image.status == 2
                } -> 2
                else -> 3
            }
        }
        2 -> 1
        else -> 0
    }
}
