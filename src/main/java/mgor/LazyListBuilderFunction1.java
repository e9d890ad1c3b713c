/*
 * Builds a folder list inside a LazyListScope from stored items, two content callbacks and an
 * expanded flag. Kind 0 sends these to AlbumGridBuilder.buildFolderList, and any other kind sends
 * them to FenviBexFolderOverlayKt.buildFolderItems. Both paths get the same arguments in the same
 * order.
 */
package mgor;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.jvm.functions.Function1;

import selroto.album.widget.FenviBexFolderOverlayKt;

public final class LazyListBuilderFunction1 implements Function1 {
    public final int kind;
    public final List items;
    public final Function1 itemContent;
    public final Function1 headerContent;
    /**
     * This same MutableState instance is handed to the builder on every call, so its state is
     * shared across invocations rather than reset each time.
     */
    public final MutableState expandedState;

    public LazyListBuilderFunction1(List list, Function1 function1, Function1 function12, MutableState mutableState, int i) {
        this.kind = i;
        this.items = list;
        this.itemContent = function1;
        this.headerContent = function12;
        this.expandedState = mutableState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                MutableState expandedState = this.expandedState;
                // The argument is the LazyListScope receiver from LazyColumn, and it is passed
                // last.
                LazyListScope LazyColumn = (LazyListScope) obj;
                return AlbumGridBuilder.buildFolderList(this.items, this.itemContent, this.headerContent, expandedState, LazyColumn);
            // Any kind other than 0 selects the FenviBex builder.
            default:
                MutableState expandedState2 = this.expandedState;
                LazyListScope LazyColumn2 = (LazyListScope) obj;
                List list = this.items;
                return FenviBexFolderOverlayKt.buildFolderItems(list, this.itemContent, this.headerContent, expandedState2, LazyColumn2);
        }
    }
}
