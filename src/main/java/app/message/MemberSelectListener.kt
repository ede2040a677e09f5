/*
 * Turns a member chosen in the unread-status list into navigation: the fragment's channel and the
 * member become intent extras.
 */
package app.message

import android.content.Intent
import app.data.model.Member
import com.community.activities.AudioRoomsActivity
import status.UnreadStatusManager

/**
 * Listener invoked when a community member is selected.
 * It starts the AudioRoomsActivity.
 */
class MemberSelectListener(
    private val messageFragment: MessageFragment,
) : UnreadStatusManager.MemberSelectCallback {

    override fun launchAudioRoom(member: Member) {
        // requireActivity throws if the fragment is no longer attached when the callback fires.
        messageFragment.startActivity(
            Intent(messageFragment.requireActivity(), AudioRoomsActivity::class.java)
                .putExtra("CHANNEL", messageFragment.channel)
                .putExtra("USER", member)
        )
    }
}
