// Stand-ins for the meeting SDK's video-effects internals (us.zoom.proguard.*, obfuscated SDK
// classes no registry serves): base fragment and sheet, the effects-list binding, toasts,
// permission and photo-picker helpers, the item types, use cases and event sources that the
// us/zoom/feature/videoeffects screens call. No camera or rendering: the use cases keep their
// items and selection in memory.
package us.zoom.proguard

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import us.zoom.feature.videoeffects.ui.avatar.Zm3DAvaterActionState

open class ZmBaseFragment : Fragment() {
    /** The manager this fragment is shown in (null before it is added). */
    fun getFragmentManagerByType(type: Int): androidx.fragment.app.FragmentManager? = if (isAdded) parentFragmentManager else null
}

/** Bottom sheet whose content view comes from onGetContentView. */
open class ZmBaseBottomSheet : BottomSheetDialogFragment() {
    private var showTopbar = true
    private var draggable = true

    fun setTopbar(show: Boolean) { showTopbar = show }

    fun setDraggable(draggable: Boolean) {
        this.draggable = draggable
        (dialog as? BottomSheetDialog)?.behavior?.isDraggable = draggable
    }

    open fun onGetContentView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        onGetContentView(inflater, container)
}

object ExceptionReporter {
    @JvmStatic fun report(e: Throwable) { android.util.Log.e("ExceptionReporter", e.toString(), e) }
}

object ZmDisplayUtils {
    @JvmStatic fun getDisplaySize(context: Context?): Point? {
        val m = context?.resources?.displayMetrics ?: return null
        return Point(m.widthPixels, m.heightPixels)
    }
}

/** The effects list screen: one RecyclerView (the avatar list is the same list). */
class ZmVideoEffectsBinding private constructor(val root: FrameLayout, val recyclerView: RecyclerView) {
    val avatarsList: RecyclerView get() = recyclerView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ZmVideoEffectsBinding {
            val root = FrameLayout(inflater.context)
            val list = RecyclerView(inflater.context)
            root.addView(list, FrameLayout.LayoutParams(-1, -1))
            if (attach) parent?.addView(root)
            return ZmVideoEffectsBinding(root, list)
        }
    }
}

object ToastHelper {
    /** The running application (the SDK keeps it globally; here it is asked of the framework). */
    private val appContext: Context?
        get() = runCatching {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
        }.getOrNull()

    @JvmStatic fun show(text: String?, duration: Int) {
        val ctx = appContext ?: return
        if (!text.isNullOrEmpty()) Toast.makeText(ctx, text, duration).show()
    }

    @JvmStatic fun showToast(text: String?, duration: Int) = show(text, duration)
}

object PermissionHelper {
    private fun granted(f: Fragment, p: String) =
        ContextCompat.checkSelfPermission(f.requireContext(), p) == PackageManager.PERMISSION_GRANTED

    @JvmStatic fun hasMediaPermission(f: Fragment): Boolean = granted(f, "android.permission.READ_MEDIA_IMAGES")

    /** True when the permission is already there; else asks for it and answers false. */
    @JvmStatic fun requestStoragePermission(f: Fragment, requestCode: Int): Boolean {
        val p = if (Build.VERSION.SDK_INT >= 33) "android.permission.READ_MEDIA_IMAGES" else Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (granted(f, p)) return true
        @Suppress("DEPRECATION") f.requestPermissions(arrayOf(p), requestCode)
        return false
    }

    @JvmStatic fun requestPermission(f: Fragment, permission: String) {
        @Suppress("DEPRECATION") f.requestPermissions(arrayOf(permission), 0)
    }
}

object PhotoPickerHelper {
    @JvmStatic fun choosePhoto(f: Fragment, titleRes: Int, requestCode: Int) {
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        @Suppress("DEPRECATION") f.startActivityForResult(Intent.createChooser(pick, f.getString(titleRes)), requestCode)
    }
}

/** A 3D avatar: type and index name it; the add button and custom avatars take actions. */
data class AvatarItem(
    val type: Int,
    val index: Int,
    val name: String = "",
    val custom: Boolean = false,
    val addButton: Boolean = false,
    var selected: Boolean = false,
    var downloaded: Boolean = true
) {
    fun avatarType(): Int = type
    fun avatarIndex(): Int = index
    fun isAddButton(): Boolean = addButton
    fun supportsActions(): Boolean = custom && !addButton
}

internal data class AvatarUiState(
    val suspendUiUpdate: Boolean = false,
    val showActionSheet: Boolean = false,
    val launchUi: Boolean = false,
    val launchUiType: Int = -1,
    val launchAction: Int = -1,
    val actionState: Zm3DAvaterActionState = Zm3DAvaterActionState()
) {
    fun needRefresh(): Boolean = suspendUiUpdate
    fun shouldStartCreateActivity(): Boolean = launchUi
    fun createAvatarType(): Int = launchUiType
    fun createAvatarIndex(): Int = launchAction
    fun shouldShowBottomSheet(): Boolean = showActionSheet
    fun actionState(): Zm3DAvaterActionState = actionState
}

data class VideoFilterItem(val type: Int, val index: Int, val name: String = "", var selected: Boolean = false, var downloaded: Boolean = true)

data class VbItem(val path: String, val name: String = "", val blur: Boolean = false, val addButton: Boolean = false, val removable: Boolean = false) {
    fun isAddButton(): Boolean = addButton
    fun isBlurEffect(): Boolean = blur
}

/** Listens for list changes of avatars and filters (each listener takes what it needs). */
interface ItemChangeListener {
    fun onItemAdded(item: AvatarItem) {}
    fun onItemRemoved(item: AvatarItem) {}
    fun launchCreateAvatarUI(item: AvatarItem? = null) {}
    fun onItemSelected(item: VideoFilterItem) {}
    fun onItemUnselected(item: VideoFilterItem) {}
}

/** Download and change events of the effects engine. */
interface FaceMakeupListener {
    fun onFaceMakeupDataDownloaded(result: Boolean, categoryId: Int, index: Int, categoryType: Int) {}
    fun onCustom3DAvatarAllElementsInAvatarDownloaded(result: Boolean, type: Int, index: Int) {}
    fun onCustom3DAvatarAllElementsInDefaultComponentDownloaded(result: Boolean) {}
    fun onItemChanged(item: VbItem) {}
}

class CallbackDataSource {
    val listeners = mutableListOf<ItemChangeListener>()
    fun addListener(l: ItemChangeListener) { if (l !in listeners) listeners.add(l) }
    fun removeListener(l: ItemChangeListener) { listeners.remove(l) }
}

class VideoEffectsEmitter {
    val listeners = mutableListOf<FaceMakeupListener>()
    fun addListener(l: FaceMakeupListener) { if (l !in listeners) listeners.add(l) }
    fun removeListener(l: FaceMakeupListener) { listeners.remove(l) }
    fun register(l: FaceMakeupListener) = addListener(l)
    fun unregister(l: FaceMakeupListener) = removeListener(l)
}
