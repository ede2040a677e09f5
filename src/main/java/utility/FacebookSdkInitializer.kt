package utility

import com.facebook.FacebookSdk
import com.galridex.applicationlevel.ApplicationLevel

/** Starts the Facebook SDK (once) before a Facebook login. */
object FacebookSdkInitializer {
    @Suppress("DEPRECATION")
    fun initialize() {
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(ApplicationLevel.getInstance())
    }
}
