/*
 * Frame observer that collects per-scene frame statistics. Each recordScene call is handed to a
 * SceneRecordTask on the async event manager, so the frame path only allocates and posts.
 */
package app.frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import apm.event.AsyncEventManager;

public class SceneFrameStats
        extends ActivityLifecycleAdapter {

    /**
     * Shared with the posted record tasks through this instance; they are plain collections with
     * no locking here.
     */
    public final ArrayList records;
    public final HashMap recordsByScene;

    public SceneFrameStats() {
        this.records = new ArrayList();
        this.recordsByScene = new HashMap();
    }

    @Override
    public final void recordScene(String scene, long lastTimestamp, long endTimestamp) {

        AsyncEventManager.INSTANCE.post(new SceneRecordTask(this, scene, lastTimestamp, endTimestamp));
    }


    /**
     * Counters for one scene. As an inner class, each record keeps a reference to its
     * SceneFrameStats; sumDroppedFrames and sumFrameCost start at zero by default.
     */
    public class FrameStatsRecord {
        public final String visibleScene;
        public final int[] dropLevel;
        public int sumFrame;
        public long startTime;
        public int sumDroppedFrames;
        public long sumFrameCost;

        public FrameStatsRecord(String scene) {
            this.sumFrame = 0;
            this.startTime = 0L;
            this.dropLevel = new int[60];
            this.visibleScene = scene;
        }

        /**
         * One-line summary of all counters plus the full dropLevel array.
         */
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("visibleScene=").append(this.visibleScene).append(", ");
            sb.append("sumFrame=").append(this.sumFrame).append(", ");
            sb.append("sumDroppedFrames=").append(this.sumDroppedFrames).append(", ");
            sb.append("sumFrameCost=").append(this.sumFrameCost).append(", ");
            sb.append("dropLevel=").append(Arrays.toString(this.dropLevel));
            return sb.toString();
        }
    }


}
