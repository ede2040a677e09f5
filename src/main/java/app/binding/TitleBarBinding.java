/*
 * Binds an existing title bar view by looking up the title icon, title text and view-more icon by
 * id and casting the root to LinearLayoutCompat. All three children are required, so bind either
 * returns a binding with every field non-null or throws NullPointerException naming the first
 * missing id. There is no inflate method, so the caller supplies an already inflated view.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.targetbatch.courses.R;

public final class TitleBarBinding implements androidx.viewbinding.ViewBinding {
  private final LinearLayoutCompat rootView;

  public final AppCompatImageView titleIcon;

  public final AppCompatTextView titleText;

  public final AppCompatImageView viewMoreIcon;

  private TitleBarBinding(LinearLayoutCompat rootView,
      AppCompatImageView titleIcon, AppCompatTextView titleText,
      AppCompatImageView viewMoreIcon) {
    this.rootView = rootView;
    this.titleIcon = titleIcon;
    this.titleText = titleText;
    this.viewMoreIcon = viewMoreIcon;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static TitleBarBinding bind(View rootView) {
    // Looks up each child view; the first one missing is reported by its id.
    int id;
    // A failed lookup breaks out of this labeled block with id still set to the id that failed.
    // For example, a missing view_more gives a message ending in that view's resource name.
    missingId: {
      id = R.id.title_icon;
      AppCompatImageView titleIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleIcon == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView titleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_more;
      AppCompatImageView viewMoreIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewMoreIcon == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups succeed; a root that is not a
      // LinearLayoutCompat throws ClassCastException.
      return new TitleBarBinding((LinearLayoutCompat) rootView, titleIcon, titleText, viewMoreIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
