/*
 * View binding, not data binding, for item_recent_media. inflate builds the view tree, and bind
 * looks up the two image views, failing fast with the name of the first id it cannot find. The
 * root must be a MaterialCardView, which getRoot returns with its exact type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app.R;

public final class ItemRecentMediaBinding implements ViewBinding {
    private final MaterialCardView root;

    public final AppCompatImageView imageView;

    public final AppCompatImageView selectButton;

    private ItemRecentMediaBinding(MaterialCardView rootView, AppCompatImageView imageView,
                                   AppCompatImageView selectButton) {
        this.root = rootView;
        this.imageView = imageView;
        this.selectButton = selectButton;
    }

    @Override
    public MaterialCardView getRoot() {
        return root;
    }

    public static ItemRecentMediaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so that bind always receives the new view itself, while
        // a non-null parent still supplies layout params. addView then attaches the view only when
        // asked to. attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.item_recent_media, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemRecentMediaBinding bind(View rootView) {
        // id holds the view id looked up last, so a failure names the missing one
        int id = R.id.iv_image;
        // findChildViewById looks only among the root's descendants, never at the root itself.
        AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView != null) {
            id = R.id.iv_select_unselect;
            AppCompatImageView selectButton = ViewBindings.findChildViewById(rootView, id);
            if (selectButton != null) {
                // Casting rootView throws ClassCastException if the root is not a
                // MaterialCardView.
                return new ItemRecentMediaBinding((MaterialCardView) rootView, imageView, selectButton);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
