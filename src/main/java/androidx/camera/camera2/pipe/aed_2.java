/*
 * Static Java entry points for values that CameraMetadata.Companion derives from a CameraMetadata
 * instance. These include capability and color-space profile arrays, stream configuration maps,
 * metadata keys, torch strength levels, feature-support flags and hardware-level checks. Each
 * method makes exactly one Companion call and returns its result unchanged. How a value is looked
 * up, and what a missing entry yields, is therefore decided by the Companion, not here.
 */
package androidx.camera.camera2.pipe;

public abstract class aed_2 {
    static {
        // Reading the static Companion field forces CameraMetadata to be initialized as soon as
        // this class is initialized, before any forwarding method runs.
        CameraMetadata.Companion companion = CameraMetadata.Companion;
    }

    /**
     * The metadata argument is forwarded as is; a null or incomplete instance is handled, or
     * rejected, by the Companion getter.
     */
    public static final CameraColorSpaceProfiles aalz(CameraMetadata metadata) {
        return CameraMetadata.Companion.getAvailableColorSpaceProfiles(metadata);
    }

    /**
     * Returns the array the Companion gives back; any copying or caching of that array is up to
     * the Companion.
     */
    public static final int[] aaod(CameraMetadata metadata) {
        return CameraMetadata.Companion.getAvailableVideoStabilizationModes(metadata);
    }

    /**
     * The three methods starting here take no metadata and return key objects, not values, so
     * callers can look up the entries themselves.
     */
    public static final Metadata.Key aay() {
        return CameraMetadata.Companion.getCAMERA_AVAILABLE_COLOR_SPACE_PROFILES();
    }

    public static final Metadata.Key ab() {
        return CameraMetadata.Companion.getCAMERA_MULTI_RESOLUTION_STREAM_CONFIGURATION_MAP();
    }

    public static final Metadata.Key acuf() {
        return CameraMetadata.Companion.getCAMERA_STREAM_CONFIGURATION_MAP();
    }

    /**
     * The raw capability array; the boolean methods further down report individual capabilities
     * through their own Companion getters.
     */
    public static final int[] a(CameraMetadata metadata) {
        return CameraMetadata.Companion.getAvailableCapabilities(metadata);
    }

    /**
     * Together with the next method, gives the default and maximum torch strength levels as plain
     * ints; how they relate to the torch-strength support flag below is set by the Companion.
     */
    public static final int adm(CameraMetadata metadata) {
        return CameraMetadata.Companion.getDefaultTorchStrengthLevel(metadata);
    }

    public static final int aed(CameraMetadata metadata) {
        return CameraMetadata.Companion.getMaxTorchStrengthLevel(metadata);
    }

    /**
     * Returns the multi-resolution map object that the Companion builds from the metadata.
     */
    public static final CameraMultiResolutionStreamConfigurationMap aeg(CameraMetadata metadata) {
        return CameraMetadata.Companion.getMultiResolutionStreamConfigurationMap(metadata);
    }

    /**
     * Returns the standard stream configuration map, a different object from the multi-resolution
     * map above.
     */
    public static final CameraStreamConfigurationMap agrp(CameraMetadata metadata) {
        return CameraMetadata.Companion.getStreamConfigurationMap(metadata);
    }

    /**
     * This and every following method up to the end of the class return a boolean decided entirely
     * by the matching Companion getter.
     */
    public static final boolean ah(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsAutoFocusTrigger(metadata);
    }

    public static final boolean ahf(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsBurstCapture(metadata);
    }

    public static final boolean ai(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsColorSpaceProfiles(metadata);
    }

    public static final boolean aigl(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsDepthOutput(metadata);
    }

    public static final boolean aizi(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsDynamicRangeTenBit(metadata);
    }

    public static final boolean ajsa(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsHighSpeedVideo(metadata);
    }

    public static final boolean alqn(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsLogicalMultiCamera(metadata);
    }

    public static final boolean alw(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsLowLightBoost(metadata);
    }

    public static final boolean am(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsManualPostProcessing(metadata);
    }

    public static final boolean an(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsManualSensor(metadata);
    }

    public static final boolean ane(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsMonochrome(metadata);
    }

    public static final boolean anj(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsMotionTracking(metadata);
    }

    public static final boolean ao(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsOfflineReprocessing(metadata);
    }

    public static final boolean aop(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsPreviewStabilization(metadata);
    }

    public static final boolean aoy(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsPrivateReprocessing(metadata);
    }

    public static final boolean ap(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsRaw(metadata);
    }

    public static final boolean apc(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsRemosaicProcessing(metadata);
    }

    public static final boolean apn(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsSecureImageData(metadata);
    }

    public static final boolean aqka(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsSensorSettings(metadata);
    }

    public static final boolean as(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsStreamUseCase(metadata);
    }

    public static final boolean atax(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsSystemCamera(metadata);
    }

    public static final boolean atbx(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsTorchStrength(metadata);
    }

    public static final boolean atk(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsUltraHighResolutionSensor(metadata);
    }

    public static final boolean atpt(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsYuvReprocessing(metadata);
    }

    public static final boolean av(CameraMetadata metadata) {
        return CameraMetadata.Companion.getSupportsZoomOverride(metadata);
    }

    /**
     * The five hardware-level checks, starting here, are separate Companion calls, so no ordering
     * or overlap between the levels is enforced in this class.
     */
    public static final boolean aw(CameraMetadata metadata) {
        return CameraMetadata.Companion.isHardwareLevel3(metadata);
    }

    public static final boolean awcs(CameraMetadata metadata) {
        return CameraMetadata.Companion.isHardwareLevelExternal(metadata);
    }

    public static final boolean awt(CameraMetadata metadata) {
        return CameraMetadata.Companion.isHardwareLevelFull(metadata);
    }

    public static final boolean axqc(CameraMetadata metadata) {
        return CameraMetadata.Companion.isHardwareLevelLegacy(metadata);
    }

    public static final boolean axr(CameraMetadata metadata) {
        return CameraMetadata.Companion.isHardwareLevelLimited(metadata);
    }
}
