/*
 * Extension helpers that flip between back and front facing, and map each facing to an integer
 * code: front gives 0 and back gives 1.
 */
package camera

fun CameraFacing.switchCameraFacing(): CameraFacing {
    return if (this == CameraFacing.FACING_BACK) CameraFacing.FACING_FRONT
    else CameraFacing.FACING_BACK
}

fun CameraFacing.toSystemValue(): Int {
    return when (this) {
        CameraFacing.FACING_FRONT -> 0
        CameraFacing.FACING_BACK -> 1
    }
}
