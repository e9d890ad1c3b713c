package region;

/**
 * Turns a region-aware context into a string result; implementations are registered by type in
 * ProcessorRegistry.
 */
public interface RegionProcessor {
    String process(RegionAwareContext context);
}
