package compose.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import mers.RoundRectContainerKt;
import app.compose.content.CharacterReplacementComponents;

public final class BottomArrowContentLambda implements Function2 {
    public final Function3 $content;
    public final Modifier $modifier;
    // Selects which container composable this shared restart lambda calls
    public final int $r8$classId;
    public final int $updateChangedFlags;
    public final int $updateChangedFlags1;

    /**
     * i3 picks the container: 0 bottom arrow, 1 top arrow, 2 round rect, and any other value the
     * character replacement container. i and i2 are the caller's original flags and are passed
     * back unchanged.
     */
    public BottomArrowContentLambda(Modifier modifier, Function3 function3, int i, int i2, int i3) {
        this.$r8$classId = i3;
        this.$modifier = modifier;
        this.$content = function3;
        this.$updateChangedFlags = i;
        this.$updateChangedFlags1 = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Modifier modifier = this.$modifier;
        int i2 = this.$updateChangedFlags;
        int i3 = this.$updateChangedFlags1;
        Function3 function3 = this.$content;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // All four targets share one parameter order (modifier, content, flags, default mask,
        // composer, changed), which lets one lambda class serve them.
        switch (i) {
            case 0:
                return BottomArrowWidget.invokeBottomArrowContainer(modifier, function3, i2, i3, composer, intValue);
            case 1:
                return TopArrowContainerKt.updateTopArrowContainer(modifier, function3, i2, i3, composer, intValue);
            case 2:
                return RoundRectContainerKt.replayRoundRectContainer(modifier, function3, i2, i3, composer, intValue);
            default:
                return CharacterReplacementComponents.container(modifier, function3, i2, i3, composer, intValue);
        }
    }
}
