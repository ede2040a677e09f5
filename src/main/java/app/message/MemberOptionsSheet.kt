/*
 * Shows one channel member's card in a bottom sheet. A caller builds the sheet through
 * newInstance, which stores the member in the fragment's arguments. onCreate reads the member
 * back, and onViewCreated fills the name and avatar and wires the close button.
 */
package app.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.R
import app.community.CommunityUtils
import app.community.ImageUtil
import app.data.model.ChannelModel
import app.data.model.Member
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A channel member's card (avatar and name), opened from the member list or a message's sender. */
class MemberOptionsSheet : BottomSheetDialogFragment() {

    private var member: Member? = null

    companion object {
        fun newInstance(member: Member, channel: ChannelModel?): MemberOptionsSheet =
            newInstance(member, channel?.uuid, member.memberId)

        /**
         * The values go into the arguments bundle rather than fields, so the fragment system keeps
         * them when it recreates the sheet; onCreate reads the member back from it.
         */
        fun newInstance(member: Member, channelId: String?, memberId: String?): MemberOptionsSheet {
            val sheet = MemberOptionsSheet()
            sheet.arguments = Bundle().apply {
                putParcelable("member", member)
                putString("channelId", channelId)
                putString("memberId", memberId)
            }
            return sheet
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The member stays null when no arguments were set, and the view then passes null on to
        // getFullName and loadImage.
        member = arguments?.getParcelable("member")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_channel_member, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = CommunityUtils.getFullName(member)
        view.findViewById<AppCompatTextView>(R.id.txt_name)?.text = name
        // The full name is passed along with the avatar url and member id, so the image loader
        // gets the same name as the text row.
        ImageUtil.loadImage(view.findViewById<AppCompatImageView>(R.id.iv_user), member?.avatarUrl, null, name, member?.memberId)
        // The member model carries neither an email nor a join date.
        view.findViewById<View>(R.id.txt_email)?.visibility = View.GONE
        view.findViewById<View>(R.id.txt_join_date)?.visibility = View.GONE
        // The close icon only dismisses the sheet; nothing is saved or sent.
        view.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { dismiss() }
    }
}
