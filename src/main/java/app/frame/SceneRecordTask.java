package app.frame;

/**
 * Adds one frame's stats to the scene's record of a SceneFrameStats. It runs on the async event
 * manager's thread, one task at a time, so the records need no lock.
 */
public class SceneRecordTask implements Runnable {
    public final SceneFrameStats stats;
    public final String scene;
    public final long lastTimestamp;
    public final long endTimestamp;

    public SceneRecordTask(SceneFrameStats stats, String scene, long lastTimestamp, long endTimestamp) {
        this.stats = stats;
        this.scene = scene;
        this.lastTimestamp = lastTimestamp;
        this.endTimestamp = endTimestamp;
    }

    @Override
    public final void run() {
        SceneFrameStats.FrameStatsRecord record = (SceneFrameStats.FrameStatsRecord) stats.recordsByScene.get(scene);
        // The first frame of a scene creates its record, kept both in order and by scene.
        if (record == null) {
            record = stats.new FrameStatsRecord(scene);
            record.startTime = lastTimestamp;
            stats.recordsByScene.put(scene, record);
            stats.records.add(record);
        }
        // Frame cost is the time from the frame's start to the end of the scene notification, in
        // ms. Each whole frame interval (16.67 ms at 60 fps) in it counts as one dropped frame.
        long cost = Math.max(0L, endTimestamp - lastTimestamp);
        int dropped = (int) (cost * 1000000L / FrameMonitor.instance.frameIntervalNanos);
        record.sumFrame++;
        record.sumFrameCost += cost;
        record.sumDroppedFrames += dropped;
        // Drop counts of 59 and more share the last bucket.
        record.dropLevel[Math.min(dropped, record.dropLevel.length - 1)]++;
    }
}
