package app.consumer

/** A hive consumer (the hive controller's name for it). */
typealias Consumer = app.media.MediaConsumer
