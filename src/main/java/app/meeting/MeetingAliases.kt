package app.meeting

/* Other names the engine's controllers use for the meeting's own types. */

/** The meeting's settings and identity, as the self controller names them. */
typealias MetaController = MeetingInfo

/** The device permission checks, as the self controller names them. */
typealias PermissionController = PermissionRequestController

/** The device kinds whose permission the self controller checks. */
typealias TrackStates = DeviceKind
