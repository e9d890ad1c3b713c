/*
 * Maps each project kind to its integer code, and no entry uses code 5.
 */
package com.callelor.moment.common.bean.user

enum class ProjectType(val value: Int) {
    PICTURE(0),
    TEXT(1),
    MEME(2),
    ONBOARD(3),
    INTERACTIVE_COMIC(4),
    REMIX(6),
}
