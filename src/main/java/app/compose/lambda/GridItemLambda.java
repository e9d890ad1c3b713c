/*
 * Wraps seven content functions behind one three-argument function selected by caseIndex, and each
 * one receives the captured block. Indexes 0 to 3 render lazy-grid cells and take the block first.
 * The settings rows take the Modifier first and the block second.
 */
package app.compose.lambda;

import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import charactergrid.CharacterGridHelper;

import mlce.CharacterSelectOverlayKt;

import selroto.album.widget.FenviBexPermissionCardKt;

import ogeb.SettingScreenKt;

/** Switched lambda for grid item and settings row content */
public final class GridItemLambda implements Function3 {
    public final int caseIndex;
    /**
     * Passed unchanged to whichever target caseIndex selects; invoke never calls it itself.
     */
    public final Function0 block;

    public GridItemLambda(int caseIndex, Function0 block) {
        this.caseIndex = caseIndex;
        this.block = block;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // p1 must match the case: a LazyGridItemScope for 0 to 3 and a Modifier for every other
        // index, otherwise the cast fails.
        switch (caseIndex) {
            case 0:
                return AlbumGridContent.addPhotoItem(block, (LazyGridItemScope) p1, (Composer) p2, (Integer) p3);
            case 1:
                return CharacterGridHelper.addCharacterItem(block, (LazyGridItemScope) p1, (Composer) p2, (Integer) p3);
            case 2:
                return CharacterSelectOverlayKt.addCharacterCell(block, (LazyGridItemScope) p1, (Composer) p2, (Integer) p3);
            case 3:
                return FenviBexPermissionCardKt.cameraItemContent(block, (LazyGridItemScope) p1, (Composer) p2, (Integer) p3);
            case 4:
                return SettingScreenKt.SettingsAboutItem((Modifier) p1, block, (Composer) p2, (Integer) p3);
            case 5:
                return SettingScreenKt.SettingsFeedbackItem((Modifier) p1, block, (Composer) p2, (Integer) p3);
            // Reached by 6 and by any other index outside 0 to 5.
            default:
                return SettingScreenKt.SettingsAccountItem((Modifier) p1, block, (Composer) p2, (Integer) p3);
        }
    }
}
