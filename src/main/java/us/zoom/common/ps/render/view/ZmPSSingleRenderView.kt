/*
 * Abstract render view that owns at most one ZmRenderUnit, which a subclass builds the first time
 * the GL surface becomes available. Later surface size changes are forwarded to that unit until
 * onRelease() releases it and drops it. The view also keeps a single lifecycle observer bound to
 * an external LifecycleOwner and unbinds it when the view leaves the window. Subclasses supply the
 * render unit and the render-area transform, and can use onRenderUnitCreated as a hook once the
 * unit is initialised.
 */
package us.zoom.common.ps.render.view

import android.content.Context
import android.util.AttributeSet

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.belrozo.videobox.view.video.VideoRenderer

import us.zoom.common.render.views.GLViewWrapper
import us.zoom.common.render.views.ZmAbsRenderView
import us.zoom.proguard.ZmAspectMode
import us.zoom.proguard.ZmBaseVideoRenderer
import us.zoom.proguard.ZmRenderArea
import us.zoom.proguard.ZmRenderUnit
import us.zoom.proguard.ZmVideoRenderer

abstract class ZmPSSingleRenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ZmAbsRenderView(context, attrs, defStyle) {

    companion object {
        private const val TAG = "ZmPSRenderView"
    }

    /**
     * Only this class assigns it: set on first surface availability and cleared in onRelease().
     */
    var renderUnit: ZmRenderUnit? = null
        private set

    private var boundLifecycleOwner: LifecycleOwner? = null

    private var lifecycleObserver: LifecycleEventObserver? = null

    override fun createVideoRenderer(
        renderView: ZmAbsRenderView,
        glViewWrapper: GLViewWrapper,
        type: VideoRenderer.Type,
        index: Int
    ): ZmBaseVideoRenderer {
        return ZmVideoRenderer(renderView, glViewWrapper, type, index)
    }

    fun bindLifecycle(
        lifecycleOwner: LifecycleOwner,
        onLifecycleEvent: (LifecycleOwner, Lifecycle.Event) -> Unit
    ) {
        // The callback receives the owner passed here rather than the source reported by the
        // lifecycle.
        val observer = LifecycleEventObserver { _, e -> onLifecycleEvent(lifecycleOwner, e) }
        // Only one stored observer is kept; the previous one is removed from the previously bound
        // owner's lifecycle before the new one is added.
        lifecycleObserver?.let {
            boundLifecycleOwner?.lifecycle?.removeObserver(it)
        }
        this.lifecycleObserver = observer
        lifecycleOwner.lifecycle.addObserver(observer)
        boundLifecycleOwner = lifecycleOwner
    }

    override fun onDetachedFromWindow() {
        lifecycleObserver?.let {
            boundLifecycleOwner?.lifecycle?.removeObserver(it)
        }
        // Clearing both fields means a later bindLifecycle call has nothing to remove first.
        boundLifecycleOwner = null
        lifecycleObserver = null
        super.onDetachedFromWindow()
    }

    override fun onGLSurfaceFirstAvaliable(psGLViewWidth: Int, psGLViewHeight: Int) {
        // A repeat first-available callback while a unit exists is handled as a resize instead of
        // building a second unit.
        if (renderUnit != null) {
            onGLViewSizeChanged(psGLViewWidth, psGLViewHeight)
            return
        }

        // createRenderUnit returns a non-null type, so the let block below runs every time this
        // line is reached.
        renderUnit = createRenderUnit(groupIndex, psGLViewWidth, psGLViewHeight)
        renderUnit?.let { renderUnit ->
            renderUnit.init(
                this,
                createRenderUnitArea(mGLViewArea),
                groupIndex,
                psGLViewWidth,
                psGLViewHeight
            )
            // The aspect mode is applied after init and before the subclass hook, so the hook sees
            // a fully configured unit.
            renderUnit.setAspectMode(ZmAspectMode.aspectMode())
            onRenderUnitCreated(renderUnit)
        }
    }

    protected open fun onRenderUnitCreated(unit: ZmRenderUnit) {
        // do nothing
    }

    override fun onGLSurfaceSizeChanged(psGLViewWidth: Int, psGLViewHeight: Int) {
        // Both calls are skipped until a render unit exists; the render area is recomputed from
        // the current GL view area on each change.
        renderUnit?.associatedSurfaceSizeChanged(psGLViewWidth, psGLViewHeight)
        renderUnit?.updateRenderInfo(createRenderUnitArea(getGLViewArea()))
    }

    protected abstract fun createRenderUnit(
        groupIndex: Int,
        psGLViewWidth: Int,
        psGLViewHeight: Int
    ): ZmRenderUnit

    protected abstract fun createRenderUnitArea(area: ZmRenderArea): ZmRenderArea

    override fun onRelease() {
        renderUnit?.release()
        // Dropping the reference lets the next first-available callback build a fresh unit.
        renderUnit = null
    }
}
