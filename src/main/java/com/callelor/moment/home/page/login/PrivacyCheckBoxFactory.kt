package com.callelor.moment.home.page.login

import android.content.Context
import android.content.res.ColorStateList
import android.widget.CheckBox
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

/**
 * Factory for privacy agreement CheckBoxViews in SytaRexScreen.
 * Creates a non-clickable, non-focusable CheckBox with a custom drawable and tint color.
 */
class PrivacyCheckBoxFactory(
    val checked: Boolean,
    val checkedTint: Int,
    val uncheckedTint: Int,
    val state: MutableState<Any?>,
) : (Context) -> CheckBox {
    override fun invoke(context: Context): CheckBox {
        val checkBox = CheckBox(context)
        // Icon and tint follow checked, but isChecked itself is left at its default here.
        val drawable = ContextCompat.getDrawable(
            context,
            if (checked) com.callelor.moment.common.R.drawable.icon_login_privacy_checked
            else com.callelor.moment.common.R.drawable.icon_login_privacy_unchecked,
        )
        checkBox.setButtonDrawable(drawable)
        checkBox.buttonTintList = ColorStateList.valueOf(
            if (checked) checkedTint else uncheckedTint
        )
        // With clicks and focus off, taps don't toggle the box. Its look comes only from checked.
        checkBox.isClickable = false
        checkBox.isFocusable = false
        // The screen keeps the created native view in state for the one-key login binding.
        state.value = checkBox
        return checkBox
    }
}
