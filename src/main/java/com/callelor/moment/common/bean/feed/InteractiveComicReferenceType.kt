/*
 * Holds the string constants NONE and STORY for reference type values.
 */
package com.callelor.moment.common.bean.feed

object InteractiveComicReferenceType {

    const val NONE = "none"
    const val STORY = "story"
}
