package message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.model.ChannelModel

/** The community's current channel as this member sees it, for the audio room buttons. */
object UnreadStatusManager {
    private val channelLiveData = MutableLiveData<ChannelModel>()

    fun getChannelLiveData(): LiveData<ChannelModel> = channelLiveData
}
