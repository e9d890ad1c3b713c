package loxs

import kqus.MmkvHelper

/** Stored choices of the custom AI style pages. */
object AiStylePreference {
    private const val KEY_AGREEMENT_TIP_DISMISSED = "key_ai_style_agreement_tip_dismissed"

    /** Records that the custom style agreement tip has been shown and dismissed. */
    fun dismissAgreementTip() {
        MmkvHelper.encodeBool(KEY_AGREEMENT_TIP_DISMISSED, true)
    }
}
