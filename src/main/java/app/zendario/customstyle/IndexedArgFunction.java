/*
 * Turns a CustomStyleViewModel into one-argument callbacks: kind picks which CustomStyleActions
 * method gets the owner and the argument, cast to the type that method expects.
 */
package app.zendario.customstyle;

import effects.ResumeEffectScope;

import app.gallery.AlbumFolder;

import kotlin.jvm.functions.Function1;

// Each kind selects one of several merged lambda bodies.
public final class IndexedArgFunction implements Function1 {
    public final int kind;
    public final CustomStyleViewModel owner;

    public IndexedArgFunction(CustomStyleViewModel customStyleViewModel, int kind) {
        this.kind = kind;
        this.owner = customStyleViewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return CustomStyleActions.updateStyleName(this.owner, (String) obj);
            case 1:
                return CustomStyleActions.selectMediaFolder(this.owner, (AlbumFolder) obj);
            case 2:
                return CustomStyleActions.previewMediaFolder(this.owner, (AlbumFolder) obj);
            // Any kind outside 0 to 2 lands here, so kind 3 and kind 7 both run onResumeEffect;
            // the argument must then be a ResumeEffectScope or the cast throws ClassCastException.
            default:
                return CustomStyleActions.onResumeEffect(this.owner, (ResumeEffectScope) obj);
        }
    }
}
