/*
 * Wraps a composable content lambda so that one Function2 type can pass it into one of three
 * hosting routines. Each routine receives the Composer and the change flags that Compose passes as
 * the two arguments.
 */
package kert;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import app.navigation2.AppNavigatorKt;
import rive.ui.RiveWorkerProviderKt;

public final class ThemeComposableFunction implements Function2 {
    public final int $switch_field;
    public final Function2 content;

    public ThemeComposableFunction(int switchField, Function2 content) {
        this.$switch_field = switchField;
        this.content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Selector 0 routes to the theme content, 1 to the Rive worker content, and any other
        // value to the navigator content.
        switch (this.$switch_field) {
            case 0: {
                final Function2 content = this.content;
                // The second argument arrives boxed as an Integer and is unboxed into the
                // change-flags int.
                return AppThemeKt.appThemeContent((Composer) obj, (int) (Integer) obj2, content);
            }
            case 1: {
                final Function2 function2 = this.content;
                return RiveWorkerProviderKt.riveWorkerContent((Composer) obj, (int) (Integer) obj2, function2);
            }
            default: {
                final Function2 content2 = this.content;
                return AppNavigatorKt.appNavigatorContent((Composer) obj, (int) (Integer) obj2, content2);
            }
        }
    }
}
