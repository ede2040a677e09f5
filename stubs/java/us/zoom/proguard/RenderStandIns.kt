// Stand-ins for the meeting SDK's render units (us.zoom.proguard.*; a renderer, not rebuilt):
// they keep the area, size and aspect mode they are given; nothing is drawn.
package us.zoom.proguard

import com.belrozo.videobox.view.video.VideoRenderer
import us.zoom.common.render.views.GLViewWrapper
import us.zoom.common.render.views.ZmAbsRenderView

data class ZmRenderArea(val left: Int, val top: Int, val width: Int, val height: Int)

object ZmAspectMode {
    const val FIT = 0
    @JvmStatic fun aspectMode(): Int = FIT
}

open class ZmBaseVideoRenderer(val renderView: ZmAbsRenderView, val glViewWrapper: GLViewWrapper)

class ZmVideoRenderer(renderView: ZmAbsRenderView, glViewWrapper: GLViewWrapper, val type: VideoRenderer.Type, val index: Int) :
    ZmBaseVideoRenderer(renderView, glViewWrapper)

open class ZmRenderUnit {
    var view: ZmAbsRenderView? = null; private set
    var area: ZmRenderArea? = null; private set
    var width = 0; private set
    var height = 0; private set
    var aspectMode = ZmAspectMode.FIT; private set

    fun init(view: ZmAbsRenderView, area: ZmRenderArea, groupIndex: Int, width: Int, height: Int) {
        this.view = view; this.area = area; this.width = width; this.height = height
    }
    fun setAspectMode(mode: Int) { aspectMode = mode }
    fun associatedSurfaceSizeChanged(width: Int, height: Int) { this.width = width; this.height = height }
    fun updateRenderInfo(area: ZmRenderArea) { this.area = area }
    fun release() { view = null }
}
