/*
 * Classifies a drag delta as PENDING, VERTICAL or HORIZONTAL against a slop and an angle limit,
 * and returns the direction together with both absolute deltas and the two thresholds.
 */
package feed.widget;

public abstract class GestureJudge {
    private GestureJudge() {
    }

    public static final HorizontalGestureJudgeResult judgeHorizontalGesture(float deltaX, float deltaY, float slopPx, float angleTanLimit) {
        DragDirection direction;
        float absDx = Math.abs(deltaX);
        float absDy = Math.abs(deltaY);
        // Both deltas must be within the slop to stay PENDING; a delta exactly equal to slopPx
        // still counts as inside.
        if (absDx <= slopPx && absDy <= slopPx) {
            direction = DragDirection.PENDING;
        } else if (absDx <= absDy) {
            direction = DragDirection.VERTICAL;
        } else {
            // Example: absDx 20, absDy 8, limit 0.5 gives 8 > 10 false, so HORIZONTAL; absDy 12
            // would give VERTICAL.
            direction = absDy > absDx * angleTanLimit ? DragDirection.VERTICAL : DragDirection.HORIZONTAL;
        }
        return new HorizontalGestureJudgeResult(direction, absDx, absDy, angleTanLimit, slopPx);
    }
}
