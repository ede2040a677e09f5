// Stand-in for the meeting SDK's video-effects service (us.zoom.feature.videoeffects.data):
// one container that builds the use cases and view-model factories the effect screens ask for.
package us.zoom.feature.videoeffects.data

import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import us.zoom.feature.videoeffects.ui.avatar.Zm3DAvatarViewModel
import us.zoom.feature.videoeffects.ui.videofilters.ZmVideoFilterViewModel
import us.zoom.feature.videoeffects.ui.virtualbackground.ZmVirtualBackgroundViewModel
import us.zoom.proguard.AvatarUseCase
import us.zoom.proguard.CallbackDataSource
import us.zoom.proguard.CustomAvatarUseCase
import us.zoom.proguard.VbUseCase
import us.zoom.proguard.VideoEffectsEmitter
import us.zoom.proguard.VideoFilterUseCase

class ZmVideoEffectsServiceImpl private constructor() {

    val videoEffectsDiContainer = DiContainer()

    /** Loads an effect's thumbnail; with no engine there is none, so the view is cleared. */
    fun interface ImageLoader {
        fun load(view: ImageView, path: String?)
    }

    class DiContainer {
        val callbackDataSource = CallbackDataSource()
        val emitter = VideoEffectsEmitter()
        val avatarUseCase = AvatarUseCase(callbackDataSource)
        val customAvatarUseCase = CustomAvatarUseCase(avatarUseCase, callbackDataSource)
        private val videoFilterUseCase = VideoFilterUseCase(callbackDataSource, avatarUseCase)
        val vbUseCase = VbUseCase(emitter, avatarUseCase)

        internal fun avatarViewModelFactory(): ViewModelProvider.Factory =
            Zm3DAvatarViewModel.Factory(callbackDataSource, avatarUseCase, customAvatarUseCase, emitter)

        fun createImageLoader(): ImageLoader = ImageLoader { view, _ -> view.setImageDrawable(null) }

        fun provideVideoFilterViewModelFactory(): ViewModelProvider.Factory =
            ZmVideoFilterViewModel.Factory(callbackDataSource, videoFilterUseCase, emitter)

        fun provideVideoFilterUseCase(): VideoFilterUseCase = videoFilterUseCase

        val vbViewModelFactory: ViewModelProvider.Factory
            get() = ZmVirtualBackgroundViewModel.ViewModelFactory(vbUseCase, emitter)
    }

    companion object {
        private val service by lazy { ZmVideoEffectsServiceImpl() }
        @JvmStatic fun getInstance(): ZmVideoEffectsServiceImpl = service
    }
}
