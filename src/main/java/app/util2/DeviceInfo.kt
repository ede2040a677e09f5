/*
 * Reports the device's model name from the Android build properties.
 */
package app.util2

import android.os.Build

object DeviceInfo {
    fun getModel(): String = Build.MODEL
}
