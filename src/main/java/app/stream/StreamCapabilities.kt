package app.stream

/** What the meeting's media runs on: its backend (media-soup rooms or the hive) and whether it records. */
data class StreamCapabilities(
    val backend: StreamBackend = StreamBackend.MEDIA_SOUP,
    val recordingMode: RecordingMode? = null,
) {
    val isHive: Boolean get() = backend == StreamBackend.HIVE
}
