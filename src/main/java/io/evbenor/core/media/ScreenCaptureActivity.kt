/*
 * Asks the user for screen-capture consent as soon as it is created, then always finishes. If the
 * user approves, it starts ScreenCaptureService in the foreground and passes it the granted result
 * intent. If the user refuses, it reports an error to the controller stored through setController.
 */
package io.evbenor.core.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import app.meeting.SelfController

internal class ScreenCaptureActivity : Activity() {
    private val mediaProjectionManagerLazy = lazy { getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager }

    private val mediaProjectionManager by mediaProjectionManagerLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // requireNotNull throws if an approved result arrives without its data intent.
                startForegroundService(ScreenCaptureService.createStartIntent(this, resultCode, requireNotNull(data)))
            } else {
                controller?.notifyListeners { it.onError("cancelled by user") }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }

        // Runs for every result, including unrelated request codes, so the activity never stays on
        // screen.
        finish()
    }

    companion object {
        private const val REQUEST_CODE = 100

        /**
         * Static, so it must be set before the activity launches; if it is still null, a refusal
         * is reported to no one.
         */
        private var controller: SelfController? = null

        internal fun setController(selfController: SelfController) {
            controller = selfController
        }
    }
}
