/*
 * Onboard scene domains, each carrying the integer value that identifies that scene.
 */
package com.callelor.moment.common.bean.brarotia

/**
 * Onboard 流程场景域。
 */
enum class OnboardScene(val value: Int) {
    TRAVERSE(1),

    PROFILE_OC_CREATE(2)
}
