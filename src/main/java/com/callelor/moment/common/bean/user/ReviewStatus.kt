package com.callelor.moment.common.bean.user

/**
 * Plain Int constants rather than an enum, so any other number passes unchecked.
 */
object ReviewStatus {
    /**
     * no status
     */
    const val REVIEW_STATUS_UNSPECIFIED = 0

    /**
     * pending review
     */
    const val REVIEW_STATUS_PENDING = 1
    /**
     * approved
     */
    const val REVIEW_STATUS_APPROVED = 2

    /**
     * rejected
     * 违规、被投诉
     * 仅作者可见，其余人不可见
     */
    const val REVIEW_STATUS_REJECTED = 3

    /**
     * limited access
     */
    const val REVIEW_STATUS_LIMITED = 4
}
