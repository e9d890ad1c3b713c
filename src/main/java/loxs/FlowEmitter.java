/*
 * Collects a flow and pushes each emitted value into a MutableState through a setter for one
 * screen, chosen by selector. emit never suspends: it makes the update and returns Unit.INSTANCE
 * at once, so the continuation goes unused.
 */
package loxs;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import selroto.album.widget.FenviBexFolderOverlayKt;
import lacp.LogUtils;
import albumgrid.AlbumGridKt;

// Flow collector that writes emitted values into a state; the selector picks the screen.
public final class FlowEmitter implements FlowCollector {
    public final int selector;
    public final MutableState state;

    public FlowEmitter(MutableState state, int selector) {
        this.selector = selector;
        this.state = state;
    }

	@Override
    public final Object emit(Object value, Continuation continuation) {
        switch (selector) {
            // The emitted Unit carries no data, so the cast only checks its type, and every event
            // passes the constant true so that each emission asks for the dialog to show.
            case 0: {
                Unit unit = (Unit) value;
                LogUtils.INSTANCE.getClass();
                LogUtils.debug("StyleResultScreen", "showQueueDialogEvent received, showing dialog");
                StyleResultScreenKt.StyleResultScreen$lambda$18(state, true);
                return Unit.INSTANCE;
            }
            case 1: {
                // Selector 1 and every other non-zero value expect Boolean emissions, and a null
                // or non-Boolean value throws at the cast or the unboxing.
                boolean enabled = ((Boolean) value).booleanValue();
                AlbumGridKt.AlbumGridContent_EOzneFY$lambda$1$3$2(state, enabled);
                return Unit.INSTANCE;
            }
            default: {
                boolean enabled = ((Boolean) value).booleanValue();
                FenviBexFolderOverlayKt.FenviBexFolderOverlay_ZUYZQmM$lambda$0$2(state, enabled);
                return Unit.INSTANCE;
            }
        }
    }
}
