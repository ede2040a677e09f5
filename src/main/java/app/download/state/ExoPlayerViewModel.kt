/*
 * Keeps playback figures for a video player as LiveData and reports watch time to the server.
 * updatePlaybackState sets duration, position and watch time from the player. updateTime sends
 * time and seek position, then overwrites currentWatchTime and sets timeRemaining from the
 * response when those fields are present.
 */
package app.download.state

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.ApiClient
import app.api.ApiService
import app.api.NetworkResult
import com.galridex.reader.models.UpdateTimeResponse
import kotlinx.coroutines.launch

class ExoPlayerViewModel(application: Application) : AndroidViewModel(application) {

    // LiveData for tracking playback states
    private val _currentWatchTime = MutableLiveData(0.0)
    val currentWatchTime: LiveData<Double> get() = _currentWatchTime

    private val _totalDuration = MutableLiveData(0.0)
    val totalDuration: LiveData<Double> get() = _totalDuration

    private val _playbackPosition = MutableLiveData(0.0)
    val playbackPosition: LiveData<Double> get() = _playbackPosition

    /**
     * Has no initial value, so observers get nothing until a server response supplies one.
     */
    private val _timeRemaining = MutableLiveData<Int>()
    val timeRemaining: LiveData<Int> get() = _timeRemaining

    // Method to update playback state
    fun updatePlaybackState(duration: Double, position: Double, watchTime: Double) {
        _totalDuration.value = duration
        _playbackPosition.value = position
        _currentWatchTime.value = watchTime
    }

    // Method to update the watch time on the server
    fun updateTime(courseId: String, itemId: String, time: String, seekTime: String) {
        // viewModelScope runs on the main dispatcher, so setting LiveData values after the
        // suspended call is allowed.
        viewModelScope.launch {
            val service = ApiClient.getInstance().create(ApiService::class.java)
            val params = HashMap<String, String>().apply {
                put("itemId", itemId)
                put("time", time)
                put("apiVersion", "2")
                put("videoSeekTime", seekTime)
            }
            when (val result = service.updateCourseTime(courseId, params)) {
                is NetworkResult.Success -> {
                    // A null body or null field leaves the matching LiveData untouched;
                    // timeRemaining is narrowed with toInt before it is stored.
                    val data = result.body as UpdateTimeResponse?
                    data?.currentWatchTime?.let { _currentWatchTime.value = it.toDouble() }
                    data?.timeRemaining?.let { _timeRemaining.value = it.toInt() }
                }
                is NetworkResult.ApiError -> {
                }
                else -> {
                }
            }
        }
    }
}
