/*
 * Asks for microphone and camera permission, plus Bluetooth when the helper reports it, through
 * the stage service's permission helper, and turns the answer into one granted or denied callback.
 * requestPermissions wraps startPermissionRequest in a suspending call that resumes once either
 * callback runs. startPermissionRequest refills the shared pendingPermissions list and hands it to
 * requestIfNeeded. When that returns false, it collects per-device results in captured locals and
 * passes them to evaluatePermissionResults after each one. hasPermission queries the same helper
 * directly.
 */
package app.meeting

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PermissionRequestController(controller: MeetingServices) : BasePermissionController(
    controller
), DevicePermissions {

    /**
     * Reused across requests: each call to startPermissionRequest clears and refills it, so it
     * holds only the kinds of the latest request, each marked not granted.
     */
    private val pendingPermissions = ArrayList<Permission>()

    private fun startPermissionRequest(
        audio: Boolean,
        video: Boolean,
        onGranted: () -> Unit,
        onDenied: () -> Unit,
    ) {
        // This is created for every request, so the first callback of a new request is delivered even
        // after an earlier one finished.
        var requestInProgress = false
        // Built in the order camera, microphone, Bluetooth; with audio=true, video=false and
        // hasBluetooth() true, this gives [MICROPHONE, BLUETOOTH].
        val pending = mutableListOf<DeviceKind>()
        if (video) pending.add(DeviceKind.CAMERA)
        if (audio) pending.add(DeviceKind.MICROPHONE)
        if (controllerContainer.stageService.permissionHelper.hasBluetooth()) pending.add(DeviceKind.BLUETOOTH)
        pendingPermissions.clear()
        pending.forEach {
            pendingPermissions.add(
                Permission(
                    it, false
                )
            )
        }


        // The two lambdas share requestInProgress, so whichever fires first is passed on and any
        // later call from either is dropped. Only a false return leads to the per-device path
        // below.
        if (!controllerContainer.stageService.permissionHelper.requestIfNeeded(pendingPermissions,
                {

                    if (!requestInProgress) {
                        onGranted.invoke()
                        requestInProgress = true
                    }
                }, {

                    if (!requestInProgress) {
                        onDenied.invoke()
                        requestInProgress = true
                    }
                })) {
            // Null means no result yet for that device; both lambdas below capture these locals,
            // so each result stays visible to the evaluation triggered by the other.
            var audioPermission: Boolean? = null
            var videoPermission: Boolean? = null


            // With neither device asked for, the evaluation runs at once and ends in onDenied.
            if (!audio && !video) {
                evaluatePermissionResults(
                    audio, video, audioPermission, videoPermission,
                    onGranted,
                    onDenied
                )
            } else {
                if (audio) {
                    controllerContainer.stageService.permissionHelper.audioCallback({
                        audioPermission = true
                        evaluatePermissionResults(
                            audio,
                            video,
                            audioPermission,
                            videoPermission,
                            onGranted,
                            onDenied
                        )
                    }, {
                        audioPermission = false
                        evaluatePermissionResults(
                            audio,
                            video,
                            audioPermission,
                            videoPermission,
                            onGranted,
                            onDenied
                        )
                    })
                }

                if (video) {
                    controllerContainer.stageService.permissionHelper.videoCallback({
                        videoPermission = true
                        evaluatePermissionResults(
                            audio,
                            video,
                            audioPermission,
                            videoPermission,
                            onGranted,
                            onDenied
                        )
                    }, {
                        videoPermission = false
                        evaluatePermissionResults(
                            audio,
                            video,
                            audioPermission,
                            videoPermission,
                            onGranted,
                            onDenied
                        )
                    })
                }


            }

        }
    }

    /**
     * Reports only when every requested device has a result, and grants only if all of them are
     * true. Example: with audio and video requested, a microphone true arrives first while the
     * camera is still null, so nothing is reported; a camera false then arrives and onDenied
     * fires.
     */
    private fun evaluatePermissionResults(
        audio: Boolean, video: Boolean, audioPermission: Boolean?,
        videoPermission: Boolean?, onGranted: () -> Unit, onDenied: () -> Unit,
    ) {
        if (audio) {
            if (audioPermission == true) {
                if (video) {
                    if (videoPermission == true) {
                        onGranted.invoke()
                    } else if (videoPermission == null) {
                        // still waiting for the camera result
                    } else {
                        onDenied.invoke()
                    }
                } else {
                    onGranted.invoke()
                }
            } else if (audioPermission == null) {
                // still waiting for the microphone result
            } else {
                if (video) {
                    if (videoPermission == true) {
                        onDenied.invoke()
                    } else if (videoPermission == null) {
                        // still waiting for the camera result
                    } else {
                        onDenied.invoke()
                    }
                } else {
                    onDenied.invoke()
                }
            }
        } else {
            if (video) {
                if (videoPermission == true) {
                    onGranted.invoke()
                } else if (videoPermission == null) {
                    // still waiting for the camera result
                } else {
                    onDenied.invoke()
                }
            } else {
                // A request for neither device counts as a denial.
                onDenied.invoke()
            }
        }
    }

    override suspend fun requestPermissions(
        audio: Boolean,
        video: Boolean,
        onGranted: () -> Unit,
        onDenied: () -> Unit,
    ) {
        // The coroutine stays suspended until one of the wrapped callbacks runs; each one runs the
        // caller's callback before resuming, so that code finishes before requestPermissions
        // returns.
        return suspendCoroutine { cont ->
            startPermissionRequest(
                audio,
                video,
                {
                    onGranted()
                    cont.resume(Unit)
                },
                {
                    onDenied()
                    cont.resume(Unit)
                })
        }
    }

    override fun init() {
        super.init()
    }

    /**
     * The false flag only fills the constructor; the returned answer is whatever
     * isPermissionGranted reports.
     */
    override fun hasPermission(permissionType: DeviceKind): Boolean {
        return controllerContainer.stageService.permissionHelper.isPermissionGranted(
            Permission(
                permissionType, false
            )
        )
    }
}
