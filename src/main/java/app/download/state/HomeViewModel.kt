/*
 * Fetches a scenes URL from the API in viewModelScope and publishes it through EventLiveData. The
 * message from an API error goes to a separate LiveData, and _errorMessage and _scenesUrl2 are the
 * read-only views of the two.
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

import kotlinx.coroutines.launch

import livedata.EventLiveData

class HomeViewModel(application: Application): AndroidViewModel(application) {

    private val errorMessage = MutableLiveData<String>("")
    val _errorMessage: LiveData<String>
        get() = errorMessage
    private val scenesUrl = EventLiveData<String>()
    val _scenesUrl2: LiveData<String>
        get() = scenesUrl
    fun fetchSceneUrl(){
        viewModelScope.launch {
            val result = ApiClient.getBaseUrl().create(ApiService::class.java).createScenesUrl()
            // Network and unknown errors are dropped, so no observer hears about them.
            when(result){
                is NetworkResult.ApiError -> {
                     // A null message leaves the previous error text in place.
                     result.body!!.message?.let { message->
                         errorMessage.value = message
                    }
                }
                is NetworkResult.NetworkError -> {}
                is NetworkResult.UnknownError -> {}
                is NetworkResult.Success -> {
                    // A null scenesUrl publishes nothing.
                    result.body!!.scenesUrl?.let { scenesUrl->
                        this@HomeViewModel.scenesUrl.setValue(scenesUrl)

                    }
                }
            }
        }
    }

}
