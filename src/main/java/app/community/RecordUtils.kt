/*
 * Records microphone audio to a path the caller gives, once permission is granted. A single
 * MediaRecorder is kept in the object so that stopRecording can stop, release and clear it later.
 */
package app.community

import android.Manifest
import com.github.florent37.runtimepermission.kotlin.askPermission
import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import java.io.IOException

object RecordUtils {
    private var recorder: MediaRecorder? = null
    private var tag: String = "RecordUtils"

    /**
     * The setters follow the order MediaRecorder requires: source, then format and file, then
     * encoder settings, then prepare and start. The result is mono AAC at 16 kHz and 64 kbps in an
     * MPEG-4 container.
     */
    private fun startRecorder(path: String) {
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(path)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioChannels(1)
            setAudioSamplingRate(16000)
            setAudioEncodingBitRate(64000)

            try {
                prepare()
            } catch (e: IOException) {
                e.printStackTrace()
                Log.e(tag, "prepare() failed")
                release()
                // This return leaves startRecorder before the assignment, so recorder keeps its
                // earlier value and start is not called.
                return
            }
            start()
        }

    }

    fun recordWithPermission(activity: AppCompatActivity,
                             recordedAudioPath: String,
                             audioPermissionGrantedCallBack: AudioPermissionCallback) {

        // Below API 33, storage write permission is asked together with audio. The callback runs
        // after startRecorder whether or not prepare succeeded.
        val permissionRequest = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.askPermission(Manifest.permission.RECORD_AUDIO) {
                startRecorder(recordedAudioPath)
                audioPermissionGrantedCallBack.onPermissionGranted()
            }
        } else {
            activity.askPermission(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) {
                startRecorder(recordedAudioPath)
                audioPermissionGrantedCallBack.onPermissionGranted()
            }
        }

        permissionRequest
            .onDeclined {
                if (!it.denied.isNullOrEmpty()) {
                    CommunityUtils.showLongToast(activity, "Kindly provide audio permission")
                    CommunityUtils.openAppSettings(activity)
                }
            }

    }
    fun stopRecording() {
        recorder?.apply {
            try {
                // stop throws RuntimeException when no valid data was recorded, as when stopped
                // right after start. release still runs and recorder is cleared, so a second call
                // does nothing.
                stop()
            } catch (e: RuntimeException) {
                Log.e(tag, "stop() failed")
            }
            release()
        }
        recorder = null
    }

    interface AudioPermissionCallback {
        fun onPermissionGranted()

    }
}
