package app.models

/** A camera: the engine's name for the device the models package declares. */
typealias VideoDevice = app.evbenor.models.DyteVideoDevice
