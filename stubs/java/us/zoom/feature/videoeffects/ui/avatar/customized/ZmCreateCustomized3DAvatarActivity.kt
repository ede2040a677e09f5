// Stand-in for the meeting SDK's custom-avatar editor (a 3D renderer, not rebuilt): start() opens
// this plain screen with the avatar's type and index.
package us.zoom.feature.videoeffects.ui.avatar.customized

import android.app.Activity
import android.content.Context
import android.content.Intent

class ZmCreateCustomized3DAvatarActivity : Activity() {
    companion object {
        const val ARG_TYPE = "avatar_type"
        const val ARG_INDEX = "avatar_index"

        @JvmStatic fun start(context: Context, type: Int, index: Int) {
            val intent = Intent(context, ZmCreateCustomized3DAvatarActivity::class.java)
                .putExtra(ARG_TYPE, type).putExtra(ARG_INDEX, index)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
