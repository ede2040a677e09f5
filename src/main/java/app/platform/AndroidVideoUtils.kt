/*
 * Caches VideoView instances by participant metaId in two maps, one for self views and one for
 * other participants' views, and creates and sets them up on demand. When a cached view is
 * replaced or removed, destroyVideoView releases it asynchronously on the main thread. destroyAll
 * releases and empties both maps.
 */
package app.platform

import android.content.Context
import app.evbenor.models.Participant as ChatParticipant
import app.evbenor.models.Participant
import app.evbenor.models.SelfParticipant
import io.evbenor.core.VideoView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import observability.AppLogger

class AndroidVideoUtils(private val utilsProvider: UtilsProvider) : VideoUtils {
    /**
     * Holds self views, keyed either by metaId or, from createSelfVideoView, by "self" plus
     * metaId.
     */
    private val videoViews: HashMap<String, VideoView> = HashMap()
    private val participantViews: HashMap<String, VideoView> = HashMap()
    /**
     * When false, views are built but never cached; no method in this class reassigns it.
     */
    private var enabled: Boolean = true

    override fun getParticipantVideoView(participant: Participant): VideoView? {
        val index: String = participant.metaId
        // A cached view is reused; otherwise a new one is built with the Context from the platform
        // utils, and setup gets true as its last argument, unlike the self-view paths.
        val videoView = if (enabled && participantViews.containsKey(index)) participantViews.getValue(index)
        else {
            val cachedView = participantViews[index]
            VideoView(utilsProvider.getControllerContainer().stageService.getPlatformUtils().getContext() as Context)
                .apply {
                    this.setup(utilsProvider.getControllerContainer(), participant, true)
                    if (enabled) {
                        participantViews[index] = this
                        if (cachedView != null) destroyVideoView(cachedView)
                    }
                }
        }
        return videoView
    }

    override fun createSelfVideoView(): VideoView? {
        val roomMember: SelfParticipant = utilsProvider.getControllerContainer().roomService.getSelfParticipant()
        // Always builds a new view; with caching on, the view stored under "self" plus metaId (for
        // example "selfabc" for metaId "abc") is released and replaced. Only destroyAll reaches
        // that key, because getSelfVideoView and removeVideoView use the bare metaId.
        return VideoView(utilsProvider.getControllerContainer().stageService.getPlatformUtils()
            .getContext() as Context).apply {
            setup(utilsProvider.getControllerContainer(), roomMember, false)
            if (enabled) {
                videoViews["self" + roomMember.metaId]?.let {
                    destroyVideoView(it)
                }
                videoViews["self" + roomMember.metaId] = this
            }
        }
    }

    override fun getSelfVideoView(participant: Participant): VideoView? {
        val index: String = participant.metaId
        val videoView = if (enabled && videoViews.containsKey(index)) videoViews.getValue(index)
        else {
            val cachedView = videoViews[index]
            VideoView(utilsProvider.getControllerContainer().stageService.getPlatformUtils().getContext() as Context)
                .apply {
                    this.setup(utilsProvider.getControllerContainer(), participant, false)
                    if (enabled) {
                        videoViews[index] = this
                        if (cachedView != null) destroyVideoView(cachedView)
                    }
                }
        }
        return videoView
    }

    override fun destroyAll() {
        AppLogger.debug("video_utils::destroyAll")
        // Views are released asynchronously, but both maps are cleared at once, so later lookups
        // create fresh views.
        videoViews.values.forEach {
            destroyVideoView(it)
        }
        videoViews.clear()
        participantViews.values.forEach {
            destroyVideoView(it)
        }
        participantViews.clear()
    }

    /**
     * ChatParticipant is an import alias of the same Participant type.
     */
    override fun removeVideoView(participant: ChatParticipant) {
        videoViews[participant.metaId]?.let {
            destroyVideoView(it)
        }
        videoViews.remove(participant.metaId)
    }

    override fun removeParticipantVideoView(participant: ChatParticipant) {
        participantViews[participant.metaId]?.let {
            destroyVideoView(it)
        }
        participantViews.remove(participant.metaId)
    }

    private fun destroyVideoView(videoView: VideoView) {
        try {
            // release runs later on the main thread, so the view may still be live when this
            // method returns; the try covers only the launch, not exceptions thrown inside
            // release.
            MainScope().launch {
                videoView.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
