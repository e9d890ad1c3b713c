/*
 * Bundles the activity, views and callbacks for one-tap login; every field is optional, and
 * SytaRexHelper.loginWithOneKey passes it through toGYParam.
 */
package psyl

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

data class SytaRexParam(
    val activity: Activity? = null,
    val phoneNumTextView: TextView? = null,
    val operatorTypeTextView: TextView? = null,
    val sytaRexButton: View? = null,
    val privacyCheckBox: CheckBox? = null,
    val privacyTextView: TextView? = null,
    val loginOnClickListener: (() -> Unit)? = null,
    val uiErrorListener: ((String) -> Unit)? = null,
)
