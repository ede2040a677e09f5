/*
 * Wraps a single view as a view binding whose root and rootView are the same object; bind looks up
 * no children.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Objects;

import androidx.viewbinding.ViewBinding;

public final class RootOnlyBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final View rootView;

  private RootOnlyBinding(@NonNull final View root, @NonNull final View rootView) {
    this.root = root;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static RootOnlyBinding bind(@NonNull final View rootView) {
    // A null view throws a NullPointerException with the message rootView.
    Objects.requireNonNull(rootView, "rootView");

    return new RootOnlyBinding(rootView, rootView);
  }
}
