package app.globalchat.ui;

import androidx.compose.foundation.lazy.LazyListScope;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Adapter class for Compose LazyList builder lambdas.
 * Compose LazyList 构建器 lambda 的转发类。
 * 
 * This class provides a Function1 wrapper for building lazy lists with data.
 * 此类为构建带有数据的延迟列表提供 Function1 包装器。
 */
public final class LazyListBuilderLambda implements Function1 {

   /**
     * Display title
     * 显示标题
     */
    public final String title;

    // List of items
   /**
     * 列表项列表
     */
    public final List items;

   /**
     * Content lambda forwarded to the item builder
     * 传递给子项构建函数的内容 lambda
     */
    public final Function1 content;

   /**
     * Selector type identifier
     * 选择器类型标识
     */
    public final int kind;

   /**
     * Constructor - creates a builder lambda with data parameters.
     * 构造函数 - 为构建创建带数据参数的 lambda。
     * 
     * @param items List data
     *              列表数据
     * @param title Display title
     *              显示标题
     * @param content Content lambda
     *                内容 lambda
     * @param kind Operation type selector
     *             操作类型选择器
     */
    public LazyListBuilderLambda( List items, String title, Function1 content, int kind ) {
        // The single content field serves both kinds; which callee receives it depends only on
        // kind.
        this.kind = kind;
        this.items = items;
        this.title = title;
        this.content = content;
    }

   /**
     * Invoke method - builds lazy list items according to the kind parameter.
     * 调用方法 - 根据 kind 参数构建延迟列表项。
     * 
     * @param param1 LazyListScope receiving the items
     *                接收列表项的 LazyListScope
     * @return Result of the delegated call
     *         被转发调用的返回值
     */








    @Override
    public final Object invoke( Object param1 ) {
        // The scope is passed last, after items, title and content, in both branches. A param1
        // that is not a LazyListScope throws ClassCastException.
        switch( this.kind ) {
            case 0:
                Function1 onItemClick = this.content;
                LazyListScope lazyListScope = ( LazyListScope ) param1;
                return ImageBubbles.populateImageItems( this.items, this.title, onItemClick, lazyListScope );
            // Any kind other than 0 reaches the refer-image builder.
            default:
                Function1 referImageMaskContent = this.content;
                LazyListScope lazyListScope2 = ( LazyListScope ) param1;
                return UserReferImageBubbleKt.addReferImageItems( this.items, this.title, referImageMaskContent, lazyListScope2 );
        }
    }
}
