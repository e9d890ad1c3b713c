package app.globalchat.ui;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;

import com.callelor.moment.common.bean.wss.globalchat.ConversationImage;

import kotlin.jvm.functions.Function3;

/**
 * Adapter class for Compose box content lambda function generators.
 * Compose 盒子内容 lambda 函数生成器的转发类。
 * 
 * This class transforms box scope-based content rendering functions into
 * Function3 interfaces for Compose. It supports multiple rendering modes
 * for displaying information inside box containers.
 * 此类将基于盒子作用域的内容渲染函数转换为 Compose 的 Function3 接口。
 * 支持多种渲染模式用于在盒子容器内显示信息。
 */
public final class ConversationImageContentLambda implements Function3 {

   /**
     * Reference to the conversation image data object
     * 对对话图像数据对象的引用
     */
    public final ConversationImage image;

   /**
     * Selector type identifier
     * 选择器类型标识
     */
    public final int kind;

   /**
     * Constructor - creates a Function3 for box content with specified rendering style.
     * 构造函数 - 为盒子内容创建具有指定渲染样式的 Function3。
     * 
     * @param kind The rendering style identifier
     *             渲染样式标识符
     * @param image The ConversationImage data object
     *              ConversationImage 数据对象
     */
    public ConversationImageContentLambda( int kind, ConversationImage image ) {
        // The image is held as given and is passed to whichever function kind selects on each
        // invoke.
        this.kind = kind;
        this.image = image;
    }

   /**
     * Invoke method - renders box content using the appropriate render function.
     * 调用方法 - 使用适当的渲染函数渲染盒子内容。
     * 
     * @param param1 Box scope for layout
     *               用于布局的盒子作用域
     * @param param2 Composer for composition
     *               Compose 的 Composer
     * @param param3 Composition state id
     *               组合状态 ID
     * @return Result of the delegated call
     *         被转发调用的返回值
     */




    @Override
    public final Object invoke( Object param1, Object param2, Object param3 ) {
        int i = this.kind;
        // All three arguments are cast before the switch, so a wrong type or a null param3 fails
        // before either branch runs, whatever the kind.
        BoxScope scope = ( BoxScope ) param1;
        Composer composer = ( Composer ) param2;
        int numberValue = ( Integer ) param3;
        switch( i ) {
            case 0:
                return ChatInputImageBubbleKt.buildImageNameLabel( this.image, scope, composer, numberValue );
            // Every kind other than 0, negatives included, renders through
            // buildPreviewableImageContent.
            default:
                return ChatInputImageBubbleKt.buildPreviewableImageContent( this.image, scope, composer, numberValue );
        }
    }
}
