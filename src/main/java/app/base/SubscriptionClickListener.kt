/*
 * A click listener that holds a membership, owner, holder, tag and subscription. On click it
 * passes them, together with the clicked view, to MembershipActions.onSubscriptionClick.
 */
package app.base

import android.view.View
import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.entities.Subscription

class SubscriptionClickListener(
    val membership: MembershipModel,
    val owner: MembershipActions,
    val holder: kotlin.jvm.internal.i0_2,
    val tag: String,
    val subscription: Subscription
) : View.OnClickListener {

    override fun onClick(v: View) {
        MembershipActions.onSubscriptionClick(
            membership, owner,
            holder,
            tag, subscription, v
        )
    }
}
