/*
 * Wraps the item_torvobex_footer layout. inflate creates the views detached, optionally adds them
 * to a parent, and passes the root to bind. bind looks up a button, an image and a text view by id
 * and keeps the root as a LinearLayoutCompat.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

/**
 * Holds the views of item_torvobex_footer. bind either returns all three views or throws.
 */
public final class ItemTorvobexFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat root;

  @NonNull
  public final MaterialButton btnLaunchGraphy;

  @NonNull
  public final AppCompatImageView imgProfilePic;

  @NonNull
  public final AppCompatTextView trustText;

  private ItemTorvobexFooterBinding(@NonNull final LinearLayoutCompat root,
      @NonNull final MaterialButton btnLaunchGraphy,
      @NonNull final AppCompatImageView imgProfilePic, @NonNull final AppCompatTextView trustText) {
    this.root = root;
    this.btnLaunchGraphy = btnLaunchGraphy;
    this.imgProfilePic = imgProfilePic;
    this.trustText = trustText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static ItemTorvobexFooterBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root, which is what bind expects.
    // Attaching, when requested, happens in the next step and needs a non-null parent.
    final View root = inflater.inflate(R.layout.item_torvobex_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTorvobexFooterBinding bind(@NonNull final View rootView) {
    int id;
    // The three lookups run in a fixed order, and the first one that returns null ends the block
    // with id still set to that resource.
    missingId: {
      id = R.id.btn_launch_graphy;
      MaterialButton btnLaunchGraphy = ViewBindings.findChildViewById(rootView, id);
      if (btnLaunchGraphy == null) {
        break missingId;
      }
      id = R.id.img_profile_pic;
      AppCompatImageView imgProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (imgProfilePic == null) {
        break missingId;
      }
      id = R.id.trust_text;
      AppCompatTextView trustText = ViewBindings.findChildViewById(rootView, id);
      if (trustText == null) {
        break missingId;
      }
      // Casts rootView, so a view that is not a LinearLayoutCompat fails with ClassCastException
      // once all three lookups have succeeded.
      return new ItemTorvobexFooterBinding((LinearLayoutCompat) rootView, btnLaunchGraphy,
          imgProfilePic, trustText);
    }
    // Reports the resource name of the failed id in a NullPointerException. For example, the
    // message carries the name for trust_text when only that view is absent.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
