@file:JvmName("PushMessageDataKt")

package com.callelor.moment.common.bean.push

/**
 * A group creation push that says generation has begun.
 */
fun isGenerateStartedLabel(label: String?): Boolean =
    label == PushMessageData.LABEL_GROUP_CREATION_START

/**
 * A group creation push that carries the outcome: success, partial failure or failure.
 */
fun isGenerateResultLabel(label: String?): Boolean = label in arrayOf(
    PushMessageData.LABEL_GROUP_CREATION_SUCCESS,
    PushMessageData.LABEL_GROUP_CREATION_PARTIAL_FAIL,
    PushMessageData.LABEL_GROUP_CREATION_FAIL
)

fun PushMessageData.isGenerateResult(): Boolean = isGenerateResultLabel(label)

fun isSquirrelDiary(data: PushMessageData): Boolean = data.label == PushMessageData.LABEL_SQUIRREL_DIARY

fun isMemoryPush(data: PushMessageData): Boolean = data.label == PushMessageData.LABEL_MEMORY_PUSH

fun isGlobalChatUpdate(data: PushMessageData): Boolean = data.label == PushMessageData.LABEL_GLOBAL_CHAT_UPDATE
