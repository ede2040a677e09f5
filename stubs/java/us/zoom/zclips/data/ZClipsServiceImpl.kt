// Stand-in for the meeting SDK's clips service (us.zoom.zclips.data): holds the recording engine.
package us.zoom.zclips.data

class ZClipsServiceImpl private constructor() {
    class RecordingEngine {
        var destroyed = false
            private set
        fun destroy() { destroyed = true }
    }

    class DiContainer {
        private val engine = RecordingEngine()
        fun getRecordingEngine(): RecordingEngine = engine
    }

    val zclipsDiContainer = DiContainer()

    companion object {
        private val service by lazy { ZClipsServiceImpl() }
        @JvmStatic fun getInstance(): ZClipsServiceImpl = service
    }
}
