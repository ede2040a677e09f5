/*
 * Wraps the sub-category list item layout, a LinearLayoutCompat holding a chip container and a
 * title, in a view binding. It mirrors ItemCategoryListBinding but inflates its own layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.targetbatch.courses.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemSubCategoryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat root;

  @NonNull
  public final LinearLayout chipLayout;

  @NonNull
  public final AppCompatTextView titleText;

  private ItemSubCategoryListBinding(@NonNull final LinearLayoutCompat root,
      @NonNull final LinearLayout chipLayout, @NonNull final AppCompatTextView titleText) {
    this.root = root;
    this.chipLayout = chipLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static ItemSubCategoryListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing parent with false attaches nothing yet but gives the root the parent's layout
    // params; attachToParent true requires a non-null parent.
    final View root = inflater.inflate(R.layout.item_sub_category_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubCategoryListBinding bind(@NonNull final View rootView) {
    int id;
    // On the first missing child, break leaves the block with id still set to that child's id, for
    // use in the exception below.
    missingId: {
      id = R.id.chip_layout;
      final LinearLayout chipLayout = ViewBindings.findChildViewById(rootView, id);
      if (chipLayout == null) {
        break missingId;
      }

      id = R.id.txt_title;
      final AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ItemSubCategoryListBinding((LinearLayoutCompat) rootView, chipLayout, titleText);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
