/*
 * Wraps the selected library filter layout, a card holding one text view, in a view binding
 * created by inflate or bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;
import com.targetbatch.courses.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemSelectedLibraryFilterBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView root;

  @NonNull
  public final AppCompatTextView txtFilter;

  private ItemSelectedLibraryFilterBinding(@NonNull final MaterialCardView root,
      @NonNull final AppCompatTextView txtFilter) {
    this.root = root;
    this.txtFilter = txtFilter;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return root;
  }

  @NonNull
  public static ItemSelectedLibraryFilterBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates against parent only to get layout params. The root is added afterwards when
    // attachToParent is true, which requires a non-null parent.
    final View root = inflater.inflate(R.layout.item_selected_library_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectedLibraryFilterBinding bind(@NonNull final View rootView) {
    final int id = R.id.txt_filter;
    final AppCompatTextView txtFilter = ViewBindings.findChildViewById(rootView, id);
    // With only one required child, no labeled block is needed; a missing txt_filter raises a
    // NullPointerException that carries its resource name.
    if (txtFilter == null) {
      final String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a MaterialCardView, or this cast fails.
    return new ItemSelectedLibraryFilterBinding((MaterialCardView) rootView, txtFilter);
  }
}
