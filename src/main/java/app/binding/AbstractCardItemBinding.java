/*
 * Gives a data-bound card layout final fields for its card view, icon, title text and description
 * text. A subclass that has already found each view fills them once through the protected
 * constructor.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class AbstractCardItemBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final com.google.android.material.card.MaterialCardView cardView;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView iconImage;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView descriptionText;
    protected AbstractCardItemBinding(Object _bindingComponent, View _root,
        int _localFieldCount, com.google.android.material.card.MaterialCardView cardView,
        androidx.appcompat.widget.AppCompatImageView iconImage,
        androidx.appcompat.widget.AppCompatTextView titleText,
        androidx.appcompat.widget.AppCompatTextView descriptionText) {
        // _localFieldCount goes straight to ViewDataBinding, which sizes its observable-field
        // tracking from it; the view arguments are not checked for null.
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
    }

}
