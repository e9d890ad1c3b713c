package app.home.generation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Both methods take Kotlin function objects, such as the Function0 and Function1 classes in this
 * package.
 */
public interface Dispatcher
{
    void postOnMain(Function0 block);

    void runWithResult(Function0 block, Function1 onResult);
}
