package app.util.collections;

import java.util.List;
import java.util.RandomAccess;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class FastIterables {
    private static final <T> boolean fastAny(List<? extends T> predicate, Function1<? super T, Boolean> operation) {
        // Size is read once, so removing elements inside the callback makes get throw.
        int size = predicate.size();
        for (int i = 0; i < size; i++) {
            if (((Boolean) operation.invoke(predicate.get(i))).booleanValue()) {
                return true;
            }
        }
        return false;
    }

    private static final <T> void fastForEach(List<? extends T> predicate, Function1<? super T, Unit> operation) {
        int size = predicate.size();
        for (int i = 0; i < size; i++) {
            operation.invoke(predicate.get(i));
        }
    }

    /**
     * RandomAccess lists are walked by index without allocating an iterator. Other lists use their
     * iterator, avoiding slow indexed access. An empty list gives false, and a null predicate
     * result throws on unboxing.
     */
    public static final <T> boolean fastAnyOrAny(List<? extends T> receiver$0, Function1<? super T, Boolean> predicate) {
        if (receiver$0 instanceof RandomAccess) {
            int mySize = receiver$0.size();
            for (int i = 0; i < mySize; i++) {
                if ((Boolean)predicate.invoke(receiver$0.get(i))) return true;
            }
            return false;
        }
        else {
            for (T element : receiver$0) {
                if ((Boolean)predicate.invoke(element)) return true;
            }
            return false;
        }
    }

}
