/*
 * Base binding for a reaction item, exposing an image button and a text view, with static inflate
 * helpers for item_recent_reactions. Both helpers end in the data binding runtime, which builds
 * the concrete class mapped to that layout. The shorter one only supplies the default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.R;

public abstract class ItemReactionBaseBinding extends ViewDataBinding {
    public final AppCompatImageButton addReactionButton;

    public final AppCompatTextView reactionText;

    /**
     * The fields are assigned after the superclass constructor. The two parameters have different
     * types, so passing them in the wrong order would not compile.
     */
    protected ItemReactionBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      AppCompatImageButton addReactionButton, AppCompatTextView reactionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addReactionButton = addReactionButton;
        this.reactionText = reactionText;
    }

    public static ItemReactionBaseBinding inflate(LayoutInflater inflater,
                                                  ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemReactionBaseBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                  boolean attachToRoot, Object component) {
        return ViewDataBinding.<ItemReactionBaseBinding>inflateInternal(inflater, R.layout.item_recent_reactions, root, attachToRoot, component);
    }
}
