/*
 * Provides a view binding for a layout with no child views to look up. bind only checks and casts
 * the root, and inflate builds the layout and passes its root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.targetbatch.courses.R;

import java.util.Objects;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for item_torvobex_blank. It holds only the root ConstraintLayout and looks up no child
 * views.
 */
public final class TorvoBexBlankBinding implements ViewBinding {
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    private TorvoBexBlankBinding(androidx.constraintlayout.widget.ConstraintLayout root) {
        this.rootView = root;
    }

    public static TorvoBexBlankBinding bind(View rootView) {
        // A null root fails here with a NullPointerException labeled rootView. A root that is not
        // a ConstraintLayout fails on the cast below.
        Objects.requireNonNull(rootView, "rootView");
        return new TorvoBexBlankBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView);
    }

    public static TorvoBexBlankBinding inflate(LayoutInflater bindingComponent, ViewGroup bindingRegister, boolean verificationLevel) {
        // Always inflates without attaching; the third argument alone decides whether the view is
        // added, and a true value needs a non-null container.
        View root = bindingComponent.inflate(R.layout.item_torvobex_blank, bindingRegister, false);
        if (verificationLevel) {
            bindingRegister.addView(root);
        }
        return TorvoBexBlankBinding.bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
