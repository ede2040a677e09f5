/*
 * Wraps the account-deleted fragment layout in a view binding: inflate creates the layout and bind
 * finds its three required children by id. bind either returns an instance with every field set or
 * throws, so a constructed instance has no null fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.targetbatch.courses.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentAccountDeletedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final AppCompatImageView iconTop;

  @NonNull
  public final AppCompatTextView cancelText;

  @NonNull
  public final AppCompatTextView descriptionText;

  private FragmentAccountDeletedBinding(@NonNull final RelativeLayout root,
      @NonNull final AppCompatImageView iconTop, @NonNull final AppCompatTextView cancelText,
      @NonNull final AppCompatTextView descriptionText) {
    this.root = root;
    this.iconTop = iconTop;
    this.cancelText = cancelText;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentAccountDeletedBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating against parent with attachToParent false gives the root the parent's layout params
    // while leaving the add step to this method; passing true requires a non-null parent.
    final View root = inflater.inflate(R.layout.fragment_account_deleted, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountDeletedBinding bind(@NonNull final View rootView) {
    int id;
    // The labeled block exits on the first missing child and leaves id set to that child's id, so
    // the exception names it. For example, if the icon is found but the cancel text is not, the
    // message names txt_cancel.
    missingId: {
      id = R.id.ic_icon_top;
      final AppCompatImageView iconTop = ViewBindings.findChildViewById(rootView, id);
      if (iconTop == null) {
        break missingId;
      }

      id = R.id.txt_cancel;
      final AppCompatTextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.txt_description;
      final AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type fails this cast.
      return new FragmentAccountDeletedBinding((RelativeLayout) rootView, iconTop, cancelText, descriptionText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
