package models

import app.evbenor.models.LensFacing

/** A camera the device offers: its id and which way it faces. */
data class VideoDevice(val id: String, val lensFacing: LensFacing)
