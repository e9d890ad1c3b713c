package app.globalchat.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Adapter class for Compose content section lambdas.
 * Compose 内容区块 lambda 的转发类。
 * 
 * This class provides a Function2 wrapper for rendering content sections
 * with data display logic. The kind parameter distinguishes between different
 * content section types and their operations.
 * 此类为渲染具有数据显示逻辑的内容区块提供 Function2 包装器。
 * kind 参数区分不同的内容区块类型及其操作。
 */
public final class ContentSectionLambda implements Function2 {

    // Display title
   /**
     * 显示标题
     */
    public final String title;

   /**
     * List of items
     * 列表项列表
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
     * Maximum count value
     * 最大计数值
     */
    public final int maxCount;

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
     * Constructor taking the list before the modifier.
     * 列表位于修饰符之前的构造函数。
     * 
     * @param title Display title
     *              显示标题
     * @param items List data
     *              列表数据
     * @param modifier Styling modifier
     *                 样式修饰符
     * @param onItemClick Click handler
     *                    点击处理程序
     * @param maxCount Maximum item count
     *                 最大项数
     * @param padding Display padding
     *                显示内边距
     * @param kind Operation type selector
     *              操作类型选择器
     */
    public ContentSectionLambda( String title, List items, Modifier modifier, Function1 onItemClick, int maxCount, int padding, int kind ) {
        // Both constructors store the same fields and differ only in whether the list or the
        // modifier comes second. invoke always forwards modifier before items, whichever
        // constructor was used.
        this.kind = kind;
        this.title = title;
        this.items = items;
        this.modifier = modifier;
        this.onItemClick = onItemClick;
        this.maxCount = maxCount;
        this.padding = padding;
    }

   /**
     * Constructor taking the modifier before the list.
     * 修饰符位于列表之前的构造函数。
     * 
     * @param title Display title
     *              显示标题
     * @param modifier Styling modifier
     *                 样式修饰符
     * @param items List data
     *              列表数据
     * @param onItemClick Click handler
     *                    点击处理程序
     * @param maxCount Maximum item count
     *                 最大项数
     * @param padding Display padding
     *                显示内边距
     * @param kind Operation type selector
     *              操作类型选择器
     */
    public ContentSectionLambda( String title, Modifier modifier, List items, Function1 onItemClick, int maxCount, int padding, int kind ) {
        // This constructor has the same fields as the other one; only the positions of modifier
        // and items are swapped.
        this.kind = kind;
        this.title = title;
        this.modifier = modifier;
        this.items = items;
        this.onItemClick = onItemClick;
        this.maxCount = maxCount;
        this.padding = padding;
    }

   /**
     * Invoke method - renders the content section according to the kind parameter.
     * 调用方法 - 根据 kind 参数渲染内容区块。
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
        // Cases 0 and 1 delegate to ImageBubbles and the rest to UserReferImageBubbleKt, all with
        // the same argument list ending in the composer and the unboxed Integer. The fields are
        // final, so every invoke on one object forwards the same stored values.
        switch( this.kind ) {
            case 0:
                Composer composer = ( Composer ) param1;
                // Unboxing throws NullPointerException if param2 is null and ClassCastException if
                // it is not an Integer.
                int intValue = ( Integer ) param2;
                return ImageBubbles.recomposeUserBaseImageBubbleAgain( this.title, this.modifier, this.items, this.onItemClick, this.maxCount, this.padding, composer, intValue );
            case 1:
                Composer composer2 = ( Composer ) param1;
                int intValue2 = ( Integer ) param2;
                return ImageBubbles.recomposeUserBaseImageBubble( this.title, this.modifier, this.items, this.onItemClick, this.maxCount, this.padding, composer2, intValue2 );
            case 2:
                Composer composer3 = ( Composer ) param1;
                int intValue3 = ( Integer ) param2;
                return UserReferImageBubbleKt.UserReferImageBubbleRestart( this.title, this.modifier, this.items, this.onItemClick, this.maxCount, this.padding, composer3, intValue3 );
            // Kind 3 and every other unmatched value, negatives included, take this branch.
            default:
                Composer composer4 = ( Composer ) param1;
                int numberValue = ( Integer ) param2;
                return UserReferImageBubbleKt.UserReferImageBubbleRerun( this.title, this.modifier, this.items, this.onItemClick, this.maxCount, this.padding, composer4, numberValue );
        }
    }
}
