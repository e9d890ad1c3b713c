/*
 * Takes a Pair and passes it, with two captured callbacks and the view model, to one of two
 * characterImportResult lambdas in StoryFeedCardViewModel. Kind 0 selects lambda 14, and any other
 * kind selects lambda 18.
 */
package app.story;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class PairDispatcher implements Function1 {
    public final int kind;
    public final Function1 onFirst;
    public final Function1 onSecond;
    public final StoryFeedCardViewModel model;

    public PairDispatcher(Function1 onFirst, Function1 onSecond, StoryFeedCardViewModel model, int kind) {
        this.kind = kind;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.model = model;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                StoryFeedCardViewModel model = this.model;
                // A non-Pair argument throws ClassCastException here, before either captured
                // callback can run.
                Pair pair = (Pair) value;
                return StoryFeedCardViewModel.characterImportResult$lambda$14(onFirst, onSecond, model, pair);
            default:
                StoryFeedCardViewModel model1 = this.model;
                Pair pair1 = (Pair) value;
                return StoryFeedCardViewModel.characterImportResult$lambda$18(onFirst, onSecond, model1, pair1);
        }
    }
}
