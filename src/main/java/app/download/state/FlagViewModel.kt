/*
 * Holds three Boolean LiveData flags that start false, each exposed read-only through its getter.
 */
package app.download.state

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class FlagViewModel(application: Application): AndroidViewModel(application) {
    private val progressVisible = MutableLiveData<Boolean>(false)
    private val errorVisible = MutableLiveData<Boolean>(false)
    private val completedFlag = MutableLiveData<Boolean>(false)

    fun getCompletedFlag(): LiveData<Boolean> = completedFlag
    fun getErrorVisible():LiveData<Boolean> = errorVisible
    fun getProgressVisible():LiveData<Boolean> = progressVisible

    fun setProgressVisible(shouldShow: Boolean){ progressVisible.value = shouldShow}
    /**
     * The error and completed flags can only be set to true here, while progress can also be
     * switched back off.
     */
    fun setErrorVisible() { errorVisible.value = true }
    fun setCompleted(){ completedFlag.value = true}
}
