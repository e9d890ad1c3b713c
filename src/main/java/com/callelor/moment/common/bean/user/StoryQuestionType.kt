/*
 * Maps integer question type codes to named cases.
 */
package com.callelor.moment.common.bean.user

enum class StoryQuestionType(val value: Int) {
    UNSPECIFIED(0),
    TEXT(1),
    BASE_IMAGE(2);

    companion object {
        fun fromValue(value: Int?): StoryQuestionType {
            // A null or unmatched code, such as 7, falls back to UNSPECIFIED.
            return entries.find { value != null && it.value == value } ?: UNSPECIFIED
        }
    }
}
