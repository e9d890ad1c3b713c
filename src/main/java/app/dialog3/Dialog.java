/*
 * Read-only description of a queued dialog: its identity and grouping, display layer, enqueue
 * mode, priority, a timestamp for ordering, persistence and conflict handling.
 */
package app.dialog3;

public interface Dialog {

    String getId();

    String getGroupId();

    String getTag();

    DisplayType getDisplayType();                    // 弹窗展示层级（BOTTOM_SHEET/MODAL/TOAST/FULLSCREEN）

    EnqueueMode getMode();                           // 入队模式（NORMAL / DROP_IF_EXISTS / REPLACE_IF_EXISTS）

    int getPriority();                               // 弹窗优先级，越大越优先

    long getTimestamp();                             // 时间戳，用于同优先级下的排序

    boolean isPersistent();

    ConflictStrategy getConflictStrategy();          // 冲突处理策略
}
