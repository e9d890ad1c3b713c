/*
 * Supplies a CreationInputEngine bound to the given StateListener, callable as a plain function.
 */
package lmor

// 创建引擎并绑定监听器。
object AsrEngineListenerFactory : (StateListener) -> CreationInputEngine {
    override fun invoke(p1: StateListener): CreationInputEngine = CreationInputEngine(p1)
}
