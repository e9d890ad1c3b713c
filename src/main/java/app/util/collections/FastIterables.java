/*
 * Runs a predicate over a List and returns at the first match, using index access when the list is
 * RandomAccess and its iterator otherwise. Two private helpers hold the same index loop for an
 * any-check and a for-each.
 */
package app.util.collections;

import java.util.List;
import java.util.RandomAccess;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class FastIterables {
    private static final <T> boolean fastAny(List<? extends T> list, Function1<? super T, Boolean> predicate) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (predicate.invoke(list.get(i)).booleanValue()) {
                return true;
            }
        }
        return false;
    }

    private static final <T> void fastForEach(List<? extends T> list, Function1<? super T, Unit> action) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            action.invoke(list.get(i));
        }
    }

    public static final <T> boolean fastAnyOrAny(List<? extends T> list, Function1<? super T, Boolean> predicate) {
        if (list instanceof RandomAccess) {
            // Size is read once, so an empty list returns false without calling the predicate; for
            // [1, 4, 7] with x > 3 the loop stops at index 1 and never tests 7.
            int mySize = list.size();
            for (int i = 0; i < mySize; i++) {
                // Unboxing the Boolean throws NullPointerException if the predicate returns null.
                if (predicate.invoke(list.get(i))) return true;
            }
            return false;
        }
        else {
            for (T element : list) {
                if (predicate.invoke(element)) return true;
            }
            return false;
        }
    }

}
