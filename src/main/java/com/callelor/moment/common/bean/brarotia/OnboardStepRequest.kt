/*
 * Builds the request body for one onboarding step: a type string taken from OnboardStepType plus
 * an OnboardStepData holding only that step's fields. Each companion factory sets the type and
 * fills just the matching data fields, leaving the others null, so callers never pair a type with
 * the wrong fields.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

/**
 * Onboarding step request.
 */
data class OnboardStepRequest(
    @SerializedName("type")
    val type: String,

    @SerializedName("data")
    val data: OnboardStepData
) {
    companion object {
        /**
         * Gender defaults to null, so an identity step can be sent with only nickname and avatar.
         */
        fun identity(
            nickname: String,
            avatar: String,
            gender: Int? = null
        ): OnboardStepRequest = OnboardStepRequest(
            type = OnboardStepType.IDENTITY.value,
            data = OnboardStepData(
                nickname = nickname,
                avatar = avatar,
                gender = gender
            )
        )

        /**
         * Only imageUrl is required; title and subtitle stay null unless passed.
         */
        fun imageUpload(
            imageUrl: String,
            imageUploadTitle: String? = null,
            imageUploadSubtitle: String? = null
        ): OnboardStepRequest = OnboardStepRequest(
            type = OnboardStepType.IMAGE_UPLOAD.value,
            data = OnboardStepData(
                imageUrl = imageUrl,
                imageUploadTitle = imageUploadTitle,
                imageUploadSubtitle = imageUploadSubtitle
            )
        )

        /**
         * Tag and style build identical data from a question id and a list of option ids, so only
         * the type string tells them apart.
         */
        fun tag(
            questionId: String,
            optionIds: List<String>
        ): OnboardStepRequest = OnboardStepRequest(
            type = OnboardStepType.TAG.value,
            data = OnboardStepData(
                questionId = questionId,
                optionIds = optionIds
            )
        )

        fun style(
            questionId: String,
            optionIds: List<String>
        ): OnboardStepRequest = OnboardStepRequest(
            type = OnboardStepType.STYLE.value,
            data = OnboardStepData(
                questionId = questionId,
                optionIds = optionIds
            )
        )

        /**
         * Unlike tag and style, this sends a single option id with a free-text answer rather than
         * a list.
         */
        fun textIntro(
            textIntroOptionId: String,
            textIntroAnswer: String
        ): OnboardStepRequest = OnboardStepRequest(
            type = OnboardStepType.TEXT_INTRO.value,
            data = OnboardStepData(
                textIntroOptionId = textIntroOptionId,
                textIntroAnswer = textIntroAnswer
            )
        )
    }
}
