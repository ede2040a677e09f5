/*
 * Screen-share permission checks on a participant: each extension returns true when either the
 * viewer access or the participant's own access equals its level, ALLOWED or CAN_REQUEST.
 */
package app.util

import app.evbenor.models.ScreenShareAccess
import app.evbenor.models.SelfParticipant

object PermissionChecker {
    fun SelfParticipant.isAllowed(): Boolean {
        return this.permissions.screenShare.viewer.access == ScreenShareAccess.ALLOWED
                || this.permissions.screenShare.access == ScreenShareAccess.ALLOWED
    }

    fun SelfParticipant.isRequestable(): Boolean {
        return this.permissions.screenShare.viewer.access == ScreenShareAccess.CAN_REQUEST
                || this.permissions.screenShare.access == ScreenShareAccess.CAN_REQUEST
    }
}
