/*
 * Stores two ints and a Function2 so the call can be made later. Each invoke boxes both ints to
 * Integer, calls the callback with first then second, and returns Unit.
 */
package mdis;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IntPairCallback implements Function0 {
    public final Function2 callback;
    public final int first;
    public final int second;

    public IntPairCallback(int first, int second, Function2 callback) {
      this.callback = callback;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object invoke() {
      this.callback.invoke(Integer.valueOf(this.first), Integer.valueOf(this.second));
      return Unit.INSTANCE;
   }
}
