package app.globalchat.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Adapter class for Compose column section lambdas.
 * Compose 列区块 lambda 的转发类。
 * 
 * This class provides a Function2 wrapper for rendering column-based sections
 * with two levels of data.
 * 此类为渲染两层数据结构的列式区块提供 Function2 包装器。
 */
public final class ColumnSectionLambda implements Function2 {

    // Section label
   /**
     * 区块标签
     */
    public final String label;

   /**
     * First-level list data
     * 第一层列表数据
     */
    public final List items;

   /**
     * Modifier for styling/layout
     * 用于样式/布局的修饰符
     */
    public final Modifier modifier;

   /**
     * Click callback lambda
     * 点击回调 lambda
     */
    public final Function1 onItemClick;

   /**
     * Second-level list data
     * 第二层列表数据
     */
    public final List secondaryItems;

   /**
     * Column count
     * 列数
     */
    public final int columns;

   /**
     * Padding value
     * 内边距值
     */
    public final int padding;

   /**
     * Selector type identifier
     * 选择器类型标识
     */
    public final int kind;

   /**
     * Constructor - creates a column section lambda with two-level data.
     * 构造函数 - 创建两层数据的列区块 lambda。
     * 
     * @param label Section label
     *              区块标签
     * @param modifier Styling modifier
     *                 样式修饰符
     * @param items First-level list data
     *              第一层列表数据
     * @param secondaryItems Second-level list data
     *                       第二层列表数据
     * @param onItemClick Click handler
     *                    点击处理程序
     * @param columns Column count
     *                列数
     * @param padding Display padding
     *                显示内边距
     * @param kind Operation type selector
     *              操作类型选择器
     */
    public ColumnSectionLambda( String label, Modifier modifier, List items, List secondaryItems, Function1 onItemClick, int columns, int padding, int kind ) {
        // Two separate lists are kept. items is always forwarded before secondaryItems, so
        // swapping them at construction swaps them in the callee.
        this.kind = kind;
        this.label = label;
        this.modifier = modifier;
        this.items = items;
        this.secondaryItems = secondaryItems;
        this.onItemClick = onItemClick;
        this.columns = columns;
        this.padding = padding;
    }

   /**
     * Invoke method - renders the column section according to the kind parameter.
     * 调用方法 - 根据 kind 参数渲染列区块。
     * 
     * @param param1 Composer for composition
     *                Compose 的 Composer
     * @param param2 Composition state id
     *               组合状态 ID
     * @return Result of the delegated call
     *         被转发调用的返回值
     */


























    @Override
    public final Object invoke( Object param1, Object param2 ) {
        // Both branches call ChatInputImageBubbleKt with identical arguments and differ only in
        // the function chosen. Kind 0 selects replayUserChatInputImageBubble, and any other value
        // selects rerunChatInputImageBubble.
        switch( this.kind ) {
            case 0:
                Composer composer = ( Composer ) param1;
                // Unboxing throws NullPointerException on a null param2 and ClassCastException on
                // a non-Integer.
                int intValue = ( Integer ) param2;
                return ChatInputImageBubbleKt.replayUserChatInputImageBubble( this.label, this.modifier, this.items, this.secondaryItems, this.onItemClick, this.columns, this.padding, composer, intValue );
            default:
                Composer composer2 = ( Composer ) param1;
                int intValue2 = ( Integer ) param2;
                return ChatInputImageBubbleKt.rerunChatInputImageBubble( this.label, this.modifier, this.items, this.secondaryItems, this.onItemClick, this.columns, this.padding, composer2, intValue2 );
        }
    }
}
