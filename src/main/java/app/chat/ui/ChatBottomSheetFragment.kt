/*
 * Shows the chat screen inside a bottom sheet dialog. It inflates the layout, forces the sheet
 * fully expanded and places a ChatFragment into the chat container, and the fragment's close
 * callback then dismisses the dialog.
 */
package app.chat.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.LayoutResources
import app.resources.StyleResources
import app.resources.ViewIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dyte.io.uikit.screens.chat.ChatFragment

class ChatBottomSheetFragment : BottomSheetDialogFragment() {

  override fun onCreate(savedInstanceState: Bundle?) {
    // The style is set before super.onCreate so that the dialog built later in the lifecycle uses
    // this theme.
    setStyle(STYLE_NORMAL, StyleResources.AppBottomSheetDialogTheme)
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(LayoutResources.bottom_sheet_chat, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Relies on the inflated root's parent being the view that carries the BottomSheetBehavior;
    // BottomSheetBehavior.from throws if that view has none.
    val bottomSheet = view.parent as View
    val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    // With skipCollapsed, dragging down goes straight to hidden instead of stopping at the
    // collapsed peek height.
    bottomSheetBehavior.skipCollapsed = true

    val bottomSheetChatView = view.findViewById<View>(ViewIds.bottom_sheet_chat)
    val frag = ChatFragment()
    childFragmentManager.beginTransaction().replace(
      bottomSheetChatView.id, frag
    ).commit()
    // commit() is asynchronous, so the close listener is attached from a runnable posted to run
    // later on the main thread.
    bottomSheetChatView.post {
      attachChatFragment(frag)
    }
  }

  private fun attachChatFragment(it: ChatFragment) {
    it.setOnCloseListener {
      dismiss()
    }
  }
}
