/*
 * Wraps the LinearLayout root of header_item for view binding, without data-binding machinery.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.targetbatch.courses.R;

/** Binding of layout/header_item, a header row of an expandable list; only its root is bound. */
public final class HeaderItemBinding implements androidx.viewbinding.ViewBinding {
  private final LinearLayout rootView;

  private HeaderItemBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static HeaderItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent's layout params apply, then adds the root by
    // hand only when asked. Parent must be non-null in that case.
    View root = inflater.inflate(R.layout.header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HeaderItemBinding bind(View rootView) {
    // A root that is not a LinearLayout fails here with ClassCastException.
    return new HeaderItemBinding((LinearLayout) rootView);
  }
}
