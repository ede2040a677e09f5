/*
 * Declares the views of a message actions sheet for data binding. These are a chat input, a recent
 * reactions list, a reply-in-thread row and its label, and a set of action labels. A concrete
 * subclass finds the views and passes them to the protected constructor, which stores each one in
 * a public final field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.vanniktech.emoji.EmojiEditText;

public abstract class MessageActionsBaseBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final EmojiEditText edtChat;
    @NonNull
    public final LinearLayoutCompat llContainer;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvRecentReactions;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtBlockUser;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtCopyLinkToMsg;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtCopyText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtDisabledLabel;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtMarkUnread;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtMsgDelete;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtReportMessage;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtReportUser;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtSeeReactions;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtViewInChannel;

    /**
     * Declared apart from the other fields, but the constructor takes it second, right after
     * edtChat.
     */
    @NonNull
    public final LinearLayoutCompat llReplyInThread;

    /**
     * The constructor takes this as its eleventh view, between txtMsgDelete and txtReportMessage.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtReplyInThread;

    /**
     * Parameter order is not field order, and eleven of the fifteen views are AppCompatTextView. A
     * subclass must follow this exact sequence, because swapping two label arguments compiles but
     * shows each action's view under the other name.
     */
    protected MessageActionsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EmojiEditText edtChat, LinearLayoutCompat llReplyInThread, LinearLayoutCompat llContainer, androidx.recyclerview.widget.RecyclerView rvRecentReactions
        , androidx.appcompat.widget.AppCompatTextView txtBlockUser, androidx.appcompat.widget.AppCompatTextView txtCopyLinkToMsg
        , androidx.appcompat.widget.AppCompatTextView txtCopyText, androidx.appcompat.widget.AppCompatTextView txtDisabledLabel
        , androidx.appcompat.widget.AppCompatTextView txtMarkUnread, androidx.appcompat.widget.AppCompatTextView txtMsgDelete,
                                      androidx.appcompat.widget.AppCompatTextView txtReplyInThread,
                                      androidx.appcompat.widget.AppCompatTextView txtReportMessage,
        androidx.appcompat.widget.AppCompatTextView txtReportUser, androidx.appcompat.widget.AppCompatTextView txtSeeReactions
        , androidx.appcompat.widget.AppCompatTextView txtViewInChannel
        ) {
        // The count is forwarded to ViewDataBinding to size its table of observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.edtChat = edtChat;
        this.llReplyInThread = llReplyInThread;
        this.llContainer = llContainer;
        this.rvRecentReactions = rvRecentReactions;
        this.txtBlockUser = txtBlockUser;
        this.txtCopyLinkToMsg = txtCopyLinkToMsg;
        this.txtCopyText = txtCopyText;
        this.txtDisabledLabel = txtDisabledLabel;
        this.txtMarkUnread = txtMarkUnread;
        this.txtMsgDelete = txtMsgDelete;
        this.txtReplyInThread = txtReplyInThread;
        this.txtReportMessage = txtReportMessage;
        this.txtReportUser = txtReportUser;
        this.txtSeeReactions = txtSeeReactions;
        this.txtViewInChannel = txtViewInChannel;
    }
}
