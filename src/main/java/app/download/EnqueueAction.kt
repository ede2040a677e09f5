package app.download

/** What enqueueing does when the target file already exists: it is downloaded again over it. */
enum class EnqueueAction { REPLACE_EXISTING }
