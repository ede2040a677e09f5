// Stand-in for the meeting SDK's GL render view (us.zoom.common.render.views; a renderer, not
// rebuilt): a plain FrameLayout that reports its first size, later sizes and release to
// subclasses, with the area it covers. Nothing is drawn.
package us.zoom.common.render.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.belrozo.videobox.view.video.VideoRenderer
import us.zoom.proguard.ZmBaseVideoRenderer
import us.zoom.proguard.ZmRenderArea

class GLViewWrapper(val view: ZmAbsRenderView)

abstract class ZmAbsRenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    protected var groupIndex: Int = 0
    protected var mGLViewArea: ZmRenderArea = ZmRenderArea(0, 0, 0, 0)
    private var surfaceReady = false

    fun getGLViewArea(): ZmRenderArea = mGLViewArea

    abstract fun createVideoRenderer(renderView: ZmAbsRenderView, glViewWrapper: GLViewWrapper, type: VideoRenderer.Type, index: Int): ZmBaseVideoRenderer

    open fun onGLSurfaceFirstAvaliable(psGLViewWidth: Int, psGLViewHeight: Int) {}
    open fun onGLSurfaceSizeChanged(psGLViewWidth: Int, psGLViewHeight: Int) {}
    open fun onGLViewSizeChanged(width: Int, height: Int) {}
    open fun onRelease() {}

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mGLViewArea = ZmRenderArea(0, 0, w, h)
        if (!surfaceReady) {
            surfaceReady = true
            onGLSurfaceFirstAvaliable(w, h)
        } else {
            onGLSurfaceSizeChanged(w, h)
        }
    }

    override fun onDetachedFromWindow() {
        onRelease()
        surfaceReady = false
        super.onDetachedFromWindow()
    }
}
