package app.download

/** The order in which queued requests start: higher first. */
enum class Priority { LOW, NORMAL, HIGH }
