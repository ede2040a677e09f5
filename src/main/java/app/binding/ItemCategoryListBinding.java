/*
 * Wraps the category list item layout in a view binding that exposes a chip container and a title
 * text. inflate builds the layout; bind finds both children by id or throws.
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

public final class ItemCategoryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat root;

  @NonNull
  public final LinearLayout chipLayout;

  @NonNull
  public final AppCompatTextView titleText;

  private ItemCategoryListBinding(@NonNull final LinearLayoutCompat root,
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
  public static ItemCategoryListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent supplies layout params for the root. The root is added only when attachToParent
    // is true, which then requires a non-null parent.
    final View root = inflater.inflate(R.layout.item_category_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryListBinding bind(@NonNull final View rootView) {
    int id;
    // id holds the id currently being looked up, so after a break the exception names the first
    // child that was not found.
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

      // The item's root must be a LinearLayoutCompat, or this cast fails.
      return new ItemCategoryListBinding((LinearLayoutCompat) rootView, chipLayout, titleText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
