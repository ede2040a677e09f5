/*
 * Base for permission controllers, holding the shared MeetingServices and an empty init hook that
 * subclasses may override.
 */
package app.meeting

import app.core.BaseController

abstract class BasePermissionController(val controllerContainer: MeetingServices) :
    BaseController() {
    open fun init() {}
}
