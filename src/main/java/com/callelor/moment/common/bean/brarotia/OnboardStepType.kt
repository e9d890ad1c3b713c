/*
 * Maps each onboarding step to the string sent as a request's type.
 */
package com.callelor.moment.common.bean.brarotia

/**
 * Onboard step types.
 */
enum class OnboardStepType(val value: String) {
    WELCOME("welcome"),
    IDENTITY("identity"),
    TAG("tag"),
    STYLE("style"),
    IMAGE_UPLOAD("image_upload"),
    TEXT_INTRO("text_intro"),
}
