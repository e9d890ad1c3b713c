/*
 * Data object describing a replace action at one slot index.
 */
package traverse

/**
 * 替换位置 [index] 的角色。
 */
data class ReplaceAction(val index: Int) : TraverseAction {
    override fun toString(): String = "Replace(index=$index)"
}
