// Stand-in for the meeting SDK's native processing-studio bridge (us.zoom.common.ps.jnibridge;
// a native recording engine, not rebuilt): it accepts frames and callbacks and records nothing.
package us.zoom.common.ps.jnibridge

import java.nio.ByteBuffer
import us.zoom.proguard.PSCallbackObserver

class PSMgr {
    class ShareMgr {
        var framesFed = 0
            private set
        fun nativeFeedShareFrameData(width: Int, height: Int, stride: Int, frameData: ByteBuffer) { framesFed++ }
    }

    private var shareMgr: ShareMgr? = ShareMgr()

    fun getShareMgr(): ShareMgr? = shareMgr

    fun terminate() { shareMgr = null }
}

/** The engine's callbacks, handed on to the observers. */
class PSCallback {
    val observers = mutableListOf<PSCallbackObserver>()
    fun observe(o: PSCallbackObserver) { if (o !in observers) observers.add(o) }
    fun unobserve(o: PSCallbackObserver) { observers.remove(o) }
}
