/*
 * Adapts three composables that share a modifier, string and int signature to a two-argument
 * function that takes a Composer and a change mask. The kind field picks between LabeledText,
 * InspirationBar and SearchEmptyResult.
 */
package musicwidget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

import feed.widget.InspirationBarKt;
import app.rolesearch.ui.SearchEmptyResultKt;

public final class ModifierTextLambda implements Function2 {
    public final int kind;
    public final Modifier $modifier;
    public final String $placeholder;
    public final int $stateKey;

    public ModifierTextLambda(Modifier $modifier, String $placeholder, int $stateKey, int kind) {
        this.kind = kind;
        this.$modifier = $modifier;
        this.$placeholder = $placeholder;
        this.$stateKey = $stateKey;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        int kind = this.kind;
        Composer $composer = (Composer) o;
        // The second argument must be a non-null Integer. It is unboxed before the switch, so a
        // bad argument fails for every kind.
        int $changed = (Integer) o1;
        // 0 draws LabeledText, 1 draws InspirationBar, and any other value draws
        // SearchEmptyResult.
        switch (kind) {
            case 0:
                return LabeledTextKt.LabeledText(this.$modifier, this.$placeholder, this.$stateKey, $composer, $changed);
            case 1:
                return InspirationBarKt.InspirationBar(this.$modifier, this.$placeholder, this.$stateKey, $composer, $changed);
            default:
                return SearchEmptyResultKt.SearchEmptyResult(this.$modifier, this.$placeholder, this.$stateKey, $composer, $changed);
        }
    }

    /**
     * This constructor takes the string before the modifier and fixes kind at 1, so it always
     * builds the InspirationBar call.
     */
    public ModifierTextLambda(String $placeholder, Modifier $modifier, int $stateKey) {
        this.kind = 1;
        this.$placeholder = $placeholder;
        this.$modifier = $modifier;
        this.$stateKey = $stateKey;
    }
}
