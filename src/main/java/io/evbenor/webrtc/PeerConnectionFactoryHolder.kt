package io.evbenor.webrtc

import io.webrtc.EglBase
import io.webrtc.PeerConnectionFactory

/** The one WebRTC factory of the process, made on the first initialize. */
object PeerConnectionFactoryHolder {
    private var instance: PeerConnectionFactory? = null

    @Synchronized
    fun initialize(hardwareEncoding: Boolean, hardwareDecoding: Boolean) {
        if (instance == null) {
            instance = PeerConnectionFactory(EglBase.create(), hardwareEncoding, hardwareDecoding)
            if (ApplicationContextHolder.isSet()) {
                io.webrtc.NetworkMonitor.getInstance().startMonitoring(ApplicationContextHolder.context)
            }
        }
    }

    /** The factory; made with hardware coding on when nothing initialized it before. */
    val factory: PeerConnectionFactory
        @JvmName("factory") get() {
            initialize(true, true)
            return instance!!
        }

    fun getFactory(): PeerConnectionFactory = factory
}
