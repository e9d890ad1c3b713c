/*
 * Holds a tab's left offset and width, both in Dp.
 */
package app.points

import androidx.compose.ui.unit.Dp

data class TabLayoutInfo(val left: Dp, val width: Dp)
