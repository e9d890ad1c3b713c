/*
 * Binds an ItemBoundsHolder to a Function1 that takes LayoutCoordinates. Each invoke casts the
 * argument and passes the holder and the coordinates to one of eight capture functions in
 * RoleTabPageKt, picked by kind. Instances built with the same holder all pass that one object
 * along.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.ui.layout.LayoutCoordinates;

import kotlin.jvm.functions.Function1;

/**
 * Passes layout coordinates and the bounds holder to a capture function chosen by {@code kind}.
 */
public final class LayoutCoordinatesDispatcher implements Function1 {
    /**
     * 0 to 6 pick the search list, top bar, selection, footer, search bar, content and tab row
     * captures; any other value picks captureListBounds.
     */
    public final int kind;
    public final ItemBoundsHolder holder;

    public LayoutCoordinatesDispatcher(ItemBoundsHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0:
                return RoleTabPageKt.captureSearchListBounds$lambda$28(this.holder, (LayoutCoordinates) p0);
            case 1:
                return RoleTabPageKt.captureTopBarBounds$lambda$26(this.holder, (LayoutCoordinates) p0);
            case 2:
                return RoleTabPageKt.captureSelectionBounds$lambda$24(this.holder, (LayoutCoordinates) p0);
            case 3:
                return RoleTabPageKt.captureFooterBounds$lambda$23(this.holder, (LayoutCoordinates) p0);
            case 4:
                return RoleTabPageKt.captureSearchBarBounds$lambda$27(this.holder, (LayoutCoordinates) p0);
            case 5:
                return RoleTabPageKt.captureContentBounds$lambda$21(this.holder, (LayoutCoordinates) p0);
            case 6:
                return RoleTabPageKt.captureTabRowBounds$lambda$25(this.holder, (LayoutCoordinates) p0);
            default:
                return RoleTabPageKt.captureListBounds$lambda$22(this.holder, (LayoutCoordinates) p0);
        }
    }
}
