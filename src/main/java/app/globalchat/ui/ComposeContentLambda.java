package app.globalchat.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.gallery.AlbumFolder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import mgor.AlbumFolderItemKt;

/**
 * Adapter class for Compose item-rendering lambdas.
 * Compose 子项渲染 lambda 的转发类。
 * 
 * This class wraps composable functions that render list items, handling
 * both single-data-parameter and dual-data-parameter scenarios.
 * 此类包装渲染列表子项的可组合函数，处理单数据参数和双数据参数两种场景。
 */
public final class ComposeContentLambda implements Function2 {

   /**
     * Primary data parameter (UI text, data object, etc.)
     * 主数据参数（UI 文本、数据对象等）
     */
    public final Object label;

   /**
     * Secondary data parameter
     * 副数据参数
     */
    public final Object extra;

   /**
     * Modifier for styling/layout
     * 用于样式/布局的修饰符
     */
    public final Modifier modifier;

   /**
     * Primary color value
     * 主色彩值
     */
    public final long colorPrimary;

    // Color secondary value
   /**
     * 副色彩值
     */
    public final long colorSecondary;

   /**
     * Click callback lambda
     * 点击回调 lambda
     */
    public final Function0 onClick;

   /**
     * Configuration/identifier flags
     * 配置/标识标志
     */
    public final int flags;

   /**
     * Additional configuration flags
     * 额外配置标志
     */
    public final int moreFlags;

    // Whether item is selected
   /**
     * 子项是否被选中
     */
    public final boolean selected;

   /**
     * Selector type identifier
     * 选择器类型标识
     */
    public final int kind;

   /**
     * Constructor for dual-data-parameter items.
     * 双数据参数子项的构造函数。
     * 
     * @param modifier Styling modifier
     *                 样式修饰符
     * @param label Primary text
     *              主文本
     * @param extra Secondary text
     *              副文本
     * @param selected Selection state
     *                 选中状态
     * @param colorPrimary Primary color
     *                     主色彩
     * @param colorSecondary Secondary color
     *                       副色彩
     * @param onClick Click handler
     *                点击处理程序
     * @param flags Configuration flags
     *              配置标志
     * @param moreFlags Additional configuration flags
     *                  额外配置标志
     */
    public ComposeContentLambda( Modifier modifier, String label, String extra, boolean selected, long colorPrimary, long colorSecondary, Function0 onClick, int flags, int moreFlags ) {
        // This constructor always sets kind to 0, which tells invoke that label and extra hold
        // Strings. The two fields are typed Object so that both constructors can share them.
        this.kind = 0;
        this.modifier = modifier;
        this.label = label;
        this.extra = extra;
        this.selected = selected;
        this.colorPrimary = colorPrimary;
        this.colorSecondary = colorSecondary;
        this.onClick = onClick;
        this.flags = flags;
        this.moreFlags = moreFlags;
    }

   /**
     * Constructor for single-data-parameter items.
     * 单数据参数子项的构造函数。
     * 
     * @param modifier Styling modifier
     *                 样式修饰符
     * @param label Primary data object
     *              主数据对象
     * @param colorPrimary Primary color
     *                     主色彩
     * @param colorSecondary Secondary color
     *                       副色彩
     * @param selected Selection state
     *                 选中状态
     * @param onClick Click handler
     *                点击处理程序
     * @param extra Extension callback lambda
     *              扩展回调 lambda
     * @param flags Configuration flags
     *              配置标志
     * @param moreFlags Additional configuration flags
     *                  额外配置标志
     */
    public ComposeContentLambda( Modifier modifier, AlbumFolder label, long colorPrimary, long colorSecondary, boolean selected, Function0 onClick, Function1 extra, int flags, int moreFlags ) {
        // Kind 1 marks the album-folder form, where label holds an AlbumFolder and extra holds a
        // Function1 instead of a String. The parameter order also differs from the other
        // constructor: the colors come before selected, and onClick comes before extra.
        this.kind = 1;
        this.modifier = modifier;
        this.label = label;
        this.colorPrimary = colorPrimary;
        this.colorSecondary = colorSecondary;
        this.selected = selected;
        this.onClick = onClick;
        this.extra = extra;
        this.flags = flags;
        this.moreFlags = moreFlags;
    }

   /**
     * Invoke method - invokes the appropriate composable function based on kind.
     * 调用方法 - 根据 kind 调用相应的可组合函数。
     * 
     * @param param1 First parameter (Composer)
     *                第一个参数（Composer）
     * @param param2 Second parameter (Integer)
     *                第二个参数（Integer）
     * @return Function result
     *         函数结果
     */



























    @Override
    public final Object invoke( Object param1, Object param2 ) {
        // The casts below rely on kind having been set by the constructor that stored the matching
        // types. kind is final and is assigned only in the constructors, so kind and the stored
        // types cannot disagree.
        switch( this.kind ) {
            case 0: {
                String label = ( String ) this.label;
                String extra = ( String ) this.extra;
                Composer composer = ( Composer ) param1;
                // Unboxing param2 throws NullPointerException if it is null and ClassCastException
                // if it is not an Integer.
                int intValue = ( Integer ) param2;
                return OCCharacterCardKt.actionButtonContent( this.modifier, label, extra, this.selected, this.colorPrimary, this.colorSecondary, this.onClick, this.flags, this.moreFlags, composer, intValue );
            }
            // Only kind 1 reaches here, since the constructors set no other value.
            default: {
                AlbumFolder label = ( AlbumFolder ) this.label;
                Function1 extra = ( Function1 ) this.extra;
                Composer composer = ( Composer ) param1;
                int numberValue = ( Integer ) param2;
                return AlbumFolderItemKt.rerunAlbumFolderItem( this.modifier, label, this.colorPrimary, this.colorSecondary, this.selected, this.onClick, extra, this.flags, this.moreFlags, composer, numberValue );
            }
        }
    }
}
