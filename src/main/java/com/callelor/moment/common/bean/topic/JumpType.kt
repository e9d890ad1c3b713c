/*
 * Integer codes for JumpInfo.jumpType, naming the four route kinds.
 */
package com.callelor.moment.common.bean.topic

object JumpType {
    const val DEEP_LINK = 1
    const val TEMPLATE_CREATION = 2
    const val CREATION_WITHOUT_IMAGE = 3
    const val CREATION_WITH_IMAGE = 4
}
