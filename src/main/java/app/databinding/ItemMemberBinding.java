/*
 * Binds a member row. inflate builds the row's views from item_member, and bind looks up the
 * avatar image and the name text within a given root and keeps them alongside it. Callers either
 * inflate a new row or bind a view they already hold. Either way, a root that lacks either view
 * fails at once rather than yielding a half-filled binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.targetbatch.courses.R;

/** Binding for item_member: a member's avatar and name. */
public final class ItemMemberBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final AppCompatImageView ivAvatar;

    @NonNull
    public final AppCompatTextView txtName;

    private ItemMemberBinding(@NonNull View rootView, @NonNull AppCompatImageView ivAvatar,
            @NonNull AppCompatTextView txtName) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.txtName = txtName;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMemberBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means the parent only supplies layout params; the view is added below, and
        // only when attachToParent asks for it.
        View root = inflater.inflate(R.layout.item_member, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMemberBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the error below names whichever view was missing first.
        // For example, if iv_avatar is present but txt_name is not, the message names txt_name.
        int id = R.id.iv_avatar;
        AppCompatImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
        if (ivAvatar != null) {
            id = R.id.txt_name;
            AppCompatTextView txtName = ViewBindings.findChildViewById(rootView, id);
            if (txtName != null) {
                return new ItemMemberBinding(rootView, ivAvatar, txtName);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
