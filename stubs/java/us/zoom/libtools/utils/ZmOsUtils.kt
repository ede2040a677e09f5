// Stand-in for the meeting SDK's OS-version helper (us.zoom.libtools.utils.ZmOsUtils).
package us.zoom.libtools.utils

import android.os.Build

object ZmOsUtils {
    @JvmStatic fun isAtLeastT(): Boolean = Build.VERSION.SDK_INT >= 33
}
