/*
 * Decides whether content with a given review status may be shared or saved, showing a toast when
 * it may not. The Int function and the BaseStory extension apply the same rules, and the object
 * forwards to them.
 */
package share.link

import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.home.R

/**
 * Returns false after one short toast for status 0 or 1 (pending string), 3 (rejected string) or 4
 * (save or share not-supported string, chosen by isSave); any other value, including 2 or a
 * negative, returns true with no toast.
 */
fun checkReviewStatusEnableShow(
    statusArt: Int,
    isSave: Boolean = false
): Boolean {
    return when (statusArt) {
        0, 1 -> {
            ToastUtils2.shortToast(
                StringResources.getString(R.string.home_share_review_pending)
            )
            false
        }
        3 -> {
            ToastUtils2.shortToast(
                StringResources.getString(R.string.home_share_review_rejected)
            )
            false
        }
        4 -> {
            if (isSave) {
                ToastUtils2.shortToast(
                    StringResources.getString(R.string.home_share_not_supported_save)
                )
            } else {
                ToastUtils2.shortToast(
                    StringResources.getString(R.string.home_share_not_supported_share)
                )
            }
            false
        }
        else -> {
            true
        }
    }
}

/**
 * Same rules applied to this story's reviewStatus, kept as a separate copy, so a rule change must
 * be made in both.
 */
fun BaseStory.checkReviewStatusEnableShow(
    isSave: Boolean = false
): Boolean {
    return when (this.reviewStatus) {
        0, 1 -> {
            ToastUtils2.shortToast(
                StringResources.getString(R.string.home_share_review_pending)
            )
            false
        }
        3 -> {
            ToastUtils2.shortToast(
                StringResources.getString(R.string.home_share_review_rejected)
            )
            false
        }
        4 -> {
            if (isSave) {
                ToastUtils2.shortToast(
                    StringResources.getString(R.string.home_share_not_supported_save)
                )
            } else {
                ToastUtils2.shortToast(
                    StringResources.getString(R.string.home_share_not_supported_share)
                )
            }
            false
        }
        else -> {
            true
        }
    }
}

/**
 * Object form of the two checks above, for callers that name the util.
 */
object ShareReviewStatusUtil {
    /**
     * The package-qualified name is needed because an unqualified call would resolve to this
     * member itself and recurse.
     */
    fun checkReviewStatusEnableShow(statusArt: Int, isSave: Boolean = false): Boolean =
        share.link.checkReviewStatusEnableShow(statusArt, isSave)

    /**
     * With story as the explicit receiver, the call resolves to the top-level extension rather
     * than this member.
     */
    fun checkReviewStatusEnableShow(story: BaseStory, isSave: Boolean = false): Boolean =
        story.checkReviewStatusEnableShow(isSave)
}
