/*
 * Integer codes for chat interaction kinds, with 0 as the default.
 */
package com.callelor.moment.common.bean.wss.globalchat

object ChatInteractionType {
    const val DEFAULT = 0
    const val CONFIRM_FORM = 1      // Confirmation form
    const val CREATION_INSPIRATION = 2 // Creation inspiration
}
