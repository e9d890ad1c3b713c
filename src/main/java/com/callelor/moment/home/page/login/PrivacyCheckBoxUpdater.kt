/*
 * Brings an existing CheckBox in line with one checked flag by setting isChecked, then loading the
 * checked or unchecked privacy icon from the CheckBox's own context.
 */
package com.callelor.moment.home.page.login

import android.content.res.ColorStateList
import android.widget.CheckBox
import androidx.core.content.ContextCompat

/**
 * Updates a privacy agreement CheckBox with the checked state and the
 * matching icon and tint.
 */
class PrivacyCheckBoxUpdater(
    val checked: Boolean,
    val checkedTint: Int,
    val uncheckedTint: Int,
) : (CheckBox) -> Unit {
    override fun invoke(checkBox: CheckBox) {
        checkBox.isChecked = checked
        val drawable = ContextCompat.getDrawable(
            checkBox.context,
            if (checked) com.callelor.moment.common.R.drawable.icon_login_privacy_checked
            else com.callelor.moment.common.R.drawable.icon_login_privacy_unchecked,
        )
        checkBox.setButtonDrawable(drawable)
        // ColorStateList.valueOf gives one color for every state, so the tint does not follow
        // isChecked by itself; only rerunning the updater changes it.
        checkBox.buttonTintList = ColorStateList.valueOf(
            if (checked) checkedTint else uncheckedTint
        )
    }
}
