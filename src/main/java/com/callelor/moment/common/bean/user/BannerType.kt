/*
 * Integer codes for the two banner kinds, text and image.
 */
package com.callelor.moment.common.bean.user

object BannerType {

    const val TEXT = 1

    const val IMAGE = 2

}
