/*
 * Registry mapping a type string to its RegionProcessor, backed by one static HashMap. Registering
 * the same type again replaces the earlier processor.
 */
package region;

import java.util.HashMap;
import java.util.Map;

public final class ProcessorRegistry {
    private static final Map<String, RegionProcessor> PROCESSOR_MAP;

    static {
        PROCESSOR_MAP = new HashMap<>();
    }

    /**
     * Returns the backing map itself, so changes through it affect the registry.
     */
    public static Map<String, RegionProcessor> getProcessors() {
        return ProcessorRegistry.PROCESSOR_MAP;
    }

    public static void registerProcessor(String type, RegionProcessor processor) {
        ProcessorRegistry.PROCESSOR_MAP.put(type, processor);
    }
}
