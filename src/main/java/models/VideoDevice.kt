package models

/** A camera the device offers: its id and which way it faces (the models package's name for it). */
typealias VideoDevice = app.evbenor.models.DyteVideoDevice
