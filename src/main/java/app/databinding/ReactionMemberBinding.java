/*
 * Wraps a member card with name, icon, status and count views. It also supplies static inflate
 * helpers that build a binding from the item_reaction_member layout.
 */
package app.databinding;

import android.view.View;
import app.R;

public abstract class ReactionMemberBinding extends androidx.databinding.ViewDataBinding {
    public final com.google.android.material.card.MaterialCardView memberCard;
    public final androidx.appcompat.widget.AppCompatTextView nameText;
    public final androidx.appcompat.widget.AppCompatImageView iconImage;
    public final androidx.appcompat.widget.AppCompatTextView statusText;
    public final androidx.appcompat.widget.AppCompatTextView countText;

    /**
     * nameText, statusText and countText are all AppCompatTextView, so argument order alone
     * decides which view each field gets.
     */
    protected ReactionMemberBinding(Object bindingComponent, View root, int localFieldCount, com.google.android.material.card.MaterialCardView memberCard, androidx.appcompat.widget.AppCompatTextView nameText, androidx.appcompat.widget.AppCompatImageView iconImage, androidx.appcompat.widget.AppCompatTextView statusText, androidx.appcompat.widget.AppCompatTextView countText) {
        super(bindingComponent, root, localFieldCount);
        this.memberCard = memberCard;
        this.nameText = nameText;
        this.iconImage = iconImage;
        this.statusText = statusText;
        this.countText = countText;
    }

    // inflate
    public static ReactionMemberBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the component from DataBindingUtil.getDefaultComponent().
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Takes an explicit binding component in place of the default one.
     */
    @Deprecated
    public static ReactionMemberBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // inflateInternal inflates item_reaction_member through data binding, attaching it to root
        // only when attachToRoot is true. The cast throws ClassCastException if the layout is
        // bound to another class.
        return (ReactionMemberBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.item_reaction_member, root, attachToRoot, bindingComponent);
    }
}
