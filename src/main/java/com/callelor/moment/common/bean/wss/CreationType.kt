package com.callelor.moment.common.bean.wss

/**
 * Values for the `creation_type` field.
 */
object CreationType {
    /**
     * These literals are the field values; editing one changes serialized data.
     */
    const val CREATION_TYPE_CHARACTER = "character"

    const val CREATION_TYPE_STORY = "story"
}
