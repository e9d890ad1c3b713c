/*
 * Touch-slop callback that consumes each change, ending slop detection, and stores the packed
 * over-slop offset in the shared LongRef for the caller.
 */
package androidx.constraintlayout.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

internal class OffsetCapture(val extendBy: Ref.LongRef) :
    (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, overSlop: Offset) {
        change.consume()
        extendBy.element = overSlop.packedValue
    }

}
