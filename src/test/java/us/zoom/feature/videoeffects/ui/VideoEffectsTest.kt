/*
 * Drives the filter, avatar and virtual-background screens against the di container of
 * ZmVideoEffectsServiceImpl.getInstance(), so state kept in it can outlive a single test. Tests
 * that select an avatar select items[0] again at the end. Fragments are added to a bare
 * FragmentActivity, and their list is taken as the root view's first child. Taps go through a
 * helper that lays the list out first, and refusals while an avatar is on are read back as toasts.
 */
package us.zoom.feature.videoeffects.ui

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.feature.videoeffects.ui.avatar.AvatarAction
import us.zoom.feature.videoeffects.ui.avatar.Zm3DAvatarViewModel
import us.zoom.feature.videoeffects.ui.videofilters.ZmVideoFilterFragment
import us.zoom.feature.videoeffects.ui.virtualbackground.ZmVirtualBackgroundFragment

/** The video-effect screens: picking a filter, and the actions offered on an avatar. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoEffectsTest {
    private val di = ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer

    /**
     * A RecyclerView creates its view holders only during layout, so the list is measured and laid
     * out at 1080x1920 before the holder is looked up. Idling the main looper afterwards runs
     * whatever the click posted.
     */
    private fun RecyclerView.tap(position: Int) {
        measure(1080, 1920); layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun tappingAFilterSelectsItUnlessAnAvatarIsOn() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ZmVideoFilterFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = (fragment.requireView() as ViewGroup).getChildAt(0) as RecyclerView
        // Read back after each tap to see which filter is selected.
        val filters = di.provideVideoFilterUseCase().items

        list.tap(1)
        assertTrue(filters[1].selected)
        assertFalse(filters[0].selected)

        // With an avatar on, a filter is refused with a toast and the selection stays.
        di.avatarUseCase.selectItem(di.avatarUseCase.items[1])
        list.tap(2)
        assertFalse(filters[2].selected)
        assertEquals("Filters are not available while an avatar is on", ShadowToast.getTextOfLatestToast())
        di.avatarUseCase.selectItem(di.avatarUseCase.items[0])
    }

    @Test
    fun onlyCustomAvatarsOfferActionsAndDeleteRemovesOne() = runBlocking<Unit> {
        // Built through its Factory from the container's callback data source, use cases and
        // emitter.
        val vm = Zm3DAvatarViewModel.Factory(di.callbackDataSource, di.avatarUseCase, di.customAvatarUseCase, di.emitter)
            .create(Zm3DAvatarViewModel::class.java)
        // items[1] is expected to offer no actions, because only custom avatars do.
        assertFalse(vm.showAvatarActions(di.avatarUseCase.items[1]))

        assertTrue(di.avatarUseCase.addItem())
        val custom = di.avatarUseCase.items.first { it.custom }
        // Collecting on Unconfined starts at once in this thread, so the state with the sheet
        // shown is not missed.
        val state = async(Dispatchers.Unconfined) { vm.uiState.first { it.showActionSheet } }
        assertTrue(vm.showAvatarActions(custom))
        ShadowLooper.idleMainLooper()
        val sheet = state.await().actionState
        // Action types are compared by class simple name, in the order the sheet lists them.
        assertEquals(listOf("Apply", "Delete", "Download"), sheet.actions.map { it.javaClass.simpleName })
        sheet.actions.first { it is AvatarAction.Delete }.onClick(sheet.targetItem!!)
        assertNull(di.avatarUseCase.items.firstOrNull { it.custom })
    }

    @Test
    fun pickedImagesBecomeBackgroundsAndBlurIsRefusedUnderAnAvatar() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ZmVirtualBackgroundFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = (fragment.requireView() as ViewGroup).getChildAt(0) as RecyclerView
        val backgrounds = di.vbUseCase.items
        val before = backgrounds.size

        // Two pictures picked at once come as clip data; both are added before the add button.
        val picked = Intent().apply {
            clipData = ClipData.newRawUri("", Uri.parse("content://media/1")).apply { addItem(ClipData.Item(Uri.parse("content://media/2"))) }
        }
        // onActivityResult is called directly with the picked clip data, as it would be after the
        // picker returns.
        @Suppress("DEPRECATION") fragment.onActivityResult(1000, Activity.RESULT_OK, picked)
        assertEquals(before + 2, backgrounds.size)
        // Only added images are removable, and they keep the order of the clip data.
        assertEquals(listOf("content://media/1", "content://media/2"), backgrounds.filter { it.removable }.map { it.path })
        assertTrue(backgrounds.last().isAddButton())
        // A cancelled pick adds nothing.
        @Suppress("DEPRECATION") fragment.onActivityResult(1000, Activity.RESULT_CANCELED, picked)
        assertEquals(before + 2, backgrounds.size)

        di.avatarUseCase.selectItem(di.avatarUseCase.items[1])
        // Under an avatar the blur item is tapped, but the selection must not become blur.
        list.tap(backgrounds.indexOfFirst { it.isBlurEffect() })
        assertFalse(di.vbUseCase.selected!!.isBlurEffect())
        assertEquals("Blur is not available while an avatar is on", ShadowToast.getTextOfLatestToast())
        di.avatarUseCase.selectItem(di.avatarUseCase.items[0])
        // With the avatar deselected again, tapping an added image selects it.
        list.tap(backgrounds.indexOfFirst { it.path == "content://media/2" })
        assertEquals("content://media/2", di.vbUseCase.selected!!.path)
    }
}
