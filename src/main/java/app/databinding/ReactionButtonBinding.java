/*
 * Holds the button, icon, container, label and count views of a reaction layout as public fields.
 * A subclass sets them once through the protected constructor.
 */
package app.databinding;

import android.view.View;

public abstract class ReactionButtonBinding extends androidx.databinding.ViewDataBinding {
    public final com.google.android.material.button.MaterialButton reactionButton;
    public final androidx.appcompat.widget.AppCompatImageView reactionIcon;
    public final androidx.appcompat.widget.LinearLayoutCompat reactionContainer;
    public final androidx.appcompat.widget.AppCompatTextView reactionLabel;
    public final androidx.appcompat.widget.AppCompatTextView reactionCount;

    /**
     * The label and count parameters share one type, so passing them in swapped order would
     * compile but bind each field to the wrong view.
     */
    protected ReactionButtonBinding(Object bindingComponent, View root, int localFieldCount, com.google.android.material.button.MaterialButton reactionButton, androidx.appcompat.widget.AppCompatImageView reactionIcon, androidx.appcompat.widget.LinearLayoutCompat reactionContainer, androidx.appcompat.widget.AppCompatTextView reactionLabel, androidx.appcompat.widget.AppCompatTextView reactionCount) {
        super(bindingComponent, root, localFieldCount);
        this.reactionButton = reactionButton;
        this.reactionIcon = reactionIcon;
        this.reactionContainer = reactionContainer;
        this.reactionLabel = reactionLabel;
        this.reactionCount = reactionCount;
    }
}
