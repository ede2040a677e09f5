/*
 * Shows the virtual background items in a recycler list and routes each tap. The add button goes
 * through a storage or media permission check and then opens a photo picker, while other items are
 * passed to the use case to be selected or removed. The picked image URIs come back in
 * onActivityResult and are handed to the use case as strings. The list refreshes after each
 * use-case call that reports a change, and each time the view model's uiState emits while the view
 * is resumed. A permission grant that arrives while the fragment is not resumed is saved in
 * pendingAddOnResume and replayed in onResume.
 */
package us.zoom.feature.videoeffects.ui.virtualbackground

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.launch
import us.zoom.core.helper.ZMLog
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.feature.videoeffects.ui.ZmAbsVideoEffectsFragment
import us.zoom.libtools.utils.ZmOsUtils
import us.zoom.proguard.PermissionHelper
import us.zoom.proguard.PhotoPickerHelper
import us.zoom.proguard.ToastHelper
import us.zoom.proguard.VbItem
import us.zoom.videomeetings.R

class ZmVirtualBackgroundFragment : ZmAbsVideoEffectsFragment() {

    companion object {
        private const val TAG = "ZmVirtualBackgroundFragment"
        private const val REQUEST_CODE_PICK_IMAGE = 1000
    }

    /**
     * Set when the storage permission is granted while the fragment is not resumed; onResume
     * reruns the add flow and then clears it.
     */
    private var pendingAddOnResume: Boolean = false

    /**
     * Assigned in onCreate, which runs before onViewCreated, so registerEvents can read uiState
     * there.
     */
    private lateinit var viewModel: ZmVirtualBackgroundViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory comes from the shared DI container, and the provider is scoped to this
        // fragment.
        viewModel = ViewModelProvider(
            this,
            ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.vbViewModelFactory
        )[ZmVirtualBackgroundViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerEvents()

        // The adapter takes the use case straight from the container, while the click handlers
        // below go through viewModel.useCase.
        binding.recyclerView.adapter = VbItemAdapter(
            ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.vbUseCase
        ).apply {
            setListener(object : VbItemAdapter.Listener {
                override fun onItemClick(item: VbItem) {
                    if (item.isAddButton()) {
                        onAddButtonClick()
                    } else {
                        onVbItemClick(item)
                    }
                }

                override fun onItemRemove(item: VbItem) {
                    removeItem(item)
                }
            })
        }
    }

    private fun onAddButtonClick() {
        ZMLog.d(TAG, "onClickBtnAdd() called")

        // A false result stops here, and the picker is reopened later from
        // onRequestPermissionsResult under the same request code.
        if (!PermissionHelper.requestStoragePermission(this, REQUEST_CODE_PICK_IMAGE)) {
            return
        }

        // A picker failure is only logged, and the user gets no message.
        try {
            PhotoPickerHelper.choosePhoto(
                this, R.string.zm_select_a_image, REQUEST_CODE_PICK_IMAGE
            )
        } catch (e: ActivityNotFoundException) {
            ZMLog.e(TAG, e, "onClickAddBtn, choosePhoto failed, no system photo picker")
        } catch (e: Exception) {
            ZMLog.e(TAG, e, "onClickAddBtn, choosePhoto failed")
        }
    }

    private fun onVbItemClick(item: VbItem) {
        ZMLog.d(TAG, "onClickVBItem() called, item=$item")
        // Taps are ignored while the use case reports it is busy.
        if (viewModel.useCase.isBusy()) {
            return
        }

        // Blocked items do nothing, and only a blocked blur effect shows a long toast explaining
        // why.
        if (viewModel.useCase.isBlocked(item)) {
            if (item.isBlurEffect()) {
                ToastHelper.show(
                    context?.getString(
                        R.string.zm_video_effects_toast_blur_unavailable_with_avatars_210764
                    ),
                    Toast.LENGTH_LONG
                )
            }
            return
        }

        if (viewModel.useCase.selectItem(item)) {
            refreshItems()
        }
    }

    private fun removeItem(item: VbItem) {
        ZMLog.d(TAG, "onClickRemoveItem() called, item=$item")
        val removed = viewModel.useCase.removeItem(item)
        if (removed) {
            refreshItems()
        }
    }

    private fun registerEvents() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view reaches RESUMED and is cancelled when it
            // leaves, so signals emitted while paused are not replayed here.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.uiState.collect {
                    refreshItems()
                }
            }
        }
    }

    override val logTag: String
        get() = TAG

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // When isAtLeastT() holds, this branch fully handles the pick request: it opens the picker
        // if media permission is held, otherwise it asks for READ_MEDIA_IMAGES, and it never
        // reaches the loop below.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && ZmOsUtils.isAtLeastT()) {
            if (PermissionHelper.hasMediaPermission(this)) {
                PhotoPickerHelper.choosePhoto(
                    this,
                    R.string.zm_select_a_image,
                    REQUEST_CODE_PICK_IMAGE
                )
            } else {
                PermissionHelper.requestPermission(
                    this,
                    "android.permission.READ_MEDIA_IMAGES"
                )
            }
            return
        }

        if (requestCode != REQUEST_CODE_PICK_IMAGE) {
            return
        }

        // Only the WRITE_EXTERNAL_STORAGE entry is acted on: a denial asks again, and a grant
        // opens the picker now or defers it.
        for (i in permissions.indices) {
            if ("android.permission.WRITE_EXTERNAL_STORAGE" == permissions[i]) {
                if (grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.requestPermission(this, permissions[i])
                } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                    if (isResumed) {
                        onAddButtonClick()
                    } else {
                        pendingAddOnResume = true
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onAddButtonClick checks the permission again before launching the picker.
        if (pendingAddOnResume) {
            onAddButtonClick()
            pendingAddOnResume = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // handle result of picked image
        if ((requestCode == REQUEST_CODE_PICK_IMAGE) && (resultCode == Activity.RESULT_OK)) {
            // A multi-select result arrives in clipData, which takes precedence over data.data.
            // For example, three clip items with one null URI give two paths.
            val paths = ArrayList<String>()
            val clipData = data?.clipData
            if (clipData != null) {
                var i = 0
                val clipDataCount = clipData.itemCount
                // The loop runs for i from 0 to itemCount minus 1, so a count of 0 means no
                // iterations.
                while (i <= clipDataCount - 1) {
                    val item = clipData.getItemAt(i)
                    if (item != null) {
                        item.uri?.let { imagePath ->
                            paths.add(imagePath.toString())
                        }
                    }
                    i++
                }
            } else if (data != null) {
                val uri = data.data
                uri?.let { imagePath ->
                    paths.add(imagePath.toString())
                }
            }

            // An empty list, such as when no URIs came back, skips the use case entirely.
            if (paths.isNotEmpty()) {
                val added = viewModel.useCase.addItems(paths)
                if (added) {
                    refreshItems()
                }
            }
        } else {
            // A cancelled pick or any other request code is only logged.
            ZMLog.i(
                TAG,
                "onActivityResult, requestCode != REQUEST_CODE_CHOOSE_PICTURE || resultCode != Activity.RESULT_OK"
            )
        }
    }

}
